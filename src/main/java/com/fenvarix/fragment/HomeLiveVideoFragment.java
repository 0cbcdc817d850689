/*
 * Shows a paged, refreshable list of live videos fetched by POST from the beamScreen endpoint,
 * whose URL is read from shared preferences. Becoming visible, restarting after a stop,
 * pull-to-refresh or refreshForContentRegion starts a FIRST_LOAD or REFRESH request through
 * requestBeamScreen. Scrolling to the end starts a PAGINATION request. Parsed responses arrive in
 * onComplete, which appends to one item list that the adapter reads directly. A generation counter
 * discards outdated responses, and mIsDownloading with mHasMoreEvent limit paging to one request
 * at a time. Showing the fragment also sends Localytics, Adobe and Firebase screen events.
 */
package com.fenvarix.fragment;

import android.content.Intent;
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
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.adapter.LiveVideoAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.analytics.firebase.Firebase;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.LiveVideos;
import com.fenvarix.model.LiveVideosItem;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.LiveVideosParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class HomeLiveVideoFragment extends Fragment {

    /**
     * Set to true on the first successful LiveVideos response and never cleared in this class; it
     * decides whether showing the fragment again does a FIRST_LOAD or a REFRESH.
     */
    private boolean homeBeamLoaded = false;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerViewLiveVideos;
    private ProgressBar mProgressBar;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * This same list instance is given to LiveVideoAdapter, so items are changed in place and then
     * notifyDataSetChanged is called; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<LiveVideosItem> mLiveVideosItemList = new ArrayList<>();
    private LiveVideoAdapter mLiveVideoAdapter;

    /**
     * Latest successful response; its pagination data supplies the cursor parameters for the next
     * PAGINATION request.
     */
    private LiveVideos mLiveVideos;
    /**
     * FIRST_LOAD shows the loading dialog, REFRESH clears the list once its response succeeds, and
     * PAGINATION sends cursor parameters and does not advance the generation.
     */
    enum REQUEST_TYPE {FIRST_LOAD, PAGINATION, REFRESH}
    // indicates whether a page of live videos is being downloaded
    private boolean mIsDownloading = false;
    //flag for indicating there is more data to be pulled or not
    private boolean mHasMoreEvent = true;

    /* Set once the fragment has been stopped, so that onStart reloads the data*/
    private boolean isUserVisibleHintCalled = false;


    /**
     * True for a swipe-started refresh and false for refreshes started in code.
     */
    private boolean mPullToRefreshFlag;
    /**
     * Counts first loads and refreshes; a response from an older count is discarded.
     */
    private int mListGeneration = 0;

    public static HomeLiveVideoFragment newInstance() {
        return new HomeLiveVideoFragment();
    }

    /**
     * Reloads from scratch; on success the list is replaced, and on failure the existing items
     * stay.
     */
    public void refreshForContentRegion() {
        Logger.e("HomeLiveVideoFragment", "refreshForContentRegion");
        mPullToRefreshFlag = false;
        requestBeamScreen(REQUEST_TYPE.REFRESH);
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.e("user visible onStart isUserVisibleHintCalled", "" + isUserVisibleHintCalled);
        // The flag only becomes true in onStop, so the first start requests nothing here and the
        // first load comes from setUserVisibleHint.
        if (isUserVisibleHintCalled) {
            Logger.e("user visible onStart homeBeamLoaded", "" + homeBeamLoaded);
            if (!homeBeamLoaded) {
                requestBeamScreen(REQUEST_TYPE.FIRST_LOAD);
            } else {
                Logger.i("homelivevideofragment", "refresh>>>>>>>>>>");
                mSwipeRefreshLayout.setRefreshing(true);
                mPullToRefreshFlag = false;
                requestBeamScreen(REQUEST_TYPE.REFRESH);
            }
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
        Logger.e("user visible hint", "" + isVisibleToUser);
        if (isVisibleToUser) {

            if (!homeBeamLoaded) {
                Logger.e("user visible hint first", "" + homeBeamLoaded);
                requestBeamScreen(REQUEST_TYPE.FIRST_LOAD);
            } else {
                Logger.e("user visible hint first", "" + homeBeamLoaded);
                mSwipeRefreshLayout.setRefreshing(true);
                mPullToRefreshFlag = false;
                requestBeamScreen(REQUEST_TYPE.REFRESH);
            }
        }

        /** to scroll recycler view to top*/
        if (mLiveVideoAdapter != null && mRecyclerViewLiveVideos != null) {
            mRecyclerViewLiveVideos.scrollToPosition(0);
        }

        // Analytics needs an attached activity for resources and preferences, so it is skipped
        // while detached.
        if (isVisibleToUser && getActivity() != null) {
            /**Localytics screen tag and Adobe pagename update*/
            LocalyticsUtils.tagLocalyticsScreen(getActivity().getResources().getString(R.string.home_fragment));

            tagAdobePageNames();

            /**Localytics Generic Events*/
            if (SharedPreference.getBoolean(getActivity(), "isLoggedIn")) {
                HashMap<String, String> attribute = new HashMap<>();
                attribute.put(getString(R.string.loc_keys_user_user_status), getString(R.string.loc_values_signed_in));
                String formattedAddress = SharedPreference.getString(getActivity(), "user_formatted_address");
                if (!TextUtils.isEmpty(formattedAddress)) {
                    attribute.put(getString(R.string.loc_keys_user_location), formattedAddress);
                }
                LocalyticsUtils.tagLocalyticsEvent(getString(R.string.loc_on_app_launch), attribute);
            } else {
                HashMap<String, String> attribute = new HashMap<>();
                attribute.put(getString(R.string.loc_keys_user_user_status), getString(R.string.loc_values_signed_out));
                String formattedAddress = SharedPreference.getString(getActivity(), "user_formatted_address");
                if (!TextUtils.isEmpty(formattedAddress)) {
                    attribute.put(getString(R.string.loc_keys_user_location), formattedAddress);
                }
                LocalyticsUtils.tagLocalyticsEvent(getString(R.string.loc_on_app_launch), attribute);
            }

            /**Localytics Screen Views*/
            Localytics.triggerInAppMessage(getString(R.string.loc_on_app_launch));

            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.loc_keys_events_screen_name), getString(R.string.home_fragment));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.loc_screen_view), attributes);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "Live");
            Firebase.logEvent(getActivity(), "select_content", bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i("HomeLiveVideoFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_home_live_video, container, false);
        linkViewsId(view);
        return view;
    }


    private void linkViewsId(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerViewLiveVideos = (RecyclerView) view.findViewById(R.id.recycler_view_live_videos);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loadingProgress);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewLiveVideos.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewLiveVideos.addOnScrollListener(new RecyclerScrollListener());

    }

    /**
     * Builds and sends one beamScreen request. Example: a FIRST_LOAD makes the generation 1, then
     * a pull-to-refresh makes it 2; when the generation-1 response arrives, 1 != 2, so it is
     * ignored. A PAGINATION request keeps the current generation, so it is only dropped if a
     * reload starts after it.
     */
    private void requestBeamScreen(final REQUEST_TYPE requestType) {
        HashMap<String, String> params = new HashMap<>();
        if (requestType != REQUEST_TYPE.PAGINATION) {
            mListGeneration++;
        }
        final int listGeneration = mListGeneration;

        // Cursor parameters are added only once a response exists; before that, a PAGINATION
        // request posts an empty parameter map.
        if (requestType == REQUEST_TYPE.PAGINATION && mLiveVideos != null && mLiveVideos.getPagination() != null) {
            params.put("receivedContentList", getReceivedContentList());
            params.put("promotablePositionOffset", mLiveVideos.getPagination().getPromotablePositionOffset());
            params.put("page", mLiveVideos.getPagination().getPage());
            params.put("promotableOffset", mLiveVideos.getPagination().getPromotableOffset());
        }

        Request request = new Request(ApiDetails.ACTION_NAME.beamScreen);
        request.setUrl(SharedPreference.getString(getActivity(), "beamScreenV3"));
        request.setRequestType(Request.HttpRequestType.POST);
        request.setDialogMessage(getString(R.string.loading_please_wait));
        request.setParamMap(params);
        // Only the first load uses the blocking dialog; a refresh shows the swipe spinner and
        // paging shows the bottom progress bar.
        request.setShowDialog(requestType == REQUEST_TYPE.FIRST_LOAD);

        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new LiveVideosParser());
        // The boolean result drives the no-network branch below; the response listener is attached
        // after this call returns.
        boolean hasNetwork = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // A response to a request made before a later first load or refresh is dropped.
                if (listGeneration != mListGeneration) {
                    return;
                }
                hideProgressBar();
                // Status 1 is treated as success; any other status only shows the server message
                // and leaves the list as it is.
                if (model.getStatus() == 1) {
                    if (model instanceof LiveVideos) {
                        mLiveVideos = (LiveVideos) model;
                        homeBeamLoaded = true;

                        // The old items are cleared only after a refresh succeeds, so a failed
                        // refresh keeps them on screen.
                        if (requestType == REQUEST_TYPE.REFRESH) {
                            mLiveVideosItemList.clear();
                            if (mLiveVideoAdapter != null) {
                                mLiveVideoAdapter.notifyDataSetChanged();
                            }
                        }
                        List<LiveVideosItem> liveVideosItemList = mLiveVideos.getLiveVideosItemList();
                        // The no-data toast needs both lists empty. Example: an empty page while
                        // 20 items are already shown gives true, so no toast appears.
                        noDataUi((!mLiveVideosItemList.isEmpty() || !liveVideosItemList.isEmpty()));
                        if (!liveVideosItemList.isEmpty()) {
                            setDataInView(liveVideosItemList);
                        }
                        // A page value of "-1" marks the last page. Example: page "3" keeps paging
                        // on, and "-1" stops the scroll listener from requesting more.
                        mHasMoreEvent = !"-1".equals(mLiveVideos.getPagination().getPage());

                    } else {
                        showMessage(model.getMessage());
                        noDataUi((!mLiveVideosItemList.isEmpty()));
                    }
                } else {
                    showMessage(model.getMessage());
                }
                mIsDownloading = false;
            }
        });
        // With no network, this resets the spinner, the progress bar and the downloading flag, the
        // same state onComplete resets.
        if (!hasNetwork) {
            showMessage(getString(R.string.no_internet_connection));
            hideProgressBar();
            mIsDownloading = false;
        }

    }

    private void tagAdobePageNames() {
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.adobe_channel), getString(R.string.adobe_channel_profile_val));
        cData.put(getString(R.string.adobe_page_section3), getString(R.string.adobe_profile_section3));
        cData.put(getString(R.string.adobe_page_section2), getString(R.string.adobe_profile_section2));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.adobe_pn_profile_settings), cData);
        Logger.e("HomeLiveVideoFragment", "Adobe Pagename event fired");
    }

    /**
     * Appends the new items, then either builds the adapter the first time there is data or tells
     * the existing adapter to redraw.
     */
    private void setDataInView(List<LiveVideosItem> liveVideosItemList) {
        mRecyclerViewLiveVideos.setVisibility(View.VISIBLE);

        if (!liveVideosItemList.isEmpty()) {
            mLiveVideosItemList.addAll(liveVideosItemList);
        }
        if (mLiveVideoAdapter == null) {
            createAdapter();
        } else {
            mLiveVideoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The adapter is created only from a non-empty list. When it is first created and the
     * "first_launch" preference is false, the sign-in screen opens with the extra
     * from=fromHomeScreen.
     */
    private void createAdapter() {
        if (mLiveVideosItemList != null && !mLiveVideosItemList.isEmpty()) {
            mLiveVideoAdapter = new LiveVideoAdapter(getActivity(), mLiveVideosItemList);
            mRecyclerViewLiveVideos.setAdapter(mLiveVideoAdapter);

            boolean firstLaunchDone = SharedPreference.getBoolean(getActivity(), "first_launch");
            if (!firstLaunchDone) {
                showClgLoginActivity();
            }
        }
    }


    private void showClgLoginActivity() {
        Intent show_clg_login_intent = new Intent(getActivity(), SignInActivity.class);
        show_clg_login_intent.putExtra("from", "fromHomeScreen");
        startActivity(show_clg_login_intent);
    }

    /**
     * Turns the pagination's received-content list into JSON array text so it can be sent as a
     * single form parameter.
     */
    private String getReceivedContentList() {
        JSONArray receivedContentArray = new JSONArray(mLiveVideos.getPagination().getReceivedContentList());
        return receivedContentArray.toString();
    }

    private void hideProgressBar() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Casts the parent fragment to HomeBeamFragment, so this fragment must be hosted by one; the
     * toast shows only while that parent's tab 0 is selected.
     */
    private void noDataUi(boolean hasData) {
        if (!hasData) {
            if (((HomeBeamFragment) getParentFragment()).getSelectedTab() == 0) {
                showMessage(getString(R.string.no_data_label));
            }
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(getActivity());
        utility.showToastMessage(message);
    }

    /* Listener for pull to refresh control*/
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mPullToRefreshFlag = true;
            requestBeamScreen(REQUEST_TYPE.REFRESH);
        }
    };

    /**
     * Triggers paging when the last item is reached, and hides or shows the HomeActivity tab
     * layout through HidingScrollListener's callbacks.
     */
    private class RecyclerScrollListener extends HidingScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mRecyclerViewLiveVideos.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // The end is reached when first visible position plus visible count equals total.
            // Example: first 10 plus 5 visible equals 15 total, so the next page is requested.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount) {

                if (!mIsDownloading && mHasMoreEvent) {
                    // The flag is set before the request because scroll events keep arriving while
                    // it is in flight; without it, each event at the end would send another page
                    // request.
                    mIsDownloading = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                    requestBeamScreen(REQUEST_TYPE.PAGINATION);
                }
            }
        }

        @Override
        public void onHide() {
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

    /**
     * Requires the view to exist, since the RecyclerView is only bound in onCreateView.
     */
    public void scrollToTop() {
        mRecyclerViewLiveVideos.scrollToPosition(0);
    }
}
