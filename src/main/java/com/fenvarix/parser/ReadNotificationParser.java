package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the reply of marking an in-app notification read into a simple {@link Model}.
 */
public class ReadNotificationParser implements Parser<Model> {

    /**
     * Status and message are required. isAccountVerified is read only when data is an object
     * that has it.
     */
    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        Logger.i("JSON Response :", "" + jsonObject);

        Model model = new Model();
        model.setStatus(jsonObject.getInt("status"));
        model.setMessage(jsonObject.getString("message"));
        JSONObject dataJSON = jsonObject.optJSONObject("data");
        if (dataJSON != null && dataJSON.has("isAccountVerified")) {
            model.setAccountVerified(dataJSON.getBoolean("isAccountVerified"));
        }
        return model;
    }
}
