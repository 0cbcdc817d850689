/*
 * Runs the in-app billing side of coin purchases for one Activity, pairing each store purchase
 * with a server transaction and a local database row. Callers set the store ids, then query the
 * inventory: billing setup runs first, then an inventory query whose listener consumes owned
 * purchases and caches SKU details by store id. requestTransactionBegin opens a server transaction
 * and, on success, launches the purchase flow with its id and UUID as payload. The purchase
 * listener records each outcome locally, reports it to the server and analytics, and on success
 * completes the transaction and consumes the purchase. Results reach the caller through the
 * listener interfaces.
 */
package com.fenvarix.livestreamhelper;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.inapppurchase.IabBroadcastReceiver;
import com.fenvarix.inapppurchase.IabHelper;
import com.fenvarix.inapppurchase.IabResult;
import com.fenvarix.inapppurchase.Inventory;
import com.fenvarix.inapppurchase.Purchase;
import com.fenvarix.inapppurchase.SkuDetails;
import com.fenvarix.inapppurchase.TransactionUtil;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;
import com.fenvarix.model.StickerTransaction;
import com.fenvarix.model.TransactionComplete;
import com.fenvarix.model.TransactionInfo;
import com.fenvarix.payment.PaymentApiHelper;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.FacebookHelper;
import com.fenvarix.utility.InAppKey;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppTransactionHelper {
    private static final String TAG = InAppTransactionHelper.class.getSimpleName();
    /**
     * Opened in the constructor; every purchase outcome is inserted into its
     * paidStickerTransaction table.
     */
    public FameDatabase mFameDatabase;
    Activity mActivity;
    /* for inapp purchase start */
    public IabHelper mIabHelper;
    public IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Store ids sent to the inventory query; filled only by setStoreIds, so it must be populated
     * before queryInAppProductInventory.
     */
    private List<String> mStoreIdList;
    /**
     * Server transaction from the last successful begin call; the purchase-failure branch reads
     * its id and UUID, so it always refers to the most recent begin.
     */
    private StickerTransaction mStickerTransaction;
    /**
     * Product of the latest requestTransactionBegin; also read by the failure tracking and the
     * success analytics.
     */
    private CoinProductInfo mCoinProductInfo;
    private PaymentApiHelper mPaymentApiHelper;
    private OnTransactionCompleteListener mOnTransactionCompleteListener;
    private OnTransactionFailListener mOnTransactionFailListener;
    private OnInAppBillingFailListener mOnInAppBillingFailListener;
    /**
     * Only logs the result of consuming a single purchase; takes no further action.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.e(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            Logger.e(TAG, "Consumption finished. Purchase: " + purchase.getOriginalJson() + ", result: " + result);
            if (mIabHelper != null) {
                Logger.e(TAG, "End consumption flow.");

            }
        }
    };
    /**
     * Logs how many purchases and results came back from consuming the inventory's purchases.
     */
    IabHelper.OnConsumeMultiFinishedListener mOnConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Logger.e(TAG, "Consumption finished. Purchase: " + purchases.size() + ", result: " + results.size());

            if (mIabHelper == null) {
            }
        }
    };
    /*Sku detail Map*/
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Handles the outcome of the purchase flow launched in requestTransactionBegin; both branches
     * insert a row before calling the server, so a local record exists whatever the server
     * replies.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mIabHelper == null) return;
            if (result.isFailure()) {
                // The failure row carries only the ids from the latest begin, the response code as
                // error code and status canceled, whatever the cause.
                TransactionInfo transactionInfo = new TransactionInfo();
                if (mStickerTransaction != null) {
                    transactionInfo.setTransactionId(mStickerTransaction.getTransactionId());
                    transactionInfo.setTransactionUUId(mStickerTransaction.getTransactionUUId());
                    if (mCoinProductInfo != null) {
                        // Failure analytics are sent only when both a server transaction and a
                        // product are known.
                        trackPurchaseFailureAdobeEvent(result.getMessage(), mCoinProductInfo, mStickerTransaction.getTransactionId());

                    }
                }
                transactionInfo.setErrorCode(String.valueOf(result.getResponse()));
                transactionInfo.setTranasctionStatus(TransactionInfo.TRANSACTION_STATE.canceled.name());
                if (purchase != null) {
                    transactionInfo.setPurchaseJSON(purchase.getOriginalJson());
                }
                ContentValues contentValues = TransactionUtil.getContentValues(transactionInfo);
                insertTransactionData(contentValues);
                // Response -1005 is reported to the server as a cancellation without notifying the
                // fail listener; every other failure notifies it and is reported as a failure.
                if (-1005 == result.getResponse()) {

                    mPaymentApiHelper.requestTransactionCancel(transactionInfo);
                } else {
                    if (mOnTransactionFailListener != null) {
                        mOnTransactionFailListener.onFail(result.getMessage());
                    }
                    mPaymentApiHelper.requestTransactionFail(transactionInfo);
                }

            } else {
                // Ids come back from the payload set in requestTransactionBegin; price and
                // currency are added only when details for this SKU were cached by the inventory
                // query.
                TransactionInfo transactionInfo = TransactionUtil.getTransactionInfo(purchase);
                SkuDetails skuDetails = skuDetailsMap.get(transactionInfo.getStoreId());
                if (skuDetails != null && skuDetails.getMJson() != null) {

                    transactionInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                    // Converts micros to units: 1990000 micros gives 1.99.
                    double price = (double) skuDetails.getPriceAmountMicros() / (double) 1000000;
                    transactionInfo.setSkuPrice(String.valueOf(price));
                    Bundle bundle = new Bundle();
                    bundle.putString("stickerId", skuDetails.getSku());
                    bundle.putString("stickerName", skuDetails.getTitle());
                    FacebookHelper.logInAppPurchase(mActivity, transactionInfo.getSkuPrice(), transactionInfo.getPriceCurrencyCode(), bundle);
                    // The AppsFlyer purchase event is sent only in the production flavor; the
                    // Facebook event above is logged in every flavor.
                    if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION) {
                        HashMap<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_revenue", transactionInfo.getSkuPrice());
                        eventValue.put("af_content_type", skuDetails.getTitle());
                        eventValue.put("af_content_id", skuDetails.getSku());
                        eventValue.put("af_currency", transactionInfo.getPriceCurrencyCode());
                        AppsFlyerUtils.trackEvent(mActivity, "af_purchase", eventValue);
                    }

                }
                ContentValues contentValues = TransactionUtil.getContentValues(transactionInfo);
                insertTransactionData(contentValues);
                requestTransactionComplete(transactionInfo);
                // Consumption starts as soon as the completion request is issued, without waiting
                // for its callback.
                mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };
    /**
     * On failure passes the billing error message to the fail listener; on success consumes every
     * purchase the inventory reports and rebuilds the SKU cache.
     */
    IabHelper.QueryInventoryFinishedListener mQueryInventroyFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                if (mOnInAppBillingFailListener != null) {
                    String message = mActivity.getResources().getString(R.string.in_app_purchase_error_msg);
                    mOnInAppBillingFailListener.onFail(message);
                }
            } else {
                Logger.e("fetch Inventory", result.getMessage() + " response" + result.getResponse());
                List<Purchase> purchaseList = inventory.getAllPurchases();
                mIabHelper.consumeAsync(purchaseList, mOnConsumeMultiFinishedListener);
                updatePriceAndCurrencyInView(inventory);
            }
        }
    };

    /**
     * Creates the billing helper with the app's public key but does not start setup; that happens
     * in queryInAppProductInventory. The database is opened here and used by every insert.
     */
    public InAppTransactionHelper(Activity activity) {
        mActivity = activity;
        mStoreIdList = new ArrayList<>();
        mPaymentApiHelper = new PaymentApiHelper(mActivity);
        initializeIabHelper();
        mFameDatabase = new FameDatabase(mActivity);
        mFameDatabase.open();
    }

    /**
     * Sends a transaction-status action for a failed purchase with the product id prefixed by ";",
     * e.g. ";p1", the failure message and a purchase count of "1".
     */
    private void trackPurchaseFailureAdobeEvent(String msg, CoinProductInfo coinProductInfo, String transactionID) {
        HashMap<String, Object> data = new HashMap<>();
        data.put(mActivity.getString(R.string.paramPurchaseList), ";" + coinProductInfo.getProductId());
        data.put(mActivity.getString(R.string.paramConcurrentList), mActivity.getString(R.string.valueStickerPurchase));
        data.put(mActivity.getString(R.string.paramSourceList), SharedPreference.getString(mActivity, "fameName"));
        data.put(mActivity.getString(R.string.paramTypeList), mActivity.getString(R.string.valueInappPurchase));
        data.put(mActivity.getString(R.string.paramTransID), transactionID);
        data.put(mActivity.getString(R.string.paramFailReasons), msg);
        data.put(mActivity.getString(R.string.paramTransactionStatus), mActivity.getString(R.string.valueTransactionStatus));
        data.put(mActivity.getString(R.string.paramPurchaseListNumb), "1");

        AdobeAnalytics.trackAction(mActivity.getString(R.string.actionTransactionStatus), data);
    }

    /**
     * Sent after the server confirms completion; does nothing without a current product. The
     * purchase list is ";storeId;stickerCount;price", e.g. ";p1;50;1.99".
     */
    private void trackPurchaseAdobeState(TransactionInfo transactionInfo) {
        if (mCoinProductInfo != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put(mActivity.getString(R.string.paramPurchaseList), ";" + transactionInfo.getStoreId() + ";" + mCoinProductInfo.getStickerCount() + ";" + transactionInfo.getSkuPrice());
            data.put(mActivity.getString(R.string.paramSourceList), SharedPreference.getString(mActivity, "fameName"));
            data.put(mActivity.getString(R.string.paramTransID), transactionInfo.getTransactionId());
            data.put(mActivity.getString(R.string.paramOrderID), transactionInfo.getOrderId());
            data.put(mActivity.getString(R.string.paramCurrencyCode), transactionInfo.getPriceCurrencyCode());
            data.put(mActivity.getString(R.string.paramRevenue), transactionInfo.getSkuPrice());

            data.put(mActivity.getString(R.string.paramTransactionStatus), mActivity.getString(R.string.valueTransactionStatus));
            data.put(mActivity.getString(R.string.paramTypeList), mActivity.getString(R.string.valueInappPurchase));
            data.put(mActivity.getString(R.string.paramPurchaseSuccess), "1");


            AdobeAnalytics.trackState(mActivity, mActivity.getString(R.string.stateCvvSuccessCol), data);

        }
    }

    /**
     * Debug logging of the billing helper is turned off.
     */
    private void initializeIabHelper() {
        mIabHelper = new IabHelper(mActivity, (new InAppKey()).getPublicKey());
        mIabHelper.enableDebugLogging(false);
    }

    /**
     * Starts billing setup and, once it succeeds, queries the inventory for the ids in
     * mStoreIdList; setup failure and an IllegalStateException from the query both reach the
     * billing fail listener with the same message, while other exceptions are only printed.
     */
    public void queryInAppProductInventory() {
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    if (mOnInAppBillingFailListener != null) {
                        String message = mActivity.getResources().getString(R.string.in_app_purchase_error_msg);
                        mOnInAppBillingFailListener.onFail(message);
                    }
                } else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mIabHelper == null) return;

                    try {
                        mIabHelper.queryInventoryAsync(true, mStoreIdList, mQueryInventroyFinishedListener);
                    } catch (IllegalStateException illegalStateException) {
                        if (mOnInAppBillingFailListener != null) {
                            String message = mActivity.getResources().getString(R.string.in_app_purchase_error_msg);
                            mOnInAppBillingFailListener.onFail(message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fills the product's SKU JSON, currency and amount from the cache when present, then asks the
     * server to open a transaction; only a status-1 StickerTransaction reply launches the purchase
     * flow, and any other status goes to the fail listener.
     */
    public void requestTransactionBegin(final CoinProductInfo coinProductInfo) {
        mCoinProductInfo = coinProductInfo;
        SkuDetails skuDetails = skuDetailsMap.get(coinProductInfo.getProductId());
        if (skuDetails != null && skuDetails.getMJson() != null) {
            mCoinProductInfo.setSkuJson(skuDetails.getMJson());
            mCoinProductInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
            // Integer division keeps whole units only: 2500000 micros gives "2".
            mCoinProductInfo.setAmount(String.valueOf(skuDetails.getPriceAmountMicros() / 1000000L));
        }

        mCoinProductInfo.setPaymentMedium("IN_APP");
        mPaymentApiHelper.requestTransactionBegin(mCoinProductInfo, new PaymentApiHelper.ApiCallBacksBegin() {
            @Override
            public void onTransitionBegin(Model response) {
                if (response.getStatus() == 1) {
                    if (response instanceof StickerTransaction) {
                        mStickerTransaction = (StickerTransaction) response;
                        // TransactionUtil splits this "id,uuid" payload back into transaction id
                        // and UUID when the purchase finishes.
                        String payload = mStickerTransaction.getTransactionId() + "," + mStickerTransaction.getTransactionUUId();
                        Logger.e("payload", payload);
                        HashMap<String, Object> data = new HashMap<>();
                        data.put(mActivity.getString(R.string.paramSourceList), SharedPreference.getString(mActivity, "fameName"));
                        data.put(mActivity.getString(R.string.paramPurchaseList), ";" + coinProductInfo.getProductId());
                        data.put(mActivity.getString(R.string.paramConcurrentList), mActivity.getString(R.string.valueStickerPurchase));
                        data.put(mActivity.getString(R.string.paramTransID), mStickerTransaction.getTransactionId());
                        data.put(mActivity.getString(R.string.paramTypeList), mActivity.getString(R.string.valueInappPurchase));
                        data.put(mActivity.getString(R.string.paramPurchaseStart), "1");

                        AdobeAnalytics.trackAction(mActivity.getString(R.string.actionPackContinue), data);

                        // Request code 10001; the outcome arrives in mPurchaseFinishedListener.
                        mIabHelper.launchPurchaseFlow(mActivity, coinProductInfo.getProductId(), 10001, mPurchaseFinishedListener, payload);

                    }
                } else {
                    if (mOnTransactionFailListener != null) {
                        mOnTransactionFailListener.onFail(response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Also called from the success branch of the purchase listener. On status 1 it notifies the
     * complete listener (only for a TransactionComplete reply), tracks the success and deletes
     * stored data for the transaction id; otherwise it passes the server message to the fail
     * listener.
     */
    public void requestTransactionComplete(final TransactionInfo transactionInfo) {
        transactionInfo.setPaymentMedium("IN_APP");
        mPaymentApiHelper.requestPaymentTransctionComplete(transactionInfo, new PaymentApiHelper.ApiCallBackComplete() {
            @Override
            public void onTransitionComplete(Model response) {
                if (response.getStatus() == 1) {
                    if (response instanceof TransactionComplete) {
                        TransactionComplete transactionComplete = (TransactionComplete) response;
                        if (mOnTransactionCompleteListener != null) {

                            mOnTransactionCompleteListener.onSuccess(transactionComplete);
                        }
                    }
                    trackPurchaseAdobeState(transactionInfo);
                    mPaymentApiHelper.deleteTransactionData(transactionInfo.getTransactionId());

                } else {
                    if (mOnTransactionFailListener != null) {
                        mOnTransactionFailListener.onFail(response.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Appends without clearing, so calling twice repeats ids in the query list.
     */
    public void setStoreIds(List<CoinProductInfo> list) {

        for (CoinProductInfo productInfo : list) {
            mStoreIdList.add(productInfo.getProductId());
        }

    }

    /**
     * Rebuilds the cache from scratch so ids no longer queried drop out; the value stored is
     * whatever the inventory returns for each id, and readers check both it and its JSON for null
     * before use. The activity gets the inventory only if it implements UpdateWithPlayStoreData.
     */
    public void updatePriceAndCurrencyInView(Inventory inventory) {
        skuDetailsMap.clear();
        for (int i = 0; i < mStoreIdList.size(); i++) {
            SkuDetails skuDetails = inventory.getSkuDetails(mStoreIdList.get(i));
            skuDetailsMap.put(mStoreIdList.get(i), skuDetails);
        }

        if (mActivity instanceof UpdateWithPlayStoreData) {
            ((UpdateWithPlayStoreData) mActivity).updatePaidStickerFragment(inventory);
        }
    }

    /**
     * Adds one row to paidStickerTransaction; success and failure rows both pass through here.
     */
    private void insertTransactionData(ContentValues contentValues) {
        mFameDatabase.insert("paidStickerTransaction", contentValues);
    }

    /* for inapp purchase end */
    public void setOnTransactionCompleteListener(OnTransactionCompleteListener onTransactionCompleteListener) {
        this.mOnTransactionCompleteListener = onTransactionCompleteListener;
    }

    public void setOnTransactionFailListener(OnTransactionFailListener onTransactionFailListener) {
        this.mOnTransactionFailListener = onTransactionFailListener;
    }

    public void setOnInAppBillingFailListener(OnInAppBillingFailListener onInAppBillingFailListener) {
        this.mOnInAppBillingFailListener = onInAppBillingFailListener;
    }

    /**
     * Implemented by the host activity to receive the inventory after each successful query.
     */
    public interface UpdateWithPlayStoreData {
        void updatePaidStickerFragment(Inventory inventory);
    }

    /**
     * Receives the server's completion reply after a confirmed purchase.
     */
    public interface OnTransactionCompleteListener {
        void onSuccess(TransactionComplete transactionComplete);
    }

    /**
     * Receives the server message when beginning or completing fails, or the billing message when
     * the purchase flow fails with any code other than -1005.
     */
    public interface OnTransactionFailListener {
        void onFail(String msg);
    }

    /**
     * Receives the in_app_purchase_error_msg text when billing setup or the inventory query fails.
     */
    public interface OnInAppBillingFailListener {
        void onFail(String msg);
    }

}
