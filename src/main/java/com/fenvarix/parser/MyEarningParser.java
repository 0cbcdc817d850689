/*
 * Turns an earnings response into a MyEarning model holding currency details and two lists,
 * pending and paid payouts, built only when status is 1. Both sections follow the same steps. Each
 * detail entry becomes a MonthlyEarning tagged with the section's payoutType and a done flag,
 * while an empty detail array instead records a NoPayoutData carrying just that payoutType.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.MonthlyEarning;
import com.fenvarix.model.MyEarning;
import com.fenvarix.model.NoPayoutData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEarningParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        MyEarning myEarning = new MyEarning();
        myEarning.setStatus(jsonObject.getInt("status"));
        myEarning.setMessage(jsonObject.getString("message"));

        if (myEarning.getStatus() == 1) {
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            myEarning.setCurrency(dataJsonObject.getString("currency"));
            myEarning.setCurrencySymbol(dataJsonObject.getString("currencySymbol"));

            JSONObject myEarningJSONObject = dataJsonObject.getJSONObject("myEarning");

            // The pending and paid objects and both detail arrays are required, as are month,
            // amount and payoutType for each entry.
            JSONObject pendingJSONObject = myEarningJSONObject.getJSONObject("pending");
            JSONArray pendingDetailsJSONArray = pendingJSONObject.getJSONArray("detail");
            List<MonthlyEarning> pendingPayoutList = new ArrayList<>();
            if (pendingDetailsJSONArray != null && pendingDetailsJSONArray.length() > 0) {
                for (int pendingCount = 0; pendingCount < pendingDetailsJSONArray.length(); pendingCount++) {
                    JSONObject detailJsonObject = pendingDetailsJSONArray.getJSONObject(pendingCount);
                    MonthlyEarning monthlyEarning = new MonthlyEarning();
                    monthlyEarning.setMonth(detailJsonObject.getString("month"));
                    monthlyEarning.setAmount(detailJsonObject.getString("amount"));
                    // payoutType comes from the section object, not the entry, so every entry in
                    // one section shares it; pending entries are always marked not done.
                    monthlyEarning.setPayoutType(pendingJSONObject.getString("payoutType"));
                    monthlyEarning.setPayoutDone(false);
                    pendingPayoutList.add(monthlyEarning);
                }
            } else {
                // With an empty detail array the pending list is still set, as an empty list,
                // alongside this NoPayoutData; for example, zero pending and two paid entries give
                // an empty pending list, a no-pending marker and a paid list of two.
                NoPayoutData noPayoutData = new NoPayoutData();
                noPayoutData.setPayoutType(pendingJSONObject.getString("payoutType"));
                myEarning.setNoPendingPayout(noPayoutData);
            }
            myEarning.setPendingPayout(pendingPayoutList);

            JSONObject paidJSONObject = myEarningJSONObject.getJSONObject("paid");
            JSONArray paidDetailsJSONArray = paidJSONObject.getJSONArray("detail");
            List<MonthlyEarning> paidPayoutList = new ArrayList<>();
            if (paidDetailsJSONArray != null && paidDetailsJSONArray.length() > 0) {
                for (int pendingCount = 0; pendingCount < paidDetailsJSONArray.length(); pendingCount++) {
                    JSONObject detailJsonObject = paidDetailsJSONArray.getJSONObject(pendingCount);
                    MonthlyEarning monthlyEarning = new MonthlyEarning();
                    monthlyEarning.setMonth(detailJsonObject.getString("month"));
                    monthlyEarning.setAmount(detailJsonObject.getString("amount"));
                    monthlyEarning.setPayoutType(paidJSONObject.getString("payoutType"));
                    // Paid entries are marked done, which is the only difference from the pending
                    // loop.
                    monthlyEarning.setPayoutDone(true);
                    paidPayoutList.add(monthlyEarning);
                }
            } else {
                NoPayoutData noPayoutData = new NoPayoutData();
                noPayoutData.setPayoutType(paidJSONObject.getString("payoutType"));
                myEarning.setNoPaidPayout(noPayoutData);
            }
            myEarning.setPaidPayout(paidPayoutList);


        }
        return myEarning;
    }
}
