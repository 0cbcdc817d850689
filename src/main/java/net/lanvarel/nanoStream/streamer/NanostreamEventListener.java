package net.lanvarel.nanoStream.streamer;

/**
 * Receives the status, statistics and quality events of a stream (see {@link NanostreamEvent}).
 */
public interface NanostreamEventListener {
    void onNanostreamEvent(NanostreamEvent event);
}
