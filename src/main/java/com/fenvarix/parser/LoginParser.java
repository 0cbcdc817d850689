/*
 * Turns a login response into a Login model. The account-verified flag is read for every status,
 * and the session, profile and location fields only when status is 1. The preference block is
 * optional; when it is present, its city, region and viewing-location objects are all required,
 * and the city's actualAddress string is split on commas into city, state and country.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Login;
import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        Logger.i("LoginParser", jsonObject.toString());
        Login login = new Login();
        login.setStatus(jsonObject.getInt("status"));
        login.setMessage(jsonObject.getString("message"));
        // data is required for every status, so a response without it throws JSONException even
        // when status is not 1.
        JSONObject dataJSON = jsonObject.getJSONObject("data");

        // optBoolean yields false when isAccountVerified is absent; on success the strict read
        // below overwrites this value and throws if the key is missing.
        login.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
        if (jsonObject.getInt("status") == 1) {
            login.setAccessToken(dataJSON.getString("access_token"));
            login.setEmail(dataJSON.getString("email"));
            login.setRoles(dataJSON.getString("roles"));
            login.setUserId(dataJSON.getString("userId"));
            login.setIsAccountVerified(dataJSON.getBoolean("isAccountVerified"));
            login.setTimeZoneName(dataJSON.getString("timeZoneName"));
            login.setTimeZoneId(dataJSON.getInt("timeZoneId"));
            login.setFameName(dataJSON.getString("fameName"));
            login.setImageName(dataJSON.getString("imageName"));

            login.setUserChannel(dataJSON.getString("userChannel"));

            if (dataJSON.has("preference")) {
                JSONObject preferenceObject = dataJSON.getJSONObject("preference");
                JSONObject userLocation = preferenceObject.getJSONObject("userLocation");
                JSONObject cityObject = userLocation.getJSONObject("city");
                login.setFormattedAddress(cityObject.getString("formattedAddress"));
                login.setUserCityId(cityObject.getString("userCityId"));

                //NOTE: Here actual address is in the format: CITY_NAME, STATE/PROVINCE, COUNTRY
                login.setActualAddress(cityObject.getString("actualAddress"));
                // Without a comma, city, state and country are all left unset. split keeps the
                // spaces around each part and drops trailing empty parts: "CityA, StateB,
                // CountryC" sets city "CityA", state " StateB" and country " CountryC", while
                // "CityA,StateB," yields only two parts and sets just city and state.
                if (cityObject.getString("actualAddress").contains(",")) {
                    String[] regionDataArray = cityObject.getString("actualAddress").split(",");
                    if (regionDataArray.length >= 3) {
                        // Empty segments, such as the middle of "CityA,,CountryC", are skipped, so
                        // that field stays unset; any parts after the third are ignored.
                        if (regionDataArray[0] != null && !regionDataArray[0].isEmpty()) {
                            login.setCity(regionDataArray[0]);
                        }
                        if (regionDataArray[1] != null && !regionDataArray[1].isEmpty()) {
                            login.setState(regionDataArray[1]);
                        }
                        if (regionDataArray[2] != null && !regionDataArray[2].isEmpty()) {
                            login.setCountry(regionDataArray[2]);
                        }
                    } else if (regionDataArray.length == 2) {
                        if (regionDataArray[0] != null && !regionDataArray[0].isEmpty()) {
                            login.setCity(regionDataArray[0]);
                        }
                        if (regionDataArray[1] != null && !regionDataArray[1].isEmpty()) {
                            login.setState(regionDataArray[1]);
                        }
                    }
                }

                JSONObject regionObject = userLocation.getJSONObject("region");
                login.setUserRegionName(regionObject.getString("userRegionName"));
                login.setUserRegionId(regionObject.getString("userRegionId"));
                JSONObject userPreferenceObject = preferenceObject.getJSONObject("userViewingLocation");
                login.setUserViewingLocationName(userPreferenceObject.getString("userViewingLocationName"));
                login.setUserViewingRegionId(userPreferenceObject.getString("userViewingRegionId"));
            }

        }

        return login;
    }
}
