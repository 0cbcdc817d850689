/*
 * Drives the screen for a single event: it asks the server for the event's status and details,
 * lays out portrait or landscape views to match the recording and the device, plays a published
 * recording, pages through, posts and deletes comments, and can hand off to the live broadcast
 * screen. onCreate reads the event id from the extras or a view link and calls requestEventStatus
 * or requestEventDetails. The details response sets mEventInfo, then viewSelector,
 * updateBeamDetails, requestProfileDetails and, for events not yet over, setupTimer run in turn.
 * event_detail_request_id tells the shared status callback why it was called, and mReloadDataType
 * tells the retry actions which request to resend. VideoListener adds up watch seconds and feeds
 * the video analytics objects, which onDestroy reports.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.fenvarix.R;
import com.fenvarix.adapter.MyBeamCommentRecyclerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.AdobeVideoInfo;
import com.fenvarix.model.BeamGetCommentModel;
import com.fenvarix.model.CommentMessageModel;
import com.fenvarix.model.EventInfo;
import com.fenvarix.model.EventStatus;
import com.fenvarix.model.Genre;
import com.fenvarix.model.Model;
import com.fenvarix.model.OtherUserInfo;
import com.fenvarix.model.Request;
import com.fenvarix.observer.AdobeVideoAnalyticsProvider;
import com.fenvarix.parser.BeamDetailParser;
import com.fenvarix.parser.BeamGetCommentParser;
import com.fenvarix.parser.CommentMessageParser;
import com.fenvarix.parser.EventRecordingUrlParser;
import com.fenvarix.parser.EventStatusParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.OtherUserInfoParser;
import com.fenvarix.player.FamePlayerView;
import com.fenvarix.player.helper.MetaData;
import com.fenvarix.player.helper.VideoItem;
import com.fenvarix.player.listener.OnTimeListener;
import com.fenvarix.player.listener.VideoPlayerListener;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.CustomEditText;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.uicomponent.FlowLayout;
import com.fenvarix.uicomponent.PlayerObservable;
import com.fenvarix.uicomponent.SlidingLayer;
import com.fenvarix.uicomponent.VerticalSpaceItemDecoration;
import com.fenvarix.utility.AndroidBug5497Workaround;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.FacebookHelper;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Activity to render the My event details Screen (past event, on air event,upcoming event)
 */
public class MyEventDetailsActivity extends BaseActionBarActivity implements MyBeamCommentRecyclerAdapter.CommentCount, MyBeamCommentRecyclerAdapter.CommentsDeleteCancelListener {

    /**
     * Pattern shared by setTimeInLocale and the relative-time call in updateBeamDetails. Both must
     * use the same 24-hour layout for the converted start time to be read back.
     */
    private final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private RelativeLayout mRelativeLayoutBeamParent, mRelativeLayoutBeamDetail;
    /**
     * Display size from Utility.getDisplayPoint, set first in initView. onPortraitView,
     * addLandScapeView and the top slider width are all sized from it, so they must run after
     * initView.
     */
    private Point mSize;
    private Uri mUrl;
    private LinearLayout landscapeSliderTop;
    private PopupWindow window;
    /**
     * Extra genre names and tags that getGenreList gathers for the broadcast intent. It is a
     * field, so each call appends to what earlier calls left in it.
     */
    private ArrayList<String> genreList = new ArrayList<>();
    private FamePlayerView mFamePlayerView;
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBarComment;
    private ImageView mEditImageView, mPlayImageView, mImageViewFameLogo, mImageViewDrawerButtonLiveStreaming, mLikeBeamImageView, mViewBeamImageView,
            mImageViewOpenSlider, mBeamPosterImageView, mImageViewPopUpMenu, mImageViewFollowUnFollow, mPerformerImageView, imageViewCloseChat, mImageButtonSendComment, imageViewOpenSliderPortrait, mBackImageView;
    private TextView mTextViewErrorMsg, mTextViewMainTag, mBeamRegionTextView;
    private RelativeLayout mLinearLayoutSubTag, mPerformerLayout, mRelativeLayoutOtherBeamDetail;
    /**
     * Page size sent as the max parameter of each comment fetch, kept as a string because the
     * request map holds strings.
     */
    private String mMax = "10";
    /**
     * Paging cursor from the last comment response. It is empty before the first page and whenever
     * the server sends no further cursor, and the scroll listener and setCommentsData both read
     * empty as "no more pages".
     */
    private String mNextCursor = "";
    /**
     * Backing list handed to every MyBeamCommentRecyclerAdapter built here. Pages are appended to
     * it, and setCommentsAdapter rebinds it to the new list view after a rotation.
     */
    private ArrayList<BeamGetCommentModel.Comments> mCommentsArraylist = new ArrayList<>();
    private LinearLayout mLinearLayoutComment;
    /**
     * Self reference used as the context in listeners and callbacks. onCreate assigns it again,
     * although it already holds this from construction.
     */
    private Activity mActivity = this;
    private RecyclerView mCommentsRecyclerView;
    private MyBeamCommentRecyclerAdapter mCommentsRecyclerAdapter;
    private CustomEditText mEditTextAddComment;
    private CustomTextView mLikeTextView, mViewerTextView, mTextViewDisabledComments, mPerformerFollower, mTextViewDiamondCount, mBeamTitleTextView, mBeamDateTimeTextView, mLiveNowTextView;
    private View mViewTranslucent, mViewTopSwipe;
    private FlowLayout mFlowLayoutSubTags;
    /**
     * Type of the last snackbar shown, written by snackBarUtil. The error-text click and the
     * snackbar action read it to decide whether a tap retries or only dismisses.
     */
    private AppConstants.POPUP_TYPE mTypeOfPopUp;
    /**
     * Which request a retry should resend, set at the top of each request method: 1 status, 2
     * details, 3 performer profile, 4 comments, 6 broadcast start, 7 comment delete.
     */
    private int mReloadDataType;
    private OtherUserInfo mUserInfo;
    private EventInfo mEventInfo;
    private int mEventId;
    private String mEventFrom;
    private FrameLayout mFrameLayoutImagePoster;
    private CustomTextView mPerformerName;
    /**
     * Set by fetchComments before the first page, so the next onScrolled call skips paging. The
     * scroll listener clears it on every call.
     */
    private boolean mCommentFlag;
    /**
     * Ids of the comments last chosen for deletion, kept so that reload type 7 can send the same
     * delete again.
     */
    private JSONArray mCommentIdJson;
    /**
     * True while a page of older comments is loading. setCommentsData and the error branch of
     * requestGetComments clear it, and the scroll listener waits on it so only one page request is
     * out at a time.
     */
    private boolean mIsDownloading;
    /**
     * Turns false once a page comes back empty or without a cursor, which stops the scroll
     * listener from asking for more.
     */
    private boolean mHasComments = true;
    private RelativeLayout mRelativeLayoutTopBar;
    /**
     * Set by onPortraitView and passed to every comment adapter built after it.
     */
    private Boolean isPortraitOnly = false;
    /**
     * isPortrait and isPublished mirror the loaded event. isTimerStarted records that setupTimer
     * has already run once, so later calls take four off the remaining time.
     */
    private boolean isPortrait, isPublished, isTimerStarted;
    private boolean mIsLiveNow;

    /**
     * Main-thread handler created with the activity; hideSystemUI posts its delayed work here.
     */
    private Handler mHandler = new Handler();
    private String mTitle, mDescription;
    private GoogleApiClient mClient;
    private boolean isDeleteDialogVisible;

    /**
     * OK action of the dialog from showDialog, which appears when play is tapped before the event
     * may start. It restores immersive mode and closes the dialog.
     */
    private CustomDialogFragment.ButtonClickListener mButtonActionBroadcastClickListener = new CustomDialogFragment.ButtonClickListener() {
        public void positiveClicked(DialogInterface dialog) {
            turnOnFullScreen();
            dialog.dismiss();
        }
    };

    private AdobeVideoAnalyticsProvider mAdobeVideoAnalyticsProvider;
    /**
     * Starts true so the first buffering event reports onLoad to mPlayerObservable. onComplete
     * sets it again, so a replay is reported as a new load.
     */
    private boolean isOnCompleteCalled=true;
    private AdobeVideoInfo adobeVideoInfo;
    /**
     * Stopwatch that runs from onPlay until a buffer, pause, complete or error event adds its
     * seconds to mWatchTime and clears it.
     */
    private TimeWatch mTimeWatch;
    /**
     * Furthest play position in seconds, written into the video info by maintainPlayHead.
     */
    private Double currentPlayHead=0.0;
    private RelativeLayout landscapeSlider;
    private LinearLayout mLinearLayoutSlider, mLinearLayoutSliderTop, mLinearLayoutBeamDetails;
    private ImageView mImageViewDeleteComment;
    private TextView mTextViewDeleteCommentCancel;
    private RelativeLayout mRelativeLayoutDeleteCancelBar;
    /**
     * Observer on system settings, registered in onCreate and removed in onPause and onDestroy.
     */
    private SettingsContentObserver mSettingsContentObserver;
    private String mLanguageName;
    private Boolean keyBoardFlag = false;
    /**
     * Last orientation seen, set in onCreate and onConfigurationChanged. The edit-text touch
     * handler and the icon methods branch on it rather than on the live configuration.
     */
    private int mOrientation, mScreenHeight, mScreenWidth;
    private CountDownTimer countDownTimer;
    /**
     * Tells the shared callback in requestEventStatus why the status was requested: ON_CREATE from
     * onCreate, TIMER from the countdown, BROADCAST from the play button.
     */
    private AppConstants.EVENT_DETAIL_REQUEST_ID event_detail_request_id;
    private PlayerObservable mPlayerObservable;
    private String mFormattedAddress;
    /**
     * Seconds of playback summed by addWatchTime. onDestroy reports it only when it is above zero.
     */
    private Long mWatchTime = 0l;
    private VideoListener mPlayerListener;
    private SlidingLayer mSlidingLayer;

    /**
     * One click listener shared by most views on the screen, dispatching on the view id. Views
     * that are inflated again after a layout change get it set again by the method that finds
     * them.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textViewError:
                    // Only network messages retry, and the view chosen depends on mReloadDataType.
                    // Type 7 resends the delete with the ids kept in mCommentIdJson. Validation
                    // and response messages are only dismissed.
                    if (mTypeOfPopUp == AppConstants.POPUP_TYPE.INTERNET_MESSAGE) {
                        hideErrorView();
                        switch (mReloadDataType) {
                            case 1:
                                requestEventStatus();
                                break;
                            case 2:
                                requestEventDetails(String.valueOf(mEventId));
                                break;
                            case 3:
                                requestProfileDetails();
                                break;
                            case 4:
                                requestGetComments();
                                break;
                            case 7:
                                requestdeleteComments(mCommentIdJson);
                                break;
                        }
                    } else if (mTypeOfPopUp == AppConstants.POPUP_TYPE.VALIDATION_MESSAGE) {
                        hideErrorView();
                    } else if (mTypeOfPopUp == AppConstants.POPUP_TYPE.RESPONSE_MESSAGE) {
                        hideErrorView();
                    }
                    break;

                case R.id.viewTranslucent:
                    // Tapping the overlay ends typing. If the box still holds text, the dialog
                    // from openDialog appears before the keyboard hides. An empty box just removes
                    // the overlay.
                    if (mEditTextAddComment.getText().length() > 0) {
                        mEditTextAddComment.clearFocus();
                        openDialog();
                        hideKeyBoard();
                        turnOnFullScreen();
                    } else {
                        mEditTextAddComment.clearFocus();
                        mViewTranslucent.setVisibility(View.GONE);
                        hideKeyBoard();
                        turnOnFullScreen();
                    }
                    break;

                case R.id.imageViewBack:
                    onBackPressed();
                    break;

                case R.id.textViewCancel:
                    cancelDeleteSelection();
                    break;

                case R.id.buttonSendComment:
                    // Text is posted only when InputValidation returns it non-empty; blank input
                    // just clears the box. Signed-out users get a login snackbar and the sign-in
                    // screen instead. Both paths then hide the keyboard and restore full screen.
                    String commentText = InputValidation.getString(mEditTextAddComment);
                    if (!TextUtils.isEmpty(commentText)) {
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            requestPostComments(commentText);
                            mEditTextAddComment.setText("");
                            mEditTextAddComment.clearFocus();
                            mViewTranslucent.setVisibility(View.GONE);
                            Utility.hideSoftKeyboard(mEditTextAddComment, mActivity);
                        } else {
                            mViewTranslucent.setVisibility(View.GONE);
                            snackBarUtil(mRelativeLayoutBeamParent, getString(R.string.login_required), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            showClgLoginActivity();
                        }
                    } else {
                        mEditTextAddComment.setText("");
                    }
                    hideKeyBoard();
                    turnOnFullScreen();
                    break;

                case R.id.relativeLayoutPerformerLayout:
                    if (!Utility.hasConnectivity(mActivity)) {
                        snackBarUtil(mRelativeLayoutBeamParent, getString(R.string.no_net_available), getResources().getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                    } else if (mEventInfo != null && !Utility.isMyProfile(mActivity, mUserInfo.getUserId())) {
                        Intent intent = new Intent(mActivity, UserProfileActivity.class);
                        intent.putExtra("userId", mEventInfo.getPerformerId());
                        startActivity(intent);
                    }
                    break;

                case R.id.imageViewPopUpMenu:
                    showPopUpDialog(mActivity);
                    break;

                case R.id.editTextAddComment:
                    mViewTranslucent.setVisibility(View.VISIBLE);
                    break;

                case R.id.imageViewEditBeamDetails:
                    // Records the edit tap with the event name, the performer name and the source
                    // screen before the editor opens.
                    HashMap<String, String> attributes = new HashMap<String, String>();
                    attributes.put(getString(R.string.localytics_keyEventName), mEventInfo.getName());
                    attributes.put(getString(R.string.localytics_keyuserNameIdentifier), mUserInfo.getFameName());
                    attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_editBeamDetail), attributes);
                    editBeamDetails();
                    break;

                case R.id.relativeLayoutDrawerButtonLiveStreaming:
                    topDrawerSlider();
                    break;

                case R.id.imageViewPlayImageView:
                    // Marks the status request as coming from play. requestEventStatus then
                    // chooses between starting the broadcast, joining one on air, showing the
                    // not-yet dialog and reloading the details.
                    event_detail_request_id = AppConstants.EVENT_DETAIL_REQUEST_ID.BROADCAST;
                    requestEventStatus();
                    cancelDeleteSelection();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The null check covers the time before the first comment page or post creates the adapter.
     */
    private void cancelDeleteSelection() {
        if (mCommentsRecyclerAdapter != null)
            mCommentsRecyclerAdapter.cancelDeleteSelection();
    }

    /**
     * Toggles the top details slider, with animation in both directions.
     */
    private void topDrawerSlider() {
        if (!mSlidingLayer.isOpened()) mSlidingLayer.openLayer(true);
        else
            mSlidingLayer.closeLayer(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_event_details);
        // Stays locked to portrait until viewSelector knows the event and may allow rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView needs the content view set above, and it stores the display size that later
        // layout code reads.
        initView();
        mOrientation = getResources().getConfiguration().orientation;
        mActivity = this;
        Bundle bundle = getIntent().getExtras();
        // Starts empty rather than null, so with no status extra the check below still routes to
        // requestEventStatus.
        String mEventStatus = "";
        event_detail_request_id = AppConstants.EVENT_DETAIL_REQUEST_ID.ON_CREATE;
        if (bundle != null) {
            if (bundle.containsKey("eventId")) {
                mEventId = bundle.getInt("eventId");
            }
            if (bundle.containsKey("from")) {
                mEventFrom = bundle.getString("from");
            }
            if (bundle.containsKey("eventStatus")) {
                mEventStatus = bundle.getString("eventStatus");
                // The status extra also decides whether the past or the upcoming screen is tagged
                // for analytics.
                tagBeamScreenLocalytics(ApiDetails.EVENT_STATUS.getEventStatus(mEventStatus));
            }
        }
        // Arriving from a notification starts the analytics library here and records two app-open
        // events that carry the notification path.
        if (mEventFrom != null && mEventFrom.equals("fromNotification")) {
            AdobeAnalytics.init(mActivity, Logger.flavor != AppConstants.FLAVOR.PRODUCTION);
            AppsFlyerUtils.appsFlyerEventVisit(mActivity);
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.localytics_fromSection), getString(R.string.localytics_notificationToUpcomingEvent));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_appOpen), attributes);
            HashMap<String, String> appOpenMap = new HashMap<>();
            appOpenMap.put(getString(R.string.localytics_userNavigationPath), getString(R.string.localytics_notificationUpcomingEvent));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_Appopen), appOpenMap);
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        // A view link overrides the extra: its last path segment becomes mEventId, so a path
        // ending in /482 gives 482. The segment must be a decimal integer, or Integer.parseInt
        // throws.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String recipe_id = data.getLastPathSegment();
            mEventId = Integer.parseInt(recipe_id);
        }
        mPlayerListener = new VideoListener();
        // App-indexing client. requestEventDetails connects it once the title, description and
        // link are known, and onStop disconnects it.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        if (mEventStatus != null) {
            // Past events go straight to the details request. Any other status, or none, asks for
            // the live status first, and its ON_CREATE branch then requests the details.
            if (ApiDetails.EVENT_STATUS.COMPLETED.getEventStatus().equals(mEventStatus) || ApiDetails.EVENT_STATUS.NOT_ATTENDED.getEventStatus().equals(mEventStatus) || ApiDetails.EVENT_STATUS.CANCELED.getEventStatus().equals(mEventStatus)) {
                requestEventDetails(String.valueOf(mEventId));
            } else {
                requestEventStatus();
            }
        } else {
            requestEventStatus();
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Any change under Settings.System, including its descendants, calls onChange, which puts
        // the screen back in full screen.
        mSettingsContentObserver = new SettingsContentObserver(this,
                new Handler());
        getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mSettingsContentObserver);
    }

    /**
     * This method will switch the layout according to the event status and orientation
     */
    private void viewSelector(boolean isPortrait, boolean isPublished) {
        // Upcoming and not-started events stay portrait with the standard detail layout.
        if (ApiDetails.EVENT_STATUS.UP_COMING.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.NOT_STARTED.getEventStatus().equals(mEventInfo.getEventStatus())) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            addPortraitView();
            Logger.i("MyEventDetailsActivity", "mEventStatus");
        } else if ((ApiDetails.EVENT_STATUS.COMPLETED.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.NOT_ATTENDED.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.CANCELED.getEventStatus().equals(mEventInfo.getEventStatus())) && isPublished) {
            if (isPortrait) {
                // setContentView discards the views found by initView, which is why onPortraitView
                // looks every view up again.
                setContentView(R.layout.activity_my_event_details_without_system_back_bar);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Logger.i("MyEventDetailsActivity", "mEventStatus");
                onPortraitView();
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                addPortraitView();
            }
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            addPortraitView();
        }
        manageLogoAndEditButton();
    }

    /**
     * will update the view if event status is COMPLETED, CANCELED, NOT_ATTENDED and event is portrait
     */
    private void onPortraitView() {
        // Set before any adapter is built, so every comment adapter created from here on receives
        // true.
        isPortraitOnly = true;
        mRelativeLayoutBeamParent = (RelativeLayout) findViewById(R.id.main);
        mRelativeLayoutOtherBeamDetail = (RelativeLayout) findViewById(R.id.otherBeamDetail);
        mRelativeLayoutBeamDetail = (RelativeLayout) findViewById(R.id.beamDetail);
        mFamePlayerView = (FamePlayerView) findViewById(R.id.famePlayerView);
        mBackImageView = (ImageView) findViewById(R.id.imageViewBack);
        mBackImageView.setOnClickListener(mClickListener);
        mTextViewErrorMsg = (TextView) findViewById(R.id.textViewError);
        mTextViewErrorMsg.setOnClickListener(mClickListener);
        mViewTranslucent = findViewById(R.id.viewTranslucent);
        mViewTranslucent.bringToFront();
        mViewTranslucent.setOnClickListener(mClickListener);
        mCommentsRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewComments);
        mProgressBarComment = (ProgressBar) findViewById(R.id.progressBarComment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Stacking from the end keeps the newest comments at the bottom. Scrolling up to item 0
        // then triggers the fetch for older pages in initCommentView.
        linearLayoutManager.setStackFromEnd(true);
        mCommentsRecyclerView.setLayoutManager(linearLayoutManager);
        mEditTextAddComment = (CustomEditText) findViewById(R.id.editTextAddComment);
        mViewerTextView = (CustomTextView) findViewById(R.id.textViewViewer);
        mViewBeamImageView = (ImageView) findViewById(R.id.imageViewViewBeamIcon);
        mLikeTextView = (CustomTextView) findViewById(R.id.textViewLike);
        mTextViewDiamondCount = (CustomTextView) findViewById(R.id.textViewDiamondCount);
        mTextViewDisabledComments = (CustomTextView) findViewById(R.id.textViewDisabledComments);
        mLikeBeamImageView = (ImageView) findViewById(R.id.imageViewLike);
        mImageViewOpenSlider = (ImageView) findViewById(R.id.imageViewOpenSlider);
        mLinearLayoutSlider = (LinearLayout) findViewById(R.id.LinearLayoutSlider);
        ViewGroup.LayoutParams layoutParamsSlider = mLinearLayoutSlider.getLayoutParams();
        // The comment slider is 70% of the width and half the height, e.g. 756 by 960 when mSize
        // holds 1080 by 1920.
        mScreenWidth = (int) (0.7 * mSize.x);
        mScreenHeight = mSize.y / 2;
        layoutParamsSlider.height = mScreenHeight;
        layoutParamsSlider.width = mScreenWidth;
        mLinearLayoutSlider.setLayoutParams(layoutParamsSlider);
        mImageButtonSendComment = (ImageButton) findViewById(R.id.buttonSendComment);
        mImageButtonSendComment.setOnClickListener(mClickListener);
        // Same view as mImageViewOpenSlider. The open icon hides while the slider slides in and
        // reappears when it slides out.
        imageViewOpenSliderPortrait = (ImageView) findViewById(R.id.imageViewOpenSlider);
        imageViewOpenSliderPortrait.setImageResource(R.drawable.ic_baseline_action_group_black_24dp);
        imageViewOpenSliderPortrait.setTag(R.string.localytics_slide_slider_open_action);
        imageViewOpenSliderPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageViewOpenSliderPortrait.setImageResource(R.drawable.ic_baseline_action_group_black_24dp);
                imageViewOpenSliderPortrait.setTag(R.string.localytics_slide_slider_open_action);
                leftToRightAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                cancelDeleteSelection();
            }
        });
        mLinearLayoutComment = (LinearLayout) findViewById(R.id.linearLayoutComment);
        imageViewCloseChat = (ImageView) findViewById(R.id.imageViewCloseChat);
        imageViewCloseChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                rightToLeftAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                cancelDeleteSelection();
            }
        });
        mRelativeLayoutTopBar = (RelativeLayout) findViewById(R.id.relativeLayoutTopBar);
        mImageViewDrawerButtonLiveStreaming = (ImageView) findViewById(R.id.relativeLayoutDrawerButtonLiveStreaming);
        mImageViewDrawerButtonLiveStreaming.setOnClickListener(mClickListener);
        mLinearLayoutSliderTop = (LinearLayout) findViewById(R.id.LinearLayoutSliderTop);
        // The top details strip spans the full display width and wraps its content height.
        ViewGroup.LayoutParams layoutParams = mLinearLayoutSliderTop.getLayoutParams();
        layoutParams.width = mSize.x;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLinearLayoutSliderTop.setLayoutParams(layoutParams);
        // commentDelete and SliderTop must run before the performer listener below, because
        // SliderTop assigns mPerformerLayout from the newly inflated top slider.
        commentDelete();
        SliderTop();
        mPerformerLayout.setOnClickListener(mClickListener);
        initCommentView();
        hideSystemUI();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AndroidBug5497Workaround.assistActivity(mActivity);
        mViewTopSwipe = findViewById(R.id.viewTopSwipe);
        // Swiping down on the top strip opens the details slider only while the device is
        // portrait. Swiping up closes it in either orientation.
        mViewTopSwipe.setOnTouchListener(new SwipeTouchListener(mActivity) {
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                hideTopSlider();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    showTopSlider();
            }
        });
        // Left and right swipes on the gesture background close or open the comment slider. Each
        // swipe checks visibility first, so a swipe toward the current state does nothing.
        findViewById(R.id.linearLayout_slide_gesture_bg).setOnTouchListener(new SwipeTouchListener(mActivity) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (mLinearLayoutSlider.getVisibility() == View.VISIBLE) {
                    cancelDeleteSelection();
                    rightToLeftAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (mLinearLayoutSlider.getVisibility() == View.GONE) {
                    cancelDeleteSelection();
                    leftToRightAnimation(mLinearLayoutSlider, imageViewOpenSliderPortrait);
                }
            }
        });
    }

    /**
     * Replaces the detail area with the portrait include and looks up the comment and counter
     * views inside it again, since the earlier ones were removed. viewSelector calls it for the
     * standard layout, and onConfigurationChanged calls it on every turn back to portrait.
     */
    private void addPortraitView() {
        RelativeLayout relativeLayoutPortraitMode = (RelativeLayout) getLayoutInflater().inflate(R.layout.include_beam_details_portrait, null);
        mLinearLayoutBeamDetails.removeAllViews();
        mLinearLayoutBeamDetails.addView(relativeLayoutPortraitMode);
        mImageViewDrawerButtonLiveStreaming.setVisibility(View.VISIBLE);
        mLinearLayoutComment = (LinearLayout) mLinearLayoutBeamDetails.findViewById(R.id.linearLayoutComment);
        mCommentsRecyclerView = (RecyclerView) mLinearLayoutBeamDetails.findViewById(R.id.recyclerViewComments);
        mProgressBarComment = (ProgressBar) mLinearLayoutBeamDetails.findViewById(R.id.progressBarComment);
        mEditTextAddComment = (CustomEditText) mLinearLayoutBeamDetails.findViewById(R.id.editTextAddComment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setStackFromEnd(true);
        mCommentsRecyclerView.setLayoutManager(linearLayoutManager);
        mImageButtonSendComment = (ImageButton) mLinearLayoutBeamDetails.findViewById(R.id.buttonSendComment);
        mImageButtonSendComment.setOnClickListener(mClickListener);
        mLikeBeamImageView = (ImageView) mLinearLayoutBeamDetails.findViewById(R.id.imageViewLike);
        mViewBeamImageView = (ImageView) mLinearLayoutBeamDetails.findViewById(R.id.imageViewViewBeamIcon);
        mLikeTextView = (CustomTextView) mLinearLayoutBeamDetails.findViewById(R.id.textViewLike);
        mTextViewDiamondCount = (CustomTextView) findViewById(R.id.textViewDiamondCount);
        mViewerTextView = (CustomTextView) mLinearLayoutBeamDetails.findViewById(R.id.textViewViewer);
        mTextViewDisabledComments = (CustomTextView) mLinearLayoutBeamDetails.findViewById(R.id.textViewDisabledComments);
        initCommentView();
        Point mSize = Utility.getDisplayPoint(mActivity);
        // For a portrait recording the details start one full display height down, below a
        // full-screen poster frame. Otherwise the player area is 4:3 and the details start right
        // under it, e.g. 1080 wide gives 810 high and a top margin of 810.
        if (isPortrait) {
            RelativeLayout.LayoutParams playerParentLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int width = mSize.x;
            int height = mSize.y;
            FrameLayout.LayoutParams playerLayoutParam = new FrameLayout.LayoutParams(width, height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearLayoutBeamDetails.getLayoutParams();
            params.topMargin = height;
            mLinearLayoutBeamDetails.setLayoutParams(params);
            if (mFrameLayoutImagePoster != null) {
                mFrameLayoutImagePoster.setLayoutParams(playerParentLayoutParam);
            }
        } else {
            int width = mSize.x;
            int height = mSize.x * 3 / 4;
            RelativeLayout.LayoutParams playerParentLayoutParam = new RelativeLayout.LayoutParams(width, height);
            FrameLayout.LayoutParams playerLayoutParam = new FrameLayout.LayoutParams(width, height);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearLayoutBeamDetails.getLayoutParams();
            params.topMargin = height;
            mLinearLayoutBeamDetails.setLayoutParams(params);
            if (mFrameLayoutImagePoster != null) {
                mFrameLayoutImagePoster.setLayoutParams(playerParentLayoutParam);
            }
            FrameLayout.LayoutParams playerLayoutParams = new FrameLayout.LayoutParams(width, height);
            mFamePlayerView.setLayoutParams(playerLayoutParams);
            mFamePlayerView.setLayoutParams(playerLayoutParam);
        }
        hideSystemUI();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AndroidBug5497Workaround.assistActivity(mActivity);
        // Finds the delete bar again, because the views it used before may have been replaced.
        commentDelete();
    }

    /**
     * this view is for showing LandScape layout exclude system bar view in full screen
     */
    private void addLandScapeView() {
        // Hides the drawer button and swaps the detail area for the landscape include, which then
        // fills the whole screen.
        mImageViewDrawerButtonLiveStreaming.setVisibility(View.GONE);
        RelativeLayout relativeLayoutLandscape = (RelativeLayout) getLayoutInflater().inflate(R.layout.include_beam_details_land_scape, null);
        mLinearLayoutBeamDetails.removeAllViews();
        mLinearLayoutBeamDetails.addView(relativeLayoutLandscape);
        RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRelativeLayoutBeamDetail.setLayoutParams(playerLayoutParams);
        mLinearLayoutBeamDetails.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayoutSlider = (LinearLayout) relativeLayoutLandscape.findViewById(R.id.LinearLayoutSlider);
        ViewGroup.LayoutParams layoutParams = mLinearLayoutSlider.getLayoutParams();
        // The landscape slider is 70% of mSize's width and its full height, e.g. 756 by 1920 when
        // mSize holds 1080 by 1920.
        mScreenWidth = (int) (0.7 * mSize.x);
        mScreenHeight = mSize.y;
        layoutParams.height = mScreenHeight;
        layoutParams.width = mScreenWidth;
        mLinearLayoutSlider.setLayoutParams(layoutParams);
        mLinearLayoutSlider = (LinearLayout) relativeLayoutLandscape.findViewById(R.id.LinearLayoutSlider);
        ViewGroup.LayoutParams layoutParamsSlider = mLinearLayoutSlider.getLayoutParams();
        layoutParamsSlider.height = mScreenHeight;
        layoutParamsSlider.width = mScreenWidth;
        // Slider content is added to a slider that starts hidden.
        landscapeSlider = (RelativeLayout) getLayoutInflater().inflate(R.layout.include_beam_details_slider_landscape, null);
        mLinearLayoutSlider.setVisibility(View.GONE);
        mLinearLayoutSlider.addView(landscapeSlider);
        mCommentsRecyclerView = (RecyclerView) mLinearLayoutBeamDetails.findViewById(R.id.recyclerViewComments);
        mEditTextAddComment = (CustomEditText) mLinearLayoutBeamDetails.findViewById(R.id.editTextAddComment);
        // Reverse layout puts item 0 at the bottom, unlike the stacked-from-end list used in
        // portrait.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true);
        mCommentsRecyclerView.setLayoutManager(linearLayoutManager);
        mImageButtonSendComment = (ImageButton) mLinearLayoutBeamDetails.findViewById(R.id.buttonSendComment);
        mImageButtonSendComment.setOnClickListener(mClickListener);
        mLikeBeamImageView = (ImageView) mLinearLayoutBeamDetails.findViewById(R.id.imageViewLike);
        mViewBeamImageView = (ImageView) mLinearLayoutBeamDetails.findViewById(R.id.imageViewViewBeamIcon);
        mLikeTextView = (CustomTextView) mLinearLayoutBeamDetails.findViewById(R.id.textViewLike);
        mViewerTextView = (CustomTextView) mLinearLayoutBeamDetails.findViewById(R.id.textViewViewer);
        mImageButtonSendComment = (ImageButton) mLinearLayoutBeamDetails.findViewById(R.id.buttonSendComment);
        mImageButtonSendComment.setOnClickListener(mClickListener);
        // Typing state is reset: the overlay goes, the keyboard hides and the new box loses focus.
        mViewTranslucent.setVisibility(View.GONE);
        hideKeyBoard();
        RelativeLayout.LayoutParams playerParentLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams playerLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFamePlayerView.setLayoutParams(playerLayoutParam);
        // Player and poster frame both fill the screen in landscape.
        mFrameLayoutImagePoster.setLayoutParams(playerParentLayoutParam);
        mCommentsRecyclerView.setVisibility(View.VISIBLE);
        mEditTextAddComment.clearFocus();
        initCommentView();
        cancelDeleteSelection();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus, for example after a dialog or the keyboard closes, the
        // system bars are hidden again.
        if (hasFocus) {
            turnOnFullScreen();
        }
    }

    /**
     * Wires the comment list and the input box. It runs after each layout swap because the list
     * and edit text are new views each time.
     */
    private void initCommentView() {
        mCommentsRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(8));
        mCommentsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mCommentsRecyclerView.getLayoutManager();
                // Paging asks for older comments only when item 0 is fully visible, the list is
                // non-empty, no fetch is running, the first-load flag is clear and the last page
                // had a cursor. With a cursor present and item 0 in view, one requestGetComments
                // goes out, and mIsDownloading blocks repeats until the page arrives.
                int pastVisibleItems = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                Logger.i("dx  dy", "" + pastVisibleItems);
                if (pastVisibleItems == 0 && mCommentsArraylist.size() > 0 && !mCommentFlag && !mIsDownloading && mHasComments) {
                    boolean hasMoreData = !mNextCursor.isEmpty();
                    if (hasMoreData && Utility.hasConnectivity(mActivity)) {
                        mIsDownloading = true;
                        mProgressBarComment.setVisibility(View.VISIBLE);
                        requestGetComments();
                    }
                }
                // Cleared on every scroll, so the first-load skip applies to one call only.
                mCommentFlag = false;
            }
        });
        mEditTextAddComment.setKeyImeChangeListener(new CustomEditText.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // Back while the keyboard is up restores immersive mode and, for a published
                // portrait recording, puts the drawer icon back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    turnOnFullScreen();
                    if (isPortrait && mEventInfo.isPublished()) {
                        ChangeIconCloseDrawer(imageViewCloseChat, R.drawable.ic_draw);
                    }
                }
            }
        });
        mEditTextAddComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard posts like the send button. Returning false lets the
                // framework run its default action as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyBoard();
                    turnOnFullScreen();
                    String commentText = InputValidation.getString(mEditTextAddComment);
                    if (!TextUtils.isEmpty(commentText)) {
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            requestPostComments(commentText);
                            mEditTextAddComment.setText("");
                            mEditTextAddComment.clearFocus();
                            mViewTranslucent.setVisibility(View.GONE);
                        } else {
                            mViewTranslucent.setVisibility(View.GONE);
                            showClgLoginActivity();
                        }
                    } else {
                        mEditTextAddComment.setText("");
                        mEditTextAddComment.clearFocus();
                    }
                    if (isPortrait && mEventInfo.isPublished()) {
                        ChangeIconCloseDrawer(imageViewCloseChat, R.drawable.ic_draw);
                    }
                }
                return false;
            }
        });
        mEditTextAddComment.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, a signed-in user gets focus, the overlay and the keyboard, with
                // the system bars shown when mOrientation is portrait. Signed-out users go to
                // sign-in. Returning false lets the edit text still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                        mEditTextAddComment.requestFocus();
                        mViewTranslucent.setVisibility(View.VISIBLE);
                        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            turnOffFullScreen();
                            cancelDeleteSelection();
                        }
                        showKeyBoard();
                    } else {
                        showClgLoginActivity();
                    }
                }
                return false;
            }
        });
        mEditTextAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button shows only for text with something besides whitespace. INVISIBLE
                // keeps its space in the row.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    mImageButtonSendComment.setVisibility(View.VISIBLE);
                } else {
                    mImageButtonSendComment.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Slides a view in: the view becomes visible as the animation starts, and the secondary view,
     * the open icon, hides at the same moment.
     */
    private void leftToRightAnimation(final View view, final View secondaryView) {
        Animation animationLeftSlide = AnimationUtils.loadAnimation(mActivity, R.anim.left_to_right_slide);
        animationLeftSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                secondaryView.setVisibility(View.GONE);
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
     * Slides a view out: the view stays visible through the animation and is set GONE only at the
     * end, when the secondary view reappears.
     */
    private void rightToLeftAnimation(final View view, final View viewSecondary) {
        Animation animatioRightSlide = AnimationUtils.loadAnimation(mActivity, R.anim.right_to_left_slide);
        animatioRightSlide.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(animatioRightSlide);
    }
    /**
     * inflates the top slider holding the beam and performer details
     */
    private void SliderTop() {
        // Each call inflates a fresh copy into mLinearLayoutSliderTop and points the title, date,
        // tag and performer fields at it. initView and onPortraitView both call it after finding
        // that container.
        landscapeSliderTop = (LinearLayout) getLayoutInflater().inflate(R.layout.include_beamdetails_slider_top, null);
        mLinearLayoutSliderTop.addView(landscapeSliderTop);
        mSlidingLayer = (SlidingLayer) landscapeSliderTop.findViewById(R.id.sliding_layer);
        // A tap on the open layer closes it.
        mSlidingLayer.setCloseOnTapEnabled(true);
        mBeamTitleTextView = (CustomTextView) landscapeSliderTop.findViewById(R.id.textViewBeamName);
        mBeamDateTimeTextView = (CustomTextView) landscapeSliderTop.findViewById(R.id.textViewBeamDateTime);
        mTextViewMainTag = (CustomTextView) landscapeSliderTop.findViewById(R.id.textViewBeamMainTag);
        mBeamRegionTextView = (CustomTextView) landscapeSliderTop.findViewById(R.id.textViewBeamRegion);
        mLinearLayoutSubTag = (RelativeLayout) landscapeSliderTop.findViewById(R.id.relativeLayoutSubTag);
        mFlowLayoutSubTags = (FlowLayout) landscapeSliderTop.findViewById(R.id.flContainer_sub_tag);
        mPerformerLayout = (RelativeLayout) landscapeSliderTop.findViewById(R.id.relativeLayoutPerformerLayout);
        mPerformerImageView = (ImageView) landscapeSliderTop.findViewById(R.id.imageViewPerformer);
        mPerformerName = (CustomTextView) landscapeSliderTop.findViewById(R.id.textViewPerformerName);
        mPerformerFollower = (CustomTextView) landscapeSliderTop.findViewById(R.id.textViewPerformerFollowers);
        mImageViewFollowUnFollow = (ImageView) landscapeSliderTop.findViewById(R.id.buttonUnFollow);
        mImageViewPopUpMenu = (ImageView) landscapeSliderTop.findViewById(R.id.imageViewPopUpMenu);
        mImageViewPopUpMenu.setOnClickListener(mClickListener);
        mImageViewFollowUnFollow.setOnClickListener(mClickListener);
    }
    /**
     * requests deletion of the selected comments
     */
    private void requestdeleteComments(JSONArray commentDeleted) {
        // Reload type 7 lets a retry resend this delete with the same ids.
        mReloadDataType = 7;
        HashMap paramMap = new HashMap<>();
        paramMap.put("appVersion", "app-v-2.0.65");
        paramMap.put("actionName", ApiDetails.ACTION_NAME.deleteEventComment.name());
        // The chosen ids go to the server as the JSON array's string form.
        paramMap.put("comments", commentDeleted.toString());
        paramMap.put("eventId", Integer.toString(mEventInfo.getId()));
        paramMap.put("blocked", true);
        Request request = new Request(ApiDetails.ACTION_NAME.deleteEventComment);
        request.setDialogMessage("");
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl("https://api.beamapp.example/api/v11_2");

        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        // requestToServer reports whether a connection was there; the response callback is
        // attached right after it. With no connection a retry snackbar is shown instead.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Status 1 needs no further action here. Any other status shows the server's
                // message.
                if (model.getStatus() == 1) {

                } else {
                    snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });

        if (!isNetworkAvailable) {
            snackBarUtil(mRelativeLayoutBeamParent, getString(R.string.no_net_available), getResources().getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        } else {
            hideErrorView();
        }
    }
    /**
     * shows or hides the delete/cancel bar in place of the top bar
     */
    @Override
    public void showDeleteCancelBar(boolean show) {
        // Called by the comment adapter when a selection starts or ends. While the bar shows, the
        // top swipe strip is disabled, so the top slider cannot be pulled down during a selection.
        if (show) {
            mRelativeLayoutDeleteCancelBar.setVisibility(View.VISIBLE);
            mRelativeLayoutTopBar.setVisibility(View.GONE);
            mViewTopSwipe.setEnabled(false);
            hideKeyBoard();
            hideSystemUI();
        } else {
            mRelativeLayoutDeleteCancelBar.setVisibility(View.GONE);
            mRelativeLayoutTopBar.setVisibility(View.VISIBLE);
            mViewTopSwipe.setEnabled(true);
        }
    }

    private void showClgLoginActivity() {
        Intent show_clg_login_intent = new Intent(mActivity, SignInActivity.class);
        startActivity(show_clg_login_intent);
    }

    /**
     * Finds the views of the base layout and must run right after setContentView in onCreate. It
     * stores the display size in mSize first, because the top slider width below uses it.
     */
    private void initView() {
        mSize = Utility.getDisplayPoint(mActivity);
        mFrameLayoutImagePoster = (FrameLayout) findViewById(R.id.frameLayoutPlayer);
        mRelativeLayoutOtherBeamDetail = (RelativeLayout) findViewById(R.id.otherBeamDetail);
        mLinearLayoutBeamDetails = (LinearLayout) findViewById(R.id.linearLayoutBeamDetails);
        mFamePlayerView = (FamePlayerView) findViewById(R.id.famePlayerView);
        mRelativeLayoutBeamDetail = (RelativeLayout) findViewById(R.id.beamDetail);
        mRelativeLayoutBeamParent = (RelativeLayout) findViewById(R.id.main);
        mBeamPosterImageView = (ImageView) findViewById(R.id.imageViewBeamPoster);
        mBackImageView = (ImageView) findViewById(R.id.imageViewBack);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTextViewErrorMsg = (TextView) findViewById(R.id.textViewError);
        mViewTranslucent = findViewById(R.id.viewTranslucent);
        mViewTranslucent.bringToFront();
        mViewTranslucent.setOnClickListener(mClickListener);
        mPlayImageView = (ImageView) findViewById(R.id.imageViewPlayImageView);
        mEditImageView = (ImageView) findViewById(R.id.imageViewEditBeamDetails);
        mImageViewFameLogo = (ImageView) findViewById(R.id.imageViewFameLogo);
        mLiveNowTextView = (CustomTextView) findViewById(R.id.textViewEventStatusLiveNow);
        mEditImageView.setOnClickListener(mClickListener);
        mPlayImageView.setOnClickListener(mClickListener);
        mRelativeLayoutTopBar = (RelativeLayout) findViewById(R.id.relativeLayoutTopBar);
        mImageViewDrawerButtonLiveStreaming = (ImageView) findViewById(R.id.relativeLayoutDrawerButtonLiveStreaming);
        mImageViewDrawerButtonLiveStreaming.setOnClickListener(mClickListener);
        mLinearLayoutSliderTop = (LinearLayout) findViewById(R.id.LinearLayoutSliderTop);
        ViewGroup.LayoutParams layoutParams = mLinearLayoutSliderTop.getLayoutParams();
        layoutParams.width = mSize.x;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLinearLayoutSliderTop.setLayoutParams(layoutParams);
        // SliderTop assigns mPerformerLayout, so it has to run before the listener is set two
        // lines below.
        SliderTop();
        mTextViewDisabledComments = (CustomTextView) findViewById(R.id.textViewDisabledComments);
        mPerformerLayout.setOnClickListener(mClickListener);
        mTextViewErrorMsg.setOnClickListener(mClickListener);
        mBackImageView.setOnClickListener(mClickListener);
        mViewTopSwipe = findViewById(R.id.viewTopSwipe);
        mViewTopSwipe.setOnTouchListener(new SwipeTouchListener(mActivity) {
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                hideTopSlider();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    showTopSlider();
            }
        });
    }

    /**
     * Closes the top slider with animation.
     */
    private void hideTopSlider() {
        mSlidingLayer.closeLayer(true);
    }

    /**
     * Opens the top slider only when it is closed.
     */
    private void showTopSlider() {
        if (!mSlidingLayer.isOpened()) mSlidingLayer.openLayer(true);
    }

    /**
     * Finds the delete and cancel bar in the current content view and wires it. addPortraitView
     * and onPortraitView call it again after views are replaced.
     */
    private void commentDelete() {
        mRelativeLayoutDeleteCancelBar = (RelativeLayout) findViewById(R.id.relativeLayoutDeleteCommentBar);
        mImageViewDeleteComment = (ImageView) findViewById(R.id.imageViewDeleteComment);
        TextView textViewDeleteComment = (TextView) findViewById(R.id.textViewDeleteComment);
        mTextViewDeleteCommentCancel = (TextView) findViewById(R.id.textViewCancel);
        mTextViewDeleteCommentCancel.setOnClickListener(mClickListener);
        View.OnClickListener onClickDelete = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("labelPositive", getString(R.string.OK));
                bundle.putString("labelNegative", getString(R.string.CANCEL));
                // The icon and the text share this listener. The flag keeps a second tap from
                // stacking another dialog, and the buttons or cancelling the dialog clear it.
                if (!isDeleteDialogVisible) {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(mActivity);
                    deleteDialog.setTitle(R.string.delete_dialog_message);
                    deleteDialog.setPositiveButton(R.string.OK,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // deleteComments returns the chosen ids, and nothing is sent
                                    // when none were chosen. The ids stay in mCommentIdJson for a
                                    // retry.
                                    mCommentIdJson = mCommentsRecyclerAdapter.deleteComments();
                                    if (mCommentIdJson.length() > 0) {
                                        requestdeleteComments(mCommentIdJson);
                                    }
                                    turnOnFullScreen();
                                    isDeleteDialogVisible = false;
                                }
                            });
                    deleteDialog.setNegativeButton(R.string.CANCEL,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    cancelDeleteSelection();
                                    turnOnFullScreen();
                                    isDeleteDialogVisible = false;
                                }
                            });
                    deleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isDeleteDialogVisible = false;
                        }
                    });
                    AlertDialog alertDialog = deleteDialog.create();
                    alertDialog.show();
                    isDeleteDialogVisible = true;
                    // Button colours can only be set after show, once getButton returns the
                    // buttons the dialog created.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primary));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primary));

                }
            }
        };
        mImageViewDeleteComment.setOnClickListener(onClickDelete);
        textViewDeleteComment.setOnClickListener(onClickDelete);
    }

    /*
    to know the status of event
     */
    private void requestEventStatus() {

        // Reload type 1 makes a retry ask for the status again.
        mReloadDataType = 1;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.getEventStatus.name());
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        Request request = new Request(ApiDetails.ACTION_NAME.getEventStatus);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        request.setUrl("https://api.beamapp.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        EventStatusParser eventStatusParser = new EventStatusParser();
        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, eventStatusParser);
        // Removes any earlier loader under the same id before this request is sent, so each call
        // asks afresh.
        mActivity.getLoaderManager().destroyLoader(request.getId());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    EventStatus eventStatus = (EventStatus) model;
                    ApiDetails.EVENT_STATUS event_status = ApiDetails.EVENT_STATUS.getEventStatus(eventStatus.getEventStatus());
                    // ON_CREATE requests the details for every status listed. A status without a
                    // case here, such as PAUSED, does nothing.
                    switch (event_detail_request_id) {
                        case ON_CREATE:
                            switch (event_status) {
                                case READY:
                                case UP_COMING:
                                case NOT_STARTED:
                                    requestEventDetails(String.valueOf(mEventId));
                                    break;
                                case COMPLETED:
                                case NOT_ATTENDED:
                                case CANCELED:
                                    requestEventDetails(String.valueOf(mEventId));
                                    break;

                                case ON_AIR:
                                    requestEventDetails(String.valueOf(mEventId));
                                    break;
                            }
                            break;
                        // When the countdown finishes: a finished event reloads its details,
                        // UP_COMING arms the countdown again, and READY refreshes the shown
                        // details before arming it. ON_AIR and other statuses do nothing here.
                        case TIMER:
                            Logger.e("MyEventDetailsActivity", "CountDownTimer Startedd event_status<<<<<<<<<>>>>>>>>>>>>" + event_status);
                            switch (event_status) {
                                case CANCELED:
                                case NOT_ATTENDED:
                                case COMPLETED:
                                    requestEventDetails(String.valueOf(mEventId));
                                    break;
                                case UP_COMING:
                                    mEventInfo.setEventStatus(eventStatus.getEventStatus());
                                    setupTimer(mEventInfo.getEventStatus());
                                    break;
                                case READY:
                                    mEventInfo.setEventStatus(eventStatus.getEventStatus());
                                    updateBeamDetails(mEventInfo);
                                    setupTimer(mEventInfo.getEventStatus());
                                    break;
                            }
                            break;
                        // On play, ON_AIR joins the running broadcast. READY starts it only when
                        // no time remains (0 starts it, 3 shows the not-yet dialog). NOT_STARTED
                        // starts at once, UP_COMING always shows the dialog, and COMPLETED or
                        // CANCELED reload the details.
                        case BROADCAST:
                            switch (event_status) {
                                case CANCELED:
                                    requestEventDetails(String.valueOf(mEventId));
                                    break;
                                case COMPLETED:
                                    requestEventDetails(String.valueOf(mEventId));
                                    break;
                                case ON_AIR:
                                    requestBroadcastingUrl(eventStatus.getEndTimeDuration(), eventStatus.getBufferDuration(), true);
                                    break;
                                case UP_COMING:
                                    showDialog();
                                    break;
                                case READY:
                                    if (eventStatus.getRemainingTime() <= 0)
                                        requestEventBroadcastStart(mEventInfo.getUId(), eventStatus.getEndTimeDuration(), eventStatus.getBufferDuration());
                                    else
                                        showDialog();
                                    break;
                                case NOT_STARTED:
                                    requestEventBroadcastStart(mEventInfo.getUId(), eventStatus.getEndTimeDuration(), eventStatus.getBufferDuration());
                                    break;
                            }
                            break;
                    }
                } else if (model.getStatus() == 0) {
                    showExitDialog(model.getMessage());
                }
            }
        });
    }

    /**
     * Asks for the first page only when comments are enabled. Otherwise it shows the disabled
     * notice and hides the list and the input box.
     */
    private void fetchComments() {
        if (mEventInfo.getIsCommentEnabled()) {
            mCommentFlag = true;
            requestGetComments();
        } else {
            mTextViewDisabledComments.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mCommentsRecyclerView.setVisibility(View.GONE);
            mLinearLayoutComment.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the poster for the player and sizes it full screen for a portrait recording or 4:3
     * otherwise, e.g. 1080 wide gives 810 high. It then plays the event's VOD URL as HLS with
     * mPlayerListener attached.
     */
    private void initPlayer() {
        mBeamPosterImageView.setVisibility(View.GONE);
        mFamePlayerView.setVisibility(View.VISIBLE);
        Point size = Utility.getDisplayPoint(mActivity);
        FrameLayout.LayoutParams playerLayoutParams;
        if (isPortrait) {
            playerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int width = size.x;
            int height = width * 3 / 4;
            playerLayoutParams = new FrameLayout.LayoutParams(width, height);
        }
        mFamePlayerView.setLayoutParams(playerLayoutParams);
        Logger.i("MyEventDetailsActivity", "mEventInfo.getVodUrl: " + mEventInfo.getVodUrl());
        VideoItem videoItem = new VideoItem(new Video(mEventInfo.getVodUrl(), Video.VideoType.HLS));
        mFamePlayerView.addVideoListener(mPlayerListener);
        mFamePlayerView.play(videoItem);
    }

    /**
     * Runs instead of a restart when the manifest lets the activity handle the change. The popup
     * and the top slider are closed, the detail area is rebuilt for the new orientation, and
     * setCommentsAdapter with false binds the comments already held to the new list view without
     * appending them again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideSystemUI();
        if(window!=null){
            window.dismiss();
        }
        if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Portrait
            mOrientation = Configuration.ORIENTATION_PORTRAIT;
            addPortraitView();
            LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.localytics_horizontal_to_vertical));
            // Portrait asks for the soft keyboard state to be visible, while the landscape branch
            // turns full screen on first.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Landscape
            mOrientation = Configuration.ORIENTATION_LANDSCAPE;
            turnOnFullScreen();
            LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.localytics_vertical_to_horizontal));
            addLandScapeView();
        }
        hideKeyBoard();
        setCommentsAdapter(mCommentsArraylist, false);
        AndroidBug5497Workaround.assistActivity(mActivity);
    }

    /**
     * Full screen here means the delayed immersive flags from hideSystemUI.
     */
    private void turnOnFullScreen() {
        hideSystemUI();
    }

    /**
     * Keeps the stable full-screen layout flags but drops the hide flags, so the status and
     * navigation bars show again. The comment box touch handler uses this in portrait.
     */
    private void turnOffFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Applies immersive sticky mode 300 ms later on mHandler rather than at once. In sticky mode a
     * swipe shows the bars briefly, and they hide again on their own.
     */
    private void hideSystemUI() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }, 300);
    }

    /**
     * Uses the comment box's window token, so nothing is hidden before a layout has set
     * mEditTextAddComment. For a published portrait recording it also puts the drawer icon back.
     */
    private void hideKeyBoard() {
        if (mEditTextAddComment != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextAddComment.getWindowToken(), 0);
        }
        if (isPortrait && mEventInfo != null && mEventInfo.isPublished()) {
            ChangeIconCloseDrawer(imageViewCloseChat, R.drawable.ic_draw);
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is closed explicitly, which hideKeyBoard does
     * through the same edit text.
     */
    private void showKeyBoard() {
        mEditTextAddComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        if (isPortrait && mEventInfo.isPublished()) {
            ChangeIconCloseDrawer(imageViewCloseChat, R.drawable.ic_close_chat);
        }
    }

    private void ChangeIconCloseDrawer(ImageView view, int imageResource) {
        view.setImageResource(imageResource);
    }

    /**
     * Fetches the event with GET from a URL kept in SharedPreference. A status-1 EventInfo drives
     * the whole screen, and any other response shows its message and restarts from home.
     */
    private void requestEventDetails(final String eventId) {
        mProgressBar.setVisibility(View.VISIBLE);
        mReloadDataType = 2;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", eventId);
        Request request = new Request(ApiDetails.ACTION_NAME.fetchBeamDetail);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        request.setUrl(SharedPreference.getString(mActivity, "fetchBeamDetail"));
        request.setRequestType(Request.HttpRequestType.GET);
        BeamDetailParser eventParser = new BeamDetailParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, eventParser);
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    mProgressBar.setVisibility(View.GONE);
                    mRelativeLayoutOtherBeamDetail.setVisibility(View.VISIBLE);
                    if (model instanceof EventInfo) {
                        mEventInfo = (EventInfo) model;
                        // isPortrait is set before viewSelector and the layout methods, which read
                        // it.
                        isPortrait = mEventInfo.getPortrait();
                        viewSelector(mEventInfo.isPortrait(), mEventInfo.isPublished());
                        mRelativeLayoutBeamDetail.setVisibility(View.VISIBLE);
                        tagAdobePagenames();
                        if (mEventInfo.isPublished()) {
                            isPublished = true;
                            AppsFlyerUtils.trackEvent(mActivity, "Video-View");
                            AppsFlyerUtils.trackEvent(mActivity, "Live-Earlier-View");
                            initAdobeVideoHeartbeat();

                        }
                        if (mEventInfo.getmLanguage() != null && mEventInfo.getmLanguage().getLanguageName() != null && mEventInfo.getmLanguage().getLanguageName().length() > 0) {
                            mLanguageName = mEventInfo.getmLanguage().getLanguageName();
                        }
                       // The indexing link is the server_url string with the event id appended.
                       // The client connects and starts the view action once the link and the
                       // title are set.
                       mUrl=Uri.parse(getString(R.string.server_url) + mEventInfo.getId());
                        mTitle = "#fame - " + mEventInfo.getName();
                        mDescription = mEventInfo.getDescription();
                        mClient.connect();
                        AppIndex.AppIndexApi.start(mClient, getAction());
                        isPortrait = mEventInfo.getPortrait();
                        if (mEventInfo.getFormattedAddress() != null && mEventInfo.getFormattedAddress().length() > 0) {
                            mFormattedAddress = mEventInfo.getFormattedAddress();
                        }
                        mIsLiveNow = mEventInfo.isLiveNow();
                        updateBeamDetails(mEventInfo);
                        requestProfileDetails();
                        // The countdown is armed only for events that are not yet over.
                        if (!ApiDetails.EVENT_STATUS.COMPLETED.getEventStatus().equals(mEventInfo.getEventStatus())&&!ApiDetails.EVENT_STATUS.NOT_ATTENDED.getEventStatus().equals(mEventInfo.getEventStatus()) && !ApiDetails.EVENT_STATUS.CANCELED.getEventStatus().equals(mEventInfo.getEventStatus())) {
                            setupTimer(mEventInfo.getEventStatus());
                        }
                    } else {
                        snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        startOver();
                    }
                } else {
                    snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                    startOver();
                }
            }
        });
        if (!hasConnectivity) {
            snackBarUtil(mRelativeLayoutBeamParent, getString(R.string.no_net_available), getResources().getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        } else {
            hideErrorView();
        }
    }

    /**
     * Reports a page view grouped by status, comparing against the enum names. Past events count
     * as published or pending videos, and upcoming states as an upcoming beam; ON_AIR and PAUSED
     * fall in neither group. It reads the first genre, so the event must have at least one.
     */
    private void tagAdobePagenames() {
        String eventStatus = mEventInfo.getEventStatus();
        if (eventStatus.equals(ApiDetails.EVENT_STATUS.CANCELED.name()) || eventStatus.equals(ApiDetails.EVENT_STATUS.NOT_ATTENDED.name()) || eventStatus.equals(ApiDetails.EVENT_STATUS.COMPLETED.name())) {
            if (mEventInfo.isPublished()) {
                HashMap<String, Object> cData = new HashMap<>();
                cData.put(getString(R.string.analytics_key_pageName), String.format(getString(R.string.analytics_value_videos), mEventInfo.getGenreList().get(0).getName()));
                cData.put(getString(R.string.analytics_key_channel_name), String.format(getString(R.string.analytics_value_videos_channelname), mEventInfo.getName(), String.valueOf(mEventInfo.getId())));
                cData.put(getString(R.string.analytics_key_channel), getString(R.string.analytics_value_videos_channel));
                AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.analytics_value_videos_genre), mEventInfo.getGenreList().get(0).getName(), String.valueOf(mEventInfo.getId())),cData);
            } else {
                HashMap<String, Object> cData = new HashMap<>();
                cData.put(getString(R.string.analytics_key_pageName), String.format(getString(R.string.analytics_value_pendingVideos), mEventInfo.getGenreList().get(0).getName()));
                cData.put(getString(R.string.analytics_key_channel_name), String.format(getString(R.string.analytics_value_pendingVideos_channelname), mEventInfo.getName(), String.valueOf(mEventInfo.getId())));
                cData.put(getString(R.string.analytics_key_channel), getString(R.string.analytics_value_pendingVideos_channel));
                AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.analytics_Value_pendingVideos_genre), mEventInfo.getGenreList().get(0).getName(), String.valueOf(mEventInfo.getId())),cData);
            }
        }
        if (eventStatus.equals(ApiDetails.EVENT_STATUS.UP_COMING.name()) || eventStatus.equals(ApiDetails.EVENT_STATUS.READY.name()) || eventStatus.equals(ApiDetails.EVENT_STATUS.NOT_STARTED.name())) {
            HashMap<String, Object> cData = new HashMap<>();
            cData.put(getString(R.string.analytics_key_pageName), String.format(getString(R.string.analytics_value_upComingBeam), mEventInfo.getGenreList().get(0).getName()));
            cData.put(getString(R.string.analytics_key_channel_name), String.format(getString(R.string.analytics_value_upcomingBeam_channelname), mEventInfo.getName(), String.valueOf(mEventInfo.getId())));
            cData.put(getString(R.string.analytics_key_channel), getString(R.string.analytics_value_upcomingBeam_channel));
            AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.analytics_value_upcomingBeam_genre), mEventInfo.getGenreList().get(0).getName(), String.valueOf(mEventInfo.getId())),cData);
        }
    }

    /**
     * Built anew on each call from mTitle, mDescription and mUrl. onStop uses it to end the same
     * indexed view that requestEventDetails started.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();

        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStop() {
        // Ends indexing only after the details have loaded, since those three fields are set
        // there.
        if (mTitle != null && mDescription != null && mUrl != null && getAction() != null) {
            AppIndex.AppIndexApi.end(mClient, getAction());
            mClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Asks the stream server to move the event to live, showing a loading dialog. Status 1 then
     * fetches the stream URL with isOnAir false, so the disclaimer appears before the broadcast
     * screen. Each response's message is shown in a snackbar.
     */
    private void requestEventBroadcastStart(String eventUid, final int endTimeDuration, final int bufferDuration) {

        mReloadDataType = 6;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("clientIP", "0.0.0.0");
        paramMap.put("eventUId", eventUid);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.changeEventStateToLive.name());
        paramMap.put("platform", getString(R.string.android_platform));
        Request request = new Request(ApiDetails.ACTION_NAME.changeEventStateToLive);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://stream.beamapp.example/api/v2");
        request.setRequestType(Request.HttpRequestType.POST);
        MessageParser messageParser = new MessageParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, messageParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                switch (model.getStatus()) {
                    case 0:
                        snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        break;
                    case 1:
                        requestBroadcastingUrl(endTimeDuration, bufferDuration, false);
                        break;
                    case 4:
                        snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        break;
                }
            }
        });
    }

    /**
     * Builds the video info for the analytics tracker: the VOD content id, the lower-cased name,
     * the live-earlier stream type and a length from the VOD duration. onTimeListener supplies the
     * current position, and mAdobeVideoAnalyticsProvider watches mPlayerObservable, which
     * VideoListener drives.
     */
    private void initAdobeVideoHeartbeat() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.id = String.valueOf(mEventInfo.getmVodContentId());
        videoInfo.name = mEventInfo.getName().toLowerCase();
        videoInfo.streamType = "live-earlier";
        videoInfo.playerName = "jw player";
        videoInfo.length = Utility.calculateDuration(mEventInfo.getVodDuration());
        adobeVideoInfo = new AdobeVideoInfo();
        adobeVideoInfo.setVideoInfo(videoInfo,onTimeListener);
        adobeVideoInfo.setAuthor(mEventInfo.getFameName());
        mPlayerObservable =  new PlayerObservable(adobeVideoInfo);
        mAdobeVideoAnalyticsProvider = new AdobeVideoAnalyticsProvider(mPlayerObservable);

    }

    /**
     * Arms the status countdown when time remains. The first call passes the full remaining time
     * and later calls pass four less: remaining 12 gives initTimerTask(12) first, then 8 on a
     * later call. The countdown is started only for statuses other than READY and ON_AIR.
     */
    public void setupTimer(String status) {
        if (mEventInfo.getRemainingTime() > 0) {
            if (isTimerStarted) {
                initTimerTask(mEventInfo.getRemainingTime() - 4);
            } else {
                initTimerTask(mEventInfo.getRemainingTime());
            }
            if(!status.equals(ApiDetails.EVENT_STATUS.READY.name())&&!status.equals(ApiDetails.EVENT_STATUS.ON_AIR.name())) {
                Logger.e("MyEventDetailsActivity", "CountDownTimer Startedd>>>>>>>>>>>>>>" );
                if (countDownTimer != null)
                    countDownTimer.start();
            }
        }
        isTimerStarted = true;

    }
    /**
     * true shows the live play icon and the live-now label; false shows the plain play icon and
     * hides the label.
     */
    public void showLiveStatusViews(boolean status) {
        if (status) {
            mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_live_now));
            mLiveNowTextView.setVisibility(View.VISIBLE);

        } else {
            mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_play));
                mLiveNowTextView.setVisibility(View.GONE);
        }
    }
    /**
     * Treats timeLeft as minutes. Above 10 it builds a fixed 240000 ms (four-minute) countdown;
     * from 6 to 10 it counts timeLeft minus four minutes, e.g. 8 gives 240000 ms and 6 gives
     * 120000 ms. At 5 or less no timer is built and countDownTimer keeps its old value. Each
     * finish asks for the status again as TIMER, and the 60000 ms ticks do nothing. setupTimer
     * starts it.
     */
    public void initTimerTask(int timeLeft) {
        Logger.e("MyEventDetailsActivity", "CountDownTimer Startedd  TimeLeft"+timeLeft );
        if (timeLeft > 10) {
            countDownTimer = new CountDownTimer(240000, 60000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    event_detail_request_id = AppConstants.EVENT_DETAIL_REQUEST_ID.TIMER;
                    requestEventStatus();
                }
            };
        } else if (timeLeft > 5) {
            countDownTimer = new CountDownTimer((timeLeft - 4) * 60 * 1000, 60000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    event_detail_request_id = AppConstants.EVENT_DETAIL_REQUEST_ID.TIMER;
                    requestEventStatus();

                }
            };
        }
    }
    /**
     * Fetches the unicast stream URL for the event. It takes the first two slash-separated parts
     * of the first URL as the broadcast URL and the last part as the stream name, so a/b/c gives
     * a/b and c. isOnAir true goes straight to the broadcast screen; false shows the disclaimer
     * first. Failures and no connection use the exit dialog.
     */
    private void requestBroadcastingUrl(final int endTimeDuration, final int bufferDuration, final boolean isOnAir) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchEventStreamUnicastUrl.name());
        paramMap.put("eventId", String.valueOf(mEventId));
        Request request = new Request(ApiDetails.ACTION_NAME.fetchEventStreamUnicastUrl);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.beamapp.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        EventRecordingUrlParser eventRecordingUrlParser = new EventRecordingUrlParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, eventRecordingUrlParser);
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    EventInfo eventInfo = (EventInfo) model;
                    String[] url = eventInfo.getEventUrls().get(0).getUrls().split("/");
                    String eventUid = url[url.length - 1];
                    Logger.e("urls", eventInfo.getEventUrls().get(0).getUrls());
                    String broadcastUrl = url[0] + "/" + url[1];
                    Logger.e("broadcastUrl", broadcastUrl);
                    Logger.e("eventUid", eventUid);
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put(getString(R.string.localytics_keyuserNameIdentifier), mUserInfo.getFameName());
                    attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                    attributes.put(getString(R.string.localytics_keyEventName), mEventInfo.getName());
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_streamingScreen), attributes);
                    if (isOnAir) {
                        moveToBroadcastScreen(eventInfo, eventUid, broadcastUrl, endTimeDuration, bufferDuration);
                    } else {
                        showDisclaimerDialog(eventInfo, eventUid, broadcastUrl, endTimeDuration, bufferDuration);
                    }
                } else {
                    showExitDialog(model.getMessage());
                }
            }
        });
        if (!hasConnectivity) {
            showExitDialog(getString(R.string.no_net_available));
        }
    }
    /**
     * Populates genreList with the extra genres and the tags of the event
     */
    private void getGenreList() {
// Index 0 is skipped because the main genre is passed separately as FameGenre and genreName.
if(mEventInfo.getGenreList().size()>1) {
    for (int i = 1; i < mEventInfo.getGenreList().size(); i++) {
        genreList.add(mEventInfo.getGenreList().get(i).getName());
    }
}
        if(mEventInfo.getTagList().size()>0){
            for(String subGenre : mEventInfo.getTagList()){
                genreList.add(subGenre);
            }
        }
    }

    /**
     * Passes everything the live screen needs through extras, stream credentials included, then
     * finishes this screen so back does not return to it. It reads the first genre and the
     * language name, so both must be present.
     */
    private void moveToBroadcastScreen(EventInfo eventInfo, String eventUid, String broadcastUrl, int endTimeDuration, int bufferDuration) {
        LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.localytics_startBroadcast));
        Intent intent = new Intent(mActivity, LiveBroadcastActivity.class);
        intent.putExtra("isPortrait", isPortrait);
        intent.putExtra("user_formatted_address", mFormattedAddress);
        intent.putExtra("language", mLanguageName);
        intent.putExtra("eventId", mEventId);
        intent.putExtra("endTimeDuration", endTimeDuration);
        intent.putExtra("bufferDuration", bufferDuration);
        intent.putExtra("username", eventInfo.getUserName());
        intent.putExtra("password", eventInfo.getPassword());
        Logger.e("UserPwd", eventInfo.getUserName());
        intent.putExtra("liveNowUnicastUrl", broadcastUrl);
        intent.putExtra("streamName", eventUid);
        intent.putExtra("isLiveNow", mIsLiveNow);
        intent.putExtra("beamName", mEventInfo.getName());
        intent.putExtra("FameGenre", mEventInfo.getGenreList().get(0).getName());
        getGenreList();
        intent.putStringArrayListExtra("selectedGenreSubTag", genreList);
        intent.putExtra("genreName", mEventInfo.getGenreList().get(0).getName());
        intent.putExtra("beamLanguage", mEventInfo.getmLanguage().getLanguageName());
        startActivity(intent);
        mActivity.finish();
    }

    /*
      Api Call -- Request Performer Profile Details
     */
    private void requestProfileDetails() {
        mReloadDataType = 3;
        // Nothing is sent without a performer id, though the reload type is still set to 3.
        if (mEventInfo != null && mEventInfo.getPerformerId() != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", mEventInfo.getPerformerId());
            paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchOthersProfileDetail.name());
            Request request = new Request(ApiDetails.ACTION_NAME.fetchOthersProfileDetail);
            request.setDialogMessage(mActivity.getString(R.string.loading));
            request.setParamMap(paramMap);
            request.setUrl("https://api.beamapp.example/api/v11_2");
            request.setShowDialog(false);
            request.setRequestType(Request.HttpRequestType.POST);
            LoaderCallback loaderCallback = new LoaderCallback(mActivity, new OtherUserInfoParser());
            boolean isNetworkAvailable = loaderCallback.requestToServer(request);
            loaderCallback.setServerResponse(new APICaller() {
                @Override
                public void onComplete(Model model) {
                    // Only an OtherUserInfo result is stored in mUserInfo, and only status 1 fills
                    // the performer views.
                    if (model instanceof OtherUserInfo) {
                        mUserInfo = (OtherUserInfo) model;
                        if (mUserInfo.getStatus() == 1) {
                            updateUserDetails(mUserInfo);
                        } else {
                            snackBarUtil(mRelativeLayoutBeamParent, mUserInfo.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        }
                    } else
                        snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            });

            if (!isNetworkAvailable) {
                snackBarUtil(mRelativeLayoutBeamParent, getString(R.string.no_net_available), getResources().getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
            } else {
                hideErrorView();
            }
        }
    }

    /**
     * Fills the counters, title, start time, buttons, poster, region line and tags from the event,
     * then starts the player for published events and loads comments. The TIMER callback also
     * calls it on READY to refresh the buttons.
     */
    public void updateBeamDetails(EventInfo beam) {

        String likeCount = "";
        // A zero count shows as empty text; larger counts go through the K formatter.
        if (beam.getLikeCount() > 0) {
            likeCount = geCountInKFormat(beam.getLikeCount());
        }
        mLikeTextView.setText(likeCount);

        String viewsCount = "";
        if (beam.getViewCount() > 0)
            viewsCount = geCountInKFormat(beam.getViewCount());
        mViewerTextView.setText(viewsCount);

        String diamondCount = "";
        if (beam.getDiamondCount() > 0)
            diamondCount = geCountInKFormat(beam.getDiamondCount());
        mTextViewDiamondCount.setText(diamondCount);
        mBeamTitleTextView.setText(beam.getName());
        // The start time is converted from GMT to local time in DATE_FORMAT and shown as a
        // relative string.
        mBeamDateTimeTextView.setText(CalenderUtility.getRelativeTimeDisplayString(mActivity, setTimeInLocale(beam.getStartTime()), DATE_FORMAT));

        if (mEventInfo.getEventStatus().equals(ApiDetails.EVENT_STATUS.COMPLETED.name())) {
            updateLikeDislikeViewBackground();
            viewIconChange();
            mPlayImageView.setVisibility(View.GONE);
        } else {
            updateLikeDislikeViewBackground();
            viewIconChange();
            mPlayImageView.setVisibility(View.VISIBLE);
        }

        // This check has the last word on play and edit: both show for upcoming, not started,
        // ready and on air, and both hide otherwise, e.g. for COMPLETED.
        if (ApiDetails.EVENT_STATUS.UP_COMING.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.NOT_STARTED.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.READY.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.ON_AIR.getEventStatus().equals(mEventInfo.getEventStatus())) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mEditImageView.setVisibility(View.VISIBLE);
        } else {
            mEditImageView.setVisibility(View.GONE);
            mPlayImageView.setVisibility(View.GONE);
        }
        // Ready, not started and on air get the live play icon and label; every other status gets
        // the plain icon.
        if(ApiDetails.EVENT_STATUS.READY.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.NOT_STARTED.getEventStatus().equals(mEventInfo.getEventStatus()) || ApiDetails.EVENT_STATUS.ON_AIR.getEventStatus().equals(mEventInfo.getEventStatus())) {
        showLiveStatusViews(true);
        }else{
            showLiveStatusViews(false);
        }
        if ((mEventInfo.getImageName() == null) || (mEventInfo.getImageName().isEmpty())) {
            mBeamPosterImageView.setBackgroundResource(R.drawable.bg_placeholder);
        } else {
            // The poster is requested at the display width and a 4:3 height, e.g. 1080 by 810.
            Point size = Utility.getDisplayPoint(mActivity);
            int width = size.x;
            int height = width * 3 / 4;
            String imageUrl = SharedPreference.getString(mActivity, "baseUrl");
            Utility utility = new Utility(mActivity);
            imageUrl = utility.getEventImageUrl(imageUrl, height, width, mEventInfo.getImageName(), SharedPreference.getString(mActivity, "format"));
            Utility.setImageFromUrl(imageUrl, mBeamPosterImageView, R.drawable.bg_placeholder, mActivity);
        }
        String regionAndLanguage = "";
        // Region and language are joined with a bar, so Lisbon and Portuguese give "Lisbon |
        // Portuguese". Either one alone is shown by itself, and with neither the line is empty.
        if (beam.getFormattedAddress() != null && !beam.getFormattedAddress().isEmpty()) {
            regionAndLanguage = beam.getFormattedAddress();
        }
        if (beam.getmLanguage() != null && !beam.getmLanguage().getLanguageName().isEmpty()) {
            if (regionAndLanguage.isEmpty()) {
                regionAndLanguage = beam.getmLanguage().getLanguageName();
            } else {
                regionAndLanguage = regionAndLanguage + " | " + beam.getmLanguage().getLanguageName();
            }
        }
        mBeamRegionTextView.setText(regionAndLanguage);
        mBeamRegionTextView.setVisibility(View.VISIBLE);
        populateSubGenre();
        if (mEventInfo.isPublished()) {
            initPlayer();
        } else {
            // Unpublished events have no player, so the screen is locked to portrait.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        fetchComments();
    }

    /**
     * Shows the performer name and follower text, using the singular string when the count string
     * is exactly "0" or "1" and the plural one otherwise, e.g. for "2". It then loads the avatar.
     * It returns early on null, but it reads mUserInfo, which the caller set to the same object.
     */
    public void updateUserDetails(OtherUserInfo userInfo) {

        if (userInfo == null) {
            return;
        }
        mPerformerName.setText(mUserInfo.getFameName());

        mPerformerFollower.setText(mUserInfo.getFollowerCount().equals("1") || mUserInfo.getFollowerCount().equals("0") ? mUserInfo.getFollowerCount() + " " + getResources().getString(R.string.follower) : mUserInfo.getFollowerCount() + " " + getResources().getString(R.string.followers));
        mPerformerLayout.setVisibility(View.VISIBLE);
        addPerformer();
    }

    /**
     * Thin wrapper over Utility.numberFormatterInK.
     */
    private String geCountInKFormat(long followerCount) {
        return Utility.numberFormatterInK(followerCount);
    }

    /**
     * Sizes the avatar as a square from the performer_image_width dimension and loads it rounded.
     * Without an image name, an empty path is passed along with the placeholder.
     */
    private void addPerformer() {
        int imagewidth = (int) mActivity.getResources().getDimension(R.dimen.performer_image_width);
        String imagePath = "";
        int width = imagewidth;
        int height = imagewidth;
        ViewGroup.LayoutParams layoutParams = mPerformerImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mPerformerImageView.setLayoutParams(layoutParams);
        String profileImageName = mUserInfo.getImageName();
        if (profileImageName != null && !profileImageName.isEmpty()) {
            Utility utility = new Utility(mActivity);
            imagePath = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), height, width, profileImageName, SharedPreference.getString(mActivity, "format"));
        }
        Utility.setRoundedImageFromUrl(imagePath, mPerformerImageView, R.drawable.ic_profile_placeholder, mActivity);
    }

    /*
     This method share the Event details as well as userInfo and performer details
      */
    private void shareDetail() {

        AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.localytics_beam_shared));
        // The deep-link data carries the screen type for the current status (as both sType and
        // $og_type), the event id and the performer id.
        HashMap<String, String> deepLinkingHashmap = new HashMap<>();
        ApiDetails.EVENT_STATUS eventStatus = ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo.getEventStatus());
        String deeplinkScreenType = Utility.getDeeplinkScreenType(eventStatus);
        deepLinkingHashmap.put("sType", deeplinkScreenType);
        deepLinkingHashmap.put("beamId", "" + mEventInfo.getId());
        deepLinkingHashmap.put("famestarId", mEventInfo.getPerformerId());
        deepLinkingHashmap.put("$og_type", deeplinkScreenType);
        PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, deepLinkingHashmap).sharingTitle(mEventInfo.getSharingTitle()).sharingDescription(mEventInfo.getSharingText()).sharingImageUrl(mEventInfo.getSharingImageUrl()).eventTitle(mEventInfo.getName()).performerId(mEventInfo.getPerformerId()).eventStartTime(mEventInfo.getStartTime()).performerName(mUserInfo.getFameName()).build();
        popMenuShare.shareMenu();
    }

    /*
    Opens the beam edit screen
   */
    private void editBeamDetails() {
        // Opened for a result with request code 3500, which onActivityResult matches.
        Intent startBeamEditActivity = new Intent(mActivity, BeamNowLaterActivity.class);
        startBeamEditActivity.putExtra("eventId", String.valueOf(mEventInfo.getId()));
        startActivityForResult(startBeamEditActivity, 3500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit finishes this screen. Any result then hides the keyboard and restores
        // full screen.
        if (requestCode == 3500) {
            if (resultCode == RESULT_OK) {
                mActivity.finish();
            }
        }
        hideKeyBoard();
        turnOnFullScreen();
    }

    @Override
    public void onResume() {
        // Re-tags the screen only once the details exist; before that, onCreate tagged it from the
        // status extra.
        turnOnFullScreen();
        if (mEventInfo != null) {
            tagBeamScreenLocalytics(ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo.getEventStatus()));
        }
        mFamePlayerView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mFamePlayerView.pause();
        hideKeyBoard();
        // The settings observer is removed here as well as in onDestroy.
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        super.onPause();
    }

    private void tagBeamScreenLocalytics(ApiDetails.EVENT_STATUS eventStatus) {
        // Past statuses tag the past-event screen, and live or pending ones the upcoming screen.
        // NONE has no case and tags nothing.
        switch (eventStatus) {
            case CANCELED:
                tagPastBeamonLocalytics();
                break;
            case NOT_ATTENDED:
                tagPastBeamonLocalytics();
                break;
            case COMPLETED:
                tagPastBeamonLocalytics();
                break;
            case ON_AIR:
                tagUpcomingBeamonLocalytics();
                break;
            case UP_COMING:
                tagUpcomingBeamonLocalytics();
                break;
            case READY:
                tagUpcomingBeamonLocalytics();
                break;
            case NOT_STARTED:
                tagUpcomingBeamonLocalytics();
                break;
            case PAUSED:
                tagUpcomingBeamonLocalytics();
                break;
        }
    }

    private void tagUpcomingBeamonLocalytics() {
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.localytics_UpcomingEvent));
        HashMap<String, String> upcomingEvent = new HashMap<>();
        upcomingEvent.put(getString(R.string.localytics_userNavigationPath), getString(R.string.localytics_UpcomingEvent));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_Appopen), upcomingEvent);
    }

    private void tagPastBeamonLocalytics() {
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.localytics_pastEvent));
        HashMap<String, String> upcomingEvent = new HashMap<>();
        upcomingEvent.put(getString(R.string.localytics_userNavigationPath), getString(R.string.localytics_pastEvent));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_Appopen), upcomingEvent);
    }

    /**
     * Shows the first genre as the main hashtag and each further genre and tag as a button, so
     * genres Music and Jazz with tag live give #Music, then #Jazz and #live. With one genre and no
     * tags the row is hidden. Old buttons are removed first, so a refresh does not duplicate them.
     */
    private void populateSubGenre() {
        if (mFlowLayoutSubTags != null) {
            mFlowLayoutSubTags.removeAllViews();
        }
        mTextViewMainTag.setText(String.format("#%s", mEventInfo.getGenreList().get(0).getName()));
        mTextViewMainTag.setVisibility(View.VISIBLE);
        ArrayList<Genre> genreList = mEventInfo.getGenreList();
        boolean hasMoreGenre = genreList.size() > 1;
        boolean hasTagList = !mEventInfo.getTagList().isEmpty();
        if (!hasMoreGenre && !hasTagList) {
            mLinearLayoutSubTag.setVisibility(View.GONE);
        } else {
            mLinearLayoutSubTag.setVisibility(View.VISIBLE);
            if (hasMoreGenre) {
                for (int i = 1; i < genreList.size(); i++) {
                    Utility.addSubTagButtonBeamTopSlider(mActivity, String.format("#%s", genreList.get(i).getName()), mFlowLayoutSubTags);
                }
            }
            if (hasTagList) {
                for (String subTag: mEventInfo.getTagList()) {
                    Utility.addSubTagButtonBeamTopSlider(mActivity,String.format("#%s", subTag), mFlowLayoutSubTags);
                }
            }
        }
    }

    private String setTimeInLocale(String startTime) {
        Calendar calendar = Calendar.getInstance();
        // A null start time gives null instead of a conversion.
        return startTime != null ? Utility.fromGMTtoLocalDateTime(calendar, DATE_FORMAT, startTime) : null;
    }

    /**
     * Clears the task, opens the home screen as its new root, and finishes this screen.
     */
    private void startOver() {
        Intent startOverIntent = new Intent(mActivity, HomeActivity.class);
        startOverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startOverIntent);
        mActivity.finish();
    }

    private void showDisclaimerDialog(final EventInfo eventInfo, final String eventUid, final String broadcastUrl, final int endTimeDuration, final int bufferDuration) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.disclaimer));
        CharSequence sequence = Html.fromHtml(getString(R.string.disclaimer_public_location));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Each underlined run in the HTML string gets a clickable span with the same range and
        // flags, which opens the terms screen.
        UnderlineSpan[] underlines = strBuilder.getSpans(0, sequence.length(), UnderlineSpan.class);
        for (UnderlineSpan span : underlines) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan myActivityLauncher = new ClickableSpan() {
                public void onClick(View view) {
                    launchTermsAndConditions();
                }
            };
            strBuilder.setSpan(myActivityLauncher, start, end, flags);
        }
        builder.setMessage(strBuilder);
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                moveToBroadcastScreen(eventInfo, eventUid, broadcastUrl, endTimeDuration, bufferDuration);
            }
        });
        // The dialog is built and shown on the main looper and cannot be cancelled, so OK is the
        // only way on. LinkMovementMethod is set after show, when the message view exists, so the
        // spans respond to taps.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                Logger.i("show dialog", "show dialog");
            }
        });
    }

    private void launchTermsAndConditions() {
        Intent intent = new Intent(mActivity, TnCActivity.class);
        intent.putExtra("tncType", SharedPreference.getString(mActivity, "tncUrl"));
        intent.putExtra("tncTitle", getString(R.string.terms_and_conditions));
        startActivity(intent);
    }
    //shows the message and then restarts from the home screen
    private void showExitDialog(String message) {
        Bundle labelBundle = new Bundle();
        labelBundle.putString("labelPositive", getString(R.string.OK));
        final CustomDialogFragment exitDialog = CustomDialogFragment.getInstance(mActivity, getString(R.string.app_name), message, CustomDialogFragment.ACTION_TYPE.POSITIVE, new CustomDialogFragment.ButtonClickListener() {
            public void positiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                // Result 2001 is set before startOver finishes this screen.
                mActivity.setResult(2001);
                startOver();
            }
        }, labelBundle, false);
        // Showing is posted to the handler, so it happens after the current callback returns.
        new Handler().post(new Runnable() {
            public void run() {
                exitDialog.show(mActivity.getFragmentManager(), "exitDialog");
            }
        });
    }
    //api call for fetching the comments
    private void requestGetComments() {
        // Asks for one page of up to mMax comments, starting from mNextCursor, which is empty for
        // the first page.
        mReloadDataType = 4;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", String.valueOf(mEventId));
        paramMap.put("max", mMax);
        paramMap.put("nextCursor", mNextCursor);
        Request request = new Request(ApiDetails.ACTION_NAME.fetchBeamComment);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "fetchBeamComment"));
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new BeamGetCommentParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBarComment.setVisibility(View.GONE);
                // Status 1 appends the page and shows the input box only in portrait. Status 4
                // appends it too but hides the box. A response of another model type clears the
                // loading state and shows its message.
                if (model instanceof BeamGetCommentModel) {
                    if (model.getStatus() == 1) {
                        BeamGetCommentModel getCommentModel = (BeamGetCommentModel) model;
                        mNextCursor = getCommentModel.getNextCursor();
                        setCommentsData(getCommentModel.getComments());
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mLinearLayoutComment.setVisibility(View.VISIBLE);
                        } else {
                            mLinearLayoutComment.setVisibility(View.GONE);
                        }
                    } else if (model.getStatus() == 4) {
                        BeamGetCommentModel getCommentModel = (BeamGetCommentModel) model;
                        mNextCursor = getCommentModel.getNextCursor();
                        setCommentsData(getCommentModel.getComments());
                        mLinearLayoutComment.setVisibility(View.GONE);
                    }
                } else {
                    setCommentsData(new ArrayList<BeamGetCommentModel.Comments>());
                    snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                    mIsDownloading = false;
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // With no connection the main progress bar is hidden and a retry snackbar for type 4
        // appears.
        if (!isNetworkAvailable) {
            mProgressBar.setVisibility(View.GONE);
            snackBarUtil(mRelativeLayoutBeamParent, getString(R.string.no_net_available), getResources().getString(R.string.retry), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        } else {
            hideErrorView();
        }
    }

    /**
     * The first page creates the adapter, and later pages are appended through it. It scrolls to
     * the batch's last index, so a batch of 10 scrolls to position 9. Paging stops when the batch
     * is empty or no cursor came back.
     */
    private void setCommentsData(ArrayList<BeamGetCommentModel.Comments> commentslist) {
        if (mCommentsRecyclerAdapter == null) {
            setCommentsAdapter(commentslist, true);
        } else {
            updateCommentsAdapter(commentslist);
        }
        if (commentslist != null && commentslist.size() > 0) {
            mCommentsRecyclerView.scrollToPosition(commentslist.size() - 1);
        }
        mHasComments = !(commentslist == null || commentslist.isEmpty() || mNextCursor.isEmpty());
        mIsDownloading = false;
    }

    /**
     * Appends only a non-empty batch, but always notifies, so the list redraws either way.
     */
    private void updateCommentsAdapter(ArrayList<BeamGetCommentModel.Comments> commentslist) {
        if (commentslist != null && commentslist.size() > 0) {
            mCommentsRecyclerAdapter.addData(commentslist);
        }
        mCommentsRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * addAll true copies the batch into mCommentsArraylist; false, as after a rotation, only binds
     * the list already held. An adapter is built only for a non-empty batch, so an empty first
     * page leaves mCommentsRecyclerAdapter null and the next page comes back through here.
     */
    private void setCommentsAdapter(ArrayList<BeamGetCommentModel.Comments> commentslist, boolean addAll) {
        if (commentslist != null && addAll) {
            mCommentsArraylist.addAll(commentslist);
        }
        if (commentslist != null && commentslist.size() > 0) {
            mCommentsRecyclerAdapter = new MyBeamCommentRecyclerAdapter(mActivity, mCommentsArraylist, String.valueOf(mEventId), this, this, isPortraitOnly);
            mCommentsRecyclerView.setAdapter(mCommentsRecyclerAdapter);
        }
    }
    //api call for posting a comment on the beam
    private void requestPostComments(final String commentText) {
        // Posts a top-level comment (parentCommentId 0) with the user's id, name and image from
        // SharedPreference, behind a loading dialog.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("parentCommentId", "0");
        paramMap.put("comment", commentText);
        paramMap.put("fameName", SharedPreference.getString(mActivity, "fameName"));
        paramMap.put("fameUserImage", SharedPreference.getString(mActivity, "userImageName"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.postComment.name());
        Request request = new Request(ApiDetails.ACTION_NAME.postComment);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "postBeamComment"));
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new CommentMessageParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                CommentMessageModel commentMessageModel = (CommentMessageModel) model;
                if (commentMessageModel.getStatus() == 1) {
                    // On success the comment is added with the server's data, and analytics name
                    // the source screen past or upcoming by the event's status.
                    addComment(commentText, true, commentMessageModel.getmData());
                    HashMap<String, String> attributes = new HashMap<String, String>();
                    ApiDetails.EVENT_STATUS eventStatus = ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo.getEventStatus());
                    tagCommentFacebookEvent(eventStatus);
                    AppsFlyerUtils.trackEvent(getApplicationContext(), "Comments", AppsFlyerUtils.deltaScore(0.2, 1.0));
                    switch (eventStatus) {
                        case CANCELED:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_pastEvent));
                            break;
                        case NOT_ATTENDED:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_pastEvent));
                            break;
                        case COMPLETED:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_pastEvent));
                            break;
                        case ON_AIR:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                            break;
                        case UP_COMING:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                            break;
                        case READY:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                            break;
                        case NOT_STARTED:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                            break;
                        case PAUSED:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_UpcomingEvent));
                            break;
                        case NONE:
                            attributes.put(getString(R.string.localytics_fromScreen), getString(R.string.localytics_pastEvent));
                            break;
                    }
                    String famename= SharedPreference.getString(mActivity, "fameName");
                    // An empty stored name is reported as the guest name.
                    if(famename.isEmpty())famename=getString(R.string.fame_guest);
                    attributes.put(getString(R.string.localytics_usertype),famename);
                    attributes.put(getString(R.string.localytics_keyEventName),mEventInfo.getName());
                    attributes.put(getString(R.string.localytics_keyuserNameIdentifier),mUserInfo.getFameName());
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.localytics_postComment), attributes);
                } else {
                    // On failure the comment is still added, with isPost false and empty data, and
                    // the message is shown.
                    addComment(commentText, false, "");
                    snackBarUtil(mRelativeLayoutBeamParent, model.getMessage(), getResources().getString(R.string.OK), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });
        // With no connection the comment is added the same way as a failed post.
        if (!isNetworkAvailable) {
            addComment(commentText, false, "");
        } else {
            hideErrorView();
        }
    }

    /**
     * A comment posted before any page loads creates the adapter too. Otherwise it is appended,
     * and the list scrolls smoothly to the last item.
     */
    private void addComment(String commentText, boolean isPost, String data) {
        if (mCommentsRecyclerAdapter == null) {
            mCommentsRecyclerAdapter = new MyBeamCommentRecyclerAdapter(mActivity, mCommentsArraylist, String.valueOf(mEventId), MyEventDetailsActivity.this, this, isPortraitOnly);
            mCommentsRecyclerAdapter.add(commentText, SharedPreference.getString(mActivity, "userImageName"), SharedPreference.getString(mActivity, "fameName"), isPost, data);
            mCommentsRecyclerView.setAdapter(mCommentsRecyclerAdapter);
        } else {
            mCommentsRecyclerAdapter.add(commentText, SharedPreference.getString(mActivity, "userImageName"), SharedPreference.getString(mActivity, "fameName"), isPost, data);
            mCommentsRecyclerAdapter.notifyItemInserted(mCommentsRecyclerAdapter.getItemCount());
            mCommentsRecyclerView.getAdapter().notifyDataSetChanged();
            mCommentsRecyclerView.getLayoutManager().smoothScrollToPosition(mCommentsRecyclerView, null, mCommentsRecyclerAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onCommentIncreasingCount() {

    }

    @Override
    public void onCommentDecreasingCount(int commentsRemoved) {
    }

    public void hideErrorView() {

    }

    /**
     * Tells the user the event cannot start yet; its OK restores full screen through
     * mButtonActionBroadcastClickListener. Showing is posted so it runs after the current
     * callback.
     */
    private void showDialog() {
        String title = getResources().getString(R.string.event_no_show_title);
        String message = getResources().getString(R.string.event_no_show_subtext);
        Bundle labelBundle = new Bundle();
        labelBundle.putString("labelPositive", getString(R.string.OK));
        final CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity, title, message, CustomDialogFragment.ACTION_TYPE.POSITIVE, mButtonActionBroadcastClickListener, labelBundle, false);
        new Handler().post(new Runnable() {
            public void run() {
                customDialogFragment.show(mActivity.getFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled first, so its finish cannot request the status after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (mFamePlayerView != null) {
            mFamePlayerView.stop();
        }
        Logger.i("MyEventDetailsActivity", "mWatchTime: "+mWatchTime);
        // Watch-time buckets are sent only in the production flavor.
        if (mWatchTime > 0 && Logger.flavor == AppConstants.FLAVOR.PRODUCTION) {
            appFlyerEventTimeBased();
        }
        // The video-view event needs the event, the performer and some watch time, because
        // videoViewBundleFacebook reads all three.
        if(mEventInfo!=null && mUserInfo!=null && mWatchTime>0)
            FacebookHelper.logEvent(mActivity,getString(R.string.localytics_videoView),videoViewBundleFacebook());
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        // The analytics provider is destroyed and dropped; it exists only for published events.
        if (mAdobeVideoAnalyticsProvider != null) {
            mAdobeVideoAnalyticsProvider.destroy();
            mAdobeVideoAnalyticsProvider = null;
        }
        super.onDestroy();
    }

    /**
     * Buckets the watch seconds by minutes: under 1, 1 to under 3, 3 to under 5, and 5 or more.
     * For example, 150 s is 2.5 minutes and falls in 1_to_3_min.
     */
    private void appFlyerEventTimeBased() {
        double watchTime = mWatchTime;
        if (watchTime / 60 < 1) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "LiveEarlier-0_to_1_min", AppsFlyerUtils.deltaScore(1.0, 1.0));
        } else if (watchTime / 60 >= 1 && watchTime / 60 < 3) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "LiveEarlier-1_to_3_min", AppsFlyerUtils.deltaScore(1.0, 2.0));
        } else if (watchTime / 60 >= 3 && watchTime / 60 < 5) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "LiveEarlier-3_to_5_min", AppsFlyerUtils.deltaScore(1.0, 3.0));
        } else if (watchTime / 60 >= 5) {
            AppsFlyerUtils.trackEvent(getApplicationContext(), "LiveEarlier_5_min", AppsFlyerUtils.deltaScore(1.0, 4.0));
        }
    }

    /**
     * asks whether the comment being typed should be discarded
     */
    private void openDialog() {
        CustomDialogFragment.ButtonClickListener buttonClickListener = new CustomDialogFragment.ButtonClickListener() {
            public void positiveClicked(DialogInterface dialog) {
                super.positiveClicked(dialog);
                keyBoardFlag = false;
                Utility.showKeyBoard(mEditTextAddComment, mActivity);
            }

            @Override
            public void negativeClicked(DialogInterface dialog) {
                super.negativeClicked(dialog);
                if (keyBoardFlag) {
                    mEditTextAddComment.setText("");
                    keyBoardFlag = false;
                }
                mViewTranslucent.setVisibility(View.GONE);
                mEditTextAddComment.setText("");
            }
        };
        Bundle labelBundle = new Bundle();
        labelBundle.putString("labelPositive", getString(R.string.discard));
        labelBundle.putString("labelNegative", getString(R.string.keep_editing));
        final CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity, getString(R.string.discard_message), "", CustomDialogFragment.ACTION_TYPE.POSITIVE_NEGATIVE, buttonClickListener, labelBundle, false);
        customDialogFragment.show(mActivity.getFragmentManager(), getString(R.string.dialog));
    }

    /**
     * Shows the share menu under the menu icon with its right edge lined up with the icon's: x is
     * the icon's left plus its width minus the popup width, e.g. 900 + 100 − 400 = 600. The report
     * entry is hidden, and any exception while building the menu is only logged.
     */
    public void showPopUpDialog(Context context) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.pop_up_layout, null, false);
            int[] location = new int[2];
            mImageViewPopUpMenu.getLocationOnScreen(location);
            Point p = new Point();
            p.x = location[0];
            p.y = location[1];
            int popupWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.popup_width);
            window = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            window.setWidth(popupWidth);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setFocusable(false);
            // A background drawable is set so that touches outside the popup close it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            TextView shareTextView = (TextView) v.findViewById(R.id.textViewShare);
            TextView reportTextView = (TextView) v.findViewById(R.id.textViewReport);
            reportTextView.setVisibility(View.GONE);
            shareTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDetail();
                    window.dismiss();
                }
            });
            window.showAtLocation(mImageViewPopUpMenu, Gravity.NO_GRAVITY, p.x + mImageViewPopUpMenu.getWidth() - popupWidth, p.y);
        } catch (Exception e) {
            Logger.e("MyEventDetailsActivity", e.getMessage());
        }
    }

    /**
     * A published event shows the views icon unless the recording is landscape and mOrientation is
     * not landscape, which shows the time icon. An unpublished event always shows the time icon.
     */
    private void viewIconChange() {
        if (mEventInfo.isPublished()) {
            if (!isPortrait && mOrientation!= Configuration.ORIENTATION_LANDSCAPE)
                mViewBeamImageView.setImageResource(R.drawable.ic_eventbottom_time);
            else
                mViewBeamImageView.setImageResource(R.drawable.ic_views);
        } else {
            mViewBeamImageView.setImageResource(R.drawable.ic_eventbottom_time);
        }
    }

    /**
     * Sets the likes icon only in portrait orientation for a landscape recording; every other case
     * keeps the icon from the layout.
     */
    private void updateLikeDislikeViewBackground() {
        switch (mOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (!isPortrait)
                    mLikeBeamImageView.setImageResource(R.drawable.ic_likes);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
        }
    }

/**
 * Shows an indefinite snackbar that stays until its action is tapped, recording the type in
 * mTypeOfPopUp. For network messages the action resends the request named by mReloadDataType,
 * covering types 1 to 4.
 */
private void snackBarUtil(View view, String msg, String buttonText, final AppConstants.POPUP_TYPE typeOfPopUp) {
    mTypeOfPopUp = typeOfPopUp;
    Snackbar snackbar = Snackbar
            .make(view, msg, Snackbar.LENGTH_INDEFINITE)
            .setAction(buttonText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTypeOfPopUp == AppConstants.POPUP_TYPE.INTERNET_MESSAGE) {
                        hideErrorView();
                        switch (mReloadDataType) {
                            case 1:
                                requestEventStatus();
                                break;
                            case 2:
                                requestEventDetails(String.valueOf(mEventId));
                                break;
                            case 3:
                                requestProfileDetails();
                                break;
                            case 4:
                                requestGetComments();
                                break;
                        }
                    }
                }
            });
    snackbar.getView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.primary));
    // snackbar_text and snackbar_action are the design library's ids for the message and action
    // views, recoloured white on the primary background.
    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
    textView.setTextColor(ContextCompat.getColor(mActivity, android.R.color.white));
    TextView buttonTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
    buttonTextView.setTextColor(ContextCompat.getColor(mActivity, android.R.color.white));
    snackbar.show();
}

    /**
     * The logo shows for published events; for others it keeps whatever the layout set.
     */
    private void manageLogoAndEditButton() {
        if (mEventInfo.isPublished()) {
            mImageViewFameLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open top slider. Otherwise, screens opened from a notification or
        // from the live streaming screen go home instead of to the previous activity.
        if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
        } else {
            if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("fromNotification")) {
                Utility.showHomeScreen(this);
            } else if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("fromLiveStreamingScreen")) {
                Utility.showHomeScreen(this);
            } else {
                super.onBackPressed();
            }
        }
    }
    /**
     * Gives the video tracker the player's current position, or 0 when there is no player.
     */
    OnTimeListener onTimeListener=new OnTimeListener() {
        @Override
        public int onTime() {

            int currentPosition=0;
            if(mFamePlayerView!=null) {
                currentPosition = mFamePlayerView.getCurrentPosition();
            }
            return currentPosition;
        }
    };
    /**
     * Attributes for the video-view event: past status, watch seconds, first genre, event name,
     * performer name, login flag and region.
     */
    private Bundle videoViewBundleFacebook() {
        Bundle attributes = new Bundle();
        attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_past));
        attributes.putString(getString(R.string.localytics_watchTime), String.valueOf(mWatchTime));
        attributes.putString(getString(R.string.localytics_genre), mEventInfo.getGenreList().get(0).getName());
        attributes.putString(getString(R.string.localytics_eventName), mEventInfo.getName());
        attributes.putString(getString(R.string.localytics_famestarName),mUserInfo.getFameName());
        attributes.putString(getString(R.string.localytics_isLived),Utility.isFbRegistered(mActivity));
        attributes.putString(getString(R.string.localytics_region),mEventInfo.getBeamRegionId());
        return attributes;
    }
    /**
     * Uses the same grouping as tagBeamScreenLocalytics, with NONE counted as past, then adds the
     * shared event and performer attributes.
     */
    private void tagCommentFacebookEvent(ApiDetails.EVENT_STATUS eventStatus) {
        Bundle attributes = new Bundle();
        switch (eventStatus) {
            case CANCELED:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_past));

                break;
            case NOT_ATTENDED:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_past));

                break;
            case COMPLETED:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_past));

                break;
            case ON_AIR:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_upcoming));

                break;
            case UP_COMING:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_upcoming));

                break;
            case READY:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_upcoming));
                break;
            case NOT_STARTED:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_upcoming));
                break;
            case PAUSED:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_upcoming));
                break;
            case NONE:
                attributes.putString(getString(R.string.localytics_event_status), getString(R.string.localytics_event_status_past));
                break;
        }
        attributes.putString(getString(R.string.localytics_genre), mEventInfo.getGenreList().get(0).getName());
        attributes.putString(getString(R.string.localytics_eventName), mEventInfo.getName());
        attributes.putString(getString(R.string.localytics_famestarName), mUserInfo.getFameName());
        attributes.putString(getString(R.string.localytics_isLived), Utility.isFbRegistered(mActivity));
        attributes.putString(getString(R.string.localytics_region), mEventInfo.getBeamRegionId());
        FacebookHelper.logEvent(mActivity,getString(R.string.localytics_comment),attributes);
    }
    //starts measuring the watch time
    private void startWatchTimer() {
        Logger.i("MyEventDetailsActivity", "start timer");
        // A new stopwatch replaces mTimeWatch each time playback starts.
        mTimeWatch = TimeWatch.start();
    }
    //adds the time passed since the last start to the total watch time
    private void addWatchTime() {
        // Adds whole elapsed seconds and then clears the stopwatch, so several stop events in a
        // row count an interval once. Playing for 42 s and then pausing adds 42, and a buffer
        // event after it adds nothing.
        if (mTimeWatch != null) {
            long passedTimeInSeconds = mTimeWatch.time(TimeUnit.SECONDS);
            Logger.e("MyEventDetailsActivity", "passedTimeInSeconds: " + passedTimeInSeconds);
            mWatchTime = mWatchTime + passedTimeInSeconds;
            mTimeWatch = null;
            Logger.i("MyEventDetailsActivity", "mWatchTime: " + mWatchTime);
        }
    }

    /**
     * listens to player events to track watch time and video analytics
     */
    class VideoListener implements View.OnClickListener, VideoPlayerListener {

        /**
         * Buffering closes a watch interval. The first buffer after start or after completion
         * reports a load before the buffer start.
         */
        @Override
        public void onBuffer() {
            Logger.e("MyEventDetailsActivity", "onBuffer() called with: playerState = []");
            mTextViewErrorMsg.setVisibility(View.GONE);
            addWatchTime();
            if (isOnCompleteCalled) {
                isOnCompleteCalled = false;
                if (mPlayerObservable != null) mPlayerObservable.onLoad();
            }
            if (mPlayerObservable != null)mPlayerObservable.onBufferStart();
        }

        /**
         * Closes the watch interval, resets the play head and ends the tracked session.
         * Orientation is forced to portrait and then, for a landscape recording, released again.
         */
        @Override
        public void onComplete() {
            Logger.e("MyEventDetailsActivity", "onComplete() called with: ");
            addWatchTime();
            isOnCompleteCalled = true;
            maintainPlayHead(0);
            if (mPlayerObservable != null) {
                mPlayerObservable.onComplete();
                mPlayerObservable.onUnload();
            }
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (!isPortrait) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            mTextViewErrorMsg.setVisibility(View.GONE);
        }


        /**
         * Converts milliseconds to seconds and keeps the furthest value: 0 resets it to 0.0, 4500
         * makes it 4.5, and a later 3000 leaves 4.5. It writes into adobeVideoInfo, which exists
         * only for published events.
         */
        private void maintainPlayHead(long currentPosition) {
            double playHead = currentPosition / 1000.0;
            if (currentPosition == 0) {
                currentPlayHead = 0.0;
            } else if (currentPlayHead < playHead) {
                currentPlayHead = playHead;
            }
            adobeVideoInfo.getVideoInfo().playhead=currentPlayHead;

        }

        @Override
        public void onPause() {
            Logger.e("MyEventDetailsActivity", "onPause() called with: playerState = []");
            addWatchTime();
            // Pause closes the watch interval before the pause is reported.
            if (mPlayerObservable != null) mPlayerObservable.onPause();
        }

        @Override
        public void onError(String error) {
            Logger.e("MyEventDetailsActivity", "onError() called with: error = [" + error + "]");
            addWatchTime();
            // The error text is changed inside runOnUiThread before it touches the view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextViewErrorMsg.setVisibility(View.VISIBLE);
                    mTextViewErrorMsg.setEnabled(true);
                    mTextViewErrorMsg.setText(getString(R.string.short_form_video_error));
                }
            });
        }

        @Override
        public void onPlay() {
            Logger.e("MyEventDetailsActivity", "onPlay() called with: playerState = []");
            // Starts a new watch interval and reports play.
            startWatchTimer();
            if (mPlayerObservable != null) mPlayerObservable.onPlay();
        }

        @Override
        public void onPrepare() {
            Logger.d("test", "test");
        }

        @Override
        public void onIdle() {
            Logger.d("test", "test");
        }

        @Override
        public void onMetaData(MetaData metadata) {
            Logger.e("MyEventDetailsActivity", "onMeta() called with: metadata = [" + metadata + "]");
            // Copies the frame rate, dropped frames and bitrate from the player metadata into the
            // quality info sent with the video analytics.
            QoSInfo qoSInfo = new QoSInfo();
            qoSInfo.fps = metadata.getFrameRate();
            qoSInfo.droppedFrames = metadata.getDroppedFrames();
            qoSInfo.bitrate = metadata.getVideoBitRate();
            adobeVideoInfo.setQoSInfo(qoSInfo);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Puts the screen back in immersive mode whenever a watched setting changes. The context
     * argument is not stored.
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
}
