/*
 * Turns a profile response into a MyInfo model. The account-verified flag is read for any status,
 * and on status 1 the profile, counts, season, sharing content and optional location preference
 * are copied across. Counts are kept as the strings received, with no formatting.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.MyInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoParser implements Parser<Model> {
    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        MyInfo myInfo = new MyInfo();

        myInfo.setStatus(jsonObject.getInt("status"));
        myInfo.setMessage(jsonObject.getString("message"));
        // data must be present for every status; otherwise JSONException is thrown before the
        // status check.
        JSONObject dataJSON = jsonObject.getJSONObject("data");

        myInfo.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
        if (jsonObject.getInt("status") == 1) {

            myInfo.setUsername(dataJSON.getString("username"));
            myInfo.setUserId(dataJSON.getString("userId"));
            myInfo.setFameName(dataJSON.getString("fameName"));
            myInfo.setImageName(dataJSON.getString("imageName"));
            myInfo.setMedium(dataJSON.getString("medium"));
            // Overwrites the lenient read above with a strict one, so a successful response
            // missing isAccountVerified throws.
            myInfo.setAccountVerified(dataJSON.getBoolean("isAccountVerified"));

            myInfo.setBio(dataJSON.getString("bio"));
            myInfo.setFollowerCount(dataJSON.getString("followerCount"));
            myInfo.setFollowingCount(dataJSON.getString("followingCount"));
            myInfo.setCompletedBeamAndVodCount(dataJSON.getString("completedBeamAndVodCount"));

            // season and sharingContent must both be present on success, and each field read from
            // them is required.
            JSONObject jsonSeasonObject = dataJSON.getJSONObject("season");
            if (jsonSeasonObject != null) {
                myInfo.setIsParticipated(jsonSeasonObject.getBoolean("isParticipated"));
                myInfo.setSeasonId(jsonSeasonObject.getString("seasonId"));
                myInfo.setBeamId(jsonSeasonObject.getString("beamId"));
                myInfo.setScore(jsonSeasonObject.getString("score"));
            }

            JSONObject jsonShareObject = dataJSON.getJSONObject("sharingContent");
            myInfo.setSharingTitle(jsonShareObject.getString("title"));
            myInfo.setSharingText(jsonShareObject.getString("text"));
            myInfo.setSharingImageUrl(jsonShareObject.getString("imageUrl"));


            // preference is optional; once it is present, its viewing location, city and region
            // objects and every field read from them are required. Unlike the login parser,
            // actualAddress is stored whole without being split.
            if (dataJSON.has("preference")) {
                JSONObject preferenceObject = dataJSON.getJSONObject("preference");
                JSONObject userViewingLocation = preferenceObject.getJSONObject("userViewingLocation");
                myInfo.setUserViewingLocationName(userViewingLocation.getString("userViewingLocationName"));
                myInfo.setUserViewingRegionId(userViewingLocation.getString("userViewingRegionId"));
                JSONObject userLocation = preferenceObject.getJSONObject("userLocation");
                JSONObject cityObject = userLocation.getJSONObject("city");
                myInfo.setFormattedAddress(cityObject.getString("formattedAddress"));
                myInfo.setActualAddress(cityObject.getString("actualAddress"));
                myInfo.setUserCityId(cityObject.getString("userCityId"));
                JSONObject region = userLocation.getJSONObject("region");
                myInfo.setUserRegionId(region.getString("userRegionId"));
                myInfo.setUserRegionName(region.getString("userRegionName"));
            }

        }

        return myInfo;
    }
}
