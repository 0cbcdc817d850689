/*
 * Holds one sticker or paid gift package as plain fields set one by one. Coin count, gift count
 * and price are strings, so any arithmetic on them needs parsing by the caller. getStoreId is a
 * second view of name, so setting the name also changes the store id.
 */
package com.fenvarix.model;

/**
 * One sticker or gift package: a free (basic) chat sticker, or a paid gift with its coin count,
 * gift count and store price.
 */
public class Sticker {

    private String coinCount;
    private String giftCount;
    private String imageUrl;
    /**
     * Kept as text and never parsed here, so the value is shown or sent exactly as received.
     */
    private String price;
    private String stickerName;
    /**
     * False by default, so a sticker whose flag is never set counts as a paid gift, not a basic
     * one.
     */
    private boolean isBasic;
    private String currency;
    private String displayName;
    /**
     * Numeric id defaulting to 0; uuid is a separate string id and neither is derived from the
     * other.
     */
    private int id;
    private String name;
    private String type;
    private String uuid;

    public String getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    /**
     * The store product id of a paid gift package, which is its name.
     */
    public String getStoreId() {
        // Reads the same field as getName, so the two results never differ.
        return name;
    }

    public boolean isBasic() {
        return isBasic;
    }

    /**
     * Setter named setIsBasic pairs with the isBasic getter as one flag.
     */
    public void setIsBasic(boolean basic) {
        this.isBasic = basic;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
