/*
 * Maps a follow/unfollow response to a FamerFollowUnFollowList by copying status, message and the
 * account-verified flag. Only for status 1 does it build one FamerFollowUnFollow per entry of
 * data.followUnfollowPerformerList.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FamerFollowUnFollow;
import com.fenvarix.model.FamerFollowUnFollowList;
import com.fenvarix.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamerFollowUnFolloweParser implements Parser<Model> {

	@Override
	public Model parse(JSONObject jsonObject) throws JSONException {
		FamerFollowUnFollowList list=new FamerFollowUnFollowList();
		ArrayList<FamerFollowUnFollow> listFamerFollowUnFollows=new ArrayList<FamerFollowUnFollow>();
		list.setStatus(jsonObject.getInt("status"));
		list.setMessage(jsonObject.getString("message"));
		JSONObject object=jsonObject.getJSONObject("data");
		// isAccountVerified is read with getBoolean before the status check, so it must be present
		// and boolean in error responses too, or parsing throws.
		list.setAccountVerified(object.getBoolean("isAccountVerified"));
		if(jsonObject.getInt("status") == 1){
			JSONArray famers=object.optJSONArray("followUnfollowPerformerList");
			for(int i=0;i<famers.length();i++){
				FamerFollowUnFollow followUnFollow=new FamerFollowUnFollow();
				followUnFollow.setFollowerId(famers.getJSONObject(i).getString("followerId"));
				// isFollower is kept as a string, not a boolean.
				followUnFollow.setIsFollower(famers.getJSONObject(i).getString("isFollower"));
				followUnFollow.setPerformerId(famers.getJSONObject(i).getString("performerId"));
				listFamerFollowUnFollows.add(followUnFollow);
			}
			
			list.setFamerFollowUnFollows(listFamerFollowUnFollows);
		}
		return list;
	}

}
