/*
 * Builds a CoinSectionList from a response whose "data.sections" array holds sections, each with
 * its own "giftPackages" array of stickers. The outer loop makes one PaidStickerSection per entry
 * and the inner loop fills a fresh Sticker list for it, so the returned list keeps the response
 * order. Status and message use opt*, so they default to 0 and "" when absent.
 */
package com.fenvarix.parser;

import com.fenvarix.model.CoinSectionList;
import com.fenvarix.model.PaidStickerSection;
import com.fenvarix.model.Sticker;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaidStickerSectionParser implements Parser<CoinSectionList> {

	@Override
	public CoinSectionList parse(JSONObject jsonObject) throws JSONException {
		List<PaidStickerSection> paidStickerSections = new ArrayList<>();
		PaidStickerSection paidStickerSection;
		CoinSectionList coinSectionList = new CoinSectionList();
		coinSectionList.setStatus(jsonObject.optInt("status"));
		coinSectionList.setMessage(jsonObject.optString("message"));

		JSONObject dataJSONObject = jsonObject.optJSONObject("data");
		JSONArray sectionsJSONArray = dataJSONObject.optJSONArray("sections");

		// An empty "sections" array gives an empty section list, not null.
		for (int i = 0; i < sectionsJSONArray.length(); i++) {

			JSONObject paidStickerSectionObject = sectionsJSONArray
					.getJSONObject(i);
			paidStickerSection = new PaidStickerSection();
			paidStickerSection.setCoinCountBalance(paidStickerSectionObject
					.optString("coinCountBalance"));
			paidStickerSection.setDisplayName(paidStickerSectionObject
					.optString("displayName"));
			paidStickerSection.setName(paidStickerSectionObject
					.optString("name"));
			// All section fields, position included, are kept as strings.
			paidStickerSection.setId(paidStickerSectionObject.optString("id"));
			paidStickerSection.setImageUrl(paidStickerSectionObject
					.optString("imageUrl"));
			paidStickerSection.setPosition(paidStickerSectionObject
					.optString("position"));
			JSONArray recordJSONArray = paidStickerSectionObject
					.optJSONArray("giftPackages");

			// each section gets its own list of gift packages
			List<Sticker> stickerList = new ArrayList<>();
			for (int j = 0; j < recordJSONArray.length(); j++) {
				JSONObject stickerObject = recordJSONArray.getJSONObject(j);
				Sticker sticker = new Sticker();
				sticker.setName(stickerObject.optString("name"));
				sticker.setDisplayName(stickerObject.optString("displayName"));
				sticker.setGiftCount(stickerObject.optString("giftCount"));
				sticker.setImageUrl(stickerObject.optString("imageUrl"));
				// Logs the raw coinCount string at error level for every sticker before storing
				// it.
				Logger.e("JSON Coin Value","JSON Coin Value"+stickerObject.optString("coinCount"));
				sticker.setCoinCount(stickerObject.optString("coinCount"));
				sticker.setUuid(stickerObject.optString("uuid"));
				// Only the id is read as an int; optInt gives 0 when it is missing or not numeric.
				sticker.setId(stickerObject.optInt("id"));
				stickerList.add(sticker);
			}
			// Each section gets the list built in its own inner loop; a section with an empty
			// "giftPackages" array gets an empty list.
			paidStickerSection.setGiftPackages(stickerList);
			paidStickerSections.add(paidStickerSection);
		}
		coinSectionList.setPaidStickerSections(paidStickerSections);
		return coinSectionList;
	}
}
