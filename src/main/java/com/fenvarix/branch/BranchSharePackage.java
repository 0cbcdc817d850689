package com.fenvarix.branch;

/**
 * Maps a package name to the MIME type used when the share type is not TEXT.
 */
public enum BranchSharePackage {

	WHATS_APP("com.whatsapp", "image/*"),
	DRIVE("com.google.android.apps.docs", "image/*"),
	EMAIL("com.android.email", "image/*"),
	GMAIL("com.google.android.gm", "image/*"),
	HANGOUT("com.google.android.talk", "image/*"),
	MESSAGE("com.android.mms", "image/*"),
	PHOTOS("com.google.android.apps.photos", "image/*"),
	TWITTER("com.twitter.android", "image/*"),
	FACEBOOK("com.facebook.katana", "text/plain"),
	GOOGLE_PLUS("com.google.android.apps.plus", "text/plain");

	private final String name;
	private final String shareType;

	BranchSharePackage(String name, String shareType) {
		this.name = name;
		this.shareType = shareType;
	}

	/**
	 * Needs an exact package match. An unlisted package returns "", and the caller then falls back
	 * to the type the app was looked up with.
	 */
	public static String getShareType(String appName) {
		for (BranchSharePackage branchSharePackage : values()) {
			if (branchSharePackage.getAppName().equals(appName)) {
				return branchSharePackage.getShareType();
			}
		}
		return "";
	}

	public String getAppName() {
		return name;
	}

	private String getShareType() {
		return shareType;
	}

	@Override
	public String toString() {
		return name;
	}
}
