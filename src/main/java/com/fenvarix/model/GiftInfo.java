/*
 * Holds the display data for one gift: who gave it, its image URL, name, count and price. The
 * count and price are strings, so any arithmetic needs parsing first. giftedById can be set but
 * has no getter, and since the field is private nothing outside this class reads it.
 */
package com.fenvarix.model;

public class GiftInfo {
    private String giftedById;
    private String giftedByName;
    private String giftImageUrl;
    private String giftName;
    private String giftCount;
    private String giftPrice;

    public void setGiftedById(String giftedById)
    {
        this.giftedById = giftedById;
    }

    public String getGiftedByName() {
        return giftedByName;
    }

    public void setGiftedByName(String giftedByName) {
        this.giftedByName = giftedByName;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }
}
