package net.lanvarel.nanoStream.streamer;

import java.nio.ByteBuffer;

/**
 * Base class for audio sources
 * 
 */
public abstract class NanostreamAudioSource {
    /**
     * PCM 16 bit is the only encoding.
     */
    public static enum AudioEncoding {
        ENCODING_PCM_16BIT(0, 2);

        private int value = 0;

        /**
         * Only sampleSize is kept, so toInt() returns 2 (bytes per sample), and toString matches
         * on that value.
         */
        private AudioEncoding(int value, int sampleSize) {
            this.value = sampleSize;
        }

        public final int toInt() {
            return value;
        }

        @Override
        public final String toString() {
            String str = "unknown";
            switch (value) {
                case 2:
                    str = "PCM 16 bit";
                    break;
            }
            return str;
        }
    }

    /**
     * This is an inner (non-static) class, so creating one needs an enclosing
     * NanostreamAudioSource instance.
     */
    public class nanoAudioFormat {
        private AudioEncoding encoding;
        private int samplerate;
        private int channelCount;

        /**
         * No values are checked here. For example, a channel count of 0 or a negative sample rate
         * is stored as given.
         */
        public nanoAudioFormat(AudioEncoding encoding, int samplerate, int channles) {
            this.encoding = encoding;
            this.samplerate = samplerate;
            this.channelCount = channles;
        }

        /**
         * @return encoding of current audio buffers
         */
        public AudioEncoding getEncoding() {
            return encoding;
        }

        /**
         * Set the audio encoding.
         * 
         * @param encoding
         *            the encoding
         */
        public void setEncoding(AudioEncoding encoding) {
            this.encoding = encoding;
        }

        /**
         * @return the samplerate
         */
        public int getSamplerate() {
            return samplerate;
        }

        /**
         * Set the sample rate.
         * 
         * @param samplerate
         *            the samplerate to set
         */
        public void setSamplerate(int samplerate) {
            this.samplerate = samplerate;
        }

        /**
         * @return the channel count of audio samples
         */
        public int getChannelCount() {
            return channelCount;
        }

        /**
         * Set the channel count of audio samples.
         * 
         * @param channelCount
         *            the channel count to set (Mono == 1, Stereo == 2)
         */
        public void setChannelCount(int channelCount) {
            this.channelCount = channelCount;
        }

        @Override
        public String toString() {
            // This throws NullPointerException when encoding is null.
            return "Samplerate: " + samplerate + " Channle count: " + channelCount + " Encoding: "
                + encoding.toString();
        }
    }

    /**
     * Interface definition for callbacks to be invoked with new audio buffers
     */
    public interface AudioBufferCallback {
        /**
         * Callback method to get notified with audio byte buffers
         * 
         * @param buffer
         *            audio data byte buffer to read from
         * @param size
         *            size of the audio data
         * @param timestamp
         *            timestamp of current audio samples
         */
        public void onAudioBuffer(ByteBuffer buffer, int size, long timestamp);
    }

    /**
     * Interface definition for callbacks to be invoked when audio level changed
     */
    public interface AudioLevelCallback {
        /**
         * Callback method to get notified with current audio level
         * 
         * @param level
         *            current audio level
         */
        public void onAudioLevel(double level);
    }
}
