/*
 * Turns a received-gifts response into a ReceivedGifts model with two levels: a list of
 * MonthlyBeamDetails, each carrying its own list of CoinsReceivedBeamDetail. The outer loop walks
 * data.monthlyBeamDetails and the inner loop walks each month's beamList, both in array order.
 * Everything past status and message is read only when status is 1.
 */
package com.fenvarix.parser;

import com.fenvarix.model.CoinsReceivedBeamDetail;
import com.fenvarix.model.Model;
import com.fenvarix.model.MonthlyBeamDetails;
import com.fenvarix.model.ReceivedGifts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftReceivedParser implements Parser<Model> {

	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		ReceivedGifts receivedGifts = new ReceivedGifts();
		receivedGifts.setStatus(jsonObject.getInt("status"));
		receivedGifts.setMessage(jsonObject.getString("message"));

		// Uses the status just stored on the model, so data, currency and the monthly arrays are
		// required only on success.
		if (receivedGifts.getStatus() == 1) {
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			receivedGifts.setCurrency(dataJsonObject.getString("currency"));
			receivedGifts.setCurrencySymbol(dataJsonObject.getString("currencySymbol"));
			receivedGifts.setLastFetchedDate(dataJsonObject
					.getString("lastFetchedDate"));

			JSONArray monthlyBeamArray = dataJsonObject
					.getJSONArray("monthlyBeamDetails");
			List<MonthlyBeamDetails> monthlyBeamList = new ArrayList<MonthlyBeamDetails>();

			for (int i = 0; i < monthlyBeamArray.length(); i++) {
				JSONObject beamJSONObject = monthlyBeamArray.getJSONObject(i);
				MonthlyBeamDetails monthlyBeamDetails = new MonthlyBeamDetails();

				monthlyBeamDetails.setMonth(beamJSONObject.getString("month"));
				// The JSON key monthYear feeds setMonthtlyYear, and all amounts stay strings.
				monthlyBeamDetails.setMonthtlyYear(beamJSONObject
						.getString("monthYear"));
				monthlyBeamDetails.setTotalMonthlyBeamStickerAmount(beamJSONObject
						.getString("totalMonthlyBeamStickerAmount"));

				JSONArray beamsArray = beamJSONObject
						.getJSONArray("beamList");
				List<CoinsReceivedBeamDetail> beamList = new ArrayList<CoinsReceivedBeamDetail>();

				for (int beamCount = 0; beamCount < beamsArray.length(); beamCount++) {
					JSONObject jsonObjectBeam = beamsArray.getJSONObject(beamCount);
					CoinsReceivedBeamDetail coinsReceivedBeamDetail =new CoinsReceivedBeamDetail();

					// Every beam field is required; one missing key throws and discards the entire
					// parse.
					coinsReceivedBeamDetail.setBeamId(jsonObjectBeam.getString("beamId"));
					coinsReceivedBeamDetail.setBeamName(jsonObjectBeam.getString("beamName"));
					coinsReceivedBeamDetail.setBeamImageUrl(jsonObjectBeam.getString("beamImageUrl"));
					coinsReceivedBeamDetail.setGiftedCoinCount(jsonObjectBeam.getString("giftedCoinCount"));
					coinsReceivedBeamDetail.setTotalGiftedCoinAmount(jsonObjectBeam.getString("totalGiftedCoinAmount"));
					// Each beam also copies its month's total amount, month and monthYear from the
					// enclosing monthly object, so it can be shown without a link back to its
					// month; for a month with three beams, those values are repeated three times.
					coinsReceivedBeamDetail.setTotalMonthlyGiftedAmount(beamJSONObject.getString("totalMonthlyBeamStickerAmount"));
					coinsReceivedBeamDetail.setBeamDateCreated(jsonObjectBeam.getString("beamDateCreated"));
					coinsReceivedBeamDetail.setMonth(beamJSONObject.getString("month"));
					coinsReceivedBeamDetail.setMonthlyYear(beamJSONObject.getString("monthYear"));
					beamList.add(coinsReceivedBeamDetail);

				}
				monthlyBeamDetails.setBeamList(beamList);
				monthlyBeamList.add(monthlyBeamDetails);
			}
			
			receivedGifts.setMonthlyBeamList(monthlyBeamList);
			receivedGifts.setCurrency(dataJsonObject.getString("currency"));
			receivedGifts.setNextCursor(jsonObject.getString("nextCursor"));
			
		}
		return receivedGifts;
	}

}
