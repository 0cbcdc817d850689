/*
 * Shows a paged list of on-demand video items from the server in a RecyclerView, with
 * pull-to-refresh and more pages loaded when the list is scrolled to its end. Every load goes
 * through requestBeamScreen, which posts a request and handles the parsed reply in onComplete.
 * onComplete adds the items to mLiveVideosItemList, first clearing it on a refresh, and
 * setDataInView then creates the adapter or notifies it. A generation counter, raised on first
 * loads and refreshes, drops replies that are out of date, and mIsDownloading stops pagination
 * requests from overlapping. Becoming visible to the user starts a load and sends analytics
 * events, and onStart reloads after the fragment has been stopped once.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.adapter.OnDemandAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.analytics.firebase.Firebase;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.LiveVideosItem;
import com.fenvarix.model.Model;
import com.fenvarix.model.OnDemandVideos;
import com.fenvarix.model.Request;
import com.fenvarix.parser.VideoOnDemandParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeRecordedVideoFragment extends Fragment {

    /**
     * Set true by the first successful OnDemandVideos reply; it decides whether becoming visible
     * runs a first load or a refresh.
     */
    private boolean homeBeamLoaded = false;
    /**
     * Holds every page received so far; the adapter is built from this list, and later pages are
     * added here and followed by notifyDataSetChanged.
     */
    private List<LiveVideosItem> mLiveVideosItemList = new ArrayList<>();
    private RecyclerView mRecyclerViewLiveVideos;
    private OnDemandAdapter mVideoOnDemandRecyclerAdapter;
    /**
     * Set by the scroll listener before a pagination request and cleared when a reply is handled
     * or when there is no network, so only one page request runs at a time.
     */
    private boolean mIsDownloading = false;
    /**
     * Becomes false when a successful reply has no items, which stops further pagination requests.
     */
    private boolean mHasMoreEvent = true;
    private ProgressBar mProgressBar;
    /**
     * True when a refresh comes from the swipe gesture, false when onStart or a visibility change
     * starts it.
     */
    private boolean mPullToRefreshFlag;
    /**
     * The last successful reply; its pagination values become the parameters of the next page
     * request.
     */
    private OnDemandVideos mOnDemandVideos;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    /**
     * Set in onStop, so onStart refreshes only when the fragment restarts after a stop, not on its
     * first start.
     */
    private boolean isUserVisibleHintCalled = false;
    /**
     * Counts first loads and refreshes; a response from an older count is discarded.
     */
    private int mListGeneration = 0;

    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay.
     */
    public HomeRecordedVideoFragment() {
    }

    public static HomeRecordedVideoFragment newInstance() {
        return new HomeRecordedVideoFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a stop and restart with data already loaded, the spinner is shown by code and a
        // refresh runs; the swipe flag is false because the user did not pull.
        if (isUserVisibleHintCalled && homeBeamLoaded) {
            mSwipeRefreshLayout.setRefreshing(true);
            mPullToRefreshFlag = false;
            requestBeamScreen(REQUEST_TYPE.REFRESH);
        } else if (!homeBeamLoaded && getUserVisibleHint()) {
            // A page made visible before its view existed does its first load here.
            requestBeamScreen(REQUEST_TYPE.FIRST_LOAD);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isUserVisibleHintCalled = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can set the hint before onCreateView, when getView() is still null; in that
        // case onStart does the first load instead.
        if (isVisibleToUser && getView() != null) {
            if (!homeBeamLoaded) {
                requestBeamScreen(REQUEST_TYPE.FIRST_LOAD);
            } else {
                // The view exists here; a true hint before onCreateView is not acted on.
                mSwipeRefreshLayout.setRefreshing(true);
                mPullToRefreshFlag = false;
                requestBeamScreen(REQUEST_TYPE.REFRESH);
            }
        }

        // Analytics fire each time the page becomes visible, whether or not a load was started.
        if (isVisibleToUser && getActivity() != null) {
            LocalyticsUtils.tagLocalyticsScreen(getActivity().getResources().getString(R.string.events_category_vod));
            //Adobe Analytics
            tagAdobePageNames();

            //Localytics event
            if (SharedPreference.getBoolean(getActivity(), "isLoggedIn")) {
                HashMap<String, String> attribute = new HashMap<>();
                attribute.put(getString(R.string.loc_event_widgets), getString(R.string.loc_attribute_logged_in));
                String formattedAddress = SharedPreference.getString(getActivity(), "user_formatted_address");
                if (!TextUtils.isEmpty(formattedAddress)) {
                    attribute.put(getString(R.string.loc_event_location), formattedAddress);
                }
                LocalyticsUtils.tagLocalyticsEvent(getString(R.string.loc_event_if_check), attribute);
            } else {
                HashMap<String, String> attribute = new HashMap<>();
                attribute.put(getString(R.string.loc_event_widgets), getString(R.string.loc_attribute_logged_out));
                String formattedAddress = SharedPreference.getString(getActivity(), "user_formatted_address");
                if (!TextUtils.isEmpty(formattedAddress)) {
                    attribute.put(getString(R.string.loc_event_location), formattedAddress);
                }
                LocalyticsUtils.tagLocalyticsEvent(getString(R.string.loc_event_if_check), attribute);
            }
            Localytics.triggerInAppMessage(getString(R.string.loc_event_if_check));

            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.loc_event_content_type), getString(R.string.events_category_vod));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.loc_event_profile_smartlist_view), attributes);

            //Firebase
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "On Demand");
            Firebase.logEvent(getActivity(), "select_content", bundle);
        }
    }

    /**
     * Pull-to-refresh; SwipeRefreshLayout shows its own spinner, and hideProgressBar stops it when
     * the reply arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPullToRefreshFlag = true;
            requestBeamScreen(REQUEST_TYPE.REFRESH);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_videos, container, false);
        linkViewsId(view);
        return view;
    }


    /**
     * Must run before any request, because onComplete and setDataInView use these views.
     */
    private void linkViewsId(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mRecyclerViewLiveVideos = (RecyclerView) view.findViewById(R.id.fragment_home_videos_recyclerView_home_beams);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBarLoadingDialog);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewLiveVideos.setLayoutManager(mLinearLayoutManager);

        // The listener drives pagination and also hides or shows the host activity's tab layout.
        mRecyclerViewLiveVideos.addOnScrollListener(new RecyclerScrollListener());
    }

    /**
     * Example: the generation is 3 when a pagination request captures 3; a refresh then raises it
     * to 4, so when the page reply arrives it is dropped because 3 does not equal 4.
     */
    private void requestBeamScreen(final REQUEST_TYPE requestType) {
        final HashMap params = new HashMap();
        if (requestType != REQUEST_TYPE.PAGINATION) {
            mListGeneration++;
        }
        final int listGeneration = mListGeneration;

        // Only a PAGINATION request sends the saved pagination values; first loads and refreshes
        // send none, so they ask for the start of the list.
        if (mOnDemandVideos != null) {
            OnDemandVideos.Pagination pagination = mOnDemandVideos.getPagination();
            if (requestType == REQUEST_TYPE.PAGINATION && pagination != null) {
                final HashMap paginationMap = new HashMap();
                paginationMap.put("max", pagination.getMax());
                paginationMap.put("offset", pagination.getOffset());
                paginationMap.put("offsetPromotables", pagination.getOffsetPromotables());
                params.put("pagination", paginationMap);
            }
        }

        params.put("actionName", ApiDetails.ACTION_NAME.vodScreen.name());
        params.put("userId", SharedPreference.getString(getActivity(), "userId"));
        Request request = new Request(ApiDetails.ACTION_NAME.vodScreen);
        request.setUrl(SharedPreference.getString(getActivity(), "contentVodScreen"));
        request.setRequestType(Request.HttpRequestType.POST);
        request.setDialogMessage(getString(R.string.loading_beams));
        request.setParamMap(params);
        // A blocking dialog appears only on a first load; a refresh uses the swipe spinner and
        // pagination uses mProgressBar.
        request.setShowDialog(requestType == REQUEST_TYPE.FIRST_LOAD);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new VideoOnDemandParser());
        // The return value reports whether the network was available; the reply callback is
        // attached after this call returns.
        boolean hasNetwork = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Model model) {

                // A response to a request made before a later first load or refresh is dropped.
                if (listGeneration != mListGeneration) {
                    return;
                }
                hideProgressBar();

                // Status 1 is taken as success; any other status only shows the server's message.
                if (model.getStatus() == 1) {
                    if (model instanceof OnDemandVideos) {
                        mOnDemandVideos = (OnDemandVideos) model;
                        homeBeamLoaded = true;
                        if (requestType == REQUEST_TYPE.REFRESH) {
                            // A refresh replaces the list, so old items are cleared before the new
                            // page is added.
                            mLiveVideosItemList.clear();
                        }
                        List<LiveVideosItem> liveVideosItemList = mOnDemandVideos.getLiveVideosItemList();
                        if (!liveVideosItemList.isEmpty()) {
                            // Only the first item of the first page is marked promotable. Example:
                            // a first load of 10 items marks item 0; the next page arrives when
                            // the list already holds 10, so nothing is marked.
                            final LiveVideosItem liveVideosItem = liveVideosItemList.get(0);
                            if (mLiveVideosItemList.isEmpty()) {
                                liveVideosItem.setPromotable(true);
                            }
                        }

                        mHasMoreEvent = liveVideosItemList.size() > 0;
                        // The no-data message appears only when both the saved list and the new
                        // page are empty.
                        noDataUi(!mLiveVideosItemList.isEmpty() || !liveVideosItemList.isEmpty());
                        // An empty page leaves the list and adapter untouched, except on a
                        // refresh, where the cleared list is shown.
                        if (mHasMoreEvent || requestType == REQUEST_TYPE.REFRESH) {
                            setDataInView(liveVideosItemList);
                        }
                    } else {
                        // A successful status with an unexpected model type is treated like an
                        // error, and the message is shown.
                        showMessage(model.getMessage());
                        noDataUi(!mLiveVideosItemList.isEmpty());
                    }
                } else {
                    showMessage(model.getMessage());
                }
                // Cleared after every response not dropped, success or failure, so the next scroll to the
                // bottom can request again.
                mIsDownloading = false;
            }
        });
        // Without a network there is no reply, so the spinners and the download flag are reset
        // here instead.
        if (!hasNetwork) {
            showMessage(getString(R.string.network_not_available));
            hideProgressBar();
            mIsDownloading = false;
        }
    }

    /**
     * Sends an Adobe Analytics state with three context values taken from string resources, then
     * logs that the event was sent.
     */
    private void tagAdobePageNames() {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.aa_param_al), getString(R.string.aa_recorded));
        cData.put(getString(R.string.aa_param_mpn), getString(2131166295));
        cData.put(getString(R.string.aa_param_sn), getString(2131166294));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.aa_ll_home), cData);
        Logger.e(HomeRecordedVideoFragment.class.getSimpleName(), "Adobe Pagename event fired");
    }

    /**
     * To set data in view
     *
     * @param liveVideosItemList List of data which will be set
     */
    private void setDataInView(final List<LiveVideosItem> liveVideosItemList) {
        // The adapter is created lazily, because createAdapter does nothing while the list is
        // empty; an empty first reply leaves no adapter, and the next reply with items creates
        // one.
        mRecyclerViewLiveVideos.setVisibility(View.VISIBLE);

        if (!liveVideosItemList.isEmpty()) {
            mLiveVideosItemList.addAll(liveVideosItemList);
        }

        if (mVideoOnDemandRecyclerAdapter == null) {
            createAdapter();
        } else {
            mVideoOnDemandRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void createAdapter() {
        if (mLiveVideosItemList != null && !mLiveVideosItemList.isEmpty()) {
            mVideoOnDemandRecyclerAdapter = new OnDemandAdapter(getActivity(), mLiveVideosItemList);
            mRecyclerViewLiveVideos.setAdapter(mVideoOnDemandRecyclerAdapter);
        }
    }

    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Check for no data in UI
     *
     * @param hasData data available flag
     */
    private void noDataUi(boolean hasData) {
        if (!hasData) {
            // The parent fragment is cast to HomeBeamFragment, and the message is shown only while
            // that parent's selected tab is 1.
            if (((HomeBeamFragment) getParentFragment()).getSelectedTab() == 1) {
                showMessage(getString(R.string.no_data));
            }
        }
    }

    private void showMessage(String message) {
        // A new Utility is made for each toast, using the current activity.
        final Utility utility = new Utility(getActivity());
        utility.showToastMessage(message);
    }

    /**
     * Called from outside this class to jump back to the first item.
     */
    public void scrollToTop() {
        mRecyclerViewLiveVideos.scrollToPosition(0);
    }

    //region nested class
    enum REQUEST_TYPE {
        FIRST_LOAD,
        PAGINATION,
        REFRESH,
    }

    private class RecyclerScrollListener extends HidingScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The child count includes partly visible rows, so the last item counts as reached as
            // soon as any part of it shows.
            int visibleItemCount = mRecyclerViewLiveVideos.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Example: the first visible position is 7, 4 rows are on screen and there are 11
            // items, so 7 + 4 = 11 and the next page is requested.
            if (((firstVisibleItem + visibleItemCount) == totalItemCount)
                    && !mIsDownloading && mHasMoreEvent) {
                // The flag is set before the request so that further scroll events during the
                // request do not send duplicates.
                mIsDownloading = true;
                mProgressBar.setVisibility(View.VISIBLE);
                requestBeamScreen(REQUEST_TYPE.PAGINATION);
            }
        }

        @Override
        public void onHide() {
            // The tab layout is hidden or shown only when the host activity is a HomeActivity; any
            // other host is ignored.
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
    //endregion

}
