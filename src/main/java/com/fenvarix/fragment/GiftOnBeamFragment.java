/*
 * Shows the gifts received for one event as a two-column grid inside a white, untitled dialog,
 * loading them from the server each time the view is created. newInstance sets the event id,
 * diamond balance, orientation, height and a view-all flag, and also writes them to arguments that
 * onCreate reads back. The flag picks between a compact preview with a view-all button and a full
 * list with a cancel icon. fetchGiftDetailonBeam issues a GET, and its callback fills the adapter
 * and then calls adjustDialogSize, which reads the loaded list and the grid manager built in
 * onCreateView. Dismissing the dialog asks a LiveStreamingActivity host to hide its navigation
 * bar.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.adapter.GiftOnBeamAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.GiftonBeamList;
import com.fenvarix.model.GiftonBeamModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FetchGiftonBeamParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftOnBeamFragment extends DialogFragment {

    private static String TAG = GiftOnBeamFragment.class.getName();
    /**
     * Receives the first four gifts copied out of the fetched list when the preview has more than
     * four; only the preview adapter reads it.
     */
    private List<GiftonBeamModel> mPreviewGiftonBeamModels = new ArrayList<>();
    private Activity mActivity;
    private View mView;
    private RecyclerView mRecyclerViewGiftOnBeam;
    private ProgressBar mProgressBar;
    private int mOrientation;
    private String mEventId;
    private String mDiamondCount;
    private GridLayoutManager mGridLayoutManager;
    private TextView mTextViewDiamondCount;
    private Button mButtonViewAll;
    /**
     * Full list from the last successful response and null until then; adjustDialogSize reads its
     * size to choose the span count and the window size.
     */
    private List<GiftonBeamModel> mGiftonBeamModels;
    private GiftOnBeamAdapter giftOnBeamAdapter;
    private int mDialogHeight;
    /**
     * True for the full list with a cancel icon, false for the compact preview with a view-all
     * button; it decides the inflated layout, which views are looked up and how the window is
     * sized.
     */
    private boolean isViewAll;
    private ImageView mImageViewCancel;
    private RelativeLayout mParentLayout;
    private ViewAllClickListener mViewAllClickListener;
    /**
     * Shared click handler: the view-all button logs an analytics action and then forwards to the
     * listener if one was given, while the cancel icon closes the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.b_view_all:
                    trackActionAdobe();
                    if (mViewAllClickListener != null)
                        mViewAllClickListener.onViewAllClicked();
                    break;

                case R.id.iv_cancel:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof test also covers a detached fragment, because getActivity() then returns
        // null and instanceof is false.
        if (getActivity() != null && getActivity() instanceof LiveStreamingActivity) {
            ((LiveStreamingActivity) getActivity()).dismissNavigationBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG, "onCreate");
        // Overwrites the fields newInstance already set, so the same values come back when the
        // system recreates the fragment; the view-all listener is not part of the bundle.
        Bundle args = getArguments();
        if (args != null) {
            mEventId = args.getString("eventId");
            mDiamondCount = args.getString("diamondBalance");
            mOrientation = args.getInt("orientation");
            mDialogHeight = args.getInt("height");
            isViewAll = args.getBoolean("isViewAll");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateDialog");
        // Uses the activity captured in onAttach, which runs before onCreateDialog, so mActivity
        // is already set here.
        Dialog dialog = new Dialog(mActivity);
        // No title bar, so the layout takes the whole window, with a white background drawable
        // behind the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Reports a screen-state event with screen, page and section values from string resources;
     * onCreateView calls it only for the full list.
     */
    private void tagScreenNameAdobe() {
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.event_screen_name_key), getString(R.string.event_screen_name_value_payment));
        cData.put(getString(R.string.event_page_name_key), getString(R.string.event_page_name_value_purchase));
        cData.put(getString(R.string.event_section_key), getString(R.string.event_section_value_payment_regular));
        AdobeAnalytics.trackState(mActivity, getString(R.string.event_analytic_state_static_payment_purchase), cData);
    }

    /**
     * A logged-in user is tagged as registered with the stored fameName as login status; otherwise
     * both keys get the not-registered values. The tap count is always "1".
     */
    private void trackActionAdobe() {
        HashMap<String, Object> cData = new HashMap<>();
        if (Utility.isLoggedIn(getActivity())) {
            cData.put(getString(R.string.event_user_registered_key), getString(R.string.event_user_registered_yes_value));
            cData.put(getString(R.string.event_user_login_status_key), SharedPreference.getString(getActivity(), "fameName"));
        } else {
            cData.put(getString(R.string.event_user_registered_key), getString(R.string.event_user_registered_no_value));
            cData.put(getString(R.string.event_user_login_status_key), getString(R.string.event_user_login_status_no_value));
        }
        cData.put(getString(R.string.event_click_or_tap_key), "1");
        AdobeAnalytics.trackAction(getString(R.string.event_action_view_all), cData);
    }

    /**
     * Sets the fields directly and also writes them to the arguments bundle; width is not written
     * to the bundle.
     */
    public static GiftOnBeamFragment newInstance(String eventId, String diamondBalance, int orientation, int width, int height, boolean isViewAll, ViewAllClickListener viewAllClickListener) {
        Logger.e(TAG, "newInstance");
        GiftOnBeamFragment giftOnBeamFragment = new GiftOnBeamFragment();
        giftOnBeamFragment.mEventId = eventId;
        giftOnBeamFragment.mDiamondCount = diamondBalance;
        giftOnBeamFragment.mOrientation = orientation;
        giftOnBeamFragment.mDialogHeight = width;
        giftOnBeamFragment.mDialogHeight = height;
        giftOnBeamFragment.isViewAll = isViewAll;
        giftOnBeamFragment.mViewAllClickListener = viewAllClickListener;
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("diamondBalance", diamondBalance);
        args.putInt("orientation", orientation);
        args.putInt("height", height);
        args.putBoolean("isViewAll", isViewAll);
        giftOnBeamFragment.setArguments(args);
        return giftOnBeamFragment;
    }

    public GiftOnBeamFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView");
        // The two layouts differ in their controls: only the preview has b_view_all and only the
        // full list has iv_cancel, so the lookups below follow the same flag.
        if (isViewAll)
            mView = inflater.inflate(R.layout.fragment_gift_on_beam_layout, container, false);
        else
            mView = inflater.inflate(R.layout.gift_on_beam_item_layout, container, false);
        mParentLayout = (RelativeLayout) mView.findViewById(R.id.rl_parent);
        mTextViewDiamondCount = (TextView) mView.findViewById(R.id.tv_diamond_count);
        mRecyclerViewGiftOnBeam = (RecyclerView) mView.findViewById(R.id.rv_gift_on_beam);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_loading_indicator);
        // Stays hidden until the callback sets an adapter, so an empty grid is not shown while the
        // progress bar is visible.
        mRecyclerViewGiftOnBeam.setVisibility(View.INVISIBLE);
        // Two columns by default; adjustDialogSize switches a preview holding a single gift to one
        // column.
        mGridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerViewGiftOnBeam.setLayoutManager(mGridLayoutManager);

        if (!isViewAll) {
            // The button gets its listener and becomes visible only in the callback, and only when
            // more than four gifts arrive.
            mButtonViewAll = (Button) mView.findViewById(R.id.b_view_all);
        } else {
            mImageViewCancel = (ImageView) mView.findViewById(R.id.iv_cancel);
            mImageViewCancel.setOnClickListener(mOnClickListener);
        }
        mTextViewDiamondCount.setText(mDiamondCount);

        // Starts the network load every time the view is created; the result arrives later in the
        // callback.
        fetchGiftDetailonBeam();
        if (isViewAll)
            tagScreenNameAdobe();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Preview: one gift gives one column; fewer than four use the fixed dimen width with
     * WRAP_CONTENT height, so 3 gifts give fixed width and wrapped height. Four or more use the
     * fixed height in portrait and full height in landscape. Full list: full screen in portrait,
     * content width with full height in landscape.
     */
    private void adjustDialogSize() {
        // getDialog() is null when the fragment is not shown as a dialog, and then nothing is
        // resized.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Starts from the current attributes, so only width, height and gravity change.
            layoutParams.copyFrom(window.getAttributes());
            if (!isViewAll) {
                if (mGiftonBeamModels.size() == 1) {
                    mGridLayoutManager.setSpanCount(1);
                } else
                    mGridLayoutManager.setSpanCount(2);

                if (mGiftonBeamModels != null && mGiftonBeamModels.size() < 4) {
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.gift_on_beam_dialog_width);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.gift_on_beam_dialog_width);
                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
                        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.gift_on_beam_dialog_height);
                    else
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

            }
            getDialog().getWindow().setAttributes(layoutParams);
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Always sends nextCursor 0, so only the first page is requested. The URL is the stored beam
     * detail URL plus "/received/" and the event id. The progress bar stays visible until a
     * GiftonBeamList arrives or connectivity is missing.
     */
    private void fetchGiftDetailonBeam() {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("nextCursor", String.valueOf(0));
        Request request = new Request(ApiDetails.ACTION_NAME.fetchGiftDetailOnBeam);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        String url = SharedPreference.getString(mActivity, "BEAM_DIAMOND_DETAIL_URL") + "/received/" + mEventId;
        Logger.e(TAG, "PREF_GIFT" + SharedPreference.getString(mActivity, "GIFT_BASE_URL"));
        Logger.e(TAG, "URL" + url);

        request.setUrl(url);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FetchGiftonBeamParser());
        // The return value is used as a connectivity flag and is checked after the callback is
        // registered.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Any other model type is ignored and leaves the progress bar showing.
                if (model instanceof GiftonBeamList) {
                    mProgressBar.setVisibility(View.GONE);
                    int status = model.getStatus();
                    // Only status 1 updates the list; other statuses just hide the progress bar.
                    switch (status) {
                        case 1:

                            mGiftonBeamModels = ((GiftonBeamList) model).getGiftonBeamModelArrayList();
                            if (mGiftonBeamModels.size() > 4 && mButtonViewAll != null) {
                                mButtonViewAll.setVisibility(View.VISIBLE);
                                mButtonViewAll.setOnClickListener(mOnClickListener);
                            }

                            // Example: with seven gifts the preview adapter gets items 0 to 3 and
                            // the button shows. With three gifts the adapter gets the whole list
                            // and no button shows.
                            if (isViewAll) {
                                giftOnBeamAdapter = new GiftOnBeamAdapter(mGiftonBeamModels, mActivity);
                            } else if (mGiftonBeamModels.size() > 4) {
                                // Preview shows only the first four gifts
                                for (int i = 0; i < 4; i++) {
                                    mPreviewGiftonBeamModels.add(mGiftonBeamModels.get(i));
                                }
                                giftOnBeamAdapter = new GiftOnBeamAdapter(mPreviewGiftonBeamModels, mActivity);
                            } else
                                giftOnBeamAdapter = new GiftOnBeamAdapter(mGiftonBeamModels, mActivity);
                            mRecyclerViewGiftOnBeam.setAdapter(giftOnBeamAdapter);
                            mRecyclerViewGiftOnBeam.setVisibility(View.VISIBLE);
                            // Runs after the list is assigned, because sizing reads
                            // mGiftonBeamModels.
                            adjustDialogSize();

                            break;

                        default:
                            break;
                    }

                }
            }
        });
        // Without connectivity the spinner is hidden and a toast asks the user to try later.
        if (!hasConnectivity) {
            mProgressBar.setVisibility(View.GONE);
            showMessage(getString(R.string.try_after_sometime));
        }
    }


    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    public interface ViewAllClickListener {

        public void onViewAllClicked();

    }

}
