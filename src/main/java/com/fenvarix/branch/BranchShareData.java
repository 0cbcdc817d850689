/*
 * Holds the settings for one share: content type, text, subject, optional file, callback and
 * deep-link data. The text and subject getters turn null into an empty string, while the other
 * getters return the stored values unchanged, including the JSON object itself.
 */
package com.fenvarix.branch;

import android.net.Uri;

import com.fenvarix.utility.AppConstants;

import org.json.JSONObject;

public class BranchShareData {
	private AppConstants.SHARE_TYPE shareType;
	private String shareText;
	private String subject;
	private Uri fileUri;
	private BranchShareCallback branchShareCallback;
	private JSONObject deepLinkData;


	public String getShareText() {
		return shareText == null ? "" : shareText;
	}

	public AppConstants.SHARE_TYPE getShareType() {
		return shareType;
	}

	public String getSubject() {
		return subject == null ? "" : subject;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public JSONObject getDeepLinkData() {
		return deepLinkData;
	}

	public BranchShareCallback getBranchShareCallback() {
		return branchShareCallback;
	}

}
