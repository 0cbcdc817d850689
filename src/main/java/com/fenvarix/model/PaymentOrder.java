/*
 * Holds one order as read from a reply; it does not extend the reply base, so a status travels on
 * the PaymentOrderList that holds it.
 */
package com.fenvarix.model;

import java.util.List;

/**
 * One gift order: the stickers bought, its price and its transaction.
 */
public class PaymentOrder {

    /**
     * formattedDate and completedTime are separate strings; neither is derived from the other.
     */
    private String formattedDate;
    /**
     * Price is a string, kept as given, with no currency attached in this class.
     */
    private String price;
    private List<Sticker> stickerList;
    /**
     * transactionId and transactionUUID are two separate identifiers, each set on its own.
     */
    private String transactionId;
    private String completedTime;
    private String transactionStatus;
    private String transactionUUID;

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    public void setStickerList(List<Sticker> stickerList) {
        this.stickerList = stickerList;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setTransactionUUID(String transactionUUID) {
        this.transactionUUID = transactionUUID;
    }
}
