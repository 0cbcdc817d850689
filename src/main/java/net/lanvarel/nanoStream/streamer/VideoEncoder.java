/*
 * Encodes camera preview frames to H.264 with an Android MediaCodec and passes the encoded frames
 * to an RTMPStream. Each camera frame arrives in onVideoFrame, which may drop it to hold the
 * target frame rate, reshapes it in preProcessBuffer (crop, rotation, chroma layout) and queues it
 * into the codec. A separate thread running OutputRunnable drains encoded buffers and hands them
 * to rtmpStream.PutVideo. Callers run init, prepare and start in that order, then stop or release;
 * applyBitrate swaps in a freshly configured codec while running. computeResolution sets the
 * encoder size and crop offsets that the frame path and the snapshot path both read, and two locks
 * split the codec between the input side and the output thread.
 */
package net.lanvarel.nanoStream.streamer;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import net.dortavo.rtmp.jni.RTMPStream;

/**
 * Lifecycle states: CREATED after construction, INITIALIZED after prepare succeeds, RUNNING after
 * start, STOPPED after stop, release or releaseCodec. init and prepare accept only CREATED or
 * STOPPED, and start accepts only INITIALIZED, so a restart after stop needs init, prepare and
 * start again.
 */
final class VideoEncoder implements NanostreamVideoSource.VideoFrameCallback {

    /**
     * Current target in bits per second, written into KEY_BIT_RATE by configureCodec; applyBitrate
     * changes it and init resets it from initBitrate.
     */
    protected int bitrate = 300000;

    /**
     * Frames per second for the codec and for the frame-drop spacing in onVideoFrame, where it is
     * a divisor, so a zero value makes every frame throw there and be skipped.
     */
    protected int framerate = 15;

    /**
     * Name of the codec picked by the last scan in configureCodec; the empty string means none
     * yet, which sends configureCodec straight to the scan.
     */
    private String codecName;

    /**
     * Priority list: configureCodec takes the first entry here that the codec reports, whatever
     * order the codec lists them in, so semi-planar formats win over planar ones.
     */
    private int[] preferredColorFormats = {
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
        MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
    };

    /**
     * Values that init copies back into bitrate and framerate; only the constructor and
     * setBitrateAndFramerate change them, so rates set by applyBitrate do not survive a stop
     * followed by init.
     */
    private int initBitrate;

    private int initFramerate;

    /**
     * Seconds between key frames as passed to KEY_I_FRAME_INTERVAL; the constructor keeps it
     * within 1 to 10.
     */
    private int iFrameInterval = 5;

    private MediaCodec codec;

    private AspectRatio aspectRatio = AspectRatio.RATIO_KEEP_INPUT;

    /**
     * Pixels cut from the left and right input edges (offsetX) and the top and bottom (offsetY);
     * computeResolution sets both from the input size, encoder size and rotation.
     */
    private int offsetX = 0;

    private int offsetY = 0;

    /**
     * Camera frame size in pixels; only the constructor and setInputResolution write it.
     */
    private int inputWidth = 0;

    private int inputHeight = 0;

    /**
     * Codec frame size; every buffer preProcessBuffer returns for the codec should hold
     * encoderWidth * encoderHeight * 3 / 2 bytes of YUV 4:2:0.
     */
    private int encoderWidth = 0;

    private int encoderHeight = 0;

    /**
     * Buffer arrays fetched from the current codec; indexes from dequeueInputBuffer and
     * dequeueOutputBuffer refer to these, so they are fetched again whenever the codec is
     * replaced.
     */
    private ByteBuffer[] inputBuffers;

    private ByteBuffer[] outputBuffers;

    /**
     * Thread running outputRunnable; null before the first start and after stop.
     */
    private Thread outputThread = null;

    /**
     * Base of the timeline in milliseconds on the System.currentTimeMillis clock, given to start.
     */
    private long startTime = 0;

    /**
     * Milliseconds from startTime to the last codec restart in applyBitrate; subtracted from input
     * timestamps and added back to output timestamps so the stream timeline stays continuous.
     */
    private long timeOffset = 0;

    /**
     * Guards the input side: onVideoFrame holds it per frame, while prepare, applyBitrate and stop
     * hold it while they change the codec.
     */
    private final ReentrantLock stateLock = new ReentrantLock();

    /**
     * Guards the output side: the output thread holds it for each drain, and prepare, applyBitrate
     * and stop take it after stateLock.
     */
    private final ReentrantLock outputLock = new ReentrantLock();

    /**
     * Rotation in degrees from setRotation; preProcessBuffer and computeResolution handle 0, 90,
     * 180 and 270.
     */
    private int rotation = 0;

    private DeviceProperties deviceProperties;

    /**
     * Timestamps in milliseconds of the last three frames actually queued, on the offset timeline;
     * onVideoFrame drops a frame only when it arrives too soon after all three.
     */
    private long lastFrameTimestamp = 0;

    private long secondLastFrameTimestamp = 0;

    private long thirdLastFrameTimestamp = 0;

    /**
     * applyBitrate can set this to true but never back to false.
     */
    private boolean dropFramesEnabled = true;

    private long droppedFrameTimestamp = 0;

    /**
     * Copied as 1 or 0 into every PutVideo call until their setters change them; they are not
     * taken from the codec's buffer flags.
     */
    private Boolean configFrame = false;

    private Boolean keyFrame = false;

    /**
     * True while applyBitrate replaces the codec; the output thread then sleeps 5 ms per loop
     * pass.
     */
    private boolean changingBitrate = false;

    /**
     * Set by takeSnapshot and cleared by onVideoFrame once it has stored the next queued frame;
     * SnapshotTask polls it.
     */
    private Boolean snapshotRequested = false;

    private byte[] snapshotFrame;

    /**
     * ImageFormat of the camera frames, set by prepare; the reshaping code handles NV21 and YV12.
     */
    private int cameraColorFormat = ImageFormat.NV21;

    /**
     * MediaCodecInfo color format the codec was configured with; zero means none chosen yet.
     */
    private int encoderColorFormat = 0;

    private final OutputRunnable outputRunnable;

    private EncoderState state;

    private RTMPStream rtmpStream;

    /**
     * Current and initial rates start equal, and the encoder size equals the input size until
     * computeResolution changes it.
     */
    protected VideoEncoder(int width, int height, int bitrate, int framerate, int iFrameInterval, AspectRatio aspectRatio) {
        Logging.log(Logging.LogLevel.INFO, getClass().getName(), "constructor");
        this.initBitrate = bitrate;
        this.initFramerate = framerate;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iFrameInterval = iFrameInterval;

        inputWidth = width;
        encoderWidth = width;
        inputHeight = height;
        encoderHeight = height;

        // Example: an interval of 0 or 12 becomes 5, while 1 through 10 are kept.
        if (this.iFrameInterval > 10 || this.iFrameInterval <= 0) {
            this.iFrameInterval = 5;
        }

        this.outputRunnable = new OutputRunnable();

        state = EncoderState.CREATED;

        cameraColorFormat = ImageFormat.NV21;
        encoderColorFormat = 0;
        codecName = "";
        this.aspectRatio = aspectRatio;

        String message = "Video Encoder Init Values:\n Width: " + encoderWidth;
        message += "\n Height: " + encoderHeight;
        message += "\n Init Bitate: " + initBitrate;
        message += "\n Init Framerate: " + initFramerate;
        message += "\n Bitrate: " + this.bitrate;
        message += "\n Framerate: " + this.framerate;
        message += "\n I Frame Interval: " + this.iFrameInterval;
        message += "\n Camera Color Format: " + this.cameraColorFormat;
        message += "\n Encoder Color Format: " + this.encoderColorFormat;
        message += "\n Aspect Ratio: " + this.aspectRatio.toString();
        Logging.log(Logging.LogLevel.ERROR, VideoEncoder.class.getSimpleName(), message);
    }

    public final void setDeviceProperties(DeviceProperties deviceProperties) {
        this.deviceProperties = deviceProperties;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    protected static int alignHeight(int width, int height) {
        // Derives a 16:9 height from the width, rounded to the nearest multiple of 8 with
        // remainders of 4 or more rounding up. Examples: width 1000 gives 562, remainder 2, so
        // 560; width 1120 gives 630, remainder 6, so 632; width 1280 gives 720 exactly.
        int heightAspect = ( width * 9 ) / 16;
        int remainder = heightAspect % 8;
        if (0 != remainder) {
            if (remainder >= 4) {
                heightAspect += (8 - remainder);
            } else {
                heightAspect -= remainder;
            }
        }

        // A width under 2 yields zero here, replaced by the smallest block height of 8.
        heightAspect = heightAspect <= 0 ? 8 : heightAspect;
        // The result never exceeds the given height, so 640x300 yields 300 rather than 360.
        heightAspect = Math.min(heightAspect, height);
        return heightAspect;
    }

    /**
     * Accepts only CREATED or STOPPED; it stores the stream for the output thread and restores the
     * initial rates, but leaves the state alone, so prepare must follow.
     */
    public final void init(RTMPStream rtmpStream) {
        Logging.log(Logging.LogLevel.INFO, getClass().getName(), "init");

        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already started."));
        }

        if (state.equals(EncoderState.INITIALIZED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already initialized."));
        }

        if (state.equals(EncoderState.INITIALIZED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already initialized."));
        }

        this.rtmpStream = rtmpStream;
        bitrate = initBitrate;
        framerate = initFramerate;

        Logging.log(Logging.LogLevel.DEBUG, "Init", inputWidth + "x" + inputHeight + ":" + framerate + "fps:" + bitrate );
    }

    /**
     * Any encoding other than YV12 is treated as NV21. The codec is configured and started here,
     * and the state becomes INITIALIZED only after its buffers have been fetched.
     */
    public final void prepare(NanostreamVideoSource.VideoFormat format) throws NanostreamException {
        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already started."));
        }

        if (state.equals(EncoderState.INITIALIZED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already initialized."));
        }

        if (state.equals(EncoderState.INITIALIZED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already initialized."));
        }

        final NanostreamVideoSource.VideoEncoding encoding = format.getEncoding();
        switch (encoding) {
            case VIDEO_ENCODING_RAW_NV21:
                cameraColorFormat = ImageFormat.NV21;
                break;
            case VIDEO_ENCODING_RAW_YV12:
                cameraColorFormat = ImageFormat.YV12;
                break;
            default:
                cameraColorFormat = ImageFormat.NV21;
        }

        Logging.log(Logging.LogLevel.DEBUG, "VideoEncoder", "setColorFormat: " + cameraColorFormat);


        // The lock order is stateLock then outputLock here, in applyBitrate and in stop, and it
        // must stay the same everywhere to avoid deadlock. Holding both keeps onVideoFrame and the
        // output thread away from the codec while it is replaced.
        stateLock.lock();
        try {
            outputLock.lock();
            try {
                try {
                    // Any failure in configureCodec, including its own NanostreamException, is
                    // reported as result code 23 from nanoResults.
                    configureCodec();

                } catch (Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Failed to configure", e);
                    throw new NanostreamException(23, nanoResults.GetDescription(23));
                }

                try {
                    codec.start();
                } catch (Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Failed to start", e);
                    throw new NanostreamException(24, nanoResults.GetDescription(24));
                }

                // If fetching the buffers throws, the exception is only logged and the state does
                // not advance, so start will refuse the encoder even though the codec was started.
                try {
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();
                    state = EncoderState.INITIALIZED;
                } catch (Exception e) {
                    Logging.log(Logging.LogLevel.ERROR, "VideoCodec", "Get buffers threw exception.");
                }

            } finally {
                outputLock.unlock();
            }

        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Only stores the size; computeResolution reads it for offsets, so call it after this.
     */
    public final void setInputResolution(int width, int height) {
        Logging.log(Logging.LogLevel.DEBUG, "VideoEncoder", "SetInputResolution: " + width + "x" + height);
        inputWidth = width;
        inputHeight = height;
    }

    /**
     * Stops a running encoder or releases an initialized one, then stores the new values. \n
     * A value that is not positive won't change the current one.
     *
     * @param bitrate    New target bitrate for the encoder
     * @param framerate New target framerate for the encoder
     */
    protected final void setBitrateAndFramerate(int bitrate, int framerate) {
        if (state == EncoderState.RUNNING) {
            stop();
        } else if (state == EncoderState.INITIALIZED) {
            releaseCodec();
        }

        // After the stop or release above the state is STOPPED; writing both the current and the
        // initial copies makes the next init keep these values.
        if (state == EncoderState.CREATED || state == EncoderState.STOPPED) {
            if (bitrate > 0) {
                this.bitrate = bitrate;
                this.initBitrate = bitrate;
            }

            if (framerate > 0) {
                this.framerate = framerate;
                this.initFramerate = framerate;
            }
        }
    }

    /**
     * Runs with both locks held from prepare and applyBitrate. It leaves codec configured but not
     * started, and updates codecName and encoderColorFormat for the next call.
     */
    private void configureCodec() throws NanostreamException {
        int w = encoderWidth;
        int h = encoderHeight;
        int f = framerate;
        int b = bitrate;

        // H.264 level estimates; they are not applied, profile and level are left to the codec
        long macroBlocks = ((w + 0x0000000F ) >> 4) * ((h + 0x0000000F ) >> 4 );
        // Example 640x360 at 15 fps: (655 >> 4) = 40 by (375 >> 4) = 23 gives 920 macroblocks and
        // 13800 per second, which the chain maps to 128; a bitrate of 300000 maps to 8.
        long mbps = f * macroBlocks;
        int frameLevel = macroBlocks <= 99 && mbps <= 1485 ? 1 : macroBlocks <= 396 && mbps <= 3000 ? 4 : macroBlocks <= 396 && mbps <= 6000 ? 8 : macroBlocks <= 396 && mbps <= 11880 ? 16 : macroBlocks <= 396 && mbps <= 11880 ? 32 : macroBlocks <= 792 && mbps <= 19800 ? 64 : macroBlocks <= 1620 && mbps <= 20250 ? 128 : macroBlocks <= 1620 && mbps <= 40500 ? 256 : macroBlocks <= 3600 && mbps <= 108000 ? 512 : macroBlocks <= 5120 && mbps <= 216000 ? 1024 : macroBlocks <= 8192 && mbps <= 245760 ? 2048 : macroBlocks <= 8192 && mbps <= 245760 ? 4096 : macroBlocks <= 8704 && mbps <= 522240 ? 8192 : macroBlocks <= 22080 && mbps <= 589824 ? 16384 : 32768;
        int bitrateLevel = b <= 64000 ? 1 : b <= 192000 ? 4 : b <= 384000 ? 8 : b <= 768000 ? 16 : b <= 2000000 ? 32 : b <= 4000000 ? 64 : b <= 4000000 ? 128 : b <= 10000000 ? 256 : b <= 14000000 ? 512 : b <= 20000000 ? 1024 : b <= 20000000 ? 2048 : b <= 50000000 ? 4096 : b <= 50000000 ? 8192 : b <= 135000000 ? 16384 : 32768;

        Math.max(Math.max(frameLevel, bitrateLevel), 32);

        String message = "InitEncoder:\n Width: " + encoderWidth;
        message += "\n Height: " + encoderHeight;
        message += "\n Bitrate: " + bitrate;
        message += "\n Framerate: " + framerate;
        message += "\n I Frame Interval: " + iFrameInterval;
        message += "\n Profile: Auto";
        message += "\n Level: Auto";

        Logging.log(Logging.LogLevel.INFO, "VideoEncoder", message);

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, encoderWidth, encoderHeight);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
        // Semi-planar is the default color format until a format the codec supports is chosen
        // below.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);


        configure:
        {
            // Fast path: reuse the codec name and color format from a previous call; success
            // returns at once, and any failure falls through to the full scan.
            boolean configured = false;

            // Reuse the codec and color format found before, if any
            if (0 == encoderColorFormat || "".equalsIgnoreCase(codecName)) {
                break configure;
            }

            try {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, encoderColorFormat);
                codec = MediaCodec.createByCodecName(codecName);
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                configured = true;
                Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Initialized video encoder using previous values");
            } catch (Exception origin) {
                Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Failed to initialize video encoder using previous values", origin);
            }

            if (configured) {
                return;
            }
        }

        // Cleared so the color selection below starts from nothing and can detect no match.
        encoderColorFormat = 0;

        boolean found = false;
        boolean preferredFound = false;
        int[] colorFormats = null;
        int count = MediaCodecList.getCodecCount();
        // Takes the first encoder that lists AVC, skipping one named software encoder. A failure
        // creating that codec still ends the scan, leaving colorFormats null.
        for (int i = 0; i < count; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            if (info.getName().equals("OMX.google.h264.encoder")) {
                // skipping google encoder
                continue;
            }

            String[] types = info.getSupportedTypes();
            for (String type : types) {
                if (type.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    try {
                        codecName = info.getName();
                        if (codecName != null) {
                            Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Encoder : " + codecName);
                        }
                        codec = MediaCodec.createByCodecName(codecName);

                        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Capabilities: " + capabilities + ", colorFormats: " + Arrays.toString(capabilities.colorFormats));

                        colorFormats = capabilities.colorFormats;
                        found = true;
                    } catch (Exception e) {
                        Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Failed creating encoder", e);
                        found = true;
                    }

                    break;
                }
            }

            if (found) {
                break;
            }
        }

        // Fallback when the field is still null: the platform picks an AVC encoder, and its color
        // formats stay unknown.
        if (null == codec) {
            try {
                codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Created Encoder by type video/avc");
            } catch (Exception e) {
                Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Failed creating encoder with standard mime-type", e);
            }
        }

        // Outer loop over the priority list, inner over the codec's list. Example: a codec
        // reporting [Planar, SemiPlanar] gets SemiPlanar, because SemiPlanar comes first in
        // preferredColorFormats.
        if (null != colorFormats) {
            for (int preferredColorFormat : preferredColorFormats) {
                for (final int colorFormat : colorFormats) {
                    if (colorFormat == preferredColorFormat) {
                        encoderColorFormat = colorFormat;
                        preferredFound = true;
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, encoderColorFormat);
                        Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Found preferred color format: " + encoderColorFormat);
                        break;
                    }
                }

                if (preferredFound) {
                    break;
                }
            }
        }

        // The same semi-planar value mediaFormat already holds, so the field and the configured
        // format agree.
        if (0 == encoderColorFormat) {
            Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Could not find suitable color format, trying standard mediaformat");
            encoderColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        try {
            Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Resolution: " + encoderWidth + "x" + encoderHeight);

            codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        } catch (Exception e) {
            Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Failed to configure video encoder", e);
            throw new NanostreamException(23, nanoResults.GetDescription(23));
        }
    }

    /**
     * Only INITIALIZED passes the checks. startTime must be on the System.currentTimeMillis clock,
     * because onVideoFrame subtracts it from that clock.
     */
    public final void start(long startTime) {
        if (state.equals(EncoderState.CREATED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder is not initialized yet. Call init() before starting."));
        }

        if (state.equals(EncoderState.STOPPED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder has been stoped recently. Call init() before starting again."));
        }

        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already started."));
        }

        if (state.equals(EncoderState.STOPPED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder has been stoped recently. Call init() before starting again."));
        }

        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder already started."));
        }

        String message = "Starting Encoder:\n Width: " + encoderWidth;
        message += "\n Height: " + encoderHeight;
        message += "\n Bitrate: " + bitrate;
        message += "\n Framerate: " + framerate;
        message +="\n I Frame Interval: " + iFrameInterval;
        message += "\n Camera Color Format: " + cameraColorFormat;
        message += "\n Encoder Color Format: " + encoderColorFormat;
        Logging.log(Logging.LogLevel.INFO, "VideoEncoder", message);

        this.startTime = startTime;
        this.timeOffset = 0;

        // start never launches a second output thread; stop clears the field.
        if (outputThread == null) {
            // Clearing the stop flag first matters: the flag left set by the previous stop would
            // otherwise end the new loop at once.
            outputRunnable.restart();
            outputThread = new Thread(outputRunnable);
            outputThread.start();
        } else {
            Logging.log(Logging.LogLevel.DEBUG, "Output-Thread", "Der Thread wurde bereits gestartet");
        }

        state = EncoderState.RUNNING;
        Logging.log(Logging.LogLevel.INFO, getClass().getName(), "started");
    }

    /**
     * Changes bitrate and framerate and restarts a running codec with them.
     *
     * @param bitrate    Will be set if not null.
     * @param framerate Will be set if not null.
     * @param dropFramesEnabled Enables frame dropping if true.
     */
    public final void applyBitrate(Integer bitrate, Integer framerate, Boolean dropFramesEnabled) {
        // Null arguments leave the current values; the new rates are not copied into initBitrate
        // or initFramerate.
        if (framerate != null && this.framerate != framerate) {
            Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Change framerate from " + this.framerate + " into " + framerate);
            this.framerate = framerate;
        }

        if (bitrate != null) {
            Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Change bitrate from " + this.bitrate + " into " + bitrate);
            this.bitrate = bitrate;
        }

        // The argument is unboxed, so it must not be null; false leaves the current setting
        // unchanged.
        if (dropFramesEnabled) {
            this.dropFramesEnabled = dropFramesEnabled;
        }

        long startNanos = System.nanoTime();
        // Set before waiting on the locks, so the output thread starts backing off while this call
        // waits.
        changingBitrate = true;
        stateLock.lock();
        try {
            outputLock.lock();
            try {
                // Only a running codec is replaced; in other states the new rates just sit in
                // bitrate and framerate, where the next init would overwrite them with the initial
                // values.
                if (state.equals(EncoderState.RUNNING)) {
                    try {
                        // Each step catches its own failure and logs it, so the later steps still
                        // run.
                        codec.stop();
                        codec.release();
                    } catch (Exception e) {
                        Logging.log(Logging.LogLevel.ERROR, "applyBitrate", "MediaCodec::stop threw exception", e);
                    }

                    try {
                        configureCodec();
                    } catch (Exception e) {
                        Logging.log(Logging.LogLevel.ERROR, "applyBitrate", "InitEncoder threw exception", e);
                    }

                    try {
                        codec.start();
                    } catch (Exception e) {
                        Logging.log(Logging.LogLevel.ERROR, "applyBitrate", "MediaCodec::start threw exception", e);
                    }

                    // Example: startTime 1000 and restart at 61000 give timeOffset 60000. A frame
                    // queued 40 ms later gets pts (61040 - 1000 - 60000) * 1000 = 40000 us, and
                    // the output thread sends 40000 / 1000 + 60000 = 60040 ms.
                    timeOffset = System.currentTimeMillis() - startTime;

                    // The new codec has its own buffers; indexes it hands out do not match the old
                    // arrays.
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();
                }

            } finally {
                outputLock.unlock();
            }
        } finally {
            stateLock.unlock();
            changingBitrate = false;
        }

        long endNanos = System.nanoTime();
        Logging.log(Logging.LogLevel.DEBUG, "applyBitrate", "duration : " + (endNanos - startNanos) / 1000000);
    }

    /**
     * Only INITIALIZED passes the checks; a codec.stop that throws IllegalStateException is
     * ignored so release still runs, and the state ends as STOPPED.
     */
    private void releaseCodec() {

        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder is started. Better call stop()."));
        }

        if (state.equals(EncoderState.STOPPED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder is stopped. No need to deallocate."));
        }

        if (state.equals(EncoderState.CREATED)) {
            throw new RuntimeException(new IllegalStateException("VideoEncoder is not initialized yet. No need to deallocate."));
        }

        if (null != codec) {
            try { codec.stop(); } catch (IllegalStateException ignored) { }
            codec.release();
            codec = null;
        }
        state = EncoderState.STOPPED;
    }

    /**
     * Only RUNNING is accepted; unlike the other methods, it throws IllegalStateException directly
     * rather than wrapped, and the finally blocks release both locks.
     */
    public final void stop() {
        stateLock.lock();
        try {
            outputLock.lock();
            try {
                if (state.equals(EncoderState.CREATED) || state.equals(EncoderState.INITIALIZED)) {
                    throw new IllegalStateException("VideoEncoder is not started yet.");
                }

                if (state.equals(EncoderState.STOPPED)) {
                    throw new IllegalStateException("VideoEncoder is already stopped.");
                }

                Logging.log(Logging.LogLevel.INFO, getClass().getName(), "Stopping");
                // The output thread cannot get outputLock while it is held here, so its 5 ms
                // tryLock times out, it sees the flag and its run method returns; this loop spins
                // until that happens, and only then is the codec stopped.
                outputRunnable.stop();

                while (null != outputThread && outputThread.isAlive()) {
                    // Wait for outputThread to stop
                }

                if (null != codec) {
                    codec.stop();
                    codec.release();
                }

                outputThread = null;
                state = EncoderState.STOPPED;
                Logging.log(Logging.LogLevel.INFO, getClass().getName(), "Stopped");

            } finally {
                outputLock.unlock();
            }

        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Ends in STOPPED with codec cleared from any state; CREATED and STOPPED only get the fields
     * reset, so a repeated call does no harm.
     */
    public final void release() {

        Logging.log(Logging.LogLevel.INFO, getClass().getName(), "Releasing");
        if (isState(EncoderState.RUNNING)) {
            stop();
        } else if (isState(EncoderState.INITIALIZED)) {
            releaseCodec();
        }

        codec = null;
        state = EncoderState.STOPPED;
        Logging.log(Logging.LogLevel.INFO, getClass().getName(), "Released");
    }

    private boolean isState(EncoderState encoderState) {
        return state.equals(encoderState);
    }

    /**
     * Returns a new array with the first size bytes of buffer in reverse order; size must not
     * exceed buffer.length. Reversing a whole plane turns the image by 180 degrees.
     */
    private static byte[] reverseBytes(byte[] buffer, int size)
    {
        /* Initalise Output Array */
        byte[] outbuf = new byte[size];

        /* Set counter to last element of array */
        int j = size-1;

        /* Loop through every element */
        for (int i = 0; i < size; i++)
        {
            /* Map J from buff to I in outbuff */
            outbuf[i] = buffer[j];
            /* Decrement J */
            j--;
        }

        /* Return outbuff */
        return outbuf;
    }

    /**
     * rotate YCbCr data by 90 degree
     */
    private byte[] rotate90(byte[] dataYCbCr, boolean mirror) {
        // With first = 0 and second = 1 each chroma pair is written swapped, so NV21's V,U becomes
        // U,V; mirror keeps the camera's pair order.
        int first = 0;
        int second = 1;

        // Sized for the encoder frame; computeResolution swaps width and height for 90 degrees, so
        // the cropped input columns become output rows. Camera formats other than NV21 get this
        // array back zero-filled.
        byte[] rotatedData = new byte[encoderHeight * encoderWidth / 2 * 3];

        if (mirror) {
            first = 1;
            second = 0;
        }

        if( cameraColorFormat == ImageFormat.NV21 )
        {
            try {
                // Chroma rows have half the luma height, so offsetY / 2 chroma rows are skipped at
                // the top; uvEnd is the start of the last chroma row kept at the bottom.
                int uvStart = inputWidth * (inputHeight + offsetY / 2);
                int uvEnd = dataYCbCr.length - inputWidth * (offsetY / 2 + 1);
                // Start of the last luma row kept; each output row is one input column read from
                // this row upward, which turns the image 90 degrees clockwise.
                int startPos = (inputHeight - 1 - offsetY) * inputWidth;
                int endX = inputWidth - offsetX;
                int startHigh = offsetY * inputWidth + offsetX - 1;

                int i = 0;
                int uvIndex = encoderHeight * encoderWidth;
                for (int x = offsetX; x < endX; x++) {
                    for (int y = x + startPos; y > startHigh; y -= inputWidth) {
                        rotatedData[i] = dataYCbCr[y];
                        i++;
                    }

                    // One chroma column for every second luma column
                    if (x % 2 == 0) {
                        // Only even columns start a chroma pair, so every second luma column adds
                        // one rotated chroma row, read bottom to top like the luma.
                        for (int y = uvEnd + x; y >= uvStart; y -= inputWidth) {
                            rotatedData[uvIndex++] = dataYCbCr[y + second];
                            rotatedData[uvIndex++] = dataYCbCr[y + first];
                        }
                    }
                }
            } catch( Exception e ) {
                Logging.log( Logging.LogLevel.ERROR, e.getClass().toString(), e.getMessage() );
                e.printStackTrace();
            }
        }

        return rotatedData;

    }

    /**
     * rotate YCbCr data by 270 degree
     */
    private byte[] rotate270(byte[] dataYCbCr, boolean mirror) {

        // Same pair-order rule as rotate90: default swaps each chroma pair, mirror keeps it.
        int first = 0;
        int second = 1;

        int iFW = inputWidth;
        int iFH = inputHeight;
        int oFW = encoderWidth;
        int oFH = encoderHeight;
        int xOff = offsetX;
        int yOff = offsetY;
        byte[] rotatedData = new byte[oFH * oFW / 2 * 3];

        if (mirror) {
            first = 1;
            second = 0;
        }

        if( cameraColorFormat == ImageFormat.NV21 )
        {
            try {
                int startPos = iFW * iFH;
                int uvIndex = oFW * oFH;

                // Chroma index of the rightmost kept column in chroma row 0; start is the matching
                // luma index in luma row 0.
                int currentStart = iFW + startPos - 1 - xOff;
                int start = iFW - 1 - xOff;
                int startPosCb;
                int y;
                int x;
                int z;

                int i = 0;
                for (y = 0; y < oFH; ++y) {
                    // Output row y is input column start - y, read from row yOff downward, so
                    // columns taken from the right edge become rows from the top, which turns the
                    // image 270 degrees clockwise.
                    for (x = start - y + yOff * iFW; x < startPos - yOff * iFW; x += iFW) {
                        rotatedData[i] = dataYCbCr[x];
                        ++i;
                    }

                    // One chroma column for every second luma column
                    if (y % 2 != 0) {
                        // For odd y the column start - y is the even byte of a pair when the width
                        // and xOff are even; the walk starts yOff / 2 chroma rows down and runs
                        // down the chroma plane.
                        startPosCb = currentStart - y + (yOff / 2) * iFW;
                        for (z = startPosCb; z < dataYCbCr.length - (yOff / 2) * iFW; z += iFW) {
                            rotatedData[uvIndex++] = dataYCbCr[z + second];
                            rotatedData[uvIndex++] = dataYCbCr[z + first];
                        }
                    }
                }
            } catch( Exception e ) {
                Logging.log( Logging.LogLevel.ERROR, e.getClass().toString(), e.getMessage() );
                e.printStackTrace();
            }
        }

        return rotatedData;
    }

    /**
     * Works on copies: bufferSource is only read. Steps run in a fixed order: crop, 180-degree
     * flip, 90 or 270 rotation, then chroma layout for codecInputColorFormat, and the mirror flag
     * carries the chroma pair order from each step to the last.
     */
    private byte[] preProcessBuffer(byte[] bufferSource, final AspectRatio aspectRatio, final int degrees, boolean mirror, final int codecInputColorFormat) {
        long startNanos = System.nanoTime();

        byte[] buffer = null;

        // Centered 16:9 strip for unrotated frames. Example 640x480 to 640x360: luma starts 60
        // rows down at 38400 and 230400 bytes are copied; NV21 chroma starts 30 rows into its
        // plane at 326400 and 115200 bytes follow, 345600 in all. Copying contiguous rows matches
        // the frame when encoderWidth equals inputWidth.
        if (aspectRatio.compare(AspectRatio.RATIO_16_9) && inputHeight != encoderHeight && rotation % 180 == 0)
        {
            buffer = new byte[encoderWidth * encoderHeight * 3 / 2];

            final int iSize = inputHeight * inputWidth;
            final int uvOffset = (inputHeight - encoderHeight) / 2 * inputWidth;
            final int uvOffset2 = ( inputHeight - encoderHeight ) / 2 / 2;
            final int outputUVOffset = encoderWidth * encoderHeight;

            long offset = 0;
            ByteBuffer inputBuffer = ByteBuffer.wrap(bufferSource);
            ((Buffer) inputBuffer).clear();

            int count = encoderHeight * encoderWidth;
            ((Buffer) inputBuffer).position(uvOffset);
            inputBuffer.get(buffer, 0, count);

            if( cameraColorFormat == ImageFormat.YV12 )
            {
                // Builds interleaved pairs from the two YV12 chroma planes, taking bufferSource[i]
                // and the byte iSize / 4 further on for each step.
                int start = iSize + uvOffset2 / 2 * inputWidth;
                int end = start + inputWidth * ( encoderHeight / 4 );
                for( long i = start + 1; i <= end; i += 1 )
                {
                    buffer[(int) outputUVOffset + (int) offset ] = bufferSource[ (int) i ];
                    buffer[(int) outputUVOffset + (int) offset + 1 ] = bufferSource[ iSize / 4 + (int) i ];
                    offset += 2;
                }

            }
            else
            {
                int start = iSize + uvOffset2 * inputWidth;
                int end = encoderWidth * ( encoderHeight / 2 );
                ((Buffer) inputBuffer).position(start);
                inputBuffer.get(buffer, count, end);
            }

        } else {
            // No strip crop: a plain full-size copy of the source frame.
            ByteBuffer inputBuffer = ByteBuffer.wrap(bufferSource);

            buffer = new byte[ bufferSource.length ];

            ((Buffer) inputBuffer).clear();
            inputBuffer.get(buffer);
        }

        final boolean isPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == codecInputColorFormat || MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar == codecInputColorFormat;
        final boolean isSemiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == codecInputColorFormat || MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar == codecInputColorFormat || MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar == codecInputColorFormat || ImageFormat.NV21 == codecInputColorFormat;

        // Other fixed ratios at 0 or 180 degrees are cut by cropFrame; 16:9 was handled above.
        if (rotation % 180 == 0 && !aspectRatio.compare(AspectRatio.RATIO_KEEP_INPUT)) {
            if (!aspectRatio.compare(AspectRatio.RATIO_16_9))
                buffer = cropFrame( buffer );
        }

        // Reversing each plane as a whole turns the frame by 180 degrees.
        if (180 == degrees) {

            ByteBuffer inputBuffer =ByteBuffer.wrap( buffer );
            ((Buffer) inputBuffer).clear();

            if( cameraColorFormat == ImageFormat.YV12 )
            {
                byte[] bufferInternalCopy = new byte[ buffer.length ];
                // YV12 is the luma plane (two thirds) followed by the V and U planes (a sixth each)
                byte[] Y = new byte[ buffer.length / 6 * 4 ];
                byte[] V = new byte[ buffer.length / 6 ];
                byte[] U = new byte[ buffer.length / 6 ];
                inputBuffer.get(Y, 0, Y.length);
                inputBuffer.get(V, 0, V.length);
                inputBuffer.get(U, 0, U.length);
                // The reversed copies replace the planes before they are written back
                Y = reverseBytes( Y, Y.length );
                V = reverseBytes( V, V.length );
                U = reverseBytes( U, U.length );

                ((Buffer) inputBuffer).clear();
                inputBuffer.put(Y);
                inputBuffer.put(V);
                inputBuffer.put(U);

                ((Buffer) inputBuffer).clear();
                inputBuffer.get(bufferInternalCopy);
                buffer = bufferInternalCopy;

            } else if (cameraColorFormat == ImageFormat.NV21 ) {

                byte[] bufferInternalCopy = new byte[ buffer.length ];
                // NV21 is two thirds luma and one third interleaved chroma. Reversing the chroma
                // also swaps the bytes in each pair ([V0,U0,V1,U1] becomes [U1,V1,U0,V0]), so
                // mirror is inverted below to keep the final swap consistent.
                byte[] YU = new byte[ buffer.length / 3 << 1 ];
                byte[] V = new byte[ buffer.length / 3 ];
                ((Buffer) inputBuffer).position(0);
                inputBuffer.get(YU);
                inputBuffer.get(V);
                YU = reverseBytes( YU, YU.length );
                V = reverseBytes( V, V.length );

                ((Buffer) inputBuffer).clear();
                inputBuffer.put(YU);
                inputBuffer.put(V);

                ((Buffer) inputBuffer).clear();
                inputBuffer.get(bufferInternalCopy);
                buffer = bufferInternalCopy;
            }

            if( ImageFormat.NV21 == cameraColorFormat )
                mirror = !mirror;
        }

        // The rotation already wrote pairs in their final order, so for NV21 mirror is set so the
        // swap below is skipped.
        if (90 == degrees) {
            Log.v("VideoEncoder", "rotate90 +" );
            buffer = rotate90( buffer, mirror );
            Log.v("VideoEncoder", "rotate90 - " );
            if( ImageFormat.NV21 == cameraColorFormat )
                mirror = true;
        }
        else if (270 == degrees) {

            if (Build.DEVICE.equals("shamu") && degrees != 270) {
                Log.v("VideoEncoder", "rotate90 + " );
                buffer = rotate90( buffer, mirror );
                Log.v("VideoEncoder", "rotate90 - " );
            }
            else {
                Log.v("VideoEncoder", "rotate270 + " );
                buffer = rotate270( buffer, mirror );
                Log.v("VideoEncoder", "rotate270 - " );
            }

            if( ImageFormat.NV21 == cameraColorFormat )
                mirror = true;
        }

        // Semi-planar input for a semi-planar codec only needs the chroma order fixed
        if (ImageFormat.NV21 == cameraColorFormat && isSemiPlanar) {
            // Example: chroma bytes [V0,U0,V1,U1] become [U0,V0,U1,V1] in place; buffer is already
            // a copy.
            if (!mirror) {
                int buflen = buffer.length;
                byte[] mirrored = buffer;

                // Perform a V/U swap
                for (int i = buflen * 2 / 3; i < buflen; i += 2) {
                    byte temp = mirrored[i];
                    mirrored[i] = mirrored[i + 1];
                    mirrored[i + 1] = temp;
                }

                buffer = mirrored;
            }

        } else {
            // Planify if unplannar
            byte[] planedCopy = new byte[buffer.length];

            // Example 640x360: length 345600, vuBaseOffset 57600, so the first chroma plane starts
            // at 230400 and the second at 288000. Without mirror the two planes trade places.
            if ((ImageFormat.YV12 == cameraColorFormat) && isPlanar ){
                // Seperate the U/V
                int vuBaseOffset = buffer.length / 6;
                int uStart = vuBaseOffset << 2;
                int vStart = vuBaseOffset * 5;

                // Write Y
                System.arraycopy(buffer, 0, planedCopy, 0, uStart);

                // Write V/U according to image format
                if (mirror) {
                    System.arraycopy(buffer, uStart, planedCopy, uStart, vuBaseOffset);
                    System.arraycopy(buffer, vStart, planedCopy, vStart, vuBaseOffset);
                } else {
                    System.arraycopy(buffer, vStart, planedCopy, uStart, vuBaseOffset);
                    System.arraycopy(buffer, uStart, planedCopy, vStart, vuBaseOffset);
                }

            } else if ((ImageFormat.NV21 == cameraColorFormat) && isPlanar) {

                // Splits interleaved NV21 chroma into two planes: one loop takes the bytes at
                // uvStart, then every second byte, and the other fills the rest from
                // oppositeStart.
                int uvBaseOffset = buffer.length / 6;
                int yCopyEnd     = uvBaseOffset << 2;

                // Copy Y
                System.arraycopy(buffer, 0, planedCopy, 0, yCopyEnd);

                int uvCopyOffset, uvStart, oppositeStart, read;

                if (mirror) {
                    // V then U
                    uvCopyOffset = yCopyEnd;
                    uvStart = yCopyEnd;
                    oppositeStart = yCopyEnd + 1;
                    read = +2;
                } else {
                    // U then V
                    uvCopyOffset = yCopyEnd;
                    uvStart = yCopyEnd + 1;
                    oppositeStart = yCopyEnd;
                    read = +2;
                }

                // Copy once according to format
                for (int i = uvStart; i < buffer.length; i += read) {
                    planedCopy[uvCopyOffset++] = buffer[i];
                }

                // Then copy opposite
                for (int i = oppositeStart; i < buffer.length; i += read) {
                    planedCopy[uvCopyOffset++] = buffer[i];
                }
            }

            buffer = planedCopy;
        }


        long endNanos = System.nanoTime();
        Logging.log(Logging.LogLevel.DEBUG, "preProcessBuffer", "duration : " + (endNanos - startNanos));

        return buffer;
    }

    /**
     * Camera callback. A frame is queued only if the lock is free within 5 ms, it is not dropped
     * for rate, and the codec has a free input buffer at once; every failure is logged, not
     * thrown.
     */
    @Override
    public final void onVideoFrame(final ByteBuffer videoBuffer, final int size, final long timestamp) {
        if (videoBuffer == null) {
            Logging.log(Logging.LogLevel.DEBUG, "onPreviewFrame", "Error - Received null buffer from camera - returning");
            return;
        }

        try {
            // Frames arriving while prepare, applyBitrate or stop hold stateLock are skipped
            // after 5 ms instead of blocking the camera callback.
            if (stateLock.tryLock(5, TimeUnit.MILLISECONDS)) {
                try {
                    // Integer milliseconds per frame: 15 fps gives 66.
                    int msTimePerFrame = (1000 / framerate);

                    // Time since start on the timeline restarted by applyBitrate, so it drops back
                    // near zero after a codec restart.
                    long currentFrameTimestamp = (System.currentTimeMillis() - startTime - timeOffset);

                    boolean dropFlag = false;

                    //Drop Frames if needed: FPS, etc..
                    if (dropFramesEnabled) {
                        Logging.log(Logging.LogLevel.DEBUG, "ABC", "Last : " + lastFrameTimestamp + " Current : " + currentFrameTimestamp + " Time per Frame : " + 1000.0 / this.framerate + " with Framerate : " + framerate);

                        // After a restart the stored history lies ahead of the new timeline; these
                        // clamps reset it so old values do not trigger drops.
                        if (droppedFrameTimestamp > currentFrameTimestamp) {
                            droppedFrameTimestamp = currentFrameTimestamp;
                        }

                        if (secondLastFrameTimestamp > lastFrameTimestamp) {
                            secondLastFrameTimestamp = 0;
                        }

                        if (thirdLastFrameTimestamp > lastFrameTimestamp) {
                            thirdLastFrameTimestamp = 0;
                        }

                        // Example at 15 fps with history 100, 150 and 200 ms: a frame at 240 is
                        // dropped, as 40 < 66, 90 < 132 and 140 < 198; a frame at 270 is kept, as
                        // 70 is not under 66.
                        if (0 < lastFrameTimestamp && lastFrameTimestamp <= currentFrameTimestamp) {
                            if (currentFrameTimestamp - lastFrameTimestamp < msTimePerFrame && currentFrameTimestamp - secondLastFrameTimestamp < 2 * msTimePerFrame && currentFrameTimestamp - thirdLastFrameTimestamp < 3 * msTimePerFrame) {
                                Logging.log(Logging.LogLevel.DEBUG, "DROPFRAME", " " + (currentFrameTimestamp - lastFrameTimestamp));
                                dropFlag = true;
                            }
                        }

                        if (dropFlag) {
                            droppedFrameTimestamp = currentFrameTimestamp;
                        }
                    }

                    //Queue capture thread. If not started, drop.
                    int index = -1;
                    if (!dropFlag) {
                        // Timeout 0 returns at once; a negative index (no free buffer) drops the
                        // frame instead of blocking the camera thread.
                        index = codec.dequeueInputBuffer(0);
                        if (-1 != index && index >= 0) {
                            dropFlag = false;
                        } else {
                            dropFlag = true;
                        }

                        if (dropFlag) {
                            Logging.log(Logging.LogLevel.DEBUG, "DROPFRAME", "Failed to get codec input buffer");
                            droppedFrameTimestamp = currentFrameTimestamp;
                        }
                    }

                    if (!dropFlag) {
                        // History moves only for frames that are queued; dropped frames leave it
                        // unchanged.
                        thirdLastFrameTimestamp = secondLastFrameTimestamp;
                        secondLastFrameTimestamp = lastFrameTimestamp;
                        lastFrameTimestamp = currentFrameTimestamp;

                        Logging.log(Logging.LogLevel.VERBOSE, VideoEncoder.class.getName(), "Camera Color: " + cameraColorFormat + ", Encoder Color: " + encoderColorFormat);

                        // Bit 1 of the device flags sets the mirror argument, which selects the
                        // chroma pair order in preProcessBuffer.
                        boolean device1Flag1 = deviceProperties != null ? (deviceProperties.getFlags() & 1) != 0 : false;
                        boolean needsFlipping = device1Flag1;
                        // videoBuffer must expose its backing array; a buffer without one throws
                        // here and the frame is logged and skipped.
                        byte[] preprocessed = preProcessBuffer(videoBuffer.array(), aspectRatio, rotation, needsFlipping, encoderColorFormat);

                        ByteBuffer enqueuedBuffer = inputBuffers[index];
                        ((Buffer) enqueuedBuffer).clear();
                        enqueuedBuffer.isDirect();

                        Logging.log(Logging.LogLevel.VERBOSE, VideoEncoder.class.getName(), "Encoder Buffer Capacity: " + enqueuedBuffer.capacity());
                        if (codecName.contains("OMX.qcom") && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            enqueuedBuffer.capacity();
                        }

                        Logging.log(Logging.LogLevel.DEBUG, "preProcessBuffer", "buffer len :" + preprocessed.length);

                        ((Buffer) enqueuedBuffer).position(0);

                        boolean isPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar == encoderColorFormat || MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar == encoderColorFormat;
                        boolean codecColorFormatSemiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == encoderColorFormat || MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar == encoderColorFormat || MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar == encoderColorFormat;
                        boolean isSemiPlanar = codecColorFormatSemiPlanar;
                        // Bit 2 of the device flags selects the padded layout below for planar and
                        // semi-planar codecs.
                        boolean device1Flag2 = deviceProperties != null ? (deviceProperties.getFlags() & 2) != 0 : false;
                        boolean hasContiguousPadding = device1Flag2;

                        boolean needsPadding = (isPlanar || isSemiPlanar) && hasContiguousPadding;
                        boolean couldWriteData = false;

                        byte[] array = preprocessed;
                        if (needsPadding) {
                            // Chroma planes start at 2048 byte boundaries
                            int positionOfCDataY = encoderWidth * encoderHeight;
                            int sizeOfCDataY = positionOfCDataY / 4;
                            int sizeOfCData = sizeOfCDataY + sizeOfCDataY;
                            // The & 2047 makes an aligned size give 0 padding instead of 2048.
                            // Example 640x360: luma 230400 ends 1024 into a block, so chroma
                            // starts at 231424; for planar input, v2 is 1792, putting the second
                            // plane at 290816, both multiples of 2048.
                            int alignmentY = 2048 - positionOfCDataY % 2048 & 2047;
                            int v2 = 2048 - ((positionOfCDataY + alignmentY + sizeOfCDataY) % 2048) & 2047;
                            if (isPlanar) {
                                if (alignmentY + sizeOfCDataY + v2 + sizeOfCDataY + positionOfCDataY <= enqueuedBuffer.capacity()) {
                                    enqueuedBuffer.put(array, 0, positionOfCDataY);
                                    ((Buffer) enqueuedBuffer).position(positionOfCDataY + alignmentY);
                                    enqueuedBuffer.put(array, positionOfCDataY, sizeOfCDataY);
                                    ((Buffer) enqueuedBuffer).position(positionOfCDataY + alignmentY + sizeOfCDataY + v2);
                                    enqueuedBuffer.put(array, positionOfCDataY + sizeOfCDataY, sizeOfCDataY);
                                    couldWriteData = true;
                                }

                            } else if (isSemiPlanar && alignmentY + sizeOfCData + positionOfCDataY <= enqueuedBuffer.capacity()) {
                                enqueuedBuffer.put(array, 0, positionOfCDataY);
                                ((Buffer) enqueuedBuffer).position(positionOfCDataY + alignmentY);
                                enqueuedBuffer.put(array, positionOfCDataY, sizeOfCData);
                                couldWriteData = true;
                            }
                        }

                        // Unpadded layout when padding is not needed or would not fit the buffer
                        // capacity.
                        if (!couldWriteData) {
                            enqueuedBuffer.put(array);
                        }


                        if (snapshotRequested) {
                            // Keeps the camera's backing array itself, not a copy, for
                            // SnapshotTask.
                            snapshotFrame = videoBuffer.array();
                            snapshotRequested = false;
                        }

                        int flags = 0;
                        // Presentation time in microseconds on the same timeline as the drop
                        // check.
                        long pts = (System.currentTimeMillis() - startTime - timeOffset) * 1000;
                        try {
                            // The size is the buffer position after writing, so any padding gaps
                            // are included.
                            codec.queueInputBuffer(index, 0, enqueuedBuffer.position(), pts, flags);
                        } catch (IllegalStateException e) {
                            // These are random times when state is changed in some way, like in STOP
                        }
                    }

                } catch (Exception e) {
                    //Failure of some sort.
                    Logging.log(Logging.LogLevel.ERROR, "VIDEO", "ERROR", e);

                } finally {
                    stateLock.unlock();
                }
            }

        } catch (Exception e) {
            Logging.log(Logging.LogLevel.ERROR, "VIDEO", "ERROR", e);
        }
    }

    /**
     * Drains encoded buffers and passes them to rtmpStream until stop is called. It takes only
     * outputLock around codec use.
     */
    final class OutputRunnable implements Runnable {

        /**
         * Shares the encoder's fields; codec and outputBuffers are read under outputLock so a
         * codec swap cannot happen mid-drain.
         */
        private VideoEncoder encoder = VideoEncoder.this;

        /**
         * Volatile because stop and restart are called from other threads while run loops.
         */
        private volatile boolean stopRequested = false;

        @Override
        public final void run() {

            while (!stopRequested) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                if (encoder.changingBitrate) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The timeout lets the loop re-check stopRequested while stop or applyBitrate
                    // hold the lock.
                    if (encoder.outputLock.tryLock(5, TimeUnit.MILLISECONDS)) {

                        try {
                            int outputBufferIndex = -1;
                            boolean failure = false;

                            try {
                                // Waits at most 5000 microseconds for encoded output; a codec
                                // stopped underneath throws IllegalStateException and this pass is
                                // skipped.
                                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 5000);
                            } catch (IllegalStateException e) {
                                failure = true;
                            }

                            if (!failure) {
                                // None of these status codes carries data; only a buffer change
                                // needs action, fetching the new array before any index into it is
                                // used.
                                if (MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex) {
                                    failure = true;

                                } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex) {
                                    outputBuffers = codec.getOutputBuffers();
                                    Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "INFO_OUTPUT_BUFFERS_CHANGED");
                                    failure = true;

                                } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex) {
                                    MediaFormat format = codec.getOutputFormat();
                                    Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "INFO_OUTPUT_FORMAT_CHANGED:  " + format.toString());
                                    failure = true;

                                } else if (outputBufferIndex < 0) {
                                    Logging.log(Logging.LogLevel.INFO, "VideoEncoder", "Unexpected value for output buffer index.");
                                    failure = true;
                                }
                            }

                            if (!failure) {
                                // Reads bufferInfo.size bytes from bufferInfo.offset into a new
                                // array handed to the stream.
                                final ByteBuffer encodedData = outputBuffers[outputBufferIndex];
                                ((Buffer) encodedData).position(bufferInfo.offset);

                                if (bufferInfo.size > 0) {
                                    byte[] data = new byte[bufferInfo.size];
                                    encodedData.get(data, 0, bufferInfo.size);
                                    // Presentation time goes from microseconds to milliseconds and
                                    // timeOffset is added back, so frames after an applyBitrate
                                    // restart continue the timeline.
                                    rtmpStream.PutVideo(data, bufferInfo.size, bufferInfo.presentationTimeUs / 1000 + encoder.timeOffset, encoder.keyFrame ? 1 : 0, encoder.configFrame ? 1 : 0);

                                } else {
                                    Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Unexpected value for BufferInfo offset/size. Skipping buffer.");
                                }

                                ((Buffer) encodedData).clear();
                                // Every index dequeued with data is handed back, also when the
                                // size was zero, so the codec does not run out of output buffers.
                                codec.releaseOutputBuffer(outputBufferIndex, false);
                            }

                        } finally {
                            outputLock.unlock();
                        }
                    }

                } catch (Exception exOutput) {
                    Logging.log(Logging.LogLevel.ERROR, "VideoEncoder", "Caught exception during encoded frame output.");
                    exOutput.printStackTrace();
                }
            }
        }

        public final void stop() {
            stopRequested = true;
        }

        public final void restart() {
            stopRequested = false;
        }
    }

    /**
     * Cuts offsetX columns from each side and offsetY rows from top and bottom. Example 640x480 to
     * 480x480: offsetX 80, so each luma row copies columns 80 to 559, and each even row copies the
     * same columns of chroma row y / 2.
     */
    private byte[] cropFrame(byte[] bufferSource) {
        Log.d("VideoEncoder", "Crop : encoderRes = " + encoderWidth + "x" + encoderHeight);
        Log.d("VideoEncoder", "Crop : currentRes = " + inputWidth + "x" + inputHeight);

        int iFW = inputWidth;
        int oFW = encoderWidth;
        int oFH = encoderHeight;
        int uvOffset = inputHeight * iFW;
        byte[] crappedBuffer = new byte[oFH * oFW / 2 * 3];

        int offsetXX = 0;
        try {
            int uvIndex = oFW * oFH;

            for (int y = offsetY; y < inputHeight - offsetY; ++y) {
                for (int x = offsetX; x < inputWidth - offsetX; ++x) {
                    crappedBuffer[offsetXX++] = bufferSource[iFW * y + x];
                }

                //Even Row for UV
                if (y % 2 == 0) {
                    for (int z = offsetX; z < inputWidth - offsetX; z++) {
                        crappedBuffer[uvIndex++] = bufferSource[((y / 2) * iFW) + uvOffset + z];
                    }
                }
            }
        } catch( Exception e ) {
            Logging.log( Logging.LogLevel.ERROR, e.getClass().toString(), e.getMessage() );
            e.printStackTrace();
        }

        return crappedBuffer;
    }

    public final void setSourceType(final nanoStream.VideoSourceType videoSourceType) {
        // The source type does not change the encoding
    }

    /**
     * computeResolution reads this value, so set it before calling that.
     */
    public final void setRotation(Rotation rotation) {
        Logging.log(Logging.LogLevel.INFO, getClass().getName(), "streamRotation - degrees = " + rotation.getDegrees());
        this.rotation = rotation.getDegrees();
    }

    /**
     * Derives the encoder size from width, height, rotation and aspectRatio, then the centered
     * crop offsets from the input size. It stores both in fields that preProcessBuffer, cropFrame
     * and the rotations use, so call it after setInputResolution and setRotation.
     */
    public final Resolution computeResolution(int width, int height) {
        encoderWidth = width;
        encoderHeight = height;

        if (aspectRatio.compare(AspectRatio.RATIO_1_1)) {
            // Example 640x480: the smaller side 480 gives height 480 (multiple of 8) and width 480
            // (multiple of 16).
            int min = Math.min(encoderHeight, encoderWidth);
            encoderHeight = (min / 8) << 3;
            encoderWidth = (min / 16) << 4;

        } else if (rotation == 90 || rotation == 270) {
            if (aspectRatio.compare(AspectRatio.RATIO_KEEP_INPUT)) {
                // A quarter turn swaps the sides, so the encoder frame has the input's dimensions
                // crossed.
                encoderWidth = inputHeight;
                encoderHeight = inputWidth;

            } else if (aspectRatio.compare(AspectRatio.RATIO_4_3)) {
                // Example height 480: width 480, height 480 / 4 * 3 = 360.
                encoderWidth = (encoderHeight / 16) << 4;
                encoderHeight = encoderWidth / 4 * 3;
                encoderHeight = (encoderHeight / 8) << 3;

            } else if (aspectRatio.compare(AspectRatio.RATIO_16_9)) {
                // Example height 480: width 480, height 270, rounded down to 264.
                encoderWidth = (encoderHeight / 16) << 4;
                encoderHeight = encoderWidth / 16 * 9;
                encoderHeight = (encoderHeight / 8) << 3;

            } else if (aspectRatio.compare(AspectRatio.RATIO_9_16)) {
                encoderHeight = (encoderWidth / 8) << 3;
                encoderWidth = encoderHeight / 16 * 9;
                encoderWidth = (encoderWidth / 16) << 4;

            } else if (aspectRatio.compare(AspectRatio.RATIO_3_4)) {
                encoderWidth = (encoderHeight / 16) << 4;
                encoderHeight = (encoderHeight / 3) << 2;
                encoderHeight = (encoderHeight / 8) << 3;
            }

        } else if (rotation == 0 || rotation == 180) {
            if (aspectRatio.compare(AspectRatio.RATIO_16_9)) {
                // Align height according to width
                encoderHeight = alignHeight(encoderWidth, encoderHeight);
                encoderWidth = (encoderHeight / 9) << 4;
                encoderWidth = (encoderWidth / 16) << 4;

            } else {
                if (aspectRatio.compare(AspectRatio.RATIO_9_16)) {
                    // Example height 480: width 480 / 16 * 9 = 270, rounded down to 256, so
                    // 256x480.
                    encoderHeight = (encoderHeight / 8) << 3;
                    encoderWidth = encoderHeight / 16 * 9;
                    encoderWidth = (encoderWidth / 16) << 4;
                }

                if (aspectRatio.compare(AspectRatio.RATIO_4_3)) {
                    // Starts from the full input height; if the 4:3 width is wider than the input,
                    // it fits the width instead. Example 400x400: width 528 is too wide, so width
                    // 400 and height 300, rounded down to 296.
                    encoderHeight = inputHeight;
                    encoderWidth = (encoderHeight / 3) << 2;
                    encoderWidth = (encoderWidth / 16) << 4;

                    if (encoderWidth > inputWidth) {
                        // Reset width and height to fit aspect ratio
                        encoderWidth = inputWidth;
                        encoderHeight = encoderWidth / 4 * 3;
                        encoderHeight = (encoderHeight / 8) << 3;
                    }

                } else if (aspectRatio.compare(AspectRatio.RATIO_3_4)) {
                    encoderHeight = (encoderHeight / 8) << 3;
                    encoderWidth = encoderHeight / 4 * 3;
                    encoderWidth = (encoderWidth / 16) << 4;
                }
            }
        }

        if (rotation == 90 || rotation == 270) {
            // Rotated output reads input columns as rows, so the encoder width is cut from the
            // input height. Example 640x480 to 480x360 at 90 degrees: offsetY 0, offsetX 140. Any
            // other rotation value leaves the offsets as they were.
            offsetY = (inputHeight - encoderWidth) / 2;
            offsetX = (inputWidth - encoderHeight) / 2;
        } else if (rotation == 0 || rotation == 180) {
            offsetY = (inputHeight - encoderHeight) / 2;
            offsetX = (inputWidth - encoderWidth) / 2;
        }

        return new Resolution(encoderWidth, encoderHeight);
    }

    /**
     * Read by computeResolution and preProcessBuffer; call computeResolution again after changing
     * it.
     */
    public final void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setKeyFrame(Boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    public final void setConfigFrame(Boolean configFrame) {
        this.configFrame = configFrame;
    }

    /**
     * Background task that turns the next queued camera frame into a Base64 JPEG for the first
     * callback.
     */
    final class SnapshotTask extends AsyncTask<SnapshotCallback, Object, Void> {

        private VideoEncoder encoder = VideoEncoder.this;

        @Override
        protected Void doInBackground(final SnapshotCallback... callbacks) {
            // Wait until the next frame has been stored
            while (encoder.snapshotRequested) {
                try {
                    Thread.sleep(100);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (deviceProperties != null) {
                deviceProperties.getFlags();
            }
            // Passing NV21 with mirror true keeps the NV21 chroma order that YuvImage reads below,
            // instead of converting it for the codec.
            byte[] preprocessed = preProcessBuffer(snapshotFrame, aspectRatio, rotation, true, ImageFormat.NV21);
            YuvImage yuvImage = new YuvImage(preprocessed, ImageFormat.NV21, encoderWidth, encoderHeight, null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 100 over the whole encoder frame; NO_WRAP gives one line of Base64 without
            // line breaks.
            yuvImage.compressToJpeg(new Rect(0, 0, encoderWidth, encoderHeight), 100, outputStream);
            byte[] byteArray = outputStream.toByteArray();
            String imageString = Base64.encodeToString(byteArray, Base64.NO_WRAP);
            callbacks[0].onSuccess(imageString);
            return null;
        }
    }

    /**
     * The flag is set before the task runs, so the task waits for a frame queued after this call
     * rather than reusing an older snapshotFrame.
     */
    public final void takeSnapshot(SnapshotCallback callback) {
        snapshotRequested = true;
        SnapshotTask snapshotTask = new SnapshotTask();
        snapshotTask.execute(callback);
    }

}
