/*
 * Plays a stream read from an RTMPSource by decoding video onto a Surface and audio into an
 * AudioOutput with MediaCodec. Public calls on the player change a shared PlayerState and drive
 * one PlayerThread. That thread opens the source, configures the decoders, and then loops reading
 * packets. It rebases their timestamps, can drop unreferenced H.264 P frames, and queues the
 * packets into the decoders. A VideoRenderThread and an AudioRenderThread drain decoder output and
 * hold each buffer until the wall-clock time since a buffering deadline reaches its presentation
 * time. Pause, resume and seek raise a flushing flag that halts reading, then flush the decoders
 * and reset the render threads' clocks.
 */
package net.lanvarel.nanoStream.streamer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import net.dortavo.rtmp.jni.MediaData;
import net.dortavo.rtmp.jni.RTMPSource;

/**
 * The state field is written by the caller's thread, the PlayerThread and both render threads
 * without a lock. Only the three surface callbacks are serialized, by surfaceLock.
 */
public class NanostreamPlayerImpl extends NanostreamPlayer {
    private NanostreamPlayer.PlayerEventListener playerEventListener;
    private Object context;
    private PlayerState state;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int audioVolume;
    private long duration;
    /**
     * Tracks whether the next pause() call pauses or resumes, so pause() works as a toggle.
     */
    private Boolean paused;
    /**
     * Set by PlayerThread.seek and cleared by a render thread once it releases the first frame
     * after the seek. While it is true, the end result 207 from the source is not treated as
     * playback completion.
     */
    private Boolean seeking;

    private PlayerSettings settings;

    private Surface surface;
    /**
     * Guards surface and the hand-off of a new surface to the running PlayerThread, so the three
     * surface callbacks cannot interleave.
     */
    private ReentrantLock surfaceLock;
    private PlayerThread playerThread;
    /**
     * While true, the first packet of each track is stamped zero and its DTS is recorded. After
     * the first read pass that delivers a packet it turns false, and timestampOffset is subtracted
     * from every later packet. start() and setSettings() set it back to true.
     */
    private Boolean needsTimestampSync;
    private long timestampOffset;
    /**
     * Long.MAX_VALUE means no packet has been seen on this track yet, so Math.min in the read loop
     * picks the other track's value.
     */
    private long firstVideoTimestamp;
    private long firstAudioTimestamp;

    /**
     * The state starts as IDLE, so start() throws until setSettings() moves the player to
     * INITIALIZED.
     */
    public NanostreamPlayerImpl()
    {
        videoFormat = null;
        audioFormat = null;
        paused = false;
        seeking = false;
        state = PlayerState.IDLE;
        settings = new PlayerSettings();
        surface = null;
        playerThread = null;
        setPlayerEventListener(null);
        setContext(null);
        setAudioVolume(80);
        duration = 0;
        surfaceLock = new ReentrantLock();
        needsTimestampSync = true;
        timestampOffset = 0;
        firstVideoTimestamp = Long.MAX_VALUE;
        firstAudioTimestamp = Long.MAX_VALUE;
    }

    @Override
    public PlayerSettings getSettings()
    {
        // Hands out a copy, so the caller's edits never reach the settings object that a running
        // PlayerThread holds by reference.
        return new PlayerSettings(settings);
    }

    @Override
    public void setSettings(PlayerSettings settings)
    {
        // Copies the values into the existing settings object, which a running PlayerThread
        // shares, and moves the state out of IDLE so that start() is accepted.
        state = PlayerState.INITIALIZED;
        duration = 0;
        paused = false;
        seeking = false;
        videoFormat = null;
        audioFormat = null;
        needsTimestampSync = true;
        timestampOffset = 0;
        this.settings.copy(settings);
    }

    @Override
    public void setPlayerEventListener(PlayerEventListener listener)
    {
        playerEventListener = listener;
    }

    @Override
    public Object getContext()
    {
        return context;
    }

    @Override
    public void setContext(Object context)
    {
        this.context = context;
    }

    @Override
    public PlayerState getState()
    {
        return state;
    }

    @Override
    public int getAudioVolume()
    {
        return audioVolume;
    }

    @Override
    public void setAudioVolume(int audioVolume)
    {
        this.audioVolume = audioVolume;
    }

    /**
     * Does nothing, and canPrepare() and canPrepareAsync() report false; start() opens the source
     * itself on the PlayerThread.
     */
    @Override
    public void prepare()
    {
    }

    @Override
    public void prepareAsync()
    {
    }

    @Override
    public void start() throws IllegalStateException
    {
        // Only IDLE is refused. STOPPED, PLAYBACKCOMPLETED and every other state let start() begin
        // a new session, with a surface that may still be null.
        if (state.equals(PlayerState.IDLE)) {
            throw new IllegalStateException("No surface available!");
        }
        paused = false;
        // Resets the timestamp rebasing so the first packets of the new session are stamped zero
        // again.
        needsTimestampSync = true;
        timestampOffset = 0;
        firstVideoTimestamp = Long.MAX_VALUE;
        firstAudioTimestamp = Long.MAX_VALUE;

        // Silently stops and joins a previous thread that is still running before a new one is
        // built, so no stop events reach the listener during a restart.
        stop(true);
        playerThread = new PlayerThread(surface, settings);

        if (playerThread != null && !playerThread.isAlive()) {
            playerThread.start();
            // The state stays BUFFERING until a render thread releases its first output buffer and
            // switches it to STARTED.
            state = PlayerState.BUFFERING;
            dispatchEvent(0, 4);
        }
    }

    @Override
    public void stop()
    {
        stop(false);
    }

    /**
     * requestStop() only sets flags. join() then blocks the caller until run() has left its loop
     * and released the render threads, decoders, audio output and, outside endless mode, the
     * source. silent suppresses both events. If the join is interrupted, playerThread stays set
     * but the state still becomes STOPPED.
     */
    public void stop(boolean silent)
    {
        if (playerThread != null) {
            // Nothing happens while the state is already STOPPING, or STOPPED with the thread
            // already ended, even if a thread object is still set.
            if (!getState().equals(PlayerState.STOPPING) && (!getState().equals(PlayerState.STOPPED) || playerThread.isAlive())) {
                state = PlayerState.STOPPING;
                if (!silent) {
                    dispatchEvent(0, 11);
                }

                // Also clears endlessMode, so run()'s do-while ends after this pass instead of
                // reconnecting.
                playerThread.requestStop();

                try {
                    playerThread.join();
                    playerThread = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                state = PlayerState.STOPPED;
                if (!silent) {
                    dispatchEvent(0, 1);
                }
            }
        }
        else {
            // With no thread there is nothing to join, so the state simply becomes STOPPED.
            state = PlayerState.STOPPED;
        }
    }

    @Override
    public void close()
    {
        // Returns to IDLE after a silent stop, so setSettings() is needed before start() is
        // accepted again.
        stop(true);
        state = PlayerState.IDLE;
    }

    @Override
    public void release()
    {
        // After release, settings is null; getFrameDroppingMode() handles that case by reporting
        // DROP_NO_FRAMES.
        close();
        settings = null;
        playerEventListener = null;
        playerThread = null;
        state = PlayerState.IDLE;
    }

    @Override
    public boolean canPause()
    {
        return true;
    }

    @Override
    public boolean canSeekBackward()
    {
        // Reflects the source's CanSeek() result, taken once the tracks are configured; until then
        // the thread reports false.
        return playerThread != null ? playerThread.isSeekable() : false;
    }

    @Override
    public boolean canSeekForward()
    {
        return playerThread != null ? playerThread.isSeekable() : false;
    }

    @Override
    public int getAudioSessionId()
    {
        return 0;
    }

    @Override
    public int getBufferPercentage()
    {
        return 0;
    }

    @Override
    public int getCurrentPosition()
    {
        // The position comes from the presentation time of the last output buffer a render thread
        // dequeued, in milliseconds.
        return playerThread != null ? playerThread.getPosition() : 0;
    }

    @Override
    public int getDuration()
    {
        // duration is filled from rtmpSource.GetDuration() once a track is configured and is
        // narrowed to int here.
        return (int) duration;
    }

    @Override
    public boolean isPlaying()
    {
        // True for as long as the PlayerThread is alive, which includes paused, buffering and
        // seeking.
        return (playerThread != null && playerThread.isAlive());
    }

    @Override
    public void pause()
    {
        // Toggles between pausing and resuming when the source allows pausing. Otherwise pause
        // ends playback with stop events, and with no thread it only marks the player STOPPED.
        if (playerThread != null) {
            if (playerThread.isPausable()) {
                if (!paused) {
                    playerThread.pause();
                    paused = true;
                } else {
                    playerThread.resumePlayback();
                    paused = false;
                }
            }
            else {
                stop(false);
            }
        }
        else {
            stop(true);
        }
    }

    @Override
    public void seekTo(int msec)
    {
        // Ignored without a thread. PlayerThread.seek also declines when the source is not
        // seekable, a seek is running, or a flush is in progress.
        if (playerThread != null) {
            playerThread.seek(msec);
        }
    }

    @Override
    public void surfaceCreated(Surface surface)
    {
        // Only stores the surface; a running thread is not told, and the stored value is used when
        // the next PlayerThread is built.
        surfaceLock.lock();
        try {
            Log.i("NanostreamPlayer", "surfaceCreated");
            this.surface = surface;
        } finally {
            surfaceLock.unlock();
        }
    }

    @Override
    public void surfaceChanged(Surface surface, int width, int height)
    {
        surfaceLock.lock();
        try {
            Log.i("NanostreamPlayer", "surfaceChanged: " + width + "x" + height);
            // The thread ignores a surface with the same reference, which is treated as a resize;
            // a different surface makes it rebuild the video decoder.
            this.surface = surface;
            if (playerThread != null) {
                playerThread.setSurface(this.surface);
            }
        } finally {
            surfaceLock.unlock();
        }
    }

    @Override
    public void surfaceDestroyed(Surface surface)
    {
        surfaceLock.lock();
        try {
            Log.i("NanostreamPlayer", "surfaceDestroyed");
            // Handing null to the thread turns off rendering and rebuilds the video decoder
            // without a surface, so the read loop can keep feeding it.
            this.surface = null;
            if (playerThread != null) {
                playerThread.setSurface(null);
            }
        } finally {
            surfaceLock.unlock();
        }
    }

    /**
     * The PlayerThread reads this for each video packet, so a mode copied in by setSettings()
     * takes effect on the running stream.
     */
    public FrameDroppingMode getFrameDroppingMode()
    {
        FrameDroppingMode frameDroppingMode = FrameDroppingMode.DROP_NO_FRAMES;

        if (settings != null) {
            frameDroppingMode = settings.getFrameDroppingMode();
        }

        return frameDroppingMode;
    }

    /**
     * Runs the listener on whichever thread calls it: the caller, the PlayerThread or a render
     * thread. Type 3 carries a source result code as the id; type 0 is used for state changes.
     */
    private void dispatchEvent(int type, int id)
    {
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(new NanostreamEvent(type, id), this);
        }
    }

    @Override
    public Boolean canPrepare()
    {
        return false;
    }

    @Override
    public Boolean canPrepareAsync()
    {
        return false;
    }

    @Override
    public MediaFormat getVideoFormat()
    {
        return videoFormat;
    }

    @Override
    public MediaFormat getAudioFormat()
    {
        return audioFormat;
    }

    /**
     * Owns one playback session: it connects the source, configures and starts the decoders, runs
     * the read loop, and tears everything down. In endless mode it repeats this while keeping the
     * source open. Public methods are called from other threads and talk to the loop through plain
     * flags and the two track locks.
     */
    final class PlayerThread extends  Thread {
        private MediaCodec videoDecoder = null;
        private MediaCodec audioDecoder = null;
        private AudioOutput audioOutput;
        private VideoRenderThread videoRenderThread = null;
        private AudioRenderThread audioRenderThread = null;
        private boolean videoPlayback = true;
        private boolean audioPlayback = true;
        private boolean stopRequested = false;
        /**
         * Filled by GetTrackFormat and later copied into the outer player's field once the track
         * is ready, so getVideoFormat() then returns this object.
         */
        private MediaFormat videoFormat = new MediaFormat();
        private MediaFormat audioFormat = new MediaFormat();
        private boolean videoReady = false;
        private boolean audioReady = false;
        /**
         * Taken from getInputBuffers() after start() and indexed by the value that
         * dequeueInputBuffer returns.
         */
        private ByteBuffer[] videoInputBuffers = null;
        private ByteBuffer[] audioInputBuffers = null;
        /**
         * Each MediaData holds at most one pending packet. A datasize above zero means the packet
         * is still waiting for a decoder input buffer and is retried on the next pass before
         * anything new is read.
         */
        private MediaData videoData = null;
        private MediaData audioData = null;
        /**
         * Guard videoData/audioData and the decoders against the read loop, setSurface,
         * resumePlayback and the Seek task running at the same time.
         */
        private ReentrantLock videoLock = null;
        private ReentrantLock audioLock  = null;
        private RTMPSource rtmpSource = null;
        private Surface surface;
        private Boolean pausable = false;
        private Boolean seekable = false;
        /**
         * While true, the read loop discards pending packets and reads nothing. beginFlush and
         * endFlush bracket pause, resume and seek.
         */
        private Boolean flushing = false;
        private int lastPosition = 0;
        /**
         * Wall-clock time in milliseconds at which audio starts presenting. Video uses this value
         * plus 150 ms.
         */
        private long bufferUntilMs = 0;
        /**
         * Stream position in milliseconds saved at pause or seek. It becomes the render threads'
         * offset on resume and when setSurface builds a new video render thread.
         */
        private long pausePositionMs = 0;
        private long videoFramesSinceReset;
        private PlayerSettings settings;
        private int sampleRate = 44100;
        private int channelCount = 2;
        /**
         * Makes run() repeat its connect-and-play pass instead of returning. requestStop() clears
         * it.
         */
        private boolean endlessMode = false;
        /**
         * When the configured track timeout is zero or negative, the track wait loop never
         * advances its counter and waits until the tracks are ready or a stop is requested.
         */
        private boolean noTrackTimeout = false;
        /**
         * Set when the source reports result 10, so the source is closed and released even in
         * endless mode.
         */
        private boolean sourceClosed = false;

        /**
         * Each MediaData is initialized with 1024 * 1024 = 1,048,576 bytes, and every packet from
         * the source lands in that buffer.
         */
        public PlayerThread(Surface surface, PlayerSettings settings)
        {
            if (surface != null) {
                this.surface = surface;
            }
            else {
                this.surface = null;
            }
            this.settings = settings;
            videoLock = new ReentrantLock();
            audioLock = new ReentrantLock();
            videoFramesSinceReset = 0;

            videoData = new MediaData();
            videoData.init(1024 * 1024);
            audioData = new MediaData();
            audioData.init(1024 * 1024);
        }

        public void setSurface(Surface surface)
        {
            // The same non-null reference is skipped, since only the size changed. Any other
            // value, including null, rebuilds the video decoder.
            if (this.surface != null && surface != null && this.surface == surface) {
                Log.i("PlayerThread", "setSurface: Ignored due to same reference - Resize assumed");
            }
            else {
                this.surface = surface;

                // The render thread is stopped and joined before its decoder is released, so
                // nothing dequeues from a released codec. With no surface, rendering is turned off
                // first so remaining output is released without drawing.
                if (videoRenderThread != null) {
                    if (this.surface == null) {
                        videoRenderThread.setRenderToSurface(false);
                    }
                    videoRenderThread.requestStop();

                    try {
                        videoRenderThread.join();
                    } catch (InterruptedException e) {
                        Log.w(getClass().getCanonicalName(), "Wasn't able to join video render thread", e);
                    }
                    videoRenderThread = null;
                }
                videoReady = false;
                // Under videoLock the read loop cannot queue into the decoder while it is torn
                // down. Dropping the pending packet and zeroing the frame counter makes feeding
                // wait for the next keyframe or config packet.
                videoLock.lock();
                try {
                    videoFramesSinceReset = 0;

                    if (videoData != null) {
                        videoData.datasize = 0;
                        if (videoData.buffer != null)
                        {
                            ((Buffer) videoData.buffer).clear();
                        }
                    }

                    if (videoDecoder != null) {
                        try {
                            videoDecoder.stop();
                        } catch (IllegalStateException e) {
                            Log.w(getClass().getCanonicalName(), "Wasn't able to stop video decoder", e);
                        }
                        videoDecoder.release();
                        videoDecoder = null;
                    }
                } finally {
                    videoLock.unlock();
                }

                // Rebuilds the decoder from the stored videoFormat with the same settings as
                // configureVideoDecoder, but starts it right away because the read loop is already
                // running.
                String mime = videoFormat.getString(MediaFormat.KEY_MIME);
                try {
                    videoDecoder = MediaCodec.createDecoderByType(mime);
                    videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                    videoDecoder.configure(videoFormat, this.surface, null, 0);
                    videoDecoder.start();
                    videoInputBuffers = videoDecoder.getInputBuffers();
                    // The new render thread stays paused if a flush is in progress, continues from
                    // pausePositionMs, and starts presenting at the current buffer deadline plus
                    // 150 ms.
                    videoRenderThread = new VideoRenderThread(videoDecoder);

                    if (videoRenderThread != null) {
                        if (flushing) {
                            videoRenderThread.pause();
                        }
                        videoRenderThread.setOffsetMs(pausePositionMs);
                        videoRenderThread.setRenderToSurface(this.surface != null);
                        videoRenderThread.startAt(bufferUntilMs + 150);
                    }

                    // Reached only when every step succeeded. After an exception videoReady stays
                    // false and the read loop stops feeding video.
                    videoReady = true;
                } catch (Throwable x) {
                    x.printStackTrace();
                }
            }
        }

        public void requestStop()
        {
            stopRequested = true;
            endlessMode = false;
            noTrackTimeout = false;
        }

        private void beginFlush()
        {
            flushing = true;
        }

        public void endFlush()
        {
            flushing = false;
        }

        public void setPositionMs(long positionMs) {
            pausePositionMs = positionMs;
        }

        public void setBufferUntilMs(long bufferUntilMs) {
            this.bufferUntilMs = bufferUntilMs;
        }

        /**
         * Returns the source's result code, which is 0 when the track format is available; a
         * decoder that fails to create or configure maps to 8. The decoder is configured but not
         * started, because run() starts it once the state events are sent.
         */
        private int configureVideoDecoder()
        {
            int nRet = rtmpSource.GetTrackFormat(TrackType.TRACK_VIDEO.value(), videoFormat, videoData);

            if (nRet == 0) {
                String mime = videoFormat.getString(MediaFormat.KEY_MIME);
                try {
                    videoDecoder = MediaCodec.createDecoderByType(mime);
                    videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                    videoDecoder.configure(videoFormat, surface, null, 0);

                    videoReady = true;
                } catch (Throwable x) {
                    x.printStackTrace();
                    if (videoDecoder != null) {
                        videoDecoder.release();
                        videoDecoder = null;
                    }
                    nRet = 8;
                }
            }

            return nRet;
        }

        private int configureAudioDecoder()
        {
            // Besides the format, the sample rate and channel count are kept for building the
            // AudioOutput. Bytes that GetTrackFormat leaves in audioData are passed to the decoder
            // as csd-0 codec config.
            int nRet = rtmpSource.GetTrackFormat(TrackType.TRACK_AUDIO.value(), audioFormat, audioData);

            if (nRet == 0) {
                String mime = audioFormat.getString(MediaFormat.KEY_MIME);
                sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                if (audioData.datasize > 0) {
                    // Copies exactly datasize bytes from the backing array starting at its offset,
                    // then rewinds so the codec reads the config from position 0. For example, 2
                    // config bytes give a 2-byte csd-0 buffer.
                    ByteBuffer csd = ByteBuffer.allocate(audioData.datasize);
                    ((Buffer) csd).clear();
                    int offset = audioData.buffer.arrayOffset();
                    csd.put(audioData.buffer.array(), offset, audioData.datasize);
                    ((Buffer) csd).rewind();
                    audioFormat.setByteBuffer("csd-0", csd);
                }
                try {
                    audioDecoder = MediaCodec.createDecoderByType(mime);
                    audioDecoder.configure(audioFormat, null, null, 0);

                    audioReady = true;
                } catch (Throwable x) {
                    x.printStackTrace();
                    if (audioDecoder != null) {
                        audioDecoder.release();
                        audioDecoder = null;
                    }
                    nRet = 8;
                }
            }

            return nRet;
        }

        /**
         * One pass connects and configures the tracks, starts the decoders and render threads, and
         * then feeds packets until a stop request or an end result. After that it drains or stops
         * the render threads and releases the decoders and the audio output. The pass repeats
         * while endlessMode holds.
         */
        @Override
        public void run()
        {
            MediaCodec.BufferInfo videoBufferInfo;

            stopRequested = false;
            flushing = false;
            videoFramesSinceReset = 0;
            videoReady = false;
            audioReady = false;

            sampleRate = 44100;
            channelCount = 2;

            // Read once per run, so later changes to these settings take effect only on the next
            // start().
            endlessMode = settings.getEndlessMode();
            noTrackTimeout = (settings.getTrackTimeout() <= 0);
            // round the track timeout up to a multiple of 500 ms
            if ((settings.getTrackTimeout() % 500) > 0) {
                settings.setTrackTimeout(settings.getTrackTimeout() + (500 - (settings.getTrackTimeout() % 500)));
            }
            // Worked example: a timeout of 1200 ms becomes 1500 ms and gives 3 attempts spaced 500
            // ms apart. A timeout of 0 or a negative one ends up as 1, but noTrackTimeout then
            // keeps the counter from advancing.
            int trackTimeout = (int)(settings.getTrackTimeout() / 500);
            if (trackTimeout <= 0) {
                trackTimeout = 1;
            }

            // In endless mode the source object survives between passes unless the source reported
            // that it closed.
            do {
                // Created only while null. On failure an event of type 3 carries the result code
                // and a stop is requested.
                if (rtmpSource == null) {
                    rtmpSource = new RTMPSource();
                    int nRet = rtmpSource.Create(settings.getLicense(),
                            Environment.getExternalStorageDirectory() + "/rtmp.log.txt", 9, 1);
                    if (nRet != 0) {
                        dispatchEvent(3, nRet);
                        Log.e("PlayerThread", "RTMPSource Init failed with code: " + nRet + " - " + nanoResults.GetDescription(nRet));
                        requestStop();
                    }
                }
                // Init runs on every pass, including each reconnect in endless mode; on failure it
                // sends the same error event and stop request as Create.
                int nRet = rtmpSource.Init(settings.getUrl(), settings.getStreamname(), true, true,
                        settings.getAuthUsername(), settings.getAuthPassword());
                if (nRet != 0) {
                    dispatchEvent(3, nRet);
                    Log.e("PlayerThread", "RTMPSource Init failed with code: " + nRet + " - " + nanoResults.GetDescription(nRet));
                    requestStop();
                }

                videoPlayback = settings.getVideoPlayback();
                audioPlayback = settings.getAudioPlayback();
                // Only enabled tracks start as inactive, so a disabled track never keeps the wait
                // loop running.
                boolean videoInactive = videoPlayback;
                boolean audioInactive = audioPlayback;
                // 8 marks a track that is not configured yet; it is also the code configure*
                // returns when decoder setup fails.
                int videoStatus = 8;
                int audioStatus = 8;

                videoReady = false;
                audioReady = false;

                // Retries the unconfigured enabled tracks every 500 ms until both are configured,
                // the attempts run out, or a stop is requested. Example: 3 attempts wait about 1.5
                // s.
                for (int i = 0; i < trackTimeout && (videoInactive || audioInactive) && !stopRequested; i += noTrackTimeout ? 0 : 1) {
                    if (videoPlayback && videoStatus != 0) {
                        videoStatus = configureVideoDecoder();
                        if (videoStatus == 0) {
                            videoInactive = false;
                        }
                    }
                    if (audioPlayback && audioStatus != 0) {
                        audioStatus = configureAudioDecoder();
                        if (audioStatus == 0) {
                            audioInactive = false;
                        }
                    }
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A stop during the wait keeps the decoders from starting; configured ones are
                // still released at the end of the pass.
                if (stopRequested) {
                    audioReady = false;
                    videoReady = false;
                }

                // Neither track configured, which is also the case when both tracks are disabled.
                // In endless mode continue goes straight to the while (endlessMode) test and tries
                // again without the teardown steps; otherwise the player stops.
                if (videoStatus == 8 && audioStatus == 8) {
                    if (endlessMode) {
                        continue;
                    }
                    state = PlayerState.STOPPED;
                    dispatchEvent(0, 6);
                    stopRequested = true;
                }
                else {
                    // A return value of 0 from CanSeek and CanPause means the capability is
                    // present.
                    duration = rtmpSource.GetDuration();
                    seekable = (rtmpSource.CanSeek() == 0);
                    pausable = (rtmpSource.CanPause() == 0);

                    if (videoReady) {
                        // Publishes the thread's format objects to the outer player before the
                        // event, so a listener can read them with getVideoFormat or
                        // getAudioFormat.
                        NanostreamPlayerImpl.this.videoFormat = videoFormat;
                        Log.i("PlayerThread", "Video Format : " + NanostreamPlayerImpl.this.videoFormat);
                        dispatchEvent(0, 7);
                    }

                    if (audioReady) {
                        NanostreamPlayerImpl.this.audioFormat = audioFormat;
                        Log.i("PlayerThread", "Audio Format : " + NanostreamPlayerImpl.this.audioFormat);
                        dispatchEvent(0, 8);
                    }
                }

                if (videoReady) {
                    // Decoders are started only here, after configure and after the format events.
                    videoDecoder.start();
                    try {
                        videoInputBuffers = videoDecoder.getInputBuffers();
                    } catch (IllegalStateException e) {
                        Log.w(getClass().getCanonicalName(), "Wasn't able to get input buffer", e);
                    }
                    videoRenderThread = new VideoRenderThread(videoDecoder);
                }
                if (audioReady) {
                    int channelConfig;
                    // Mono and stereo map directly; any other channel count is played as stereo.
                    switch (channelCount) {
                        case 1:
                            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                            break;
                        case 2:
                            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                            break;
                        default:
                            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                    }
                    // The AudioTrack buffer size is the platform minimum for this rate, channel
                    // layout and 16-bit PCM.
                    audioOutput = new AudioOutput(NanostreamPlayerImpl.this,
                                                AudioManager.STREAM_MUSIC,
                                                sampleRate,
                                                channelConfig,
                                                AudioFormat.ENCODING_PCM_16BIT,
                                                AudioTrack.getMinBufferSize(sampleRate,
                                                    channelConfig,
                                                    AudioFormat.ENCODING_PCM_16BIT),
                                                AudioTrack.MODE_STREAM);
                    // The output is playing before the decoder starts, so decoded PCM can be
                    // written as soon as it arrives.
                    audioOutput.play();
                    audioDecoder.start();
                    try {
                        audioInputBuffers = audioDecoder.getInputBuffers();
                    } catch (IllegalStateException e) {
                        Log.w(getClass().getCanonicalName(), "Wasn't able to get intput buffer", e);
                    }
                    audioRenderThread = new AudioRenderThread(audioDecoder, audioOutput);
                }

                videoBufferInfo = new MediaCodec.BufferInfo();
                boolean stop = false;
                // Sets the buffering deadline. For example, with 2000 ms of buffer time, audio at
                // pts 0 plays at now + 2000 ms and video at now + 2150 ms.
                long bufferUntilMs = System.currentTimeMillis() + settings.getBufferTimeMs();
                this.bufferUntilMs = bufferUntilMs;

                if (videoReady && videoRenderThread != null) {
                    // The render thread was created on this pass and is not alive yet, so startAt
                    // sets its clock base and then starts it.
                    if (!videoRenderThread.isAlive()) {
                        videoRenderThread.startAt(bufferUntilMs + 150);
                    }
                    else {
                        videoRenderThread.resume(bufferUntilMs + 150, 0);
                    }
                }
                if (audioReady && audioRenderThread != null) {
                    audioRenderThread.startAt(bufferUntilMs);
                }

                ((Buffer) videoData.buffer).clear();
                // Clears the packet buffers so nothing left from a previous pass is fed to the new
                // decoders.
                videoData.datasize = 0;
                ((Buffer) audioData.buffer).clear();
                audioData.datasize = 0;

                // Holds the byte after the SPS header from the last SPS seen; it decides whether
                // the baseline-only dropping mode applies.
                byte currentProfile = 0; // baseline, main, high profile
                while (!stopRequested && !Thread.interrupted()) {
                    // Reads the flag once per pass so both tracks act on the same value even if
                    // pause or seek changes it meanwhile.
                    boolean flushing = this.flushing;

                    // Sleeps 1 ms while flushing so the loop does not spin, since nothing is read.
                    if (flushing) {
                        try {
                            sleep(1);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Once an end result sets stop, no more packets are read and the loop breaks
                    // at the bottom of this pass.
                    if (!stop) {
                        int result;

                        videoLock.lock();
                        try {
                            if (videoReady) {
                                // A packet read before the flush belongs to the old position, so
                                // it is discarded rather than queued.
                                if (flushing) {
                                    videoData.datasize = 0;
                                }

                                boolean isData = videoData.datasize > 0;

                                // A new packet is read only when none is pending; a packet left by
                                // a failed dequeue is retried first.
                                if (!isData && !flushing) {
                                    result = rtmpSource.GetData(TrackType.TRACK_VIDEO.value(), videoData);

                                    if (result == 0) {
                                        isData = videoData.datasize > 0;
                                        // The first packet after a reset is stamped zero and only
                                        // its DTS is kept; the offset is computed after this pass,
                                        // once both tracks have had a chance to report.
                                        if (needsTimestampSync) {
                                            firstVideoTimestamp = videoData.dts;
                                            videoData.pts = 0;
                                            videoData.dts = 0;
                                        } else {
                                            // shift timestamps by the common start offset
                                            videoData.pts -= timestampOffset;
                                            videoData.dts -= timestampOffset;
                                        }
                                    } else if (206 == result) {
                                        state = PlayerState.STOPPED;
                                        dispatchEvent(0, 6);
                                        Log.e("PlayerThread", "RTMPSource GetData failed with code: " + result + " - " + nanoResults.GetDescription(result));
                                        stop = true;
                                    } else if (207 == result && !seeking) {
                                        rtmpSource.ClearAVConfig();

                                        if (!state.equals(PlayerState.PLAYBACKCOMPLETED)) {
                                            dispatchEvent(0, 5);
                                        }
                                        state = PlayerState.PLAYBACKCOMPLETED;

                                        Log.e("PlayerThread", "RTMPSource GetData failed with code: " + result + " - " + nanoResults.GetDescription(result));
                                        stop = true;
                                    } else if (10 == result) {
                                        state = PlayerState.STOPPED;
                                        dispatchEvent(0, 2);
                                        Log.e("PlayerThread", "RTMPSource GetData failed with code: " + result + " - " + nanoResults.GetDescription(result));
                                        stop = true;
                                        sourceClosed = true;
                                    }
                                }

                                try {
                                    // drop non-reference P frames depending on the frame dropping mode
                                    if ((getFrameDroppingMode() != FrameDroppingMode.DROP_NO_FRAMES) && isData && (4 < videoData.datasize)) {
                                        byte nalRefIdc, nalUnitType; // nal_ref_idc, nal_unit_type

                                        int offset = videoData.buffer.arrayOffset();

                                        byte[] videoDataBuffer = videoData.buffer.array();

                                        // Looks for a 00 00 01 start code and stops 5 bytes before
                                        // the end, so reading i + 4 stays inside the packet.
                                        // Example: datasize 10 at offset 0 scans i = 0 to 4, and
                                        // the highest index read is 8.
                                        for (int i = offset; i < videoData.datasize + offset - 5; i++) {
                                            if ((videoDataBuffer[i] == 0) && (videoDataBuffer[i + 1] == 0) && ((1) == videoDataBuffer[i + 2]))
                                            {
                                                // nalRefIdc is nal_ref_idc and nalUnitType is nal_unit_type from the
                                                // NAL header byte after the start code. A NAL with
                                                // nalRefIdc == 0 is not used as a reference by later
                                                // frames, so it can be dropped without breaking
                                                // decoding.
                                                nalRefIdc = (byte) ((videoDataBuffer[i + 3] & ~0x1f) >> 5);
                                                // Worked example: header byte 0x41 gives nal_ref_idc
                                                // 2 and type 1, so the frame is kept. Header byte
                                                // 0x01 gives nal_ref_idc 0 and type 1, so the frame
                                                // can be dropped.
                                                nalUnitType = (byte) (videoDataBuffer[i + 3] & 0x1f);

                                                // NAL unit type 5, 7 or 8 => frame contains I-data
                                                if ((7 == nalUnitType) || (8 == nalUnitType) || (5 == nalUnitType)) {
                                                    if (7 == nalUnitType) {
                                                        // SPS: remember the profile (66 = baseline)
                                                        currentProfile = videoDataBuffer[i + 4];
                                                    }
                                                    // The first IDR, SPS or PPS unit ends the scan, and
                                                    // the packet is kept.
                                                    break;
                                                }
                                                // NAL unit type 1 => frame contains P-data
                                                else if (1 == nalUnitType) {
                                                    // drop an unreferenced P frame in baseline profile or explicitly if requested
                                                    if ((nalRefIdc == 0) && ((66 == currentProfile && getFrameDroppingMode() == FrameDroppingMode.DROP_UNREFERENCED_P_FRAMES) || getFrameDroppingMode() == FrameDroppingMode.DROP_ALL_UNREFERENCED_FRAMES)) {
                                                        Log.v("PlayerThread", "Drop video data non reference: " + videoData.pts + " , " + videoData.datasize);
                                                        // A zero datasize drops the packet; isData stays
                                                        // true, but the datasize check below then skips
                                                        // queuing.
                                                        videoData.datasize = 0;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // If the scan throws, the packet is kept unchanged and only a
                                    // log line is written.
                                    Log.e("PlayerThread", "Failed to check frame type: " + videoData.pts + " , " + videoData.datasize);
                                }

                                if (isData && videoData.datasize > 0) {
                                    // drop video frames till the first keyframe comes
                                    if (0 >= videoFramesSinceReset
                                              && videoData.config == false
                                              && videoData.frameType != FrameType.FRAME_I) {
                                        Log.v("PlayerThread", "Drop video data after reset: " + videoData.pts + " , " + videoData.datasize);
                                        videoData.datasize = 0;
                                    }
                                    else {
                                        if (0 >= videoFramesSinceReset) {
                                            Log.v("PlayerThread", "First video data after reset: " + videoData.pts + " , " + videoData.datasize);
                                        }
                                        int bufferIndex = -1;
                                        try {
                                            // Waits at most 1000 microseconds. With no free buffer
                                            // the packet stays pending and is retried on the next
                                            // pass.
                                            bufferIndex = videoDecoder.dequeueInputBuffer(1000);
                                        } catch (IllegalStateException e) {
                                            Log.w(getClass().getCanonicalName(), "Wasn't able to dequeue input buffer", e);
                                        }

                                        if (bufferIndex >= 0) {
                                            ByteBuffer bufferItem = videoInputBuffers[bufferIndex];
                                            int offset = videoData.buffer.arrayOffset();
                                            byte[] videoDataBuffer = videoData.buffer.array();
                                            ((Buffer) bufferItem).clear();
                                            bufferItem.put(videoDataBuffer, offset, videoData.datasize);
                                            Log.v("PlayerThread", "Input Video: " + videoData.pts + " , " + videoData.datasize);
                                            // Millisecond timestamps are converted to microseconds
                                            // for MediaCodec, and the render threads divide by
                                            // 1000 again. Example: pts 40 ms is queued as 40000
                                            // µs.
                                            videoDecoder.queueInputBuffer(bufferIndex, 0, videoData.datasize, videoData.pts * 1000, 0);
                                            videoFramesSinceReset++;
                                            videoData.datasize = 0;
                                        }
                                    }
                                }
                            }
                        } finally {
                            videoLock.unlock();
                        }
                        audioLock.lock();
                        try {
                            // Audio follows the same read, rebase and queue steps as video,
                            // without the keyframe gate or frame dropping.
                            if (audioReady) {
                                if (flushing) {
                                    audioData.datasize = 0;
                                }

                                boolean isData;
                                isData = audioData.datasize > 0;

                                if (!isData && !flushing) {
                                    result = rtmpSource.GetData(TrackType.TRACK_AUDIO.value(), audioData);
                                    if (result == 0) {
                                        isData = audioData.datasize > 0;
                                        if (needsTimestampSync) {
                                            firstAudioTimestamp = audioData.dts;
                                            audioData.pts = 0;
                                            audioData.dts = 0;
                                        } else {
                                            // shift timestamps by the common start offset
                                            audioData.pts -= timestampOffset;
                                            audioData.dts -= timestampOffset;
                                        }
                                    } else if (206 == result) {
                                        state = PlayerState.STOPPED;
                                        // When video is also ready, the video branch already sent
                                        // the event for 206 and 10, so the listener gets it once.
                                        if (!videoReady) {
                                            dispatchEvent(0, 6);
                                        }
                                        Log.e("PlayerThread", "RTMPSource GetData failed with code: " + result + " - " + nanoResults.GetDescription(result));
                                        stop = true;
                                    } else if (207 == result && !seeking) {
                                        if (!state.equals(PlayerState.PLAYBACKCOMPLETED)) {
                                            dispatchEvent(0, 5);
                                        }
                                        state = PlayerState.PLAYBACKCOMPLETED;

                                        Log.e("PlayerThread", "RTMPSource GetData failed with code: " + result + " - " + nanoResults.GetDescription(result));
                                        stop = true;
                                    } else if (10 == result) {
                                        state = PlayerState.STOPPED;
                                        if (!videoReady) {
                                            dispatchEvent(0, 2);
                                        }
                                        Log.e("PlayerThread", "RTMPSource GetData failed with code: " + result + " - " + nanoResults.GetDescription(result));
                                        stop = true;
                                        sourceClosed = true;
                                    }
                                }

                                if (isData && audioData.datasize > 0) {
                                    int bufferIndex = -1;
                                    try {
                                        bufferIndex = audioDecoder.dequeueInputBuffer(1000);
                                    } catch (IllegalStateException e) {
                                        Log.w(getClass().getCanonicalName(), "Wasn't able to dequeue input buffer", e);
                                    }
                                    if (bufferIndex >= 0) {
                                        ByteBuffer bufferItem = audioInputBuffers[bufferIndex];
                                        int offset = audioData.buffer.arrayOffset();
                                        byte[] audioDataBuffer = audioData.buffer.array();
                                        ((Buffer) bufferItem).clear();
                                        bufferItem.put(audioDataBuffer, offset + 0, audioData.datasize);
                                        Log.v("PlayerThread", "Input Audio: " + audioData.pts + " , " + audioData.datasize);
                                        try {
                                            audioDecoder.queueInputBuffer(bufferIndex, 0, audioData.datasize, audioData.pts * 1000, 0);
                                        } catch (IllegalStateException e) {
                                            Log.w(getClass().getCanonicalName(), "Wasn't able to queue input buffer", e);
                                        }
                                        audioData.datasize = 0;
                                    }
                                }
                            }
                        } finally {
                            audioLock.unlock();
                        }

                        if (needsTimestampSync && (firstVideoTimestamp != Long.MAX_VALUE || firstAudioTimestamp != Long.MAX_VALUE)) {
                            needsTimestampSync = false;
                            // This runs once, after the first pass of the read loop in which a
                            // packet arrived. Each track's first packet was zeroed above,
                            // and later packets of both tracks are shifted by the earlier of the
                            // two first DTS values. Example: first video DTS 5000 and first audio
                            // DTS 4980 give an offset of 4980, so a later video DTS of 5040
                            // becomes 60. A track that delivered nothing in that pass keeps
                            // Long.MAX_VALUE, so the other track's value wins.
                            timestampOffset = Math.min(firstVideoTimestamp, firstAudioTimestamp);
                            Log.i("PlayerThread", "First Video timestamp: " + firstVideoTimestamp + " ms");
                            Log.i("PlayerThread", "First Audio timestamp: " + firstAudioTimestamp + " ms");
                            Log.i("PlayerThread", "Timestamp offset: " + timestampOffset + " ms");
                        }
                    }
                    if (stop) {
                        break;
                    }
                }
                // After an end result the render thread drains: it exits when the decoder has no
                // more output ready. After a stop request it exits at its next loop check.
                if (videoRenderThread != null) {
                    if (stop) {
                        videoRenderThread.requestDrain();
                    }
                    else {
                        videoRenderThread.requestStop();
                    }

                    try {
                        videoRenderThread.join();
                    } catch (InterruptedException e) {
                        Log.w(getClass().getCanonicalName(), "Wasn't able to join video render thread", e);
                    }
                    videoRenderThread = null;
                }
                if (audioRenderThread != null) {
                    if (stop) {
                        audioRenderThread.requestDrain();
                    }
                    else {
                        audioRenderThread.requestStop();
                    }

                    try {
                        audioRenderThread.join();
                    } catch (InterruptedException e) {
                        Log.w(getClass().getCanonicalName(), "Wasn't able to join audio render thread", e);
                    }
                    audioRenderThread = null;
                }
                // In endless mode the source stays open for the next pass unless it reported
                // result 10.
                if (!endlessMode || sourceClosed) {
                    if (rtmpSource != null) {
                        rtmpSource.Close();
                        rtmpSource.Release();
                        rtmpSource = null;
                    }
                }
                // The decoders are stopped and released after their render threads are joined, so
                // no thread is still dequeuing from them.
                releaseVideoDecoder();
                if (audioDecoder != null) {
                    try {
                        audioDecoder.stop();
                    } catch (IllegalStateException e) {
                        Log.w(getClass().getCanonicalName(), "Failed to stop audio decoder", e);
                    }
                    audioDecoder.release();
                    audioDecoder = null;
                }
                if (audioOutput != null) {
                    audioOutput.stop();
                    audioOutput.release();
                    audioOutput = null;
                }

                // Empties the packet buffers so the next pass in endless mode begins with no
                // pending data.
                if (videoData != null) {
                    videoData.datasize = 0;
                    if (videoData.buffer != null)
                    {
                        ((Buffer) videoData.buffer).clear();
                    }
                }

                if (audioData != null) {
                    audioData.datasize = 0;
                    if (audioData.buffer != null)
                    {
                        ((Buffer) audioData.buffer).clear();
                    }
                }
            } while (endlessMode);
        }


        /**
         * Stop and release each catch their own exception, so a failing stop does not keep the
         * decoder from being released and dropped.
         */
        private void releaseVideoDecoder() {
            if(videoDecoder != null) {

                try{
                    videoDecoder.stop();
                }catch(Exception e)
                {
                    Log.w(getClass().getCanonicalName(), "Failed to stop video decoder");
                }

                try{
                    videoDecoder.release();
                }catch(Exception e)
                {
                    Log.w(getClass().getCanonicalName(), "Failed to release video decoder");
                }
                videoDecoder = null;
            }
        }

        public Boolean isSeekable()
        {
            return seekable;
        }

        /**
         * Returns true once the seek has been started, not when it succeeds. The source seek runs
         * on an AsyncTask, and this call blocks the caller for 250 ms.
         */
        public Boolean seek(int msec)
        {
            boolean retVal = false;

            if (seekable && !seeking && !flushing) {
                if (rtmpSource != null) {
                    Log.d("PlayerThread", "SeekTo: " + msec + " ms");
                    // Flushing starts before the render threads pause, so the read loop stops
                    // reading and drops pending packets from the old position.
                    beginFlush();
                    if (videoRenderThread != null) {
                        videoRenderThread.pause();
                    }
                    if (audioRenderThread != null) {
                        audioRenderThread.pause();
                    }
                    seeking = true;
                    state = PlayerState.SEEKING;
                    dispatchEvent(0, 9);

                    // The single-element Integer[] matches the cast in doInBackground.
                    new Seek().execute(new Integer[]{msec});

                    try {
                        sleep(250);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    retVal = true;
                }
            }

            return retVal;
        }

        public Boolean isPausable()
        {
            return pausable;
        }

        /**
         * Leaves flushing on until resumePlayback, so no packets are read while paused. The source
         * is told the current position, and it is saved for the resume.
         */
        public void pause()
        {
            beginFlush();

            int time = getPosition();
            if (rtmpSource != null) {
                rtmpSource.PauseTime(time);
            }
            if (videoRenderThread != null) {
                videoRenderThread.pause();
            }
            if (audioRenderThread != null) {
                audioRenderThread.pause();
            }

            state = PlayerState.PAUSED;
            dispatchEvent(0, 10);

            pausePositionMs = time;
            Log.d("PlayerThread", "Pause Time : " + time);
        }

        /**
         * Unpauses the source at the saved position and flushes both decoders to drop queued data.
         * It then sets a new buffering deadline and resumes the render clocks with the saved time
         * as offset. Example: paused at 12000 ms with a 1000 ms buffer, a video frame at pts 12000
         * is shown about 1150 ms after the resume.
         */
        public void resumePlayback()
        {
            long time = pausePositionMs;
            if (rtmpSource != null) {
                rtmpSource.UnpauseTime(time);
            }
            // videoLock keeps the read loop and setSurface away from the video decoder during the
            // flush.
            videoLock.lock();
            try {
                if (videoDecoder != null) {
                    try {
                        videoDecoder.flush();
                    } catch (IllegalStateException e) {
                        Log.w(getClass().getCanonicalName(), "Wasn't able to flush video decoder", e);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            finally {
                videoLock.unlock();
            }
            if (audioDecoder != null) {
                try {
                    audioDecoder.flush();
                } catch (IllegalStateException e) {
                    Log.w(getClass().getCanonicalName(), "Wasn't able to flush audio decoder", e);
                }
            }

            int bufferTimeMs = settings.getBufferTimeMs();
            long bufferUntilMs = System.currentTimeMillis() + bufferTimeMs;
            setBufferUntilMs(bufferUntilMs);
            Log.d("PlayerThread", "Resume: " + time + " ms");

            // Reports BUFFERING only when a buffer time is set; otherwise the state stays PAUSED
            // until a render thread releases output and sets STARTED.
            if (bufferTimeMs > 0) {
                state = PlayerState.BUFFERING;
                dispatchEvent(0, 4);
            }

            if (videoRenderThread != null) {
                videoRenderThread.resume(bufferUntilMs + 150, time);
            }
            if (audioRenderThread != null) {
                audioRenderThread.resume(bufferUntilMs, time);
            }

            // Reading resumes only after the decoders are flushed and the clocks are reset.
            endFlush();
        }

        /**
         * Prefers the video clock, falls back to audio, and keeps the last known value when
         * neither render thread exists.
         */
        public int getPosition()
        {
            if (videoRenderThread != null) {
                lastPosition = videoRenderThread.getLastPresentationMs();
            }
            else if (audioRenderThread != null) {
                lastPosition = audioRenderThread.getLastPresentationMs();
            }
            return lastPosition;
        }

        /**
         * Runs the source seek off the caller's thread, because Seek on the source and the decoder
         * flushes can block.
         */
        public class Seek extends AsyncTask {// raw AsyncTask, so the parameters arrive as Object[]
            @Override
            protected Object doInBackground(Object[] params)
            {
                return performSeek((Integer[]) params);// the caller passes an Integer[] holding the seek time
            }

            /**
             * Seeks the source, flushes both decoders, sets a new buffering deadline, and resumes
             * the render clocks at the target time before ending the flush. The render threads
             * resume even when Seek returns non-zero; only the return value reflects the result,
             * and a render thread clears the seeking flag later.
             */
            private Boolean performSeek(Integer... params) {
                int time = params[0];
                boolean retVal = false;

                if (rtmpSource != null) {
                    int res = rtmpSource.Seek(time);
                    videoLock.lock();
                    try {
                        if (videoDecoder != null) {
                            try {
                                videoDecoder.flush();
                            } catch (IllegalStateException e) {
                                Log.w(getClass().getCanonicalName(), "Wasn't able to flush video decoder", e);
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    finally {
                        videoLock.unlock();
                    }
                    if (audioDecoder != null) {
                        try {
                            audioDecoder.flush();
                        } catch (IllegalStateException e) {
                            Log.w(getClass().getCanonicalName(), "Wasn't able to flush audio decoder", e);
                        }
                    }

                    long bufferUntilMs = System.currentTimeMillis() + settings.getBufferTimeMs();
                    setBufferUntilMs(bufferUntilMs);
                    setPositionMs(time);

                    if (videoRenderThread != null) {
                        videoRenderThread.resume(bufferUntilMs + 150, time);
                    }
                    if (audioRenderThread != null) {
                        audioRenderThread.resume(bufferUntilMs, time);
                    }
                    endFlush();

                    if (0 == res) {
                        retVal = true;
                    }
                }

                return retVal;
            }
        }
    }

    /**
     * Dequeues decoded video, waits until its presentation time is due on the clock set by startAt
     * or resume, and releases each buffer to the surface.
     */
    final class VideoRenderThread extends Thread {
        private NanostreamPlayerImpl player;
        private MediaCodec codec = null;
        private boolean stopRequested = false;
        private boolean drainRequested = false;
        private long baseTimeMs = 0;
        private int lastPresentationMs = 0;
        private long offsetMs = 0;
        private Boolean paused = false;
        private Boolean renderToSurface = true;

        public VideoRenderThread(MediaCodec codec) {
            player = NanostreamPlayerImpl.this;
            this.codec = codec;
        }

        public final void startAt(long timeMs) {
            baseTimeMs = timeMs;
            start();
        }

        public final void requestStop() {
            stopRequested = true;
        }

        public final void requestDrain() {
            drainRequested = true;
        }

        public final int getLastPresentationMs() {
            return lastPresentationMs;
        }

        public final void pause() {
            paused = true;
        }

        /**
         * Sets the base time and offset together with clearing pause, so the next frame is paced
         * against the new clock.
         */
        public final void resume(long timeMs, long offsetMs) {
            baseTimeMs = timeMs;
            this.offsetMs = offsetMs;
            paused = false;
        }

        public final void setOffsetMs(long offsetMs) {
            this.offsetMs = offsetMs;
        }

        public final void setRenderToSurface(boolean renderToSurface) {
            this.renderToSurface = renderToSurface;
        }

        /**
         * Each loop waits at most 1000 µs for output and ends on a stop request, a drain with no
         * output left, or end of stream.
         */
        @Override
        public final void run() {
            codec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = -1;

            while (!stopRequested && !Thread.interrupted()) {
                try {
                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                } catch (IllegalStateException e) {
                    Log.w(getClass().getCanonicalName(), "Wasn't able to dequeue output buffer", e);
                    outputBufferIndex = -1;
                }
                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.d("RenderThreadVideo", "INFO_OUTPUT_BUFFERS_CHANGED");
                        codec.getOutputBuffers();
                        break;

                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat format = codec.getOutputFormat();
                        Log.d("RenderThreadVideo", "New format " + format);
                        break;

                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        // With a drain requested, the first empty poll ends the thread, so all
                        // output that was ready has been released.
                        if (drainRequested) {
                            stopRequested = true;
                        }
                        break;

                    default:
                        Log.v("RenderThreadVideo", "Output Video:  " + bufferInfo.presentationTimeUs / 1000);
                        // A frame is held until its pts in ms is no later than the elapsed time
                        // since baseTimeMs plus offsetMs. Example: with offset 12000, a frame at
                        // 12040 ms is released 40 ms after the base time.
                        lastPresentationMs = (int) (bufferInfo.presentationTimeUs / 1000);
                        while (!stopRequested && !paused && (bufferInfo.presentationTimeUs / 1000 > System.currentTimeMillis() - baseTimeMs + offsetMs)) {
                            try {
                                sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        try {
                            // The first frame released while not paused after buffering, seeking
                            // or pausing moves the player to STARTED and clears seeking.
                            if (!paused && (player.state.equals(PlayerState.SEEKING) || player.state.equals(PlayerState.BUFFERING) || player.state.equals(PlayerState.PAUSED))) {
                                player.state = PlayerState.STARTED;
                                player.dispatchEvent(0, 0);
                                player.seeking = false;
                            }
                            // A paused or surfaceless thread still releases its buffers, without
                            // drawing them, so the decoder is not starved of output buffers.
                            codec.releaseOutputBuffer(outputBufferIndex, renderToSurface && !paused);
                        } catch (IllegalStateException e) {
                            Log.w(getClass().getCanonicalName(), "Wasn't able to release output buffer", e);
                        }
                        break;
                }
                // While paused, the thread idles in 10 ms steps and dequeues nothing.
                while (!stopRequested && paused) {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // The end-of-stream flag of the last dequeued BufferInfo ends the thread even
                // without a stop request.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("RenderThreadVideo", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    break;
                }
            }
        }
    }

    /**
     * Dequeues decoded PCM, writes it to the AudioOutput, then waits until its presentation time
     * is due before releasing the buffer. It uses the same clock rules as the video thread.
     */
    final class AudioRenderThread extends Thread {
        private NanostreamPlayerImpl player;
        private MediaCodec codec = null;
        private AudioOutput audioOutput = null;
        private boolean stopRequested = false;
        private boolean drainRequested = false;
        private long baseTimeMs = 0;
        private long offsetMs = 0;
        private Boolean paused = false;
        private int lastPresentationMs = 0;

        public AudioRenderThread(MediaCodec codec, AudioOutput audioOutput) {
            player = NanostreamPlayerImpl.this;
            this.codec = codec;
            this.audioOutput = audioOutput;
        }

        public final void startAt(long timeMs) {
            baseTimeMs = timeMs;
            start();
        }

        public final void requestStop() {
            stopRequested = true;
        }

        public final void requestDrain() {
            drainRequested = true;
        }

        public final int getLastPresentationMs() {
            return lastPresentationMs;
        }

        public final void pause() {
            paused = true;
        }

        public final void resume(long timeMs, long offsetMs) {
            baseTimeMs = timeMs;
            this.offsetMs = offsetMs;
            paused = false;
        }

        @Override
        public final void run() {
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = -1;

            while (!stopRequested && !Thread.interrupted()) {
                try {
                    outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                } catch (IllegalStateException e) {
                    Log.w(getClass().getCanonicalName(), "Wasn't able to dequeue output buffer", e);
                    outputBufferIndex = -1;
                }
                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.d("RenderThreadAudio", "INFO_OUTPUT_BUFFERS_CHANGED");
                        outputBuffers = codec.getOutputBuffers();
                        break;

                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        MediaFormat format = codec.getOutputFormat();
                        Log.i("RenderThreadAudio", "New audio format " + format);
                        if (format != null) {
                            // A changed output format is passed to the AudioOutput, for example a
                            // different sample rate or channel count reported by the decoder.
                            audioOutput.updateFormat(format);
                        } else {
                            Log.e("RenderThreadAudio", "New audio format null");
                        }
                        break;

                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        if (drainRequested) {
                            stopRequested = true;
                        }
                        break;

                    default:
                        Log.v("RenderThreadAudio", "Output Audio: " + bufferInfo.presentationTimeUs / 1000);
                        lastPresentationMs = (int) (bufferInfo.presentationTimeUs / 1000);
                        // Copies bufferInfo.size bytes from the output buffer into a new array.
                        // The write happens before the pacing wait, so the wait only delays the
                        // next dequeue.
                        ByteBuffer buffer = outputBuffers[outputBufferIndex];
                        byte[] outData = new byte[bufferInfo.size];
                        buffer.get(outData);
                        ((Buffer) buffer).clear();
                        if (outData.length > 0) {
                            audioOutput.write(outData, 0,
                                    outData.length);
                        }
                        while (!stopRequested && !paused && (bufferInfo.presentationTimeUs / 1000 > System.currentTimeMillis() - baseTimeMs + offsetMs)) {
                            try {
                                sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        try {
                            if (!paused && (player.state.equals(PlayerState.SEEKING) || player.state.equals(PlayerState.BUFFERING) || player.state.equals(PlayerState.PAUSED))) {
                                player.state = PlayerState.STARTED;
                                player.dispatchEvent(0, 0);
                                player.seeking = false;
                            }
                            codec.releaseOutputBuffer(outputBufferIndex, !paused);
                        } catch (IllegalStateException e) {
                            Log.w(getClass().getCanonicalName(), "Wasn't able to release output buffer", e);
                        }
                        break;
                }
                while (!stopRequested && paused) {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("RenderThreadAudio", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    break;
                }
            }
        }
    }
}
