/*
 * Logs the raw response under the ResponseForTrack tag and returns a plain Model carrying only its
 * status; a missing status key throws JSONException.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BehaviourProfileParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        Model model = new Model();
        Logger.i("ResponseForTrack", json.toString());
        model.setStatus(json.getInt("status"));
        return model;
    }
}
