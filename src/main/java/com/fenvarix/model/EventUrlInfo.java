/*
 * Pairs a resolution string with a URL string, both null until their setters run; getUrls returns
 * the URL exactly as stored.
 */
package com.fenvarix.model;

public class EventUrlInfo  extends Model {
	
	String mResolution = null;
	String mUrls = null;
	private String sharingText = null;
	private String sharingImageUrl = null;

	public void setResolution(String mResolution) {
		this.mResolution = mResolution;
	}

	public String getUrls() {
		return mUrls;
	}

	public void setUrls(String mUrl) {
		this.mUrls = mUrl;
	}


}
