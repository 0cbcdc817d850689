/*
 * Shows the users that one user follows as a paged list inside a view pager page. Becoming
 * visible, or a local "followingstatus" broadcast, resets the cursor and requests the first page.
 * Reaching the last row while scrolling requests the next page, using the cursor from the previous
 * response. Each response appends to mFollowingList, stores the cursor and the has-more flag, then
 * builds or refreshes the adapter and switches between the list and an empty message.
 * mIsDownloading is shared by the scroll listener and all response paths, so the listener starts
 * no new page while one is pending.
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
import com.fenvarix.adapter.FollowingAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Following;
import com.fenvarix.model.FollowingList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowingParser;
import com.fenvarix.uicomponent.DividerItemDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowingFragment extends Fragment {

    private String mFameName;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerViewFollowing;
    private FollowingAdapter mFollowingAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set true after any successful list response; it is public and is not reset inside this
     * class.
     */
    public boolean hasFollowingDataLoaded = false;
    /**
     * Rows gathered across pages: cleared on a successful fresh load and added to on each
     * successful response.
     */
    private List<Following> mFollowingList;
    /**
     * Turns false when a response has a null or empty cursor, which stops further page requests
     * from scrolling.
     */
    private boolean mHasMoreFollowing = true;
    private boolean mIsDownloading = false;
    /**
     * An empty string requests the first page; otherwise this keeps the cursor returned by the
     * last response.
     */
    private String mNextCursor = "";
    private boolean hasData = false;
    private String mUserId;
    private View mView;


    public FollowingFragment() {
        mFollowingList = new ArrayList<>();
    }

    // returns following fragment
    public static FollowingFragment getInstance(Bundle bundle) {
        // These fields are not kept if the system recreates the fragment. onCreateView reads them
        // again from the arguments.
        FollowingFragment followingFragment = new FollowingFragment();
        followingFragment.mFameName = bundle.getString("fameName");
        followingFragment.mUserId = bundle.getString("userId");
        followingFragment.setArguments(bundle);

        return followingFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop using the same receiver, so follow-state broadcasts
        // reload the list only while the fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followingBroadcastReciever,
                new IntentFilter("followingstatus"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followingBroadcastReciever);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_recent_beam, container, false);
        if (getArguments() != null) {
            mFameName = getArguments().getString("fameName");
            mUserId = getArguments().getString("userId");
        }
        // The response handler uses mProgressBar and the recycler view, so they must be bound
        // before any request completes.
        linkViewsId(mView);

        return mView;
    }

    //this fragment is set as visible on viewpager swiping
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Resetting the cursor fetches the first page. Passing false makes a success replace
            // earlier rows and lets the loader show its dialog.
            mNextCursor = "";
            requestFollowingList(false);

            //analytics
            HashMap<String, Object> cData = new HashMap<>();
            cData.put(getString(R.string.page_name), getString(R.string.following_page));
            cData.put(getString(R.string.prop_3), getString(R.string.following));
            AdobeAnalytics.trackState(getActivity(), getString(R.string.following_state), cData);
        }
    }


    /**
     * method to link xml view id to corresponding java objects
     */
    private void linkViewsId(View view) {
        mRecyclerViewFollowing = (RecyclerView) view.findViewById(R.id.recyclerview_following);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        // The scroll listener reads this layout manager to find the first visible position and the
        // total item count.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewFollowing.setLayoutManager(mLinearLayoutManager);

        mRecyclerViewFollowing.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0));
        //pagination
        mRecyclerViewFollowing.addOnScrollListener(new RecyclerScrollListener());

    }

    //this method sends request to api to fetch following list
    public void requestFollowingList(boolean isPagination) {
        // isPagination false is a fresh load with the loader's dialog, replacing the list on
        // success. True is a scroll-triggered page that appends and uses the inline progress bar.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fansOrFavourites.name());
        paramMap.put("userId",mUserId);
        // false here asks the same endpoint for the users this user follows rather than their
        // followers.
        paramMap.put("isFollower", String.valueOf(false));
        paramMap.put("nextCursor", mNextCursor);
        Request request = new Request(ApiDetails.ACTION_NAME.createBeam);
        request.setDialogMessage(getString(R.string.progress_dialog_message));
        request.setParamMap(paramMap);
        request.setShowDialog(!isPagination);
        request.setUrl("https://api.app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new FollowingParser());
        // The result is used as a connectivity flag and drives the no-internet branch below. The
        // response handler is set only after this call.
        final boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                // Only status 1 with a FollowingList model updates the list. Every other outcome
                // shows the server message and frees mIsDownloading so a later scroll can retry.
                if (model.getStatus() == 1) {
                    if (model instanceof com.fenvarix.model.FollowingList) {
                        if (!isPagination) {
                            // On a fresh load the adapter is dropped so setDataInView creates a
                            // new one and scrolls to the top.
                            mFollowingAdapter = null;
                            mFollowingList.clear();
                        }
                        hasFollowingDataLoaded = true;
                        FollowingList followingList = (FollowingList) model;
                        List<Following> list = ((FollowingList) model).getFollowings();
                        // hasData is based on mFollowingList as a whole, not on this page alone.
                        setDataInView(followingList);
                        hasData = !mFollowingList.isEmpty();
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
            // Without this reset the scroll listener would keep treating a request as pending and
            // never ask for another page.
            mIsDownloading = false;
            showMessage(getString(R.string.no_internet));
        }
    }


    /**
     * this method sets response in view
     */
    private void setDataInView(FollowingList followingList) {
        mRecyclerViewFollowing.setVisibility(View.VISIBLE);
        // An empty page leaves the rows unchanged, but the cursor below is still replaced.
        if (!followingList.getFollowings().isEmpty()) {
            mFollowingList.addAll(followingList.getFollowings());
            Logger.d("Count","mFollowingList:" + mFollowingList.size());
        }
        mNextCursor = followingList.getNextCursor();
        // Example: the cursor "k9" gives true, and the next page request sends nextCursor=k9. A
        // null or "" cursor gives false and ends paging until a later success brings a non-empty
        // cursor.
        mHasMoreFollowing = (followingList.getNextCursor() != null) && (!followingList.getNextCursor().isEmpty());

        // A null adapter means a first load or a fresh reload, so one is built; otherwise the
        // existing adapter is notified of the new rows.
        if (mFollowingAdapter == null) {
            createAdapter();
        } else {
            mFollowingAdapter.notifyDataSetChanged();
        }
        mIsDownloading = false;
    }


    /**
     * This method creates following adapter
     */
    private void createAdapter() {
        // No adapter is attached while the list is empty. noDataUi then shows the empty message,
        // and a later success with rows builds the adapter.
        if (mFollowingList != null && !mFollowingList.isEmpty()) {
            mFollowingAdapter = new FollowingAdapter(getActivity(), mFollowingList,getParentFragment());
            mRecyclerViewFollowing.setAdapter(mFollowingAdapter);
            mRecyclerViewFollowing.scrollToPosition(0);
        }
    }

    /**
     * shows the list, or a message if no data is found
     */
    private void noDataUi(boolean hasData) {
        // Visible list and hidden message when hasData is true; the reverse when it is false.
        mRecyclerViewFollowing.setVisibility(hasData ? View.VISIBLE : View.GONE);
        Utility utility = new Utility(getActivity());
        String myUserId = SharedPreference.getString(getActivity(), "userId");
        // The signed-in user id from preferences is compared with mUserId. One's own profile gets
        // a fixed message; another user's profile gets a message with mFameName formatted in.
        if (myUserId.equals(mUserId)) {
            utility.hasNoDataUiUpdate(mView, "", getString(R.string.no_following_message),
                    hasData ? View.GONE : View.VISIBLE);
        } else {
            String message = String.format(getString(R.string.other_profile_no_following_message), mFameName);
            utility.hasNoDataUiUpdate(mView, "", message, hasData ? View.GONE : View.VISIBLE);
            Logger.i("message", message);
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
     * Requests the next page when the final row becomes visible, and forwards hide and show events
     * to the host's tab layout.
     */
    private class RecyclerScrollListener extends HidingScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mRecyclerViewFollowing.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // True at the end of the list, e.g. first visible 25 plus 5 attached rows equals 30
            // items. An empty list gives -1 + 0 versus 0, so no request is made.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                if (!mIsDownloading && mHasMoreFollowing) {
                    // The flag is raised before the request so scroll events arriving meanwhile do
                    // not start another one.
                    mIsDownloading = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                    requestFollowingList(true);
                }
            }
        }


        @Override
        public void onHide() {
            // Only a HomeActivity host has a tab layout; any other host makes this a no-op.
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
     * Each matching broadcast triggers a full reload from the first page, regardless of the
     * intent's contents.
     */
    private BroadcastReceiver followingBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNextCursor = "";
            requestFollowingList(false);
        }
    };
}
