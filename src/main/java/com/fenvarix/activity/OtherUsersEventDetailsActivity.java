/*
 * Shows one beam owned by another user, chosen by the eventId extra or by the path of a VIEW link,
 * and starts with requestBeamDetails. A successful detail reply for an on-air beam hands off to
 * LiveStreamingActivity and finishes. Any other beam fills the views, then asks for the
 * performer's profile and the first page of comments, and a past beam also asks for its recording
 * to replay. Follow, reminder, report and comment first require a signed-in user, while share only
 * needs the loaded detail. Replies update shared fields such as mEventInfo, mUserInfo, mReminderId
 * and the comment list, and reminders go through UtilityService, which answers by broadcast to a
 * receiver that lives from onCreate to onDestroy.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.OthersBeamCommentRecyclerAdapter;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.BeamGetCommentModel;
import com.fenvarix.model.EventInfo;
import com.fenvarix.model.EventInfoLive;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Model;
import com.fenvarix.model.OtherUserInfo;
import com.fenvarix.model.ReportCategory;
import com.fenvarix.model.Request;
import com.fenvarix.parser.BeamDetailParser;
import com.fenvarix.parser.BeamGetCommentParser;
import com.fenvarix.parser.CommentMessageParser;
import com.fenvarix.parser.EventDetailParserLive;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.OtherUserInfoParser;
import com.fenvarix.parser.Parser;
import com.fenvarix.parser.ReportCategoryParser;
import com.fenvarix.player.FamePlayerView;
import com.fenvarix.player.helper.MetaData;
import com.fenvarix.player.helper.VideoItem;
import com.fenvarix.player.listener.VideoPlayerListener;
import com.fenvarix.services.UtilityService;
import com.fenvarix.uicomponent.AlertDialogRadio;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PopMenuShare;
import com.fenvarix.utility.PopMenuShareBuilder;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Another user's upcoming or past beam: its details and performer, a reminder for an upcoming
 * beam, the replay of a past one, comments, follow, share and report. A beam that is on air opens
 * the live player instead.
 */
public class OtherUsersEventDetailsActivity extends BaseActionBarActivity implements OthersBeamCommentRecyclerAdapter.CommentCount {

    /**
     * Log tag for the replay player callbacks.
     */
    private static final String TAG = OtherUsersEventDetailsActivity.class.getSimpleName();
    /**
     * Endpoint for the POST calls that send an actionName; the recording and comment calls take
     * their URLs from SharedPreference instead.
     */
    private static final String MAIN_URL = "https://api.beamapp.example/api/v11_2";

    private Activity mActivity;
    /**
     * Beam id, sent as eventId, beamId or contentId depending on the call; stays 0 when neither an
     * extra nor a link supplies one.
     */
    private int mEventId;
    /**
     * Launch source, passed on to the live screen and checked for "fromNotification" when Back is
     * pressed.
     */
    private String mFrom;
    /**
     * Null until a detail reply succeeds; the share click and requestReport both check for null
     * before reading it.
     */
    private EventInfoLive mEventInfo;
    /**
     * The "data" object of the detail reply. EventInfoLive keeps reminderId and isPortrait without
     * getters, so they are read from here.
     */
    private JSONObject mBeamData;
    /**
     * Performer profile, null until requestProfileDetails succeeds; follow taps do nothing while
     * it is null, and follow replies update it in place.
     */
    private OtherUserInfo mUserInfo;
    /**
     * Empty means no reminder is held; updateReminderButton and the toggle sent to UtilityService
     * both depend on this.
     */
    private String mReminderId = "";
    /**
     * Comment paging cursor: empty on the first request, then replaced by each reply's next
     * cursor.
     */
    private String mNextCursor = "";
    /**
     * Comments in display order; each fetched page is inserted at the front, and posted comments
     * go through the adapter.
     */
    private ArrayList<BeamGetCommentModel.Comments> mCommentsArraylist = new ArrayList<>();
    /**
     * Created on first use by getCommentsAdapter; it is null before the first comment reply or
     * post, so go through that method.
     */
    private OthersBeamCommentRecyclerAdapter mCommentsRecyclerAdapter;

    private View mRootView;
    private ProgressBar mProgressBar;
    private FamePlayerView mFamePlayerView;
    private TextView mTextViewName, mTextViewStatus, mTextViewDescription, mTextViewPerformerName, mTextViewFollowers;
    private ImageView mImageViewPerformer;
    private Button mButtonFollow, mButtonReminder;
    private RecyclerView mCommentsRecyclerView;
    private View mLinearLayoutComment;
    private EditText mEditTextComment;

    /**
     * UtilityService broadcasts the new reminder id, or "" once the reminder is cleared.
     */
    private final BroadcastReceiver mReminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra becomes "" so the empty check in updateReminderButton reads it as no
            // reminder.
            mReminderId = intent.getStringExtra("reminderId") == null ? "" : intent.getStringExtra("reminderId");
            // Re-enables the button that setOrClearReminder disabled while the service worked.
            mButtonReminder.setEnabled(true);
            updateReminderButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_other_event_details);
        mActivity = this;
        // Without extras, mEventId stays 0 and mFrom stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEventId = bundle.getInt("eventId");
            mFrom = bundle.getString("from");
        }
        // A link's last path segment is the beam id, as for MyEventDetailsActivity.
        Uri data = getIntent().getData();
        // Checked after the extras, so a VIEW link's id replaces any eventId extra.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && data != null) {
            mEventId = Integer.parseInt(data.getLastPathSegment());
        }
        // Views must be bound before requestBeamDetails, because its callbacks write to them.
        initView();
        // UtilityService is this app's own, so the receiver need not be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered before any reminder can be toggled; onDestroy unregisters it.
            registerReceiver(mReminderReceiver, new IntentFilter("com.fenvarix"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReminderReceiver, new IntentFilter("com.fenvarix"));
        }
        requestBeamDetails();
    }

    private void initView() {
        mRootView = findViewById(R.id.act_other_event_root);
        mProgressBar = (ProgressBar) findViewById(R.id.act_other_event_progress);
        mFamePlayerView = (FamePlayerView) findViewById(R.id.act_other_event_player);
        mTextViewName = (TextView) findViewById(R.id.act_other_event_name);
        mTextViewStatus = (TextView) findViewById(R.id.act_other_event_status);
        mTextViewDescription = (TextView) findViewById(R.id.act_other_event_description);
        mImageViewPerformer = (ImageView) findViewById(R.id.act_other_event_performer_image);
        mTextViewPerformerName = (TextView) findViewById(R.id.act_other_event_performer_name);
        mTextViewFollowers = (TextView) findViewById(R.id.act_other_event_performer_followers);
        mButtonFollow = (Button) findViewById(R.id.act_other_event_follow);
        mButtonReminder = (Button) findViewById(R.id.act_other_event_reminder);
        mCommentsRecyclerView = (RecyclerView) findViewById(R.id.act_other_event_comments);
        mCommentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLinearLayoutComment = findViewById(R.id.act_other_event_comment_row);
        mEditTextComment = (EditText) findViewById(R.id.act_other_event_comment_input);

        // One listener serves the five buttons, dispatching on the view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.act_other_event_share) {
                    // Share needs only the loaded detail, not a signed-in user.
                    if (mEventInfo != null) shareDetail();
                    return;
                }
                // Every other action needs a signed-in user.
                if (!Utility.isLoggedIn(mActivity)) {
                    // The tapped action is not replayed after sign-in; the user has to tap again.
                    startActivity(new Intent(mActivity, SignInActivity.class));
                    return;
                }
                if (id == R.id.act_other_event_follow) {
                    if (mUserInfo != null) addRemoveFollow();
                } else if (id == R.id.act_other_event_reminder) {
                    // Not guarded by a loaded detail: the reminder toggle needs only mEventId and
                    // mReminderId.
                    setOrClearReminder();
                } else if (id == R.id.act_other_event_report) {
                    fetchReportCategories();
                } else if (id == R.id.act_other_event_comment_send) {
                    postComment();
                }
            }
        };
        mButtonFollow.setOnClickListener(onClickListener);
        mButtonReminder.setOnClickListener(onClickListener);
        findViewById(R.id.act_other_event_share).setOnClickListener(onClickListener);
        findViewById(R.id.act_other_event_report).setOnClickListener(onClickListener);
        findViewById(R.id.act_other_event_comment_send).setOnClickListener(onClickListener);
    }

    /**
     * fetchLiveOrUpcomingBeamDetail. An on-air beam goes to the live player; a past beam also
     * fetches its recording.
     */
    private void requestBeamDetails() {
        // The inline progress bar stands in for a dialog, since this request hides the dialog.
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchLiveOrUpcomingBeamDetail.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchLiveOrUpcomingBeamDetail);
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(MAIN_URL);
        request.setRequestType(Request.HttpRequestType.POST);
        // Wraps EventDetailParserLive to keep the raw data object, which openLiveBeam and
        // updateBeamDetails read later.
        Parser<Model> parser = new Parser<Model>() {
            @Override
            public Model parse(JSONObject jsonObject) throws JSONException {
                mBeamData = jsonObject.optJSONObject("data");
                return new EventDetailParserLive().parse(jsonObject);
            }
        };
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, parser);
        // requestToServer returns false when there is no network; the callback is attached after
        // the call either way.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                // Any other status, or a model of another type, falls through to the message
                // snackbar.
                if (model.getStatus() == 1 && model instanceof EventInfoLive) {
                    mEventInfo = (EventInfoLive) model;
                    ApiDetails.EVENT_STATUS status = ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo.getEventStatus());
                    // An on-air beam leaves this screen at once, so no profile, comments or
                    // recording are requested.
                    if (status == ApiDetails.EVENT_STATUS.ON_AIR) {
                        openLiveBeam();
                        return;
                    }
                    // The profile and comments requests are sent one after the other and write to
                    // separate views, so their replies may arrive in either order.
                    updateBeamDetails(status);
                    requestProfileDetails();
                    requestGetComments();
                } else {
                    showSnackBar(model.getMessage());
                }
            }
        });
        // Offline, the spinner is hidden and a no-network message is shown.
        if (!hasConnectivity) {
            mProgressBar.setVisibility(View.GONE);
            showSnackBar(getString(R.string.no_net_available));
        }
    }

    private void openLiveBeam() {
        // Stores the hand-off time under currentTimeInMillis before opening the live screen.
        SharedPreference.setString(mActivity, "currentTimeInMillis", String.valueOf(System.currentTimeMillis()));
        Intent intent = new Intent(mActivity, LiveStreamingActivity.class);
        intent.putExtra("eventId", mEventId);
        // isPortrait is false when the data object is missing or has no such flag.
        intent.putExtra("isPortrait", mBeamData != null && mBeamData.optBoolean("isPortrait"));
        intent.putExtra("from", mFrom);
        startActivity(intent);
        // Finishing removes this screen, so Back from the live player does not return to it.
        finish();
    }

    private void updateBeamDetails(ApiDetails.EVENT_STATUS status) {
        mTextViewName.setText(mEventInfo.getName());
        mTextViewDescription.setText(mEventInfo.getDescription());
        mTextViewPerformerName.setText(mEventInfo.getPerformerName());
        // CANCELED counts as past here, so a canceled beam shows the past label, hides the
        // reminder and still asks for a recording.
        boolean isPast = status == ApiDetails.EVENT_STATUS.COMPLETED || status == ApiDetails.EVENT_STATUS.NOT_ATTENDED
                || status == ApiDetails.EVENT_STATUS.CANCELED;
        if (isPast) {
            mTextViewStatus.setText(getString(R.string.act_beam_past));
            mButtonReminder.setVisibility(View.GONE);
            requestRecording();
        } else {
            // The server's start is in GMT: shown in local time, as on my own beam.
            String format = "yyyy-MM-dd HH:mm:ss";
            String startTime = CalenderUtility.getRelativeTimeDisplayString(this,
                    Utility.fromGMTtoLocalDateTime(Calendar.getInstance(), format, mEventInfo.getStartTime()), format);
            mTextViewStatus.setText(getString(R.string.act_beam_starts_at, startTime));
            // optString gives "" when reminderId is absent, which reads as no reminder.
            mReminderId = mBeamData != null ? mBeamData.optString("reminderId") : "";
            mButtonReminder.setVisibility(View.VISIBLE);
            updateReminderButton();
        }
    }

    private void updateReminderButton() {
        // An empty id offers to set a reminder; any non-empty id shows the reminder as set.
        mButtonReminder.setText(TextUtils.isEmpty(mReminderId) ? R.string.act_set_reminder : R.string.act_reminder_set);
    }

    /**
     * UtilityService sets a reminder when no reminder id is held and clears it otherwise, then
     * broadcasts the outcome to mReminderReceiver.
     */
    private void setOrClearReminder() {
        // Checked before disabling the button, so an offline tap leaves the button usable.
        if (!Utility.hasConnectivity(mActivity)) {
            showSnackBar(getString(R.string.no_net_available));
            return;
        }
        // Stays disabled until mReminderReceiver hears back, so a second toggle cannot start while
        // one is in flight.
        mButtonReminder.setEnabled(false);
        Intent intent = new Intent(mActivity, UtilityService.class);
        // The current id tells UtilityService whether to set or clear: empty means set.
        intent.putExtra("reminderId", mReminderId);
        intent.putExtra("eventId", mEventId);
        startService(intent);
    }

    /**
     * The detail reply carries no recording, so a past beam asks fetchBeamDetail for it, as
     * MyEventDetailsActivity does, and plays it when published.
     */
    private void requestRecording() {
        HashMap<String, String> paramMap = new HashMap<>();
        // Same beam id as eventId, sent under the name this endpoint takes.
        paramMap.put("beamId", String.valueOf(mEventId));
        Request request = new Request(ApiDetails.ACTION_NAME.fetchBeamDetail);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        // URL read from SharedPreference under "fetchBeamDetail".
        request.setUrl(SharedPreference.getString(mActivity, "fetchBeamDetail"));
        request.setRequestType(Request.HttpRequestType.GET);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new BeamDetailParser());
        // The connectivity result is not checked here; offline, the replay stays hidden and no
        // message is shown.
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // An unpublished recording, or a failed reply, leaves the player hidden.
                if (model.getStatus() == 1 && model instanceof EventInfo && ((EventInfo) model).isPublished()) {
                    mFamePlayerView.setVisibility(View.VISIBLE);
                    // The listener is added when the replay starts; this runs at most once per
                    // detail load.
                    mFamePlayerView.addVideoListener(mPlayerListener);
                    // The recording URL is played as an HLS stream.
                    mFamePlayerView.play(new VideoItem(new Video(((EventInfo) model).getVodUrl(), Video.VideoType.HLS)));
                }
            }
        });
    }

    private void requestProfileDetails() {
        HashMap<String, String> paramMap = new HashMap<>();
        // The performer id comes from the beam detail.
        paramMap.put("userId", mEventInfo.getPerformerId());
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchOthersProfileDetail.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchOthersProfileDetail);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl(MAIN_URL);
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new OtherUserInfoParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof OtherUserInfo && model.getStatus() == 1) {
                    mUserInfo = (OtherUserInfo) model;
                    // Replaces the performer name from the beam detail with the profile's fame
                    // name.
                    mTextViewPerformerName.setText(mUserInfo.getFameName());
                    updateFollowViews();
                    String imageName = mUserInfo.getImageName();
                    String imagePath = "";
                    // With no image name, imagePath stays empty and setRoundedImageFromUrl is
                    // still called with the placeholder resource.
                    if (imageName != null && !imageName.isEmpty()) {
                        // A square size in pixels, taken from the performer image dimension.
                        int size = (int) getResources().getDimension(R.dimen.performer_image_width);
                        imagePath = new Utility(mActivity).getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"),
                                size, size, imageName, SharedPreference.getString(mActivity, "format"));
                    }
                    Utility.setRoundedImageFromUrl(imagePath, mImageViewPerformer, R.drawable.ic_profile_placeholder, mActivity);
                }
            }
        });
    }

    private void updateFollowViews() {
        // "0" and "1" take the singular word, as on the performer's own beam screen.
        String count = mUserInfo.getFollowerCount();
        // The count is compared as a string: "1" gives "1 follower" and "12" gives "12 followers".
        mTextViewFollowers.setText(count + " " + getString("0".equals(count) || "1".equals(count) ? R.string.follower : R.string.followers));
        mButtonFollow.setText(mUserInfo.amIFollowing() ? R.string.following : R.string.follow);
        // The viewer's own profile cannot be followed.
        mButtonFollow.setVisibility(mUserInfo.getUserId() != null
                && mUserInfo.getUserId().equals(SharedPreference.getString(mActivity, "userId")) ? View.GONE : View.VISIBLE);
    }

    private void addRemoveFollow() {
        // The current following state picks the call: following sends unFollow, otherwise follow.
        ApiDetails.ACTION_NAME actionName = mUserInfo.amIFollowing() ? ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", mUserInfo.getUserId());
        paramMap.put("actionName", actionName.name());
        Request request = new Request(actionName);
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(MAIN_URL);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1 && model instanceof FollowUnfollow) {
                    FollowUnfollow followUnfollow = (FollowUnfollow) model;
                    // The follow event is tagged only when the reply says the viewer now follows.
                    if (followUnfollow.isFollower()) {
                        FollowUtils.tagFollowEventFacebook(mActivity, mUserInfo.getFameName());
                    }
                    // The flag and count are taken from the reply rather than flipped locally, so
                    // the views show the server's numbers.
                    mUserInfo.setAmIFollowing(followUnfollow.isFollower());
                    mUserInfo.setFollowerCount(String.valueOf(followUnfollow.getTotalFollowers()));
                    updateFollowViews();
                }
                // The message is shown whether or not the call succeeded.
                showSnackBar(model.getMessage());
            }
        });
        // Offline, only the no-network message is shown and the views are left as they were.
        if (!hasConnectivity) {
            showSnackBar(getString(R.string.no_net_available));
        }
    }

    private void shareDetail() {
        HashMap<String, String> deepLinkingHashmap = new HashMap<>();
        // The deep-link screen type is derived from the beam's current status.
        String deeplinkScreenType = Utility.getDeeplinkScreenType(ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo.getEventStatus()));
        deepLinkingHashmap.put("sType", deeplinkScreenType);
        deepLinkingHashmap.put("beamId", "" + mEventInfo.getId());
        deepLinkingHashmap.put("famestarId", mEventInfo.getPerformerId());
        deepLinkingHashmap.put("$og_type", deeplinkScreenType);
        PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, deepLinkingHashmap).sharingTitle(mEventInfo.getSharingTitle())
                .sharingDescription(mEventInfo.getSharingText()).sharingImageUrl(mEventInfo.getSharingImageUrl())
                .eventTitle(mEventInfo.getName()).performerId(mEventInfo.getPerformerId())
                .eventStartTime(mEventInfo.getStartTime()).performerName(mEventInfo.getPerformerName()).build();
        // Opens the share menu built from the beam's sharing title, text and image.
        popMenuShare.shareMenu();
    }

    private void fetchReportCategories() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.reportCriteria.name());
        // Categories are always fetched for the EVENT abuse type, whatever the beam's status.
        paramMap.put("abuseType", ApiDetails.ABUSE_TYPE.EVENT.name());
        Request request = new Request(ApiDetails.ACTION_NAME.reportCriteria);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl(MAIN_URL);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new ReportCategoryParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // A missing or empty criteria list shows no dialog and no message.
                if (model instanceof ReportCategory && ((ReportCategory) model).getCriteriaArray() != null
                        && ((ReportCategory) model).getCriteriaArray().length > 0) {
                    AlertDialogRadio.ButtonClickListener listener = new AlertDialogRadio.ButtonClickListener() {
                        @Override
                        public void positiveClicked(DialogInterface dialog, String criteria) {
                            super.positiveClicked(dialog, criteria);
                            // The criterion chosen in the radio dialog is sent as the report
                            // reason.
                            requestReport(criteria);
                        }
                    };
                    AlertDialogRadio.newInstance(mActivity, getString(R.string.report), getString(R.string.submit),
                            ((ReportCategory) model).getCriteriaArray(), listener).show(getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * A beam that has ended is reported as LIVE_EARLIER, an upcoming one as EVENT.
     */
    private void requestReport(String reportCriteria) {
        // mEventInfo may still be null here, in which case null is passed to the status lookup.
        ApiDetails.EVENT_STATUS status = ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo != null ? mEventInfo.getEventStatus() : null);
        // CANCELED is not in this set, so a canceled beam is reported as EVENT even though
        // updateBeamDetails treats it as past.
        boolean isPast = status == ApiDetails.EVENT_STATUS.COMPLETED || status == ApiDetails.EVENT_STATUS.NOT_ATTENDED;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.report.name());
        paramMap.put("abuseType", isPast ? ApiDetails.ABUSE_TYPE.LIVE_EARLIER.name() : ApiDetails.ABUSE_TYPE.EVENT.name());
        // The beam id is the reported content.
        paramMap.put("contentId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("reportCriteria", reportCriteria);
        Request request = new Request(ApiDetails.ACTION_NAME.report);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl(MAIN_URL);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // The server's reply message is the only feedback; an empty one shows nothing.
                showSnackBar(model.getMessage());
            }
        });
    }

    private void requestGetComments() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", String.valueOf(mEventId));
        // Asks for up to 10 comments per page.
        paramMap.put("max", "10");
        // Empty on the first call, which asks for the first page.
        paramMap.put("nextCursor", mNextCursor);
        Request request = new Request(ApiDetails.ACTION_NAME.fetchBeamComment);
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "fetchBeamComment"));
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new BeamGetCommentParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Status 4 still shows the comments but hides the input row.
                if (model instanceof BeamGetCommentModel && (model.getStatus() == 1 || model.getStatus() == 4)) {
                    BeamGetCommentModel commentModel = (BeamGetCommentModel) model;
                    // The reply's cursor is stored for the next page request.
                    mNextCursor = commentModel.getNextCursor();
                    if (commentModel.getComments() != null) {
                        // Inserted at index 0, ahead of the comments already held.
                        mCommentsArraylist.addAll(0, commentModel.getComments());
                    }
                    // On the first reply this also creates and attaches the adapter.
                    getCommentsAdapter().notifyDataSetChanged();
                    scrollToLastComment();
                    mLinearLayoutComment.setVisibility(model.getStatus() == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private OthersBeamCommentRecyclerAdapter getCommentsAdapter() {
        // Built once around mCommentsArraylist, with this activity as the CommentCount callback.
        if (mCommentsRecyclerAdapter == null) {
            mCommentsRecyclerAdapter = new OthersBeamCommentRecyclerAdapter(mActivity, mCommentsArraylist, String.valueOf(mEventId), this);
            mCommentsRecyclerView.setAdapter(mCommentsRecyclerAdapter);
        }
        return mCommentsRecyclerAdapter;
    }

    private void scrollToLastComment() {
        // The size check keeps an empty list from scrolling to position -1.
        if (mCommentsArraylist.size() > 0) {
            mCommentsRecyclerView.scrollToPosition(mCommentsArraylist.size() - 1);
        }
    }

    /**
     * Posts the typed comment. A failed post is still listed, undelivered, and the adapter offers
     * to resend it.
     */
    private void postComment() {
        // Trimmed, so text made only of spaces counts as empty.
        final String commentText = mEditTextComment.getText().toString().trim();
        // The input is cleared before any check, so blank or unverified text is discarded.
        mEditTextComment.setText("");
        if (commentText.isEmpty()) {
            return;
        }
        // Unverified accounts cannot comment, and the typed text is already gone.
        if (!SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
            showSnackBar(getString(R.string.account_unverified_comment));
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("beamId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        // parentCommentId is fixed at "0" for every comment sent from this screen.
        paramMap.put("parentCommentId", "0");
        paramMap.put("comment", commentText);
        paramMap.put("fameName", SharedPreference.getString(mActivity, "fameName"));
        paramMap.put("fameUserImage", SharedPreference.getString(mActivity, "userImageName"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.postComment.name());
        Request request = new Request(ApiDetails.ACTION_NAME.postComment);
        request.setDialogMessage(getString(R.string.loading));
        // A blocking dialog is shown while the comment is sent.
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(mActivity, "postBeamComment"));
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new CommentMessageParser());
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Added in both outcomes; the status only decides whether it shows as delivered.
                addComment(commentText, model.getStatus() == 1);
                if (model.getStatus() != 1) {
                    showSnackBar(model.getMessage());
                }
            }
        });
        // Offline, the comment is listed as undelivered at once, and no server message follows.
        if (!isNetworkAvailable) {
            addComment(commentText, false);
        }
    }

    private void addComment(String commentText, boolean isDelivered) {
        // The author name and image come from the signed-in user's stored values.
        getCommentsAdapter().add(commentText, SharedPreference.getString(mActivity, "userImageName"),
                SharedPreference.getString(mActivity, "fameName"), isDelivered);
        // getCommentsAdapter has just ensured the field is set.
        mCommentsRecyclerAdapter.notifyDataSetChanged();
        scrollToLastComment();
    }

    /**
     * A resent comment was delivered; the list is kept scrolled to the newest comment.
     */
    @Override
    public void onCommentIncreasingCount() {
        // Keeps the newest comment in view after a resend.
        scrollToLastComment();
    }

    private void showSnackBar(String message) {
        // Null or empty messages are skipped, so a reply without a message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Attached in requestRecording; only onError reaches the user, and the other callbacks just
     * log.
     */
    private final VideoPlayerListener mPlayerListener = new VideoPlayerListener() {
        @Override
        public void onPlay() {
            Logger.i(TAG, "replay playing");
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "replay paused");
        }

        @Override
        public void onComplete() {
            Logger.i(TAG, "replay completed");
        }

        @Override
        public void onIdle() {
            Logger.i(TAG, "replay idle");
        }

        @Override
        public void onBuffer() {
            Logger.i(TAG, "replay buffering");
        }

        @Override
        public void onPrepare() {
            Logger.i(TAG, "replay prepared");
        }

        @Override
        public void onError(String error) {
            Logger.e(TAG, "replay error: " + error);
            // Playback errors show a generic connection message; the detail text goes only to the
            // log.
            showSnackBar(getString(R.string.connection_error));
        }

        @Override
        public void onMetaData(MetaData metaData) {
            Logger.i(TAG, "replay bitrate: " + metaData.getVideoBitRate());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Called whether or not a replay was ever started.
        mFamePlayerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFamePlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; the player is stopped next, before the activity is
        // torn down.
        unregisterReceiver(mReminderReceiver);
        mFamePlayerView.stop();
        super.onDestroy();
    }

    /**
     * After a notification launch, Back goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        // Any other launch source gets the default Back behavior.
        if ("fromNotification".equals(mFrom)) {
            Utility.showHomeScreen(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
