/*
 * Holds the details of one purchase: status, ids, price and currency, store purchase data, error
 * code, payment medium, user and coin count. Every String field starts as an empty string rather
 * than null, so a getter returns that for any value never set. Each setter stores its argument as
 * given, so passing null replaces the default.
 */
package com.fenvarix.model;

public class TransactionInfo extends Model {
    private String tranasctionStatus = "";
    private String transactionId = "";

    /**
     * Price and currency code stay as two separate strings. For example, "4.99" and "USD" are
     * never combined or formatted in this class.
     */
    private String skuPrice = "";
    private String priceCurrencyCode = "";
    private String transactionUUId = "";
    private String orderId = "";
    private String storeId = "";
    /**
     * Kept as raw text. This class never parses it.
     */
    private String purchaseJSON = "";
    private String purchaseTime = "";
    private String purchaseState = "";
    private String purchaseToken = "";
    private String packageName = "";
    private String errorCode = "";
    private String paymentMedium = "";
    private String userId = "";
    /**
     * Held as text, so any arithmetic needs an explicit parse. Integer.parseInt on the empty
     * default would throw NumberFormatException.
     */
    private String coinCount = "";
    /**
     * Declares three constants, but the status field is a plain String. To store one, convert it
     * explicitly; TRANSACTION_STATE.success.name() yields "success".
     */
    public enum TRANSACTION_STATE {
        success, failure, canceled
    }

    /**
     * The explicit super() runs before the field initialisers above, so every String field is set
     * to empty after the superclass constructor returns.
     */
    public TransactionInfo() {
        super();

    }

    public String getPurchaseJSON() {
        return purchaseJSON;
    }

    public void setPurchaseJSON(String purchaseJSON) {
        this.purchaseJSON = purchaseJSON;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTranasctionStatus() {
        return tranasctionStatus;
    }

    /**
     * Accepts any String. Nothing checks the value against the enum constants.
     */
    public void setTranasctionStatus(String tranasctionStatus) {
        this.tranasctionStatus = tranasctionStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionUUId() {
        return transactionUUId;
    }

    public void setTransactionUUId(String transactionUUId) {
        this.transactionUUId = transactionUUId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPaymentMedium() {
        return paymentMedium;
    }

    /**
     * The parameter is named medium, but it is stored straight into paymentMedium.
     */
    public void setPaymentMedium(String medium) {
        this.paymentMedium = medium;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }
}
