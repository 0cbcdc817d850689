/*
 * Shows one month's purchased-diamond transactions as a paged list fetched from a server. onCreate
 * reads the month, year and coin count from the intent, binds the views and scroll listener,
 * records a screen view and requests the first page. Each response appends its items to
 * mArrayListPurchased, stores the next cursor and refreshes the adapter. The scroll listener asks
 * for the following page whenever the last row is visible. The response callback and the scroll
 * listener share mIsDownloading and mHasMoreData, which hold back repeated requests and stop
 * paging after the last page.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.DiamondPurchasedAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.DiamondPurchasedInfoModel;
import com.fenvarix.model.DiamondPurchasedModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.DiamondPurchasedParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class DiamondPurchasedActivity extends BaseActionBarActivity {
    /**
     * Held so the anonymous callbacks and the inner listener can reach the activity as a Context.
     */
    private Activity mActivity=this;
    private RecyclerView mRecyclerViewPurchased;
    private ProgressBar mProgressBarLoadItems;
    /**
     * mNextCursor is sent empty on the first request, and each non-empty response replaces it. An
     * empty value from the server marks the last page.
     */
    private String mMonthData,mYearData,mNextCursor="",mtotalCoin;
    private Utility mUtility;
    private DiamondPurchasedAdapter mDiamondPurchasedAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<DiamondPurchasedInfoModel> mArrayListPurchased;
    /**
     * mIsDownloading blocks new scroll-triggered requests while one is pending; mHasMoreData turns
     * false once the server returns an empty cursor.
     */
    private boolean mIsDownloading = false,mHasMoreData=true;
    private TextView mTextViewNoData;
    private ProgressBar mProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null) {
            mMonthData = getIntent().getStringExtra("extraMonth");
            mYearData=getIntent().getStringExtra("extraYear");
            // getStringExtra gives null for a missing key; these values are sent unchanged in
            // every page request.
            mtotalCoin=getIntent().getStringExtra("coinCount");

        }
        setContentView(R.layout.diamond_purchased_activity);
        mArrayListPurchased=new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, getString(R.string.transaction_diamond_purchased), true);
        setSupportActionBar(toolbar);
        mUtility=new Utility(mActivity);
        mRecyclerViewPurchased=(RecyclerView)findViewById(R.id.recycler_view_diamond_purchased);
        mProgressBar=(ProgressBar)findViewById(R.id.progress_bar);
        mTextViewNoData=(TextView)findViewById(R.id.text_view_no_data);
        mProgressBarLoadItems=(ProgressBar)findViewById(R.id.progress_bar_load_items);
        // The listener reads mLinearLayoutManager, which setData creates only when the first
        // non-empty page arrives.
        mRecyclerViewPurchased.addOnScrollListener(new RecyclerScrollListener());
        tagScreenNameAdobe();
        requestDiamondPurchased();
    }
    /**
     * Sends one Adobe analytics state event for this screen, with section, site and page names
     * taken from string resources as both keys and values.
     */
    private void tagScreenNameAdobe(){
        HashMap<String,Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.act_sitesection), getString(R.string.pgn_trns_diamond_purchased));
        cData.put(getString(R.string.act_sitename), getString(R.string.pgn_diamond_purchased));
        cData.put(getString(R.string.act_pagename),getString(R.string.pgn_trns_diamond_purchased_page));
        AdobeAnalytics.trackState(mActivity, getString(R.string.pgn_trns_diamond_purchased_activity), cData);
    }


    /**
     * Builds a POST with the current cursor, month, year and coin total. The APICaller callback
     * receives the parsed page, appends it and resets mIsDownloading.
     */
    private void requestDiamondPurchased() {
        HashMap<String,String> paramMap=new HashMap<String,String>();
        paramMap.put("nextCursor", mNextCursor);
        paramMap.put("month",mMonthData);
        paramMap.put("year", mYearData);
        paramMap.put("totalCoins",mtotalCoin);
        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getString(R.string.plz_wait));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "PURCHASE_BASE_URL") + "/coin/purchased");
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new DiamondPurchasedParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Both spinners are hidden on every response: the full-screen one shown for the
                // first load and the footer one shown while paging.
                mProgressBar.setVisibility(View.GONE);
                mProgressBarLoadItems.setVisibility(View.GONE);
                int status = model.getStatus();
                // status 1 means success, anything else is an error
                if (status == 1) {
                    if (model instanceof DiamondPurchasedModel) {
                        DiamondPurchasedModel diamondpurchasedModel = (DiamondPurchasedModel) model;
                        // Appends rather than replaces, so the list holds every page loaded so
                        // far.
                        mArrayListPurchased.addAll(diamondpurchasedModel.getDiamondPurchasedInfoList());
                        // Checks the accumulated list, so an empty later page leaves the earlier
                        // rows on screen. Only an empty first page reaches the no-data branch.
                        if (mArrayListPurchased.size() > 0) {
                            mRecyclerViewPurchased.setVisibility(View.VISIBLE);
                            mNextCursor = diamondpurchasedModel.getNextCursor();
                            // A non-empty cursor keeps paging on; an empty one sets mHasMoreData
                            // false, so the scroll listener stops asking.
                            if(!mNextCursor.equals("")){
                                mHasMoreData=true;
                            }
                            else{
                                mHasMoreData=false;
                            }
                            setData();
                        } else {
                            mTextViewNoData.setVisibility(View.VISIBLE);
                            // The month extra is appended to the no-data message.
                            mTextViewNoData.setText(getString(R.string.transaction_no_data) + mMonthData);
                        }
                    }
                } else {
                    // Passing true means pressing OK also closes this screen.
                    showErrorDialog(model.getMessage(), getResources().getString(R.string.error), true);
                }
                // Cleared on every response, success or error, so a later scroll can trigger the
                // next page.
                mIsDownloading=false;
            }
        });
        // The return value reports connectivity. When it is false, the spinners and flag are reset
        // here so a later scroll can retry, and a toast is shown.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        if (!hasConnectivity) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBarLoadItems.setVisibility(View.GONE);
            mIsDownloading=false;
            mUtility.showToastMessage(getString(R.string.no_internet));
        }

    }
    /**
     * The first call creates the layout manager and the adapter over mArrayListPurchased; later
     * calls only notify the existing adapter that the data changed.
     */
    private void setData(){
        if(mDiamondPurchasedAdapter==null) {
            mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            mDiamondPurchasedAdapter = new DiamondPurchasedAdapter(mActivity,mArrayListPurchased);
            mRecyclerViewPurchased.setLayoutManager(mLinearLayoutManager);
            mRecyclerViewPurchased.setAdapter(mDiamondPurchasedAdapter);
        }else {
            mDiamondPurchasedAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows a dialog with a single OK button; finishActivity decides whether OK also ends the
     * activity.
     */
    private void showErrorDialog(final String msg, final String title, final boolean finishActivity) {
        final CustomDialogFragment.ButtonClickListener dialogOkClickListener = new CustomDialogFragment.ButtonClickListener() {
            @Override
            public void positiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (finishActivity) {
                    mActivity.finish();
                }
            }
        };
        // A Handler made with no arguments posts to the calling thread's Looper, so the dialog is
        // shown after the current callback returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle labelBundle = new Bundle();
                labelBundle.putString("labelPositive", getString(R.string.ok));
                CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity, title, msg, CustomDialogFragment.ACTION_TYPE.POSITIVE, dialogOkClickListener, labelBundle, false);
                customDialogFragment.show(getFragmentManager(), "dialog");
            }
        });

    }
    // Loads the next page when the list is scrolled to its end
    private class RecyclerScrollListener extends HidingScrollListener{
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = mRecyclerViewPurchased.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // Example: first visible position 12 plus 8 attached children equals 20 items, so the
            // last row is on screen and the next page is requested.
            if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsDownloading&&mHasMoreData) {
                // Set before the request so further scroll events ignore the end of the list until
                // the response clears it.
                mIsDownloading = true;
                mProgressBarLoadItems.setVisibility(View.VISIBLE);
               requestDiamondPurchased();
            }
        }
        /**
         * The hide and show hooks from HidingScrollListener are not used here.
         */
        @Override
        public void onHide() {
        }

        @Override
        public void onShow() {
        }
    }

}
