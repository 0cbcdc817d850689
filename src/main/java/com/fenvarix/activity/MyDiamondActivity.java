/*
 * Loads the user's diamond count from the purchase service and shows it. When the user has
 * purchased, it also shows a month-by-month pager of coin accounts. onCreate binds views, sends
 * analytics and requests /coin/count, and the response flows through viewSelector, setData and
 * setViewPager into the views. Buying diamonds opens the coin shop for a result, and a successful
 * return reloads the same data. A separate /report request shows the server's message in a plain
 * dialog, and a failed load shows an error dialog whose OK button closes the activity.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.ViewPagerMonthlyAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.fragment.MyDiamondsInfoFragement;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.MyDiamondModel;
import com.fenvarix.model.Request;
import com.fenvarix.model.UserMonthlyCoinAccountModel;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.MyDiamondsParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

/**
 * Activity class to show the user's diamond balance and monthly diamond accounts
 */
public class MyDiamondActivity extends BaseActionBarActivity {

    private Activity mActivity = this;
    private ProgressBar mProgressBar;
    private Utility mUtility;
    private RelativeLayout mRelativeLayoutMyDiamond;
    private TextView mTextViewCoinCount;
    private TextView mTextViewCurrentBalance;
    private TextView mTextViewBuyDiamonds;
    private TextView mTextViewPurchasedReport;
    /**
     * Index into the monthly account list of the page to open first; it starts at 0 and keeps its
     * previous value when no month in a new response is flagged current.
     */
    private int mCurrentMonth;

    /**
     * After a successful load exactly one of these two sections is visible, chosen by whether the
     * user has purchased.
     */
    private View mViewNotPurchased;
    private View mViewPurchased;
    private ViewPager mViewPager;
    private TabLayout mTabLayoutMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_diamonds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar(toolbar, getString(R.string.my_diamonds),true);
        mUtility = new Utility(mActivity);
        // initView must run before requestDiamondInfo, which shows mProgressBar straight away and
        // later fills the views found here.
        initView();
        tagScreenNames();
        requestDiamondInfo();
    }

    /**
     * Reports this screen to Adobe Analytics with channel, page name and server values taken from
     * string resources.
     */
    private void tagScreenNames(){
        HashMap<String,Object> cData = new HashMap<>();
        cData.put(getString(R.string.trackingServerVar3),getString(R.string.adobe_channel));
        cData.put(getString(R.string.trackingServerVar5),getString(R.string.adobe_mydiamond_pageName));
        cData.put(getString(R.string.trackingServerVar4),getString(R.string.adobe_mydiamond_server));
        AdobeAnalytics.trackState(mActivity,
                getString(R.string.adobe_mydiamond_local_pageName),cData);
    }

    /**
     * Click listener for the buy diamonds button and the purchase report text
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buyDiamonds:
                    callCoinShopActivity();
                    break;
                case R.id.textViewPurchaseReport:
                    resquestReport();
                    break;
            }
        }
    };

    /**
     * Opens the coin shop with request code 112; onActivityResult matches the same code to reload
     * the balance after a purchase.
     */
    private void callCoinShopActivity(){
        Intent intent = new Intent(mActivity,CoinsShopActivity.class);
        startActivityForResult(intent,112);
    }

    /**
     * Requests the purchase report from PURCHASE_BASE_URL + /report, parsed by MessageParser, and
     * shows the server's message in a dialog for status 0 or 1. Any other status only hides the
     * progress bar, and if requestToServer returns false a no-connection toast is shown instead.
     */
    private void resquestReport() {
        final Request request = new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(mActivity, "PURCHASE_BASE_URL") + "/report");
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                switch (model.getStatus()) {
                    case 0:
                        customDialog(mActivity, model.getMessage());
                        break;
                    case 1:
                        customDialog(mActivity, model.getMessage());
                }
            }
        });
        boolean request1 = loaderCallback.requestToServer(request);
        if (!request1) {
            mUtility.showToastMessage(getString(R.string.unable_to_connect_internet));
        }
    }

    /**
     * Builds an untitled dialog from dialog_diamond_report and puts the message into its text
     * view; the activity argument supplies the dialog's context.
     */
    private void customDialog(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_diamond_report);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        textViewMessage.setText(message);
        dialog.show();
    }


    /*
    * Initialising view mapped with xml
    * */
    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRelativeLayoutMyDiamond = (RelativeLayout) findViewById(R.id.RelativeLayoutMyDiamond);
        mTextViewCurrentBalance = (TextView) findViewById(R.id.textViewCurrentBalance);
        mTextViewCoinCount = (TextView) findViewById(R.id.textViewCoinCount);
        mViewNotPurchased = findViewById(R.id.viewNotPurchseDiamond);
        mTextViewPurchasedReport = (TextView) findViewById(R.id.textViewPurchaseReport);
        mViewPurchased = findViewById(R.id.viewPurchsedDiamond);
        mTabLayoutMonth = (TabLayout) findViewById(R.id.tabMonth);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTextViewBuyDiamonds = (TextView) findViewById(R.id.buyDiamonds);


        // Both clickable views share one listener, which dispatches on the view id.
        mTextViewBuyDiamonds.setOnClickListener(mOnClickListener);
        mTextViewPurchasedReport.setOnClickListener(mOnClickListener);
        // Tapping a tab moves the pager to the same position, while setupWithViewPager in
        // setViewPager links the pager back to the tabs.
        mTabLayoutMonth.setOnTabSelectedListener(tabSelectedListener);
    }


    /**
     * tabSelected listener method to set view pager item in the selected tab
     */
    TabLayout.OnTabSelectedListener tabSelectedListener= new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Fetches the diamond summary from PURCHASE_BASE_URL + /coin/count, parsed by
     * MyDiamondsParser. The progress bar is shown first and hidden on every outcome. Status 1 with
     * a MyDiamondModel reveals and fills the main layout, and any other status shows an error
     * dialog that finishes the activity once confirmed. If requestToServer returns false, a
     * no-connection toast appears. onActivityResult calls this again after a purchase.
     */
    private void requestDiamondInfo() {
        mProgressBar.setVisibility(View.VISIBLE);
        final Request request = new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setShowDialog(false);
        request.setUrl(SharedPreference.getString(mActivity, "PURCHASE_BASE_URL") + "/coin/count");
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MyDiamondsParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                int status = model.getStatus();
                if (status == 1) {
                    // A status-1 response of any other model type leaves the main layout hidden,
                    // with the progress bar gone.
                    if (model instanceof MyDiamondModel) {
                        mRelativeLayoutMyDiamond.setVisibility(View.VISIBLE);
                        MyDiamondModel myDiamondModel = (MyDiamondModel) model;
                        viewSelector(myDiamondModel);
                    }
                } else {
                    showErrorDialog(model.getMessage(), getResources().getString(R.string.ok), true);
                }
            }
        });
        boolean requestSuccess = loaderCallback.requestToServer(request);
        if (!requestSuccess) {
            mProgressBar.setVisibility(View.GONE);
            mUtility.showToastMessage(getString(R.string.unable_to_connect_internet));
        }
    }

    /**
     * Shows one section and hides the other. Both branches set both views, so the sections stay
     * mutually exclusive even when a reload flips the purchased flag.
     */
    private void viewSelector(MyDiamondModel myDiamondModel) {
        if (myDiamondModel.isPurchased()) {
            mViewPurchased.setVisibility(View.VISIBLE);
            mViewNotPurchased.setVisibility(View.GONE);
        } else {
            mViewNotPurchased.setVisibility(View.VISIBLE);
            mViewPurchased.setVisibility(View.GONE);
        }
        setData(myDiamondModel);
    }

    /**
     * The month pager is built only for purchased users, but the coin count is set in both cases.
     * getTotalCoin must be a decimal integer string, because Long.parseLong throws
     * NumberFormatException on null or non-numeric text.
     */
    private void setData(MyDiamondModel myDiamondModel) {
        if (myDiamondModel.isPurchased()) {
            setViewPager(myDiamondModel);
        }
        mTextViewCoinCount.setText(Utility.numberFormatterFloorInK(Long.parseLong(myDiamondModel.getTotalCoin())));
    }


    /**
     * Method to set monthly fragments in the view pager and tab are set with month name
     * the current month is by default opened.
     *
     * @param myDiamondModel
     */
    private void setViewPager(MyDiamondModel myDiamondModel) {
        // A new adapter is built on every load, so a reload after a purchase replaces the earlier
        // pages rather than appending to them.
        ViewPagerMonthlyAdapter viewPagerMonthlyAdapter = new ViewPagerMonthlyAdapter(getSupportFragmentManager());
        int monthListCount = myDiamondModel.getUserMonthlyCoinAccountList().size();

        for (int i = 0; i < monthListCount; i++) {
            UserMonthlyCoinAccountModel userMonthlyCoinModel = myDiamondModel.getUserMonthlyCoinAccountList().get(i);
            viewPagerMonthlyAdapter.addFrag(new MyDiamondsInfoFragement(), userMonthlyCoinModel);
            // If several months are flagged current, the last one wins. For example, with three
            // accounts and only index 1 flagged, page 1 opens.
            if (userMonthlyCoinModel.isCurrentMonth()) {
                mCurrentMonth = i;
            }
        }
        mViewPager.setAdapter(viewPagerMonthlyAdapter);
        // Links the tabs to the pager so that each adapter page gets a tab titled by the adapter.
        mTabLayoutMonth.setupWithViewPager(mViewPager);
        selectPage(mCurrentMonth);
    }

    /*
    * To set the current selected tab and view pager item by default
    *
    * */
    void selectPage(int mCurrentMonth) {
        // The parameter shadows the field of the same name. setScrollPosition moves the tab
        // indicator without a tab click, and setCurrentItem switches the page, so both calls are
        // needed.
        mTabLayoutMonth.setScrollPosition(mCurrentMonth, 0f, true);
        mViewPager.setCurrentItem(mCurrentMonth);
    }


    /**
     * Shows a single-button CustomDialogFragment with msg as its message, title as its title and
     * the button labelled with g_ok. Posting through a Handler defers the show to a later pass of
     * this thread's message loop, so it does not run inside the network callback.
     */
    private void showErrorDialog(final String msg, final String title, final boolean finishActivity) {
        final CustomDialogFragment.ButtonClickListener dialogOkClickListener = new CustomDialogFragment.ButtonClickListener() {
            @Override
            public void positiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                // requestDiamondInfo passes true here, so a failed load closes the screen once the
                // user confirms.
                if (finishActivity) {
                    mActivity.finish();
                }
            }
        };
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle labelBundle = new Bundle();
                labelBundle.putString("labelPositive", getString(R.string.g_ok));
                CustomDialogFragment customDialogFragment =
                        CustomDialogFragment.getInstance(mActivity, title, msg, CustomDialogFragment.ACTION_TYPE.POSITIVE, dialogOkClickListener, labelBundle, false);
                customDialogFragment.show(getFragmentManager(), "dialog");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the coin shop launched with code 112 triggers a reload; a
        // cancelled shop leaves the shown balance unchanged.
        if(requestCode == 112 && resultCode == RESULT_OK) {
            requestDiamondInfo();
        }
    }
}
