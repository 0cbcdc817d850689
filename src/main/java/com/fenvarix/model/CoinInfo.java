/*
 * Pairs a total coin count, kept as a string, with a list of CoinProductInfo entries; both are
 * null until set.
 */
package com.fenvarix.model;

import java.util.List;

public class CoinInfo extends Model {

    private String totalCoinCount;
    private List<CoinProductInfo> productList;

    public String getTotalCoinCount() {
        return totalCoinCount;
    }

    public void setTotalCoinCount(String totalCoinCount) {
        this.totalCoinCount = totalCoinCount;
    }

    public List<CoinProductInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<CoinProductInfo> productList) {
        this.productList = productList;
    }
}
