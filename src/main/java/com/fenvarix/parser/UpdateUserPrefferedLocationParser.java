/*
 * Builds an UpdateUserPrefferedLocationModel from a preference-update response. Message and status
 * are always required. When status is 1 the code walks data.preference, taking the city's
 * formatted address and id and the region's name and id from userLocation, then the viewing
 * location's name and region id from userViewingLocation. Every nested read uses get methods, so
 * any missing object or key throws JSONException and no model is returned.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.UpdateUserPrefferedLocationModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserPrefferedLocationParser implements Parser {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        UpdateUserPrefferedLocationModel userPrefferedLocationModel = new UpdateUserPrefferedLocationModel();
        userPrefferedLocationModel.setMessage(json.getString("message"));
        userPrefferedLocationModel.setStatus(json.getInt("status"));
        if (json.getInt("status") == 1) {
            JSONObject preferenceObject = json.getJSONObject("data").getJSONObject("preference");
            JSONObject userLocation = preferenceObject.getJSONObject("userLocation");

            // jobj is reused for the city, region and viewing-location objects in turn, so each
            // pair of setters must stay after its own reassignment.
            JSONObject jobj = userLocation.getJSONObject("city");

            userPrefferedLocationModel.setFormattedAddress(jobj.getString("formattedAddress"));
            userPrefferedLocationModel.setUserCityId(jobj.getString("userCityId"));

            jobj = userLocation.getJSONObject("region");

            userPrefferedLocationModel.setUserRegionName(jobj.getString("userRegionName"));
            userPrefferedLocationModel.setUserRegionId(jobj.getString("userRegionId"));

            jobj = preferenceObject.getJSONObject("userViewingLocation");

            userPrefferedLocationModel.setUserViewingLocationName(jobj.getString("userViewingLocationName"));
            userPrefferedLocationModel.setUserViewingRegionId(jobj.getString("userViewingRegionId"));
        }
        return userPrefferedLocationModel;
    }
}
