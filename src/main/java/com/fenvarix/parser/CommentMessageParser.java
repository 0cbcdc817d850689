/*
 * Logs the raw response, then wraps its status, message and data into a CommentMessageModel. data
 * is read with getString, so it must be present and is stored as a string.
 */
package com.fenvarix.parser;

import com.fenvarix.model.CommentMessageModel;
import com.fenvarix.model.Model;
import com.fenvarix.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMessageParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {

        Logger.i("JSON Response :", "" + json);
        CommentMessageModel commentMessageModel = new CommentMessageModel();
        commentMessageModel.setStatus(json.getInt("status"));
        commentMessageModel.setMessage(json.getString("message"));
        commentMessageModel.setmData(json.getString("data"));

        return commentMessageModel;
    }
}
