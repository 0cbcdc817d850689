/*
 * Parses one chat JSON object into a ChatMessage off the main thread and hands the result to a
 * listener on the main thread.
 */
package com.fenvarix.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenvarix.model.ChatMessage;
import com.fenvarix.parser.ChatParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadChatAsyncTask extends AsyncTask<JSONObject, String, ChatMessage> {

	private Activity mActivity;
	private OnCompleteListener mOnCompleteListener;

	public LoadChatAsyncTask(Activity activity, OnCompleteListener onCompleteListener) {
		mActivity = activity;
		mOnCompleteListener = onCompleteListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ChatMessage doInBackground(JSONObject... params) {
		JSONObject jsonObject = params[0];
		ChatParser parser = new ChatParser();
		ChatMessage chat = null;
		try {
			// Only the first parameter is parsed; a JSONException is printed and leaves chat null,
			// which the listener still receives.
			chat = parser.parseData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return chat;
	}

	@Override
	protected void onPostExecute(ChatMessage chat) {
		try {
			// The listener may throw JSONException; it is printed rather than propagated.
			mOnCompleteListener.onComplete(chat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public interface OnCompleteListener {
        void onComplete(ChatMessage chat) throws JSONException;
    }

}
