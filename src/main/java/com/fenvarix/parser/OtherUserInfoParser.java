/*
 * Maps a user-profile response into an OtherUserInfo. Status, message and the verified flag are
 * always read, while the profile, the optional location, the counts, the follow state, season and
 * sharing fields are read only when status is 1. Every read in that branch uses get*, so a missing
 * or mistyped key throws JSONException and no partial result is returned.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.OtherUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which parses OtherUserInfo
 */
public class OtherUserInfoParser implements Parser<Model> {

	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		JSONObject dataJSON;
		JSONObject jsonObjectCity;
		JSONObject jsonObjectLocation;
		OtherUserInfo otherUserInfo = new OtherUserInfo();
		otherUserInfo.setStatus(jsonObject.getInt("status"));
		otherUserInfo.setMessage(jsonObject.getString("message"));
		dataJSON = jsonObject.getJSONObject("data");
		// optBoolean gives false when the flag is absent, so a response with any status still
		// carries a value here.
		otherUserInfo.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
		// Any status other than 1 returns only status, message and the flag above; "data" must
		// still be an object, because getJSONObject throws otherwise.
		if (jsonObject.getInt("status") == 1) {
			otherUserInfo.setUserId(dataJSON.getString("userId"));
			otherUserInfo.setFameName(dataJSON.getString("fameName"));
			otherUserInfo.setUsername(dataJSON.getString("username"));
			otherUserInfo.setImageName(dataJSON.getString("imageName"));
			otherUserInfo.setBio(dataJSON.getString("bio"));
			// Location is the only optional block in this branch; when it is present, both
			// "city.formattedAddress" and "city.actualAddress" are required.
			if (dataJSON.has("userLocation")) {
				jsonObjectLocation = dataJSON.getJSONObject("userLocation");
				jsonObjectCity = jsonObjectLocation.getJSONObject("city");
				otherUserInfo.setCountryName(jsonObjectCity
						.getString("formattedAddress"));
				otherUserInfo.setmActualAddress(jsonObjectCity.getString("actualAddress"));
			}
			otherUserInfo.setCompletedBeamAndVodCount(dataJSON
					.getString("completedBeamAndVodCount"));
			otherUserInfo.setFollowerCount(dataJSON.getString("followerCount"));
			otherUserInfo
					.setFollowingCount(dataJSON.getString("followingCount"));
			otherUserInfo
					.setAmIFollowing(dataJSON.getBoolean("amIFollowing"));
			// Overwrites the optBoolean value set above, and unlike that read it throws if the
			// flag is absent.
			otherUserInfo
					.setAccountVerified(dataJSON.getBoolean("isAccountVerified"));
			// "season" and "sharingContent" must both be objects in a success response, since
			// getJSONObject throws rather than returning null.
			JSONObject jsonSeasonObject = dataJSON.getJSONObject("season");
			if (jsonSeasonObject != null) {
				otherUserInfo.setIsParticipated(jsonSeasonObject
						.getBoolean("isParticipated"));
				otherUserInfo.setSeasonId(jsonSeasonObject.getString("seasonId"));
				otherUserInfo.setBeamId(jsonSeasonObject.getString("beamId"));
				otherUserInfo.setScore(jsonSeasonObject.getString("score"));
			}

            JSONObject jsonShareObject = dataJSON.getJSONObject("sharingContent");

            otherUserInfo.setSharingTitle(jsonShareObject.getString("title"));
            otherUserInfo.setSharingText(jsonShareObject.getString("text"));
            otherUserInfo.setSharingImageUrl(jsonShareObject.getString("imageUrl"));
		}

		return otherUserInfo;
	}

}
