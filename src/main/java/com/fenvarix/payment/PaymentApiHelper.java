/*
 * Sends the four transaction calls (begin, complete, cancel and fail) as POST requests to
 * TRANSACTION_BASE_URL plus a path suffix. Each goes through a LoaderCallback paired with the
 * parser suited to its reply. begin and complete pass the parsed Model unchanged to a
 * caller-supplied callback. cancel and fail handle their replies themselves by deleting the local
 * paidStickerTransaction row when status is 1. The parameter maps come from static helpers so they
 * can be built without an instance.
 */
package com.fenvarix.payment;

import android.app.Activity;

import com.fenvarix.database.FameDatabase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.TransactionInfo;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.TransactionBeginParser;
import com.fenvarix.parser.TransactionCompleteParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class PaymentApiHelper {
    private Activity mActivity;
    public FameDatabase mFameDatabase;

    public  interface ApiCallBacksBegin {
        void onTransitionBegin(Model model);
    }

    public interface ApiCallBackComplete{
        void onTransitionComplete(Model model);
    }

    /**
     * Opens a FameDatabase for this instance, used only by deleteTransactionData.
     */
    public PaymentApiHelper(Activity activity){
        this.mActivity = activity;
        mFameDatabase = new FameDatabase(activity);
        mFameDatabase.open();
    }

    /**
     * Sends storeId as the product id and purchaseProductId as the purchase product id. The begin
     * reply is parsed by TransactionBeginParser and handed to the callback without any status
     * check here.
     */
    public void requestTransactionBegin(final CoinProductInfo coinProductInfo, final ApiCallBacksBegin apiCallBacks){
        Request mRequest = new Request(ApiDetails.ACTION_NAME.begin);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mActivity, "TRANSACTION_BASE_URL") + "/begin");
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("purchaseProductId",coinProductInfo.getPurchaseProductId());
        // Double.parseDouble throws on a null or non-numeric amount, so no request is sent in that
        // case.
        paramHashMap.put("amount",Utility.roundTo2Decimals(Double.parseDouble(coinProductInfo.getAmount())));
        paramHashMap.put("purchasedCurrency",coinProductInfo.getCurrency());
        paramHashMap.put("paymentMedium",coinProductInfo.getPaymentMedium());
        paramHashMap.put("storeId",coinProductInfo.getProductId());
        // "purchasedCurrency" starts as getCurrency() and is overwritten by the price currency
        // code only when both the SKU JSON and that code are non-null.
        if(coinProductInfo.getSkuJson()!= null&&coinProductInfo.getPriceCurrencyCode()!= null){
            paramHashMap.put("skuJSON",coinProductInfo.getSkuJson());
            paramHashMap.put("purchasedCurrency",coinProductInfo.getPriceCurrencyCode());
        }
        paramHashMap.put("platform", "ANDROID");
        mRequest.setParamMap(paramHashMap);
        mRequest.setShowDialog(true);
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, new TransactionBeginParser());
        mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                apiCallBacks.onTransitionBegin(model);
            }
        });
    }

    /**
     * Builds the complete parameters, including the purchase token, purchase JSON and price, and
     * always sends the platform as ANDROID.
     */
    public static HashMap<String, String> getTransactionCompleteParams(TransactionInfo mTransactionInfo) {
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("storeId",mTransactionInfo.getStoreId());
        // Production builds always send the real orderId. Other builds send it only when it is
        // non-empty, and otherwise send "Test:" plus the UUID; for example, UUID abc with an empty
        // orderId gives "Test:abc". Because of short-circuiting, isEmpty() is reached only outside
        // production.
        if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION || !mTransactionInfo.getOrderId().isEmpty()) {
            paramHashMap.put("orderId",mTransactionInfo.getOrderId());
        } else {
            paramHashMap.put("orderId","Test:" + mTransactionInfo.getTransactionUUId());
        }
        paramHashMap.put("purchaseTime",mTransactionInfo.getPurchaseTime());
        paramHashMap.put("packageIdentifier",mTransactionInfo.getPackageName());
        paramHashMap.put("purchaseState",mTransactionInfo.getPurchaseState());
        paramHashMap.put("purchasedToken",mTransactionInfo.getPurchaseToken());
        paramHashMap.put("transactionUUID",mTransactionInfo.getTransactionUUId());
        paramHashMap.put("purchaseJSON",mTransactionInfo.getPurchaseJSON());
        paramHashMap.put("purchasedCurrency", mTransactionInfo.getPriceCurrencyCode());
        paramHashMap.put("purchasedPrice",mTransactionInfo.getSkuPrice());
        paramHashMap.put("platform", "ANDROID");
        paramHashMap.put("paymentMedium", mTransactionInfo.getPaymentMedium());
        return paramHashMap;
    }

    /**
     * The reply is parsed by TransactionCompleteParser, and the callback receives it whatever its
     * status; any status check is left to the caller.
     */
    public void requestPaymentTransctionComplete(final TransactionInfo mTransactionInfo, final ApiCallBackComplete apiCallBackComplete){
        Request mRequest = new Request(ApiDetails.ACTION_NAME.complete);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mActivity, "TRANSACTION_BASE_URL") + "/complete");
        HashMap<String, String> paramHashMap = getTransactionCompleteParams(mTransactionInfo);
        mRequest.setParamMap(paramHashMap);
        mRequest.setShowDialog(true);
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, new TransactionCompleteParser());
        mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                apiCallBackComplete.onTransitionComplete(model);
            }
        });
    }

    /**
     * Adds userId and shows no progress dialog. The local row is deleted by transactionId, not by
     * UUID, and only on a status-1 reply.
     */
    public void requestTransactionCancel(final TransactionInfo mTransactionInfo){
        Request mRequest = new Request(ApiDetails.ACTION_NAME.begin);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mActivity, "TRANSACTION_BASE_URL") + "/cancel");
        HashMap<String, String> paramHashMap = getTransactionCancelParams(mTransactionInfo);
        paramHashMap.put("userId",
                SharedPreference.getString(mActivity, "userId"));
        mRequest.setParamMap(paramHashMap);
        mRequest.setShowDialog(false);
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, new MessageParser());
        mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if(model.getStatus() ==1) {
                    deleteTransactionData(mTransactionInfo.getTransactionId());
                }
            }
        });
    }


    /**
     * Works like the cancel call but shows a progress dialog and posts to "/fail". The row is
     * again removed only on a status-1 reply.
     */
    public void requestTransactionFail(final TransactionInfo mTransactionInfo) {
        Request mRequest = new Request(ApiDetails.ACTION_NAME.fail);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl(SharedPreference.getString(mActivity, "TRANSACTION_BASE_URL") + "/fail");
        HashMap<String, String> paramHashMap = getTransactionFailParams(mTransactionInfo);
        paramHashMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        mRequest.setParamMap(paramHashMap);
        mRequest.setShowDialog(true);
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, new MessageParser());
        mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if(model.getStatus() == 1) {
                    deleteTransactionData(mTransactionInfo.getTransactionId());
                }
            }
        });
    }

    /**
     * Deletes the row whose transactionId matches; if no row matches, nothing is removed.
     */
    public void deleteTransactionData(String transactionId) {
        mFameDatabase.delete("paidStickerTransaction","transactionId=?",new String[]{transactionId});
    }

    /**
     * Holds the same keys as the cancel parameters. userId is not included here but is added by
     * the calling request methods.
     */
    public static HashMap<String, String> getTransactionFailParams(TransactionInfo mTransactionInfo) {
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("storeId", mTransactionInfo.getStoreId());
        paramHashMap.put("transactionUUID", mTransactionInfo.getTransactionUUId());
        paramHashMap.put("errorCode", mTransactionInfo.getErrorCode());
        paramHashMap.put("purchaseJSON", mTransactionInfo.getPurchaseJSON());
        paramHashMap.put("platform", "ANDROID");
        return paramHashMap;

    }

    public static HashMap<String, String> getTransactionCancelParams(TransactionInfo mTransactionInfo) {
        HashMap<String, String> paramHashMap = new HashMap<>();
        paramHashMap.put("storeId",mTransactionInfo.getStoreId());
        paramHashMap.put("transactionUUID",mTransactionInfo.getTransactionUUId());
        paramHashMap.put("errorCode",mTransactionInfo.getErrorCode());
        paramHashMap.put("purchaseJSON",mTransactionInfo.getPurchaseJSON());
        paramHashMap.put("platform", "ANDROID");
        return paramHashMap;
    }


}
