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
        BeamGetCommentModel vodGetCommentModel = new BeamGetCommentModel();
        // data is required even for non-success statuses.
        JSONObject dataJsonObject = response.getJSONObject("data");
        // Read as a string then parsed, so both 1 and "1" are accepted. A non-numeric value throws
        // NumberFormatException.
        vodGetCommentModel.setStatus(Integer.parseInt(response.getString("status")));
        vodGetCommentModel.setMessage(response.getString("message"));

        // Without a comments key, setComments is never called.
        if (dataJsonObject.has("comments")) {
            JSONArray commentsJsonArray = dataJsonObject.getJSONArray("comments");
            ArrayList<BeamGetCommentModel.Comments> commentsArrayList = new ArrayList<BeamGetCommentModel.Comments>();
            for (int commentCount = 0; commentCount < commentsJsonArray.length(); commentCount++) {
                JSONObject commentJsonObject = commentsJsonArray.getJSONObject(commentCount);
                BeamGetCommentModel.Comments vodGetCommentObject = new BeamGetCommentModel.Comments();

                // Every listed field is required on each comment; one missing key throws for the
                // whole page.
                vodGetCommentObject.setId(commentJsonObject.getString("id"));
                vodGetCommentObject.setImageurl(commentJsonObject.getString("imageUrl"));
                vodGetCommentObject.setFameName(commentJsonObject.getString("fameName"));
                vodGetCommentObject.setComment(commentJsonObject.getString("comment"));
                vodGetCommentObject.setTimeStamp(commentJsonObject.getString("timeStamp"));
                vodGetCommentObject.setParentCommentId(commentJsonObject.getString("parentCommentId"));
                vodGetCommentObject.setUserId(commentJsonObject.getString("userId"));

                commentsArrayList.add(vodGetCommentObject);
            }
            vodGetCommentModel.setComments(commentsArrayList);
        }
        // Both locations are checked. When both hold nextCursor, the top-level value wins because
        // it is set last.
        if (dataJsonObject.has("nextCursor"))
            vodGetCommentModel.setNextCursor(dataJsonObject.getString("nextCursor"));

        if (response.has("nextCursor"))
            vodGetCommentModel.setNextCursor(response.getString("nextCursor"));

        return vodGetCommentModel;
    }
}
