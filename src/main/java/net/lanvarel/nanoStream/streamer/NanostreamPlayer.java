package net.lanvarel.nanoStream.streamer;

import android.media.MediaFormat;
import android.view.Surface;
import android.widget.MediaController;

/**
 * Abstracts a consistent media playback on various supported platforms
 * 
 */
public abstract class NanostreamPlayer implements MediaController.MediaPlayerControl {
    /**
     * Player setup parameters
     */
    public class PlayerSettings {
        /**
         * This is a compile-time constant, which is why a static field is allowed inside this
         * inner class.
         */
        static public final int DEFAULT_BUFFER_TIME = 2000;
        private String url;
        private String streamname;
        private String authUsername;
        private String authPassword;
        private int bufferTimeMs;
        private FrameDroppingMode frameDroppingMode;
        private String license;
        /**
         * Field initializers run before the constructor body, but reset() sets the same values
         * again.
         */
        private long trackTimeout = DEFAULT_TRACK_TIMEOUT;
        private boolean endlessMode = DEFAULT_ENDLESS_MODE;
        private boolean videoPlayback = DEFAULT_VIDEO_PLAYBACK;
        private boolean audioPlayback = DEFAULT_AUDIO_PLAYBACK;

        /**
         * Constructs a player settings object with default values
         */
        public PlayerSettings() {
            // reset() establishes the invariant that no string field starts out null.
            reset();
        }

        /**
         * Copies the state of the parameter to this object
         * 
         * @param source
         *            From source
         */
        public PlayerSettings(PlayerSettings source) {
            // reset() runs first, so a null source leaves a fully defaulted object, because copy()
            // ignores null.
            reset();
            copy(source);
        }

        /**
         * Reset the parameter to empty strings and default values
         */
        public void reset() {
            // Strings are reset to "", not null. The buffer time is 2000, the same as
            // DEFAULT_BUFFER_TIME.
            setLicense("");
            setUrl("");
            setStreamname("");
            setAuthUsername("");
            setAuthPassword("");
            setBufferTimeMs(2000);
            setFrameDroppingMode(FrameDroppingMode.DROP_NO_FRAMES);
            setTrackTimeout(DEFAULT_TRACK_TIMEOUT);
            setEndlessMode(DEFAULT_ENDLESS_MODE);
            setStreamPlayback(DEFAULT_VIDEO_PLAYBACK, DEFAULT_AUDIO_PLAYBACK);
        }

        /**
         * Copies the state of the parameter to this object
         * 
         * @param source
         *            From source
         */
        public void copy(PlayerSettings source) {
            // A null source is a no-op: the current values are kept.
            if (source != null) {
                setLicense(source.getLicense());
                setUrl(source.getUrl());
                setStreamname(source.getStreamname());
                setAuthUsername(source.getAuthUsername());
                setAuthPassword(source.getAuthPassword());
                setBufferTimeMs(source.getBufferTimeMs());
                setFrameDroppingMode(source.getFrameDroppingMode());
                setTrackTimeout(source.getTrackTimeout());
                setEndlessMode(source.getEndlessMode());
                // The source can never hold both flags false, because setStreamPlayback refuses
                // that state. So this call always succeeds.
                setStreamPlayback(source.getVideoPlayback(), source.getAudioPlayback());
            }
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStreamname() {
            return streamname;
        }

        public void setStreamname(String streamname) {
            this.streamname = streamname;
        }

        public String getAuthUsername() {
            return authUsername;
        }

        public void setAuthUsername(String authUsername) {
            this.authUsername = authUsername;
        }

        public String getAuthPassword() {
            return authPassword;
        }

        public void setAuthPassword(String authPassword) {
            this.authPassword = authPassword;
        }

        public int getBufferTimeMs() {
            return bufferTimeMs;
        }

        public void setBufferTimeMs(int bufferTimeMs) {
            this.bufferTimeMs = bufferTimeMs;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public FrameDroppingMode getFrameDroppingMode() {
            return frameDroppingMode;
        }

        public void setFrameDroppingMode(FrameDroppingMode frameDroppingMode) {
            this.frameDroppingMode = frameDroppingMode;
        }

        public long getTrackTimeout() {
            return trackTimeout;
        }

        public void setTrackTimeout(long trackTimeout) {
            this.trackTimeout = trackTimeout;
        }

        public boolean getEndlessMode() {
            return endlessMode;
        }

        public void setEndlessMode(boolean isEndlessModeEnabled) {
            endlessMode = isEndlessModeEnabled;
        }

        /**
         * Set which track should be played
         * 
         * @param isVideoPlaybackEnabled
         *            true if video track should be played
         * @param isAudioPlaybackEnabled
         *            true if audio track should be played
         * @return at least one track will be played
         */
        public boolean setStreamPlayback(boolean isVideoPlaybackEnabled, boolean isAudioPlaybackEnabled) {
            // At least one track must stay enabled.
            boolean bStatus = true;

            // When both are false, nothing is changed and false is returned. The previous
            // selection stays in effect.
            if (isVideoPlaybackEnabled == false && isAudioPlaybackEnabled == false) {
                bStatus = false;
            } else {
                videoPlayback = isVideoPlaybackEnabled;
                audioPlayback = isAudioPlaybackEnabled;
            }

            return bStatus;
        }

        public boolean getVideoPlayback() {
            return videoPlayback;
        }

        public boolean getAudioPlayback() {
            return audioPlayback;
        }
    }

    public interface PlayerEventListener {
        /**
         * Callback method to get notified by player status events.
         * 
         * @param event
         *            Event that occurred
         * @param player
         *            Player object that occurred the event
         */
        public void onPlayerEvent(NanostreamEvent event, NanostreamPlayer player);
    };

    public static final String KEY_ASPECT_RATIO_WIDTH = "aspect-ratio-width";
    public static final String KEY_ASPECT_RATIO_HEIGHT = "aspect-ratio-height";
    public static final long DEFAULT_TRACK_TIMEOUT = 10000L;
    public static final boolean DEFAULT_ENDLESS_MODE = false;
    public static final boolean DEFAULT_VIDEO_PLAYBACK = true;
    public static final boolean DEFAULT_AUDIO_PLAYBACK = true;
    public static final int DEFAULT_AUDIO_VOLUME = 80;

    /**
     * The playback states a player can report through getState().
     */
    public static enum PlayerState {
        IDLE, INITIALIZED, PREPARED, STARTED, PAUSED, SEEKING, BUFFERING, RECONNECTING, PLAYBACKCOMPLETED, STOPPING, STOPPED;
    }

    /**
     * DROP_NO_FRAMES is the default that reset() applies.
     */
    public static enum FrameDroppingMode {
        DROP_NO_FRAMES, DROP_UNREFERENCED_P_FRAMES, DROP_ALL_UNREFERENCED_FRAMES;
    }

    /**
     * Return the platform specific context for the {@link NanostreamPlayer}
     * 
     * @return Platform context
     */
    public abstract Object getContext();

    /**
     * Set the platform specific context for the {@link NanostreamPlayer}
     * 
     * @param Context
     *            platform context
     */
    public abstract void setContext(Object Context);

    /**
     * Sets an base event listener for the player
     * 
     * @param eventListener
     *            player event listener.
     */
    public abstract void setPlayerEventListener(PlayerEventListener eventListener);

    /**
     * Get the current state of this player
     * 
     * @return Current player state
     */
    public abstract PlayerState getState();

    /**
     * Retrieve stream parameter
     * 
     * @return Current settings
     */
    public abstract PlayerSettings getSettings();

    /**
     * Set stream parameter
     * 
     * @param settings
     *            Parameters to setup stream
     */
    public abstract void setSettings(PlayerSettings settings);

    /**
     * Check whether or not to prepare player synchronously
     * 
     * @return True allows calling {@link #prepare()}
     */
    public abstract Boolean canPrepare();

    /**
     * Check whether or not to prepare player asynchronously
     * 
     * @return True allows calling {@link #prepareAsync()}
     */
    public abstract Boolean canPrepareAsync();

    /**
     * Synchronously prepares the player.
     */
    public abstract void prepare();

    /**
     * Asynchronously prepares the player.
     */
    public abstract void prepareAsync();

    /**
     * Starts playback of media tracks.
     */
    @Override
    public abstract void start() throws IllegalStateException;

    /**
     * Temporarily stops the playback of the media. Call {@link #start()} to resume.
     */
    @Override
    public abstract void pause();

    /**
     * Stops the playback.
     */
    public abstract void stop();

    /**
     * Releases the player.
     */
    public abstract void release();

    /**
     * Closes the player.
     */
    public abstract void close();

    /**
     * Set audio volume of the playback stream.
     * 
     * @param volume
     *            the audio volume
     */
    public abstract void setAudioVolume(int volume);

    /**
     * Audio volume of the playback stream.
     * 
     * @return the audio volume
     */
    public abstract int getAudioVolume();

    /**
     * Video format of the playback stream.
     * 
     * @return the video format
     */
    public abstract MediaFormat getVideoFormat();

    /**
     * Audio format of the playback stream.
     * 
     * @return the audio format
     */
    public abstract MediaFormat getAudioFormat();

    /**
     * Surface lifecycle calls that each player subclass must implement.
     */
    public abstract void surfaceCreated(Surface surface);

    public abstract void surfaceChanged(Surface surface, int width, int height);

    public abstract void surfaceDestroyed(Surface surface);
}
