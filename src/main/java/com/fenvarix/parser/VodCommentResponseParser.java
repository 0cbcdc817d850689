/*
 * Parses a comment-post response into CommentMessageModel. Status, message and code are required.
 * When a data object is present its commentId is required, and isAccountVerified is copied only if
 * that key exists.
 */
package com.fenvarix.parser;

import com.fenvarix.model.CommentMessageModel;
import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VodCommentResponseParser implements Parser<Model> {


    @Override
    public Model parse(JSONObject json) throws JSONException {
        Logger.i("JSON Response :", json + "");
        CommentMessageModel commentMessageModel = new CommentMessageModel();
        commentMessageModel.setStatus(json.getInt("status"));
        commentMessageModel.setMessage(json.getString("message"));
        commentMessageModel.setCode(json.getInt("code"));
        if (json.has("data")) {
            JSONObject jsonObjectData = json.getJSONObject("data");
            commentMessageModel.setCommentId(jsonObjectData.getString("commentId"));
            Logger.i("JSON Response :", jsonObjectData + "");
            // Without the key the setter is not called, so the model keeps whatever default it was
            // constructed with.
            if (jsonObjectData.has("isAccountVerified"))
                commentMessageModel.setAccountVerified(jsonObjectData.getBoolean("isAccountVerified"));
        }
        return commentMessageModel;
    }
}
