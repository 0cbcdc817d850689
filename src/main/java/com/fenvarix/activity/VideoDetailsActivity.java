/*
 * Shows one on-demand video with its details, comments, like and follow controls, and reports
 * viewing to analytics. onCreate takes the video id from the "videoId" extra or from the last path
 * segment of a VIEW intent's data, then calls requestVideosInfo. When that response has status 1,
 * the activity loads the profile, builds the portrait or landscape layout (setScreenUi,
 * linkViewsId, addSliderTop), fills the data, starts the player (setData, initPlayer) and loads
 * the first page of comments. mVodItem, mUserInfo, mCommentsArraylist and the bound view fields
 * are shared by all of these steps, and most view methods assume mVodItem is already set.
 * VideoListener adds up watched seconds and drives the playback analytics; onDestroy sends the
 * total, and mReloadDataType tells the snackbar's retry action which request to repeat.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.fenvarix.R;
import com.fenvarix.adapter.CommentsRecyclerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.AdobeVideoInfo;
import com.fenvarix.model.BehaviourProfile;
import com.fenvarix.model.CommentMessageModel;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Model;
import com.fenvarix.model.OtherUserInfo;
import com.fenvarix.model.ReportCategory;
import com.fenvarix.model.Request;
import com.fenvarix.model.VodGetCommentModel;
import com.fenvarix.model.VodItem;
import com.fenvarix.observer.AdobeVideoAnalyticsProvider;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.OtherUserInfoParser;
import com.fenvarix.parser.ReportCategoryParser;
import com.fenvarix.parser.VideoInfoParser;
import com.fenvarix.parser.VodCommentResponseParser;
import com.fenvarix.parser.VodGetCommentParser;
import com.fenvarix.player.FamePlayerView;
import com.fenvarix.player.helper.MetaData;
import com.fenvarix.player.helper.VideoItem;
import com.fenvarix.player.listener.OnTimeListener;
import com.fenvarix.player.listener.VideoPlayerListener;
import com.fenvarix.services.WatchSecondService;
import com.fenvarix.uicomponent.AlertDialogRadio;
import com.fenvarix.uicomponent.CustomEditTextNoSuggestion;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.uicomponent.PlayerObservable;
import com.fenvarix.uicomponent.SlidingLayer;
import com.fenvarix.uicomponent.VerticalSpaceItemDecoration;
import com.fenvarix.utility.AndroidBug5497Workaround;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.FacebookHelper;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.InputValidation;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PopMenuShare;
import com.fenvarix.utility.PopMenuShareBuilder;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.SwipeTouchListener;
import com.fenvarix.utility.TimeWatch;
import com.fenvarix.utility.Utility;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * One onClick handles every view that registers `this`, switching on the view id.
 * CommentsDeleteCancelListener lets the comments adapter show and hide the delete/cancel bar
 * through showDeleteCancelBar.
 */
public class VideoDetailsActivity extends FragmentActivity implements View.OnClickListener, CommentsRecyclerAdapter.CommentsDeleteCancelListener {

    /**
     * Swipe target for opening and closing the top slider. showDeleteCancelBar disables it while
     * comments are selected for deletion.
     */
    View mViewTopDrawer;
    /**
     * Records the last retryable request: 1 video info, 2 profile, 4 follow toggle, 5 comments
     * page. showSnackBar reads it when the action button is clicked. requestPostComments sets 6,
     * and the switch has no case for 6, so its retry button does nothing.
     */
    public int mReloadDataType = 0;
    /**
     * Stays null until setScreenUi binds it after the video info arrives, so every lifecycle
     * method null-checks it first.
     */
    private FamePlayerView mFamePlayerView;
    /**
     * mImageViewFollowLandscape, mImageViewFameLogoLandscape and mImageViewBrandLogo are assigned
     * only in addLandScapeView. The slider follow icon, performer picture and popup menu icon come
     * from addSliderTop.
     */
    private ImageView mImageViewLikeCount,
            mImageViewFollowUnfollowSlider, mImageViewFollowPortrait, mImageViewFollowLandscape,
            mImageViewFameLogo, mImageViewFameLogoLandscape, mImageViewBrandLogo,
            mImageViewPerformerPic, mImageViewDeleteComment, mImageViewPopUpMenu;
    private ImageView imageViewCloseChat, imageViewOpenSliderPortrait;
    private TextView mTextViewLikeCount, mTextViewViewCount,
            mTextViewEventName, mTextViewDescription, mTextViewGenre;
    private TextView mTextViewPerformerName, mTextViewPerformerFanCount, mTextViewRetry, mTextViewDiamondCount;
    // Parent layout of video along with other details
    private RelativeLayout mRelativeLayoutRoot, mRelativeLayoutJWPlayerView;

    private LinearLayout mLinearLayoutBeamDetails, mLinearLayoutComment,
            mLinearLayoutSlider, mLinearLayoutFollow;
    private CustomEditTextNoSuggestion mEditTextChatMessage;
    private ImageButton mImageButtonSendMessage;
    private RecyclerView mRecyclerViewComments;
    RelativeLayout mLinearLayoutClose;
    private TextView mTextViewCommentDisabled, mTextViewDeleteCommentCancel;
    /**
     * Computed in resizeJwplayer only when a landscape-shaped video is shown on a portrait screen.
     */
    private int mPlayerHeight, mPlayerWidth;
    /**
     * Orientation as this activity tracks it. It is set from the configuration in onCreate and
     * updated in setScreenUi and onConfigurationChanged, and it chooses which follow icon and
     * background are used.
     */
    private int mOrientation;
    /**
     * Display size read once in onCreate and reused for player width, the top slider width and the
     * chat slider sizes.
     */
    private Point mSize;
    private String mVideoId;
    private VodItem mVodItem;
    /**
     * Set when the activity is created and sent as "startTime" in the watch-seconds record, so the
     * record covers the whole visit and not just playback.
     */
    private String startTime;
    /**
     * Non-null only between onPlay and the next addWatchTime, so each playing stretch is counted
     * once.
     */
    private TimeWatch mTimeWatch;
    /**
     * Total watched seconds across all playing stretches. onDestroy reports anything only when
     * this is above zero.
     */
    private Long mWatchTime = 0L;

    /**
     * Like count used for display. It is parsed from the server value in updateCountViews and
     * raised by one in updateLikeView.
     */
    private long mLikeCount = 0;
    /**
     * mIsLike holds the server's like flag as text, and only "true" selects the like button.
     * mNextCursor is the comment paging cursor; an empty value means there are no older pages.
     */
    private String mIsLike = "", mNextCursor = "";

    private boolean mSignInActivityCalled;
    /**
     * Incremented once for every playing stretch closed by addWatchTime, sent as
     * "numberOfReconnects", then reset to zero in insertWatchSecondData.
     */
    private int noOfReconnect = 0;
    /**
     * mIsDownloading blocks a second page request while one is running. mHasComments turns false
     * once a page comes back empty or without a cursor. mCommentFlag makes the first scroll
     * callback after setData skip the paging check.
     */
    private boolean mIsDownloading = false, mHasComments = true,
            mCommentFlag = false;
    /**
     * The adapter is built on this same list, so pages appended here show in the list. It outlives
     * layout rebuilds, which lets linkViewsId reattach it after rotation.
     */
    private ArrayList<VodGetCommentModel.Comments> mCommentsArraylist = new ArrayList<>();
    private CommentsRecyclerAdapter mCommentsRecyclerAdapter;
    public RelativeLayout mRelativeLayoutVodParent;
    private static final String TAG = "VideoDetailsActivity";
    /**
     * Lets anonymous listeners pass the activity as a Context without qualifying `this`.
     */
    private VideoDetailsActivity mActivity = this;
    private SlidingLayer mSlidingLayer;
    /**
     * The overflow popup, kept so onConfigurationChanged can dismiss it before the layout is
     * rebuilt.
     */
    private PopupWindow window;
    /**
     * Report criteria, fetched the first time the user reports and reused for later reports.
     */
    private ReportCategory mReportCategory;
    private OtherUserInfo mUserInfo;
    /**
     * Created during construction, so it posts to the main thread. hideSystemUI uses it to delay
     * the immersive flags.
     */
    private Handler mHandler = new Handler();
    //Relative layout which contains the delete and cancel layout
    private RelativeLayout mRelativeLayoutDeleteCancelBar;
    /**
     * Opened and started in requestVideosInfo once the title, description and URL are known.
     * onStop ends and disconnects it only when all three are set.
     */
    private GoogleApiClient mClient;
    private String mTitle;
    private Uri mUrl;
    /**
     * Ids returned by the adapter for the comments the user selected, sent as one JSON array in a
     * single delete request.
     */
    private JSONArray mCommentIdJson;

    private String mDescription;
    /**
     * Stops a second delete dialog opening while one is showing. Both dialog buttons reset it.
     */
    private boolean isDeleteDialogVisible = false;
    /**
     * mScreenWidth is 70% of the display width, e.g. 0.7 × 1080 = 756 px, and sizes the landscape
     * chat slider. mScreenHeight is the full display height.
     */
    private int mScreenWidth, mScreenHeight;
    private VideoListener mPlayerListener;
    /**
     * Registered in onResume and unregistered in onStop and onDestroy, so it only reacts while the
     * activity is in the foreground.
     */
    private SettingsContentObserver mSettingsContentObserver;
    private AdobeVideoInfo adobeVideoInfo;
    private AdobeVideoAnalyticsProvider mAdobeVideoAnalyticsProvider;
    /**
     * Starts true, so the first onBuffer reports a load to the analytics observable. onComplete
     * sets it back to true so a replay reports a new load.
     */
    private boolean isOnCompleteCalled = true;
    /**
     * Furthest playhead in seconds reported to the heartbeat info. maintainPlayHead only raises
     * it, except that a zero position resets it.
     */
    private Double currentPlayHead = 0D;
    /**
     * Created in initAdobeVideoHeartbeat. Player callbacks before the video info arrives see null
     * and skip analytics.
     */
    private PlayerObservable mPlayerObservable;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The drawer handle and the landscape "more" button both toggle the same top sliding
            // layer.
            case R.id.linlayout_top_drawer:
            case R.id.linlayout_more:
                topDrawerSlider();
                break;
            // Closing the chat slides the panel out, shows the open icon again and clears any
            // comment selection so the delete bar does not remain.
            case R.id.imageview_close_portrait_chat:
                hideKeyBoard();
                rightToLeftAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                cancelDeleteSelection();
                break;

            case R.id.send_button:
                onPostComment();
                break;

            // Both close layouts end the activity. The portrait one exists only in portrait
            // layouts and the landscape one only in the landscape overlay.
            case R.id.relativelayout_close://layout used to get click for image fameLogoClose
            case R.id.linlayout_close_landscape:
                finish();
                break;

            // Retry restarts playback of the same stream only when connectivity is present;
            // otherwise a snackbar explains and the retry text stays visible.
            case R.id.text_view_retry:
                if (Utility.hasConnectivity(mActivity)) {
                    reconnect();
                    mTextViewRetry.setVisibility(View.GONE);
                } else {
                    showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                }
                break;
            case R.id.popupmenu:
                Logger.i(TAG, "overflow clicked");
                showPopUpDialog(mActivity);
                break;

            case R.id.linear_layout_like:
                cancelDeleteSelection();
                onLikeAction();
                break;

            case R.id.comment_delete_cancel_tv:
                cancelDeleteSelection();
                break;

            // Follow needs a login and a loaded profile. A click made before the profile response
            // arrives does nothing.
            case R.id.layout_follow:
            case R.id.follow_button_image_slider:
            case R.id.follow_landscape:
                if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                    if (mUserInfo != null) {
                        addRemoveFavourite();
                    }
                } else {
                    showClgLoginActivity();
                }
                break;

            // Opens the performer's profile unless the video is the viewer's own. Request code 110
            // is read in onActivityResult to sync the follow state.
            case R.id.layout_profile_pic:
                if (null != mUserInfo) {
                    if (!Utility.isMyProfile(mActivity, mVodItem.getFameStarId())) {
                        Intent userProfileIntent = new Intent(mActivity, UserProfileActivity.class);
                        userProfileIntent.putExtra("userId", mUserInfo.getUserId());
                        startActivityForResult(userProfileIntent, 110);
                    }
                }
                break;
        }
    }

    // method to dismiss deletion bar on close on screen click
    private void cancelDeleteSelection() {
        // The adapter is null until comments load or a comment is posted, so clicks before that do
        // nothing here.
        if (mCommentsRecyclerAdapter != null) {
            mCommentsRecyclerAdapter.cancelDeleteSelection();
        }
    }

    @Override
    protected void onResume() {
        Logger.i("onResume", "onResume");
        // Observing all of Settings.System brings full screen back after any system setting change
        // while the activity is visible.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.
                System.CONTENT_URI, true, mSettingsContentObserver);

        turnOnFullScreen();
        hideSystemUI();

        // The edit text gets focus, but the soft keyboard is hidden straight away, so returning to
        // this screen does not open the keyboard.
        if (mEditTextChatMessage != null) {
            mEditTextChatMessage.requestFocus();
            InputMethodManager im = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Null until the video info response arrives, so resuming during loading does not touch
        // the player.
        if (mFamePlayerView != null) {
            mFamePlayerView.resume();
        }
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_video_player));
        super.onResume();
    }

    /**
     * Builds a schema.org WatchAction from mTitle, mDescription and mUrl. It creates a new object
     * on every call, and the fields are null until requestVideosInfo succeeds.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();
        return new Action.Builder("http://schema.org/WatchAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before pausing so it is not left open over another activity.
        hideKeyBoard();
        if (mFamePlayerView != null) {
            mFamePlayerView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Playback restarts when the activity becomes visible again. On the first start the player
        // is still null because it is bound only after the network response.
        super.onStart();
        // Cleared on each start because showClgLoginActivity sets it when it launches sign-in.
        mSignInActivityCalled = false;
        if (mFamePlayerView != null) {
            mFamePlayerView.play();
        }
    }

    @Override
    protected void onStop() {
        // Stops the full-screen reapply while the activity is not visible.
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);

        // Same condition under which requestVideosInfo called connect and start, so end and
        // disconnect run only after a successful load.
        if (mTitle != null && mDescription != null && mUrl != null && getAction() != null) {
            AppIndex.AppIndexApi.end(mClient, getAction());
            mClient.disconnect();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Watch seconds are reported once, when the activity is destroyed, not after each playing
        // stretch.
        Logger.i("***************************mWatchTime", mWatchTime + "**********************");

        // With zero seconds (for example, playback never started) no analytics event and no
        // service call are made.
        if (mWatchTime > 0) {
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_watch_seconds), watchSecondHashMapLocalytics());
            appFlyerEventTimeBased();
            FacebookHelper.logEvent(mActivity, getString(R.string.event_name_view_content), videoViewBundleFacebook());
            // The watch record goes to WatchSecondService as a parcelable BehaviourProfile, so the
            // upload does not depend on this activity being alive.
            Intent intent = new Intent(mActivity, WatchSecondService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("behaviourProfileParcelKey", insertWatchSecondData());
            intent.putExtras(bundle);
            startService(intent);
        }

        if (mFamePlayerView != null)
            mFamePlayerView.stop();
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);

        // The analytics provider is destroyed and released so it stops observing the player
        // observable.
        if (mAdobeVideoAnalyticsProvider != null) {
            mAdobeVideoAnalyticsProvider.destroy();
            mAdobeVideoAnalyticsProvider = null;
        }

        super.onDestroy();
    }

    /**
     * Buckets the watch total by minutes, checked in order. 60 s gives 60/60 = 1, which meets the
     * first test and lands in 0–1 min. 200 s gives 3.33, which lands in 3–5 min with deltaScore(1,
     * 2). 300 s or more lands in the 5-minute bucket with deltaScore(1, 3).
     */
    private void appFlyerEventTimeBased() {
        double watchTime = mWatchTime;
        if (watchTime / 60 <= 1) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "VODView-0_1_min", AppsFlyerUtils.deltaScore(1, 1));
        } else if ((watchTime / 60 >= 1) && (watchTime / 60 < 3)) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "VODView-1_3_min", AppsFlyerUtils.deltaScore(1, 1));
        } else if (watchTime / 60 >= 3 && (watchTime / 60 < 5)) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "VODView-3_5_min", AppsFlyerUtils.deltaScore(1, 2));
        } else if (watchTime / 60 >= 5) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "VODView-5_min", AppsFlyerUtils.deltaScore(1, 3));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set flags and immersive mode on top of views
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Launches from a notification initialise AdobeAnalytics here, with its flag on for every
        // flavour except production.
        if ("fromNotification".equals(getIntent().getStringExtra("from"))) {
            AdobeAnalytics.init(mActivity, (Logger.flavor != AppConstants.FLAVOR.PRODUCTION));
        }

        // The chosen locale is applied before any layout is inflated, so the layouts and strings
        // use it.
        String languageKey = Utility.checkApplicationLocaleToSet(this);
        if (!languageKey.equals("")) {
            Utility.setApplicationLocale(this, languageKey);
        }
        // Locking the screen orientation to Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Loading layout. For landscape-shaped videos it also holds the player and details
        // containers that setScreenUi binds; portrait videos replace it with their own layout.
        setContentView(R.layout.activity_video_loading);
        // Snackbar anchor for errors during loading. setScreenUi rebinds it when a portrait layout
        // replaces the content.
        mRelativeLayoutVodParent = (RelativeLayout) findViewById(R.id.parent_activity_video_details);

        // Taken once at creation; watchSecondHashMap pairs it with the time at destruction.
        startTime = Utility.currentDateTime();
        mSize = Utility.getDisplayPoint(this);
        mScreenWidth = (int) (0.7 * mSize.x);
        mScreenHeight = mSize.y;

        mVideoId = getIntent().getStringExtra("videoId");

        // Read after the portrait lock is requested, so this records the configuration current at
        // creation.
        mOrientation = getResources().getConfiguration().orientation;
        // Get video id from cross-launch VoD videos
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // A VIEW intent with data overrides the "videoId" extra, using the last path segment of
        // the Uri as the id.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            mVideoId = data.getLastPathSegment();
        }

        // One listener instance is reused, so setScreenUi and initPlayer attach the same object.
        mPlayerListener = new VideoListener();

        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Everything visible beyond the loading layout waits for this response.
        requestVideosInfo();

        // Created here and registered in onResume, which runs after onCreate.
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());

        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Binds view fields and listeners from the current content and must run again after every
     * layout swap, because earlier references point at removed views. setScreenUi calls it once,
     * and onConfigurationChanged calls it after each rebuild.
     */
    private void linkViewsId() {
        mRelativeLayoutJWPlayerView = (RelativeLayout) findViewById(R.id.jwplayer_layout_container);

        mTextViewRetry = (TextView) findViewById(R.id.text_view_retry);
        mTextViewRetry.setOnClickListener(this);
        mTextViewLikeCount = (TextView) findViewById(R.id.text_desc_like_count);
        mTextViewViewCount = (TextView) findViewById(R.id.text_desc_view_count);
        mTextViewDiamondCount = (CustomTextView) findViewById(R.id.text_desc_diamond_count);

        mImageViewFameLogo = (ImageView) findViewById(R.id.fame_logo);
        findViewById(R.id.relativelayout_close).setOnClickListener(this);

        //layout used to get click for image fameLogoClose but image fameLogoClose id exists in both portrait and landscape so need to put layout for handling click
        mLinearLayoutClose = (RelativeLayout) findViewById(R.id.linlayout_close);
        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_root);
        mImageViewFollowPortrait = (ImageView) findViewById(R.id.follow_button_image);
        mLinearLayoutFollow = (LinearLayout) findViewById(R.id.layout_follow);
        mLinearLayoutFollow.setOnClickListener(this);
        // layout used in orientation for click on like to disable click functionality for like image
        LinearLayout mLinearLayoutLike = (LinearLayout) findViewById(R.id.linear_layout_like);
        mLinearLayoutLike.setOnClickListener(this);
        mImageViewLikeCount = (ImageView) findViewById(R.id.image_like);
        mLinearLayoutComment = (LinearLayout) findViewById(R.id.linear_layout_comment);
        mTextViewCommentDisabled = (TextView) findViewById(R.id.comments_disabled);

        // The portrait layout gets a translucent black backdrop and a close button; in landscape
        // the root is transparent and the close control lives in the landscape overlay.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mRelativeLayoutRoot.setBackgroundResource(R.color.black_transparent);
            mLinearLayoutClose.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutRoot.setBackgroundResource(R.color.transparent);
            mLinearLayoutClose.setVisibility(View.GONE);
        }

        // Runs after addPortraitView or addLandScapeView has set mLinearLayoutBeamDetails, which
        // resizeJwplayer moves below or over the player.
        resizeJwplayer();

        // The comment input, send button and comment list exist only in portrait layouts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mEditTextChatMessage = (CustomEditTextNoSuggestion) findViewById(R.id.edittext_enter_comment);
            mEditTextChatMessage.setOnClickListener(this);
            mImageButtonSendMessage = (ImageButton) findViewById(R.id.send_button);
            mImageButtonSendMessage.setOnClickListener(this);
            mRecyclerViewComments = (RecyclerView) findViewById(R.id.comments_recycler_view);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            // Stacking from the end keeps the newest comments at the bottom, so older pages are
            // fetched by scrolling up to the top.
            linearLayoutManager.setStackFromEnd(true);
            mRecyclerViewComments.setLayoutManager(linearLayoutManager);
            //add space between the items in the recyclerview
            mRecyclerViewComments.addItemDecoration(new VerticalSpaceItemDecoration(10));
            mRecyclerViewComments.setHasFixedSize(true);
            // Rebinding after rotation reuses the comments already held, with addAll false so they
            // are not added twice.
            if (mCommentsArraylist != null && !mCommentsArraylist.isEmpty()) {
                setCommentsAdapter(mCommentsArraylist, false);
            }

            mRecyclerViewComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    Logger.i(TAG, "dx  dy " + firstVisibleItem);

                    // An older page is requested only when the top item is fully visible, comments
                    // exist, this is not the scroll caused by the first load, and no request is
                    // running. It also needs older pages to exist, a non-empty cursor and
                    // connectivity; mIsDownloading is set before the request to block repeats.
                    if (firstVisibleItem == 0 && mCommentsArraylist.size() > 0 && !mCommentFlag && !mIsDownloading) {
                        if (mHasComments) {
                            boolean isCursor = !mNextCursor.isEmpty();
                            if (isCursor && Utility.hasConnectivity(mActivity)) {
                                mIsDownloading = true;
                                requestGetComments();
                            }
                        }
                    }
                    // Cleared after every scroll callback, so only one callback after the first
                    // load skips the check.
                    mCommentFlag = false;
                }
            });
            mEditTextChatMessage.setKeyImeChangeListener(new CustomEditTextNoSuggestion.KeyImeChange() {
                @Override
                public void onKeyIme(int keyCode, KeyEvent event) {
                    // Back pressed while the keyboard is open is caught on key up to hide the
                    // keyboard and restore immersive mode.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            hideKeyBoard();
                        }
                    }
                }
            });

            mEditTextChatMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    // Done on the keyboard runs the same checks as the send button: login, then
                    // account verification. Blank text only clears the field. Returning false lets
                    // the default editor action run as well.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String commentText = InputValidation.getString(mEditTextChatMessage);
                        hideKeyBoard();

                        if (!TextUtils.isEmpty(commentText)) {
                            if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                                if (SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
                                    requestPostComments(commentText);
                                    mEditTextChatMessage.setText("");
                                    mEditTextChatMessage.clearFocus();
                                } else {
                                    showSnackBar(mRelativeLayoutVodParent, getString(R.string.account_unverified_comment), getString(R.string.ok), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                                }
                            } else {
                                showClgLoginActivity();
                            }
                        } else {
                            mEditTextChatMessage.setText("");
                            mEditTextChatMessage.clearFocus();
                        }
                    }
                    return handled;
                }
            });

            mEditTextChatMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the input clears a comment selection first. Returning false
                    // lets the edit text still take focus and place the cursor.
                    cancelDeleteSelection();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Logged-out users go to sign-in instead of getting the keyboard. In
                        // portrait, full screen is turned off so the keyboard and system bars can
                        // show.
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            mEditTextChatMessage.requestFocus();
                            showKeyBoard();
                            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                turnOffFullScreen();
                            }
                        } else {
                            showClgLoginActivity();
                        }
                    }
                    return false;
                }
            });

            mEditTextChatMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Whitespace-only text counts as empty, so typing "   " keeps the send button
                    // hidden.
                    String str = editable.toString().trim();
                    if (str.length() > 0) {
                        mImageButtonSendMessage.setVisibility(View.VISIBLE);
                    } else if (str.length() == 0) {
                        mImageButtonSendMessage.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }

        mViewTopDrawer = findViewById(R.id.view_event);
        // Swipe up always closes the top slider; swipe down opens it only in portrait.
        mViewTopDrawer.setOnTouchListener(new SwipeTouchListener(mActivity) {
            public void onSwipeUp() {
                super.onSwipeUp();
                hideTopSlider();
            }

            public void onSwipeDown() {
                super.onSwipeDown();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    showTopSlider();
                }
            }
        });

        // For portrait-shaped videos, horizontal swipes over the player slide the chat panel in or
        // out, and only when comments are enabled.
        if (mVodItem.isPortrait()) {
            findViewById(R.id.framelayout_jw_player).setOnTouchListener(new SwipeTouchListener(mActivity) {
                public void onSwipeLeft() {
                    if (mVodItem.isCommentEnabled()) {
                        super.onSwipeLeft();
                        // Each direction acts only from the opposite state, so repeated swipes do
                        // not restart the animation.
                        if (mLinearLayoutSlider.getVisibility() == View.VISIBLE) {
                            rightToLeftAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                            cancelDeleteSelection();
                        }
                    }
                }

                public void onSwipeRight() {
                    if (mVodItem.isCommentEnabled()) {
                        super.onSwipeRight();
                        if (mLinearLayoutSlider.getVisibility() == View.GONE) {
                            leftToRightAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                            cancelDeleteSelection();
                        }
                    }
                }
            });
        }
    }

    //method call to turn on fullscreen
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is reapplied whenever focus comes back, for example after a dialog or popup
        // closes.
        if (hasFocus) {
            turnOnFullScreen();
        }
    }

    /**
     * Sizes the player container for the current orientation. Portrait-shaped videos are left at
     * their layout size in portrait.
     */
    private void resizeJwplayer() {

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!mVodItem.isPortrait()) {
                // Width is the full display width and height follows the video's aspect ratio with
                // integer maths. For 1080 px and 16:9: 1080 × 9 / 16 = 607 px.
                mPlayerWidth = mSize.x;
                if (mVodItem == null) {
                    mPlayerHeight = (mPlayerWidth * 3) / 4;
                } else {
                    mPlayerHeight = mPlayerWidth * mVodItem.getAspectRatio().height / mVodItem.getAspectRatio().width;
                }

                ViewGroup.LayoutParams layoutParams = mRelativeLayoutJWPlayerView.getLayoutParams();
                layoutParams.width = mPlayerWidth;
                layoutParams.height = mPlayerHeight;
                mRelativeLayoutJWPlayerView.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mLinearLayoutBeamDetails.getLayoutParams();
                // A top margin equal to the player height places the details directly under the
                // player.
                relativeParams.topMargin = mPlayerHeight;
                mLinearLayoutBeamDetails.setLayoutParams(relativeParams);
            }
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the player and the overlay both fill the screen, with the details drawn
            // over the video.
            if (mLinearLayoutBeamDetails != null) {
                ViewGroup.LayoutParams layoutParams = mRelativeLayoutJWPlayerView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mRelativeLayoutJWPlayerView.setLayoutParams(layoutParams);

                mLinearLayoutBeamDetails.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mFamePlayerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onConfigurationChanged(
            Configuration newConfig) {
        // ignore orientation change because we are managing by
        // ourselves
        super.onConfigurationChanged(newConfig);
        hideKeyBoard();
        // close popup windows if opened as we have different layout afterwards
        if (window != null) {
            window.dismiss();
        }
        //Set default locale as per his language selection
        String languageKey = Utility.checkApplicationLocaleToSet(this);
        if (!languageKey.equals("")) {
            Utility.setApplicationLocale(this, languageKey);
        }

        //Close Slider if opened
        if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
        }
        // Before the video info arrives there is nothing to rebuild.
        if (mVodItem == null) {
            return;
        }

        // Only landscape-shaped videos are rebuilt, since setData leaves portrait-shaped videos
        // locked to portrait.
        if (!mVodItem.isPortrait()) {
            // Checks the orientation of the screen
            if (mLinearLayoutBeamDetails != null) {
                // Both containers are emptied so the add methods do not stack a second copy of the
                // overlay or chat view.
                mLinearLayoutBeamDetails.removeAllViews();
            }
            if (mLinearLayoutSlider != null) {
                mLinearLayoutSlider.removeAllViews();
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mOrientation = Configuration.ORIENTATION_PORTRAIT;
                addPortraitView();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mOrientation = Configuration.ORIENTATION_LANDSCAPE;
                addLandScapeView();
            }
            // New views start at their layout defaults, so bindings, counts and the follow icon
            // are reapplied.
            linkViewsId();
            updateCountViews();
            if (mUserInfo != null)
                followFollowerSetting(mUserInfo.amIFollowing());
            //Turn on Full Screen
            hideSystemUI();
            AndroidBug5497Workaround.assistActivity(this);

            //show the fame logo of the new orientation
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mImageViewFameLogo.setVisibility(View.VISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mImageViewFameLogoLandscape.setVisibility(View.VISIBLE);
                mImageViewBrandLogo.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a profile screen that returned RESULT_OK changes anything, and only once the
        // profile is loaded.
        if (null != mUserInfo && resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 110:
                    boolean isFollowing = data.getBooleanExtra("is_following", false);

                    // If the follow state changed on the profile screen, the count is changed
                    // locally by one instead of being fetched again. Example: "10" while
                    // following, then unfollowed, becomes 9 and shows "9 fans"; here only "1" uses
                    // the singular word.
                    if (mUserInfo.amIFollowing() && !isFollowing) {
                        int fanCount = Integer.parseInt(mUserInfo.getFollowerCount());
                        fanCount--;
                        String followerCountInKFormat = Utility.numberFormatterInK(fanCount);
                        if ("1".equals(followerCountInKFormat)) {
                            followerCountInKFormat += " " + getResources().getString(R.string.fan);
                        } else {
                            followerCountInKFormat += " " + getResources().getString(R.string.fans);
                        }

                        mTextViewPerformerFanCount.setText(followerCountInKFormat);
                        mUserInfo.setAmIFollowing(isFollowing);
                        mUserInfo.setFollowerCount(String.valueOf(fanCount));
                    } else if (!mUserInfo.amIFollowing() && isFollowing) {
                        int fanCount = Integer.parseInt(mUserInfo.getFollowerCount());
                        fanCount++;
                        String followerCountInKFormat = Utility.numberFormatterInK(fanCount);

                        if ("1".equals(followerCountInKFormat)) {
                            followerCountInKFormat += " " + getResources().getString(R.string.fan);
                        } else {
                            followerCountInKFormat += " " + getResources().getString(R.string.fans);
                        }

                        mTextViewPerformerFanCount.setText(followerCountInKFormat);
                        mUserInfo.setAmIFollowing(isFollowing);
                        mUserInfo.setFollowerCount(String.valueOf(fanCount));
                    }
                    // Runs even when the state did not change, so the icon always matches the
                    // returned value.
                    followFollowerSetting(isFollowing);
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // An open top slider is closed first. A launch from a notification goes to the home screen
        // instead of leaving the app.
        if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
        } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("fromNotification")) {
            Utility.showHomeScreen(VideoDetailsActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    private void requestVideosInfo() {

        // Set before the request so the snackbar retry repeats this call.
        mReloadDataType = 1;

        String deviceId = "";
        String userId = "";
        // Logged-in users are identified by userId and guests by device id; the unused field is
        // sent as an empty string.
        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
            userId = SharedPreference.getString(mActivity, "userId");
        } else {
            deviceId = Utility.getDeviceId(mActivity);
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.getVideoInfo.name());
        paramMap.put("videoId", mVideoId);
        paramMap.put("deviceId", deviceId);
        paramMap.put("userId", userId);

        Request request = new Request(ApiDetails.ACTION_NAME.getVideoInfo);
        request.setDialogMessage(getString(R.string.loading_videos));
        // No progress dialog; the loading layout already covers the screen.
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));
        request.setRequestType(Request.HttpRequestType.POST);

        VideoInfoParser videoInfoParser = new VideoInfoParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, videoInfoParser);
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof VodItem) {
                    mVodItem = (VodItem) model;
                    // On success, the profile request and heartbeat setup start before
                    // setScreenUi. setScreenUi must finish before hideFollowButton and setData,
                    // because both use view fields it binds.
                    if (mVodItem.getStatus() == 1 && mVodItem != null) {
                        HashMap<String, Object> contextData = new HashMap<>();
                        contextData.put(getString(R.string.key_video_fame_genres), String.format(getString(R.string.key_video_level_2), getMainGenre()));
                        contextData.put(getString(R.string.key_video_title), String.format(getString(R.string.key_video_level_4),
                                mVodItem.getTitle(), mVodItem.getContentId()));
                        contextData.put(getString(R.string.key_video_type), getString(R.string.key_video_level_3));

                        // The screen state is tracked with the main genre and content id filled
                        // into the formatted keys; an empty genre gives an empty slot.
                        AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.key_video_level_1), getMainGenre(), mVodItem.getContentId()), contextData);
                        Logger.i(TAG, "videoid: " + mVodItem.getVideoId());

                        requestProfileDetails();
                        initAdobeVideoHeartbeat();
                        setScreenUi();
                        hideFollowButton();
                        setData();

                        // The share URL, title and description feed getAction; app indexing starts
                        // only after they are set, matching the check in onStop.
                        mUrl = Uri.parse(getString(R.string.fame_share_url) + mVodItem.getVideoId());
                        mTitle = "#fame - " + mVodItem.getTitle();
                        mDescription = mVodItem.getDescription();

                        mClient.connect();
                        AppIndex.AppIndexApi.start(mClient, getAction());
                    } else {
                        // A non-success status leaves the loading layout in place and shows the
                        // server message.
                        showSnackBar(mRelativeLayoutVodParent, model.getMessage(), getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                    }
                } else {
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                }
            }
        });
        // Offline shows a snackbar whose retry action, with mReloadDataType 1, repeats this
        // request.
        if (!isNetworkAvailable) {
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }

    }

    /**
     * Describes the video for the heartbeat analytics: id, lower-cased title, stream type, player
     * name and length from the duration string. onTimeListener lets it read the player position on
     * demand.
     */
    private void initAdobeVideoHeartbeat() {
        VideoInfo videoInfo = new VideoInfo();

        videoInfo.id = mVodItem.getVideoId();
        videoInfo.name = mVodItem.getTitle().toLowerCase();
        videoInfo.streamType = "live-earlier";
        videoInfo.playerName = "jw player";
        videoInfo.length = Utility.calculateDuration(mVodItem.getDuration());

        adobeVideoInfo = new AdobeVideoInfo();
        adobeVideoInfo.setVideoInfo(videoInfo, onTimeListener);
        adobeVideoInfo.setAuthor(mVodItem.getFameName());
        adobeVideoInfo.setMainGenre(getMainGenre());

        // The observable wraps the info, and the provider observes it; VideoListener forwards
        // load, play, pause, buffer and complete events through it.
        mPlayerObservable = new PlayerObservable(adobeVideoInfo);
        mAdobeVideoAnalyticsProvider = new AdobeVideoAnalyticsProvider(mPlayerObservable);
    }

    private void requestProfileDetails() {
        // Set before the request so the snackbar retry repeats this call.
        mReloadDataType = 2;

        HashMap<String, String> paramMap = new HashMap<>();
        // Loads the profile of the video's owner, not the viewer, for the fan count, name, picture
        // and follow state.
        paramMap.put("userId", mVodItem.getFameStarId());
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchOthersProfileDetail.name());

        com.fenvarix.model.Request request = new com.fenvarix.model.Request(ApiDetails.ACTION_NAME.fetchOthersProfileDetail);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setParamMap(paramMap);
        request.setUrl("https://api.videoportal.example/api/v11_2");
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);

        OtherUserInfoParser otherUserInfoParser = new OtherUserInfoParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, otherUserInfoParser);
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof OtherUserInfo) {
                    mUserInfo = (OtherUserInfo) model;
                    // Status 1 fills the slider's profile area. Any other status shows the server
                    // message anchored on the comments list.
                    if (mUserInfo.getStatus() == 1) {
                        updateFamestarProfileDetails();
                    } else {
                        showSnackBar(mRecyclerViewComments, mUserInfo.getMessage(), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                    }
                } else {
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), mActivity.getString(R.string.retry), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });
        if (!isNetworkAvailable) {
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    /**
     * Tag(Add/Remove) to favourite the Famestar on clicking the follow/following button.
     */
    private void addRemoveFavourite() {
        mReloadDataType = 4;

        ApiDetails.ACTION_NAME actionName;
        if (mUserInfo.amIFollowing()) {
            actionName = ApiDetails.ACTION_NAME.unFollow;
        } else {
            actionName = ApiDetails.ACTION_NAME.follow;
        }

        HashMap<String, String> paramMap = new HashMap<>();
        // The access token identifies the viewer, and userId is the performer being followed or
        // unfollowed.
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", String.valueOf(mUserInfo.getUserId()));
        paramMap.put("actionName", actionName.name());

        Request request = new Request(actionName);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl("https://api.videoportal.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        FollowUnfollowParser followUnfollowParser = new FollowUnfollowParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, followUnfollowParser);
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                if (model != null) {
                    if (model.getStatus() == 1) {
                        if (model instanceof FollowUnfollow) {
                            FollowUnfollow followUnfollow = (FollowUnfollow) model;

                            // Follow analytics are sent only when the result is "following", not
                            // after an unfollow.
                            if (followUnfollow.isFollower()) {
                                FollowUtils.tagFollowEventFacebook(mActivity, mUserInfo.getFameName());
                                AppsFlyerUtils.trackEvent(getApplicationContext(), "Follow", AppsFlyerUtils.deltaScore(0.2, 4));
                            }

                            // The server's follower total and follow flag replace the local
                            // values, and then the icon and fan count are redrawn from them.
                            mUserInfo.setFollowerCount(String.valueOf(followUnfollow.getTotalFollowers()));
                            mUserInfo.setAmIFollowing(followUnfollow.isFollower());
                            followFollowerSetting(mUserInfo.amIFollowing());

                            updateFansCount();
                        }
                        // Success shows the server message as well, with the same snackbar as a
                        // failure.
                        showSnackBar(mRelativeLayoutVodParent, model.getMessage(), getString(R.string.ok), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    } else {
                        showSnackBar(mRelativeLayoutVodParent, model.getMessage(), getString(R.string.ok), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                }
            }
        });
        if (!isNetworkAvailable) {
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    /**
     * Sends a like or dislike and updates the screen before the server answers. When the request
     * is sent, "like" raises the count and disables the like image at once. The response
     * re-enables the image and, on success, tags analytics.
     */
    private void requestLikeDislikeInfo(final String action) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", mVideoId);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.likeDislikeVideo.name());
        paramMap.put("action", action);
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));

        Request request = new Request(ApiDetails.ACTION_NAME.likeDislikeVideo);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));
        request.setRequestType(Request.HttpRequestType.POST);

        MessageParser messageParser = new MessageParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, messageParser);
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                mImageViewLikeCount.setEnabled(true);
                // Only status 1 tags analytics and only status 0 shows the message; other statuses
                // just re-enable the like image.
                if (model.getStatus() == 1) {
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put(getString(R.string.genre), mTextViewGenre.getText().toString());
                    attributes.put(getString(R.string.event_name), mVodItem.getTitle() != null ? mVodItem.getTitle() : "");

                    String mFamename = SharedPreference.getString(mActivity, "fameName");
                    // A viewer without a stored name is reported with the anonymous label.
                    if (mFamename.isEmpty()) {
                        mFamename = getString(R.string.anonymous);
                    }
                    attributes.put(getString(R.string.subscriber_state), mFamename);
                    attributes.put(getString(R.string.famestar_name), mVodItem.getFameName() != null ? mVodItem.getFameName() : "");
                    if ("like".equals(action)) {
                        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_like), attributes);
                        tagLikeDislikeFacebookEvent(true);
                    } else if ("dislike".equals(action))
                    {
                        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_dislike), attributes);
                        tagLikeDislikeFacebookEvent(false);
                    }

                    AppsFlyerUtils.trackEvent(getApplicationContext(), "Like-Dislike", AppsFlyerUtils.deltaScore(0.2, 1));
                } else if (model.getStatus() == 0) {
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });

        // Offline, nothing changes locally and the image is enabled again so the user can retry.
        if (!isNetworkAvailable) {
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
            mImageViewLikeCount.setEnabled(true);
        } else {
            if ("like".equals(action)) {
                mVodItem.setIsLike("true");
                updateLikeView();
            } else {
                mVodItem.setIsLike("false");
            }
        }
    }

    /**
     * Fetches one page of up to 10 published comments after mNextCursor. The first call sends an
     * empty cursor, and later calls send the value from the last response.
     */
    private void requestGetComments() {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", mVideoId);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.getComments.name());
        paramMap.put("max", "10");
        paramMap.put("offset", "");
        paramMap.put("nextCursor", mNextCursor);
        paramMap.put("isPublished", "true");


        Request request = new Request(ApiDetails.ACTION_NAME.getComments);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));

        VodGetCommentParser commentParser = new VodGetCommentParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, commentParser);
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                // Success stores the next cursor before setCommentsData, because setCommentsData
                // reads it to decide whether more pages exist. It then opens the chat panel for
                // portrait-shaped videos.
                if (model instanceof VodGetCommentModel && model.getStatus() == 1) {
                    VodGetCommentModel getCommentModel = (VodGetCommentModel) model;
                    mNextCursor = getCommentModel.getNextCursor();
                    setCommentsData(getCommentModel.getComments());
                    openChatView();
                } else {
                    // A failure goes through setCommentsData with an empty list, which sets
                    // mHasComments false and clears mIsDownloading, so paging stops.
                    setCommentsData(new ArrayList<VodGetCommentModel.Comments>());
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                    mIsDownloading = false;
                }
            }
        });
        if (!isNetworkAvailable) {
            // Only offline sets the retry type to 5; a server failure is not retried.
            mReloadDataType = 5;
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    /**
     * Posts a top-level comment (parent id "0") with a progress dialog. The text is added to the
     * list locally in every case: with the server id on success, or with isPost false and an empty
     * id on failure or when offline.
     */
    private void requestPostComments(final String commentText) {
        mReloadDataType = 6;

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", mVideoId);
        paramMap.put("parentCommentId", "0");
        paramMap.put("comment", commentText);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.postComment.name());

        Request request = new Request(ApiDetails.ACTION_NAME.postComment);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));

        VodCommentResponseParser commentResponseParser = new VodCommentResponseParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, commentResponseParser);

        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // This cast assumes the parser returned a CommentMessageModel whenever the status
                // is 1.
                if (model.getStatus() == 1) {
                    CommentMessageModel commentMessageModel = (CommentMessageModel) model;
                    addComment(commentText, true, commentMessageModel.getCommentId());

                    tagCommentFacebookEvent();
                    AppsFlyerUtils.trackEvent(getApplicationContext(), "Comments", AppsFlyerUtils.deltaScore(0.2, 1));
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put(getString(R.string.genre), mTextViewGenre.getText().toString());
                    attributes.put(getString(R.string.event_name), mVodItem.getTitle() != null ? mVodItem.getTitle() : "");

                    String mFamename = SharedPreference.getString(mActivity, "fameName");
                    if (mFamename.isEmpty()) {
                        mFamename = getString(R.string.anonymous);
                    }
                    attributes.put(getString(R.string.subscriber_state), mFamename);
                    attributes.put(getString(R.string.famestar_name_comment), mVodItem.getFameName() != null ? mVodItem.getFameName() : "");
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_comment), attributes);

                } else {
                    addComment(commentText, false, "");
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });
        if (!isNetworkAvailable) {
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);

            addComment(commentText, false, "");
        }
    }

    /**
     * Method to add comment in case post comment api called and updating adapter with new comment so no need to call get comments API
     */
    private void addComment(String commentText, boolean isPost, String data) {

        if (mCommentsRecyclerAdapter == null) {
            mCommentsRecyclerAdapter = new CommentsRecyclerAdapter(mActivity, mCommentsArraylist, this, mVideoId, mVodItem.getFameStarId(), mVodItem.isPortrait());
            mCommentsRecyclerAdapter.add(commentText, SharedPreference.getString(mActivity, "userImageName"), SharedPreference.getString(mActivity, "fameName"), isPost, data);
            mRecyclerViewComments.setAdapter(mCommentsRecyclerAdapter);
        } else {
            mCommentsRecyclerAdapter.add(commentText, SharedPreference.getString(mActivity, "userImageName"), SharedPreference.getString(mActivity, "fameName"), isPost, data);
            // After appending, the list scrolls to the last position so the new comment is visible
            // at the bottom.
            mCommentsRecyclerAdapter.notifyItemInserted(mCommentsRecyclerAdapter.getItemCount());
            mRecyclerViewComments.getAdapter().notifyDataSetChanged();
            mRecyclerViewComments.getLayoutManager().smoothScrollToPosition(mRecyclerViewComments, null, mCommentsRecyclerAdapter.getItemCount() - 1);
        }
    }

    /**
     * Swaps the loading layout for the real one. Portrait-shaped videos load a separate layout,
     * and the parent anchor is bound again from it. Other videos keep the loading layout and get
     * the orientation overlay.
     */
    private void setScreenUi() {
        findViewById(R.id.resetScreen).setVisibility(View.GONE);

        if (mVodItem.isPortrait()) {
            setContentView(R.layout.activity_portrait_video_detail);
            mRelativeLayoutVodParent = (RelativeLayout) findViewById(R.id.parent_activity_video_details);
            mFamePlayerView = (FamePlayerView) findViewById(R.id.jwplayer_view);
            mFamePlayerView.addVideoListener(mPlayerListener);
            addPortraitView();

        } else {
            mFamePlayerView = (FamePlayerView) findViewById(R.id.jwplayer_view);
            mFamePlayerView.addVideoListener(mPlayerListener);
            // For landscape-shaped videos the overlay follows the current orientation, and
            // mOrientation is updated when landscape is chosen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                addPortraitView();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mOrientation = Configuration.ORIENTATION_LANDSCAPE;
                addLandScapeView();
            }
        }
        // Views are bound before addSliderTop, and the slider has to exist before setData writes
        // the title, genre and description into it.
        linkViewsId();
        addSliderTop();
        Utility.hideSoftKeyboard(mEditTextChatMessage, mActivity);
    }

    private void setData() {

        // Only landscape-shaped videos unlock rotation; portrait-shaped videos stay in the
        // portrait lock set in onCreate.
        if (!mVodItem.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        mTextViewEventName.setText(mVodItem.getTitle());
        showBeamDescription();


        String mainGenre = getMainGenre();
        // An empty main genre hides the genre text; otherwise it is shown with a leading "#", e.g.
        // "#music".
        if (TextUtils.isEmpty(mainGenre)) {
            mTextViewGenre.setVisibility(View.INVISIBLE);
        } else {
            mTextViewGenre.setText("#" + mainGenre);
        }

        mTextViewPerformerName.setText(mVodItem.getFameName());
        updateCountViews();
        // The player is sized before playback starts, and the root stays hidden until the data is
        // in place.
        resizeJwplayer();
        initPlayer();
        mRelativeLayoutRoot.setVisibility(View.VISIBLE);
        // With comments on, mCommentFlag makes the first scroll after loading skip paging. With
        // comments off, the slider, list and input are hidden and the disabled notice is shown.
        if (mVodItem.isCommentEnabled()) {
            mCommentFlag = true;
            requestGetComments();
        } else {
            if (mLinearLayoutSlider != null)
                mLinearLayoutSlider.setVisibility(View.GONE);
            if (mTextViewCommentDisabled != null)
                mTextViewCommentDisabled.setVisibility(View.VISIBLE);
            mRecyclerViewComments.setVisibility(View.GONE);
            mLinearLayoutComment.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the slider's profile area. The picture URL is built only when an image name exists;
     * otherwise the empty URL leaves the user placeholder.
     */
    private void updateFamestarProfileDetails() {
        updateFansCount();
        mTextViewPerformerName.setText(mUserInfo.getFameName());
        followFollowerSetting(mUserInfo.amIFollowing());
        Utility utility = new Utility(mActivity);
        int width = (int) mActivity.getResources().getDimension(R.dimen.profile_image_height);
        String imageUrlString = "";
        if (mUserInfo.getImageName() != null && !mUserInfo.getImageName().isEmpty()) {
            imageUrlString = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), width, width, mUserInfo.getImageName(), SharedPreference.getString(mActivity, "format"));
            Logger.i("imageUrl", imageUrlString);
        }
        // The picture is square, using the profile image height for both sides.
        ViewGroup.LayoutParams layoutParams = mImageViewPerformerPic.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        Utility.setRoundedImageFromUrl(imageUrlString, mImageViewPerformerPic, R.drawable.user, mActivity);
    }

    private void showBeamDescription() {
        if (TextUtils.isEmpty(mVodItem.getDescription())) {
            mTextViewDescription.setVisibility(View.GONE);
        } else {
            mTextViewDescription.setText(mVodItem.getDescription());
        }
    }

    /**
     * Formats the follower count with the K formatter. A formatted "0" or "1" takes the singular
     * word, e.g. "1 fan", and anything else takes the plural.
     */
    private void updateFansCount() {
        String followerCount = Utility.numberFormatterInK(Long.parseLong(mUserInfo.getFollowerCount()));
        if (followerCount.equals("1") || followerCount.equals("0")) {
            followerCount += " " + getResources().getString(R.string.fan);
        } else {
            followerCount += " " + getResources().getString(R.string.fans);
        }
        mTextViewPerformerFanCount.setText(followerCount);
    }

    /**
     * Changing the icon
     */
    private void followFollowerSetting(boolean isFollowed) {
        if (isFollowed) {
            mImageViewFollowUnfollowSlider.setImageResource(R.drawable.following_icon);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mVodItem.isPortrait()) {
                    mImageViewFollowPortrait.setImageResource(R.drawable.following_icon_portrait);
                } else {
                    mImageViewFollowPortrait.setImageResource(R.drawable.following_icon);
                }
            } else if (Configuration.ORIENTATION_LANDSCAPE == mOrientation) {
                mImageViewFollowLandscape.setImageResource(R.drawable.following_icon_portrait);
            }
        } else {
            mImageViewFollowUnfollowSlider.setImageResource(R.drawable.add_icon);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mVodItem.isPortrait()) {
                    mImageViewFollowPortrait.setImageResource(R.drawable.follow_btn_bg_portrait);
                } else {
                    mImageViewFollowPortrait.setImageResource(R.drawable.add_icon);
                }
            } else if (Configuration.ORIENTATION_LANDSCAPE == mOrientation) {
                mImageViewFollowLandscape.setImageResource(R.drawable.follow_btn_bg_portrait);
            }
        }
    }

    private void hideFollowButton() {
        // On the viewer's own video every follow control is hidden; the landscape and slider icons
        // may be null before their views exist.
        if (Utility.isMyProfile(mActivity, mVodItem.getFameStarId())) {
            mLinearLayoutFollow.setVisibility(View.INVISIBLE);
            if (mImageViewFollowUnfollowSlider != null) {
                mImageViewFollowUnfollowSlider.setVisibility(View.INVISIBLE);
            }
            if (mImageViewFollowLandscape != null) {
                mImageViewFollowLandscape.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * For portrait-shaped videos, the chat panel is sized to half the display height and 60% of
     * its width; for 1080×1920 that is 960 × 648 px. Other videos get the portrait details layout
     * inflated into the details container.
     */
    private void addPortraitView() {
        if (mVodItem.isPortrait()) {
            mScreenWidth = (int) (0.7 * mSize.x);
            mScreenHeight = mSize.y;

            mLinearLayoutSlider = (LinearLayout) findViewById(R.id.chat_layout);
            mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.relative_layout_root);

            ViewGroup.LayoutParams layoutParams = mLinearLayoutSlider.getLayoutParams();
            layoutParams.height = Utility.getDisplayPoint(mActivity).y / 2;
            layoutParams.width = (Utility.getDisplayPoint(mActivity).x * 60) / 100;
            mLinearLayoutSlider.setLayoutParams(layoutParams);

            imageViewOpenSliderPortrait = (ImageView) findViewById(R.id.imageview_portrait_open_slider);
            imageViewOpenSliderPortrait.setImageResource(R.drawable.ic_chat_slider);
            // The tag records the open state and is reset to the same value on each click.
            imageViewOpenSliderPortrait.setTag(R.string.chat_open);
            imageViewOpenSliderPortrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageViewOpenSliderPortrait.setImageResource(R.drawable.ic_chat_slider);
                    imageViewOpenSliderPortrait.setTag(R.string.chat_open);
                    leftToRightAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                    cancelDeleteSelection();
                }
            });

            imageViewCloseChat = (ImageView) mLinearLayoutSlider.findViewById(R.id.imageview_close_portrait_chat);
            imageViewCloseChat.setOnClickListener(this);
        } else {
            mLinearLayoutBeamDetails = (LinearLayout) findViewById(R.id.layout_portrait_beam_details);
            RelativeLayout mPortraitLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.fotorama_beam_details, null);
            // Emptied first so a rebuild after rotation does not stack a second details view.
            mLinearLayoutBeamDetails.removeAllViews();
            mLinearLayoutBeamDetails.addView(mPortraitLayout);
        }

        // The keyboard starts hidden and the window resizes for it, so the comment input stays
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AndroidBug5497Workaround.assistActivity(this);
        // The delete bar views are bound on every portrait build, since the previous ones were
        // removed.
        commentDelete();
    }

    /**
     * Builds the landscape overlay: close, more and follow controls, and a chat panel sized from
     * mScreenWidth and mScreenHeight that holds the inflated landscape chat view. It then replaces
     * the details container's contents.
     */
    private void addLandScapeView() {
        mLinearLayoutBeamDetails = (LinearLayout) findViewById(R.id.layout_portrait_beam_details);
        RelativeLayout mLandscapeLayoutParent = (RelativeLayout) getLayoutInflater().inflate(R.layout.fotorama_beam_details_landscape, null);
        mLandscapeLayoutParent.findViewById(R.id.linlayout_more).setOnClickListener(this);
        mImageViewFollowLandscape = (ImageView) mLandscapeLayoutParent.findViewById(R.id.follow_landscape);
        mLandscapeLayoutParent.findViewById(R.id.linlayout_close_landscape).setOnClickListener(this);
        mImageViewBrandLogo = (ImageView) mLandscapeLayoutParent.findViewById(R.id.brand_logo);
        mImageViewFollowLandscape.setOnClickListener(this);
        // initaite slider portrait type
        mLinearLayoutSlider = (LinearLayout) mLandscapeLayoutParent.findViewById(R.id.chat_layout);
        mImageViewFameLogoLandscape = (ImageView) mLandscapeLayoutParent.findViewById(R.id.fame_logo_landscape);

        ViewGroup.LayoutParams layoutParams = mLinearLayoutSlider.getLayoutParams();
        layoutParams.height = mScreenHeight;
        layoutParams.width = mScreenWidth;

        // For CHat View Landscape
        LinearLayout mLandChatLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.landscape_chat_view, null);
        mLinearLayoutSlider.setVisibility(View.VISIBLE);
        mLinearLayoutSlider.addView(mLandChatLayout);

        mLinearLayoutBeamDetails.removeAllViews();
        mLinearLayoutBeamDetails.addView(mLandscapeLayoutParent);
        ImageView imageViewOpenSlider = (ImageView) mLandscapeLayoutParent.findViewById(R.id.imageview_portrait_open_slider);
        imageViewOpenSlider.setImageResource(R.drawable.ic_comments_on);
        imageViewOpenSlider.setTag(R.string.chat_open);

        imageViewOpenSlider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The keyboard is hidden and any comment selection cleared, since the portrait input is
        // not shown in this overlay.
        hideKeyBoard();
        if (mCommentsRecyclerAdapter != null) {
            cancelDeleteSelection();
        }
    }

    private void onLikeAction() {
        // Liking requires a login and a verified account, and a like is sent only while the button
        // is not already selected, so a second tap sends nothing.
        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
            if (SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
                if (!mImageViewLikeCount.isSelected()) {
                    LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_like));
                    requestLikeDislikeInfo("like");
                }
            } else {
                showSnackBar(mRelativeLayoutVodParent, getString(R.string.account_unverified), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            }

        } else {
            showClgLoginActivity();
        }
    }

    /**
     * Send button handler with the same gates as the keyboard's Done action. The keyboard is
     * hidden for logged-in users before the verification check.
     */
    private void onPostComment() {
        turnOnFullScreen();
        String commentText = InputValidation.getString(mEditTextChatMessage);

        if (!TextUtils.isEmpty(commentText)) {
            if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                hideKeyBoard();
                if (SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
                    requestPostComments(commentText);
                    mEditTextChatMessage.setText("");
                    mEditTextChatMessage.clearFocus();
                } else {
                    showSnackBar(mRelativeLayoutVodParent, getString(R.string.account_unverified_comment), mActivity.getString(R.string.ok), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }
            } else {
                showClgLoginActivity();
            }
        } else {
            mEditTextChatMessage.setText("");
            mEditTextChatMessage.clearFocus();
        }
    }

    /**
     * Update the selection of likeDislike button based on the selection
     */
    private void updateLikeDislikeButton() {
        if ("true".equals(mIsLike)) {
            updateLikeButtonSelection(true);
        } else if ("false".equals(mIsLike)) {
            updateLikeButtonSelection(false);
        } else {
            updateLikeButtonSelection(false);
        }
    }

    private void updateLikeCount(String likeCountFame) {
        Logger.i(TAG, "Like : " + likeCountFame);
        // A missing count shows "0" and also resets mLikeCount, so the next like counts up from
        // zero.
        if (likeCountFame == null || likeCountFame.isEmpty()) {
            mLikeCount = 0;
            mTextViewLikeCount.setText(mLikeCount + "");
        } else {
            mTextViewLikeCount.setText(likeCountFame);
        }
    }

    /**
     * Adds one to the local count and writes it back to mVodItem, so later calls to
     * updateCountViews (for example after rotation) show the new total. The like image stays
     * disabled until the server responds.
     */
    private void updateLikeView() {
        updateLikeButtonSelection(true);
        mLikeCount = mLikeCount + 1;
        String likeCount = Utility.numberFormatterInK(mLikeCount);
        updateLikeCount(likeCount);
        mVodItem.setLikeCountFame(String.valueOf(mLikeCount));
        mImageViewLikeCount.setEnabled(false);
    }

    private void updateLikeButtonSelection(boolean isSelected) {
        mImageViewLikeCount.setSelected(isSelected);
    }

    /**
     * Refreshes like, view and gem counts from mVodItem. View and gem counts are parsed as long
     * before formatting, and the like count is parsed as int into mLikeCount.
     */
    private void updateCountViews() {
        mIsLike = mVodItem.getIsLike();

        mTextViewLikeCount.setText(mVodItem.getLikeCountFame());
        mTextViewViewCount.setText(Utility.numberFormatterInK(Long.parseLong(mVodItem.getViewCountFame())));
        mTextViewDiamondCount.setText(Utility.numberFormatterInK(Long.parseLong(mVodItem.getDiamondCount())));

        updateLikeDislikeButton();

        if (mVodItem != null) {
            if (mVodItem.getLikeCountFame() != null && !mVodItem.getLikeCountFame().isEmpty()) {
                mLikeCount = Integer.parseInt(mVodItem.getLikeCountFame());
                String likeCount = Utility.numberFormatterInK(mLikeCount);
                updateLikeCount(likeCount);
            }
        }
        //for when like is not provided by backend to show single person has like this
        if (mLikeCount == 0 && "true".equals(mIsLike)) {
            mLikeCount += 1;
            updateLikeCount(String.valueOf(mLikeCount));
        }
    }

    /**
     * To show popup info on Context Menu(overflow) click
     *
     * @param context current context
     */
    public void showPopUpDialog(final Context context) {
        try {
            // inflate the layout of the popup window
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.context_menu, null, false);

            int[] location = new int[2];
            mImageViewPopUpMenu.getLocationOnScreen(location);
            //popup is shown at the position of the context menu image
            Point p = new Point();
            p.x = location[0];
            p.y = location[1];
            int popupWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.twohundred_fifty_dp);

            // create the popup window
            window = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            window.setWidth(popupWidth);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            // Outside touches dismiss the popup, and the background drawable is set along with
            // that.
            window.setFocusable(false);
            window.setBackgroundDrawable(new BitmapDrawable());
            TextView shareTextView, reportTextview;
            shareTextView = (TextView) v.findViewById(R.id.popup_share);
            reportTextview = (TextView) v.findViewById(R.id.popup_report);

            String loggedInUserId = SharedPreference.getString(mActivity, "userId");

            if (loggedInUserId.equals(mVodItem.getFameStarId()))
                reportTextview.setVisibility(View.GONE);

            else
                reportTextview.setVisibility(View.VISIBLE);

            shareTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVod();
                    window.dismiss();
                }
            });

            reportTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                        if (SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
                            // The first report fetches the criteria and shows the dialog when they
                            // arrive; later reports use the cached criteria.
                            if (mReportCategory != null) {
                                showReportDialog();
                            } else {
                                fetchReportCategories();
                            }
                        } else {
                            showSnackBar(mRelativeLayoutVodParent, getString(R.string.account_unverified_report), getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        }
                    } else {
                        showClgLoginActivity();
                    }
                    window.dismiss();
                    // Dismissing the popup also toggles the top slider after a report tap.
                    topDrawerSlider();
                }
            });


            // show the popup window
            window.showAtLocation(mImageViewPopUpMenu, Gravity.NO_GRAVITY, (p.x + mImageViewPopUpMenu.getWidth()) - popupWidth, p.y);


        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void showReportDialog() {
        // Nothing is shown when no criteria came back. Submitting posts the chosen criterion, and
        // cancelling restores immersive mode.
        if (mReportCategory.getCriteriaArray() != null && mReportCategory.getCriteriaArray().length > 0) {
            AlertDialogRadio.ButtonClickListener listener = new AlertDialogRadio.ButtonClickListener() {
                @Override
                public void positiveClicked(DialogInterface dialog, String criteria) {
                    super.positiveClicked(dialog, criteria);
                    Logger.i("criteria", criteria);
                    requestReportCriteria(criteria);
                }

                @Override
                public void negativeClicked(DialogInterface dialog) {
                    super.negativeClicked(dialog);
                    hideSystemUI();
                }
            };
            AlertDialogRadio alertDialogRadio = AlertDialogRadio.newInstance(mActivity, getString(R.string.report), getString(R.string.submit), mReportCategory.getCriteriaArray(), listener);
            FragmentManager manager = getSupportFragmentManager();
            alertDialogRadio.show(manager, "dialog");
        }
    }

    /**
     * Reports this video with abuse type VOD and the selected criterion, then shows the server's
     * message.
     */
    private void requestReportCriteria(String reportCriteria) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.report.name());
        paramMap.put("abuseType", ApiDetails.ABUSE_TYPE.VOD.name());
        paramMap.put("contentId", String.valueOf(mVideoId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("reportCriteria", reportCriteria);

        Request request = new Request(ApiDetails.ACTION_NAME.report);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));

        request.setRequestType(Request.HttpRequestType.POST);

        MessageParser messageParser = new MessageParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, messageParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                if (model != null) {
                    hideSystemUI();
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });
    }

    /**
     * Method to fetch the report category(event/vod/profile).
     */
    private void fetchReportCategories() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.reportCriteria.name());
        paramMap.put("abuseType", ApiDetails.ABUSE_TYPE.EVENT.name());

        Request request = new Request(ApiDetails.ACTION_NAME.reportCriteria);
        request.setDialogMessage(getString(R.string.loading_videos));
        request.setParamMap(paramMap);
        request.setUrl("https://api.videoportal.example/api/v11_2");

        request.setRequestType(Request.HttpRequestType.POST);

        ReportCategoryParser reportCategoryParser = new ReportCategoryParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, reportCategoryParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                Logger.i("model.getStatus()", model.getMessage());

                if (model instanceof ReportCategory) {
                    mReportCategory = (ReportCategory) model;
                    if (mReportCategory != null) {
                        showReportDialog();
                    }
                }
            }
        });
    }

    /**
     * The panel is made visible and the open icon hidden as the animation starts, so the panel
     * slides in on screen.
     */
    private void leftToRightAnimation(final View view, final View viewSecondary) {
        Animation animationLeftSlide = AnimationUtils.loadAnimation(mActivity, R.anim.left_slide);
        animationLeftSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                viewSecondary.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationLeftSlide);

    }

    /**
     * After comments load, portrait-shaped videos show the chat panel open and hide its open icon.
     */
    private void openChatView() {
        if (mVodItem.isPortrait()) {
            imageViewOpenSliderPortrait.setVisibility(View.GONE);
            mLinearLayoutSlider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is hidden and the open icon shown only when the slide-out ends, so the panel stays
     * visible while it slides.
     */
    private void rightToLeftAnimation(final View view, final View viewSecondary) {
        Animation animationRightSlide = AnimationUtils.loadAnimation(mActivity, R.anim.right_slide);
        animationRightSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                viewSecondary.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animationRightSlide);
    }

    //adding slider Top
    private void addSliderTop() {

        final LinearLayout linearLayoutSliderTop = (LinearLayout) findViewById(R.id.top_main_layout);
        ViewGroup.LayoutParams params = linearLayoutSliderTop.getLayoutParams();
        params.width = mSize.x;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        findViewById(R.id.linlayout_top_drawer).setOnClickListener(this);

        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.top_slider_view_land, null);
        linearLayoutSliderTop.addView(linearLayout);

        final TextView textViewBeamTime = (TextView) linearLayout.findViewById(R.id.menu_beam_time);
        // The publish time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern in the device locale
        // and shown as relative time.
        textViewBeamTime.setText(CalenderUtility.getRelativeTimeDisplayString(mActivity, CalenderUtility.setTimeInLocale(mVodItem.getPublishedAt(), "yyyy-MM-dd HH:mm:ss")));
        mTextViewEventName = (TextView) linearLayout.findViewById(R.id.tv_title);
        mTextViewGenre = (TextView) linearLayout.findViewById(R.id.menu_beam_category);
        mTextViewDescription = (TextView) linearLayout.findViewById(R.id.menu_beam_description);
        // The description scrolls inside its own view, so long text does not push the slider's
        // layout.
        mTextViewDescription.setMovementMethod(new ScrollingMovementMethod());
        mTextViewPerformerName = (TextView) linearLayout.findViewById(R.id.menu_text_title_name);
        mTextViewPerformerFanCount = (TextView) linearLayout.findViewById(R.id.fan_count);
        mImageViewFollowUnfollowSlider = (ImageView) linearLayout.findViewById(R.id.follow_button_image_slider);
        mImageViewPerformerPic = (ImageView) linearLayout.findViewById(R.id.personal_pic);
        linearLayout.findViewById(R.id.layout_profile_pic).setOnClickListener(this);
        mImageViewPopUpMenu = (ImageView) linearLayout.findViewById(R.id.popupmenu);
        mSlidingLayer = (SlidingLayer) linearLayout.findViewById(R.id.slidingLayer);
        // Tapping the sliding layer closes it.
        mSlidingLayer.setCloseOnTapEnabled(true);

        mImageViewPopUpMenu.setOnClickListener(this);
        mImageViewFollowUnfollowSlider.setOnClickListener(this);

    }

    private void showTopSlider() {
        if (!mSlidingLayer.isOpened()) {
            mSlidingLayer.openLayer(true);
        }
    }

    private void hideTopSlider() {
        mSlidingLayer.closeLayer(true);
    }

    /**
     * Toggle used by the drawer handle, the "more" button and the report item.
     */
    private void topDrawerSlider() {
        if (!mSlidingLayer.isOpened()) {
            mSlidingLayer.openLayer(true);
        } else {
            mSlidingLayer.closeLayer(true);
        }
    }

    /**
     * Applies immersive sticky full screen 300 ms later, which lets the keyboard or dialog changes
     * settle first. Each call posts its own runnable, so several quick calls each apply the same
     * flags.
     */
    private void hideSystemUI() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);  // hide status bar
            }
        }, 300);
    }

    private void turnOnFullScreen() {
        hideSystemUI();
    }

    /**
     * Shows the status and navigation bars while keeping the stable full-screen layout flags, so
     * the content does not shift when the bars appear.
     */
    private void turnOffFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Full screen is turned off before the keyboard is forced open, and portrait-shaped videos
     * switch the chat close icon to the arrow.
     */
    private void showKeyBoard() {
        turnOffFullScreen();
        mEditTextChatMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (mVodItem.isPortrait()) {
            ChangeIconCloseDrawer(imageViewCloseChat, R.drawable.arrow_close);
        }
    }

    private void hideKeyBoard() {
        if (mEditTextChatMessage != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextChatMessage.getWindowToken(), 0);
            hideSystemUI();
        }

        // Portrait-shaped videos set the chat close icon back to the back arrow.
        if (mVodItem != null && mVodItem.isPortrait()) {
            ChangeIconCloseDrawer(imageViewCloseChat, R.drawable.back);
        }
    }

    private void ChangeIconCloseDrawer(ImageView view, int imageResource) {
        view.setImageResource(imageResource);
    }

    /**
     * Plays the video's URL as an HLS stream in the player bound by setScreenUi.
     */
    private void initPlayer() {
        Logger.i("VideoDetailsActivity", "VoD Url: " + mVodItem.getVideoPlayUrl());
        VideoItem videoItem = new VideoItem(new Video(mVodItem.getVideoPlayUrl(), Video.VideoType.HLS));
        mFamePlayerView.addVideoListener(mPlayerListener);
        mFamePlayerView.play(videoItem);

    }

    /**
     * Starts the same HLS URL again after an error, from the retry text.
     */
    private void reconnect() {
        VideoItem videoItem = new VideoItem(new Video(mVodItem.getVideoPlayUrl(), Video.VideoType.HLS));
        mFamePlayerView.play(videoItem);
    }

    /**
     * Method to update the comments data
     * description- if adapter is null then create a new adapter and add
     * to the recycler view else update the adapter.
     *
     * @param commentslist comments data list
     */
    private void setCommentsData(ArrayList<VodGetCommentModel.Comments> commentslist) {
        if (mCommentsRecyclerAdapter == null) {
            setCommentsAdapter(commentslist, true);
        } else {
            updateCommentsAdapter(commentslist);
        }

        if (commentslist != null && commentslist.size() > 0) {
            mRecyclerViewComments.scrollToPosition(commentslist.size() - 1);
        }

        // More pages are expected only when this page had items and the cursor is non-empty; a
        // page of 10 with an empty cursor stops paging.
        mHasComments = !(commentslist == null || commentslist.isEmpty() || mNextCursor.isEmpty());

        // Cleared last, so the next scroll can request a page only after this one has been
        // applied.
        mIsDownloading = false;

    }

    /**
     * Method to update comments adapter
     * description- if commentslist is not empty then add the data in adapter, then notify the adapter
     *
     * @param commentslist comments data list
     */
    private void updateCommentsAdapter(ArrayList<VodGetCommentModel.Comments> commentslist) {

        // Empty pages add nothing, but the adapter is still notified.
        if (commentslist != null && commentslist.size() > 0) {
            mCommentsRecyclerAdapter.addData(commentslist);
        }
        mCommentsRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Method to set the comment adapter
     * description-if commentslist is not empty then create new comments adapter and set  to the recycler view
     *
     * @param commentslist comments data list
     */
    private void setCommentsAdapter(ArrayList<VodGetCommentModel.Comments> commentslist, boolean addAll) {

        // An adapter is created only for a non-empty list. After an empty first load it stays
        // null, and addComment then creates it for the first posted comment.
        // After rotation the list passed in is mCommentsArraylist itself, so addAll is false there
        // to avoid duplicating every comment.
        if (commentslist != null && addAll) {
            mCommentsArraylist.addAll(commentslist);
        }
        if (commentslist != null && commentslist.size() > 0) {
            mCommentsRecyclerAdapter = new CommentsRecyclerAdapter(mActivity, mCommentsArraylist, VideoDetailsActivity.this, mVodItem.getVideoId(), mVodItem.getFameStarId(), mVodItem.isPortrait());
            mRecyclerViewComments.setAdapter(mCommentsRecyclerAdapter);
        }
    }

    /**
     * Method to launch sign in activity
     * DESCRIPTION
     * This method launch a sign in activity.
     */
    private void showClgLoginActivity() {
        // Launches sign-in without a result. Login-dependent fields are read from SharedPreference
        // each time they are needed, so they apply after returning.
        Intent show_clg_login_intent = new Intent(mActivity, SignInActivity.class);
        startActivity(show_clg_login_intent);
        mSignInActivityCalled = true;
    }

    /**
     * Shows an indefinite snackbar until its action is pressed. For INTERNET_MESSAGE, the action
     * repeats the request chosen by mReloadDataType at click time, so a request started later
     * changes what is retried. Other popup types only dismiss.
     */
    public void showSnackBar(View view, String msg, String buttonText, final AppConstants.POPUP_TYPE typeOfPopUp) {

        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (typeOfPopUp == AppConstants.POPUP_TYPE.INTERNET_MESSAGE) {
                            switch (mReloadDataType) {
                                case 1:
                                    requestVideosInfo();
                                    break;
                                case 2:
                                    requestProfileDetails();
                                    break;
                                case 4:
                                    addRemoveFavourite();
                                    break;
                                case 5:
                                    requestGetComments();
                                    break;
                            }
                        }
                    }
                });
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.login_button_bg));
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(mActivity, android.R.color.white));
        TextView buttonTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        buttonTextView.setTextColor(ContextCompat.getColor(mActivity, android.R.color.white));
        snackbar.show();

    }

    /**
     * Brings immersive mode back whenever an observed settings value changes.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            turnOnFullScreen();
        }
    }

    /**
     * Receives player state callbacks. Each one closes or opens a watch-time stretch and forwards
     * the event to the analytics observable when it exists.
     */
    class VideoListener implements View.OnClickListener,
            VideoPlayerListener {

        @Override
        public void onPrepare() {
            Logger.d("test", "test");
        }

        @Override
        public void onIdle() {
            Logger.d("test", "test");

        }

        @Override
        public void onBuffer() {
            // Buffering ends the current timed stretch. The first buffer after start or completion
            // reports a load before the buffer start.
            Logger.e(TAG, "onBuffer() called with: playerState");
            mTextViewRetry.setVisibility(View.GONE);
            addWatchTime();
            if (isOnCompleteCalled) {
                isOnCompleteCalled = false;
                if (mPlayerObservable != null)
                    mPlayerObservable.onLoad();
            }
            if (mPlayerObservable != null)
                mPlayerObservable.onBufferStart();
        }

        @Override
        public void onComplete() {
            Logger.e(TAG, "onComplete() called with: ");
            addWatchTime();
            // After completion the next buffer counts as a new load, and the playhead goes back to
            // zero before the complete and unload events.
            isOnCompleteCalled = true;
            maintainPlayHead(0l);
            if (mPlayerObservable != null) {
                mPlayerObservable.onComplete();
                mPlayerObservable.onUnload();
            }

            // Forces portrait and then, for landscape-shaped videos, unlocks rotation again, so a
            // finished landscape video returns to the portrait layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (!mVodItem.isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            mTextViewRetry.setVisibility(View.GONE);
            // An open chat panel is slid closed when playback ends, if comments are enabled and
            // the open icon exists.
            if (mVodItem != null && mVodItem.isCommentEnabled() && mLinearLayoutSlider != null &&
                    mLinearLayoutSlider.getVisibility() == View.VISIBLE) {
                if (imageViewOpenSliderPortrait != null) {
                    rightToLeftAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                    cancelDeleteSelection();
                }
            }
        }

        @Override
        public void onPlay() {
            Logger.e(TAG, "onPlay() called with: playerState = []");
            // Starts a new timed stretch; it is added to mWatchTime at the next pause, buffer,
            // error or completion.
            startWatchTimer();
            if (mPlayerObservable != null)
                mPlayerObservable.onPlay();
        }

        @Override
        public void onPause() {
            Logger.e(TAG, "onPause() called with: playerState");
            addWatchTime();
            if (mPlayerObservable != null)
                mPlayerObservable.onPause();
        }

        @Override
        public void onError(String error) {
            Logger.e(TAG, "onError() called with: error = [" + error + "]");
            addWatchTime();
            // Posted to the UI thread, so the retry text is updated there whichever thread raised
            // the error.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextViewRetry.setVisibility(View.VISIBLE);
                    mTextViewRetry.setEnabled(true);
                    mTextViewRetry.setText(getString(R.string.connection_error));
                }
            });
        }

        @Override
        public void onMetaData(MetaData metadata) {
            Logger.e(TAG, "onMeta() called with: metadata = [" + metadata + "]");
            // Frame rate, dropped frames and bitrate from the player are passed on as QoS data for
            // the heartbeat.
            QoSInfo qoSInfo = new QoSInfo();
            qoSInfo.fps = metadata.getFrameRate();
            qoSInfo.droppedFrames = metadata.getDroppedFrames();
            qoSInfo.bitrate = metadata.getVideoBitRate();
            adobeVideoInfo.setQoSInfo(qoSInfo);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Gives the heartbeat info the player's current position, or 0 before the player is bound.
     */
    OnTimeListener onTimeListener = new OnTimeListener() {
        @Override
        public int onTime() {
            return mFamePlayerView != null ? mFamePlayerView.getCurrentPosition() : 0;
        }
    };

    /**
     * Converts milliseconds to seconds and only moves the playhead forward. 5000 ms sets it to
     * 5.0; a later 3000 ms leaves it at 5.0; 0 resets it to 0.
     */
    private void maintainPlayHead(long position) {
        double playhead = position / 1000d;
        if (position == 0) {
            currentPlayHead = 0D;
        } else if (currentPlayHead < playhead) {
            currentPlayHead = playhead;
        }
        adobeVideoInfo.getVideoInfo().playhead = currentPlayHead;
    }


    private void startWatchTimer() {
        Logger.i(TAG, "start timer");
        mTimeWatch = TimeWatch.start();
    }

    /**
     * Adds the seconds since onPlay and clears the timer, so a second pause without a new play
     * adds nothing. Example: playing for 42 s then buffering adds 42 and counts one reconnect.
     */
    private void addWatchTime() {
        if (mTimeWatch != null) {
            long passedTimeInSeconds = mTimeWatch.time(TimeUnit.SECONDS);
            Logger.e(TAG, "passedTimeInSeconds: " + passedTimeInSeconds);
            //addition of time watched
            mWatchTime = mWatchTime + passedTimeInSeconds;
            mTimeWatch = null;
            noOfReconnect++;
            Logger.i(TAG, "mWatchTime: " + mWatchTime);
        }
    }

    /**
     * Builds the record for WatchSecondService. The map is built before noOfReconnect is reset, so
     * it still holds the count.
     */
    private BehaviourProfile insertWatchSecondData() {
        BehaviourProfile behaviourProfile = new BehaviourProfile();
        behaviourProfile.setType(ApiDetails.BEHAVIOUR_PROFILE_TYPE.WATCH_SECONDS.getBehaviourProfileType());
        behaviourProfile.setData(watchSecondHashMap());
        behaviourProfile.setTimestamp(Utility.currentDateTime());
        noOfReconnect = 0;
        return behaviourProfile;
    }


    /**
     * Watch record sent by the service: content type and id, viewer and device, start and end
     * times, total seconds, reconnect count, an empty ip and the platform.
     */
    private HashMap<String, String> watchSecondHashMap() {
        HashMap<String, String> behaviourHashmap = new HashMap<>();
        behaviourHashmap.put("contentType", "VOD");
        behaviourHashmap.put("contentId", String.valueOf(mVideoId));
        behaviourHashmap.put("userId", SharedPreference.getString(mActivity, "userId"));
        behaviourHashmap.put("deviceId", Utility.getDeviceId(mActivity));
        behaviourHashmap.put("startTime", startTime);
        behaviourHashmap.put("endTime", Utility.currentDateTime());
        behaviourHashmap.put("watchDuration", String.valueOf(mWatchTime));
        behaviourHashmap.put("numberOfReconnects", String.valueOf(noOfReconnect));
        behaviourHashmap.put("ip", "");
        behaviourHashmap.put("platform", "ANDROID");
        return behaviourHashmap;
    }

    private HashMap<String, String> watchSecondHashMapLocalytics() {
        HashMap<String, String> watchSecondHashMap = new HashMap<>();
        watchSecondHashMap.put(getString(R.string.time_in_seconds), String.valueOf(mWatchTime));
        watchSecondHashMap.put(getString(R.string.event_title), mVodItem.getTitle());
        watchSecondHashMap.put(getString(R.string.event_duration), mVodItem.getDuration());
        // Push registration state is sent together with the address only when one is stored.
        watchSecondHashMap.put(getString(R.string.push_notification_enabled), Utility.isRegistered(mActivity));
        String formattedAddress = SharedPreference.getString(mActivity, "user_formatted_address");
        if (!TextUtils.isEmpty(formattedAddress)) {
            watchSecondHashMap.put(getString(R.string.ip_based_location_details), formattedAddress);
        }
        watchSecondHashMap.put(getString(R.string.famestar_name), mVodItem.getFameName() != null ? mVodItem.getFameName() : "");
        watchSecondHashMap.put(getString(R.string.genre), getMainGenre());
        return watchSecondHashMap;
    }

    /**
     * First genre of the video, or an empty string when the item, the array or its first entry is
     * missing.
     */
    private String getMainGenre() {
        return mVodItem != null && mVodItem.getFameGenres() != null && mVodItem.getFameGenres().length > 0 ? mVodItem.getFameGenres()[0] : "";
    }

    /**
     * Video view event with watched seconds, genre, title, performer and the first region of the
     * video.
     */
    private Bundle videoViewBundleFacebook() {
        Bundle attributes = new Bundle();
        attributes.putString(getString(R.string.facebook_event_name), getString(R.string.facebook_video_view));
        attributes.putString(getString(R.string.facebook_time_spent_seconds), String.valueOf(mWatchTime));
        attributes.putString(getString(R.string.facebook_genre), getMainGenre());
        attributes.putString(getString(R.string.facebook_title), mVodItem.getTitle());
        attributes.putString(getString(R.string.facebook_famestar_name), mVodItem.getFameName()!=null ?  mVodItem.getFameName():"");
        attributes.putString(getString(R.string.facebook_push_enabled), Utility.isFbRegistered(mActivity));
        attributes.putString(getString(R.string.facebook_region), (mVodItem.getRegions())[0]);
        return attributes;
    }

    /**
     * Comment event sent after a successful post, with the same genre, title, performer and region
     * fields.
     */
    private void tagCommentFacebookEvent() {
        Bundle attributes = new Bundle();
        attributes.putString(getString(R.string.facebook_event_name), getString(R.string.facebook_video_view));
        attributes.putString(getString(R.string.facebook_genre), getMainGenre());
        attributes.putString(getString(R.string.facebook_title), mVodItem.getTitle());
        attributes.putString(getString(R.string.facebook_famestar_name), mVodItem.getFameName());
        attributes.putString(getString(R.string.facebook_push_enabled), Utility.isFbRegistered(mActivity));
        attributes.putString(getString(R.string.facebook_region), (mVodItem.getRegions())[0]);
        FacebookHelper.logEvent(mActivity, getString(R.string.event_name_comment), attributes);
    }

    /**
     * Like or dislike event; the like/dislike field comes from isLiked.
     */
    private void tagLikeDislikeFacebookEvent(boolean isLiked) {
        Bundle attributes = new Bundle();
        attributes.putString(getString(R.string.facebook_event_name), getString(R.string.facebook_video_view));
        attributes.putString(getString(R.string.facebook_like_dislike),isLiked ? getString(R.string.like) : getString(R.string.dislike));
        attributes.putString(getString(R.string.facebook_genre), getMainGenre());
        attributes.putString(getString(R.string.facebook_title), mVodItem.getTitle());
        attributes.putString(getString(R.string.facebook_famestar_name), mVodItem.getFameName());
        attributes.putString(getString(R.string.facebook_push_enabled), Utility.isFbRegistered(mActivity));
        attributes.putString(getString(R.string.facebook_region), (mVodItem.getRegions())[0]);
        FacebookHelper.logEvent(mActivity, getString(R.string.event_name_like_dislike), attributes);
    }

    /**
     * Method to share the VoD
     */
    private void shareVod() {
        if (Utility.hasConnectivity(mActivity) && mVodItem != null) {
            AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();
            LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_share));
            HashMap<String, String> deepLinkingHashmap = new HashMap<>();
            deepLinkingHashmap.put("sType", AppConstants.SCREEN_TYPE.VOD.getScreenType());
            deepLinkingHashmap.put("vodId", mVodItem.getVideoId());
            deepLinkingHashmap.put("famestarId", mVodItem.getFameStarId());
            deepLinkingHashmap.put("$og_type", AppConstants.SCREEN_TYPE.VOD.getScreenType());

            PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, deepLinkingHashmap)
                    .sharingTitle(mVodItem.getSharingTitle())
                    .sharingDescription(mVodItem.getSharingText())
                    .sharingImageUrl(mVodItem.getSharingImageUrl())
                    .eventTitle(mVodItem.getTitle())
                    .build();
            popMenuShare.shareMenu();
        }
    }


    //When comment is selected it should not be closed by swiping down the screen
    @Override
    public void showDeleteCancelBar(boolean isShow) {

        if (isShow) {
            mRelativeLayoutDeleteCancelBar.setVisibility(View.VISIBLE);

            mLinearLayoutClose.setVisibility(View.GONE);
            mViewTopDrawer.setEnabled(false);
            hideKeyBoard();
            hideSystemUI();
        } else {
            mRelativeLayoutDeleteCancelBar.setVisibility(View.GONE);
            mViewTopDrawer.setEnabled(true);
        }
    }

    /**
     * Deletes the selected comments in one request: the ids go as JSON array text, "eventId"
     * carries the video id, and "userId" comes from the loaded profile. Success does nothing
     * further here.
     */
    private void requestdeleteComments(JSONArray json) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("appVersion", "app-v-2.0.65");
        paramMap.put("actionName", ApiDetails.ACTION_NAME.deleteComment.name());
        paramMap.put("commentId", json.toString());
        paramMap.put("eventId", mVideoId);
        paramMap.put("userId", mUserInfo.getUserId());


        Request request = new Request(ApiDetails.ACTION_NAME.deleteComment);
        request.setDialogMessage("");
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "contentVodDetails"));

        MessageParser messageParser = new MessageParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, messageParser);
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                } else {
                    showSnackBar(mRelativeLayoutVodParent, model.getMessage(), getString(R.string.ok), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });
        if (!isNetworkAvailable) {
            showSnackBar(mRelativeLayoutVodParent, getString(R.string.internet_connection_msg), getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    /**
     * Binds the delete bar of the current layout. The trash icon opens a confirmation dialog
     * unless one is already showing.
     */
    private void commentDelete() {

        mRelativeLayoutDeleteCancelBar = (RelativeLayout) findViewById(R.id.comment_delete_rl);
        mImageViewDeleteComment = (ImageView) findViewById(R.id.comment_delete_iv);
        mTextViewDeleteCommentCancel = (TextView) findViewById(R.id.comment_delete_cancel_tv);

        mTextViewDeleteCommentCancel.setOnClickListener(this);
        mImageViewDeleteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isDeleteDialogVisible) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.comment_delete_msg);


                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter returns the ids of the selected comments, and the
                            // request is sent only when there is at least one.
                            mCommentIdJson = mCommentsRecyclerAdapter.deleteComments();
                            if (mCommentIdJson.length() > 0) {
                                requestdeleteComments(mCommentIdJson);
                            }
                            turnOnFullScreen();
                            isDeleteDialogVisible = false;
                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling clears the selection, which also hides the delete bar.
                            cancelDeleteSelection();
                            turnOnFullScreen();
                            isDeleteDialogVisible = false;
                        }
                    });
                    AlertDialog alertDialog = builder.create();

                    alertDialog.show();
                    isDeleteDialogVisible = true;

                    // The dialog buttons exist only after show(), so they are coloured afterwards.
                    Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(getResources().getColor(R.color.login_button_bg));
                    Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setTextColor(getResources().getColor(R.color.login_button_bg));
                }

            }
        });
    }


}
