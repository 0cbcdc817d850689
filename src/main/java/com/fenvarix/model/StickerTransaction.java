/*
 * Holds the reply that opens a purchase: the amount, buyer email and fame name, hash, key and
 * product info used to fill a payment form, plus two ids for the transaction. It extends Model, so
 * the reply's status and message ride along. Each setter stores its value as given.
 */
package com.fenvarix.model;

/**
 * Reply of beginning a purchase: the transaction ids and the payment gateway form values.
 */
public class StickerTransaction extends Model {

    /**
     * Amount stays a string, so no rounding or currency handling happens here.
     */
    private String amount;
    private String email;
    private String fameName;
    /**
     * Taken from the reply unchanged; it is not computed or checked in this class.
     */
    private String hash;
    private String key;
    private String productInfo;
    /**
     * transactionId and transactionUUId are two separate ids; neither is derived from the other
     * here.
     */
    private String transactionId;
    private String transactionUUId;
    private String udf1;
    private String paymentMedium;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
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

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setPaymentMedium(String paymentMedium) {
        this.paymentMedium = paymentMedium;
    }
}
