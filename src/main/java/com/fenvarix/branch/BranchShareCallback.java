/*
 * Optional hooks for share events; every method is empty, so subclasses override only what they
 * need.
 */
package com.fenvarix.branch;

import io.branch.referral.BranchError;

public abstract class BranchShareCallback {
	public void onSuccess(String sharedLink, String sharedChannel) {
	}

	public void onFailure(String sharedChannel, BranchError error) {
	}

	public void onChannelSelected(String channelName) {
	}
}
