/*
 * Turns a report-category response into a ReportCategory whose criteria array holds the
 * "reportCriteria" strings in order, read only when status is 1. The whole response is logged at
 * info level before the criteria are parsed.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.ReportCategory;
import com.fenvarix.utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse response of report.
 */
public class ReportCategoryParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        ReportCategory reportCategory =  new ReportCategory();
        reportCategory.setStatus(jsonObject.getInt("status"));
        reportCategory.setMessage(jsonObject.getString("message"));
        JSONObject jsonObject1 =jsonObject.getJSONObject("data");
        reportCategory.setAccountVerified(jsonObject1.optBoolean("isAccountVerified"));
    	Logger.i("json",jsonObject.toString());
    	if (jsonObject.getInt("status") == 1) {
                // With status 1 the array is required, because getJSONArray throws if it is
                // absent; an empty array yields a zero-length criteria array.
                JSONArray JSONArrayCriteria = jsonObject1
                        .getJSONArray("reportCriteria");
                int length = JSONArrayCriteria.length();

                if (JSONArrayCriteria != null) {
                    Logger.i("criteriaArray",JSONArrayCriteria.toString());
                    String criteriaArray[] = new String[length];
                    for (int i = 0; i < length; i++) {
                        criteriaArray[i] = JSONArrayCriteria
                                .getString(i);
                    }
                    reportCategory.setCriteriaArray(criteriaArray);
                }
            }

        return reportCategory;
    }


}
