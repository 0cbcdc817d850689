/*
 * Maps a join-chat response to a JoinChat, copying status, message and account flag. Channel and
 * counter fields are filled only when status is 1 and data contains chatChannel.
 */
package com.fenvarix.parser;

import com.fenvarix.model.JoinChat;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinChatParser implements Parser<JoinChat> {
    @Override
    public JoinChat parse(JSONObject jsonObject) throws JSONException {

        JoinChat model = new JoinChat();
        model.setStatus(jsonObject.getInt("status"));
        model.setMessage(jsonObject.getString("message"));

        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
        model.setAccountVerified(dataJsonObject.optBoolean("isAccountVerified"));

        ////1=>success else error
        if (model.getStatus() == 1 && dataJsonObject.has("chatChannel")) {
            model.setChannelName(dataJsonObject.getString("chatChannel"));
            model.setDisLikeCount(dataJsonObject.optInt("disLikeCount"));
            model.setLikeCount(dataJsonObject.optInt("likeCount"));
            model.setViewCount(dataJsonObject.optInt("viewCount"));
            model.setIsChatDisabled(dataJsonObject.optBoolean("isChatDisable"));
            // Inside the branch only the two channel names are required; counts and the
            // chat-disabled flag fall back to 0 or false.
            model.setPriorityChannel(dataJsonObject.getString("priorityChannel"));
            model.setDiamondsCount(dataJsonObject.optInt("diamondCount"));
        }

        return model;
    }

}
