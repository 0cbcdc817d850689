/*
 * Reads status and message from a beam-stats response into a BeamStatsResponse, and requires a
 * data object to be present, because getJSONObject throws JSONException when it is absent.
 */
package com.fenvarix.parser;

import com.fenvarix.model.BeamStatsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BeamStatsParser implements Parser<BeamStatsResponse> {
    @Override
    public BeamStatsResponse parse(JSONObject json) throws JSONException {
        BeamStatsResponse beamStatsResponse = new BeamStatsResponse();
        beamStatsResponse.setStatus(json.getInt("status"));
        beamStatsResponse.setMessage(json.getString("message"));
        JSONObject beamStatsJsonObject = json.getJSONObject("data");

        return beamStatsResponse;
    }
}
