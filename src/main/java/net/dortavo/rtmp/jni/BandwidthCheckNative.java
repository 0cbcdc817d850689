/*
 * Java binding for a bandwidth check run in the native RTMPStream library, which is loaded once
 * when the class is first initialized.
 */
package net.dortavo.rtmp.jni;

import android.util.Log;

public class BandwidthCheckNative {
	static {
		try {
			System.loadLibrary("RTMPStream");
		} catch (Exception e) {
			Log.e("nanoStream_libs", "Failed to load native libs", e);
		}
	}

	public BandwidthCheckNative() {
	}

	public native Object RunBandwidthCheck(int testBitrate, int duration, int timeout, String url, String streamName);
	public native void ForceStop();
	public native void Abort();
}
