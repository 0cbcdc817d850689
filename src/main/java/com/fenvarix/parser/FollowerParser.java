/*
 * Builds a FollowerList from a page of followers. Status and message come first; then, only for
 * status 1, the account flag, the nextCursor for the following page and one Follower per element
 * of data.followers, kept in array order.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Follower;
import com.fenvarix.model.FollowerList;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerParser implements Parser<Model>{

	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		FollowerList list = new FollowerList();
		list.setStatus(jsonObject.getInt("status"));
		list.setMessage(jsonObject.getString("message"));
		if (list.getStatus() == 1) {
			// data is only read inside the success branch, so an error response without it still
			// parses.
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			list.setAccountVerified(dataJsonObject.getBoolean("isAccountVerified"));
			list.setNextCursor(dataJsonObject.getString("nextCursor"));
			JSONArray followersJsonArray = dataJsonObject
					.getJSONArray("followers");
			List<Follower> followers = new ArrayList<Follower>();
			for (int index = 0; followersJsonArray != null
					&& index < followersJsonArray.length(); index++) {
				Follower follower = new Follower();
				
				JSONObject followerJsonObject = followersJsonArray
						.getJSONObject(index);
				
				follower.setBio(followerJsonObject.getString("bio"));
				follower.setImageName(followerJsonObject
						.getString("imageName"));
				follower.setUserId(followerJsonObject.getString("userId"));
				// amIFollowing must be a JSON boolean, or getBoolean throws.
				follower.setAmIFollowing(followerJsonObject
						.getBoolean("amIFollowing"));
				// The JSON key is followerCount while the model setter is setFollowersCount, and
				// the value stays a string.
				follower.setFollowersCount(followerJsonObject
						.getString("followerCount"));
				follower.setFameName(followerJsonObject.getString("fameName"));
				followers.add(follower);
			}
			list.setFollowers(followers);
		}
		return list;
	}

}
