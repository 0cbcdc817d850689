/*
 * Builds a SignUp model from a registration response, filling account details and, when present,
 * location preferences. The data object is required even on failure. The account-verified flag is
 * read before the status check, so failed responses still carry it. On success the nested
 * preference block is optional as a whole, but once present its city, region and viewing-location
 * objects are all required. City, state and country are derived by splitting the actual address on
 * commas.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.SignUp;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpParser implements Parser<Model> {


    @Override
    public Model parse(JSONObject object) throws JSONException {
        SignUp signUp = new SignUp();
        signUp.setStatus(object.getInt("status"));
        signUp.setMessage(object.getString("message"));
        JSONObject dataJSON = object.getJSONObject("data");
        // optBoolean gives false when the key is absent, so a failure response without it reads as
        // not verified.
        signUp.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
        if (object.getInt("status") == 1) {
            signUp.setUserName(dataJSON.getString("username"));
            signUp.setEmail(dataJSON.getString("email"));
            signUp.setFameName(dataJSON.getString("fameName"));
            signUp.setMobileNo(dataJSON.getString("mobile"));
            signUp.setDateCreated(dataJSON.getString("dateCreated"));
            signUp.setImageFolderName(dataJSON.getString("imageFolder"));
            signUp.setAccessToken(dataJSON.getString("access_token"));
            signUp.setRoles(dataJSON.getString("roles"));
            signUp.setId(dataJSON.getString("userId"));
            // On success isAccountVerified is read again with getBoolean, which makes the key
            // required and stores it through a second setter.
            signUp.setIsAccountVerified(dataJSON.getBoolean("isAccountVerified"));
            signUp.setTimeZoneName(dataJSON.getString("timeZoneName"));
            // timeZoneId must read as an int, while every other field here is taken as a string.
            signUp.setTimeZoneId(dataJSON.getInt("timeZoneId"));
            signUp.setImageName(dataJSON.getString("imageName"));
            // Only the presence of the preference key is checked. Its nested objects are fetched
            // with get calls and throw if any is missing.
            if (dataJSON.has("preference")) {
                JSONObject preferencObject = dataJSON.getJSONObject("preference");
                JSONObject userPreference = preferencObject.getJSONObject("userLocation");
                JSONObject cityObject = userPreference.getJSONObject("city");
                signUp.setFormattedAddress(cityObject.getString("formattedAddress"));
                signUp.setActualAddress(cityObject.getString("actualAddress"));

                // Addresses with no comma skip the split, leaving city, state and country unset.
                if (cityObject.getString("actualAddress").contains(",")) {
                    // String.split drops trailing empty parts and does not trim. "A,B," gives two
                    // parts, so A becomes the city and B the state, and "A, B" stores " B" with
                    // its leading space.
                    String[] regionDataArray = cityObject.getString("actualAddress").split(",");
                    // Only three or two parts are used. Four or more parts set none of city, state
                    // or country. An empty middle part, as in "A,,C", is skipped, so only city and
                    // country are set.
                    if (regionDataArray.length == 3) {
                        if (regionDataArray[0] != null && !regionDataArray[0].isEmpty()) {
                            signUp.setCity(regionDataArray[0]);
                        }
                        if (regionDataArray[1] != null && !regionDataArray[1].isEmpty()) {
                            signUp.setState(regionDataArray[1]);
                        }
                        if (regionDataArray[2] != null && !regionDataArray[2].isEmpty()) {
                            signUp.setCountry(regionDataArray[2]);
                        }
                    } else if (regionDataArray.length == 2) {
                        if (regionDataArray[0] != null && !regionDataArray[0].isEmpty()) {
                            signUp.setCity(regionDataArray[0]);
                        }
                        if (regionDataArray[1] != null && !regionDataArray[1].isEmpty()) {
                            signUp.setState(regionDataArray[1]);
                        }
                    }
                }
                // userCityId is read after the address split and is required whatever shape the
                // address had.
                signUp.setUserCityId(cityObject.getString("userCityId"));

                JSONObject regionObject = userPreference.getJSONObject("region");
                signUp.setUserRegionName(regionObject.getString("userRegionName"));
                signUp.setUserRegionId(regionObject.getString("userRegionId"));

                // The viewing location sits beside userLocation under preference, not inside it.
                JSONObject userViewingLocation = preferencObject.getJSONObject("userViewingLocation");
                signUp.setUserViewingLocationName(userViewingLocation.getString("userViewingLocationName"));
                signUp.setUserViewingRegionId(userViewingLocation.getString("userViewingRegionId"));
            }
        }
        return signUp;
    }

}
