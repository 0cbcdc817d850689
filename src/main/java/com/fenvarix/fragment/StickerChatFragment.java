/*
 * Shows stickers in a grid; tapping a sticker goes to the click listener supplied by the creator.
 * newInstance stores the sticker list, listener, event info and user name directly in fields. When
 * the page becomes visible it reports an analytics action and, if there is no list yet, fetches
 * the free stickers. The first section of that response fills the grid and is passed to a
 * LiveStreamingActivity host. Status 4 also marks the user as blocked with a buy-stickers message.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvarix.R;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.adapter.StickerGridAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.EventInfoLive;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Sticker;
import com.fenvarix.model.StickerList;
import com.fenvarix.model.StickerSection;
import com.fenvarix.parser.StickerParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;

import java.util.HashMap;
import java.util.List;

public class StickerChatFragment extends Fragment {

    private static final String TAG = StickerChatFragment.class.getSimpleName();
    StickerGridAdapter.StickerClickListener mClickListener;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerViewStickers;
    private List<Sticker> stickerList;

    private EventInfoLive mEventInfo;
    private String mUserName;

    public StickerChatFragment() {
    }

    /**
     * The values go into fields, not the arguments Bundle, so a fragment the system re-creates
     * starts with all four as null.
     */
    public static StickerChatFragment newInstance(List<Sticker> stickerList, StickerGridAdapter.StickerClickListener stickerClickListener, EventInfoLive eventInfoLive, String userName) {
        StickerChatFragment fragment = new StickerChatFragment();
        fragment.stickerList = stickerList;
        fragment.mClickListener = stickerClickListener;
        fragment.mEventInfo = eventInfoLive;
        fragment.mUserName = userName;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets no arguments, so instances made by it skip this block and both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher, container, false);
        mRecyclerViewStickers = (RecyclerView) view.findViewById(R.id.recyclerview_stickers);
        // The number of columns comes from an integer resource, so it can differ per device
        // configuration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.sticker_square));
        mRecyclerViewStickers.setLayoutManager(gridLayoutManager);
        // The grid is filled only for a non-empty list. With a null list, setUserVisibleHint
        // fetches the stickers, and the response fills the grid.
        if (stickerList != null && stickerList.size() > 0) {
            displayInGrid();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * GET request to the sticker base URL from preferences with a fixed path, and no dialog.
     */
    private void requestSticker() {
        Request request = new Request(ApiDetails.ACTION_NAME.fetchStickers);
        request.setUrl(SharedPreference.getString(getActivity(), "STICKER_BASE_URL") + "/getFreeStickers");
        request.setDialogMessage(getString(R.string.loading));
        request.setRequestType(Request.HttpRequestType.GET);
        request.setShowDialog(false);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new StickerParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Only the first section's stickers are used. A response with no sections leaves
                // the grid as it is.
                if (model.getStatus() == 1) {
                    if (model instanceof StickerList) {
                        if (((StickerList) model).getStickerSectionList().size() > 0) {
                            stickerList = ((StickerSection) ((StickerList) model).getStickerSectionList().get(0)).getStickerList();
                            displayInGrid();

                            if (getActivity() instanceof LiveStreamingActivity) {
                                LiveStreamingActivity liveStreamingActivity = (LiveStreamingActivity) getActivity();
                                liveStreamingActivity.setmFreeStickerList(stickerList);
                            }
                        }
                    }

                }
                else if (model.getStatus() == 4) {
                    // Status 4 shows stickers the same way, then tells a LiveStreamingActivity
                    // host that the user is blocked and passes the buy-stickers text. Status 0
                    // does nothing.
                    stickerList = ((StickerSection) ((StickerList) model).getStickerSectionList().get(0)).getStickerList();
                    displayInGrid();
                    if (getActivity() instanceof LiveStreamingActivity) {
                        ((LiveStreamingActivity) getActivity()).setmFreeStickerList(stickerList);
                        ((LiveStreamingActivity) getActivity()).setUserBlocked(true, getString(R.string.buy_stickers));
                    }
                }else if (model.getStatus() == 0){
                }
            }
        });
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. It needs
     * mRecyclerViewStickers, which onCreateView sets.
     */
    private void displayInGrid() {
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(getActivity(), stickerList, mClickListener);
        mRecyclerViewStickers.setAdapter(stickerGridAdapter);
    }

    /**
     * This can run before onCreateView. mEventInfo may be null here if the system re-created
     * the fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HashMap<String, Object> cdata = new HashMap<String, Object>();
            cdata.put(getString(R.string.AA_CHAT_EVENT), getString(R.string.chat_sticker_AA_ON_CLICK));
            cdata.put(getString(R.string.AA_CHAT_USER), mUserName);
            cdata.put(getString(R.string.AA_CHAT_FAMESTAR), mEventInfo != null ? mEventInfo.getPerformerName() : null);
            cdata.put(getString(R.string.AA_CHAT_EVENT_NAME), mEventInfo != null ? mEventInfo.getName() : null);
            cdata.put(getString(R.string.AA_CHAT_TPE), getString(R.string.AA_CHAT_TYPE_STICKER));
            cdata.put(getString(R.string.AA_CHAT_REDEEM), "1");
            AdobeAnalytics.trackAction(getString(R.string.ADOBE_TAGGING_ACTION_KEY_ON_CHAT_LIST), cdata);
            // Only a null list triggers a fetch. Example: newInstance with an empty list draws no
            // grid, since size is 0, and also fetches nothing, since the list is not null.
            if (stickerList == null)
                requestSticker();
        }

        Log.e(TAG, "///////////////////////////////////////////////////////////////////////////////////////////////setUserVisibleHint: ");
    }
}
