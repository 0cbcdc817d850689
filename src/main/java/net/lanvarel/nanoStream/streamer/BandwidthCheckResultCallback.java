package net.lanvarel.nanoStream.streamer;

import net.dortavo.rtmp.jni.BandwidthCheckResult;

/**
 * Receives the result of {@link BandwidthCheck#runBandwidthCheck}, on the background thread of the
 * check.
 */
public interface BandwidthCheckResultCallback {
    void finished(BandwidthCheckResult result);
}
