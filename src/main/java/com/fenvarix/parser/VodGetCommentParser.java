/*
 * Turns the JSON response for a video's comment list into a VodGetCommentModel holding status,
 * message, an optional list of comments and an optional paging cursor. The "data" object is
 * required, and so is every field of every comment, so a gap anywhere fails the whole parse.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.VodGetCommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodGetCommentParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject mainJsonObject) throws JSONException  {
        VodGetCommentModel vodGetCommentModel = new VodGetCommentModel();
        // getJSONObject throws JSONException when "data" is missing, before status or message are
        // set.
        JSONObject jsonData = mainJsonObject.getJSONObject("data");
        // Status arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException rather than JSONException.
        vodGetCommentModel.setStatus(Integer.parseInt(mainJsonObject.getString("status")));
        vodGetCommentModel.setMessage(mainJsonObject.getString("message"));
        // When "comments" is absent the model's comment list is never set, rather than set to an
        // empty list.
        if (jsonData.has("comments")) {
            JSONArray jsonArrayComments = jsonData.getJSONArray("comments");
            ArrayList<VodGetCommentModel.Comments> commentsArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArrayComments.length(); i++) {
                JSONObject jsonVodGetComment = jsonArrayComments.getJSONObject(i);
                VodGetCommentModel.Comments comments = new VodGetCommentModel.Comments();
                // Each field is read with getString, so one missing key throws and aborts the
                // whole parse, returning no partial list.
                comments.setId(jsonVodGetComment.getString("id"));
                comments.setContentId(jsonVodGetComment.getString("contentId"));
                comments.setComment(jsonVodGetComment.getString("comment"));
                comments.setParentCommentId(jsonVodGetComment.getString("parentCommentId"));
                comments.setCreatedTime(jsonVodGetComment.getString("createdTime"));
                comments.setFameStarId(jsonVodGetComment.getString("fameStarId"));
                comments.setFameName(jsonVodGetComment.getString("fameName"));
                comments.setImageurl(jsonVodGetComment.getString("imageUrl"));
                commentsArrayList.add(comments);
            }
            vodGetCommentModel.setComments(commentsArrayList);
        }
        if (jsonData.has("nextCursor")) {
            vodGetCommentModel.setNextCursor(jsonData.getString("nextCursor"));
        }
        // This check runs after the one inside "data", so a top-level "nextCursor" overrides the
        // nested one when both exist.
        if (mainJsonObject.has("nextCursor")) {
            vodGetCommentModel.setNextCursor(mainJsonObject.getString("nextCursor"));
        }
        return vodGetCommentModel;
    }

}
