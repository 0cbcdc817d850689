/*
 * Shows one month's shared-diamond transactions as a paged list fetched from a server, with a date
 * and a total diamond count above it. onCreate reads month, year and coin count from the intent,
 * binds views in initView, records a screen view and requests the first page. Each response
 * appends its entries to diamondShareList, stores the next cursor and calls setData. setData shows
 * either the header and the list or a no-data message. The scroll listener asks for another page
 * when the last row is visible; mIsDownloading and mHasMoreData, set by both the listener and the
 * callback, hold back duplicate or surplus requests.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.DiamondSharedAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.HidingScrollListener;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.DiamondSharedBeamModel;
import com.fenvarix.model.DiamondSharedModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.DiamondSharedParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class DiamondSharedActivity extends BaseActionBarActivity {
    /**
     * Used as the Context by the anonymous callbacks and the inner scroll listener.
     */
    private Activity mActivity=this;
    private RecyclerView mRecyclerViewDiamondShare;
    private DiamondSharedAdapter mDiamondSharedAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mNextCursor is sent empty on the first request and then replaced from each response; the
     * month, year and coin total stay fixed for the activity's life.
     */
    private String mMonthData,mYearData,mNextCursor="",mtotalCoin;
    /**
     * Accumulates every loaded page; setData and the adapter both read this one list.
     */
    private ArrayList<DiamondSharedModel> diamondShareList;
    private TextView mTextViewDate,mTextViewTotalDiamond,mTextViewNoData;
    private LinearLayout mLinearLayoutDiamondShared;
    private ProgressBar mProgressBar;
    private Utility mUtility;
    private ProgressBar mProgressBarLoadItems;
    /**
     * mIsDownloading stops the scroll listener from firing another request while one is pending;
     * mHasMoreData goes false when a response carries an empty cursor.
     */
    private boolean mIsDownloading = false,mHasMoreData=true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null) {
            mMonthData = getIntent().getStringExtra("extraMonth");
            mYearData=getIntent().getStringExtra("extraYear");
            // getStringExtra yields null for a missing key, and these values are sent unchanged in
            // each request.
            mtotalCoin=getIntent().getStringExtra("coinCount");
        }
        setContentView(R.layout.diamond_shared_main_activity);
        diamondShareList=new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, getString(R.string.transaction_diamond_shared), true);
        setSupportActionBar(toolbar);
        mUtility=new Utility(mActivity);
        initView();
        tagScreenNameAdobe();
        requestDiamondSharedList();

    }

    /**
     * Records one Adobe analytics state for this screen, using string resources for both keys and
     * values.
     */
    private void tagScreenNameAdobe(){
        HashMap<String,Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.act_sitesection), getString(R.string.pgn_trns_diamond_shared));
        cData.put(getString(R.string.act_sitename), getString(R.string.pgn_diamond_shared));
        cData.put(getString(R.string.act_pagename),getString(R.string.pgn_trns_diamond_shared_page));
        AdobeAnalytics.trackState(mActivity, getString(R.string.pgn_trns_diamond_shared_activity), cData);
    }
    private void initView(){
        mProgressBar=(ProgressBar)findViewById(R.id.progress_bar);
        mLinearLayoutDiamondShared=(LinearLayout)findViewById(R.id.linear_layout_diamond_shared);
        mRecyclerViewDiamondShare=(RecyclerView)findViewById(R.id.recycler_view_diamond_share);
        mTextViewDate=(TextView)findViewById(R.id.text_view_date);
        mTextViewTotalDiamond=(TextView)findViewById(R.id.text_view_total_diamond_count);
        mTextViewNoData=(TextView)findViewById(R.id.text_view_no_data);
        mProgressBarLoadItems=(ProgressBar)findViewById(R.id.progress_bar_load_items);
        // The listener depends on mLinearLayoutManager, which is only created once a non-empty
        // page reaches setRecyclerViewData.
        mRecyclerViewDiamondShare.addOnScrollListener(new RecyclerScrollListener());

    }
    /**
     * Posts the current cursor with the month, year and coin total to the shared endpoint; the
     * callback is registered before the request is sent.
     */
    private void requestDiamondSharedList() {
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
        request.setUrl(SharedPreference.getString(mActivity, "PURCHASE_BASE_URL") + "/coin/shared");
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new DiamondSharedParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                // Both the initial and the footer spinner are hidden whatever the outcome.
                mProgressBarLoadItems.setVisibility(View.GONE);
                int status = model.getStatus();
                // status 1 means success, anything else is an error
                if (status == 1) {
                    if (model instanceof DiamondSharedBeamModel) {
                        DiamondSharedBeamModel diamondSharedBeamModel = (DiamondSharedBeamModel) model;
                        // New entries are appended, so earlier pages stay in the list.
                        diamondShareList.addAll(diamondSharedBeamModel.getmDiamondSharedList());
                        // The cursor is stored and setData is called even when this page added no
                        // entries; an empty cursor ends paging.
                        mNextCursor = diamondSharedBeamModel.getNextCursor();
                        if(!mNextCursor.equals("")){

                            mHasMoreData=true;
                        }
                        else{
                           mHasMoreData=false;
                        }

                        // The whole response model is passed so setData can read its date and
                        // total count.
                        setData(diamondSharedBeamModel);
                    }
                } else {
                    // Passing true makes OK close this activity.
                    showErrorDialog(model.getMessage(), getResources().getString(R.string.error), true);
                }
                // Reset after every response, so the next scroll to the end may fetch again.
                mIsDownloading=false;
            }
        });
        // A false return means no connectivity. Resetting the flag and spinners here lets a later
        // scroll retry, and a toast tells the user.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        if (!hasConnectivity) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBarLoadItems.setVisibility(View.GONE);
            mIsDownloading=false;
            mUtility.showToastMessage(getString(R.string.no_internet));
        }

    }
    /**
     * Decides by the accumulated list. Once any entries exist, each later page refreshes the list
     * and overwrites the date and total with the newest response's values. An empty first page
     * shows the no-data message with the month appended.
     */
    private void setData(DiamondSharedBeamModel diamondSharedBeamModel){
        if(diamondShareList.size()>0){
            mLinearLayoutDiamondShared.setVisibility(View.VISIBLE);
            setRecyclerViewData();
            mTextViewDate.setText(diamondSharedBeamModel.getDate());
            mTextViewTotalDiamond.setText(diamondSharedBeamModel.getTotalDiamondCount());
        }
        else{
            mTextViewNoData.setVisibility(View.VISIBLE);
            mTextViewNoData.setText(getString(R.string.bean_share_no_data)+mMonthData);
        }
    }
    /**
     * Builds the layout manager and adapter over diamondShareList on the first call and only
     * notifies the adapter afterwards.
     */
    private void setRecyclerViewData(){
        if(mDiamondSharedAdapter==null) {
            mDiamondSharedAdapter = new DiamondSharedAdapter(mActivity, diamondShareList);
            mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            mRecyclerViewDiamondShare.setLayoutManager(mLinearLayoutManager);
            mRecyclerViewDiamondShare.setAdapter(mDiamondSharedAdapter);
        }else {
            mDiamondSharedAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Shows an OK-only dialog; finishActivity chooses whether OK also ends the activity.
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
        // A Handler built without arguments binds to the current thread's Looper, so showing the
        // fragment waits until the present callback has returned.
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
            int visibleItemCount = mRecyclerViewDiamondShare.getChildCount();
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // Example: with first visible position 5 and 10 child views, a total of 15 items means
            // the last row is showing. A request then goes out if none is pending and more data
            // exists.
            if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsDownloading&&mHasMoreData) {
                // Raised before the request so repeated scroll events while it runs do not start
                // another.
                mIsDownloading = true;
                mProgressBarLoadItems.setVisibility(View.VISIBLE);
                requestDiamondSharedList();
            }
        }
        /**
         * The hide and show hooks of HidingScrollListener are left empty.
         */
        @Override
        public void onHide() {
        }

        @Override
        public void onShow() {
        }
    }
}
