/*
 * Parses the support category list into a model with status, message, a next-page cursor and one
 * item per category. Status, message, data and its items array are required. The fields of each
 * item are optional and become empty strings when absent. Items keep the order of the JSON array.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.SupportCategoryModel;
import com.fenvarix.model.SupportItemModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the support category list.
 */
public class SupportCategoryParser implements Parser {

    @Override
    public Model parse(JSONObject supportJsonObject) throws JSONException {
        SupportCategoryModel supportCategoryModel = new SupportCategoryModel();
        supportCategoryModel.setStatus(supportJsonObject.getInt("status"));
        supportCategoryModel.setMessage(supportJsonObject.getString("message"));

        // getJSONObject throws when data is missing, so a response without it fails before the
        // list is built.
        JSONObject dataJsonObject = supportJsonObject.getJSONObject("data");
        if (dataJsonObject != null) {
            JSONArray jsonArray = dataJsonObject.getJSONArray("items");
            ArrayList<SupportItemModel> arrayListSupportItem = new ArrayList<>();

            for (int arrayCount = 0; arrayCount < jsonArray.length(); arrayCount++) {
                SupportItemModel supportItemModel = new SupportItemModel();
                JSONObject jsonObjectItem = jsonArray.getJSONObject(arrayCount);
                // The item's name is stored as its category. optString returns an empty string for
                // any missing key.
                supportItemModel.setCategory(jsonObjectItem.optString("name"));
                supportItemModel.setHeader(jsonObjectItem.optString("header"));
                supportItemModel.setCategoryId(jsonObjectItem.optString("id"));
                arrayListSupportItem.add(supportItemModel);
            }
            // The cursor comes from the top-level object, not from data, and is an empty string
            // when absent.
            supportCategoryModel.setNextCursor(supportJsonObject.optString("nextCursor"));
            supportCategoryModel.setSupportItemModelArrayList(arrayListSupportItem);
        }

        return supportCategoryModel;
    }

}
