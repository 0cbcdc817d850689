/*
 * Reads a user-setting response into FetchUserSettingModel, requiring status, message and a data
 * object for every response, and taking isSubscribed from data.setting only when status is 1.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FetchUserSettingModel;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingParser implements Parser<Model> {
    @Override
    public Model parse(JSONObject json) throws JSONException {

        FetchUserSettingModel fetchUserSettingModel=new FetchUserSettingModel();
        fetchUserSettingModel.setStatus(json.getInt("status"));
        fetchUserSettingModel.setMessage(json.getString("message"));
        // data is fetched before the status check, so even a failed response without it throws
        // JSONException.
        JSONObject dataJSON = json.getJSONObject("data");

        if (json.getInt("status")==1) {
            JSONObject jsonObjectSetting=dataJSON.getJSONObject("setting");
            fetchUserSettingModel.setIsSubscribed(jsonObjectSetting.getBoolean("isSubscribed"));
        }
        return fetchUserSettingModel;
    }

}
