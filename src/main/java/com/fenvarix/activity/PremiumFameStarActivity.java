/*
 * Lists the user's redeemable amount followed by pending and paid monthly earnings in a
 * RecyclerView with sticky headers. onCreate reads the amount and currency symbol from the
 * launching intent, seeds the list with a PayoutDetails entry and requests monthly earnings from
 * GIFT_BASE_URL using the stored currency code. The response is flattened into
 * mMonthlyEarningList, which mixes PayoutDetails, MonthlyEarning, ShowMore and no-record
 * placeholder objects for PayoutEarningAdapter to render. A ShowMore row shortens long pending
 * lists, and tapping it rebuilds the list in full.
 */
package com.fenvarix.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.adapter.PayoutEarningAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.MonthlyEarning;
import com.fenvarix.model.MyEarning;
import com.fenvarix.model.PayoutDetails;
import com.fenvarix.model.Request;
import com.fenvarix.model.ShowMore;
import com.fenvarix.parser.MyEarningParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PremiumFameStarActivity extends BaseActionBarActivity {
    private String mAmount;
    private String mCurrencySymbol;
    private String mCurrencyCode;
    private PayoutEarningAdapter mPayoutEarningAdapter;
    private RecyclerView mRecyclerViewPremiumFameStar;
    private LinearLayoutManager mlayoutManager;
    /**
     * Rows of mixed types in display order; the PayoutDetails entry comes first, added in onCreate
     * and again each time the list is rebuilt.
     */
    private List<Object> mMonthlyEarningList = new ArrayList<>();
    /**
     * Last successful earnings response, kept so that a ShowMore tap can re-add the paid payouts.
     */
    private MyEarning mMyEarning;
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_fame_star);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.premium_fame_star, true);
        // getStringExtra returns null for a missing extra, so the header entry then carries null
        // amount and currency.
        mAmount = getIntent().getStringExtra("RedeemableAmount");
        mCurrencySymbol = getIntent().getStringExtra("currencySymbol");
        linkViewsId();
        // Added before any server data, so the header row stays at position 0.
        addPayoutDetails();
        // Must be read before requestGiftReceived, which sends it as the currency query parameter.
        mCurrencyCode = SharedPreference.getString(mActivity,"currencyCode");

        requestGiftReceived(false);
        tagAdobePageNames();
    }

    /**
     * Tags this screen in Adobe Analytics; the page-name value is the fame_star format filled with
     * the stored fameName.
     */
    private void tagAdobePageNames(){
        HashMap<String,Object> cData = new HashMap<>();
        cData.put(getString(R.string.trackingServerVar3),getString(R.string.adobe_premium_fame_star));
        cData.put(getString(R.string.trackingServerVar4),getString(R.string.adobe_premium_fame_star));
        cData.put(getString(R.string.trackingServerVar5),String.format(getString(R.string.fame_star),SharedPreference.getString(mActivity,"fameName")));
        AdobeAnalytics.trackState(mActivity,
                getString(R.string.adobe_premium_fame_star_local_pageName),cData);
    }


    //adding payout details to list
    private void addPayoutDetails() {
        PayoutDetails payoutDetails = new PayoutDetails();
        payoutDetails.setAmount(mAmount);
        payoutDetails.setCurrency(mCurrencySymbol);
        mMonthlyEarningList.add(payoutDetails);
    }

    /**
     * Connect views with their ids
     */
    private void linkViewsId() {
        mRecyclerViewPremiumFameStar = (RecyclerView) findViewById(R.id.recyclerViewPremiumFameStar);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBarPremiumFameStar);
        mlayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerViewPremiumFameStar.setLayoutManager(mlayoutManager);
    }


    /**
     * Request for monthly earnings
     */
    private void requestGiftReceived(boolean showDialog) {
        // Sends a GET to GIFT_BASE_URL + /monthly/earning with the currency code, parsed by
        // MyEarningParser; showDialog is passed through to the request, and onCreate passes false.
        mProgressBar.setVisibility(View.VISIBLE);
        final Request request = new Request(ApiDetails.ACTION_NAME.received);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(mActivity, "GIFT_BASE_URL") + "/monthly/earning");
        request.setShowDialog(showDialog);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("currency", mCurrencyCode);
        request.setParamMap(paramMap);
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MyEarningParser());
        boolean requestSuccess = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                if (model.getStatus() == 1) {
                    if (model instanceof MyEarning) {
                        mMyEarning = (MyEarning) model;
                        // The symbol is resolved in two steps. mCurrencySymbol briefly holds the
                        // response's currency so setCurrency can test it, then it is replaced by
                        // the symbol that setCurrency stored in preferences.
                        mCurrencySymbol = mMyEarning.getCurrency();
                        setCurrency();
                        mCurrencySymbol = SharedPreference.getString(mActivity, "currencySymbol");
                        List<MonthlyEarning> pendingEarningList = mMyEarning.getPendingPayout();
                        List<MonthlyEarning> paidEarningList = mMyEarning.getPaidPayout();

                        if (pendingEarningList != null && pendingEarningList.size() > 0) {
                            // Pending payouts are shortened only when there are more than three of
                            // them and the paid list is non-empty. For example, five pending and
                            // two paid give the header, pending 0 to 2, one ShowMore row holding
                            // pending 3 and the whole pending list, then both paid rows: seven
                            // rows in all. With no paid payouts, all five pending rows are added.
                            if (pendingEarningList.size() > 3 && mMyEarning.getPaidPayout() != null && paidEarningList.size() > 0) {
                                ShowMore showMore;
                                for (int i = 0; i < pendingEarningList.size(); i++) {
                                    // Index 3 is the first hidden entry. The loop stops right
                                    // after adding the ShowMore row, so later entries appear only
                                    // after expansion.
                                    if (i > 2) {
                                        showMore = new ShowMore();
                                        showMore.add(pendingEarningList.get(i));
                                        showMore.setEarningList(pendingEarningList);
                                        mMonthlyEarningList.add(showMore);
                                        break;
                                    }
                                    mMonthlyEarningList.add(pendingEarningList.get(i));
                                }
                            } else {
                                mMonthlyEarningList.addAll(pendingEarningList);
                            }

                        } else {
                            // A null or empty pending list is shown as the response's placeholder
                            // row, relabelled with the no-records string; getNoPendingPayout must
                            // be non-null here.
                            mMyEarning.getNoPendingPayout().setMessage(getString(R.string.no_records_found));
                            mMonthlyEarningList.add(mMyEarning.getNoPendingPayout());
                        }
                        if (paidEarningList != null && paidEarningList.size() > 0) {
                            mMonthlyEarningList.addAll(paidEarningList);
                        } else {
                            mMyEarning.getNoPaidPayout().setMessage(getString(R.string.no_records_found));
                            mMonthlyEarningList.add(mMyEarning.getNoPaidPayout());
                        }
                        setDataInRecyclerView();
                    }
                } else {
                    showMessage(model.getMessage());
                }
            }
        });
        // A false return means nothing was sent, so the progress bar is hidden here and a
        // no-connection toast is shown.
        if (!requestSuccess) {
            mProgressBar.setVisibility(View.GONE);
            showMessage(getString(R.string.unable_to_connect_internet));
        }
    }

    /**
     * Stores the symbol to display: the rupee symbol resource when the currency is INR in any
     * letter case, otherwise the symbol from the response.
     */
    private void setCurrency() {
        if(mCurrencySymbol!= null && mCurrencySymbol.equalsIgnoreCase("INR")){
            SharedPreference.setString(mActivity, "currencySymbol", mActivity.getResources().getString(R.string.rupee_symbol_text));
        }else {
            SharedPreference.setString(mActivity, "currencySymbol", mMyEarning.getCurrencySymbol());
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }


    /**
     * The first call builds the adapter, attaches the sticky-header decoration and loads every
     * row. Later calls only notify an insertion at the end of the adapter's current items.
     */
    private void setDataInRecyclerView() {
        if (mMonthlyEarningList.size() != 0) {
            if (mPayoutEarningAdapter == null) {
                mPayoutEarningAdapter = new PayoutEarningAdapter(mActivity, new PayoutEarningAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object item, int listSize) {
                        // Only the ShowMore row reacts to clicks; taps on other items are ignored.
                        if (item instanceof ShowMore) {
                            ShowMore showMoreItem = (ShowMore) item;
                            // Rebuilds the list without truncation: the header, the full pending
                            // list kept by the ShowMore row, then the paid payouts. The adapter's
                            // contents are then replaced with it.
                            mMonthlyEarningList.clear();
                            addPayoutDetails();
                            mMonthlyEarningList.addAll(showMoreItem.getEarningList());
                            // A ShowMore row exists only when the paid list was non-empty, so
                            // getPaidPayout holds at least one entry whenever this branch runs.
                            if (mMyEarning != null && mMyEarning.getPaidPayout().size() > 0) {
                                mMonthlyEarningList.addAll(mMyEarning.getPaidPayout());
                            }
                            mPayoutEarningAdapter.clear();
                            mPayoutEarningAdapter.addAll(mMonthlyEarningList);
                            mPayoutEarningAdapter.notifyDataSetChanged();
                        }
                    }
                });
                StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mPayoutEarningAdapter);
                mRecyclerViewPremiumFameStar.addItemDecoration(headersDecor);
                mPayoutEarningAdapter.addAll(mMonthlyEarningList);
                mRecyclerViewPremiumFameStar.setAdapter(mPayoutEarningAdapter);
                if (mMonthlyEarningList.size() == 1) {
                }
            } else {
                mPayoutEarningAdapter.notifyItemInserted(mPayoutEarningAdapter.getItemCount());
            }
        }
    }

}
