/*
 * Records the outcome of saving terms acceptance: status and message always, and for status 1 the
 * "isAccepted" and "isAccountVerified" values from "data", both read as strings.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.SaveTermsandConditionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTermsandConditionParser implements Parser {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        SaveTermsandConditionModel saveTermsandConditionModel  = new SaveTermsandConditionModel();
        int status = jsonObject.getInt("status");
        saveTermsandConditionModel.setStatus(jsonObject.getInt("status"));
        saveTermsandConditionModel.setMessage(jsonObject.getString("message"));

        // "data" is only touched on success, so a failed response without it still parses; e.g.
        // status 0 returns just status and message.
        if (status == 1 ) {
            JSONObject data = jsonObject.getJSONObject("data");
            saveTermsandConditionModel.setIsAccepted(data.getString("isAccepted"));
            saveTermsandConditionModel.setIsAccountVerified(data.getString("isAccountVerified"));
        }

        return saveTermsandConditionModel;
    }
}
