/*
 * Collects the endpoint URLs for gift-on-beam, stickers, transactions, purchases, orders, gifts,
 * sending gifts, bank details, OTP and CSR, plus four urlPayU URLs. Each is a plain string with
 * one getter and one setter. Nothing here validates, joins or defaults these values, so each stays
 * null until its setter runs, and any caller building a request must handle that case.
 */
package com.fenvarix.model;

public class MonetizationUrl {

    /**
     * Fields are package-private, so classes in com.fenvarix.model can read them without going
     * through the getters.
     */
    String giftOnBeamUrl;
    /**
     * Base URLs are stored exactly as they are set. Whether one ends in a slash depends on the
     * caller, so code that appends a path must not assume either form.
     */
    String stickerBaseUrl;
    String transactionBaseUrl;
    String purchaseBaseUrl;
    String orderBaseUrl;
    String giftBaseUrl;
    String sendGiftBaseUrl;
    String userBankDetailsBaseUrl;
    String otpUrl;
    String csrUrl;
    /**
     * urlPayUPayment and the success, failure and cancel URLs after it are set independently. A
     * flow that needs all four must check each one for null.
     */
    String urlPayUPayment;
    String urlPayUSuccess;
    String urlPayUFailure;
    String urlPayUCancel;

    public String getGiftOnBeamUrl()
    {
        return giftOnBeamUrl;
    }

    public void setGiftOnBeamUrl(String giftOnBeamUrl)
    {
        this.giftOnBeamUrl = giftOnBeamUrl;
    }

    public String getTransactionBaseUrl() {
        return transactionBaseUrl;
    }

    public void setTransactionBaseUrl(String transactionBaseUrl) {
        this.transactionBaseUrl = transactionBaseUrl;
    }

    public String getPurchaseBaseUrl() {
        return purchaseBaseUrl;
    }

    public void setPurchaseBaseUrl(String purchaseBaseUrl) {
        this.purchaseBaseUrl = purchaseBaseUrl;
    }

    public String getOrderBaseUrl() {
        return orderBaseUrl;
    }

    public void setOrderBaseUrl(String orderBaseUrl) {
        this.orderBaseUrl = orderBaseUrl;
    }

    public String getStickerBaseUrl() {
        return stickerBaseUrl;
    }

    public void setStickerBaseUrl(String stickerBaseUrl) {
        this.stickerBaseUrl = stickerBaseUrl;
    }

    public String getGiftBaseUrl() {
        return giftBaseUrl;
    }

    public void setGiftBaseUrl(String giftBaseUrl) {
        this.giftBaseUrl = giftBaseUrl;
    }

    public String getSendGiftBaseUrl() {
        return sendGiftBaseUrl;
    }

    public void setSendGiftBaseUrl(String sendGiftBaseUrl) {
        this.sendGiftBaseUrl = sendGiftBaseUrl;
    }

    public String getUserBankDetailsBaseUrl() {
        return userBankDetailsBaseUrl;
    }

    public void setUserBankDetailsBaseUrl(String userBankDetailsBaseUrl) {
        this.userBankDetailsBaseUrl = userBankDetailsBaseUrl;
    }

    public String getOtpUrl() {
        return otpUrl;
    }

    public void setOtpUrl(String otpUrl) {
        this.otpUrl = otpUrl;
    }

    public String getCsrUrl() {
        return csrUrl;
    }

    public void setCsrUrl(String csrUrl) {
        this.csrUrl = csrUrl;
    }

    public String getUrlPayUPayment() {
        return urlPayUPayment;
    }

    public void setUrlPayUPayment(String urlPayUPayment) {
        this.urlPayUPayment = urlPayUPayment;
    }

    public String getUrlPayUSuccess() {
        return urlPayUSuccess;
    }

    public void setUrlPayUSuccess(String urlPayUSuccess) {
        this.urlPayUSuccess = urlPayUSuccess;
    }

    public String getUrlPayUFailure() {
        return urlPayUFailure;
    }

    public void setUrlPayUFailure(String urlPayUFailure) {
        this.urlPayUFailure = urlPayUFailure;
    }

    public String getUrlPayUCancel() {
        return urlPayUCancel;
    }

    public void setUrlPayUCancel(String urlPayUCancel) {
        this.urlPayUCancel = urlPayUCancel;
    }
}
