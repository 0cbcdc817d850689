/*
 * Shows the followers of one user as a paged list inside a view pager page. Each time the page
 * becomes visible, or a local broadcast reports a follow change, the cursor is reset and the first
 * page is requested. Scrolling to the last row requests the next page, using the cursor the
 * previous response returned. Each response appends rows to mFollowerList, stores the new cursor
 * and the has-more flag, then creates or refreshes the adapter and toggles an empty-state message.
 * mIsDownloading is shared by the scroll listener and every response path, so the listener never
 * starts a second page request while one is pending.
 */
package com.fenvarix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.adapter.FollowerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Follower;
import com.fenvarix.model.FollowerList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowerParser;
import com.fenvarix.uicomponent.DividerItemDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowerFragment extends Fragment {

    /**
     * Display name formatted into the empty message shown on another user's profile; filled from
     * the arguments bundle together with mUserId.
     */
    private String mFameName;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerViewFollower;
    private FollowerAdapter mFollowerAdapter;
    private final int FOLLOW_UNFOLLOW_STATUS = 875;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Rows accumulated across pages: cleared on a successful fresh load and appended to on every
     * successful response.
     */
    private List<Follower> mFollowerList;
    /**
     * Becomes false once a response returns a null or empty cursor, which stops the scroll
     * listener from asking for more pages.
     */
    private boolean mHasMoreFollowers = true;
    /**
     * Set by the scroll listener before a page request, and cleared on success, on a failed or
     * unexpected response, and on no connectivity.
     */
    private boolean mIsDownloading = false;
    private String mUserId;
    /**
     * An empty string asks the server for the first page; otherwise this holds the cursor from the
     * last response.
     */
    private String mNextCursor = "";
    private boolean hasData = false;
    private View mView;
    /**
     * Set true after any successful list response and never reset in this class.
     */
    private boolean hasFollowerDataLoaded = false;

    public FollowerFragment() {
        mFollowerList = new ArrayList<>();
    }

    //returns follower fragment
    public static FollowerFragment getInstance(Bundle bundle) {
        // Fields set here are not restored when the system recreates the fragment. onCreateView
        // reads them again from the arguments.
        FollowerFragment followerFragment = new FollowerFragment();
        followerFragment.mFameName = bundle.getString("fameName");
        followerFragment.mUserId = bundle.getString("userId");
        followerFragment.setArguments(bundle);

        return followerFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop with the same receiver instance, so follow changes
        // only trigger reloads while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followingBroadcastReciever,
                new IntentFilter("followunfollowstatus"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followingBroadcastReciever);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_off_the_cursor, container, false);
        if (getArguments() != null) {
            mFameName = getArguments().getString("fameName");
            mUserId = getArguments().getString("userId");
        }
        // Views must be bound before any response arrives, because the response handler touches
        // mProgressBar and the recycler view.
        linkViewsId(mView);

        return mView;
    }

    //this fragment is set as visible on viewpager swiping
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Clearing the cursor makes the request fetch the first page. The non-paged flag makes
            // the handler discard earlier rows and lets the loader show its blocking dialog.
            mNextCursor = "";
            requestFollowerList(false);

            //analytics
            HashMap<String, Object> cData = new HashMap<>();
            cData.put(getString(R.string.page_name), getString(R.string.followers_page));
            cData.put(getString(R.string.prop_3), getString(R.string.followers));
            AdobeAnalytics.trackState(getActivity(), getString(R.string.followers_state), cData);
        }


    }


    /**
     * method to link xml view id to corresponding java objects
     */
    private void linkViewsId(View view) {
        mRecyclerViewFollower = (RecyclerView) view.findViewById(R.id.recyclerview_follower);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // The scroll listener reads this same layout manager for the first visible position and
        // the item count.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewFollower.setLayoutManager(mLinearLayoutManager);

        mRecyclerViewFollower.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0));
        //pagination
        mRecyclerViewFollower.addOnScrollListener(new RecyclerScrollListener());
    }

    //this method sends request to api to fetch followers list
    public void requestFollowerList(boolean isPagination) {
        // isPagination false means a fresh load: the loader shows its dialog and a success
        // replaces the list. True means a scroll-triggered page that appends rows and relies on
        // the inline progress bar instead.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fansOrFavourites.name());
        paramMap.put("userId",mUserId);
        // The same action serves both lists; true selects followers rather than followed users.
        paramMap.put("isFollower", String.valueOf(true));
        paramMap.put("nextCursor", mNextCursor);
        Request request = new Request(ApiDetails.ACTION_NAME.fansOrFavourites);
        request.setDialogMessage(getString(R.string.progress_dialog_message));
        request.setParamMap(paramMap);
        request.setShowDialog(!isPagination);
        request.setUrl("https://api.app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new FollowerParser());
        // The return value is treated as connectivity, and false leads to the no-internet branch
        // below. The response handler is attached only after this call returns.
        final boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                // Status 1 counts as success. Any other status, or a success carrying a different
                // model type, shows the server message and releases mIsDownloading so scrolling
                // can retry.
                if (model.getStatus() == 1) {
                    if (model instanceof com.fenvarix.model.FollowerList) {
                        if (!isPagination) {
                            // Dropping the adapter on a fresh load makes setDataInView build a new
                            // one and scroll to the top, instead of notifying an adapter about
                            // replaced rows.
                            mFollowerAdapter = null;
                            mFollowerList.clear();
                        }
                        hasFollowerDataLoaded = true;
                        FollowerList followerList = (FollowerList) model;
                        List<Follower> list = ((FollowerList) model).getFollowers();
                        // hasData reflects the accumulated list, not only this response's page.
                        setDataInView(followerList);
                        hasData = !mFollowerList.isEmpty();
                        noDataUi(hasData);
                    } else {
                        showMessage(model.getMessage());
                        mIsDownloading = false;
                    }
                } else {
                    showMessage(model.getMessage());
                    mIsDownloading = false;
                }
            }
        });
        if (!hasConnectivity) {
            mProgressBar.setVisibility(View.GONE);
            // Clearing the flag here keeps the scroll listener able to retry after a request made
            // without connectivity.
            mIsDownloading = false;
            showMessage(getString(R.string.no_internet));
        }
    }

    /**
     * this method sets response in view
     */
    private void setDataInView(FollowerList followerList) {
        // If the field is unset, the list is looked up again in mView.
        if (mRecyclerViewFollower == null) {
            mRecyclerViewFollower = (RecyclerView) mView.findViewById(R.id.recyclerview_follower);
        }
        mRecyclerViewFollower.setVisibility(View.VISIBLE);
        // An empty page adds no rows but still updates the cursor below.
        if (!followerList.getFollowers().isEmpty()) {
            mFollowerList.addAll(followerList.getFollowers());
            Logger.d("Count", "FollowerLIstCount:" + mFollowerList.size());
        }
        mNextCursor = followerList.getNextCursor();
        // Example: a cursor of "c2" gives true, and the next scroll to the end sends
        // nextCursor=c2. A null or "" cursor gives false, and paging stops until the next
        // successful response brings a non-empty cursor.
        mHasMoreFollowers = (followerList.getNextCursor() != null) && (!followerList.getNextCursor().isEmpty());

        // With no adapter (first load or fresh reload), createAdapter builds one; otherwise the
        // existing adapter is told about the appended rows.
        if (mFollowerAdapter == null) {
            createAdapter();
        } else {
            mFollowerAdapter.notifyDataSetChanged();
        }
        mIsDownloading = false;
    }

    /**
     * This method creates Follower adapter
     */
    private void createAdapter() {
        // With no rows, no adapter is set, and noDataUi then shows the empty message. The next
        // successful response that has rows builds the adapter.
        if (mFollowerList != null && !mFollowerList.isEmpty()) {
            mFollowerAdapter = new FollowerAdapter(getActivity(), mFollowerList,getParentFragment());
            mRecyclerViewFollower.setAdapter(mFollowerAdapter);
            mRecyclerViewFollower.scrollToPosition(0);
        }
    }

    /**
     * shows the list, or a message if no data is found
     */
    private void noDataUi(boolean hasData) {
        // hasData true shows the list and hides the empty message; false does the reverse.
        mRecyclerViewFollower.setVisibility(hasData ? View.VISIBLE : View.GONE);
        Utility utility = new Utility(getActivity());
        String myUserId = SharedPreference.getString(getActivity(), "userId");
        // Comparing the signed-in user id stored in preferences with mUserId picks the wording.
        // One's own profile gets a fixed message; another profile gets one with mFameName
        // formatted in.
        if (myUserId.equals(mUserId)) {
            utility.hasNoDataUiUpdate(mView, "", getString(R.string.no_followers_message),
                    hasData ? View.GONE : View.VISIBLE);
        } else {
            String message = String.format(getString(R.string.other_profile_no_follower_message), mFameName);
            utility.hasNoDataUiUpdate(mView,"", message, hasData ? View.GONE : View.VISIBLE);
            Logger.i("message",message);
        }

    }

    /**
     * shows message
     */
    private void showMessage(String message) {
        Utility utility = new Utility(getActivity());
        utility.showToastMessage(message);
    }


    /**
     * Loads the next page when the last row comes into view, and hides or shows the host's tab
     * layout through the HidingScrollListener callbacks.
     */
    private class RecyclerScrollListener extends HidingScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mRecyclerViewFollower.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // The end is reached when the first visible index plus the number of attached rows
            // equals the item count, e.g. 15 + 5 == 20. With no rows findFirstVisibleItemPosition
            // gives -1, so -1 + 0 != 0 and nothing is requested.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (!mIsDownloading && mHasMoreFollowers) {
                    // Setting the flag before the call keeps further scroll events during the
                    // request from starting duplicates.
                    mIsDownloading = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                    requestFollowerList(true);
                }
            }
        }


        @Override
        public void onHide() {
            // Only a HomeActivity host has a tab layout to hide; with any other host the event is
            // ignored.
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
     * Any broadcast matching the filter reloads from the first page, whatever extras the intent
     * carries.
     */
    private BroadcastReceiver followingBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNextCursor = "";
            requestFollowerList(false);
        }
    };

}
