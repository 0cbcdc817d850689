/*
 * Runs a PayU card payment around the app's transaction backend. requestPayUTransactionBegin asks
 * the server to begin a transaction and stores the returned StickerTransaction. pay then builds a
 * form-style POST body from it, and PaymentDetailActivity is started with the payment URL and
 * body. The caller reports the outcome afterwards through requestTransactionComplete or
 * transitionCancel, both of which read the stored StickerTransaction, so a successful begin must
 * come first. Outcomes reach callers through two optional listeners and are also reported as Adobe
 * Analytics events.
 */
package com.fenvarix.payment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.fenvarix.activity.PaymentDetailActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.inapppurchase.SkuDetails;
import com.fenvarix.inapppurchase.TransactionUtil;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;
import com.fenvarix.model.StickerTransaction;
import com.fenvarix.model.TransactionComplete;
import com.fenvarix.model.TransactionInfo;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance opens its own FameDatabase in the constructor, and its PaymentApiHelper opens a
 * second one.
 */
public class PayUGatewayHelper {

    private Activity mActivity;
    /**
     * This default is replaced in pay() by the stored PAYU_PAYMENT_URL, and that replaced value is
     * what callPaymentDetailActivity passes on.
     */
    private  String url = "https://test.payu.in/_payment";
    /**
     * Of the static fields, only transaction_Id and user_credentials are reassigned, both in
     * pay(); because they are static, the most recent pay() call sets them for every instance.
     */
    private static String key = "YOUR_PAYU_KEY";
    private static String amount = "10.00 ";
    private static String product_info = "sam123";
    private static String f_Name = "sam";
    private static String email = "sam@mail.example";
    private static String s_Url = "https://payu.herokuapp.com/success";
    private static String f_Url = "https://payu.herokuapp.com/failure";
    private static String user_credentials = key + ":" + email;
    private static String udf1 = "";
    private static String udf2 = "";
    private static String udf3 = "";
    private static String udf4 = "";
    private static String udf5 = "";
    /**
     * Set only after a begin call that returns status 1 with a StickerTransaction.
     * requestTransactionComplete and transitionCancel dereference it, so calling either one first
     * throws NullPointerException.
     */
    private StickerTransaction mStickerTransaction;
    private static String transaction_Id;
    private static String offer_key = " ";
    private static String cardBin = " ";
    private static String phone ="1234567890";
    private PaymentApiHelper mPaymentApiHelper;
    private OnTransactionFailListener mOnTransactionFailListener;
    private OnTransactionCompleteListener mOnTransactionCompleteListener;
    /**
     * Stays null until pay() builds it, and callPaymentDetailActivity forwards whatever it holds
     * at the time.
     */
    private String postData;
    public FameDatabase mFameDatabase;
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public interface OnTransactionCompleteListener{
        void onSuccess(TransactionComplete transactionComplete);
    }

    public interface OnTransactionFailListener{
        void onFail(String message);
    }

    /**
     * The database is opened at construction and stays open for the helper's lifetime.
     */
    public PayUGatewayHelper(Activity activity){
        this.mActivity = activity;
        mPaymentApiHelper = new PaymentApiHelper(mActivity);
        mFameDatabase = new FameDatabase(activity);
        mFameDatabase.open();
    }

    public void requestPayUTransactionBegin(final CoinProductInfo coinProductInfo){
        // This mutates the caller's object, so the "paymentMedium" parameter sent by
        // PaymentApiHelper.requestTransactionBegin is PAYU.
        coinProductInfo.setPaymentMedium("PAYU");
        mPaymentApiHelper.requestTransactionBegin(coinProductInfo, new PaymentApiHelper.ApiCallBacksBegin() {
            @Override
            public void onTransitionBegin(Model model) {
                // If status is 1 but the model is not a StickerTransaction, nothing happens: no
                // payment, no listener call, no message.
                if (model.getStatus() == 1) {
                    if (model instanceof StickerTransaction) {
                        mStickerTransaction = (StickerTransaction) model;
                        // The payload is "<transactionId>,<transactionUUId>" and is only logged.
                        String payload = mStickerTransaction.getTransactionId() + ","
                                + mStickerTransaction.getTransactionUUId();
                        Logger.e("payload",payload);
                        HashMap<String,Object> cdata = new HashMap<>();
                        cdata.put(mActivity.getString(2131166458),
                                SharedPreference.getString(mActivity,"fameName"));
                        // The product value is the product id with a leading semicolon; for
                        // example, product id p10 is sent as ";p10".
                        cdata.put(mActivity.getString(2131166443),";" + coinProductInfo.getProductId());
                        cdata.put(mActivity.getString(2131166461),mActivity.getString(2131166448));
                        cdata.put(mActivity.getString(2131166464),mStickerTransaction.getTransactionId());
                        cdata.put(mActivity.getString(2131166430),mActivity.getString(2131166438));
                        cdata.put(mActivity.getString(2131166419),"1");
                        AdobeAnalytics.trackAction(mActivity.getString(2131165840), cdata);
                        // pay() must run before the activity launch, because it fills the url and
                        // postData that the intent carries.
                        pay(mStickerTransaction);
                        callPaymentDetailActivity();
                    }
                } else {
                    // The toast is shown only when a fail listener is registered, because both
                    // calls sit inside the same null check.
                    if (mOnTransactionFailListener != null) {
                        mOnTransactionFailListener.onFail(model.getMessage());
                        showMessage(model.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds postData from the begin result, taking the payment, success and failure URLs from
     * shared preferences.
     */
    public void pay(StickerTransaction mStickerTransaction) {
        url = SharedPreference.getString(mActivity, "PAYU_PAYMENT_URL");
        transaction_Id = mStickerTransaction.getTransactionId() + "";
        user_credentials = mStickerTransaction.getKey() + ":" + mStickerTransaction.getEmail();
        // A bad amount is only logged here. The second Double.valueOf inside postData is not in a
        // try block, so a non-numeric or null amount still throws out of pay().
        try {
            Double.valueOf(mStickerTransaction.getAmount());
        } catch (Exception ex) {
            Logger.e("", ex.getLocalizedMessage());
        }
        // The body starts with "&" and values are concatenated as they are. For example,
        // transaction id 42 with amount "10" begins "&txnid=42&productinfo=…" and carries
        // "&amount=" followed by the output of Utility.roundTo2Decimals(10.0).
        postData = "&txnid=" + transaction_Id + "&productinfo=" + mStickerTransaction.getProductInfo() + "&key="
                + mStickerTransaction.getKey() + "&surl=" + SharedPreference.getString(mActivity,"PAYU_SUCCESS_URL") + "&furl="
                + SharedPreference.getString(mActivity,"PAYU_FAIL_URL") + "&firstname=" + mStickerTransaction.getFameName()
                + "&email=" + mStickerTransaction.getEmail() + "&amount="
                + Utility.roundTo2Decimals(Double.valueOf(mStickerTransaction.getAmount())) + "&hash=" + mStickerTransaction.getHash() + "&udf1=" + mStickerTransaction.getUdf1();
    }

    private void callPaymentDetailActivity() {
        Intent intent = new Intent(mActivity , PaymentDetailActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("postData",postData);
        // The result comes back to the Activity's onActivityResult under request code 100.
        mActivity.startActivityForResult(intent,100);
    }

    /**
     * Copies the UUID from the begin result into the caller's info. It then stores a
     * paidStickerTransaction row before the network call, so the row exists while the request is
     * pending.
     */
    public void requestTransactionComplete(final TransactionInfo mTransactionInfo){
        mTransactionInfo.setTransactionUUId(mStickerTransaction.getTransactionUUId());
        final ContentValues mContentValues= TransactionUtil.getContentValues(mTransactionInfo);
        insertTransactionData(mContentValues);
        mPaymentApiHelper.requestPaymentTransctionComplete(mTransactionInfo, new PaymentApiHelper.ApiCallBackComplete() {
            @Override
            public void onTransitionComplete(Model model) {
                if (model.getStatus() == 1) {
                    if (model instanceof TransactionComplete) {
                        TransactionComplete transactionComplete = (TransactionComplete) model;
                        if (mOnTransactionCompleteListener != null) {
                            mOnTransactionCompleteListener.onSuccess(transactionComplete);
                        }
                    }
                    // Analytics and row deletion run for any status-1 reply, even when the model
                    // is not a TransactionComplete and the listener is skipped.
                    trackPurchaseAdobeState(mTransactionInfo);
                    mPaymentApiHelper.deleteTransactionData(mTransactionInfo.getTransactionId());
                } else {
                    if (mOnTransactionFailListener != null) {
                        mOnTransactionFailListener.onFail(model.getMessage());
                    }
                    // A non-1 status is reported to the server's fail endpoint, which removes the
                    // local row only if that request itself returns status 1.
                    mPaymentApiHelper.requestTransactionFail(mTransactionInfo);
                }
            }
        });
    }

    private void trackPurchaseAdobeState(TransactionInfo transactionInfo){
        HashMap<String, Object> data= new HashMap<>();
        // The products value is ";storeId;coinCount;price"; for example, store s1, 50 coins and
        // price 99.00 give ";s1;50;99.00". The currency is always INR.
        data.put(mActivity.getString(2131166443),";"+ transactionInfo.getStoreId() +";"
                + transactionInfo.getCoinCount()+";"+transactionInfo.getSkuPrice());
        data.put(mActivity.getString(2131166458),
                SharedPreference.getString(mActivity,"fameName"));
        data.put(mActivity.getString(2131166464),transactionInfo.getTransactionId());
        data.put(mActivity.getString(2131166446),transactionInfo.getOrderId());
        data.put(mActivity.getString(2131166420),"INR");
        data.put(mActivity.getString(2131166445),transactionInfo.getSkuPrice());
        data.put(mActivity.getString(2131166441),mActivity.getString(2131166442));
        data.put(mActivity.getString(2131166430),mActivity.getString(2131166438));
        data.put(mActivity.getString(2131166444),"1");
        AdobeAnalytics.trackState(mActivity, mActivity.getString(2131166502), data);

    }

    public void setOnTransactionCompleteListener(OnTransactionCompleteListener onTransactionCompleteListener) {
        this.mOnTransactionCompleteListener = onTransactionCompleteListener;
    }

    public void setOnTransactionFailListener(OnTransactionFailListener onTransactionFailListener) {
        this.mOnTransactionFailListener = onTransactionFailListener;
    }

    /**
     * Fills the caller's info with the id and UUID from the begin result before tracking and
     * cancelling. No local row is inserted here; the cancel reply deletes any row with that
     * transactionId when it returns status 1.
     */
    public void transitionCancel(TransactionInfo mTransactionInfo){
        mTransactionInfo.setTransactionId(mStickerTransaction.getTransactionId());
        mTransactionInfo.setTransactionUUId(mStickerTransaction.getTransactionUUId());
        trackPurchaseFailureAdobeEvent(mTransactionInfo);
        mPaymentApiHelper.requestTransactionCancel(mTransactionInfo);
    }

    /**
     * Unlike the purchase event, the products value here is only ";storeId", and the event carries
     * the error code.
     */
    private void trackPurchaseFailureAdobeEvent( TransactionInfo mTransactionInfo){
        HashMap<String, Object> data= new HashMap<>();
        data.put(mActivity.getString(2131166443),";"+ mTransactionInfo.getStoreId());
        data.put(mActivity.getString(2131166461),mActivity.getString(2131166448));
        data.put(mActivity.getString(2131166458),
                SharedPreference.getString(mActivity,"fameName"));
        data.put(mActivity.getString(2131166430),mActivity.getString(2131166438));
        data.put(mActivity.getString(2131166464),mTransactionInfo.getTransactionId());
        data.put(mActivity.getString(2131166422),mTransactionInfo.getErrorCode());
        data.put(mActivity.getString(2131166441),mActivity.getString(2131166442));
        data.put(mActivity.getString(2131166453),"1");
        AdobeAnalytics.trackAction(mActivity.getString(2131165855), data);
    }

    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    /**
     * Writes to the same paidStickerTransaction table that PaymentApiHelper.deleteTransactionData
     * clears by transactionId.
     */
    private void insertTransactionData(ContentValues values) {
        mFameDatabase.insert("paidStickerTransaction",values);
    }
}
