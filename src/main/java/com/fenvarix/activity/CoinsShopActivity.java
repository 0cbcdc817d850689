/*
 * Shows a grid of coin products and lets the user buy one through Google Play billing or the PayU
 * gateway, then hands the new coin balance back to the calling activity. onCreate sets up the
 * billing helper and calls requestPaidSticker, which stores the server's product list and asks the
 * helper for Play Store inventory. The UpdateWithPlayStoreData callback updatePaidStickerFragment
 * then copies store prices into the products and builds the grid. A product click records
 * mClicksticker and opens the gateway dialog, and onGatewaySelected starts either buyProduct or a
 * PayU transaction. PayU results come back through onActivityResult, are parsed by
 * changeDataToTransitionInfo, and are sent on through payUGatewayHelper.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.fenvarix.R;
import com.fenvarix.adapter.CoinsShopAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.fragment.PaymentGatewayFragment;
import com.fenvarix.inapppurchase.Inventory;
import com.fenvarix.inapppurchase.SkuDetails;
import com.fenvarix.livestreamhelper.InAppTransactionHelper;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CoinInfo;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.TransactionComplete;
import com.fenvarix.model.TransactionInfo;
import com.fenvarix.parser.CoinProductParser;
import com.fenvarix.payment.PayUGatewayHelper;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.GridDividerDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the gateway-selection callback of PaymentGatewayFragment and the Play Store data
 * callback of InAppTransactionHelper, so both the dialog and the billing helper report back into
 * this activity.
 */
public class CoinsShopActivity extends BaseActionBarActivity implements PaymentGatewayFragment.OnSelectionGateway, InAppTransactionHelper.UpdateWithPlayStoreData {

    /**
     * Compared in onActivityResult to route PayU results; results with any other code go only to
     * the billing helper.
     */
    private static final int PAY_U_INTENT_REQUEST_CODE = 100;
    /**
     * Filled only by requestPaidSticker when the server status is 1 or 4;
     * updatePaidStickerFragment and the span lookup both iterate it and read its size.
     */
    private List<CoinProductInfo> mCoinList;
    private Activity mActivity = this;
    private RecyclerView mRecyclerViewGiftReceived;
    private GridLayoutManager mlayoutManager;
    private String mUuid;
    private TextView mTextViewCoinBalance;
    /**
     * Created in onCreate; onDestroy unregisters its broadcast receiver when one is set.
     */
    InAppTransactionHelper mInAppTransactionHelper;
    /**
     * Created only when PayU is chosen in onGatewaySelected; the PayU complete and cancel paths
     * then call it.
     */
    PayUGatewayHelper payUGatewayHelper;
    /**
     * Holds the gateway dialog so onGatewaySelected can dismiss it once a choice is made.
     */
    private DialogFragment mDialogFragment;
    /**
     * Set only when the product list arrives with status 4; while true, a product click shows
     * mCoinInfo's message instead of the gateway list.
     */
    private boolean mIsBlockedUser;
    private CoinInfo mCoinInfo;

    /**
     * The product last clicked in the grid; onGatewaySelected, the analytics call, PayU parsing
     * and PayU cancel all read it.
     */
    CoinProductInfo mClicksticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_shop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarPartial);
        setToolbar(toolbar, R.string.coin_shop, true);
        setBackIconIndicator(R.drawable.icon_close);
        linkViewsId();

        mInAppTransactionHelper = new InAppTransactionHelper(this);

        // A billing setup failure shows an error dialog with finishActivity true, so pressing OK
        // closes this screen.
        mInAppTransactionHelper.setOnInAppBillingFailListener(new InAppTransactionHelper.OnInAppBillingFailListener() {
            @Override
            public void onFail(String msg) {
                String title = getString(R.string.error_generic);
                showErrorDialog(msg, title, true);
            }
        });

        // The UUID is not used here; it is only copied back into the result intent after a
        // successful purchase.
        if(getIntent()!=null){
            mUuid = getIntent().getStringExtra("extraUUID");
        }

        tagAdobePageNames();
        requestPaidSticker();
    }

    private void tagAdobePageNames() {
        String screenname = String.format(getString(R.string.adb_page_name), getString(R.string.adp_prop_80));
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.adp_prop_17), getString(R.string.adp_prop_69));
        cData.put(getString(R.string.adp_prop_19), screenname);
        cData.put(getString(R.string.adp_prop_18), screenname);
        AdobeAnalytics.trackState(mActivity, screenname, cData);
        Logger.e("CoinsShopActivity", "Adobe Page name event fired");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper's receiver is unregistered only when present, so destroying the screen before
        // it exists does not call unregisterReceiver with null.
        if (mInAppTransactionHelper != null && mInAppTransactionHelper.mBroadcastReceiver != null) {
            unregisterReceiver(mInAppTransactionHelper.mBroadcastReceiver);
        }
    }

    private void linkViewsId() {
        mTextViewCoinBalance = (TextView) findViewById(R.id.text_view_coins_balance);
        mRecyclerViewGiftReceived = (RecyclerView) findViewById(R.id.recycler_view_gift_received);
    }


    /**
     * Builds the OK-only dialog inside a Handler post, so it is shown after the current message
     * finishes; finishActivity decides whether OK also closes the activity or only the dialog.
     */
    private void showErrorDialog(final String msg, final String title, final boolean finishActivity) {

        CustomDialogFragment.ButtonClickListener dialogOkClickListener = new CustomDialogFragment.ButtonClickListener() {
            @Override
            public void positiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (finishActivity) {
                    mActivity.finish();
                }
            }
        };

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bundle labelBundle = new Bundle();
                labelBundle.putString("labelPositive", getString(R.string.button_text_ok));
                CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity, title, msg, CustomDialogFragment.ACTION_TYPE.POSITIVE, dialogOkClickListener, labelBundle, false);
                customDialogFragment.show(getFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public void updatePaidStickerFragment(Inventory inventory) {
        // Products with no matching SkuDetails keep the values the server sent. The shared
        // "currencyCode" preference is overwritten for each matched product, so the last matched
        // product's code is the one stored.
        for (CoinProductInfo coinProductInfo : mCoinList) {
            SkuDetails skuDetails = inventory.getSkuDetails(coinProductInfo.getProductId());
            if (skuDetails != null) {
                coinProductInfo.setPrice(skuDetails.getPrice());
                coinProductInfo.setCurrency(skuDetails.getPriceCurrencyCode());
                Double price = (double) (skuDetails.getPriceAmountMicros() / 1000000);
                coinProductInfo.setAmount(String.valueOf(price));
                coinProductInfo.setSkuJson(skuDetails.getMJson());
                coinProductInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                SharedPreference.setString(mActivity, "currencyCode",skuDetails.getPriceCurrencyCode());
            }
        }
        // Click checks run in this order: an unverified account gets the email dialog, an
        // unblocked user gets the gateway list, and a blocked user sees the server message only
        // when mCoinInfo is set.
        CoinsShopAdapter coinsShopAdapter = new CoinsShopAdapter(mActivity, mCoinList, new CoinsShopAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(final CoinProductInfo mClickedSticker) {

                if (!SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
                    emailNotVerifiedDialog();
                } else if (!mIsBlockedUser) {
                    showPaymentListDialog(mClickedSticker.getPriceCurrencyCode());
                    mClicksticker = mClickedSticker;
                } else if (mCoinInfo != null) {
                    showMessage(mCoinInfo.getMessage());
                }
            }
        });
        // Two columns; the span lookup below widens some positions to the whole row.
        mlayoutManager = new GridLayoutManager(this, 2);
        mlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                Logger.e("CoinsShopActivity", "Position" + position);
                // An unpaired last item spans the full row
                if (position == mCoinList.size() || ((position == mCoinList.size() - 1) && mCoinList.size() % 2 != 0)) {
                    return 2;
                }
                return 1;
            }
        });

        mRecyclerViewGiftReceived.setLayoutManager(mlayoutManager);
        mRecyclerViewGiftReceived.setAdapter(coinsShopAdapter);
        GridDividerDecoration gridDividerDecoration = new GridDividerDecoration(this);
        mRecyclerViewGiftReceived.addItemDecoration(gridDividerDecoration);
    }

    /**
     * Passes the clicked product's currency code into the gateway dialog and keeps the dialog for
     * later dismissal.
     */
    void showPaymentListDialog(String priceCurrencyCode) {
        mDialogFragment = PaymentGatewayFragment.newInstance(priceCurrencyCode);
        mDialogFragment.show(getSupportFragmentManager(), "Dialog");
    }

    /**
     * Call this method to buy a product i.e. clicks
     *
     * @param coinProductInfo CoinProductInfo contains data of clicks which we want to buy
     */
    private void buyProduct(final CoinProductInfo coinProductInfo) {

        // Without connectivity a toast is shown; with connectivity but an unverified account or a
        // null product, nothing happens.
        if (Utility.hasConnectivity(mActivity)) {
            if (SharedPreference.getBoolean(mActivity, "isAccountVerified") && coinProductInfo != null) {
                // Purchase flow
                mInAppTransactionHelper.requestTransactionBegin(coinProductInfo);

                // On success, builds the result intent from the server's total balance, the
                // product's coin count and the UUID when present, then returns RESULT_OK and
                // closes.
                mInAppTransactionHelper.setOnTransactionCompleteListener(new InAppTransactionHelper.OnTransactionCompleteListener() {
                    @Override
                    public void onSuccess(TransactionComplete transactionComplete) {
                        // End the purchase time tracking
                        endAppOpenTimeTracking();

                        /***Setting data into intent to send it back to the
                         * calling activity*/
                        Intent intent = new Intent();
                        intent.putExtra("totalCoinBalance",transactionComplete.getTotalCoinBalance());
                        if(coinProductInfo!=null) {
                            intent.putExtra("coinCount", coinProductInfo.getStickerCount());
                        }

                        if(mUuid!=null) {
                            intent.putExtra("extraUUID", mUuid);
                        }
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                });

                // A failed Play purchase shows the error without finishing, so the user stays on
                // the shop.
                mInAppTransactionHelper.setOnTransactionFailListener(new InAppTransactionHelper.OnTransactionFailListener() {
                    @Override
                    public void onFail(String msg) {
                        String title = getString(R.string.error_generic);
                        showErrorDialog(msg, title, false);
                    }
                });
            }
        } else {
            showMessage(getString(R.string.no_internet_description));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A PayU result is handled here and is then still offered to the billing helper below.
        if(requestCode == PAY_U_INTENT_REQUEST_CODE) {

            handlePayUSuccessFailure(resultCode, data);
        }
        // If mIabHelper is null, no further handling takes place and the superclass method is not
        // called.
        if (mInAppTransactionHelper.mIabHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mInAppTransactionHelper.mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Logger.e("CoinsShopActivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * RESULT_OK with data completes the PayU purchase. RESULT_CANCELED with data reports a cancel.
     * Other result codes, or a null intent, are ignored.
     */
    private void handlePayUSuccessFailure(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Logger.i("data", data.getStringExtra("result"));
            payUTransactionComplete(data.getStringExtra("result"));
        }

        if (resultCode == RESULT_CANCELED && data != null) {
            TransactionInfo transactionInfo = new TransactionInfo();

            // When the result carries "field9", the message is parsed from it; for example
            // "status=failure;field9=Cancelled" gives the message Cancelled. Otherwise the whole
            // result string is used as the message.
            if (data.getStringExtra("result").contains("field9")) {
                transactionInfo = changeDataToTransitionInfo(data.getStringExtra("result"));
            } else {
                transactionInfo.setMessage(data.getStringExtra("result"));
            }

            // The cancel is reported through payUGatewayHelper before the message is shown as a
            // toast.
            payUTransactionCancel(transactionInfo.getMessage());
            Toast.makeText(mActivity, transactionInfo.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Depends on payUGatewayHelper and mClicksticker both having been set in onGatewaySelected
     * before PayU was launched.
     */
    private void payUTransactionComplete(String data) {

        payUGatewayHelper.requestTransactionComplete(changeDataToTransitionInfo(data));

        // On success, sends back the server balance, the coin count of mClicksticker and the UUID,
        // then closes with RESULT_OK, as the Play path does.
        payUGatewayHelper.setOnTransactionCompleteListener(new PayUGatewayHelper.OnTransactionCompleteListener() {
            @Override
            public void onSuccess(TransactionComplete transactionComplete) {

                // End the purchase time tracking
                endAppOpenTimeTracking();

                /***Setting data into intent to send it back to the
                 * calling activity*/
                Intent intent = new Intent();
                intent.putExtra("totalCoinBalance",transactionComplete.getTotalCoinBalance());
                if(mClicksticker!=null) {
                    intent.putExtra("coinCount", mClicksticker.getStickerCount());
                }
                if(mUuid!=null) {
                    intent.putExtra("extraUUID", mUuid);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A failed completion shows an error dialog and leaves the shop open.
        payUGatewayHelper.setOnTransactionFailListener(new PayUGatewayHelper.OnTransactionFailListener() {
            @Override
            public void onFail(String message) {
                String title = getString(R.string.error_generic);
                showErrorDialog(message, title, false);
            }
        });
    }

    /**
     * Sends the stored user id, the clicked product id and the gateway message, placed in the
     * error code field, to the PayU helper.
     */
    private void payUTransactionCancel(String errorMessage) {

        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setUserId(SharedPreference.getString(mActivity, "userId"));
        transactionInfo.setStoreId(mClicksticker.getProductId());
        transactionInfo.setErrorCode(errorMessage);
        payUGatewayHelper.transitionCancel(transactionInfo);
    }

    /**
     * Parses the gateway result string: URL-decodes it, strips "&amp", then splits on ';' into
     * 'key=value' pairs. For example, "txnid=T1;status=Success;field9=Done" sets transaction id
     * T1, status Success and message Done. Only the text between the first and second '=' is kept
     * as the value. Unknown keys and pairs without '=' are ignored.
     */
    private TransactionInfo changeDataToTransitionInfo(String result) {

        TransactionInfo transactionInfo = new TransactionInfo();
        String[] arr;

        try {
            String data = URLDecoder.decode(result, "UTF-8");
            data = data.replace("&amp", "");
            arr = data.split(";");

            for (String s : arr) {
                String[] items = s.split("=");
                if (items.length >= 2) {

                    String id = items[0];
                    switch (id) {
                        case "txnid":
                            transactionInfo.setTransactionId(items[1]);
                            break;
                        case "status":
                            transactionInfo.setTranasctionStatus(items[1]);
                            break;
                        case "amount":
                            transactionInfo.setSkuPrice(items[1]);
                            break;
                        case "mihpayid":
                            transactionInfo.setOrderId(items[1]);
                            break;
                        case "addedon":
                            transactionInfo.setPurchaseTime(items[1]);
                            break;
                        case "hash":
                            transactionInfo.setPurchaseToken(items[1]);
                            break;
                        case "field9":
                            transactionInfo.setMessage(items[1]);
                            break;
                    }
                }
            }
            // Any parsed amount is replaced by the clicked product's amount, passed through
            // Utility.roundTo2Decimals. Product id, payment medium, currency and coin count also
            // come from mClicksticker, not from the gateway string.
            transactionInfo.setSkuPrice(Utility.roundTo2Decimals(Double.parseDouble(mClicksticker.getAmount())));
            transactionInfo.setStoreId(mClicksticker.getProductId());
            transactionInfo.setPaymentMedium(mClicksticker.getPaymentMedium());
            transactionInfo.setPriceCurrencyCode(mClicksticker.getPriceCurrencyCode());
            transactionInfo.setCoinCount(mClicksticker.getStickerCount());
            transactionInfo.setPackageName("com.fenvarix.com");

            // The match is exact and case-sensitive: "Success" gives purchase state "0", and any
            // other status, such as "success" or "failure", gives "1".
            if (transactionInfo.getTranasctionStatus().equals("Success")) {
                transactionInfo.setPurchaseState("0");
            } else {
                transactionInfo.setPurchaseState("1");
            }

            // The stored JSON is built from the decoded string after "&amp" was removed, not from
            // the raw result.
            transactionInfo.setPurchaseJSON(convertTOJson(data));

        } catch (UnsupportedEncodingException e) {
            // On a decoding exception, the object is returned with whatever fields were set before
            // the exception.
            e.printStackTrace();
        }

        return transactionInfo;
    }

    /**
     * Builds a GET request to the base URL stored under "STICKER_BASE_URL" followed by
     * "/products/ANDROID". The response is parsed by CoinProductParser into the Model passed to
     * onComplete.
     */
    public void requestPaidSticker() {
        Request request = new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(mActivity, "STICKER_BASE_URL") + "/products/ANDROID");

        LoaderCallback loaderCallback;
        loaderCallback = new LoaderCallback(mActivity, new CoinProductParser());
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Status 4 means the user is blocked but the product list is still returned
                if (model.getStatus() == 1 || model.getStatus() == 4) {
                    // A status 1 or 4 response that is not a CoinInfo is ignored without any
                    // message.
                    if (model instanceof CoinInfo) {
                        if (model.getStatus() == 4) {
                            mIsBlockedUser = true;
                        }
                        mCoinInfo = (CoinInfo) model;
                        mCoinList = mCoinInfo.getProductList();
                        setCoinBalance((CoinInfo) model);

                        // The inventory query needs the store ids first, and it runs only when a
                        // product list was returned.
                        if( mInAppTransactionHelper != null && mCoinList != null) {
                            mInAppTransactionHelper.setStoreIds(mCoinList);
                            mInAppTransactionHelper.queryInAppProductInventory();
                        }
                    }
                } else {
                    // Any status other than 1 or 4 shows the server's message as a toast.
                    showMessage(model.getMessage());
                }
            }
        });
        // requestToServer's return value reports connectivity; when false, a no-internet toast is
        // shown.
        if (!hasConnectivity) {
            showMessage(getResources().getString(R.string.no_internet_description));
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    /**
     * A null total count leaves the balance text unchanged; otherwise the count string is shown
     * exactly as received.
     */
    public void setCoinBalance(CoinInfo coinInfo) {
        if (coinInfo.getTotalCoinCount() != null) {
            if (coinInfo.getTotalCoinCount().equalsIgnoreCase("0") || coinInfo.getTotalCoinCount().equalsIgnoreCase("1")) {
                mTextViewCoinBalance.setText(coinInfo.getTotalCoinCount());
            } else {
                mTextViewCoinBalance.setText(coinInfo.getTotalCoinCount());
            }
        }
    }

    /**
     * The dialog is dismissed and the choice tracked before routing. The name is matched against
     * the google_play and pay_u string resources; any other name does nothing more.
     */
    @Override
    public void onGatewaySelected(String gateWayName) {
        mDialogFragment.dismiss();
        trackActionAdobe(gateWayName);

        if (getString(R.string.google_play).equals(gateWayName)) {
            Logger.i("Gateway", gateWayName + " " + mClicksticker.getPrice());
            buyProduct(mClicksticker);
        } else if (getString(R.string.pay_u).equals(gateWayName)) {

            // A new PayU helper is created on every selection, so listeners set later attach to
            // the helper that started this transaction.
            payUGatewayHelper = new PayUGatewayHelper(mActivity);
            payUGatewayHelper.requestPayUTransactionBegin(mClicksticker);
        }

    }

    /**
     * Tracks the selected payment gateway in Adobe Analytics
     */
    private void trackActionAdobe(String paymentGatewayName) {
        // Sends product id, page name, stored "fameName", a fixed event value and the gateway
        // type. The product id is sent with a leading ';', so product "P1" becomes ";P1".
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(mActivity.getString(R.string.adp_prop_63),";"+mClicksticker.getProductId());
        cData.put(mActivity.getString(R.string.adp_prop_81),mActivity.getString(R.string.adp_pagename_27));
        cData.put(mActivity.getString(R.string.adp_prop_78),SharedPreference.getString(mActivity,"fameName"));
        cData.put(mActivity.getString(R.string.adp_prop_50),mActivity.getString(R.string.adp_prop_58));
        // The gateway property is added only for the two known gateways; any other name sends the
        // event without it.
        if (paymentGatewayName.equals(getString(R.string.google_play))){
            cData.put(mActivity.getString(R.string.adp_prop_61),mActivity.getString(R.string.adp_prop_60));
        }else if(paymentGatewayName.equals(getString(R.string.pay_u))){
            cData.put(mActivity.getString(R.string.adp_prop_61),mActivity.getString(R.string.adp_prop_62));
        }

        cData.put(mActivity.getString(R.string.adp_prop_59),"1");
        AdobeAnalytics.trackAction(mActivity.getString(R.string.adb_click_27),cData);

    }

    /**
     * Splits on ';' and then '=' into a flat JSON object of strings. For example, "a=1;b" gives
     * {"a":"1","b":""}. Only the text before the second '=' is kept, and JSONObject.put makes a
     * repeated key keep its last value.
     */
    public static String convertTOJson(String inputString) {
        String result = "";
        String[] arr = inputString.split(";");
        JSONObject obj = new JSONObject();
        for (int i = 0; i < arr.length; i++) {
            String[] pair = arr[i].split("=");
            if(pair != null && pair.length>0) {
                String key = pair[0];
                String value = "";
                if(pair.length>1) {
                     value = pair[1];
                }
                try {
                    obj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        result = obj.toString();
        return result;
    }

    /**
     * Only dismisses the dialog; the user stays on the shop.
     */
    private CustomDialogFragment.ButtonClickListener mEmailNotVerifiedDialogListener = new CustomDialogFragment.ButtonClickListener() {
        @Override
        public void positiveClicked(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Shown when an unverified account clicks a product, using the platform fragment manager, as
     * showErrorDialog does.
     */
    private void emailNotVerifiedDialog() {
        String title = mActivity.getString(R.string.verify_email);
        String message = mActivity.getString(R.string.no_verify_email);
        Bundle labelBundle = new Bundle();
        labelBundle.putString("labelPositive", mActivity.getString(R.string.button_text_ok));
        CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity, title, message, CustomDialogFragment.ACTION_TYPE.POSITIVE, mEmailNotVerifiedDialogListener, labelBundle, false);
        customDialogFragment.show(mActivity.getFragmentManager(), "dialog");
    }

    /**
     * Called from both the Play and PayU success paths just before the result is set. It ends the
     * Adobe timed action "TimeTakenToBuyGift", and the block only logs the timer values.
     */
    private void endAppOpenTimeTracking() {

        Analytics.trackTimedActionEnd("TimeTakenToBuyGift",new Analytics.TimedActionBlock<Boolean>() {
            @Override
            public Boolean call(long timeSinceInAppTimerStarted, long timeSinceDispatchTimerStarted, final Map<String, Object> inputData) {
                Logger.e("timetotal",""+timeSinceDispatchTimerStarted);
                Logger.e("timeTotalend",""+(System.currentTimeMillis()/1000));
                return true; // returning false or null indicates invalid timing, no data sent
            }
        });
    }

}
