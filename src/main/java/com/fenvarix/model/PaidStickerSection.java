/*
 * Holds one section of gift packages, filled through setters; it does not extend the reply base,
 * so it has no status of its own.
 */
package com.fenvarix.model;

import java.util.List;

/**
 * One section of paid gift packages, with the user's coin balance.
 */
public class PaidStickerSection {

    /**
     * The balance is a string, kept as sent; it sits on each section rather than on a shared
     * object.
     */
    private String coinCountBalance;
    /**
     * Packages are Sticker objects, the same type PaymentOrder uses for its bought stickers.
     */
    private List<Sticker> giftPackages;
    private String displayName;
    private String id;
    private String imageUrl;
    private String name;
    private String position;

    public String getCoinCountBalance() {
        return coinCountBalance;
    }

    public void setCoinCountBalance(String coinCountBalance) {
        this.coinCountBalance = coinCountBalance;
    }

    public List<Sticker> getGiftPackages() {
        return giftPackages;
    }

    public void setGiftPackages(List<Sticker> giftPackages) {
        this.giftPackages = giftPackages;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
