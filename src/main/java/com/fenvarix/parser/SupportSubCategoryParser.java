/*
 * Builds a SupportSubCategoryModel from a support sub-category response: status and message are
 * required top-level fields, and each element of data.items becomes a SupportSubCategoryItemModel
 * holding its title, id and description. Missing item fields become empty strings through
 * optString, while a missing status, message, data or items throws JSONException.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.SupportSubCategoryItemModel;
import com.fenvarix.model.SupportSubCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportSubCategoryParser implements Parser {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        SupportSubCategoryModel supportSubCategory = new SupportSubCategoryModel();
        supportSubCategory.setStatus(json.getInt("status"));
        supportSubCategory.setMessage(json.getString("message"));
        JSONObject dataJsonObject=json.getJSONObject("data");
        if(dataJsonObject!=null){

            // A JSONException from any element aborts the whole parse, so no partial list is ever
            // returned.
            JSONArray jsonArray = dataJsonObject.getJSONArray("items");
            ArrayList<SupportSubCategoryItemModel>arrayListSupportItem=new ArrayList<>();
            for (int arrayCount = 0; arrayCount < jsonArray.length(); arrayCount++) {
                SupportSubCategoryItemModel supportSubCategoryItemModel=new SupportSubCategoryItemModel();
                JSONObject jsonObjectItem = jsonArray.getJSONObject(arrayCount);
                supportSubCategoryItemModel.setSubCategoryTitle(jsonObjectItem.optString("title"));
                supportSubCategoryItemModel.setSubCategoryId(jsonObjectItem.optString("id"));
                supportSubCategoryItemModel.setSubCategoryDescription(jsonObjectItem.optString("description"));
                arrayListSupportItem.add(supportSubCategoryItemModel);
            }
            // nextCursor is read from the top-level object, not from data; when absent it is
            // stored as an empty string.
            supportSubCategory.setNextCursor(json.optString("nextCursor"));
            supportSubCategory.setSupportSubCategoryItemList(arrayListSupportItem);
        }
        return supportSubCategory;
    }
}
