/*
 * Posts a Twitter status on a background thread with twitter4j, authenticating with consumer
 * credentials set in code and the access token and secret kept in shared preferences. A non-empty
 * image URL is downloaded first and attached when the download yields a file. The result string, a
 * success text or the Twitter error, reaches the UpdateListener on the main thread after the
 * progress dialog shown in onPreExecute is dismissed.
 */
package com.fenvarix.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvarix.R;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * It is used to post a status, optionally with an image, to Twitter.
 */
public class UpdateTwitterStatusAsync extends AsyncTask<String, String, String> {

	private Activity mActivity;
	private String mText;
	private String mImageUrl;

	private UpdateListener mUpdateListener;
	private ProgressDialog mProgressDialog;

	/**
	 * Defaults to true; only the five-argument constructor can turn the dialog off.
	 */
	private boolean mshowProgressDialog = true;

	public UpdateTwitterStatusAsync(Activity activity, String text,
			String imageUrl, UpdateListener updateListener) {
		mActivity = activity;
		mText = text;
		mImageUrl = imageUrl;
		mUpdateListener = updateListener;
	}

	public UpdateTwitterStatusAsync(Activity activity, String text,
			String imageUrl, UpdateListener updateListener, boolean showDialog) {
		this(activity, text, imageUrl, updateListener);
		mshowProgressDialog = showDialog;
	}

	@Override
	protected String doInBackground(String... params) {
		String msg;
		try {

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
			cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

			// Access Token
			String access_token = SharedPreference.getString(mActivity,
					"twitterAccessToken");
			// Access Token Secret
			String access_token_secret = SharedPreference.getString(mActivity,
					"twitterTokenSecret");

			AccessToken accessToken = new AccessToken(access_token,
					access_token_secret);
			Twitter twitter = new TwitterFactory(cb.build())
					.getInstance(accessToken);
			StatusUpdate statusUpdate = new StatusUpdate(mText);
			// An empty URL posts text only; a download that returns no file also posts without
			// media.
			if (!mImageUrl.equals("")) {
				Utility mUtility = new Utility(mActivity);
				File file = mUtility.downloadImage(mImageUrl);
				if (file != null) {
					statusUpdate.setMedia(file); // set the image to be uploaded
				}
			}
			// The reply's text is logged, and the success message is set only after the post
			// returns.
			Logger.i("Status", twitter.updateStatus(statusUpdate).getText());
			msg = mActivity.getString(R.string.text_success_update);

		} catch (TwitterException te) {
			te.printStackTrace();
			// Only TwitterException is caught; its API error message is preferred, falling back to
			// the general exception message when absent.
			msg = te.getErrorMessage() != null ? te.getErrorMessage() : te.getMessage();
		}

		return msg;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mshowProgressDialog)
			showDialog(mActivity);
	}

	@Override
	protected void onPostExecute(String result) {
		// Same flag as onPreExecute, so the dialog is only dismissed if it was requested.
		if (mshowProgressDialog)
			dismissDialog();
		mUpdateListener.onUpdate(result);
	}

	/**
	 * This method is used to show the custom progress dialog.
	 * 
	 * @param context
	 *            The context of the activity, desired to show dialog.
	 */
	void showDialog(Context context) {
		// If the activity context is not null then show the dialog.
		if (context != null) {
			// Failures building or showing the dialog are printed and ignored, leaving the task to
			// run without it.
			try {
				mProgressDialog = new ProgressDialog(context);
				mProgressDialog.setMessage(context
						.getString(R.string.msg_loading));
				mProgressDialog.setCancelable(true);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method is used to dismiss the progress dialog if shown.
	 */
	void dismissDialog() {
		// The isShowing check skips dismissal when the dialog never showed or was already closed,
		// for example cancelled by the user since it is cancelable.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public interface UpdateListener {
		void onUpdate(String msg);
	}
}
