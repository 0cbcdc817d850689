/*
 * Converts a comments JSON response into a BeamGetCommentModel. It reads status and message, then
 * every comment under "data", then the paging cursor.
 */
package com.fenvarix.parser;

import com.fenvarix.model.BeamGetCommentModel;
import com.fenvarix.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeamGetCommentParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject response) throws JSONException {
        BeamGetCommentModel beamGetCommentModel = new BeamGetCommentModel();
        JSONObject dataJsonObject = response.getJSONObject("data");
        // Status is read as text and parsed. Android's JSONObject.getString coerces a number, so
        // both 1 and "1" work, but a non-numeric value throws NumberFormatException.
        beamGetCommentModel.setStatus(Integer.parseInt(response.getString("status")));
        beamGetCommentModel.setMessage(response.getString("message"));

        // Without a "comments" key the model's comment list is never set.
        if (dataJsonObject.has("comments")) {
            JSONArray commentsJsonArray = dataJsonObject.getJSONArray("comments");
            ArrayList<BeamGetCommentModel.Comments> commentsArrayList = new ArrayList<BeamGetCommentModel.Comments>();
            for (int commentCount = 0; commentCount < commentsJsonArray.length(); commentCount++) {
                JSONObject commentJsonObject = commentsJsonArray.getJSONObject(commentCount);
                BeamGetCommentModel.Comments comment = new BeamGetCommentModel.Comments();

                // Every comment key is required; one missing key in any comment fails the whole
                // parse.
                comment.setId(commentJsonObject.getString("id"));
                comment.setImageurl(commentJsonObject.getString("imageUrl"));
                comment.setFameName(commentJsonObject.getString("fameName"));
                comment.setComment(commentJsonObject.getString("comment"));
                comment.setTimeStamp(commentJsonObject.getString("timeStamp"));
                comment.setParentCommentId(commentJsonObject.getString("parentCommentId"));
                comment.setUserId(commentJsonObject.getString("userId"));

                commentsArrayList.add(comment);
            }
            beamGetCommentModel.setComments(commentsArrayList);
        }
        if (dataJsonObject.has("nextCursor"))
            beamGetCommentModel.setNextCursor(dataJsonObject.getString("nextCursor"));

        // A top-level nextCursor is applied after the one inside data, so it wins when both exist;
        // with neither present the cursor stays unset.
        if (response.has("nextCursor"))
            beamGetCommentModel.setNextCursor(response.getString("nextCursor"));

        return beamGetCommentModel;
    }
}
