/*
 * Lists payment gateways in a transparent dialog with no title and reports the tapped gateway's
 * name to the host activity through OnSelectionGateway. The list is built when the view is
 * created: PayPal always, plus PayU only when the currency code matches the default currency
 * resource. onCreateView builds the list before the adapter, since the adapter and the tap handler
 * both read the same list field. Creating the view logs a screen state to Adobe Analytics, and
 * each tap starts a timed analytics action before the host is told.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.adobe.mobile.Analytics;
import com.fenvarix.R;
import com.fenvarix.adapter.PaymentGatewayAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.listener.ClickListener;
import com.fenvarix.listener.RecyclerTouchListener;
import com.fenvarix.model.PaymentGatewayListModel;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentGatewayFragment extends DialogFragment {

    private RecyclerView mRecyclerViewPaymentGateway;
    PaymentGatewayAdapter mPaymentGateWayAdapter;
    private ArrayList<PaymentGatewayListModel> mPaymentGatewayList;
    /**
     * Static, so the latest newInstance call sets it for every instance. It is also kept in the
     * arguments, so it can be read back when the system recreates the dialog.
     */
    static String currencyCode;

    /**
     * Implemented by the host activity; it receives the display name of the gateway taken from the
     * list model.
     */
    public interface OnSelectionGateway {
        public void onGatewaySelected(String paymentMode);
    }

    OnSelectionGateway mOnSelectionGateway;

    public PaymentGatewayFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the code in both the static field and the arguments, which the plain constructor
     * leaves unset.
     */
    public static PaymentGatewayFragment newInstance(String currCode) {
        currencyCode = currCode;
        PaymentGatewayFragment f = new PaymentGatewayFragment();
        Bundle args = new Bundle();
        args.putString("currency_code", currCode);
        f.setArguments(args);

        return f;
    }

    /**
     * Uses the Activity overload; a host that does not implement OnSelectionGateway makes this
     * throw a ClassCastException whose message is the activity's toString.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnSelectionGateway = (OnSelectionGateway) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Window features have to be requested before content is added, so this comes before
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_payment_gateway, container, false);
        // initView only wires the touch listener, which reads the list at tap time, while
        // initializeRecyclerView needs the list to exist, so addGateway must run between them.
        initView(view);
        addGateway();
        trackScreenNameAdobe();
        initializeRecyclerView();
        return view;
    }

    /**
     * Sends three context pairs whose keys and values are all string resources.
     */
    private void trackScreenNameAdobe() {
        HashMap<String,Object> cData=new HashMap<>();
        cData.put(getString(R.string.fame_pages_name),getString(R.string.qa_page_type));
        cData.put(getString(R.string.fame_sub_pages_name),getString(R.string.moneyspent));
        cData.put(getString(R.string.fame_sub_pages),getString(R.string.sub_seven_one));
            AdobeAnalytics.trackState(getActivity(), getString(2131166332), cData);
    }

    private void initView(View view) {
        mRecyclerViewPaymentGateway = (RecyclerView) view.findViewById(R.id.recyclerview_payment_gateway);
        mRecyclerViewPaymentGateway.addOnItemTouchListener(
                new RecyclerTouchListener(getActivity(), mRecyclerViewPaymentGateway, new ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        super.onClick(view, position);
                        startBuyGiftTracking();
                        // The position indexes mPaymentGatewayList, the list the adapter displays,
                        // so the order set in addGateway decides what each row reports.
                        mOnSelectionGateway.onGatewaySelected(mPaymentGatewayList.get(position).getPaymentGatewayName());
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                        super.onLongClick(view, position);
                    }
                })
        );
    }

    private void initializeRecyclerView() {
        mPaymentGateWayAdapter = new PaymentGatewayAdapter(getActivity(), mPaymentGatewayList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewPaymentGateway.setLayoutManager(linearLayoutManager);
        mRecyclerViewPaymentGateway.setAdapter(mPaymentGateWayAdapter);
    }

    private void addGateway() {
        mPaymentGatewayList = new ArrayList<>();
        // A value already in the static field wins over this fragment's own argument; the argument
        // is read only when the static field is null.
        if (currencyCode == null && getArguments() != null) {
            currencyCode = getArguments().getString("currency_code");
        }


        // PayPal is always added first, so it sits at position 0.
        mPaymentGatewayList.add(new PaymentGatewayListModel(getString(R.string.paypal_payment_gatway), R.drawable.paypal_logo));
        // Only the incoming code is upper-cased, so a lower-case code matches an upper-case
        // resource but not the other way round.
        if (currencyCode.toUpperCase().equals(getString(R.string.default_currency_code))) {
            mPaymentGatewayList.add(new PaymentGatewayListModel(getString(R.string.payu_payment_gatway), R.drawable.payu_logo));
        }
    }

    //Analytics for buy gift
    private void startBuyGiftTracking() {
        HashMap<String, Object> cdata = new HashMap<>();
        cdata.put("fame.actionName", "TimeTakenToBuyGift");
        // Starts the timed action keyed by this name; a duration is reported once an end call uses
        // the same name.
        Analytics.trackTimedActionStart("TimeTakenToBuyGift", cdata);
        // Logs whole seconds, since the millisecond clock is integer-divided by 1000.
        Logger.e("timeTotalstart", "" + System.currentTimeMillis()/1000);
    }
}
