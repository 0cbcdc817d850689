/*
 * Loads payment orders page by page from the stored order base URL plus "/list", sending the
 * cursor returned by the previous page. Scroll events decide when to ask for more. Two flags gate
 * this: loading, which requestOrders sets and the callback clears, and pagesLeft, which turns
 * false once a response carries an empty cursor. Each page is added both to a local list, which
 * onResume checks for emptiness, and to the adapter. Error messages go through the host, which is
 * cast to GiftBalanceActivity.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.activity.GiftBalanceActivity;
import com.fenvarix.adapter.GiftOrderAdapter;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.PaymentOrder;
import com.fenvarix.model.PaymentOrderList;
import com.fenvarix.model.Request;
import com.fenvarix.parser.PaymentOrderParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cursor-paged list of payment orders. Pages are appended as the user scrolls near the end, and the
 * first page is requested on resume while the list is empty.
 */
public class GiftOrdersFragment extends Fragment {

    private View mView;
    RecyclerView mRecyclerViewOrders;
    GiftOrderAdapter giftOrderAdapter;
    private List<PaymentOrder> mPaymentOrderList;
    private ProgressBar mProgressBar;
    /**
     * Cleared when a response carries an empty next cursor; requestOrders sends nothing while it
     * is false.
     */
    boolean pagesLeft = true;
    /**
     * Value sent as nextCursor: "0" asks for the first page, and later values come from each
     * response.
     */
    private String mNextCursor = "0";
    private LinearLayoutManager mLayoutManager;
    /**
     * True from the start of a request until its callback or a connectivity failure clears it, so
     * scrolling cannot start a second request meanwhile.
     */
    private boolean loading = true;
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * The next page is requested once the last visible item is within this many items of the end.
     */
    int visibleThreshold = 5;
    /**
     * Item count recorded during the last scroll while a request was pending; onResume resets it
     * to 0 before the first load.
     */
    int previousTotal = 0;


    public static GiftOrdersFragment newInstance() {
        return new GiftOrdersFragment();
    }

    enum REQUEST_TYPE {FIRST_LOAD, PAGINATION, REFRESH}
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gift_orders, container, false);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_below_list);

        mPaymentOrderList = new ArrayList<>();
        mRecyclerViewOrders = (RecyclerView) mView.findViewById(R.id.rv_orders);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewOrders.setLayoutManager(mLayoutManager);
        mRecyclerViewOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 items, 6 on screen and the first visible at 10, 20 - 6 = 14 is
                // at most 10 + 5 = 15, so a page is requested if nothing is loading and pages
                // remain.
                visibleItemCount = mRecyclerViewOrders.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // While a request is pending, only records the grown item count; the flag itself
                // is cleared by the request callback.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = true;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold) && pagesLeft){
                    // End has been reached
                    mProgressBar.setVisibility(View.VISIBLE);
                    requestOrders(REQUEST_TYPE.PAGINATION);
                }
            }
        });
        giftOrderAdapter = new GiftOrderAdapter(getContext());
        mRecyclerViewOrders.setAdapter(giftOrderAdapter);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again from page one when the list is empty; otherwise scrolling continues paging.
        if (mPaymentOrderList.isEmpty()) {
            mNextCursor = "0";
            pagesLeft = true;
            previousTotal = 0;
            requestOrders(REQUEST_TYPE.FIRST_LOAD);
        }
    }

    private void requestOrders(final REQUEST_TYPE request_type) {

        // Set before sending so that onScrolled does not trigger another page while this one is
        // pending.
        loading = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("nextCursor", mNextCursor);

        Request request = new Request(ApiDetails.ACTION_NAME.getOrders);

        request.setRequestType(Request.HttpRequestType.GET);
        // A blocking dialog only for the first load; later pages use the progress bar below the
        // list.
        request.setShowDialog(request_type == REQUEST_TYPE.FIRST_LOAD);

        request.setUrl(SharedPreference.getString(getActivity(), "ORDER_BASE_URL") + "/list");
        request.setParamMap(map);

        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new PaymentOrderParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Every response clears loading and hides the bar, including responses that are
                // not a PaymentOrderList.
                hideProgressBar();
                loading = false;
                if (model instanceof PaymentOrderList) {
                    PaymentOrderList paymentOrderList = (PaymentOrderList) model;
                    int status = model.getStatus();
                    switch (status) {
                        // Status 0 shows the server's message through the host activity; any other
                        // status only clears the loading state.
                        case 0:
                            ((GiftBalanceActivity) getActivity()).showMessage(model.getMessage());
                            break;
                        case 1:

                            mPaymentOrderList.addAll(paymentOrderList.getPaymentOrderList());
                            giftOrderAdapter.addAll(paymentOrderList.getPaymentOrderList());
                            // A null or empty next cursor ends paging.
                            mNextCursor = paymentOrderList.getNextCursor();
                            if(!TextUtils.isEmpty(mNextCursor))
                                pagesLeft = true;
                            else
                                pagesLeft = false;
                            // The list shows if this page or any earlier page had items; otherwise
                            // the empty-data view replaces it.
                            noDataUi(!paymentOrderList.getPaymentOrderList().isEmpty() || !mPaymentOrderList.isEmpty());
                            break;
                    }
                }
            }
        });

        // With no pages left, the callback is registered but no request is sent, and loading stays
        // true.
        if (pagesLeft) {
            boolean hasConnectivity = loaderCallback.requestToServer(request);
            if (!hasConnectivity) {
                hideProgressBar();
                loading = false;
                ((GiftBalanceActivity) getActivity()).showMessage(getString(R.string.try_after_sometime));
            }
        }
    }

    private void noDataUi(boolean hasData) {
        mRecyclerViewOrders.setVisibility(hasData ? View.VISIBLE : View.GONE);
        Utility utility = new Utility(getActivity());
        String noDataFoundImg = "";
        String noDataFoundTxt = getActivity().getResources().getString(R.string.empty_data_message);
        // The last argument is the visibility of the no-data view, the opposite of the list's
        // visibility.
        utility.hasNoDataUiUpdate(mView, noDataFoundImg, noDataFoundTxt, hasData ? View.GONE : View.VISIBLE);

    }

    private void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

}
