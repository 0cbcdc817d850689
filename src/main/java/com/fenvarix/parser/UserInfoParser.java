package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reply of saving the user's installation (device) info into a simple {@link Model}.
 */
public class UserInfoParser implements Parser<Model> {

    /**
     * Status and message are required; the caller only checks the status.
     */
    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        Logger.i("JSON Response :", "" + jsonObject);

        Model model = new Model();
        model.setStatus(jsonObject.getInt("status"));
        model.setMessage(jsonObject.getString("message"));
        return model;
    }
}
