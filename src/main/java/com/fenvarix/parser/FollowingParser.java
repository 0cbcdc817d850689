/*
 * Builds a FollowingList from a page of followed users. For status 1 only, it records the account
 * flag and nextCursor and maps each array element to a Following, keeping array order.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Following;
import com.fenvarix.model.FollowingList;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingParser implements Parser<Model>{

	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		FollowingList list = new FollowingList();
		list.setStatus(jsonObject.getInt("status"));
		list.setMessage(jsonObject.getString("message"));
		// Checks the status already stored on the list, so data is touched only on success and may
		// be absent otherwise.
		if (list.getStatus() == 1) {
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			list.setAccountVerified(dataJsonObject.getBoolean("isAccountVerified"));
			list.setNextCursor(dataJsonObject.getString("nextCursor"));
			// The array is read from the data key named followers, so the response for this list
			// must use that key.
			JSONArray followingsJsonArray = dataJsonObject
					.getJSONArray("followers");
			List<Following> followings = new ArrayList<Following>();
			for (int index = 0; followingsJsonArray != null
					&& index < followingsJsonArray.length(); index++) {
				Following following = new Following();
				
				JSONObject followingJsonObject = followingsJsonArray
						.getJSONObject(index);
				
				following.setBio(followingJsonObject.getString("bio"));
				following.setImageName(followingJsonObject
						.getString("imageName"));
				following.setUserId(followingJsonObject.getString("userId"));
				following.setAmIFollowing(followingJsonObject
						.getBoolean("amIFollowing"));
				// The follower count is kept as a string.
				following.setFollowersCount(followingJsonObject
						.getString("followerCount"));
				following.setFameName(followingJsonObject.getString("fameName"));
				followings.add(following);
			}
			list.setFollowings(followings);
		}
		return list;
	}

}
