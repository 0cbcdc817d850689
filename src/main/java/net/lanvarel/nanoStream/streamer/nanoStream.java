package net.lanvarel.nanoStream.streamer;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import net.dortavo.rtmp.jni.RTMPStream;

/**
 * Ties a video source, one or two video encoders, an audio encoder and the native RTMPStream
 * together. Those parts sit in static fields, so at most one instance may hold them at a time.
 * Lifecycle: constructor (CREATED), init() (INITIALIZED), start() (RUNNING), stop() (STOPPED),
 * release().
 */
public class nanoStream implements NanostreamEventListener {
    /**
     * The Class Capabilities.
     */
    public class Capabilities {
        /**
         * Only nanoStream creates one, once per construction.
         */
        private Capabilities() {
        }

        /**
         * Reads the static video source at call time, so results follow the current source; with
         * none set an empty array is returned.
         */
        public Resolution[] listAvailableVideoResolutions() {
            if (videoSource != null) {
                return videoSource.getSupportedResolutions();
            } else return new Resolution[0];
        }

        /**
         * Empty list when no source is set.
         */
        public List<Integer> listAvailableVideoFramerates() {
            if (videoSource != null) {
                return videoSource.getSupportedFramerates();
            } else return new ArrayList<Integer>();
        }
    }

    /**
     * The Enum EncoderState 
     */
    public enum EncoderState {
        /**
         * State created
         */
        CREATED,
        /**
         * State initialized
         */
        INITIALIZED,
        /**
         * State running
         */
        RUNNING,
        /**
         * State stopped
         */
        STOPPED,
        /**
         * State Void
         */
        VOID
    }

    /**
     * The Enum VideoSourceType.
     */
    public enum VideoSourceType {

        /**
         * The internal back camera.
         */
        INTERNAL_BACK(0),

        /**
         * The internal front camera.
         */
        INTERNAL_FRONT(1),

        /**
         * The external video source.
         */
        EXTERNAL(2);

        /**
         * Returned by getVideoSource() and switched on by toString(): 0 back, 1 front, 2 external.
         */
        private int value;

        private VideoSourceType(int myValue) {
            this.value = myValue;
        }

        /**
         * Returns the int value of the VideoSourceType
         *
         * @return the int
         */
        public final int getVideoSource() {
            return this.value;
        }

        /**
         * To string.
         *
         * @return the string representing the VideoSourceType
         */
        @Override
        public final String toString() {
            String s;
            switch (this.value) {
                case 0:
                    s = "Internal Back";
                    return s;
                case 1:
                    s = "Internal Front";
                    return s;
                case 2:
                    s = "External";
                    return s;
            }

            // Reached only for a value outside 0..2, which none of the three constants has.
            s = "unknown";
            return s;
        }
    }

    /**
     * The Class Version.
     */
    public static final class Version {

        /**
         * The version fullVersion as string.
         */
        public static final String fullVersion = "4.7.0";

        /**
         * The major version of library as string.
         */
        public static final String majorVersion = "4.7";

        private Version() {
        }

        /**
         * Checks whether the given string matches the major version, the full version or a prefix of the full version.
         *
         * @param Test the string to compare
         * @return true, if the string matches
         */
        public final boolean equals(String Test) {
            // Overloads with a String parameter and does not override Object.equals, so
            // collections and Objects.equals never call it. Matches "4.7", "4.7.0" and any prefix
            // of the full version such as "4". A null argument throws from startsWith.
            if (majorVersion.equals(Test) || fullVersion.startsWith(Test) || fullVersion.equals(Test)) {
                return true;
            }
            return false;
        }
    }

    /**
     * The bi-directional communications interface to control the stream.
     */
    protected static RTMPStream rtmpStream;
    /**
     * Static, so every construction overwrites it, including one that later fails the
     * single-instance check.
     */
    private static Logging.LogSettings logSettings;
    private static NanostreamVideoSource videoSource;
    private static VideoEncoder videoEncoder;
    private static AudioEncoder audioEncoder;
    private static VideoEncoder mp4VideoEncoder;
    private AdaptiveBitrateControlSettings abcSettings;
    private NanostreamEventListener eventListener;
    private AdaptiveBitrateControl adaptiveBitrateControl;
    private Capabilities capabilities;
    private EncoderState state;
    private boolean haveVideo;
    private boolean haveAudio;
    private boolean audioAbcEnabled = false;

    private boolean focusSupported = true;
    private boolean rotationAllowed = true;

    /*
     * Camera properties
     */
    private VideoSourceType videoSourceType = VideoSourceType.INTERNAL_BACK;
    private int videoWidth = 640;
    private int videoHeight = 480;
    private int videoFramerate = 15;
    private int videoBitrate = 500000;
    private int keyFrameInterval = 5;
    private SurfaceHolder previewHolder = null;
    private boolean useAutoFocus = false;
    private boolean useTorch = false;
    private AspectRatio aspectRatio = AspectRatio.RATIO_KEEP_INPUT;

    /**
     * Last requested rotations, kept so rotateCamera can reapply them after switching cameras.
     */
    private Rotation currentStreamRotation = Rotation.ROTATION_0;
    private Rotation currentPreviewRotation = Rotation.ROTATION_0;

    /*
     * Audio properties
     */
    private int audioBitrate = 64000;
    private int audioChannels = 1;
    private int audioSampleRate = 44100;
    /*
     * RTMP connection parameters
     */
    private String streamUrl = "";
    private String streamName = "";
    private String authUser = "";
    private String authPassword = "";

    private Boolean sendRtmp = true;

    private Boolean recordMp4 = false;

    private String mp4Path = "";

    private String license = "";

    /**
     * @deprecated Use {@link #nanoStream(nanoStreamSettings)}
     */
    @Deprecated
    public nanoStream(VideoSourceType videoSource, int VIDEO_WIDTH, int VIDEO_HEIGHT, int VIDEO_BIT_RATE,
                      int VIDEO_FRAME_RATE, SurfaceHolder PREVIEW_HOLDER, int AUDIO_CHANNELS, String LICENSE,
                      String STREAM_URL, String STREAM_NAME, String AUTH_USER, String AUTH_PASSWORD,
                      NanostreamEventListener EVENT_LISTENER, AdaptiveBitrateControlSettings ABC_SETTINGS,
                      Logging.LogSettings LOG_SETTINGS) throws NanostreamException {
        VideoSettings videoSettings = new VideoSettings();
        videoSettings.setVideoSourceType(videoSource);
        videoSettings.setResolution(new Resolution(VIDEO_WIDTH, VIDEO_HEIGHT));
        videoSettings.setBitrate(VIDEO_BIT_RATE);
        videoSettings.setFrameRate(VIDEO_FRAME_RATE);

        // This form fixes audio at 64,000 bit/s and 44,100 Hz. haveVideo, haveAudio, key frame
        // interval and aspect ratio stay at the defaults of the settings objects.
        AudioSettings audioSettings = new AudioSettings(AUDIO_CHANNELS, 64000, 44100);

        nanoStreamSettings settings = new nanoStreamSettings();
        settings.setVideoSettings(videoSettings);
        settings.setPreviewHolder(PREVIEW_HOLDER);
        settings.setAudioSettings(audioSettings);
        settings.setLicense(LICENSE);
        settings.setStreamUrl(STREAM_URL);
        settings.setStreamName(STREAM_NAME);
        settings.setAuthUser(AUTH_USER);
        settings.setAuthPassword(AUTH_PASSWORD);
        settings.setEventListener(EVENT_LISTENER);
        settings.setAbcSettings(ABC_SETTINGS);
        settings.setLogSettings(LOG_SETTINGS);

        applySettings(settings);
    }

    /**
     * Constructor
     *
     * @param settings (including license )
     * @throws NanostreamException - e.g. if license is invalid or expired
     */
    public nanoStream(nanoStreamSettings settings) throws NanostreamException {
        applySettings(settings);
    }

    /**
     * @deprecated Use {@link #nanoStream(nanoStreamSettings)}
     */
    @Deprecated
    public nanoStream(boolean haveVideo, VideoSettings vSettings, SurfaceHolder previewHolder,
                      boolean haveAudio, AudioSettings aSettings, String license,
                      String streamUrl, String streamName, String authUser, String authPassword,
                      NanostreamEventListener eventListener, AdaptiveBitrateControlSettings abcSettings,
                      Logging.LogSettings logSettings, boolean sendRtmp, boolean recordMp4, String mp4Path) throws NanostreamException {

        nanoStreamSettings settings = new nanoStreamSettings();
        settings.setHaveVideo(haveVideo);
        settings.setVideoSettings(vSettings);
        settings.setPreviewHolder(previewHolder);
        settings.setHaveAudio(haveAudio);
        settings.setAudioSettings(aSettings);
        settings.setLicense(license);
        settings.setStreamUrl(streamUrl);
        settings.setStreamName(streamName);
        settings.setAuthUser(authUser);
        settings.setAuthPassword(authPassword);
        settings.setEventListener(eventListener);
        settings.setAbcSettings(abcSettings);
        settings.setLogSettings(logSettings);
        settings.setSendRtmp(sendRtmp);
        settings.setRecordMp4(recordMp4);
        settings.setMp4Path(mp4Path);

        applySettings(settings);
    }

    /**
     * @deprecated Use {@link #nanoStream(nanoStreamSettings)}
     */
    @Deprecated
    public nanoStream(boolean HAVE_VIDEO, VideoSourceType videoSource, int VIDEO_WIDTH, int VIDEO_HEIGHT,
                      int VIDEO_BITRATE, int VIDEO_FRAMERATE, int VIDEO_KEYFRAME_INTERVAL, boolean VIDEO_USE_AUTOFOCUS,
                      boolean VIDEO_USE_TORCH, AspectRatio ASPECT_RATIO, SurfaceHolder PREVIEW_HOLDER,
                      boolean HAVE_AUDIO, int AUDIO_CHANNELS, int AUDIO_BITRATE, int AUDIO_SAMPLE_RATE,
                      String LICENSE, String STREAM_URL, String STREAM_NAME, String AUTH_USER, String AUTH_PASSWORD,
                      NanostreamEventListener EVENT_LISTENER, AdaptiveBitrateControlSettings ABC_SETTINGS)
            throws NanostreamException {

        // Same as the next form but without log settings, so nanoStreamSettings supplies whatever
        // it holds by default.
        nanoStreamSettings settings = new nanoStreamSettings();

        VideoSettings videoSettings = new VideoSettings();
        videoSettings.setVideoSourceType(videoSource);
        videoSettings.setResolution(new Resolution(VIDEO_WIDTH, VIDEO_HEIGHT));
        videoSettings.setBitrate(VIDEO_BITRATE);
        videoSettings.setFrameRate(VIDEO_FRAMERATE);
        videoSettings.setKeyFrameInterval(VIDEO_KEYFRAME_INTERVAL);
        videoSettings.setUseAutoFocus(VIDEO_USE_AUTOFOCUS);
        videoSettings.setUseTorch(VIDEO_USE_TORCH);
        videoSettings.setAspectRatio(ASPECT_RATIO);

        settings.setHaveVideo(HAVE_VIDEO);
        settings.setVideoSettings(videoSettings);
        settings.setPreviewHolder(PREVIEW_HOLDER);

        AudioSettings audioSettings = new AudioSettings(AUDIO_CHANNELS, AUDIO_BITRATE, AUDIO_SAMPLE_RATE);
        settings.setHaveAudio(HAVE_AUDIO);
        settings.setAudioSettings(audioSettings);

        settings.setLicense(LICENSE);
        settings.setStreamUrl(STREAM_URL);
        settings.setStreamName(STREAM_NAME);
        settings.setAuthUser(AUTH_USER);
        settings.setAuthPassword(AUTH_PASSWORD);
        settings.setEventListener(EVENT_LISTENER);
        settings.setAbcSettings(ABC_SETTINGS);

        applySettings(settings);
    }

    /**
     * @deprecated Use {@link #nanoStream(nanoStreamSettings)}
     */
    @Deprecated
    public nanoStream(boolean HAVE_VIDEO, VideoSourceType videoSource, int VIDEO_WIDTH, int VIDEO_HEIGHT,
                      int VIDEO_BITRATE, int VIDEO_FRAMERATE, int VIDEO_KEYFRAME_INTERVAL, boolean VIDEO_USE_AUTOFOCUS,
                      boolean VIDEO_USE_TORCH, AspectRatio ASPECT_RATIO, SurfaceHolder PREVIEW_HOLDER,
                      boolean HAVE_AUDIO, int AUDIO_CHANNELS, int AUDIO_BITRATE, int AUDIO_SAMPLE_RATE,
                      String LICENSE, String STREAM_URL, String STREAM_NAME, String AUTH_USER, String AUTH_PASSWORD,
                      NanostreamEventListener EVENT_LISTENER, AdaptiveBitrateControlSettings ABC_SETTINGS,
                      Logging.LogSettings LOG_SETTINGS) throws NanostreamException {

        nanoStreamSettings settings = new nanoStreamSettings();

        VideoSettings videoSettings = new VideoSettings();
        videoSettings.setVideoSourceType(videoSource);
        videoSettings.setResolution(new Resolution(VIDEO_WIDTH, VIDEO_HEIGHT));
        videoSettings.setBitrate(VIDEO_BITRATE);
        videoSettings.setFrameRate(VIDEO_FRAMERATE);
        videoSettings.setKeyFrameInterval(VIDEO_KEYFRAME_INTERVAL);
        videoSettings.setUseAutoFocus(VIDEO_USE_AUTOFOCUS);
        videoSettings.setUseTorch(VIDEO_USE_TORCH);
        videoSettings.setAspectRatio(ASPECT_RATIO);

        settings.setHaveVideo(HAVE_VIDEO);
        settings.setVideoSettings(videoSettings);
        settings.setPreviewHolder(PREVIEW_HOLDER);

        AudioSettings audioSettings = new AudioSettings(AUDIO_CHANNELS, AUDIO_BITRATE, AUDIO_SAMPLE_RATE);
        settings.setHaveAudio(HAVE_AUDIO);
        settings.setAudioSettings(audioSettings);

        settings.setLicense(LICENSE);
        settings.setStreamUrl(STREAM_URL);
        settings.setStreamName(STREAM_NAME);
        settings.setAuthUser(AUTH_USER);
        settings.setAuthPassword(AUTH_PASSWORD);
        settings.setEventListener(EVENT_LISTENER);
        settings.setAbcSettings(ABC_SETTINGS);
        settings.setLogSettings(LOG_SETTINGS);

        applySettings(settings);
    }


    /**
     * @deprecated Use {@link #nanoStream(nanoStreamSettings)}
     */
    @Deprecated
    public nanoStream(boolean HAVE_VIDEO, VideoSourceType videoSource, int VIDEO_WIDTH, int VIDEO_HEIGHT,
                      int VIDEO_BITRATE, int VIDEO_FRAMERATE, int VIDEO_KEYFRAME_INTERVAL, boolean VIDEO_USE_AUTOFOCUS,
                      boolean VIDEO_USE_TORCH, AspectRatio ASPECT_RATIO, SurfaceHolder PREVIEW_HOLDER,
                      boolean HAVE_AUDIO, int AUDIO_CHANNELS, int AUDIO_BITRATE, int AUDIO_SAMPLE_RATE,
                      String LICENSE, String STREAM_URL, String STREAM_NAME, String AUTH_USER, String AUTH_PASSWORD,
                      NanostreamEventListener EVENT_LISTENER, AdaptiveBitrateControlSettings ABC_SETTINGS,
                      Logging.LogSettings LOG_SETTINGS, boolean SEND_RTMP, boolean BACKUP_MP4, String MP4_BACKUP_PATH)
            throws NanostreamException {

        nanoStreamSettings settings = new nanoStreamSettings();

        VideoSettings videoSettings = new VideoSettings();
        videoSettings.setVideoSourceType(videoSource);
        videoSettings.setResolution(new Resolution(VIDEO_WIDTH, VIDEO_HEIGHT));
        videoSettings.setBitrate(VIDEO_BITRATE);
        videoSettings.setFrameRate(VIDEO_FRAMERATE);
        videoSettings.setKeyFrameInterval(VIDEO_KEYFRAME_INTERVAL);
        videoSettings.setUseAutoFocus(VIDEO_USE_AUTOFOCUS);
        videoSettings.setUseTorch(VIDEO_USE_TORCH);
        videoSettings.setAspectRatio(ASPECT_RATIO);

        settings.setHaveVideo(HAVE_VIDEO);
        settings.setVideoSettings(videoSettings);
        settings.setPreviewHolder(PREVIEW_HOLDER);

        AudioSettings audioSettings = new AudioSettings(AUDIO_CHANNELS, AUDIO_BITRATE, AUDIO_SAMPLE_RATE);
        settings.setHaveAudio(HAVE_AUDIO);
        settings.setAudioSettings(audioSettings);

        settings.setLicense(LICENSE);
        settings.setStreamUrl(STREAM_URL);
        settings.setStreamName(STREAM_NAME);
        settings.setAuthUser(AUTH_USER);
        settings.setAuthPassword(AUTH_PASSWORD);
        settings.setEventListener(EVENT_LISTENER);
        settings.setAbcSettings(ABC_SETTINGS);

        settings.setLogSettings(LOG_SETTINGS);

        settings.setSendRtmp(SEND_RTMP);
        settings.setRecordMp4(BACKUP_MP4);
        settings.setMp4Path(MP4_BACKUP_PATH);

        applySettings(settings);
    }

    /**
     * Gets the Version of the library
     *
     * @return Version the Version
     */
    public static Version getVersion() {
        // Version holds only static fields; the instance exists to call equals on.
        return new Version();
    }

    /**
     * Gets the device properties of the current device.
     *
     * @return the device properties
     * @throws RuntimeException if device is not capable of encoding
     */
    public static DeviceProperties getDeviceProperties() throws RuntimeException {
        // Runs an encoder test at 320x240. An exception from the test and an invalid result both
        // end in a RuntimeException without message or cause.
        DeviceProperties prop = null;
        try {
            EncoderTest encTest = new EncoderTest();
            encTest.start(320, 240);  //Start with QVGA
            if (encTest.getTestIsValid()) {
                prop = encTest.getDeviceProperties();
            }
        } catch (Exception e) {
        }
        if (prop == null) throw new RuntimeException();
        return prop;
    }

    /**
     * Create a player instance
     *
     * @return the player instance
     */
    public static NanostreamPlayer createNanostreamPlayer() {
        return new NanostreamPlayerImpl();
    }

    /**
     * Apply nanoStreamSettings
     *
     * @param settings
     * @throws NanostreamException
     */
    private void applySettings(nanoStreamSettings settings) throws NanostreamException {

        haveVideo = settings.isHaveVideo();
        // Without video settings the field defaults stay: 640x480, 15 fps, 500,000 bit/s, key
        // frame interval 5, back camera.
        if (settings.getVideoSettings() != null) {
            this.videoSourceType = settings.getVideoSettings().getVideoSourceType();
            this.useAutoFocus = settings.getVideoSettings().isUseAutoFocus();

            this.useTorch = settings.getVideoSettings().isUseTorch();

            this.videoWidth = settings.getVideoSettings().getResolution().getWidth();
            this.videoHeight = settings.getVideoSettings().getResolution().getHeight();
            this.videoFramerate = settings.getVideoSettings().getFrameRate();

            this.videoBitrate = settings.getVideoSettings().getBitrate();
            this.keyFrameInterval = settings.getVideoSettings().getKeyFrameInterval();
            this.aspectRatio = settings.getVideoSettings().getAspectRatio();
        }
        previewHolder = settings.getPreviewHolder();

        // MP4 bitrate is derived from picture size and frame rate, not from the stream bitrate.
        // With the defaults, 0.15 * 640 * 480 * 15 = 691,200; for 1280x720 at 30 it is 4,147,200.
        // The leading 0.15 makes the product a double, so large sizes do not overflow int before
        // the cast.
        int mp4Bitrate = (int) (0.15 * this.videoWidth * this.videoHeight
                * this.videoFramerate);

        haveAudio = settings.isHaveAudio();
        // Without audio settings the defaults stay: 64,000 bit/s, 1 channel, 44,100 Hz.
        if (settings.getAudioSettings() != null) {
            this.audioBitrate = settings.getAudioSettings().getBitrate();
            this.audioChannels = settings.getAudioSettings().getChannels();
            this.audioSampleRate = settings.getAudioSettings().getSamplerate();
        }

        // Without ABC settings audio ABC stays off.
        this.audioAbcEnabled = settings.getAbcSettings() != null && settings.getAbcSettings().isAudioABCEnabled();

        // Written to a static field, so getLogSettings() returns the settings of the most recent
        // construction.
        this.logSettings = settings.getLogSettings();
        this.abcSettings = settings.getAbcSettings();
        this.eventListener = settings.getEventListener();

        capabilities = new Capabilities();
        streamUrl = settings.getStreamUrl();
        streamName = settings.getStreamName();
        authUser = settings.getAuthUser();
        authPassword = settings.getAuthPassword();

        sendRtmp = settings.isSendRtmp();
        recordMp4 = settings.isRecordMp4();
        mp4Path = settings.getMp4Path();

        license = settings.getLicense();
        try {
            // Any exception while logging the system information is swallowed, and construction
            // continues.
            Logging.setApplicationLogLevel(this.logSettings.getLogLevel());
            String msg = "System Info: ";
            msg += "\n Manufacturer: " + Build.MANUFACTURER;
            msg += "\n Brand: " + Build.BRAND;
            msg += "\n Android: " + Build.VERSION.RELEASE;
            msg += "\n OS: " + System.getProperty("os.version") +
                    "(" + Build.VERSION.INCREMENTAL + ")";
            msg += "\n API Level: " + Build.VERSION.SDK;
            msg += "\n Model: " + Build.MODEL;
            msg += "\n Device: " + Build.DEVICE;
            msg += "\n Product: " + Build.PRODUCT;
            msg += "\n CPU: " + Build.CPU_ABI + " / " + Build.CPU_ABI2;
            msg += "\n Board: " + Build.BOARD;
            msg += "\n Id: " + Build.ID;
            msg += "\n Hardware: " + Build.HARDWARE;
            msg += "\n Serial: " + Build.SERIAL;
            msg += "\n Fingerprint: " + Build.FINGERPRINT;
            msg += "\n Display: " + Build.DISPLAY;
            msg += "\n Stream SDK: " + Version.fullVersion;
            Logging.log(Logging.LogLevel.ERROR, this.getClass().getName(), msg);
        } catch (Exception e) {
        }


        String msg = "nanoStream Initial Settings: ";

        msg += "\n Video Settings:";
        msg += "\n  Has Video: " + haveVideo;
        if (haveVideo) {
            msg += "\n  Source Type: " + videoSourceType.toString();
            msg += "\n  Width: " + videoWidth;
            msg += "\n  Height: " + videoHeight;
            msg += "\n  Bitrate: " + videoBitrate;
            msg += "\n  Framerate: " + videoFramerate;
            msg += "\n  Key Framerate: " + keyFrameInterval;
            msg += "\n  use Autofocus: " + useAutoFocus;
            msg += "\n  use Torch: " + useTorch;
            msg += "\n  aspect ratio: " + aspectRatio.toString();
            if (previewHolder != null) {
                msg += "\n  preview Holder: " + previewHolder.toString();
            } else {
                msg += "\n  preview Holder: null";
            }
        }

        msg += "\n Audio Settings:";
        msg += "\n  Has Audio: " + haveAudio;
        if (haveAudio) {
            msg += "\n  Channels: " + audioChannels;
            msg += "\n  Bitrate: " + audioBitrate;
            msg += "\n  Samplerate: " + audioSampleRate;
        }

        msg += "\n Stream Settings:";
        msg += "\n  Url: " + streamUrl;
        msg += "\n  Name: " + streamName;
        msg += "\n  User: " + authUser;
        // The password is logged only as asterisks of the same length: new char[n] holds n '\0'
        // characters, each replaced, so "abc" becomes "***". A null or empty password adds no
        // line.
        if (authPassword != null && !authPassword.isEmpty()) {
            msg += "\n  Passowrd: " + new String(new char[authPassword.length()]).replace("\0", "*");
        }

        if (abcSettings != null) {
            msg += "\n Adaptive Bitrate Settings:";
            msg += "\n  Mode: " + abcSettings.GetMode().toString();
            msg += "\n  Minimum Bitrate: " + abcSettings.GetMinimumBitrate();
            msg += "\n  Maximum Bitrate: " + abcSettings.GetMaximumBitrate();
            msg += "\n  Minimum Framerate: " + abcSettings.GetMinimumFramerate();
            msg += "\n  Flush Buffer Threshold: " + abcSettings.GetFlushBufferThreshold();
        }

        if (logSettings != null) {
            msg += "\n LogSettings:";
            msg += "\n  Enabled: " + logSettings.getLogEnabled();
            msg += "\n  DebugMode: " + logSettings.getDebugMode();
            msg += "\n  LogLevel: " + logSettings.getLogLevel();
            msg += "\n  Native LogLevel: " + logSettings.getNativeLogLevel();
            msg += "\n  FileName: " + logSettings.getFileName();
            msg += "\n  Path: " + logSettings.getPath();
        }
        msg += "\n Send RTMP: " + sendRtmp;
        msg += "\n Record Mp4: " + recordMp4;
        msg += "\n \tPath: " + mp4Path;
        Logging.log(Logging.LogLevel.ERROR, this.getClass().getName(), msg);

        // rtmpStream, videoSource and the encoders are static, so only one live instance per
        // process can hold them, and release() nulls them to allow the next one. This check runs
        // only after the settings, including the static log settings, have been taken over and
        // logged.
        if (videoEncoder != null || audioEncoder != null || rtmpStream != null || videoSource != null) {
            throw new RuntimeException(new IllegalAccessException(
                    "Cannot create more than one instance!"));
        }

        // With neither video nor audio no native stream is created, and start() then throws with
        // its default result code 1.
        if (haveVideo || haveAudio) {
            rtmpStream = new RTMPStream();

            // If Create throws, the static stream is cleared and the exception reaches the caller.
            int result = 0;
            try {
                // The native log file path is the log path and the file name joined with "/".
                final String sLogPath = this.logSettings.getPath() + "/" + this.logSettings.getFileName();
                result = rtmpStream.Create(license, sLogPath,
                        this.logSettings.getNativeLogLevel(),
                        this.logSettings.getLogEnabled(),
                        sendRtmp ? 1 : 0, recordMp4 ? 1 : 0);
            } catch (Exception e) {
                rtmpStream = null;
                throw new RuntimeException(e);
            }
            // 102: no license for the MP4 backup, streaming goes on without recording
            if (result == 102) {
                recordMp4 = false;
            }
            // Only 0, 101 and 102 let setup continue. Any other code clears both media flags and
            // the static stream before throwing, so the single-instance check does not see that
            // stream on the next construction.
            if (result == 0 || 102 == result || 101 == result) {
                // For 16:9 the native stream is prepared with the height from
                // VideoEncoder.alignHeight, while the MP4 below is prepared with the configured
                // height.
                int videoHeightCross = videoHeight;
                if (aspectRatio.compare(AspectRatio.RATIO_16_9)) {
                    videoHeightCross = VideoEncoder.alignHeight(videoWidth, videoHeight);
                }
                rtmpStream.Prepare(streamUrl, streamName, haveVideo, videoWidth, videoHeightCross, videoFramerate,
                        videoBitrate, haveAudio, audioSampleRate, audioBitrate, audioChannels,
                        authUser, authPassword, sendRtmp, recordMp4, mp4Path, this);
                // Read after the reset above, so the MP4 part is prepared only when Create did not
                // return 102.
                if (recordMp4) {
                    rtmpStream.PrepareMp4(mp4Path, videoWidth, videoHeight, videoFramerate, mp4Bitrate);
                }
            } else {
                haveVideo = false;
                haveAudio = false;
                rtmpStream = null;
                throw new NanostreamException(result, nanoResults.GetDescription(result));
            }
        }
        // Encoders are created only after the native stream was accepted; a failure above leaves
        // them null.
        if (haveAudio) {
            audioEncoder = new AudioEncoder(audioChannels, audioBitrate, audioSampleRate);
        }

        if (haveVideo) {
            videoEncoder = new VideoEncoder(videoWidth, videoHeight, videoBitrate, videoFramerate, keyFrameInterval, aspectRatio);
            // The stream encoder is flagged for a key frame.
            videoEncoder.setKeyFrame(true);
            if (recordMp4) {
                // The MP4 encoder runs at mp4Bitrate rather than videoBitrate and is flagged for a
                // config frame.
                mp4VideoEncoder = new VideoEncoder(videoWidth, videoHeight, mp4Bitrate, videoFramerate,
                        keyFrameInterval, aspectRatio);
                mp4VideoEncoder.setConfigFrame(true);
            }
        }

        // Adaptive control needs video and ABC settings; without audio it is given an audio
        // bitrate of 0.
        if (haveVideo && abcSettings != null) {
            adaptiveBitrateControl = new AdaptiveBitrateControl(abcSettings, videoBitrate, haveAudio ? audioBitrate : 0, videoFramerate);
        }

        // Only the internal cameras get a default source here. EXTERNAL leaves videoSource null
        // until setVideoSource is called.
        if (haveVideo && (videoSourceType == VideoSourceType.INTERNAL_BACK || videoSourceType == VideoSourceType.INTERNAL_FRONT)) {
            setDefaultVideoSource();
        }

        // Set last, so a constructor that throws never reaches CREATED.
        state = EncoderState.CREATED;
    }

    /**
     * Sets the video source.
     * <p>
     * This method must be called in {@link EncoderState#CREATED} state or in the {@link EncoderState#STOPPED STOPPED} state
     * when the video source type is not INTERNAL_BACK or INTERNAL_FRONT
     * </p>
     *
     * @param vSource the nanoStream video source
     * @throws NanostreamException if video format of source is not set {@link NanostreamVideoSource#getVideoFormat()}
     */
    public void setVideoSource(NanostreamCameraVideoSource vSource) throws NanostreamException {
        Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "setVideoSource NanostreamCameraVideoSource");
        // Only raw NV21 video is accepted: a missing format throws with code 22, any other
        // encoding with 21.
        if (vSource.getVideoFormat() == null) {
            throw new NanostreamException(22, nanoResults.GetDescription(22));
        } else if (vSource.getVideoFormat().getEncoding() != NanostreamVideoSource.VideoEncoding.VIDEO_ENCODING_RAW_NV21) {
            throw new NanostreamException(21, nanoResults.GetDescription(21));
        }
        // The camera source is stored only when none is set and a video encoder exists; otherwise
        // the current source stays. Call releaseVideoSource first to replace one.
        if (videoSource == null && videoEncoder != null) {
            videoSource = vSource;
        }

        // The encoders get the configured source type, not one taken from vSource.
        if (videoEncoder != null) {
            videoEncoder.setSourceType(videoSourceType);
        }
        if (mp4VideoEncoder != null) {
            mp4VideoEncoder.setSourceType(videoSourceType);
        }
        Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "VideoSource Format: " + vSource.getVideoFormat().toString());
    }

    /**
     * Sets the video source.
     * <p>
     * This method must be called in {@link EncoderState#CREATED} state
     * or in the {@link EncoderState#STOPPED STOPPED} state when the video source type is not INTERNAL_BACK or INTERNAL_FRONT
     * </p>
     *
     * @param vSource the nanoStream video source
     * @throws NanostreamException if video format of source is not set {@link NanostreamVideoSource#getVideoFormat()}
     */

    public void setVideoSource(NanostreamVideoSource vSource) throws NanostreamException {
        Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "setVideoSource NanostreamVideoSource");
        if (vSource.getVideoFormat() == null) {
            throw new NanostreamException(22, nanoResults.GetDescription(22));
        } else if (vSource.getVideoFormat().getEncoding() != NanostreamVideoSource.VideoEncoding.VIDEO_ENCODING_RAW_NV21) {
            throw new NanostreamException(21, nanoResults.GetDescription(21));
        }

        // Unlike the camera variant, this stores the source even without a video encoder; an
        // existing source is still kept.
        if (videoSource == null) {
            videoSource = vSource;
        }

        if (videoEncoder != null) {
            videoEncoder.setSourceType(videoSourceType);
        }
        if (mp4VideoEncoder != null) {
            mp4VideoEncoder.setSourceType(videoSourceType);
        }
        Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "VideoSource Format: " + vSource.getVideoFormat().toString());
    }

    /**
     * Releases the current video source.
     * <p>
     * This method must be called in {@link EncoderState#CREATED} state or in the {@link EncoderState#STOPPED STOPPED} state
     * when the video source type is not INTERNAL_BACK or INTERNAL_FRONT
     * </p>
     *
     */
    public void releaseVideoSource() {
        Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "releaseVideoSource");
        // videoSource must be non-null. Both encoders are detached before the source is released.
        this.videoSource.removeVideoFrameCallback(this.videoEncoder);
        this.videoSource.removeVideoFrameCallback(this.mp4VideoEncoder);
        this.videoSource.release();
        this.videoSource = null;
    }

    /**
     * Sets the video source with default parameters.
     * <p>
     * This method is called in the constructor of nanoStream if the video source type is INTERNAL_BACK or INTERNAL_FRONT
     * </p>
     */
    public void setDefaultVideoSource() {
        Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "setDefaultVideoSource");

        // A nanoCamera is created and prepared only when no source is set, so repeated calls keep
        // the first camera.
        if (videoSource == null) {
            videoSource = new nanoCamera(videoSourceType, videoWidth, videoHeight, videoFramerate, previewHolder, useAutoFocus, useTorch);
            ((nanoCamera) videoSource).prepareVideoSource();
        }
        if (videoEncoder != null) {
            videoEncoder.setSourceType(videoSourceType);
        }
        if (mp4VideoEncoder != null) {
            mp4VideoEncoder.setSourceType(videoSourceType);
        }
    }

    /**
     * Initializes the VideoEncoder(s) and the AudioEncoder with the RTMPStream
     * <p>
     * This method must be called in the {@link EncoderState#CREATED} state or in the {@link EncoderState#STOPPED STOPPED} state
     * </p>
     *
     * @throws NanostreamException - e.g. if device does not support given video parameters
     * @throws IllegalStateException     if RTMP has not been initialized
     */
    public void init() throws NanostreamException, IllegalArgumentException, IllegalStateException {
        // Each enabled medium needs its encoder to exist; the MP4 encoder is bound only when
        // recording.
        if (haveVideo) {
            videoEncoder.init(rtmpStream);
        }
        if (haveVideo && recordMp4) {
            mp4VideoEncoder.init(rtmpStream);
        }
        if (haveAudio) {
            audioEncoder.initialize(rtmpStream);
        }
        state = EncoderState.INITIALIZED;
    }

    /**
     * Starts the RTMPStream, the encoders and the video source.
     * <p>
     * This method must be called in {@link EncoderState#INITIALIZED} state or in the {@link EncoderState#STOPPED STOPPED} state
     * </p>
     *
     * @throws NanostreamException - e.g. if the video format is not set or the stream could not be initialized
     */
    public void start() throws NanostreamException {

        // The adaptive control restarts from its settings on every start, including a restart
        // after stop().
        if (adaptiveBitrateControl != null) {
            adaptiveBitrateControl.Reset(abcSettings);
        }

        // Stays 1 when there is no native stream, which makes start() throw with that code.
        int result = 1;
        // An internal camera is stopped first and started again at the end, after the encoders are
        // attached as frame callbacks.
        if (haveVideo && videoSource != null
                && (videoSourceType == VideoSourceType.INTERNAL_BACK
                || videoSourceType == VideoSourceType.INTERNAL_FRONT)) {
            videoSource.stopVideoSource();
        }
        if (haveVideo && videoSource != null && videoEncoder != null && rtmpStream != null) {
            Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "Prepare VideoEncoder and RTMPStream");
            NanostreamVideoSource.VideoFormat vFormat = videoSource.getVideoFormat();
            if (vFormat == null) {
                throw new NanostreamException(22, nanoResults.GetDescription(22));
            }
            // The encoder input size comes from the format the source actually delivers. The
            // computed output size overrides the size given to Prepare in the constructor.
            videoEncoder.setInputResolution(vFormat.getWidth(), vFormat.getHeight());
            Resolution res = videoEncoder.computeResolution(vFormat.getWidth(), vFormat.getHeight());
            if (res != null) {
                rtmpStream.setWidth(res.getWidth());
                rtmpStream.setHeight(res.getHeight());
            }
            if (mp4VideoEncoder != null) {
                mp4VideoEncoder.setInputResolution(vFormat.getWidth(), vFormat.getHeight());
                res = mp4VideoEncoder.computeResolution(vFormat.getWidth(), vFormat.getHeight());
                if (res != null) {
                    rtmpStream.setWidthMp4(res.getWidth());
                    rtmpStream.setHeightMp4(res.getHeight());
                }
            }
        } else {
            // Without a usable source, encoder or stream, the video encoders are released and
            // nulled, and this class does not recreate them. Later starts then run without video
            // even though haveVideo stays true.
            if (videoEncoder != null) {
                videoEncoder.release();
                videoEncoder = null;
            }
            if (mp4VideoEncoder != null) {
                mp4VideoEncoder.release();
                mp4VideoEncoder = null;
            }
        }
        if (rtmpStream != null) {
            result = rtmpStream.Init();
        }
        if (result == 0) {
            // One start time shared by all encoders, so their timestamps use the same base. It
            // comes from System.currentTimeMillis and is therefore in milliseconds.
            long usTimeStart = System.currentTimeMillis();
            if (haveVideo && videoSource != null && videoEncoder != null) {
                NanostreamVideoSource.VideoFormat vFormat = videoSource.getVideoFormat();
                if (vFormat == null) {
                    throw new NanostreamException(22, nanoResults.GetDescription(22));
                }
                Logging.log(Logging.LogLevel.DEBUG, "nanoStream", "Start VideoEncoder and VideoSource");
                videoEncoder.prepare(vFormat);
                videoEncoder.start(usTimeStart);

                // Callbacks are added before startVideoSource, so the first frames already reach
                // the encoders.
                videoSource.addVideoFrameCallback(videoEncoder);
                if (recordMp4) {
                    mp4VideoEncoder.prepare(vFormat);
                    mp4VideoEncoder.start(usTimeStart);
                    videoSource.addVideoFrameCallback(mp4VideoEncoder);
                }
                videoSource.startVideoSource();
            }
            if (haveAudio && audioEncoder != null) {
                audioEncoder.start(usTimeStart);
            }
            // RUNNING is reached only when Init returned 0; any other code reaches the caller in
            // the exception.
            state = EncoderState.RUNNING;
            return;
        } else {
            throw new NanostreamException(result, nanoResults.GetDescription(result));
        }

    }

    /**
     * Stops the RTMPStream, the encoders and the video source.
     * <p>
     * This method must be called in the {@link EncoderState#RUNNING RUNNING} state.
     * </p>
     */
    public void stop() {
        // Order: encoders stop, frame callbacks are removed, the source stops, audio stops, and
        // the native stream closes last. The callbacks are removed here because start() adds them
        // again on every run.
        if (haveVideo && videoEncoder != null) {
            videoEncoder.stop();
        }
        if (haveVideo && recordMp4 && mp4VideoEncoder != null) {
            mp4VideoEncoder.stop();
        }
        if (haveVideo && videoSource != null) {
            videoSource.removeVideoFrameCallback(videoEncoder);
            videoSource.removeVideoFrameCallback(mp4VideoEncoder);

            videoSource.stopVideoSource();
        }
        if (haveAudio && audioEncoder != null) {
            audioEncoder.stop();
        }
        // rtmpStream must be non-null; stop() has no check of its own.
        rtmpStream.Close();

        state = EncoderState.STOPPED;
    }

    /**
     * Releases all instances of VideoEncoder AudioEncoder, RTMPStream and VideoDevice.
     *
     */
    public void release() {

        // A running stream is stopped first, so the stop order above applies before anything is
        // released.
        if (this.state.equals(EncoderState.RUNNING)) {
            stop();
        }
        if (videoEncoder != null) {
            videoEncoder.release();
        }
        if (mp4VideoEncoder != null) {
            mp4VideoEncoder.release();
        }
        if (audioEncoder != null) {
            audioEncoder.release();
        }
        if (videoSource != null) {
            videoSource.release();
        }
        // Close always precedes Release for the native stream, even when stop() has already closed
        // it.
        if (rtmpStream != null) {
            rtmpStream.Close();
            rtmpStream.Release();
        }

        // Nulling the static fields is what lets a new instance pass the single-instance check.
        // The state is left unchanged.
        mp4VideoEncoder = null;
        videoEncoder = null;
        audioEncoder = null;
        videoSource = null;
        rtmpStream = null;
    }

    /**
     * Sets the device properties.
     *
     * @param deviceProperties the device properties
     * @throws IllegalStateException      if encoder is not initialized
     */
    public void setDeviceProperties(DeviceProperties deviceProperties) throws IllegalStateException {
        if (haveVideo) {
            if (videoEncoder == null) throw new IllegalStateException(
                    new NullPointerException("Encoder not initialized"));

            videoEncoder.setDeviceProperties(deviceProperties);
        }
    }

    /**
     * Compares a given encoder state with the current state.
     *
     * @param e - the encoder state to compare
     * @return true - if current state and parameter state are matching
     */
    public boolean hasState(EncoderState e) {
        return e.equals(this.state);
    }

    /**
     * Swaps the current camera when using internal video source.
     * <p>
     * While running this is only possible if {@link nanoStream#isOnTheFlyCameraSwitchingAllowed() isOnTheFlyCameraSwitchingAllowed()} is TRUE.
     *
     * @throws NanostreamException - if there is no camera video source or switching is not allowed while running
     */
    public void rotateCamera() throws NanostreamException {
        // Only a nanoCamera source can switch; other sources fail with code 501. Switching while
        // running fails with 500 unless the camera allows it.
        if (!haveVideo || null == videoSource || !(videoSource instanceof nanoCamera)) {
            throw new NanostreamException(501, nanoResults.GetDescription(501));
        }
        if (!((nanoCamera) videoSource).isOnTheFlyCameraSwitchingAllowed() && hasState(EncoderState.RUNNING)) {
            throw new NanostreamException(500, nanoResults.GetDescription(500));
        }
        // The source type flips before the rotations are reapplied, because computeCameraRotation
        // and the front-camera swaps read videoSourceType and the new camera's mount orientation.
        if (videoSourceType == VideoSourceType.INTERNAL_BACK) {
            videoSourceType = VideoSourceType.INTERNAL_FRONT;
        } else if (videoSourceType == VideoSourceType.INTERNAL_FRONT) {
            videoSourceType = VideoSourceType.INTERNAL_BACK;
        }
        ((nanoCamera) videoSource).rotateCamera();
        setPreviewRotation(this.currentPreviewRotation);
        applyStreamRotation(this.currentStreamRotation);
        // videoEncoder must exist here; the MP4 encoder is updated only when recording.
        videoEncoder.setSourceType(videoSourceType);
        if (recordMp4) {
            mp4VideoEncoder.setSourceType(videoSourceType);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressLint("UseValueOf")
    public void onNanostreamEvent(final NanostreamEvent event) {
        // Events of type 1 drive adaptive bitrate control and are then passed on as type 2 events;
        // all other events go to the listener unchanged.
        if (event.GetType() == 1) {
            if (null != this.abcSettings && null != this.adaptiveBitrateControl) {
                switch (this.abcSettings.GetMode()) {
                    case QUALITY_DEGRADE:
                        // 0 means no change; a negative value is logged but applied nowhere.
                        int newBitrate = adaptiveBitrateControl.GetRecommendedBitrate(event);
                        if (newBitrate != 0) {
                            Logging.log(Logging.LogLevel.ERROR, getClass().getName(), this.abcSettings.GetMode().name() + ": " + "RecBitrate: " + String.valueOf(newBitrate));
                            if (newBitrate > 0) {
                                Runnable BitrateUpdater = null;
                                // When the control asks for it, the native send buffer is flushed
                                // before the new bitrate is applied.
                                if (rtmpStream != null && adaptiveBitrateControl.GetFlushBuffer()) {
                                    rtmpStream.FlushBuffer();
                                }
                                // The change runs on a new thread, so this callback returns before
                                // the encoders apply it. BitrateUpdater stores a frame rate of 0
                                // as null, so the frame rate is left alone.
                                if (audioAbcEnabled) {
                                    BitrateUpdater = new BitrateUpdater(newBitrate, 0, false, adaptiveBitrateControl.GetRecommendedAudioBitrate(event));
                                } else {
                                    BitrateUpdater = new BitrateUpdater(newBitrate, 0, false);
                                }
                                (new Thread((Runnable) BitrateUpdater)).start();
                            }
                        }
                        break;

                    case QUALITY_DEGRADE_AND_FRAME_DROP:
                        int newVideoBitrate = adaptiveBitrateControl.GetRecommendedBitrate(event);
                        int newFramerate = this.adaptiveBitrateControl.GetRecommendedFramerate(newVideoBitrate);
                        // Both values must be non-zero, and only a positive frame rate leads to an
                        // update.
                        if (newFramerate != 0 && newVideoBitrate != 0) {
                            Logging.log(Logging.LogLevel.ERROR, this.getClass().getName(), this.abcSettings.GetMode().name() + ": " + "RecBitrate: " + String.valueOf(newVideoBitrate));
                            Logging.log(Logging.LogLevel.ERROR, this.getClass().getName(), this.abcSettings.GetMode().name() + ": " + "RecFramerate:" + String.valueOf(newFramerate));
                            if (newFramerate > 0) {

                                Runnable BitrateUpdater = null;
                                if (rtmpStream != null && adaptiveBitrateControl.GetFlushBuffer()) {
                                    rtmpStream.FlushBuffer();
                                }

                                // With audio ABC on, the four-argument BitrateUpdater is used; it
                                // applies the audio bitrate but neither frame rate nor frame
                                // dropping.
                                if (audioAbcEnabled) {
                                    BitrateUpdater = new BitrateUpdater(newVideoBitrate, 0, false, adaptiveBitrateControl.GetRecommendedAudioBitrate(event));
                                } else {
                                    BitrateUpdater = new BitrateUpdater(newVideoBitrate, newFramerate, true);
                                }
                                (new Thread((Runnable) BitrateUpdater)).start();
                            }
                        }
                        break;

                    case FRAME_DROP:
                        newVideoBitrate = this.adaptiveBitrateControl.GetRecommendedBitrate(event);
                        newFramerate = this.adaptiveBitrateControl.GetRecommendedFramerate(newVideoBitrate);
                        break;
                }

            }
        }

        if (event.GetType() == 1) {
            long inN = event.GetParam3();
            // Ratio of param2 to param1 scaled by 10,000, so 3 of 4 gives 7,500. The division is
            // in double, so a param1 of 0 gives infinity or NaN, which the cast turns into
            // Long.MAX_VALUE or 0.
            long totalN = (long) ((double) event.GetParam2() / (double) event.GetParam1() * 100 * 100);
            // Without a video encoder the reported bitrate and frame rate are 0.
            long currentVideoBitrate = 0L;
            long currentFramerate = 0L;
            if (videoEncoder != null) {
                currentVideoBitrate = videoEncoder.bitrate;
                currentFramerate = videoEncoder.framerate;
            }
            // A null listener from the settings makes this throw NullPointerException.
            this.eventListener.onNanostreamEvent(new NanostreamEvent(2,
                    0, inN, totalN, currentVideoBitrate, currentFramerate));
        } else {
            this.eventListener.onNanostreamEvent(event);
        }
    }

    /**
     * Gets the Capabilities of the current device and selected camera.
     *
     * @return the capabilities
     */
    public Capabilities getCapabilities() {
        return this.capabilities;
    }

    /**
     * Enables or disables the flash light (torch) of device's camera.
     *
     * @param isEnabled - boolean flag to enable or disable the flash light.
     */
    public void toggleTorch(boolean isEnabled) {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            ((NanostreamCameraVideoSource) videoSource).enableTorch(isEnabled);
        }
    }

    /**
     * Determines if the flash light (torch) is enabled.
     *
     * @return torch status. true if flash light is enabled, false otherwise.
     */
    public boolean isTorchEnabled() {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            return ((NanostreamCameraVideoSource) videoSource).isTorchEnabled();
        }
        return false;
    }

    /**
     * Mutes the audio stream until {@link #unmuteAudio()} is called again.
     */
    public void muteAudio() {
        if (haveAudio && audioEncoder != null) {
            audioEncoder.setMuted(true);
        }
    }

    /**
     * Stops muting audio stream after {@link #muteAudio()} was called before.
     */
    public void unmuteAudio() {
        if (haveAudio && audioEncoder != null) {
            audioEncoder.setMuted(false);
        }
    }

    /**
     * Determines if audio stream is muted.
     *
     * @return mute status. true if audio stream is muted, false otherwise.
     */
    public boolean isAudioMuted() {
        if (haveAudio && audioEncoder != null) {
            return audioEncoder.isMuted();
        }
        return false;
    }

    /**
     * Assigns settings to the adaptive bitrate control object.
     *
     * @param abcSettings - adaptive bitrate control setting. Used in {@link #onNanostreamEvent(NanostreamEvent)}
     * @param vBitrate    - 0 or current video stream bitrate
     * @param aBitrate    - 0 or current audio stream bitrate
     * @param vFrameRate  - 0 or current video stream framerate
     */
    public void updateAdaptiveBitrateParameter(AdaptiveBitrateControlSettings abcSettings, int vBitrate,
                                               int aBitrate, int vFrameRate) {
        // adaptiveBitrateControl exists only with video and ABC settings; without them this throws
        // NullPointerException.
        adaptiveBitrateControl.Reset(abcSettings, vBitrate, aBitrate, vFrameRate);
    }

    /**
     * Updates video bitrate and frame rate. Stops the encoder if running; if in Initialized state the encoder
     * is initialized again (to start call {@link #start()} again).
     *
     * @param height  - not used
     * @param width   - not used
     * @param bitrate - new bitrate
     * @param fps     - new frame rate
     */
    public void updateVideoParameter(int height, int width, int bitrate, int fps) {
        // height and width are ignored. Stopping sets STOPPED, so the re-init below runs only when
        // the call began in INITIALIZED; after a stop the caller must start() again.
        if (haveVideo && videoEncoder != null) {
            if (this.state == EncoderState.RUNNING) {
                stop();
            }
            videoEncoder.setBitrateAndFramerate(bitrate, fps);
            if (this.state == EncoderState.INITIALIZED) {
                videoEncoder.init(rtmpStream);
            }
        }
    }

    /**
     * Updates the audio bitrate. Stops the encoder if running; if in Initialized state the encoder
     * is released and initialized again (to start call {@link #start()} again).
     *
     * @param bitrate - new bitrate
     */
    public void updateAudioParameter(int bitrate) {
        // In INITIALIZED the encoder is released before the bitrate change and initialized again
        // after it. After a stop only the bitrate changes.
        if (haveAudio && audioEncoder != null) {
            if (this.state == EncoderState.RUNNING) {
                stop();
            } else if (this.state == EncoderState.INITIALIZED) {
                audioEncoder.release();
            }
            audioEncoder.setBitrate(bitrate);
            if (this.state == EncoderState.INITIALIZED) {
                audioEncoder.initialize(rtmpStream);
            }
        }
    }

    /**
     * Computes the cropped height
     *
     * @param oldWidth  - (preview) width
     * @param oldHeight - (preview) height
     * @return new height
     */
    public static int getCroppedHeight(int oldWidth, int oldHeight) {
        Log.d("getCroppedHeight", "old : " + oldWidth + "x" + oldHeight);
        // Same aligned height the constructor uses for 16:9.
        return VideoEncoder.alignHeight(oldWidth, oldHeight);
    }

    /**
     * Loads preferences for the cameras
     *
     * @param prefs
     * @param name    of the framerate range
     * @param setting of the preview size
     * @throws CameraAlreadyInUseException
     */
    public static void loadCameraCapabilities(SharedPreferences prefs, String name, String setting)
            throws CameraAlreadyInUseException {
        nanoCamera.loadCameraCapabilities(prefs, name, setting);
    }

    /**
     * @return LogSettings
     */
    public static Logging.LogSettings getLogSettings() {
        return logSettings;
    }

    /**
     * Sets the optical zoom to the next higher zoom level.
     */
    public void zoomIn() {
        // Steps one zoom level from the source's current value.
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            ((NanostreamCameraVideoSource) videoSource).setZoom(((NanostreamCameraVideoSource) videoSource).getZoom() + 1);
        }
    }

    /**
     * Sets the optical zoom to the next lower zoom level.
     */
    public void zoomOut() {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            ((NanostreamCameraVideoSource) videoSource).setZoom(((NanostreamCameraVideoSource) videoSource).getZoom() - 1);
        }
    }

    /**
     * Indicates whether the cameras zoom feature is supported.
     *
     * @return true indicates zoom is supported, otherwise false.
     */
    public boolean hasZoom() {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            return ((NanostreamCameraVideoSource) videoSource).isZoomSupported();
        }
        return false;
    }

    /**
     * @return List of available zoom
     */
    public List<Integer> getZoomRatios() {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            return ((NanostreamCameraVideoSource) videoSource).getZoomRatios();
        }
        // Returns null, not an empty list, when no camera source is set.
        return null;
    }

    /**
     * Gets the maximum zoom factor of the camera.
     *
     * @return - the maximum zoom factor, 0 if there is no camera video source.
     */
    public int getMaxZoomFactor() {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            return ((NanostreamCameraVideoSource) videoSource).getMaxZoomFactor();
        } else
            return 0;
    }

    /**
     * @return the value of the currently used zoom.
     */
    public int getZoom() {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            return ((NanostreamCameraVideoSource) videoSource).getZoom();
        } else
            return 0;
    }

    /**
     * Sets the optical zoom to the given value.
     *
     * @param value - the zoom factor to set
     * @return returns the new zoom value set
     */
    public int setZoom(int value) {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            return ((NanostreamCameraVideoSource) videoSource).setZoom(value);
        } else
            return 0;
    }

    /**
     * @return true, if focus for the camera is supported.
     */
    public boolean isFocusSupported() {
        // True only for a camera video source reporting at least one focus area.
        if (!focusSupported || videoSource == null || !(videoSource instanceof NanostreamCameraVideoSource))
            return false;
        return ((NanostreamCameraVideoSource) videoSource).getMaxNumberOfFocusAreas() > 0;
    }

    /**
     * Sets the focus area.
     *
     * @param focusWidth    - the width of the focus area
     * @param focusHeight   - the height of the focus area
     * @param areaMultiple  - the multiple of the focus area
     * @param x             - the x coordinate of the touch
     * @param y             - the y coordinate of the touch
     * @param previewWidth  - the width of the preview
     * @param previewHeight - the height of the preview
     * @param weight        - the weight of the focus area
     */
    public void setFocusArea(int focusWidth, int focusHeight, float areaMultiple, int x, int y, int previewWidth,
                             int previewHeight, int weight) {

        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            ((NanostreamCameraVideoSource) videoSource).setFocusArea(focusWidth, focusHeight, areaMultiple, x, y, previewWidth,
                    previewHeight, weight);
        }
    }

    /**
     * Sets the focus lock area.
     *
     * @param focusWidth    - the width of the focus area
     * @param focusHeight   - the height of the focus area
     * @param areaMultiple  - the multiple of the focus area
     * @param x             - the x coordinate of the touch
     * @param y             - the y coordinate of the touch
     * @param previewWidth  - the width of the preview
     * @param previewHeight - the height of the preview
     * @param weight        - the weight of the focus area
     */
    public void setFocusLockArea(int focusWidth, int focusHeight, float areaMultiple, int x, int y,
                                 int previewWidth, int previewHeight, int weight) {
        if (videoSource != null && videoSource instanceof NanostreamCameraVideoSource) {
            ((NanostreamCameraVideoSource) videoSource).setFocusLockArea(focusWidth, focusHeight, areaMultiple, x, y, previewWidth,
                    previewHeight, weight);
        }
    }

    /**
     * Adds the focus callback.
     *
     * @param focusCalback - the FocusCallback
     */
    public void addFocusCalback(FocusCallback focusCalback) {
        if (videoSource != null && videoSource instanceof nanoCamera) {
            ((nanoCamera) videoSource).addFocusCallback(focusCalback);
        }
    }

    /**
     * Removes the focus callback.
     *
     * @param focusCalback - the FocusCallback
     */
    public void removeFocusCalback(FocusCallback focusCalback) {
        if (videoSource != null && videoSource instanceof nanoCamera) {
            ((nanoCamera) videoSource).removeFocusCallback(focusCalback);
        }
    }

    /**
     * Sets the rotation of the video stream output.
     * Must be called before executing the {@link #start()}.
     *
     * @param rotation
     * @return
     * @deprecated Use {@link #setStreamRotation(Rotation)}
     */
    @Deprecated
    public boolean setCameraRotation(Rotation rotation) {
        return setRotation(rotation, Rotation.ROTATION_0);
    }

    /**
     * Sets the rotation of the video stream output.<br/>
     * This must be set before {@link #start()} is used.
     *
     * @param rotation - desired Rotation (0°, 90°, 180°, 270°)
     * @return - return true if rotation is supported and has been set, otherwise false.
     * @deprecated Use {@link #setStreamRotation(Rotation)}
     */
    @Deprecated
    public boolean setRotation(Rotation rotation) {
        return setRotation(rotation, Rotation.ROTATION_0);
    }

    /**
     * Sets the rotation of the video stream and preview output.<br/>
     * It must be called before {@link #start()} is used.
     *
     * @param streamRotation     The desired rotation of the stream
     * @param previewRotation The desired rotation of the preview
     * @return the rotation is handled by the SDK
     * @deprecated Use {@link #setStreamRotation(Rotation)}
     */
    @Deprecated
    public boolean setRotation(Rotation streamRotation, Rotation previewRotation) {
        if (haveVideo && !hasState(EncoderState.RUNNING)) {
            {
                if (!this.rotationAllowed) {
                    if (streamRotation == Rotation.ROTATION_90 || streamRotation == Rotation.ROTATION_270) {
                        return false;
                    }
                }
                if (Rotation.ROTATION_0 == streamRotation
                        || Rotation.ROTATION_90 == streamRotation
                        || Rotation.ROTATION_180 == streamRotation
                        || Rotation.ROTATION_270 == streamRotation) {
                    // The requested rotations are stored before the device adjustments below, so
                    // rotateCamera reapplies the caller's values.
                    this.currentStreamRotation = streamRotation;
                    this.currentPreviewRotation = previewRotation;
                    // The camera angle starts from the preview degrees. The device branch may add
                    // 180, and the sum is reduced modulo 360 before use: 270 + 180 = 450 gives 90.
                    int newCameraRotation = previewRotation.getDegrees();

                    // Device specific handling for "shamu"
                    if (Build.DEVICE.equals("shamu")) {
                        if (this.currentStreamRotation == Rotation.ROTATION_0) {
                            if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                                streamRotation = Rotation.ROTATION_180;
                                newCameraRotation += Rotation.ROTATION_180.getDegrees();
                            }
                        } else if (this.currentStreamRotation == Rotation.ROTATION_180) {
                            if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                                streamRotation = Rotation.ROTATION_0;
                            } else {
                                streamRotation = Rotation.ROTATION_180;
                                newCameraRotation += Rotation.ROTATION_180.getDegrees();
                            }
                        } else if (this.currentStreamRotation == Rotation.ROTATION_90) {
                            if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                                newCameraRotation += Rotation.ROTATION_180.getDegrees();
                            }
                        } else if (this.currentStreamRotation == Rotation.ROTATION_270) {
                            if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                                newCameraRotation += Rotation.ROTATION_180.getDegrees();
                            }
                        }
                    } else {
                        // On other devices the front camera swaps 90 and 270 for the stream. This
                        // branch uses videoEncoder without a null check, so the video encoder must
                        // exist.
                        if (this.currentStreamRotation == Rotation.ROTATION_90) {
                            if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                                streamRotation = Rotation.ROTATION_270;
                            }
                            videoEncoder.setRotation(streamRotation);
                            if (recordMp4) {
                                mp4VideoEncoder.setRotation(streamRotation);
                            }
                        } else if (this.currentStreamRotation == Rotation.ROTATION_270) {
                            if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                                streamRotation = Rotation.ROTATION_90;
                            }
                            videoEncoder.setRotation(streamRotation);
                            if (recordMp4) {
                                mp4VideoEncoder.setRotation(streamRotation);
                            }
                        }
                    }
                    // True when at least one of camera, stream encoder or MP4 encoder took the
                    // rotation.
                    boolean result = false;
                    if (null != videoSource && videoSource instanceof NanostreamCameraVideoSource) {
                        ((NanostreamCameraVideoSource) videoSource).setCameraOrientation(newCameraRotation % 360);
                        result = true;
                    }
                    if (null != videoEncoder) {
                        videoEncoder.setRotation(streamRotation);
                        result = true;
                    }
                    if (recordMp4 && null != mp4VideoEncoder) {
                        mp4VideoEncoder.setRotation(streamRotation);
                        result = true;
                    }


                    return result;
                }
            }
        }
        return false;
    }

    /**
     * Turns a device rotation into the angle passed to the camera, using the camera's mount
     * orientation. Any source other than nanoCamera counts as mounted at 0. Inputs are 0, 90, 180
     * or 270, which keeps both results in 0..359.
     */
    private int computeCameraRotation(int rotation) {

        int mount = 0;
        if (videoSource instanceof nanoCamera) {
            mount = ((nanoCamera) videoSource).getCameraMountOrientation();
        }

        // Front camera: (360 - (mount + rotation) % 360) % 360. With mount 270 and rotation 0 this
        // gives 90. With mount 270 and rotation 90 the inner value is 0, and the outer modulo
        // turns 360 back into 0.
        if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
            return (360 - (mount + rotation) % 360) % 360;
        } else {
            // Back camera: the added 360 keeps the dividend non-negative, because Java's % keeps
            // the sign of the left operand. With mount 90 and rotation 180 this is (90 - 180 +
            // 360) % 360 = 270.
            return (mount - rotation + 360) % 360;
        }
    }

    /**
     * Sets the rotation of the video stream output.<br/>
     * This must be set before {@link #start()} is used.<br/>
     *
     * @param streamRotation - desired Rotation (0°, 90°, 180°, 270°)
     * @return - return true if rotation has been set, otherwise false.
     */
    public boolean setStreamRotation(Rotation streamRotation) {
        if (haveVideo && !hasState(EncoderState.RUNNING)) {
            return applyStreamRotation(streamRotation);
        }
        return false;

    }

    /**
     * Shared by setStreamRotation and rotateCamera. It has no state check of its own, so
     * rotateCamera can call it while running. The requested rotation is stored before mapping, so
     * a later camera switch recomputes from what the caller asked for.
     */
    private boolean applyStreamRotation(Rotation streamRotation) {
        this.currentStreamRotation = streamRotation;

        Log.d("nanoStream", "input Rotation: " + streamRotation.getDegrees());

        // Map the requested rotation to a device rotation
        int deviceRotation = 0;
        // Requested rotation to device rotation: 0 to 90, 90 to 0, 180 to 270, 270 to 180.
        // setPreviewRotation uses the same table, so the two must change together.
        switch (streamRotation) {
            case ROTATION_0:
                deviceRotation = 90;
                break;
            case ROTATION_90:
                deviceRotation = 0;
                break;
            case ROTATION_180:
                deviceRotation = 270;
                break;
            case ROTATION_270:
                deviceRotation = 180;
                break;
            default:
                break;
        }

        Log.d("nanoStream", "Device Rotation: " + deviceRotation);

        int newRotation = computeCameraRotation(deviceRotation);

        Log.d("nanoStream", "Calculated Rotation: " + newRotation);

        // Map the computed camera rotation back to a stream rotation
        switch (newRotation) {
            // Camera angle back to stream rotation. On the front camera 90 and 270 are swapped,
            // and any value outside the four cases keeps the requested rotation. Example: a back
            // camera mounted at 90 with ROTATION_0 gives device 90, angle 0, stream ROTATION_0.
            case 0:
                streamRotation = Rotation.ROTATION_0;
                break;
            case 90:
                if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                    streamRotation = Rotation.ROTATION_270;
                } else {
                    streamRotation = Rotation.ROTATION_90;
                }
                break;
            case 180:
                streamRotation = Rotation.ROTATION_180;
                break;
            case 270:
                if (this.videoSourceType == VideoSourceType.INTERNAL_FRONT) {
                    streamRotation = Rotation.ROTATION_90;
                } else {
                    streamRotation = Rotation.ROTATION_270;
                }
                break;
            default:
                break;
        }

        Log.d("nanoStream", "Stream Rotation: " + streamRotation.getDegrees());

        if (null != videoEncoder) {
            videoEncoder.setRotation(streamRotation);
        }
        if (recordMp4 && null != mp4VideoEncoder) {
            mp4VideoEncoder.setRotation(streamRotation);
        }

        // Returns true even when no encoder exists to receive the rotation.
        return true;

    }

    /**
     * Sets the rotation of the preview.
     *
     * @param previewRotation
     * @return
     */
    public boolean setPreviewRotation(Rotation previewRotation) {
        // No state check here, so the preview can be turned while streaming. Returns true only
        // when the source is a camera video source that took the angle.
        boolean result = false;

        // Stored so rotateCamera can reapply the preview rotation to the other camera.
        this.currentPreviewRotation = previewRotation;

        // Map the requested rotation to a device rotation
        int deviceRotation = 0;
        switch (previewRotation) {
            case ROTATION_0:
                deviceRotation = 90;
                break;
            case ROTATION_90:
                deviceRotation = 0;
                break;
            case ROTATION_180:
                deviceRotation = 270;
                break;
            case ROTATION_270:
                deviceRotation = 180;
                break;
            default:
                break;
        }

        Log.d("nanoStream", "input Rotation: " + previewRotation.getDegrees());
        Log.d("nanoStream", "device Rotation: " + deviceRotation);

        int newRotation = computeCameraRotation(deviceRotation);

        Log.d("nanoStream", "new Rotation: " + newRotation);

        if (null != videoSource && videoSource instanceof NanostreamCameraVideoSource) {
            ((NanostreamCameraVideoSource) videoSource).setCameraOrientation(newRotation);
            result = true;
        }

        return result;
    }

    /**
     * Sets the aspect ratio.
     *
     * @param aspectRatio - the new aspect ratio
     * @return true if the aspect ratio could be configurated.
     */
    public boolean setAspectRatio(AspectRatio aspectRatio) {
        // Only RATIO_4_3 is accepted, and only outside RUNNING. It needs videoEncoder, and when
        // recording the MP4 encoder too.
        boolean result = false;
        if (!hasState(nanoStream.EncoderState.RUNNING)) {
            if (aspectRatio == AspectRatio.RATIO_4_3) {
                videoEncoder.setAspectRatio(aspectRatio);
                result = true;
                if (recordMp4) {
                    mp4VideoEncoder.setAspectRatio(aspectRatio);
                }
            }
        }
        return result;
    }

    /**
     * Indicates if you can switch the cameras on-the-fly or if you have to stop the stream.
     *
     * @return true means you can switch cameras on-the-fly while streaming
     */
    public boolean isOnTheFlyCameraSwitchingAllowed() {
        // False for external sources and whenever no nanoCamera is set.
        if ((videoSourceType.equals(VideoSourceType.INTERNAL_BACK)
                || videoSourceType.equals(VideoSourceType.INTERNAL_FRONT))
                && null != videoSource && videoSource instanceof nanoCamera) {
            return ((nanoCamera) videoSource).isOnTheFlyCameraSwitchingAllowed();
        }
        return false;
    }

    /**
     * Takes a snapshot of current camera image.
     *
     * @param snapshotCallback - the snapshot callback function
     */
    public void takeSnapshot(SnapshotCallback snapshotCallback) {
        // Needs videoEncoder to be non-null.
        videoEncoder.takeSnapshot(snapshotCallback);
    }

    /**
     * Adds a video frame callback and gets informed about individual frames.
     *
     * @param callback - the video frame callback
     * @return true on added callback
     */
    public Boolean addVideoFrameCallback(NanostreamVideoSource.VideoFrameCallback callback) {

        // Returns false while no source is set, for example for EXTERNAL before setVideoSource.
        if (null == videoSource) {
            return false;
        }
        videoSource.addVideoFrameCallback(callback);
        return true;
    }

    /**
     * Removes a video frame callback.
     *
     * @param callback - the video frame callback to be removed.
     */
    public void removeVideoFrameCallback(NanostreamVideoSource.VideoFrameCallback callback) {
        if (null == videoSource) {
            return;
        }
        videoSource.removeVideoFrameCallback(callback);
    }

    /**
     * Gets the video source format.
     *
     * @return video source format
     */
    public NanostreamVideoSource.VideoFormat getVideoSourceFormat() {
        if (videoSource != null) {
            return videoSource.getVideoFormat();
        }
        return null;
    }

    /**
     * Adds the audio level callback.
     *
     * @param callback - audio level callback
     * @return true on success
     */
    public boolean addAudioLevelCallback(NanostreamAudioSource.AudioLevelCallback callback) {
        // The audio encoder exists only when audio was enabled at construction.
        if (null == audioEncoder) {
            return false;
        }
        audioEncoder.addAudioLevelCallback(callback);
        return true;
    }

    /**
     * Removes the audio level callback.
     *
     * @param callback - audio level callback to be removed
     */
    public void removeAudioLevelCallback(NanostreamAudioSource.AudioLevelCallback callback) {
        if (null == audioEncoder) {
            return;
        }
        audioEncoder.removeAudioLevelCallback(callback);
    }

    /**
     * Adds a audio buffer callback
     *
     * @param callback - the audio buffer callback
     * @return true on success
     */
    public boolean addAudioBufferCallback(NanostreamAudioSource.AudioBufferCallback callback) {
        if (null == audioEncoder) {
            return false;
        }
        audioEncoder.addAudioBufferCallback(callback);
        return true;
    }

    /**
     * Removes a audio buffer callback.
     *
     * @param callback - the audio buffer callback to be removed.
     */
    public void removeAudioBufferCallback(NanostreamAudioSource.AudioBufferCallback callback) {
        if (null == audioEncoder) {
            return;
        }
        audioEncoder.removeAudioBufferCallback(callback);
    }

    /**
     * Gets the audiosource format.
     *
     * @return audiosource format
     */
    public NanostreamAudioSource.nanoAudioFormat getAudioSourceFormat() {
        if (audioEncoder != null) {
            return audioEncoder.getFormat();
        }
        return null;
    }

    /**
     * Carries one adaptive decision to the encoders on its own thread; a null field means no value
     * was given.
     */
    final class BitrateUpdater implements Runnable {
        private Integer bitrate = null;
        private Integer framerate = null;
        private boolean dropFrames;
        private Integer audioBitrate = null;
        private nanoStream owner;

        /**
         * A bitrate or frame rate of 0 is stored as null.
         */
        public BitrateUpdater(int bitrate, int framerate, boolean dropFrames) {
            if (framerate != 0) {
                this.framerate = Integer.valueOf(framerate);
            }
            if (bitrate != 0) {
                this.bitrate = Integer.valueOf(bitrate);
            }
            this.dropFrames = dropFrames;
            this.owner = nanoStream.this;
        }

        /**
         * The framerate and dropFrames arguments are ignored here; frame dropping is always off.
         */
        public BitrateUpdater(int bitrate, int framerate, boolean dropFrames, int audioBitrate) {
            if (bitrate != 0) {
                this.bitrate = Integer.valueOf(bitrate);
            }
            if (audioBitrate != 0) {
                this.audioBitrate = Integer.valueOf(audioBitrate);
            }
            this.dropFrames = false;
            this.owner = nanoStream.this;
        }

        @Override
        public final void run() {
            // Reads the static encoders when the thread runs, so an update arriving after
            // release() finds them null and does nothing.
            VideoEncoder vEncoder = videoEncoder;
            if (vEncoder != null) {
                vEncoder.applyBitrate(this.bitrate, this.framerate, Boolean.valueOf(this.dropFrames));
            }
            // Audio changes only with audio ABC on; audioBitrate is null when the three-argument
            // form built this object.
            AudioEncoder aEncoder = audioEncoder;
            if (this.owner.audioAbcEnabled && aEncoder != null) {
                aEncoder.applyBitrate(this.audioBitrate);
            }
        }
    }
}
