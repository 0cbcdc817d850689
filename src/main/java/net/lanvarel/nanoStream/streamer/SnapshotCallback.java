package net.lanvarel.nanoStream.streamer;

/**
 * Receives the frame taken by {@link VideoEncoder#takeSnapshot(SnapshotCallback)}, as a Base64
 * encoded JPEG string.
 */
public interface SnapshotCallback {
    void onSuccess(String image);
}
