/*
 * Describes one purchasable coin product with every value, price and amount included, held as a
 * string.
 */
package com.fenvarix.model;

public class CoinProductInfo {

    /**
     * Package-private fields, so same-package code can assign them without setters; all start
     * null, and skuJson is kept as raw text and is not parsed here.
     */
    String imageUrl, productId, stickerCount, price, currency, skuJson, purchaseProductId;
    /**
     * priceCurrencyCode, paymentMedium and amount sit beside price and currency; nothing here ties
     * amount to price or matches the two currency fields, so callers choose which one to read.
     */
    String priceCurrencyCode, paymentMedium, amount;
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(String stickerCount) {
        this.stickerCount = stickerCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSkuJson() {
        return skuJson;
    }

    public void setSkuJson(String skuJson) {
        this.skuJson = skuJson;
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

    public void setPaymentMedium(String paymentMedium) {
        this.paymentMedium = paymentMedium;
    }

    /**
     * Stored separately from productId, so the two may hold different values.
     */
    public String getPurchaseProductId() {
        return purchaseProductId;
    }

    public void setPurchaseProductId(String purchaseProductId) {
        this.purchaseProductId = purchaseProductId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
