/*
 * Lists the gifts received for one beam, which arrives as a parcelable intent extra, and loads
 * them from the server a page at a time using a cursor. The first page loads with a blocking
 * dialog. Later pages are started by the scroll listener near the end of the list and show only
 * the inline progress bar. Each response appends to giftInfoList, which the single adapter shares,
 * and inserted ranges are reported to the adapter. mLoading, mNextCursor and previousTotal are
 * shared between the scroll listener and the request callback. They keep to at most one request at
 * a time, and they stop paging once the server returns an empty cursor.
 */
package com.fenvarix.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.GiftReceivedDetailAdapter;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.GiftInfo;
import com.fenvarix.model.GiftList;
import com.fenvarix.model.Model;
import com.fenvarix.model.MonthlyBeamDetails;
import com.fenvarix.model.Request;
import com.fenvarix.parser.BeamGiftReceivedDetailParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftReceivedDetailsActivity extends BaseActionBarActivity {

    private ImageView mImageViewBeam;
    private TextView mTextViewBeamName, mTextViewBeamDate;
    private TextView mTextViewTotalGift, mTextViewTotalPrice;
    private RecyclerView mRecyclerViewGiftReceived;
    private ProgressBar mProgressBar;
    private MonthlyBeamDetails mStickerGiftBeam;
    private LinearLayoutManager mlayoutManager;
    private String mCurrencySymbol, mCurrencyCode;
    private List<GiftInfo> giftInfoList = new ArrayList<>();
    /**
     * Empty for the first request; the server's cursor replaces it after each page, and an empty
     * cursor stops any further loading on scroll.
     */
    private String mNextCursor = "";
    /**
     * Loading starts when the last item is within this many items of the first visible position.
     */
    private int visibleThreshold = 5;
    /**
     * Starts true so that scrolling cannot start a request before the first page has answered.
     */
    private boolean mLoading = true;
    private int firstVisibleItem, visibleItemCount, totalItemCount, previousTotal = 0;
    private GiftList mGiftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_received_details);
        //get the beam details from the intent
        mStickerGiftBeam = getIntent().getParcelableExtra("StickerGiftBeam");
        linkViewsId();
        //check condition data available
        if (mStickerGiftBeam != null) {
            // request the received gift list
            boolean showProgressDialog = true;
            requestGiftReceived(showProgressDialog);
        }
    }

    private void linkViewsId() {
        //linking of toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.title_gift_received, true);
        setBackIconIndicator(R.drawable.cross);
        //progressbar
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        //linking of text view
        mTextViewBeamName = (TextView) findViewById(R.id.tv_beam_name);
        mTextViewBeamDate = (TextView) findViewById(R.id.tv_beam_date);
        mTextViewTotalGift = (TextView) findViewById(R.id.tv_number_of_gifts);
        mTextViewTotalPrice = (TextView) findViewById(R.id.tv_price);
        mImageViewBeam = (ImageView) findViewById(R.id.iv_beam);

        // recycel view
        mRecyclerViewGiftReceived = (RecyclerView) findViewById(R.id.rv_gift_received);
        mlayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerViewGiftReceived.setLayoutManager(mlayoutManager);
        // add scroll,  listener to implement lazy loading
        mRecyclerViewGiftReceived.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count works as the number of visible rows because the RecyclerView only
                // keeps rows for what is on screen.
                visibleItemCount = mRecyclerViewGiftReceived.getChildCount();
                totalItemCount = mlayoutManager.getItemCount();
                firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();

                // Only records the new item count. mLoading is cleared when a response arrives
                // or the request cannot be sent.
                if (mLoading) {
                    if (totalItemCount > previousTotal) {
                        mLoading = true;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 20 items, 8 on screen and the first visible at 8 gives 20 - 8 = 12 <= 8
                // + 5 = 13, so the next page is requested, but only if nothing is loading and a
                // cursor remains.
                if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !mNextCursor.equals("")) {
                    // End has been reached
                    boolean showProgressDialog = false;
                    mProgressBar.setVisibility(View.VISIBLE);
                    requestGiftReceived(showProgressDialog);
                }
            }
        });
    }

    /**
     * Method to request for gift  received list
     */
    private void requestGiftReceived( boolean showProgressDialog) {
        // Set before sending, so further scroll events cannot start a second request while this
        // one is running.
        mLoading = true;
        Request request = new Request(ApiDetails.ACTION_NAME.received);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(mActivity, "GIFT_BASE_URL") + "/received/");
        HashMap<String, String> paramMap = new HashMap<>();
        // On the first call this is still unset; afterwards it carries the currency code from the
        // previous response.
        paramMap.put("currency", mCurrencyCode);
        paramMap.put("nextCursor", mNextCursor);
        request.setShowDialog(showProgressDialog);
        request.setParamMap(paramMap);
        LoaderCallback loaderCallback = new LoaderCallback(this, new BeamGiftReceivedDetailParser());
        // requestToServer reports connectivity; the response listener is attached after it is
        // called.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Hidden on every response, success or not, because later pages show this bar
                // while they load.
                mProgressBar.setVisibility(View.GONE);
                // A failed status clears mLoading too, so a later scroll can try again.
                if (model.getStatus() == 1) {
                    if (model instanceof GiftList) {
                        mGiftList = (GiftList) model;
                        // The cursor from this response becomes the one for the next page; when it
                        // is empty, scrolling stops requesting.
                        mNextCursor = mGiftList.getNextCursor();
                        mCurrencyCode = mGiftList.getCurrency();
                        mCurrencySymbol = mGiftList.getCurrencySymbol();
                        // The old size is taken before appending; for example, 20 existing items
                        // plus 10 new ones gives an insert at 20 with a count of 10.
                        int positionStart = giftInfoList.size();
                        giftInfoList.addAll(mGiftList.getGiftInfoList());
                        mLoading = false;
                        // No adapter yet means this is the first page that has arrived, so the
                        // adapter is built; later pages only report their inserted range.
                        if (mRecyclerViewGiftReceived.getAdapter() == null) {
                            setDataInView();
                        } else {
                            mRecyclerViewGiftReceived.getAdapter().notifyItemRangeInserted(positionStart, giftInfoList.size() - positionStart);
                        }
                    }
                } else {
                    showMessage(model.getMessage());
                    mLoading = false;
                }
            }
        });
        if (!hasConnectivity) {
            showMessage(getString(R.string.no_internet_connection));
            // Hides the inline bar shown for later pages. mLoading is cleared, so a later scroll
            // can try again.
            mProgressBar.setVisibility(View.GONE);
            mLoading = false;
        }
    }

    /**
     * Method to set the data in view
     */
    private void setDataInView() {
        // The adapter is built over the list once, for the first page. Later pages are inserted
        // into it.
        GiftReceivedDetailAdapter giftReceivedDetailAdapter = new GiftReceivedDetailAdapter(mActivity, giftInfoList, mCurrencySymbol);
        mRecyclerViewGiftReceived.setAdapter(giftReceivedDetailAdapter);

    }
    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }
}
