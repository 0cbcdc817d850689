/*
 * Parses an autocomplete response into a list holding status, message, code and, on success, the
 * searched keyword and one model per suggestion. On any other status the suggestion list is left
 * unset. Every suggestion field is required, so one incomplete suggestion makes the whole parse
 * throw JSONException.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.SearchAutoSuggestList;
import com.fenvarix.model.SearchAutoSuggestModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAutoSuggestParser implements Parser<Model> {


    @Override
    public Model parse(JSONObject object) throws JSONException {
        SearchAutoSuggestList searchAutoSuggestList = new SearchAutoSuggestList();
        // status, message and code are all required whatever the status, so an error response
        // missing any of them throws rather than returning.
        searchAutoSuggestList.setStatus(object.getInt("status"));
        searchAutoSuggestList.setMessage(object.getString("message"));
        searchAutoSuggestList.setCode(object.getInt("code"));
        if (object.getInt("status") == 1) {
            searchAutoSuggestList.setSearchedKeyword(object.getString("searchedKeyword"));
            // Both data and its suggestions array are required on success. An empty array gives an
            // empty list.
            JSONArray searchArray = object.getJSONObject("data").getJSONArray("suggestions");
            ArrayList<SearchAutoSuggestModel> searchAutoSuggestModels = new ArrayList<>();
            for (int i = 0; i < searchArray.length(); i++) {
                SearchAutoSuggestModel searchAutoSuggestModel = new SearchAutoSuggestModel();
                // Each field fetches the suggestion object again by index. The count is read as a
                // string, not a number.
                searchAutoSuggestModel.setKeyWord(searchArray.getJSONObject(i).getString("keyword"));
                searchAutoSuggestModel.setCountryCode(searchArray.getJSONObject(i).getString("countryCode"));
                searchAutoSuggestModel.setId(searchArray.getJSONObject(i).getString("id"));
                searchAutoSuggestModel.setSearchCount(searchArray.getJSONObject(i).getString("searchCount"));
                searchAutoSuggestModels.add(searchAutoSuggestModel);
            }
            searchAutoSuggestList.setAutoSuggestModels(searchAutoSuggestModels);
        }
        return searchAutoSuggestList;
    }

}
