/*
 * Converts one chat event object into a ChatMessage. The chatMessageType string picks an enum
 * value, and the switch then runs helpers that write shared fields and type-specific ones into the
 * same instance. Each helper changes the object it is given and returns it, so the calls chain on
 * one message. Any required key a helper reads that is missing raises JSONException.
 */
package com.fenvarix.parser;

import com.fenvarix.model.ChatMessage;
import com.fenvarix.utility.ApiDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser  {

	public ChatMessage parseData(JSONObject jsonObject) throws JSONException {

		ChatMessage chatMessage = new ChatMessage();

		String chatMessageType = jsonObject.getString("chatMessageType");
		ApiDetails.CHAT_MESSAGE_TYPE chat_message_type = ApiDetails.CHAT_MESSAGE_TYPE.getChatType(chatMessageType);
		// The type is stored before any helper runs because getMessageInfo checks it to decide
		// whether to read isAnonymousUser.
		chatMessage.setChatMessageType(chat_message_type);

		// A type with no case here returns a message that holds only its type.
		switch (chat_message_type) {
		case TEXT:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			break;
		case STICKER:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			chatMessage = getStickerInfo(chatMessage, jsonObject);
			break;
		case COIN:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			chatMessage = getStickerInfo(chatMessage, jsonObject);
			break;
		case LIKE:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			chatMessage = getCount(chatMessage, jsonObject);
			break;
		case DISLIKE:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			chatMessage = getCount(chatMessage, jsonObject);
			break;
		case VIEW:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			chatMessage = getCount(chatMessage, jsonObject);
			break;
		case LIVE:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			break;
		case PAUSED:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			break;
		case COMPLETED:
			chatMessage = getMessageInfo(chatMessage, jsonObject);
			break;
		// Disabled events carry only a messageId, so the sender, text and timestamp fields are
		// left unset.
		case DISABLED:
			chatMessage = getDisabledChatInfo(chatMessage, jsonObject);
			break;
		}

		return chatMessage;
	}

	private ChatMessage getDisabledChatInfo(ChatMessage chatMessage, JSONObject jsonObject) throws JSONException {
		chatMessage.setMessageId(jsonObject.getString("messageId"));
		return chatMessage;
	}

	private ChatMessage getMessageInfo(ChatMessage chatMessage, JSONObject jsonObject) throws JSONException {
		chatMessage.setFameName(jsonObject.getString("fameName"));
		chatMessage.setMessageId(jsonObject.getString("messageId"));
		chatMessage.setMessage(jsonObject.getString("message"));
		chatMessage.setTimeStamp(jsonObject.getLong("timeStamp"));
		// Both counts fall back to 0 when their key is absent, unlike the other fields here, which
		// must be present.
		chatMessage.setDiamondsCount(jsonObject.optInt("diamondCount", 0));
		chatMessage.setDiamondQuantity(jsonObject.optInt("coinQuantity", 0));

		if(chatMessage.getChatMessageType() == ApiDetails.CHAT_MESSAGE_TYPE.VIEW) {
			chatMessage.setIsAnonymousUser(jsonObject.getBoolean("isAnonymousUser"));
		}

		return chatMessage;
	}

	private ChatMessage getStickerInfo(ChatMessage chatMessage, JSONObject jsonObject) throws JSONException {
		chatMessage.setStickerImageName(jsonObject.getString("stickerImageName"));
		// messageId and timeStamp are read again here from the same keys getMessageInfo used, so
		// sticker and coin messages end up with the same values either way.
		chatMessage.setMessageId(jsonObject.getString("messageId"));
		chatMessage.setIsBasic(jsonObject.getBoolean("isBasic"));
		chatMessage.setUuid(jsonObject.getString("uuid"));
		chatMessage.setStickerName(jsonObject.getString("stickerName"));
		chatMessage.setTimeStamp(jsonObject.getLong("timeStamp"));
		return chatMessage;
	}

	private ChatMessage getCount(ChatMessage chatMessage, JSONObject jsonObject) throws JSONException {
		chatMessage.setLikeCount(jsonObject.getInt("likeCount"));
		chatMessage.setDislikeCount(jsonObject.getInt("disLikeCount"));
		chatMessage.setViewCount(jsonObject.getInt("viewCount"));
		chatMessage.setTimeStamp(jsonObject.getLong("timeStamp"));
		return chatMessage;
	}

}
