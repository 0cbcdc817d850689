/*
 * Builds a plain Model from a response's status, message and code, plus the account-verified flag
 * when a data object carries it.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse json into model object && prepare simple {@link Model} and returns to update in UI
 */

public class MessageParser implements Parser<Model> {


    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        Logger.i("JSON Response :", "" + jsonObject);

        Model model = new Model();
        model.setStatus(jsonObject.getInt("status"));
        model.setMessage(jsonObject.getString("message"));
        // code is required here, so a response without it throws JSONException.
        model.setCode(jsonObject.getInt("code"));

        if (jsonObject.has("data")) {
            // optJSONObject returns null when data is not an object, and the flag is then left at
            // the model's default.
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");

            Logger.i("JSON Response :", "" + jsonObjectData);

            if (jsonObjectData != null && jsonObjectData.has("isAccountVerified")) {
                model.setAccountVerified(jsonObjectData.getBoolean("isAccountVerified"));
            }
        }
        return model;
    }
}
