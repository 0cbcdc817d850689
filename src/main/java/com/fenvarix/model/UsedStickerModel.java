/*
 * Describes one used-gift entry: performer, gift name, image, price, currency, beam, month and
 * dates. Fields are package-private, and some have only setters. Two date forms are held
 * independently: a Date giftDate and a String giftedDate. Nothing here derives one from the other,
 * so they can differ.
 */
package com.fenvarix.model;

import java.util.Date;

public class UsedStickerModel {

    String performerName;
    String giftImageUrl;
    String giftPrice;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * A primitive int, so an unset month reads as 0. It is declared after its accessors but
     * behaves the same as a field at the top.
     */
    int month;

    /**
     * Stores the Date reference passed in, not a copy. Later changes to that Date object are
     * visible through this field.
     */
    public void setGiftDate(Date giftDate) {
        this.giftDate = giftDate;
    }

    Date giftDate;
    String currency;
    String beamName;


    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }



    public String getGiftedDate() {
        return giftedDate;
    }

    public void setGiftedDate(String giftedDate) {
        this.giftedDate = giftedDate;
    }

    /**
     * This text form is set separately from giftDate and is not kept in step with it.
     */
    String giftedDate;
    String giftName;


    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }
   public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPerformerName() {
        return performerName;
    }

    public void setPerformerName(String performerName) {
        this.performerName = performerName;
    }


    public String getBeamName() {
        return beamName;
    }

    public void setBeamName(String beamName) {
        this.beamName = beamName;
    }

    public void setBeamId(String beamId) {
        this.beamId = beamId;
    }

    String beamId;


}
