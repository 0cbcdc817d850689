/*
 * Converts a follow/unfollow action response into a FollowUnfollow, always recording the
 * account-verified flag and, on status 1, the new follow state and follower total.
 */
package com.fenvarix.parser;

import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUnfollowParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        FollowUnfollow object=new FollowUnfollow();
        object.setStatus(jsonObject.getInt("status"));
        object.setMessage(jsonObject.getString("message"));

        JSONObject jsonObjectData=jsonObject.getJSONObject("data");
        // optBoolean gives false when isAccountVerified is missing, unlike the fields read on
        // success, which are required.
        object.setAccountVerified(jsonObjectData.optBoolean("isAccountVerified"));
        if(jsonObject.getInt("status")==1)
        {
          object.setFollower(jsonObjectData.getBoolean("isFollower"));
          object.setTotalFollowers(jsonObjectData.getInt("totalFollowers"));
        }

        return object;
    }
}
