/*
 * Lists the gift coins a user has received, grouped by month, and loads further pages as the list
 * is scrolled to its end. Each request sends the currency and time-zone offset, and after the
 * first page also the lastFetchedDate cursor from the previous response; an empty cursor in a
 * response marks the last page. Responses are flattened into mListBeam, which grows across pages,
 * with months longer than three entries shortened behind a ShowMore row. The whole list is then
 * pushed to a PayoutEarningAdapter with sticky headers. mIsDownloading and mHasMoreData gate the
 * scroll listener, so no scroll-triggered request is sent while one is pending or after the last
 * page.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.PayoutEarningAdapter;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CoinsReceivedBeamDetail;
import com.fenvarix.model.Model;
import com.fenvarix.model.MonthlyBeamDetails;
import com.fenvarix.model.ReceivedGifts;
import com.fenvarix.model.Request;
import com.fenvarix.model.ShowMore;
import com.fenvarix.parser.GiftReceivedParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinReceivedActivity extends BaseActionBarActivity {

    private RecyclerView mRecyclerViewGiftReceived;
    private LinearLayoutManager mlayoutManager;
    private PayoutEarningAdapter mPayoutEarningAdapter;
    /**
     * Last parsed response; its lastFetchedDate is the cursor the scroll listener sends for the
     * next page.
     */
    private ReceivedGifts mGiftReceivedBeamList;
    private ProgressBar mProgressBar;
    /**
     * All rows shown so far, mixing CoinsReceivedBeamDetail entries and ShowMore placeholders;
     * each page appends to it and it is not reset between pages.
     */
    private List<Object> mListBeam = new ArrayList<>();
    /**
     * True while a scroll-triggered page request is pending; reset on every response and when no
     * network is available.
     */
    private boolean mIsDownloading = false;
    private boolean mHasMoreData = true;
    private LinearLayout mLinearLayoutBeamMore;
    private LinearLayout mLinearLayoutNoCoins;
    /**
     * Starts empty for the first request and is then taken from each response, so later pages send
     * back the currency the server reported.
     */
    private String mCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_received);
        linkViewsId();
        // The first page is requested with an empty cursor and a loading dialog; later pages come
        // from the scroll listener without one.
        mCurrency = "";
        requestGiftReceived("", CalenderUtility.getGMTTimeZoneOffset(), true);
    }

    /**
     * Send request to server for received Beam information
     *
     * @param lastFetchDate take this date as start date for showing list and it's the last date of record fetched from server in previous request
     * @param showDialog whether a loading dialog is shown during the request
     */
    private void requestGiftReceived(String lastFetchDate, String timeZoneOffset, boolean showDialog) {


        Request request = new Request(ApiDetails.ACTION_NAME.received);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(mActivity, "GIFT_BASE_URL") + "/received/");
        request.setShowDialog(showDialog);


        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("currency", mCurrency);
        // A null or empty cursor leaves lastFetchedDate out of the parameters, which is how the
        // first page is requested.
        if(lastFetchDate != null && !lastFetchDate.equals(""))
        paramMap.put("lastFetchedDate", lastFetchDate);
        paramMap.put("timeZoneOffset", timeZoneOffset);
        request.setParamMap(paramMap);


        LoaderCallback loaderCallback = new LoaderCallback(this, new GiftReceivedParser());
        boolean hasConnectivity = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // The progress bar is hidden for every response, whether it succeeded or not.
                mProgressBar.setVisibility(View.GONE);
                if (model.getStatus() == 1) {
                    if (model instanceof ReceivedGifts) {

                        mGiftReceivedBeamList = (ReceivedGifts) model;
                        mCurrency = mGiftReceivedBeamList.getCurrency();

                        // INR uses the app's own symbol resource; any other currency, or a null
                        // one, stores the symbol the server sent.
                        if (mCurrency != null && mCurrency.equalsIgnoreCase("INR")) {
                            SharedPreference.setString(mActivity, "currencySymbol", mActivity.getResources().getString(R.string.currency_symbol_INR));
                        }
                        else
                            SharedPreference.setString(mActivity, "currencySymbol", mGiftReceivedBeamList.getCurrencySymbol());

                        // An empty cursor means the server has no further records, which stops the
                        // scroll listener from requesting more.
                        if (mGiftReceivedBeamList.getLastFetchedDate().isEmpty())
                            mHasMoreData = false;
                        else
                            mHasMoreData = true;

                        if (mGiftReceivedBeamList.getMonthlyBeamList() != null && mGiftReceivedBeamList.getMonthlyBeamList().size() > 0) {

                            List<MonthlyBeamDetails> allBeamList = mGiftReceivedBeamList.getMonthlyBeamList();

                            for (int allBeamCount = 0; allBeamCount < allBeamList.size(); allBeamCount++) {

                                // A month with more than three entries adds only indices 0 to 2,
                                // then a ShowMore row holding the rest. For example, a month of 5
                                // entries adds 3 rows plus 1 ShowMore with 2. Months with three or
                                // fewer are added whole.
                                if (allBeamList.get(allBeamCount).getBeamList().size() > 3) {

                                    List<CoinsReceivedBeamDetail> monthWiseBeamList = allBeamList.get(allBeamCount).getBeamList();

                                    ShowMore showMore = new ShowMore();

                                    for (int monthBeamCount = 0; monthBeamCount < monthWiseBeamList.size(); monthBeamCount++) {

                                        if (monthBeamCount <= 2) {
                                            mListBeam.add(mGiftReceivedBeamList.getMonthlyBeamList().get(allBeamCount).getBeamList().get(monthBeamCount));
                                        } else {
                                            showMore.add(monthWiseBeamList.get(monthBeamCount));
                                        }

                                    }

                                    mListBeam.add(showMore);

                                } else {

                                    mListBeam.addAll(mGiftReceivedBeamList.getMonthlyBeamList().get(allBeamCount).getBeamList());

                                }
                            }
                        }

                        // Runs for every successful ReceivedGifts response, even one that adds no
                        // rows, so an empty first page shows the no-coins layout.
                        setDataInRecyclerView();
                    }
                    mIsDownloading = false;
                } else {
                    showMessage(model.getMessage());
                    mIsDownloading = false;
                }
            }
        });

        // When requestToServer reports no network, the toast is shown and the loading state is
        // reset here so that a later scroll can try again.
        if (!hasConnectivity) {
            showMessage(getString(R.string.no_network_connection_text));
            mProgressBar.setVisibility(View.GONE);
            mIsDownloading = false;
        }

    }

    /**
     * Send data for  received Beam to recyclerview and handle Show More data also.
     */
    private void setDataInRecyclerView() {

        // An empty list hides the recycler and shows the no-coins and beam-more layouts instead.
        if(mListBeam.size() == 0){
            mRecyclerViewGiftReceived.setVisibility(View.GONE);
            mLinearLayoutNoCoins.setVisibility(View.VISIBLE);
            mLinearLayoutBeamMore.setVisibility(View.VISIBLE);
        }else {

            // The adapter and its sticky-header decoration are created once. Later pages clear the
            // adapter and refill it from the full mListBeam rather than appending only the new
            // rows.
            if (mPayoutEarningAdapter == null) {
                mPayoutEarningAdapter = new PayoutEarningAdapter(mActivity, new PayoutEarningAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object p, int position) {
                        // Tapping a ShowMore row replaces it in place with the entries it holds.
                        // For example, rows [a, b, c, ShowMore(d, e)] tapped at position 3 become
                        // [a, b, c, d, e], and the adapter is then refilled from the updated list.
                        if (p instanceof ShowMore) {
                            ShowMore showMore = (ShowMore) p;
                            mListBeam.remove(position);
                            mListBeam.addAll(position, showMore.getEarningList());
                            mPayoutEarningAdapter.clear();
                            mPayoutEarningAdapter.addAll(mListBeam);
                            mPayoutEarningAdapter.notifyDataSetChanged();
                        }
                    }
                });


                StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mPayoutEarningAdapter);
                mRecyclerViewGiftReceived.addItemDecoration(headersDecor);
                mPayoutEarningAdapter.addAll(mListBeam);
                mRecyclerViewGiftReceived.setAdapter(mPayoutEarningAdapter);


                // With a single row, the beam-more layout is also shown below it.
                if (mListBeam.size() == 1) {
                    mLinearLayoutBeamMore.setVisibility(View.VISIBLE);
                }

            } else {
                mPayoutEarningAdapter.clear();
                mPayoutEarningAdapter.addAll(mListBeam);
                mPayoutEarningAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    private void linkViewsId() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.label_coin_received, true);
        setBackIconIndicator(R.drawable.notification_bar_bg);
        TextView textViewBeamMore = (TextView) findViewById(R.id.textView_beam_more);
        TextView textViewEarnCoins = (TextView) findViewById(R.id.textView_earn_coins);
        mLinearLayoutNoCoins = (LinearLayout) findViewById(R.id.linearLayout_no_coins);
        TextView textViewEdit = (TextView) findViewById(R.id.textView_edit);
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens bank details, passing this class's simple name as the 'from' extra.
                Intent intent = new Intent(mActivity, BankDetailActivity.class);
                intent.putExtra("from",CoinReceivedActivity.class.getSimpleName());
                startActivity(intent);
            }
        });

        mLinearLayoutBeamMore = (LinearLayout) findViewById(R.id.linearLayout_beam_more);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        textViewBeamMore.setText(Html.fromHtml(getResources().getString(R.string.label_beam_more_text)));
        textViewEarnCoins.setText(Html.fromHtml(getResources().getString(R.string.label_earn_coin_text)));
        mRecyclerViewGiftReceived = (RecyclerView) findViewById(R.id.recycler_view_gift_received);
        mlayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerViewGiftReceived.setLayoutManager(mlayoutManager);
        mRecyclerViewGiftReceived.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mRecyclerViewGiftReceived.getChildCount();
                int totalItemCount = mlayoutManager.getItemCount();
                int firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (!mIsDownloading && mHasMoreData)) {
                    if (mGiftReceivedBeamList != null) {
                        if (!mGiftReceivedBeamList.getLastFetchedDate().isEmpty()) {
                            // Pages after the first set mIsDownloading and show the progress bar
                            // instead of a loading dialog.
                            mIsDownloading = true;
                            mProgressBar.setVisibility(View.VISIBLE);
                            requestGiftReceived(mGiftReceivedBeamList.getLastFetchedDate(), CalenderUtility.getGMTTimeZoneOffset(), false);
                        }
                    }
                }
            }
        });

    }
}
