/*
 * Captures microphone PCM through AudioRecord, encodes it to AAC with MediaCodec's index-based
 * buffer API and hands each encoded frame to an RTMPStream. The constructor snaps the requested
 * bitrate and sample rate to supported values and records which AAC encoders exist. Then
 * initialize builds the recorder and codec, and start launches two threads: an input thread that
 * reads, measures and queues PCM, and an output thread that drains encoded buffers to the stream.
 * The state field enforces the order CREATED, INITIALIZED, RUNNING, STOPPED, and because stop
 * releases recorder and codec, a stopped encoder must be initialized again before it can start.
 * Timestamps on both sides are milliseconds since the start time passed to start.
 */
package net.lanvarel.nanoStream.streamer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.lanvarel.nanoStream.streamer.Logging.LogLevel;
import net.dortavo.rtmp.jni.RTMPStream;

final class AudioEncoder extends NanostreamAudioSource {

    /**
     * Recreated by configure and set to null by stop and release; the InputWorker reads from it on
     * its own thread.
     */
    public AudioRecord audioRecord;
    /**
     * Created by createCodec during configure; both workers call into it, so it must not be
     * released while either thread is alive.
     */
    public MediaCodec codec;

    /**
     * Set in initialize; the OutputWorker passes every encoded frame to it through PutAudio.
     */
    private RTMPStream rtmpStream;

    private InputWorker inputWorker;
    private OutputWorker outputWorker;
    private Thread inputThread;
    private Thread outputThread;

    /**
     * Arrays from getInputBuffers/getOutputBuffers, indexed by the values dequeueInputBuffer and
     * dequeueOutputBuffer return; they are refetched after every codec.start, and the output array
     * again on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Static, so the value chosen by one instance's constructor is seen by every instance; a
     * request that matches no table entry leaves the previous value in place.
     */
    private static int bitrate = 64000; // 64kbps AAC encoded
    /**
     * Also static; each constructor resets it to 44100 before looking for an exact match.
     */
    private static int sampleRate = 44100; // 44.1kHz
    /**
     * configure lowers any value other than 2 to 1, so once initialize has run this holds the
     * channel count actually recorded.
     */
    private int channelCount = 2; // 2 Channels in and out => Stereo
    /**
     * Base subtracted from System.currentTimeMillis to give stream-relative timestamps;
     * applyBitrate reuses it so timestamps continue across a restart.
     */
    private long startTimeMs = 0;
    /**
     * Long.MIN_VALUE marks a value not seen yet; start resets both markers, the InputWorker sets
     * this one on its first non-empty read, and the OutputWorker uses it to stamp the codec config
     * buffer.
     */
    private long firstInputTimestamp = Long.MIN_VALUE;
    private long firstOutputTimestamp = Long.MIN_VALUE;
    private boolean muted = false;
    /**
     * Checked at the top of initialize, start and stop to reject calls made out of order; VOID is
     * set when configure throws.
     */
    private EncoderState state;

    /**
     * CopyOnWriteArrayList instances, so the InputWorker iterates over a snapshot while other
     * threads add or remove callbacks without a ConcurrentModificationException.
     */
    private List<NanostreamAudioSource.AudioLevelCallback> levelCallbacks;
    private List<NanostreamAudioSource.AudioBufferCallback> bufferCallbacks;

    private boolean started = false;
    /**
     * Only applyBitrate takes these locks, always stateLock first and bufferLock second, so
     * concurrent applyBitrate calls run one at a time; the other lifecycle methods do not lock.
     */
    private final ReentrantLock stateLock = new ReentrantLock();
    private final ReentrantLock bufferLock = new ReentrantLock();

    /**
     * Every AAC encoder name found by enumerateCodecs, in MediaCodecList order; createCodec scans
     * it for Aricent and Google entries.
     */
    private List<String> codecNames = new ArrayList<String>();

    /**
     * Supported output bitrates in ascending order; the constructor picks the first one whose
     * value times 1.5 exceeds the request.
     */
    private int[] bitrates = {32000, 64000, 128000};
    /**
     * The only sample rates accepted as requested; anything else becomes 44100.
     */
    private int[] sampleRates = {44100, 48000};

    /**
     * Sets only the initial state; bitrate, sample rate, codec names and callback lists are set up
     * by the other constructor.
     */
    private AudioEncoder() {
        state = EncoderState.CREATED;
        Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
        if (codecNames != null) {
            codecNames.clear();
        }
    }

    /**
     * AAC audio encoder based on the synchronous MediaCodec API.
     * <p/>
     * An InputWorker feeds uncompressed audio from the microphone into the input buffers of
     * MediaCodec, an OutputWorker pulls the encoded audio and passes it to the RTMP stream.
     *
     * @param channelCount Requested channel count, 2 for stereo, anything else is mono.
     * @param bitrate      Requested bitrate, mapped to one of the supported bitrates.
     * @param samplerate   Requested sample rate, 44100 is used if it is not supported.
     */
    protected AudioEncoder(int channelCount, int bitrate, int samplerate) {

        this.channelCount = channelCount;

        state = EncoderState.CREATED;
        if (codecNames != null) {
            codecNames.clear();
        }
        Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());

        int numberBitrates = bitrates.length;

        for (int i = 0; i < numberBitrates; i++) {
            int currBitrate = bitrates[i];

            // The thresholds are 48000, 96000 and 192000. A request of 50000 maps to 64000 and
            // 100000 maps to 128000, while 250000 matches nothing, so the static bitrate keeps its
            // previous value.
            if (bitrate < (currBitrate + (currBitrate / 2))) {
                Logging.log(LogLevel.INFO, "AudioEncoder", "Change Bitrate from " + bitrate + " into " + currBitrate);
                AudioEncoder.bitrate = currBitrate;
                break;
            }
        }

        // Reset first so that a request such as 22050 ends at 44100 rather than at whatever an
        // earlier instance chose.
        AudioEncoder.sampleRate = 44100;

        for (int currSamplerate : sampleRates) {
            if (samplerate == currSamplerate) {
                AudioEncoder.sampleRate = samplerate;
            }
        }
        // Compares against the resolved value, so the message appears only when the request was
        // neither 44100 nor 48000.
        if (samplerate != AudioEncoder.sampleRate) {
            Logging.log(LogLevel.INFO, "AudioEncoder", "Change Samplerate from " + samplerate + " into " + AudioEncoder.sampleRate);
        }

        String logMessage = "Audio Encoder:";

        logMessage += "\n Bitrate: " + AudioEncoder.bitrate;
        logMessage += "\n Channel Count: " + this.channelCount;
        logMessage += "\n Samplerate: " + AudioEncoder.sampleRate;
        Logging.log(LogLevel.ERROR, getClass().getName(), logMessage);

        // Failures are logged and swallowed; createCodec then works with whatever names were
        // collected, possibly none, and falls back to creating an encoder by MIME type.
        try {
            enumerateCodecs();
        } catch (Throwable t) {
            Logging.log(LogLevel.ERROR, "AudioEncoder", t.getMessage());
        }

        levelCallbacks = new CopyOnWriteArrayList<NanostreamAudioSource.AudioLevelCallback>();
        bufferCallbacks = new CopyOnWriteArrayList<NanostreamAudioSource.AudioBufferCallback>();
    }

    /**
     * Allowed from CREATED, STOPPED or VOID; it stores the stream, builds recorder and codec
     * through configure, starts the codec and caches its buffer arrays, leaving the encoder
     * INITIALIZED with no threads running.
     */
    public final void initialize(final RTMPStream stream) {

        if (state.equals(EncoderState.INITIALIZED)) {
            throw new RuntimeException(new IllegalStateException("AudioEncoder is already initialized."));
        }

        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("AudioEncoder is already started."));
        }

        rtmpStream = stream;

        // Only IllegalStateException and IllegalArgumentException are caught; they mark the
        // encoder VOID before being rethrown, and VOID still passes the checks above, so
        // initialize can be called again.
        try {
            configure();
        } catch (IllegalStateException e) {
            Logging.log(LogLevel.ERROR, "AudioEncoder", "Init Failed: " + e.getMessage());
            this.state = EncoderState.VOID;
            Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
            throw e;
        } catch (IllegalArgumentException e) {
            Logging.log(LogLevel.ERROR, "AudioEncoder", "Init Failed: " + e.getMessage());
            this.state = EncoderState.VOID;
            Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
            throw e;
        }
        // Started here, before any worker exists, so the InputWorker's first dequeueInputBuffer
        // finds a running codec.
        codec.start();
        // Fetched after start because this buffer-array API returns valid arrays only for a
        // started codec.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();

        this.state = EncoderState.INITIALIZED;
        Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
    }

    /**
     * Collects the names of all encoders that support AAC.
     */
    private void enumerateCodecs() {

        String codecName;

        Logging.log(LogLevel.INFO, "AudioEncoder", "Enumerating AAC audio encoders");
        if (codecNames != null) {
            codecNames.clear();
        }

        // Walks every codec the device lists; decoders, null entries and codecs whose name cannot
        // be read are skipped.
        int mediaCodecCount = MediaCodecList.getCodecCount();

        for (int i = 0; i < mediaCodecCount; i++) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);

            if (mediaCodecInfo == null) {
                continue;
            }

            if (!mediaCodecInfo.isEncoder()) {
                continue;
            }

            try {
                codecName = mediaCodecInfo.getName();
            } catch (Exception e) {
                Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed to get codec name", e);
                continue;
            }

            try {
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (String type : types) {

                    // Each codec is added at most once: every path inside this match ends with
                    // break, which leaves the loop over its types.
                    if (type.equals("audio/mp4a-latm")) { // Is AAC supported by the device?

                        try {
                            if (codecName == null) {
                                codecName = "-";
                            }

                            // Google and Aricent encoders are still added here; the checks below
                            // change only what is logged.
                            if (codecNames != null) {
                                codecNames.add(codecName);
                            }

                            if (codecName.contains("OMX.google") ||
                                    codecName.equals("AACEncoder")) {
                                Logging.log(LogLevel.INFO, "AudioEncoder", "Found: " + codecName + " (Ignoring)");
                                break;
                            }

                            if (codecName.contains("OMX.ARICENT") ||
                                    codecName.contains("OMX.aricent")) {
                                Logging.log(LogLevel.INFO, "AudioEncoder", "Found: " + codecName + " (Ignoring)");
                                break;
                            }

                            Logging.log(LogLevel.INFO, "AudioEncoder", "Found: " + codecName);
                            break;
                        } catch (Throwable tr) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logging.log(LogLevel.ERROR, "AudioEncoder", "Error during audio encoder enumeration", e);
            }
        }
    }

    /**
     * Creates the AAC encoder. On devices with an Aricent encoder a Google encoder is preferred.
     *
     * @return the created encoder or null
     */
    private MediaCodec createCodec() {

        MediaCodecList.getCodecCount();
        MediaCodec codec = null;
        boolean aricentCodecFound = false;

        // The first pass only detects whether any Aricent encoder is listed; the second pass then
        // tries the Google encoders in list order and stops at the first one createByCodecName
        // accepts.
        if (codecNames != null && codecNames.size() > 0) {
            for (String currCodecName : codecNames) {
                if (currCodecName != null) {

                    if (currCodecName.contains("OMX.ARICENT") ||
                            currCodecName.contains("OMX.aricent")) {
                        aricentCodecFound = true;
                        break;
                    }
                }
            }

            if (aricentCodecFound) {
                for (String currCodecName : codecNames) {
                    if (currCodecName != null) {

                        if (currCodecName.contains("OMX.google")) {
                            try {
                                Logging.log(LogLevel.INFO, "AudioEncoder", "Creating Instance of: " + currCodecName);
                                codec = MediaCodec.createByCodecName(currCodecName);
                            } catch (Throwable t) {
                                Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed creating encoder", t);
                            }
                            if (codec != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Reached when no Aricent encoder was listed or no Google encoder could be created; if
        // this also fails the method returns null.
        if (codec == null) {
            try {
                Logging.log(LogLevel.ERROR, "AudioEncoder", "Creating encoder by type");
                codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            } catch (Exception e) {
                Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed creating encoder", e);
            }
        }
        return codec;
    }

    /**
     * Rebuilds the recorder and codec from the current channelCount, sampleRate and bitrate,
     * releasing any previous instances first; the codec is left configured but not started, which
     * is what initialize and applyBitrate expect.
     */
    private void configure() throws IllegalStateException, IllegalArgumentException {

        Logging.log(LogLevel.DEBUG, "AudioEncoder", "initEncoder");

        int chanellConfigIn = AudioFormat.CHANNEL_IN_MONO;

        // Only exactly 2 gives stereo; a request of 1, 3 or 0 records mono and rewrites
        // channelCount to 1 so the MediaFormat and getFormat agree with the recorder.
        if (channelCount == 2) {
            chanellConfigIn = AudioFormat.CHANNEL_IN_STEREO;
        } else {
            chanellConfigIn = AudioFormat.CHANNEL_IN_MONO;
            Logging.log(LogLevel.INFO, "AudioEncoder", "Change Channel count from " + channelCount + " into 1");
            channelCount = 1;
        }

        // On the device whose Build.DEVICE is "shamu", capture is forced to mono regardless of the
        // request.
        if (Build.DEVICE.equals("shamu")) {
            Logging.log(LogLevel.DEBUG, "AudioEncoder", "Nexus 6 detected, force AudiEncoder to use CHANNEL_IN_MONO");
            chanellConfigIn = AudioFormat.CHANNEL_IN_MONO;
            channelCount = 1;
        }

        // Released before replacement so that repeated configure calls, as in applyBitrate, do not
        // hold two microphone recorders.
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }

        // The buffer size is the platform minimum for this rate, channel mask and 16-bit PCM.
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate, // (samples/second)
                chanellConfigIn,
                AudioFormat.ENCODING_PCM_16BIT,
                AudioRecord.getMinBufferSize(sampleRate, chanellConfigIn, AudioFormat.ENCODING_PCM_16BIT));

        if (codec != null) {
            codec.release();
            codec = null;
        }
        // May return null; in that case the format below is built but never applied to a codec.
        codec = createCodec();

        final MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);

        if (format != null) {
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
            // AAC-LC is requested explicitly; rate and channel count repeat the values passed to
            // createAudioFormat.
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

            String logMessage = "Audio Format:";
            logMessage += "\n MimeType: " + MediaFormat.MIMETYPE_AUDIO_AAC;
            logMessage += "\n Bitrate: " + bitrate;
            logMessage += "\n Channel Count: " + channelCount;
            logMessage += "\n Samplerate: " + sampleRate;
            logMessage += "\n AAC Profile: " + MediaCodecInfo.CodecProfileLevel.AACObjectLC;

            Logging.log(LogLevel.ERROR, "AudioEncoder", logMessage);

            if (codec != null) {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
        }
    }

    /**
     * Stops or releases the encoder and sets the bitrate used for the next configuration.
     *
     * @param bitrate new bitrate, ignored if not positive
     */
    protected final void setBitrate(int bitrate) {

        // Either branch ends in STOPPED, so the check below passes when starting from RUNNING,
        // INITIALIZED, CREATED or STOPPED, and only VOID leaves the bitrate unchanged. The value
        // is stored as given, without the constructor's snapping, and takes effect at the next
        // configure.
        if (this.state == EncoderState.RUNNING) {
            this.stop();
        } else if (this.state == EncoderState.INITIALIZED) {
            release();
        }

        if (this.state == EncoderState.CREATED || this.state == EncoderState.STOPPED) {
            if (bitrate > 0) {
                this.bitrate = bitrate;
            }
        }
    }

    /**
     * Works from any state: a running encoder is stopped first, then recorder and codec are
     * released if still present, and the state ends as STOPPED.
     */
    public final void release() {

        if (state.equals(EncoderState.RUNNING)) {
            stop();
        }

        // Spins without sleeping until both worker threads have finished, so the recorder and
        // codec below are not torn down under a worker.
        while ((inputThread != null && inputThread.isAlive()) || (outputThread != null && outputThread.isAlive())) {
        } // ensure that encoder is fully stopped

        if (audioRecord != null) {
            // stop can throw IllegalStateException depending on the recorder's state; that is
            // ignored so release still runs.
            try {
                audioRecord.stop();// Stops recording
            } catch (IllegalStateException e) {
            }

            audioRecord.release();
            audioRecord = null;
        }

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        this.state = EncoderState.STOPPED;
        Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
    }

    /**
     * Requires INITIALIZED; creates fresh workers and threads each time, resets the
     * first-timestamp markers and records startTime as the timestamp base. Example: with startTime
     * 1000 and a read finishing at wall-clock 1250, the buffer is stamped 250 ms and queued as
     * 250000 µs.
     */
    public final void start(final long startTime) {

        Logging.log(LogLevel.ERROR, "AudioEncoder", "Start");

        if (state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("AudioEncoder is already started."));
        } else if (state.equals(EncoderState.STOPPED) || state.equals(EncoderState.CREATED)) {
            throw new RuntimeException(new IllegalStateException("Initialize AudioEncoder before starting."));
        } else if (!state.equals(EncoderState.INITIALIZED)) {
            throw new RuntimeException(new IllegalStateException("AudioEncoder should be intialized to get started."));
        }

        Logging.log(LogLevel.DEBUG, "AudioEncoder", "Starting");

        inputWorker = new InputWorker();
        outputWorker = new OutputWorker();

        inputThread = new Thread(inputWorker);
        outputThread = new Thread(outputWorker);
        startTimeMs = startTime;
        firstInputTimestamp = Long.MIN_VALUE;
        firstOutputTimestamp = Long.MIN_VALUE;

        if (inputThread != null && inputThread.isAlive() == false) {
            inputThread.start();
        }

        if (outputThread != null && outputThread.isAlive() == false) {
            outputThread.start();
        }

        this.state = EncoderState.RUNNING;
        Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
    }

    /**
     * Allowed only from RUNNING; afterwards recorder and codec are released, so initialize must
     * run again before the next start.
     */
    public final void stop() {
        Logging.log(LogLevel.ERROR, "AudioEncoder", "Stop");

        if (!state.equals(EncoderState.RUNNING)) {
            throw new RuntimeException(new IllegalStateException("AudioEncoder is not started yet."));
        }

        // Request workers to stop
        if (inputWorker != null) {
            // Each worker checks its flag once per loop pass, and a pass blocks at most for one
            // dequeue timeout plus, on the input side, one microphone read, so the spin below ends
            // shortly after both see the request.
            inputWorker.requestStop();
        }
        if (outputWorker != null) {
            outputWorker.requestStop();
        }

        // Check if both workers were stopped
        while ((inputThread != null && inputThread.isAlive()) || (outputThread != null && outputThread.isAlive())) {
        } // ensure that encoder is fully stopped

        // Cleared so release no longer waits on these threads.
        inputThread = null;
        outputThread = null;

        // The InputWorker has already called stop on exit; any IllegalStateException from this
        // second call is ignored.
        if (audioRecord != null) {
            try {
                audioRecord.stop();// Stops recording
            } catch (IllegalStateException e) {
                // continue on failure
            }
            audioRecord.release();
            audioRecord = null;
        }

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        this.state = EncoderState.STOPPED;
        Logging.log(LogLevel.DEBUG, getClass().getName(), "Encoder State: " + state.toString());
    }

    /**
     * Mutes the recorded audio by zeroing the samples.
     */
    public final void setMuted(boolean muted) {
        // Read by the InputWorker on every buffer, so the change applies from the next read; muted
        // buffers still carry timestamps and reach the encoder as silence.
        this.muted = muted;
    }

    public final boolean isMuted() {
        return muted;
    }

    /**
     * Sets a new bitrate and, if the encoder is running, restarts the codec with it.
     */
    public final void applyBitrate(Integer newBitrate) {

        // Stored as given, without snapping to the bitrates table; when the encoder is not running
        // the value simply waits for the next configure.
        if (newBitrate != null) {
            bitrate = newBitrate;
        }

        this.stateLock.lock();
        try {
            this.bufferLock.lock();
            try {
                /*
                 * If it's stopped or released then we dont have a valid
                 * codec to stop.
                 */
                if (state.equals(EncoderState.RUNNING)) {
                    // Restart sequence: stop releases recorder and codec, configure builds new
                    // ones with the new bitrate, then the codec is started, its buffers are
                    // refetched and the state is set back to INITIALIZED, because start accepts
                    // only that state. Each failing step is logged and the sequence continues.
                    try {
                        stop();
                    } catch (Exception err) {
                        Logging.log(LogLevel.ERROR, "AudioEncoder", "applayBitrate MediaCodec::stop threw exception", err);
                    }
                    /*
                     * apply the properties again with the new requested
                     * bitrate
                     */
                    try {
                        configure();
                    } catch (Exception err)  {
                        Logging.log(LogLevel.ERROR, "AudioEncoder", "applyBitrate InitEncoder threw exception", err);
                    }
                    /*
                     * restart the codec that was stopped
                     */
                    try {
                        codec.start();
                    } catch (Exception err) {
                        Logging.log(LogLevel.ERROR, "AudioEncoder", "applyBitrate MediaCodec::start threw exception", err);
                    }
                    inputBuffers = codec.getInputBuffers();
                    outputBuffers = codec.getOutputBuffers();

                    // set the state accordingly.
                    state = EncoderState.INITIALIZED;
                    // Reuses the original startTimeMs so timestamps after the restart continue
                    // from the same base instead of restarting near zero; start resets the
                    // first-timestamp markers, so the next codec config buffer is stamped with the
                    // first new input time.
                    start(startTimeMs);
                }
            } finally {
                this.bufferLock.unlock();
            }
        } finally {
            this.stateLock.unlock();
        }
    }

    /**
     * A callback added twice is called twice per buffer; remove takes out one occurrence.
     */
    public final void addAudioLevelCallback(NanostreamAudioSource.AudioLevelCallback callback) {
        Logging.log(LogLevel.DEBUG, "AudioEncoder", "add AudioLevelCallback to List");

        try {
            levelCallbacks.add(callback);
        } catch (IllegalArgumentException e) {
            Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed to add AudioLevelCallback to List", e);
        }
    }

    public final void removeAudioLevelCallback(NanostreamAudioSource.AudioLevelCallback callback) {
        // remove returns false for a callback that was never added, and nothing is logged then.
        if (levelCallbacks.remove(callback)) {
            Logging.log(LogLevel.DEBUG, "AudioEncoder", "remove AudioLevelCallback from List");
        }
    }

    public final void addAudioBufferCallback(NanostreamAudioSource.AudioBufferCallback callback) {
        Logging.log(LogLevel.DEBUG, "AudioEncoder", "add AudioBufferCallback to List");

        try {
            bufferCallbacks.add(callback);
        } catch (IllegalArgumentException e) {
            Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed to add AudioBufferCallback to List", e);
        }
    }

    public final void removeAudioBufferCallback(NanostreamAudioSource.AudioBufferCallback callback) {
        if (bufferCallbacks.remove(callback)) {
            Logging.log(LogLevel.DEBUG, "AudioEncoder", "remove AudioBufferCallback from List");
        }
    }

    /**
     * channelCount reflects the mono downgrade only after configure has run; before initialize, a
     * requested count of 3 is still reported as 3.
     */
    public final NanostreamAudioSource.nanoAudioFormat getFormat() {
        return new NanostreamAudioSource.nanoAudioFormat(NanostreamAudioSource.AudioEncoding.ENCODING_PCM_16BIT, sampleRate, channelCount);
    }

    /**
     * InputWorker implements a runnable which will be pulling uncompressed raw data
     * from the Microphone and send it directly to the encoder's input buffers.
     */
    final class InputWorker implements Runnable {

        /**
         * Refers to the enclosing encoder; codec, inputBuffers, channelCount and the other fields
         * are read through it on the worker thread.
         */
        private AudioEncoder encoder;
        /**
         * Starts false; the loop runs while it is false, and requestStop sets it to true. It is
         * volatile so the write from the stopping thread is seen by the loop.
         */
        private volatile boolean running = false;

        private InputWorker() {
            this.encoder = AudioEncoder.this;
        }

        @Override
        public final void run() {
            // Before putting the worker to work make sure uncompressed data will be read by the
            // microphone.
            try {
                // A failure is only logged, and the loop below still runs.
                this.encoder.audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed to Start Recording", e);
            }

            while (running == false) {

                // Wait for an input buffer of the encoder.
                int inputBufferIndex = this.encoder.codec.dequeueInputBuffer(5000);
                // dequeueInputBuffer waits up to 5000 µs and returns -1 when no buffer became free
                // in that time.
                if (inputBufferIndex != -1) {
                    // fill available buffer
                    final ByteBuffer buffer = this.encoder.inputBuffers[inputBufferIndex];
                    // Cleared so the put below writes from position 0, matching the offset 0 given
                    // to queueInputBuffer.
                    buffer.clear();

                    /*
                     * Read channelCount x 2048 bytes of uncompressed 16-bit PCM data from the
                     * microphone. The length is given to avoid writing beyond the array.
                     */
                    final int frameCount = 2048;
                    final int bytesRead; // Bytes read into buffer by audioRecord
                    // A new array on each pass, since the buffer callbacks receive a wrapper
                    // around it and may keep it. Size example: stereo asks for 4096 bytes, which
                    // is 2048 16-bit samples or 1024 frames; mono asks for 2048 bytes, also 1024
                    // frames; either way that is about 23.2 ms at 44.1 kHz.
                    final byte[] input = new byte[this.encoder.channelCount * frameCount];
                    bytesRead = this.encoder.audioRecord.read(input, 0, this.encoder.channelCount * frameCount);

                    // Zero or a negative error code from read() means an empty input buffer is
                    // queued in this pass.
                    if (bytesRead > 0) {
                        // pass byte buffer into MediaCodecs input buffer

                        if (this.encoder.muted) {
                            // Zeroing happens before the copy into the codec, the level meter and
                            // the buffer callbacks, so all three see silence; the level then sits
                            // at the floor, about -90.3 dB.
                            java.util.Arrays.fill(input, (byte) 0);
                        }

                        buffer.put(input, 0, bytesRead);

                        // Timestamp relative to the start time of the stream.
                        long inputTimeMs = System.currentTimeMillis() - this.encoder.startTimeMs;

                        // inputTimeMs is taken after read returns, so it marks the end of the
                        // captured block. The first one after each start is kept for the
                        // OutputWorker's codec config buffer.
                        if (Long.MIN_VALUE == this.encoder.firstInputTimestamp) {
                            this.encoder.firstInputTimestamp = inputTimeMs;
                        }

                        // Level work is skipped entirely when no level callback is registered.
                        if (!(this.encoder.levelCallbacks.isEmpty())) {
                            double rms = 0.0;
                            double p = 0.0;

                            // compute the sum of the squared values of all 16-bit samples
                            for (int i = 0; i + 1 < bytesRead; i += 2) {
                                // Samples are little-endian: the low byte is masked to 0..255 and
                                // the high byte keeps its sign. Example: bytes 0x00, 0x80 give
                                // 0x8000, which is read as -32768.
                                p = (double) (short) ((input[i] & 0xff) | (input[i + 1] << 8));
                                rms += (p * p);
                            }

                            // Integer division drops a trailing odd byte, and max(1, ...) keeps
                            // the divisor non-zero when only one byte was read. A full-scale
                            // square wave gives 32767, which scales to 1.0 and 0 dB; half scale
                            // gives about -6 dB.
                            rms = Math.sqrt(rms / Math.max(1, bytesRead / 2)); // rms -> root mean square
                            rms = rms / 32767; // scale value with regards to 16bit

                            // The floor keeps log10 finite for silent input: 1/32767 yields about
                            // -90.3 dB instead of negative infinity.
                            if (rms < 3.051850947599719e-05) {
                                rms = 3.051850947599719e-05; // noise level, 1 / 32767
                            }

                            final double peakDB = 20.0 * Math.log10(rms); // [dB] = 20 * log10 (rms)

                            for (NanostreamAudioSource.AudioLevelCallback callback : this.encoder.levelCallbacks) {
                                callback.onAudioLevel(peakDB);
                            }
                        }

                        // Each callback gets its own wrapper over the same array, with position 0
                        // and limit bytesRead, plus the stream-relative time in ms; callbacks run
                        // on the input thread, so a slow one delays the next read.
                        for (NanostreamAudioSource.AudioBufferCallback callback : this.encoder.bufferCallbacks) {
                            callback.onAudioBuffer(ByteBuffer.wrap(input, 0, bytesRead), bytesRead, inputTimeMs);
                        }

                        // The ms timestamp is converted here to the microseconds MediaCodec
                        // expects.
                        this.encoder.codec.queueInputBuffer(
                                inputBufferIndex,
                                0, // offset
                                bytesRead, // length
                                inputTimeMs * 1000, // timestampUs
                                0); // Set to BUFFER_FLAG_END_OF_STREAM for the last input buffer

                    } else {
                        Logging.log(LogLevel.DEBUG, "AudioEncoder", "No Input Data available. Failed with error code :" + bytesRead);
                        // Queuing the slot even when it is empty hands it back to the codec
                        // instead of leaving it held by this worker.
                        this.encoder.codec.queueInputBuffer(inputBufferIndex, 0, 0,
                                (System.currentTimeMillis() - this.encoder.startTimeMs) * 1000, 0);
                    }
                } else {
                    Logging.log(LogLevel.DEBUG, "AudioEncoder", "No Input Buffer available. Try Again");
                }
            }

            try {
                // Runs once the loop exits, so recording ends before stop goes on to release the
                // recorder.
                this.encoder.audioRecord.stop();
            } catch (IllegalStateException e) {
                Logging.log(LogLevel.ERROR, "AudioEncoder", "Failed to Stop Encoder", e);
            }
        }

        public final void requestStop() {
            this.running = true;
        }
    }

    /**
     * OutputWorker pulls encoded audio from the encoder and passes it to the RTMP stream.
     */
    final class OutputWorker implements Runnable {

        private AudioEncoder encoder;
        /**
         * Same convention as the InputWorker flag: the loop runs while it is false.
         */
        private volatile boolean running = false;

        private OutputWorker() {
            this.encoder = AudioEncoder.this;
        }

        @Override
        public final void run() {

            while (!running) {
                /*
                 * Start fetching already encoded buffers.
                 */
                final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // A fresh BufferInfo on each pass; on success the codec fills size, flags and
                // presentationTimeUs.
                bufferInfo.presentationTimeUs = 0;

                // Waits up to 5000 µs; negative results are status codes, and non-negative ones
                // index outputBuffers.
                final int outputBufferIndex = this.encoder.codec.dequeueOutputBuffer(bufferInfo, 5000);

                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Refreshed here so that later indices point into the current array.
                    this.encoder.outputBuffers = this.encoder.codec.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Logging.log(LogLevel.INFO, "AudioEncoder", "Format changed for any reason.");
                } else if (outputBufferIndex < 0) {
                    Logging.log(LogLevel.INFO, "AudioEncoder", "Unexpected value for output buffer index.");
                } else {
                    // Write to available buffer
                    final ByteBuffer outputBuffer = this.encoder.outputBuffers[outputBufferIndex];

                    // put data from buffer into frameData byte array
                    final byte[] frameData = new byte[bufferInfo.size];
                    // Copies bufferInfo.size bytes from the buffer's current position.
                    outputBuffer.get(frameData);

                    /*
                     * The codec config buffer gets the first input timestamp.
                     */
                    long outputTimeMs = bufferInfo.presentationTimeUs / 1000;

                    // Example: if the first input was stamped 120 ms, the config buffer's own time
                    // is ignored and it is sent with 120; before any input it goes out with 0. A
                    // config buffer never sets firstOutputTimestamp, so the first media frame
                    // does.
                    boolean codecConfig = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0);

                    if (codecConfig && (Long.MIN_VALUE == this.encoder.firstOutputTimestamp)) {
                        if (Long.MIN_VALUE != this.encoder.firstInputTimestamp) {
                            outputTimeMs = this.encoder.firstInputTimestamp;
                        } else {
                            outputTimeMs = 0;
                        }
                    } else if (Long.MIN_VALUE == this.encoder.firstOutputTimestamp) {
                        this.encoder.firstOutputTimestamp = outputTimeMs;
                    }

                    // Sends the frame with its ms timestamp; isSendRtmp() and isBackupMp4() are
                    // read for each frame and passed as 1 or 0.
                    this.encoder.rtmpStream.PutAudio(frameData,
                            frameData.length,
                            outputTimeMs,
                            this.encoder.rtmpStream.isSendRtmp() ? 1 : 0,
                            this.encoder.rtmpStream.isBackupMp4() ? 1 : 0);

                    // Now clear the buffer
                    outputBuffer.clear();

                    // and pass it back to the encoder
                    this.encoder.codec.releaseOutputBuffer(outputBufferIndex, false);
                }
            }
        }

        public final void requestStop() {
            this.running = true;
        }
    }
}
