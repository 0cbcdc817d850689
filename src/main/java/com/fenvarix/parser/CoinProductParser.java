/*
 * Parses a coin-product response into a CoinInfo. Status, message and the account-verified flag
 * are always read. For status 1 or 4 it also reads the total coin count and builds one
 * CoinProductInfo per entry in products.
 */
package com.fenvarix.parser;

import com.fenvarix.model.CoinInfo;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinProductParser implements Parser<Model> {
	@Override
	public Model parse(JSONObject json) throws JSONException {
		CoinInfo coinInfo = new CoinInfo();
		coinInfo.setStatus(json.getInt("status"));
		coinInfo.setMessage(json.getString("message"));
		CoinProductInfo coinProductInfo;
		JSONArray productJSONArray;
		List<CoinProductInfo> coinProductInfoList;
		JSONObject jsonObjectProduct;

		// The data object is required for every status, so a response without it throws
		// JSONException even when it reports a failure.
		JSONObject dataJSON = json.getJSONObject("data");
		coinInfo.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));

		int status = json.getInt("status");

		// Both status 1 and status 4 carry the product list; any other status leaves the list and
		// the total count unset.
		if (status == 1 || status == 4) {
			productJSONArray = dataJSON.getJSONArray("products");
			coinInfo.setTotalCoinCount(dataJSON.getString("totalCoinCount"));
			coinProductInfoList = new ArrayList<CoinProductInfo>();

			for (int i = 0; i < productJSONArray.length(); i++) {
				jsonObjectProduct = productJSONArray.getJSONObject(i);
				coinProductInfo = new CoinProductInfo();
				// Product fields use optString, so a missing key becomes an empty string instead
				// of failing the parse.
				coinProductInfo.setProductId(jsonObjectProduct.optString("productId"));
				coinProductInfo.setCurrency(jsonObjectProduct.optString("currency"));
				coinProductInfo.setPrice(jsonObjectProduct.optString("price"));
				coinProductInfo.setStickerCount(jsonObjectProduct.optString("stickerCount"));
				coinProductInfo.setImageUrl(jsonObjectProduct.optString("imageUrl"));
				coinProductInfo.setProductId(jsonObjectProduct.optString("productId"));
				coinProductInfo.setPurchaseProductId(jsonObjectProduct.optString("purchaseProductId"));
				coinProductInfoList.add(coinProductInfo);
			}
			coinInfo.setProductList(coinProductInfoList);
		}
		return coinInfo;
	}
}
