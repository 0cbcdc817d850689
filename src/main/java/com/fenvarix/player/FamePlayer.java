/*
 * Wraps Android's MediaPlayer around one stream URL. The constructor adds a SurfaceView to the
 * container and registers this object as the player's prepare, info, completion and error listener
 * and as the surface callback, then calls prepareAsync. mPrepared gates the calls into the player,
 * and mPlayWhenReady records whether onPrepared should start playback, so a play or pause made
 * before preparation is honoured later. The screen is kept on while playing. After release the
 * player field is null and the playback methods do nothing.
 */
package com.fenvarix.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvarix.player.listener.VideoPlayerListener;
import com.fenvarix.utility.Logger;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

/**
 * Plays one {@link Video} (an HLS stream URL) with {@link MediaPlayer} inside a
 * {@link FamePlayerView}, and reports prepare, play, pause, buffering, completion and errors to
 * its {@link VideoPlayerListener}.
 */
public class FamePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    private static final String TAG = FamePlayer.class.getSimpleName();

    private final Activity mActivity;
    private final FamePlayerView mContainer;
    private final SurfaceView mSurfaceView;
    /**
     * Null once release has run; each method checks it before touching the player.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * May be null; every callback to it is guarded, so events are dropped while no listener is
     * set.
     */
    private VideoPlayerListener mVideoListener;
    /**
     * Set in onPrepared and cleared in release; MediaPlayer does not allow start, pause or
     * position queries before preparation, so those paths check this flag.
     */
    private boolean mPrepared;
    /** Whether playback should run as soon as the stream is prepared. */
    private boolean mPlayWhenReady;

    public FamePlayer(Activity activity, FamePlayerView container, Video video, String title,
                      String adTagUrl, boolean autoStart) {
        // Same as the full constructor with no listener; one can be added later with
        // addVideoListener, but the onBuffer or onError fired during construction is then lost.
        this(activity, container, video, title, adTagUrl, autoStart, null);
    }

    /**
     * Adds a video surface to the container and starts preparing the stream.
     *
     * @param adTagUrl ads are not played; the URL is only logged
     */
    public FamePlayer(Activity activity, FamePlayerView container, Video video, String title,
                      String adTagUrl, boolean autoStart, VideoPlayerListener videoListener) {
        mActivity = activity;
        mContainer = container;
        mVideoListener = videoListener;
        // Stored before prepareAsync so onPrepared, which runs later, sees the caller's choice.
        mPlayWhenReady = autoStart;
        Logger.i(TAG, "FamePlayer: title = [" + title + "], url = [" + video.getUrl() + "], adTagUrl = [" + adTagUrl + "]");

        mSurfaceView = new SurfaceView(activity);
        mSurfaceView.setContentDescription(title);
        // The holder has no surface yet; the display is attached in surfaceCreated once it exists.
        mSurfaceView.getHolder().addCallback(this);
        mContainer.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Listeners are set before setDataSource and prepareAsync so no prepared or error event is
        // missed.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(video.getUrl());
            // Returns at once; onPrepared runs later, so a play call made before then only records
            // the wish.
            mMediaPlayer.prepareAsync();
            // Preparing an HLS stream is its first buffering.
            if (mVideoListener != null) mVideoListener.onBuffer();
        } catch (Exception e) {
            Logger.e(TAG, "Cannot open " + video.getUrl() + ": " + e);
            // The exception becomes an onError call; String.valueOf turns a null message into the
            // text "null".
            if (mVideoListener != null) mVideoListener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void addVideoListener(VideoPlayerListener videoListener) {
        mVideoListener = videoListener;
    }

    /** Starts or resumes playback, or starts it once the stream is prepared. */
    public void play() {
        mPlayWhenReady = true;
        // Skips start when already playing, so repeated calls do not fire onPlay twice.
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            onPlaying();
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        // Only a playing stream is paused, so onPause fires once per actual pause; the flag change
        // above still cancels a pending autostart.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mVideoListener != null) mVideoListener.onPause();
        }
    }

    /** The playback position in milliseconds, 0 before the stream is prepared. */
    public int getCurrentPosition() {
        // Returns 0 rather than asking MediaPlayer for a position it cannot give before
        // preparation.
        return (mMediaPlayer != null && mPrepared) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** Frees the media player and removes the video surface; the player is unusable after this. */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            // Removed after the player field is nulled, so the surfaceDestroyed callback this may
            // trigger finds no player and does nothing.
            mContainer.removeView(mSurfaceView);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Fires only on the first release, since later calls find the player field null.
            if (mVideoListener != null) mVideoListener.onIdle();
        }
    }

    private void onPlaying() {
        // Keeps the screen awake while the video plays; pause, completion and release clear the
        // flag.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mVideoListener != null) mVideoListener.onPlay();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the listener runs, so a listener calling play or getCurrentPosition from
        // onPrepare already sees a prepared player.
        mPrepared = true;
        if (mVideoListener != null) mVideoListener.onPrepare();
        // Uses the wish recorded by the constructor or by the latest play or pause call.
        if (mPlayWhenReady) {
            mp.start();
            onPlaying();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mVideoListener != null) mVideoListener.onBuffer();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mp.isPlaying()) {
            if (mVideoListener != null) mVideoListener.onPlay();
        }
        // False tells MediaPlayer the info event was not consumed here.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleared so the state matches a stopped stream; a later play calls start again, which
        // restarts a completed stream from the beginning.
        mPlayWhenReady = false;
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mVideoListener != null) mVideoListener.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "onError: what = " + what + ", extra = " + extra);
        if (mVideoListener != null) mVideoListener.onError("Playback error " + what + "/" + extra);
        // True marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display can only be set once the surface exists, which is why this waits for the
        // callback.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached when the surface goes away so the player holds no destroyed surface.
        if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
    }
}
