/*
 * Reads an edit-profile response into an EditProfileModel. Status, message and
 * data.isAccountVerified are taken for every response. Only when status is 1 is data.preference
 * walked to pull the viewing location, the user's city with its address split into city, state and
 * country, and the user's region. Inside that path every key is required, so any gap throws
 * JSONException.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EditProfileModel;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts EditProfile response in Model.
 */
public class EditMyProfileParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        EditProfileModel editProfileModel = new EditProfileModel();
        editProfileModel.setStatus(json.getInt("status"));
        editProfileModel.setMessage(json.getString("message"));
        JSONObject jsonObject = json.getJSONObject("data");
        editProfileModel.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));


        if (json.getInt("status") == 1) {

            JSONObject preferenceObject = jsonObject.getJSONObject("preference");
            JSONObject userViewingLocation = preferenceObject.getJSONObject("userViewingLocation");

            editProfileModel.setUserViewingLocationName(userViewingLocation.getString("userViewingLocationName"));
            editProfileModel.setUserViewingRegionId(userViewingLocation.getString("userViewingRegionId"));

            JSONObject userLocation = preferenceObject.getJSONObject("userLocation");

            JSONObject cityObject = userLocation.getJSONObject("city");

            // actualAddress is split on commas with no trimming. "Pune,Maharashtra" sets city and
            // state only, three parts also set country, and other counts set none. Empty parts are
            // skipped, so "Pune,,India" leaves state unset.
            if (cityObject.getString("actualAddress").contains(",")) {
                String[] regionDataArray = cityObject.getString("actualAddress").split(",");
                if (regionDataArray.length == 3) {
                    if (regionDataArray[0] != null && (!regionDataArray[0].isEmpty()))
                        editProfileModel.setCity(regionDataArray[0]);
                    if (regionDataArray[1] != null && (!regionDataArray[1].isEmpty()))
                        editProfileModel.setState(regionDataArray[1]);

                    if (regionDataArray[2] != null && (!regionDataArray[2].isEmpty()))
                        editProfileModel.setCountry(regionDataArray[2]);
                } else if (regionDataArray.length == 2) {
                    if (regionDataArray[0] != null && (!regionDataArray[0].isEmpty()))
                        editProfileModel.setCity(regionDataArray[0]);

                    if (regionDataArray[1] != null && (!regionDataArray[1].isEmpty()))
                        editProfileModel.setState(regionDataArray[1]);
                }
            }
            // These three city keys are required even when the address contains no comma and the
            // split above is skipped.
            editProfileModel.setFormattedAddress(cityObject.getString("formattedAddress"));
            editProfileModel.setActualAddress(cityObject.getString("actualAddress"));
            editProfileModel.setUserCityId(cityObject.getString("userCityId"));

            JSONObject regionObject = userLocation.getJSONObject("region");
            editProfileModel.setUserRegionName(regionObject.getString("userRegionName"));
            // Region name and id are both required on the success path.
            editProfileModel.setUserRegionId(regionObject.getString("userRegionId"));

        }
        return editProfileModel;
    }
}
