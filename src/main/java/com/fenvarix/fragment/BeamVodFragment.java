/*
 * Shows one user's beams followed by their VODs in a single RecyclerView list, loaded page by page
 * from two server actions. Becoming visible clears both cursors and starts the beam request. The
 * beam callback either appends beams and, once the beam cursor runs out, chains a VOD request, or
 * goes straight to VODs when there are no beams or the call fails. Both kinds are appended to the
 * shared mBeamList that the adapter is built over, so beams sit ahead of the VODs added after
 * them. The scroll listener loads further pages along the same path, asking for beams before VODs
 * and using mIsDownloading to avoid starting a page while one is loading.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.adapter.BeamVodAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Beam;
import com.fenvarix.model.BeamList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.VodList;
import com.fenvarix.parser.BeamListParser;
import com.fenvarix.parser.VodListParser;
import com.fenvarix.uicomponent.DividerItemDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeamVodFragment extends Fragment {

    private View mView;
    private String mFameName, mUserId;
    private RecyclerView mRecyclerViewBeamVod;
    private BeamVodAdapter mBeamVodAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    /**
     * mHasMoreBeam and mHasMoreVod become true only when the last response carried a non-empty
     * cursor. mIsDownloading is set before a load starts and cleared when data is shown, a failure
     * is handled or no network is reported.
     */
    private boolean hasDataLoaded = false, mHasMoreBeam = true, mHasMoreVod = true, mIsDownloading = false, hasDataBeams = false, hasDataVod = false;
    /**
     * An empty cursor asks the server for the first page; each response replaces the cursor with
     * the one for its next page.
     */
    private String mNextCursorBeam = "",mNextCursorVod="";
    /**
     * Holds every loaded row, beams first and then VODs; the adapter is built over it and
     * refreshed with notifyDataSetChanged after each append.
     */
    private List<Beam> mBeamList = new ArrayList<>();
    private Bundle bundle;

    /**
     * Name and id go onto fields and into the arguments, from which onCreateView reads them again
     * when the system recreates the fragment.
     */
    public static BeamVodFragment getInstance(Bundle bundle) {
        BeamVodFragment fragment = new BeamVodFragment();
        fragment.mFameName = bundle.getString("fameName");
        fragment.mUserId = bundle.getString("userId");
        fragment.bundle = bundle;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_beam_vod, container, false);
        // Arguments are read again here because fields set in getInstance are lost when the system
        // recreates the fragment.
        if (getArguments() != null) {
            mFameName = getArguments().getString("fameName");
            mUserId = getArguments().getString("userId");
        }
        linkViewsId(mView);
        return mView;
    }

    private void linkViewsId(View mView) {
        mRecyclerViewBeamVod = (RecyclerView) mView.findViewById(R.id.liveFragment_recycleview);
        // Needs mRecyclerViewBeamVod, so it must run after the findViewById above.
        removeExtraSpace();
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewBeamVod.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewBeamVod.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 0));

        mRecyclerViewBeamVod.addOnScrollListener(new RecyclerScrollListener());
    }

    private void removeExtraSpace() {
        // Outside HomeActivity the layout's padding is dropped, so rows fill the list's full
        // height.
        if (!(getActivity() instanceof HomeActivity)) {
            mRecyclerViewBeamVod.setClipToPadding(true);
            mRecyclerViewBeamVod.setPadding(0,0,0,0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Set first so a scroll event cannot start a paging request while this fresh load
            // runs.
            mIsDownloading = true;
            mNextCursorVod = "";
            mNextCursorBeam = "";
            // false makes this a fresh load: it shows the loading dialog, and its result replaces
            // the old rows.
            requestBeamList(false);

            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.key_ad_event_type),getString(R.string.ad_page_child_prop));
            cData.put(getString(R.string.key_Click_Value),getString(R.string.ad_beam_vod_tab));
            AdobeAnalytics.trackState(getActivity(),getString(R.string.Beam_Vod_tab),cData);
        }
    }

    /**
     * A non-pagination call shows the loading dialog, and on success or a failure status it
     * discards the adapter and clears the list. That way a fresh load replaces the old rows
     * instead of appending to them.
     */
    private void requestBeamList(boolean isPagination) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        // Empty after a fresh start, which requests the first page of beams.
        params.put("nextCursor", mNextCursorBeam);
        params.put("actionName",ApiDetails.ACTION_NAME.userBeamList.name());

        Request request = new Request(ApiDetails.ACTION_NAME.userBeamList);
        request.setParamMap(params);
        request.setUrl("https://api.streaming.example/api/v11_2");
        // Only fresh loads show the dialog; paging shows the bottom progress bar, made visible by
        // the scroll listener.
        request.setShowDialog(!isPagination);
        request.setDialogMessage(getString(R.string.loading));
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new BeamListParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                hideProgressbar();
                if (model.getStatus() == 1)
                {
                    if (model instanceof BeamList)
                    {
                        if(!isPagination)
                        {
                            mBeamVodAdapter = null;
                            mBeamList.clear();
                        }
                        hasDataLoaded = true;
                        BeamList beamList = (BeamList) model;

                        List<Beam> beams = ((BeamList) model).getBeams();
                        // An empty page means this user has no more beams, so paging moves on to
                        // VODs as a fresh request with the dialog.
                        hasDataBeams = !beams.isEmpty();
                        if (hasDataBeams)
                        {
                            setBeamDataInView(beamList);
                        }
                        else
                        {
                            mHasMoreBeam = false;
                            requestVodList(false);
                        }
                    }
                    else
                    {
                        // A success status carrying an unexpected model type is handled as if
                        // there were no beams.
                        mHasMoreBeam = false;
                        requestVodList(false);
                    }
                }
                else {
                    // A fresh load that failed still replaces the old rows.
                    if(!isPagination)
                    {
                        mBeamVodAdapter = null;
                        mBeamList.clear();
                    }
                    mHasMoreBeam = false;
                    requestVodList(false);
                }
            }
        });
        // With no network, mIsDownloading is cleared so a later scroll can try again.
        if(!isNetworkAvailable) {
            showMessage(getString(R.string.no_network_msg));
            hideProgressbar();
            mIsDownloading = false;
        }
    }

    private void requestVodList(boolean isPagination) {
        HashMap<String, String> params = new HashMap<>();
        // VODs are looked up by fameId using the same user id that the beam request sends.
        params.put("fameId", mUserId);
        params.put("isPublished","true");
        params.put("nextCursor", mNextCursorVod);

        Request request = new Request(ApiDetails.ACTION_NAME.fetchUserVodDetails);
        request.setParamMap(params);
        Logger.e("VOD Details", "VOD Details"+SharedPreference.getString(getActivity(), "fetchUserVodDetails"));
        // The VOD endpoint is stored in shared preferences under the action name, not fixed in
        // code.
        request.setUrl(SharedPreference.getString(getActivity(), "fetchUserVodDetails"));
        request.setShowDialog(!isPagination);
        request.setDialogMessage(getString(R.string.loading));
        request.setRequestType(Request.HttpRequestType.GET);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new VodListParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                hideProgressbar();

                if (model.getStatus() == 1)
                {
                    if (model instanceof VodList) {
                        hasDataLoaded = true;

                        VodList vodList = (VodList) model;
                        List<Beam> vods = vodList.getVods();
                        hasDataVod = !vods.isEmpty();
                        if (hasDataVod) {
                        setVodDataInView(vodList);
                        }
                        // The list stays visible if any beam or VOD row exists; for example, no
                        // beams and an empty VOD page give noDataUi(false), which hides the list
                        // and shows the empty message.
                        noDataUi(!mBeamList.isEmpty() || hasDataVod ? true : false);
                    }
                    else
                    {
                        // On failure, rows already loaded as beams keep the list visible, and the
                        // server's message is shown as a toast.
                        noDataUi(mBeamList.isEmpty() ? false : true);
                        showMessage(model.getMessage());
                        mIsDownloading = false;
                    }
                }
                else {
                    noDataUi(mBeamList.isEmpty() ? false : true);
                    showMessage(model.getMessage());
                    mIsDownloading = false;
                }
            }
        });
        if(!isNetworkAvailable) {
            showMessage(getString(R.string.no_network_msg));
            hideProgressbar();
            mIsDownloading = false;
        }
    }

    private void setBeamDataInView(BeamList beamList) {
        mRecyclerViewBeamVod.setVisibility(View.VISIBLE);
        if (!beamList.getBeams().isEmpty()) {
            mBeamList.addAll(beamList.getBeams());
        }
        mNextCursorBeam = beamList.getNextCursor();
        // A null or empty cursor ends beam paging.
        mHasMoreBeam = beamList.getNextCursor() != null && !beamList.getNextCursor().isEmpty();

        // The adapter is null after a fresh load, so createAdapter rebuilds it and scrolls to the
        // top; otherwise the appended rows are only announced.
        if (mBeamVodAdapter == null) {
            createAdapter();
        } else {
            mBeamVodAdapter.notifyDataSetChanged();
        }
        mIsDownloading = false;
        if(!mHasMoreBeam)
        {
            // Once beams run out, VODs follow straight away as a paging call, so no dialog covers
            // rows already shown.
            requestVodList(true);
        }
    }

    private void setVodDataInView(VodList vodList) {
        mRecyclerViewBeamVod.setVisibility(View.VISIBLE);
        if (!vodList.getVods().isEmpty()) {
            mBeamList.addAll(vodList.getVods());
            Logger.d("Count", "mBeamList:" + mBeamList.size());
        }
        mNextCursorVod = vodList.getNextCursor();
        // As with beams, a null or empty cursor ends VOD paging.
        mHasMoreVod = vodList.getNextCursor() != null && !vodList.getNextCursor().isEmpty();

        if (mBeamVodAdapter == null) {
            createAdapter();
        } else {
            mBeamVodAdapter.notifyDataSetChanged();
        }
        mIsDownloading = false;
    }

    private void hideProgressbar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void createAdapter() {
        // With no rows, no adapter is created and mBeamVodAdapter stays null until data arrives.
        if (mBeamList != null && !mBeamList.isEmpty()) {
            mBeamVodAdapter = new BeamVodAdapter(getActivity(), mBeamList, mUserId);
            mRecyclerViewBeamVod.setAdapter(mBeamVodAdapter);
            mRecyclerViewBeamVod.scrollToPosition(0);
        }
    }

    private void noDataUi(boolean hasData) {
        mRecyclerViewBeamVod.setVisibility(hasData ? View.VISIBLE : View.GONE);
        Utility utility = new Utility(getActivity());
        // When the list belongs to the signed-in user, the own-profile message is shown; otherwise
        // a message built from the fame name is used.
        if (SharedPreference.getString(getActivity(), "userId").equals(mUserId)) {
            utility.hasNoDataUiUpdate(mView, "", getString(R.string.beamVodMessage), hasData ? View.GONE : View.VISIBLE);
        } else {
            // The fame name fills both placeholders of the format string.
            String message = String.format(getString(R.string.noDataFound), mFameName, mFameName);
            utility.hasNoDataUiUpdate(mView, "", message, hasData ? View.GONE : View.VISIBLE);
            Logger.i("message", message);
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(getActivity());
        utility.showToastMessage(message);
    }

    private class RecyclerScrollListener extends HidingScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mRecyclerViewBeamVod.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Fires when the last item is on screen: for example, first visible 10 plus 5 visible
            // children equals 15 items in total.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount && !mIsDownloading && (mHasMoreBeam || mHasMoreVod)) {
                mIsDownloading = true;
                mProgressBar.setVisibility(View.VISIBLE);
                if(mHasMoreBeam)
                {
                    requestBeamList(true);
                }
                else if(mHasMoreVod)
                {
                    // With no beams loaded, the VOD request counts as fresh and shows the loading
                    // dialog.
                    requestVodList(!mBeamList.isEmpty() ? true : false);
                }
            }
        }

        @Override
        public void onHide() {
            // The tab bar is hidden or shown only when the host is HomeActivity; in any other host
            // these callbacks do nothing.
            if (getActivity() instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.hideTabLayout();
            }
        }

        @Override
        public void onShow() {
            if (getActivity() instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.showTabLayout();
            }
        }
    }
}
