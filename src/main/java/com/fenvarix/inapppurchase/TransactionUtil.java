/*
 * Converts a billing Purchase into a TransactionInfo, and a TransactionInfo into ContentValues
 * keyed by column name, so a purchase result can be stored as a database row and sent on.
 * getTransactionInfo recovers the server transaction id and UUID from the developer payload that
 * was attached when the purchase was launched.
 */
package com.fenvarix.inapppurchase;

import android.content.ContentValues;

import com.fenvarix.model.TransactionInfo;
import com.fenvarix.utility.Logger;

public class TransactionUtil {
    /**
     * Builds a TransactionInfo from the purchase; fields with no source here, such as price,
     * currency and error code, stay unset for the caller to fill.
     */
    public static TransactionInfo getTransactionInfo(Purchase item) {
        Logger.e("payload", "payload" + item.getDeveloperPayload());
        Logger.e("purchase original JSON", "purchase original JSON" + item.getOriginalJson());

        TransactionInfo transactionInfo = new TransactionInfo();
        // Only purchase state 0 marks the status as success; any other state leaves the status
        // unset.
        if (item.getPurchaseState() == 0) {
            transactionInfo.setTranasctionStatus(TransactionInfo.TRANSACTION_STATE.success.name());
        }
        // The payload is expected as "id,uuid", e.g. "42,ab-cd" gives id "42" and UUID "ab-cd";
        // any other number of parts leaves both unset.
        String[] strings = item.getDeveloperPayload().split(",");
        if (strings != null && strings.length == 2) {
            transactionInfo.setTransactionId(strings[0]);
            transactionInfo.setTransactionUUId(strings[1]);
        }
        transactionInfo.setPackageName(item.getPackageName());
        if (item.getOrderId() != null) {
            transactionInfo.setOrderId(item.getOrderId());
        }
        transactionInfo.setStoreId(item.getSku());
        transactionInfo.setPurchaseJSON(item.getOriginalJson());
        transactionInfo.setPurchaseTime(String.valueOf(item.getPurchaseTime()));
        transactionInfo.setPurchaseState(String.valueOf(item.getPurchaseState()));
        if (item.getToken() != null) {
            transactionInfo.setPurchaseToken(item.getToken());
        }
        return transactionInfo;
    }

    /**
     * Keys are the column names of the stored transaction row; purchaseResponse holds the raw
     * purchase JSON, and skuCurrency and skuPrice hold the currency code and price.
     */
    public static ContentValues getContentValues(TransactionInfo transactionInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("transactionId", transactionInfo.getTransactionId());
        contentValues.put("transactionUUId", transactionInfo.getTransactionUUId());
        contentValues.put("packageName", transactionInfo.getPackageName());
        contentValues.put("errorCode", transactionInfo.getErrorCode());
        contentValues.put("transactionStatus", transactionInfo.getTranasctionStatus());
        contentValues.put("purchaseResponse", transactionInfo.getPurchaseJSON());
        contentValues.put("orderId", transactionInfo.getOrderId());
        contentValues.put("storeId", transactionInfo.getStoreId());
        contentValues.put("purchaseTime", transactionInfo.getPurchaseTime());
        contentValues.put("purchaseState", transactionInfo.getPurchaseState());
        contentValues.put("skuCurrency", transactionInfo.getPriceCurrencyCode());
        contentValues.put("skuPrice", transactionInfo.getSkuPrice());
        contentValues.put("purchaseToken", transactionInfo.getPurchaseToken());
        contentValues.put("paymentMedium", transactionInfo.getPaymentMedium());

        return contentValues;
    }
}
