package com.fenvarix.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fenvarix.player.helper.FamePlayerConfig;
import com.fenvarix.player.helper.VideoItem;
import com.fenvarix.player.listener.VideoPlayerListener;

/**
 * Custom view to create player
 * <p>
 * This class hosts a {@link FamePlayer} and forwards play, pause, resume and stop actions to it.
 * <p>
 */
public class FamePlayerView extends FrameLayout {

    private FamePlayerConfig mConfiguration;
    private FamePlayer mFamePlayer;
    private Context mContext;
    private Activity mActivity;
    private VideoItem mVideoItem;
    private VideoPlayerListener mVideoListener;

    /**
     * Instantiates a new custom player.
     *
     * @param context the context
     */
    public FamePlayerView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Instantiates a new custom player.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FamePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * Instantiates a new custom player.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public FamePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    /**
     * Instantiates a new custom player.
     *
     * @param activity the activity
     * @param config   the configuration
     */
    public FamePlayerView(Activity activity, FamePlayerConfig config) {
        // This constructor skips init(), so the caller's config is used as given. The activity is
        // stored directly rather than cast from a context.
        super(activity.getBaseContext());
        this.mContext = activity.getBaseContext();
        this.mActivity = activity;
        this.mConfiguration = config;
    }

    /**
     * Sets the hosting activity and a default configuration with auto start enabled.
     *
     * @param context the {@link Context}, expected to be an {@link Activity}
     */
    private void init(Context context) {
        // The context must be an Activity, otherwise this cast throws ClassCastException; the
        // three inflation constructors all rely on it.
        this.mActivity = (Activity) context;
        // Views created from XML or a plain context always start with auto start enabled.
        mConfiguration = new FamePlayerConfig.Builder(context).autoStart(true).build();
    }

    /**
     * Releases any existing player, clears the view and creates a new {@link FamePlayer}
     * for the given video item.
     *
     * @param videoItem the video to play
     */
    public void play(VideoItem videoItem) {
        this.mVideoItem = videoItem;
        // The previous player is released before a new one is built, so only one player holds
        // resources at a time.
        if (mFamePlayer != null) {
            mFamePlayer.release();
        }
        // This view is handed to the new player below, so the old player's children are cleared
        // first.
        this.removeAllViews();
        // adUrl is null and title is empty for items built with the single-argument VideoItem
        // constructor.
        String adTagUrl = mVideoItem.adUrl;
        String title = mVideoItem.title;

        // The listener is read here, when the player is built. A listener set later reaches
        // the player on the next play(VideoItem) or play().
        if (mVideoListener == null) {
            mFamePlayer = new FamePlayer(mActivity, this, mVideoItem.video, title, adTagUrl, mConfiguration.autoStart);
        } else {
            mFamePlayer = new FamePlayer(mActivity, this, mVideoItem.video, title, adTagUrl, mConfiguration.autoStart, mVideoListener);
        }
    }

    /**
     * Sends play action to the existing {@link FamePlayer}, if a video item and player are present.
     */
    public void play() {
        // This does nothing until play(VideoItem) has created a player.
        if (mVideoItem != null && mFamePlayer != null) {
            if (mVideoListener != null) {
                mFamePlayer.addVideoListener(mVideoListener);
                mFamePlayer.play();
            } else {
                mFamePlayer.play();
            }
        }
    }

    /**
     * Invoked to stop the current player
     */
    public void stop() {
        // The player is paused before it is released.
        if (mFamePlayer != null) {
            mFamePlayer.pause();
            mFamePlayer.release();
            mFamePlayer = null;
        }
    }

    /**
     * Invoked to pause the current player
     */
    public void pause() {
        if (mFamePlayer != null) {
            mFamePlayer.pause();
        }
    }

    /**
     * Invoked to resume the current player
     */
    public void resume() {
        if (mFamePlayer != null) {
            mFamePlayer.play();
        }
    }

    /**
     * Used to get current seek position
     */
    public int getCurrentPosition() {
        // This returns 0 when no player has been created yet.
        return mFamePlayer != null ? mFamePlayer.getCurrentPosition() : 0;
    }

    /**
     * Used to set video listener
     */
    public void addVideoListener(VideoPlayerListener videoPlayerListener) {
        // The listener is only stored here; it is passed to a player by the next play(VideoItem).
        this.mVideoListener = videoPlayerListener;
    }
}
