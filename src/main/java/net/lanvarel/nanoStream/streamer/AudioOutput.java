/*
 * Plays 16-bit PCM through one Android AudioTrack in streaming mode. The constructor creates the
 * track, play and stop drive it, and write queues raw bytes into it. updateFormat replaces the
 * track when a MediaFormat reports a different sample rate or channel count. play, stop and
 * updateFormat share one lock, so a replacement can't overlap starting or stopping the track.
 * After release the field is null, so play, stop and updateFormat do nothing and write returns -1.
 */
package net.lanvarel.nanoStream.streamer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.util.Log;

class AudioOutput {
    /**
     * Guards the swap of audioTrack in updateFormat against play and stop; write and release read
     * the field without it.
     */
    private final Object lock = new Object();

    private AudioTrack audioTrack = null;

    public AudioOutput(NanostreamPlayerImpl jniBridge, int nativeStreamInstanceNumber, int samplingRate, int channelMask, int channelCount, int minAudioBufferSize, int prerollLengthSeconds) throws IllegalArgumentException {
        // AudioTrack throws IllegalArgumentException for an unsupported rate, mask or buffer size,
        // so no object is built.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, minAudioBufferSize, AudioTrack.MODE_STREAM);
    }

    public void play() throws IllegalStateException {
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    public void stop() throws IllegalStateException {
        synchronized (lock) {
            if (audioTrack != null) {
                audioTrack.stop();
            }
        }
    }

    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Recreates the audio track if the sample rate or channel count changed.
     *
     * @param audioFormat the new audio format
     * @return true if the audio track was recreated and started
     */
    public boolean updateFormat(MediaFormat audioFormat) {
        boolean formatRestarted = false;

        synchronized (lock) {
            if (audioTrack != null && audioFormat != null) {
                int currentSamplerate = audioTrack.getSampleRate();
                int currentNumChannels = audioTrack.getChannelCount();

                // Check if required keys are available
                if (!(audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) && audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))) {
                    // A format missing either key leaves the track untouched and reports no
                    // restart.
                    return false;
                }

                int newSamplerate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int newNumChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                // Example: a track at 44100 Hz stereo and a format with 48000 Hz and 2 channels
                // triggers a rebuild, while 44100 Hz with 2 channels returns false and keeps
                // playing.
                if (currentSamplerate != newSamplerate || currentNumChannels != newNumChannels) {
                    Log.i("NanostreamPlayer", "Switching audio format");
                    // Pause & Flush
                    audioTrack.pause();
                    // Pausing and flushing drop samples still queued in the old format before the
                    // track is released.
                    audioTrack.flush();
                    audioTrack.release();
                    audioTrack = null;
                    // Get channel mask
                    int channelMask;
                    // Only a count of 1 gives mono; every other count, including 6, gets a stereo
                    // mask.
                    switch (newNumChannels) {
                        case 1:
                            channelMask = AudioFormat.CHANNEL_OUT_MONO;
                            break;
                        case 2:
                        default:
                            channelMask = AudioFormat.CHANNEL_OUT_STEREO;
                            break;
                    }
                    // Recreate AudioTrack
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, newSamplerate, channelMask, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(newSamplerate, channelMask, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
                    // The new track sizes its buffer with getMinBufferSize for the new rate and
                    // mask, not with the constructor's size. It starts playing here, so a true
                    // result needs no separate play call.
                    if (audioTrack != null) {
                        audioTrack.play();
                        formatRestarted = true;
                    }
                }
            }
        }

        return formatRestarted;
    }

    public int write(byte[] data, int offset, int dataLength) {
        if (audioTrack != null) {
            // In streaming mode this blocks until the bytes are queued, then returns the count
            // written or a negative AudioTrack error code.
            return audioTrack.write(data, offset, dataLength);
        } else {
            return -1;
        }
    }

}
