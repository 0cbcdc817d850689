/*
 * Turns a coins response into a MyDiamondModel. Status, message, purchase flag and total coins are
 * read first, and only a purchased account gets its list of monthly coin accounts. Each list entry
 * is copied field by field with lenient reads, so absent keys become empty strings or false rather
 * than errors.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.MyDiamondModel;
import com.fenvarix.model.UserMonthlyCoinAccountModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse json into {@link MyDiamondModel} object && prepare simple {@link Model} and returns to update in UI
 */
public class MyDiamondsParser implements Parser {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        MyDiamondModel myDiamondModel = new MyDiamondModel();
        myDiamondModel.setStatus(jsonObject.getInt("status"));
        myDiamondModel.setMessage(jsonObject.getString("message"));

        // data is required whatever the status.
        JSONObject jsonObjectData = jsonObject.getJSONObject("data");

        // isPurchased defaults to false and totalCoins to an empty string when absent; isPurchased
        // alone decides whether the monthly list is built.
        myDiamondModel.setIsPurchased(jsonObjectData.optBoolean("isPurchased"));
        myDiamondModel.setTotalCoin(jsonObjectData.optString("totalCoins"));

        if (myDiamondModel.isPurchased()) {
            JSONArray jsonArrayMonthlyInfo = jsonObjectData.optJSONArray("userMonthlyCoinAccountList");

            List<UserMonthlyCoinAccountModel> userMonthlyCoinAccountList = new ArrayList<>();
            int jsonArraySize = jsonArrayMonthlyInfo.length();
            for (int userMonthlyCount = 0; userMonthlyCount < jsonArraySize; userMonthlyCount++) {
                // Entries are cast to JSONObject, so a non-object element throws
                // ClassCastException rather than JSONException; the list keeps the array's order.
                JSONObject jsonObjectMonthly = (JSONObject) jsonArrayMonthlyInfo.get(userMonthlyCount);
                UserMonthlyCoinAccountModel userMonthlyCoinAccountModel = new UserMonthlyCoinAccountModel();

                userMonthlyCoinAccountModel.setMonth(jsonObjectMonthly.optString("month"));
                userMonthlyCoinAccountModel.setTotalCoin(jsonObjectMonthly.optString("totalCoin"));
                userMonthlyCoinAccountModel.setYear(jsonObjectMonthly.optString("year"));
                userMonthlyCoinAccountModel.setPurchasedCoin(jsonObjectMonthly.optString("purchasedCoin"));
                userMonthlyCoinAccountModel.setSharedCoin(jsonObjectMonthly.optString("sharedCoin"));
                userMonthlyCoinAccountModel.setPurchased(jsonObjectMonthly.optBoolean("isPurchased"));
                userMonthlyCoinAccountModel.setCurrentMonth(jsonObjectMonthly.optBoolean("isCurrentMonth"));
                userMonthlyCoinAccountList.add(userMonthlyCoinAccountModel);
            }
            myDiamondModel.setUserMonthlyCoinAccountList(userMonthlyCoinAccountList);
        }
        return myDiamondModel;
    }
}
