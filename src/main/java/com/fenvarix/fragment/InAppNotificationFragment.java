/*
 * Shows the signed-in user's in-app notifications in a paged list with pull-to-refresh, and sends
 * taps on a row to an event, live-stream or profile screen or to a follow toggle. Loading starts
 * when the fragment becomes visible: setUserVisibleHint resets the cursor to "0", clears the list
 * and calls loadData. loadData calls fetchNotifications, whose reply appends a page, stores the
 * next cursor and switches between the list and the empty view. Scrolling to the end fires the
 * adapter's load-more listener, which adds a null footer row and fetches with the stored cursor.
 * mNotificationList is the same list the adapter draws, so each change to it is followed by an
 * adapter notify call.
 */
package com.fenvarix.fragment;

import android.com.famr.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.adapter.CustomRecyclerViewAdapter;
import com.fenvarix.adapter.InAppNotificationListAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.InAppNotificationModel;
import com.fenvarix.model.InappNotificationList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.parser.InAppNotificationParser;
import com.fenvarix.parser.ReadNotificationParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InAppNotificationFragment extends Fragment {
    /**
     * Read in onCreate and read again each time the fragment becomes visible; when false, loadData
     * shows the empty view and sends no request.
     */
    boolean isLoggedIn = false;
    /**
     * Holds the last visibility hint so onCreateView can replay it, because a hint that arrives
     * while view is still null skips the loading branch.
     */
    private boolean isAppNotificationFragmentVisible = false;
    /**
     * Root view, kept so setUserVisibleHint can tell whether the view exists and so noDataUi can
     * pass it to the empty-state helper.
     */
    private android.view.View view;
    private TextView mTextViewToolbarTitle;
    private LinearLayoutManager mLayoutManager;
    /**
     * Same instance the adapter was given; a null element is the "loading more" footer row that
     * setDownloadingProgress adds and removes.
     */
    private List<InAppNotificationModel> mNotificationList;
    private RecyclerView mNotificationRecyclerView;
    public InAppNotificationListAdapter mAdapter;
    private TextView mTextViewErrorHolder;
    /**
     * Paging cursor sent as nextCursor: "0" asks for the first page, each successful reply
     * replaces it, and load-more stops when it is null, empty or "0".
     */
    private String mNextDataSet;
    private View mLoaderProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoggedIn = SharedPreference.getBoolean(getActivity(), "isLoggedIn");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_in_app_notifications, container, false);

        // init must run before the visibility replay below, because that path uses the list,
        // adapter and swipe layout that init creates.
        init(view);

        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.app_toolbar);
        // These params centre the title in the toolbar, and the logo is hidden so the title has
        // the toolbar to itself.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mTextViewToolbarTitle = ((TextView) mToolbar.findViewById(R.id.toolbar_title));
        mTextViewToolbarTitle.setText(getString(R.string.activity_label_festival_notifications));
        mTextViewToolbarTitle.setLayoutParams(params);
        ImageView mLogoImage = (ImageView) mToolbar.findViewById(R.id.app_log);
        mLogoImage.setVisibility(View.GONE);

        // Replays a visibility hint that arrived before the view existed, so the first load still
        // happens.
        if (isAppNotificationFragmentVisible) {
            setUserVisibleHint(true);
        }

        return view;
    }


    /**
     * Acts only on unread notifications: it sends the read-status request, sets the local flag so
     * a second tap sends nothing, and recolours the tapped row. Any exception here is logged and
     * swallowed, so the click handler still goes on to navigate.
     */
    public void markNotificationRead(InAppNotificationModel notificationModel, View view) {
        try {
            if (!notificationModel.isRead()) {
                // The request's reply is ignored, so the local flag is set whether or not the
                // server accepts it.
                makeNotificationRead(notificationModel.getNotificationId());
                notificationModel.setRead(true);
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.app_color_orange_light));
            }
        } catch (Exception e) {
            Logger.e("marknotification", e.getMessage());
        }
    }

    /**
     * Picks the target screen: the user's own event in any status opens MyEventDetailsActivity,
     * another user's on-air event opens LiveStreamingActivity, and any other event opens
     * OtherUsersEventDetailsActivity. The shared extras are then added and the screen is started.
     */
    public void goToEventScreen(InAppNotificationModel inAppNotificationModel) {
        /**
         * Check whether the event is on air or not
         */
        Intent i =null;
        // The status string is compared with the enum constant's name, so a null status throws
        // here.
        if (inAppNotificationModel.getEventStatus().equals(ApiDetails.EVENT_STATUS.ON_AIR.name())) {
            if (inAppNotificationModel.getUserId().equals(SharedPreference.getString(getActivity(), "userId"))) {
                i = new Intent(getActivity(), MyEventDetailsActivity.class);
            } else {
                // The current time is saved to preferences just before a live stream of another
                // user's event is opened.
                SharedPreference.setString(getActivity(), "currentTimeInMillis", String.valueOf(System.currentTimeMillis()));
                i = new Intent(getActivity(), LiveStreamingActivity.class);
                i.putExtra("isPortrait", inAppNotificationModel.isPortrait());
                i.putExtra("from", getActivity().getTitle().toString());
            }

        } else {
            if (inAppNotificationModel.getUserId().equals(SharedPreference.getString(getActivity(), "userId"))) {
                i = new Intent(getActivity(), MyEventDetailsActivity.class);
            } else {
                i = new Intent(getActivity(), OtherUsersEventDetailsActivity.class);
            }
        }
        i.putExtra("eventStatus", inAppNotificationModel.getEventStatus());
        // putExtra replaces any earlier value under "from", so every target screen receives
        // "fromNotification".
        i.putExtra("from", "fromNotification");
        // The event id is sent as an int; an id that is not numeric throws NumberFormatException
        // here, which this method does not catch.
        i.putExtra("eventId", Integer.parseInt(inAppNotificationModel.getEventId()));
        startActivity(i);
    }

    public void gotoUserScreen(InAppNotificationModel inAppNotificationModel) {
        Intent i = new Intent(getActivity(), UserProfileActivity.class);
        i.putExtra("from", "fromNotification");
        i.putExtra("userId", inAppNotificationModel.getUserId());
        startActivity(i);
    }

    /**
     * Finds the views, routes swipe-to-refresh to refreshData, and builds the RecyclerView with
     * the shared list and a load-more listener.
     */
    private void init(View view) {
        mNotificationRecyclerView = (RecyclerView) view.findViewById(R.id.in_app_notification_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mLoaderProgressBar = view.findViewById(R.id.progress_bar);
        mTextViewErrorHolder = (TextView) view.findViewById(R.id.error_holder);
        mTextViewErrorHolder.setOnClickListener(mOnClickListener);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //set recyclerview data
        mNotificationList = new ArrayList<>();
        mNotificationRecyclerView = (RecyclerView) view.findViewById(android.com.famr.R.id.in_app_notification_recycler_view);
        // Item changes do not change the RecyclerView's own size, so it can skip a full layout
        // pass on each change.
        mNotificationRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNotificationRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling hides or shows the host's tab bar through RecyclerScrollListener.
        mNotificationRecyclerView.addOnScrollListener(new RecyclerScrollListener());
        // The adapter draws mNotificationList itself and reports taps to
        // mOnRecyclerItemClickListener with the row position.
        mAdapter = new InAppNotificationListAdapter(getActivity(), mNotificationList, mNotificationRecyclerView, mOnRecyclerItemClickListener);
        mAdapter.setOnLoadMoreListener(new CustomRecyclerViewAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Guard against fetching past the last page: after a reply whose next cursor is
                // "0" or empty, scrolling to the end does nothing.
                if (mNextDataSet != null && !mNextDataSet.isEmpty() && !mNextDataSet.equals("0")) {
                    // The footer row is added before the request; the reply or a failure removes
                    // it through setDownloadingProgress(false).
                    setDownloadingProgress(true);
                    fetchNotifications(true);
                }
            }
        });
        mNotificationRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Checks connectivity first, then login. Offline, it removes any footer row and shows the
     * tappable error text; when logged out, it shows the list only if it already holds items.
     */
    public void loadData(boolean loadMore) {
        if (Utility.hasConnectivity(getActivity())) {
            if (isLoggedIn) {
                fetchNotifications(loadMore);
            } else {
                noDataUi(mNotificationList.isEmpty() ? false : true);
            }
        } else {
            setDownloadingProgress(false);
            showMessage(getString(R.string.no_connection_msg));
        }
    }
    /**
     * The cursor "0" together with loadMore true is the refresh case: no centre progress bar is
     * shown, since the swipe spinner is already visible, and the reply clears the old rows before
     * adding the first page.
     */
    public void refreshData()
    {
        mNextDataSet = "0";
        loadData(true);
    }


    /**
     * Builds a POST for one page at cursor mNextDataSet, sends it, then attaches the reply
     * handler. The flag isLoadMore decides whether the centre progress bar is shown and, with
     * cursor "0", whether the reply replaces the list.
     */
    private void fetchNotifications(final boolean isLoadMore) {
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchUserNotifications.name());
        paramMap.put("nextCursor", mNextDataSet);
        paramMap.put("api_key", SharedPreference.getString(getActivity(), "apiKey"));
        paramMap.put("api_secret", SharedPreference.getString(getActivity(), "apiSecret"));
        Request request = new Request(ApiDetails.ACTION_NAME.fetchUserNotifications);
        request.setDialogMessage(this.getString(R.string.progress_dialog_message));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streamhub.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        // No dialog is shown; progress appears through the centre bar or the footer row.
        request.setShowDialog(false);
        LoaderCallback serverCaller = new LoaderCallback(InAppNotificationFragment.this.getActivity(), new InAppNotificationParser());
        // Only a first load shows the centre bar; load-more and refresh rely on the footer row or
        // the swipe spinner.
        if (!isLoadMore) {
            mLoaderProgressBar.setVisibility(View.VISIBLE);
        }
        // When this returns false, no reply is expected, so the branch at the end of this method
        // clears the progress UI and shows the error.
        boolean status = serverCaller.requestToServer(request);
        serverCaller.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // The centre bar is hidden on every reply, successful or not.
                mLoaderProgressBar.setVisibility(View.GONE);
                if (model.getStatus() == 1 && model instanceof InappNotificationList) {
                    // Replace rather than append only in the refresh case. Example: a
                    // pull-to-refresh with 20 rows shown and cursor "0" clears those rows, then
                    // adds the first page. A load-more with a stored cursor appends. This check
                    // must run before the cursor is overwritten below.
                    if (isLoadMore && mNotificationList.size() > 0 && mNextDataSet.equals("0")) {
                        mNotificationList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    ((HomeActivity) getActivity()).hideNotificationCount();
                    final InappNotificationList appNotificationModel = (InappNotificationList) model;

                    // The footer row is removed before the new page is appended, so it does not
                    // end up between old and new rows.
                    setDownloadingProgress(false);
                    mNextDataSet = appNotificationModel.getNextCursor();
                    mNotificationList.addAll(appNotificationModel.getNotificationList());
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                    // The list is shown only when it holds rows; otherwise the empty view is
                    // shown.
                    noDataUi(mNotificationList.size() != 0);
                } else {
                    // A failed or non-list reply keeps the current rows if there are any, else
                    // shows the empty view.
                    noDataUi(mNotificationList.isEmpty() ? false : true);
                    setDownloadingProgress(false);
                }
            }
        });
        // The request could not be sent, so the error text is shown; tapping it retries through
        // mOnClickListener.
        if (!status) {
            mLoaderProgressBar.setVisibility(View.GONE);
            setDownloadingProgress(false);
            showMessage(getString(R.string.no_connection_msg));
        } else {
            hideErrorView();
        }
    }

    //make read
    public void makeNotificationRead(String notId) {
        // Builds the read-status POST for one notification id. The empty reply handler means a
        // failure is never reported or rolled back.
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.updateNotificationReadStatus.name());
        // String concatenation turns a null id into the text "null".
        paramMap.put("notificationId", "" + notId);
        paramMap.put("api_key", SharedPreference.getString(getActivity(), "apiKey"));
        paramMap.put("api_secret", SharedPreference.getString(getActivity(), "apiSecret"));
        Request request = new Request(ApiDetails.ACTION_NAME.updateNotificationReadStatus);
        request.setDialogMessage(this.getString(R.string.progress_dialog_message));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streamhub.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        request.setShowDialog(false);
        LoaderCallback serverCaller = new LoaderCallback(InAppNotificationFragment.this.getActivity(), new ReadNotificationParser());
        serverCaller.requestToServer(request);
        serverCaller.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
            }
        });
    }

    /**
     * on click of follow and unfollow
     *
     * @param notificationModel
     * @param position
     */
    private void followUnfollowFameStar(final InAppNotificationModel notificationModel, final int position) {
        // The action comes from the local follow state: an already-followed user is unfollowed,
        // anyone else is followed.
        ApiDetails.ACTION_NAME actionName;
        if (notificationModel.isFollowing()) {
            actionName = ApiDetails.ACTION_NAME.unFollow;
        } else {
            actionName = ApiDetails.ACTION_NAME.follow;
        }
        final HashMap<String, String> paramMap = new HashMap<>();
        // This request authenticates with the access token rather than the api key and secret used
        // by the other requests.
        paramMap.put("accessToken", SharedPreference.getString(getActivity(), "accessToken"));
        paramMap.put("userId", String.valueOf(notificationModel.getUserId()));
        paramMap.put("actionName", actionName.name());
        Request request = new Request(actionName);
        request.setDialogMessage(this.getString(R.string.progress_dialog_message));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streamhub.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback serverCaller = new LoaderCallback(InAppNotificationFragment.this.getActivity(), new FollowUnfollowParser());
        serverCaller.requestToServer(request);

        serverCaller.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // A null reply is ignored without any message.
                if (model != null) {
                    if (model.getStatus() == 1 && model instanceof FollowUnfollow) {
                        final FollowUnfollow followUnfollow = (FollowUnfollow) model;
                        // The follow event is tracked only when the server says the user is now
                        // followed.
                        if (followUnfollow.isFollower()) {
                            AppsFlyerUtils.trackEvent(getActivity(), "Follow", AppsFlyerUtils.deltaScore(0.2, 4.0));
                        }
                        // The local state is taken from the server's answer, not simply toggled,
                        // and only the row at the clicked position is redrawn.
                        notificationModel.setFollowing(followUnfollow.isFollower());
                        notificationModel.setJustFollowed(followUnfollow.isFollower());
                        mAdapter.notifyItemChanged(position);
                        new Utility(InAppNotificationFragment.this.getActivity()).showToastMessage(model.getMessage());
                    } else {
                        new Utility(InAppNotificationFragment.this.getActivity()).showToastMessage(model.getMessage());
                    }
                }
            }
        });
    }

    /**
     * on item click of recycle view
     */
    private InAppNotificationListAdapter.OnItemClickListener mOnRecyclerItemClickListener = new InAppNotificationListAdapter.OnItemClickListener() {
        // Offline taps only show a toast. Otherwise the row is looked up after a bounds check, and
        // the kind is matched case-insensitively; kinds that match no branch are ignored.
        @Override
        public void onItemClickListener(View view, int position) {
            if (!Utility.hasConnectivity(getActivity())) {
                showToastMessage(getResources().getString(2131165636));
            } else {
                if (mNotificationList != null && !mNotificationList.isEmpty() && position < mNotificationList.size()) {
                    final InAppNotificationModel inAppNotificationModel = mNotificationList.get(position);
                    // The follow button is checked first, so tapping it on a PERFORMER row toggles
                    // the follow and does not open the profile.
                    if (view.getId() == R.id.follow_button && inAppNotificationModel.getKind().equalsIgnoreCase("PERFORMER")) {
                        followUnfollowFameStar(inAppNotificationModel, position);
                    } else if (inAppNotificationModel.getKind().equalsIgnoreCase(AppConstants.INAPP_NOTIFICATION_KIND.EVENT.name())) {
                        markNotificationRead(inAppNotificationModel, view);
                        goToEventScreen(inAppNotificationModel);
                    } else if (inAppNotificationModel.getKind().equalsIgnoreCase(AppConstants.INAPP_NOTIFICATION_KIND.PERFORMER.name())) {
                        markNotificationRead(inAppNotificationModel, view);
                        gotoUserScreen(inAppNotificationModel);
                    }
                }
            }
        }
    };

    /**
     * With status true the list is shown and the empty message hidden; with false, the reverse.
     */
    private void noDataUi(boolean status) {
        mNotificationRecyclerView.setVisibility(status ? View.VISIBLE : View.GONE);
        Utility utility = new Utility(getActivity());
        String noDataMsg = "";
        noDataMsg = getActivity().getResources().getString(R.string.no_data);

        utility.hasNoDataUiUpdate(view, "", noDataMsg, status == true ? View.GONE : View.VISIBLE);
    }

    /**
     * Always stops the swipe spinner first. With isStart true it appends the null footer row; with
     * false it removes the last element only if that element is null, so repeated calls are
     * harmless.
     */
    public void setDownloadingProgress(boolean isStart) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        if (isStart) {
            mNotificationList.add(null);
            mAdapter.notifyItemInserted(mNotificationList.size() - 1);
        } else {
            if (mNotificationList != null && mNotificationList.size() > 0) {
                if (mNotificationList.get(mNotificationList.size() - 1) == null) {
                    mNotificationList.remove(mNotificationList.size() - 1);
                    // After the removal, size equals the removed index. Example: 11 rows with the
                    // footer at index 10 become 10 rows, so item 10 is reported removed.
                    mAdapter.notifyItemRemoved(mNotificationList.size());
                }
            }
        }
    }

    private void showToastMessage(String msg) {
        Utility utility = new Utility(getActivity());
        utility.showToastMessage(msg);
    }

    /**
     * Forwards hide and show events to the host's tab bar only when the host is HomeActivity;
     * other hosts are left alone.
     */
    private class RecyclerScrollListener extends HidingScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onHide() {
            if (getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.hideTabLayout();
            }
        }

        @Override
        public void onShow() {
            if (getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.showTabLayout();
            }
        }
    }

    /**
     * Tapping the error text retries when online. Cursor "0" retries as a refresh (no centre bar,
     * old rows replaced); any other cursor retries as a first load.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.error_holder:
                    if (Utility.hasConnectivity(getActivity())) {
                        if (mNextDataSet.equals("0")) {
                            fetchNotifications(true);
                        } else {
                            fetchNotifications(false);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shows the message in the error text view, which doubles as a tap-to-retry control;
     * hideErrorView hides it once a request is sent.
     */
    private void showMessage(String message) {
        Utility utility = new Utility(getActivity());
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    private void hideErrorView() {
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Each time the fragment becomes visible and its view exists, this reloads from the first
     * page: cursor "0", login read again, list cleared, then loadData(false). Analytics run
     * whenever the fragment becomes visible with an activity attached, even before the view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isAppNotificationFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && view != null && getActivity() != null) {
            mNextDataSet = "0";
            isLoggedIn = SharedPreference.getBoolean(getActivity(), "isLoggedIn");
            if (!Utility.hasConnectivity(getActivity())) {
                setDownloadingProgress(false);
                showMessage(getString(R.string.no_connection_msg));
            } else {
                // The list is cleared and the adapter notified; loadData(false) then shows
                // the full progress bar and notifies on reply.
                mNotificationList.clear();
                mAdapter.notifyDataSetChanged();
                loadData(false);
            }
        }
        // Screen-view and login-status analytics are sent on every visible transition, independent
        // of whether a load happened.
        if (isVisibleToUser && getActivity() != null) {


            /*Localytics Code Start*/
            LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_notification));
            HashMap<String, String> attributes = new HashMap<>();
            // This local variable shadows the field, so the login state tagged here is read fresh
            // from preferences.
            boolean isLoggedIn = SharedPreference.getBoolean(getActivity(), "isLoggedIn");
            if (isLoggedIn) {
                attributes.put(getString(R.string.localytics_attri_login_status), getString(R.string.localytics_attri_value_logged_in));
            } else {
                attributes.put(getString(R.string.localytics_attri_login_status), getString(R.string.localytics_attri_value_logged_out));
            }
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.screen_notification), attributes);
            HashMap<String, String> attri=new HashMap<>();
            attri.put(getString(R.string.local_key_screen_name),getString(R.string.screen_notification));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.local_tag_event_screen_view),attri);
            /*Localytics Code End*/

            /*Adobe code start*/

            HashMap<String, Object> lStateData = new HashMap<>();
            // The Adobe screen state carries a hierarchical and a linear view name for the
            // notification screen.
            lStateData.put(getString(R.string.adobe_key_hierachal_view_name), getString(R.string.adobe_hierarchal_screen_name_notification));
            lStateData.put(getString(R.string.adobe_key_linear_view_name), getString(R.string.adobe_linear_screen_name_notification));
            AdobeAnalytics.trackState(getActivity(), getString(R.string.adobe_s_processing_screen_tracking_value), lStateData);

            /*Adobe code end*/

        }

    }


}
