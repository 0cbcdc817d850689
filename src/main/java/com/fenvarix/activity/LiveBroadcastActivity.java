/*
 * Runs a live broadcast in stages, each started by the previous one's callback: camera and
 * microphone permissions, then either a createBeam request or the stream details from the extras,
 * then a bandwidth check whose answer or time-out starts the nanoStream encoder once. Library
 * callbacks are reposted to mHandler, the main-thread handler, before they touch views or fields.
 * Statistics rows go into a local table through FameDatabase, and NoConnectivityDataService is
 * started when the beam ends. endBeam is the single exit: it cancels pending handler work,
 * releases the stream, reports completion to the server and opens the beam's details.
 */
package com.fenvarix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CreateEvent;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.CreateEventParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.services.NoConnectivityDataService;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.BeamPerformerData;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import net.dortavo.rtmp.jni.BandwidthCheckResult;
import net.lanvarel.nanoStream.streamer.AdaptiveBitrateControlSettings;
import net.lanvarel.nanoStream.streamer.AudioSettings;
import net.lanvarel.nanoStream.streamer.BandwidthCheck;
import net.lanvarel.nanoStream.streamer.BandwidthCheckResultCallback;
import net.lanvarel.nanoStream.streamer.BandwidthCheckSettings;
import net.lanvarel.nanoStream.streamer.Logging;
import net.lanvarel.nanoStream.streamer.NanostreamEvent;
import net.lanvarel.nanoStream.streamer.NanostreamEventListener;
import net.lanvarel.nanoStream.streamer.Resolution;
import net.lanvarel.nanoStream.streamer.VideoSettings;
import net.lanvarel.nanoStream.streamer.nanoStream;
import net.lanvarel.nanoStream.streamer.nanoStreamSettings;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The performer's broadcast: creates the beam when it is new (createBeam), then streams the
 * front camera and the microphone over RTMP with nanoStream after a bandwidth check, with
 * adaptive bitrate. Device and stream statistics are queued through BeamPerformerData for
 * NoConnectivityDataService. Stop or Back ends the stream and marks the beam complete.
 */
public class LiveBroadcastActivity extends BaseActionBarActivity implements NanostreamEventListener {

    private static final String TAG = LiveBroadcastActivity.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 4101;
    /**
     * Starting and upper video bitrate, 800,000 bits per second; the bandwidth check can only
     * lower it.
     */
    private static final int VIDEO_BITRATE = 800000;
    private static final int VIDEO_FRAMERATE = 25;
    /**
     * The check runs a 1 s preroll and then 5 s of measurement, and runBandwidthCheck's time-out
     * adds 5 s more for 11 s in total.
     */
    private static final int BANDWIDTH_PREROLL_SEC = 1;
    private static final int BANDWIDTH_RUNTIME_SEC = 5;
    /**
     * Minimum gap of 30 s between two queued STATS rows.
     */
    private static final long STATS_INTERVAL_MS = 30000;
    /**
     * Timestamps use Locale.US so the digits stay the same whatever the device language.
     */
    private static final String STATS_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private Activity mActivity;
    /**
     * Main-thread handler that carries the auto-end, the bandwidth time-out and the reposted
     * library callbacks; removeCallbacksAndMessages(null) clears all of them at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bundle mExtras;
    private boolean mIsPortrait = true;
    /**
     * Server id of the beam. It stays 0 until set, and openBeamDetails opens the details only when
     * it is positive.
     */
    private int mEventId;
    /**
     * Identifier sent with changeEventStateToComplete; while it is null, endBeam only finishes the
     * activity.
     */
    private String mEventUId;
    private String mStreamUrl, mStreamName, mUserName, mPassword;

    private nanoStream mStream;
    private nanoStreamSettings mStreamSettings;
    /**
     * Result of the bandwidth check, or null when the check was skipped or timed out, in which
     * case startStream records an empty result.
     */
    private BandwidthCheckResult mBandwidthCheckResult;
    /**
     * Lets startStream run only once, even when both the check's answer and its time-out arrive.
     */
    private boolean mStreamStarting;
    /**
     * Set by endBeam. It makes later endBeam calls return at once and blocks a stream start after
     * ending.
     */
    private boolean mIsEnding;
    private BeamPerformerData mBeamPerformerData;
    /**
     * Time of the last queued STATS row. It starts at 0, so the first statistics event is always
     * queued.
     */
    private long mLastStatsTime;

    private SurfaceView mSurfaceViewPreview;
    private TextView mTextViewStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_broadcast);
        mActivity = this;
        // Extras may be absent; an empty Bundle makes the later lookups return null or defaults
        // instead of failing.
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mIsPortrait = mExtras.getBoolean("isPortrait", true);
        // Orientation is fixed for the whole broadcast, because startStream picks the encoder
        // resolution from mIsPortrait.
        setRequestedOrientation(mIsPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSurfaceViewPreview = (SurfaceView) findViewById(R.id.act_broadcast_preview);
        mTextViewStatus = (TextView) findViewById(R.id.act_broadcast_status);
        findViewById(R.id.act_broadcast_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmEndBeam();
            }
        });
        // Streaming needs both permissions. If either is missing, both are requested and
        // prepareBeam waits for the answer.
        if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
            prepareBeam();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_CODE);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        // An empty grantResults counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            prepareBeam();
        } else {
            // With no beam created yet, the dialog's OK runs endBeam, which simply finishes
            // because mEventUId is still null.
            showExitDialog(getString(R.string.act_broadcast_permission_needed));
        }
    }

    /**
     * A new beam (actionName createBeam) is created first; a scheduled beam arrives with its
     * unicast URL, stream name and credentials.
     */
    private void prepareBeam() {
        // Only the exact createBeam action name takes the create path; any other or missing
        // actionName is treated as a scheduled beam.
        if (ApiDetails.ACTION_NAME.createBeam.name().equals(mExtras.getString("actionName"))) {
            requestCreateBeam();
        } else {
            mEventId = mExtras.getInt("eventId");
            mStreamUrl = mExtras.getString("liveNowUnicastUrl");
            mStreamName = mExtras.getString("streamName");
            // The stream name is the beam's uid (the last segment of its unicast URL).
            mEventUId = mStreamName;
            mUserName = mExtras.getString("username");
            mPassword = mExtras.getString("password");
            // The slot's remaining time plus its grace buffer, in seconds, ends the beam on its own.
            long endAfterSec = mExtras.getInt("endTimeDuration") + mExtras.getInt("bufferDuration");
            // getInt returns 0 for missing keys, so when both durations are absent no auto-end is
            // scheduled. For example, 600 plus 120 ends the beam after 720 s, which is 720,000 ms.
            if (endAfterSec > 0) {
                mHandler.postDelayed(mAutoEndRunnable, endAfterSec * 1000L);
            }
            runBandwidthCheck();
        }
    }

    /**
     * Posted only for scheduled beams; endBeam and onDestroy remove it along with the other
     * handler callbacks.
     */
    private final Runnable mAutoEndRunnable = new Runnable() {
        @Override
        public void run() {
            endBeam();
        }
    };

    /**
     * createBeam with the beam data the create screens hand over (their key spellings differ:
     * "beamName"/"preference"/"selectedGenre" or "name"/"map"/"SelectedGenre").
     */
    private void requestCreateBeam() {
        mTextViewStatus.setText(R.string.loading);
        // A raw Map, so that the String values and the serializable preference structure can share
        // one map.
        Map paramMap = new HashMap();
        // beamName is preferred, and name is used only when beamName is absent.
        String name = mExtras.getString("beamName") != null ? mExtras.getString("beamName") : mExtras.getString("name");
        paramMap.put("name", name);
        paramMap.put("genreIds", mExtras.getString("genreIds"));
        paramMap.put("imageName", mExtras.getString("imageName"));
        paramMap.put("tags", mExtras.getString("tags"));
        paramMap.put("platform", mExtras.getString("platform"));
        paramMap.put("language", mExtras.getString("language"));
        // Sent as the text true or false.
        paramMap.put("isPortrait", String.valueOf(mIsPortrait));
        Object preference = mExtras.getSerializable("preference") != null ? mExtras.getSerializable("preference") : mExtras.getSerializable("map");
        if (preference != null) {
            paramMap.put("preference", preference);
        }
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.createBeam.name());
        Request request = new Request(ApiDetails.ACTION_NAME.createBeam);
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setDialogMessage(getString(R.string.loading));
        request.setIsDialogCancelable(false);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new CreateEventParser());
        // The returned flag is read as connectivity; when it is false, the exit dialog is shown
        // right away.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Streaming goes on only for a status 1 CreateEvent whose liveNowBeamInfo allows
                // going live. Otherwise the server's message is shown, and its OK ends the beam.
                if (model.getStatus() == 1 && model instanceof CreateEvent && ((CreateEvent) model).getLiveNowBeamInfo() != null
                        && ((CreateEvent) model).getLiveNowBeamInfo().isLiveNowAllowed()) {
                    CreateEvent createEvent = (CreateEvent) model;
                    // The id arrives as a string, and a non-numeric value makes parseInt throw
                    // NumberFormatException here.
                    mEventId = Integer.parseInt(createEvent.getEventId());
                    mEventUId = createEvent.getEventUId();
                    mStreamUrl = createEvent.getLiveNowBeamInfo().getUnicastBasePath();
                    mStreamName = createEvent.getLiveNowBeamInfo().getStreamName();
                    mUserName = createEvent.getUserName();
                    mPassword = createEvent.getPassword();
                    runBandwidthCheck();
                } else {
                    showExitDialog(model.getMessage());
                }
            }
        });
        if (!hasConnectivity) {
            showExitDialog(getString(R.string.valid_check_connection));
        }
    }

    /**
     * Measures the upload to the stream server and starts streaming at a bitrate it supports. The
     * check needs the native library; without it, or when it gives no answer in time, streaming
     * starts at the default bitrate.
     */
    private void runBandwidthCheck() {
        mTextViewStatus.setText(R.string.act_broadcast_checking_bandwidth);
        try {
            // Loading the native binding class by name probes for the library. Any Throwable,
            // including a linkage error from a missing native part, skips the check and starts at
            // the default bitrate.
            Class.forName("net.dortavo.rtmp.jni.BandwidthCheckNative");
        } catch (Throwable e) {
            Logger.e(TAG, "bandwidth check unavailable: " + e);
            startStream(VIDEO_BITRATE);
            return;
        }
        BandwidthCheckSettings settings = new BandwidthCheckSettings();
        settings.setRtmpUrl(mStreamUrl);
        settings.setStreamId(mStreamName);
        settings.setPrerollSec(BANDWIDTH_PREROLL_SEC);
        settings.setRunTimeSec(BANDWIDTH_RUNTIME_SEC);
        // Caps the measurement at the library's default maximum bitrate.
        settings.setMaxBitrate(AdaptiveBitrateControlSettings.DEFAULT_MAX_BITRATE);
        BandwidthCheck.runBandwidthCheck(settings, new BandwidthCheckResultCallback() {
            @Override
            public void finished(final BandwidthCheckResult result) {
                // The result is reposted to the main thread before it sets fields and starts the
                // stream.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBandwidthCheckResult = result;
                        // Three quarters of the measured median leaves room for audio and
                        // fluctuation.
                        int bitrate = result.getErrorCode() == 0 && result.getMedianBitrate() > 0
                                ? Math.min(VIDEO_BITRATE, result.getMedianBitrate() * 3 / 4) : VIDEO_BITRATE;
                        // For example, a median of 600,000 gives 450,000, which is below the
                        // 800,000 cap, so 450,000 is used. A failed check or a zero median gives
                        // 800,000. Either result is then raised to at least DEFAULT_MIN_BITRATE.
                        startStream(Math.max(bitrate, AdaptiveBitrateControlSettings.DEFAULT_MIN_BITRATE));
                    }
                });
            }
        });
        // Time-out after 1 + 5 + 5 = 11 s: it aborts a check that is still running and starts at
        // the default bitrate. If the check already started the stream, startStream returns at
        // once because mStreamStarting is set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BandwidthCheck.abort();
                startStream(VIDEO_BITRATE);
            }
        }, (BANDWIDTH_PREROLL_SEC + BANDWIDTH_RUNTIME_SEC + 5) * 1000L);
    }

    /**
     * Sets up nanoStream with the front camera, the microphone, the RTMP target and adaptive
     * bitrate, and starts it. Runs once, whichever of the check or its time-out comes first.
     */
    private void startStream(int videoBitrate) {
        // mStreamStarting stays true even when the start fails, so neither the check nor the
        // time-out tries again.
        if (mStreamStarting || mIsEnding) return;
        mStreamStarting = true;
        VideoSettings videoSettings = new VideoSettings();
        videoSettings.setVideoSourceType(nanoStream.VideoSourceType.INTERNAL_FRONT);
        // 480x640 in portrait and 640x480 in landscape, matching the orientation locked in
        // onCreate.
        videoSettings.setResolution(mIsPortrait ? new Resolution(480, 640) : new Resolution(640, 480));
        videoSettings.setBitrate(videoBitrate);
        videoSettings.setFrameRate(VIDEO_FRAMERATE);

        mStreamSettings = new nanoStreamSettings();
        mStreamSettings.setHaveVideo(true);
        mStreamSettings.setVideoSettings(videoSettings);
        mStreamSettings.setHaveAudio(true);
        mStreamSettings.setAudioSettings(new AudioSettings(1, 64000, 44100));
        mStreamSettings.setPreviewHolder(mSurfaceViewPreview.getHolder());
        mStreamSettings.setStreamUrl(mStreamUrl);
        mStreamSettings.setStreamName(mStreamName);
        mStreamSettings.setAuthUser(mUserName);
        mStreamSettings.setAuthPassword(mPassword);
        mStreamSettings.setEventListener(this);
        mStreamSettings.setSendRtmp(true);
        // Adaptive bitrate may lower quality and drop frames between the library's minimum and the
        // starting bitrate, and never goes above the bitrate chosen from the check.
        mStreamSettings.setAbcSettings(new AdaptiveBitrateControlSettings(
                AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.QUALITY_DEGRADE_AND_FRAME_DROP,
                AdaptiveBitrateControlSettings.DEFAULT_MIN_BITRATE, videoBitrate,
                AdaptiveBitrateControlSettings.DEFAULT_FLUSH_BUFFER_THRESHOLD,
                AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE));
        // The library's errors are logged to RTMPStream.log in the app's files directory.
        mStreamSettings.setLogSettings(new Logging.LogSettings(getFilesDir().getAbsolutePath(), "RTMPStream.log",
                Logging.LogLevel.ERROR, 1));

        // Created before the encoder starts, so that a start failure can still be recorded;
        // recordStreamStats does nothing while this field is null.
        mBeamPerformerData = new BeamPerformerData(mActivity, mEventId, currentTime());
        try {
            mStream = new nanoStream(mStreamSettings);
            mStream.init();
            mStream.start();
        } catch (Exception | LinkageError e) {
            // No camera, no microphone or no encoder: the beam cannot go on, but the app does not
            // crash.
            Logger.e(TAG, "stream could not start: " + e);
            // String.valueOf turns a null exception message into the text null.
            recordStreamStats(null, "ERROR", String.valueOf(e.getMessage()));
            showExitDialog(getString(R.string.act_broadcast_failed));
            return;
        }
        mTextViewStatus.setText(R.string.act_live);
        // One deviceStats row per started stream, using an empty BandwidthCheckResult when no
        // check result arrived.
        recordRow(ApiDetails.ACTION_NAME.deviceStats.name(), mBeamPerformerData.getBeamInitDetails(mStreamSettings,
                mBandwidthCheckResult != null ? mBandwidthCheckResult : new BandwidthCheckResult(), nanoStream.Version.fullVersion));
    }

    /**
     * Stream status and statistics from nanoStream. Statistics are queued at most every 30 s,
     * errors at once.
     */
    @Override
    public void onNanostreamEvent(final NanostreamEvent event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.GetType() == NanostreamEvent.TYPE_RTMP_STATISTICS) {
                    // For example, statistics events 10 s and 25 s after a queued row are dropped,
                    // while one at 31 s is queued and resets the clock.
                    if (System.currentTimeMillis() - mLastStatsTime >= STATS_INTERVAL_MS) {
                        mLastStatsTime = System.currentTimeMillis();
                        recordStreamStats(event, "STATS", "");
                    }
                } else if (event.GetType() == NanostreamEvent.TYPE_RTMP_STATUS) {
                    switch (event.GetCode()) {
                        case NanostreamEvent.CODE_STREAM_STARTED:
                            mTextViewStatus.setText(R.string.act_live);
                            break;
                        case NanostreamEvent.CODE_STREAM_ERROR_CONNECT:
                        case NanostreamEvent.CODE_STREAM_ERROR:
                            mTextViewStatus.setText(R.string.connection_error);
                            // Connection and stream errors are queued each time they occur,
                            // without the 30 s limit.
                            recordStreamStats(event, "ERROR", "rtmp status " + event.GetCode());
                            break;
                        default:
                            Logger.i(TAG, "stream status " + event.GetCode());
                            break;
                    }
                }
            }
        });
    }

    private void recordStreamStats(NanostreamEvent event, String type, String reason) {
        // Nothing is queued before startStream has created mBeamPerformerData.
        if (mBeamPerformerData == null) return;
        Bundle issue = new Bundle();
        issue.putString("type", type);
        issue.putString("reason", reason);
        issue.putString("isInternetOK", String.valueOf(Utility.hasConnectivity(mActivity)));
        recordRow(ApiDetails.ACTION_NAME.streamStats.name(),
                mBeamPerformerData.getBeamStatsDetails(event, currentTime(), VIDEO_FRAMERATE, issue));
    }

    /** Queues one statistics row in performerDataTable for NoConnectivityDataService. */
    private void recordRow(String requestType, Map data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("requestType", requestType);
        // The upload URL is read from preferences stored under the request type's name, for
        // example deviceStats or streamStats.
        contentValues.put("url", SharedPreference.getString(mActivity, requestType));
        // The map's entries are turned into JSON text, which is stored as the row's payload.
        contentValues.put("jsonData", new JSONObject(data).toString());
        contentValues.put("timestamp", currentTime());
        FameDatabase fameDatabase = new FameDatabase(mActivity);
        // The database is opened and closed around each insert, so no connection stays open
        // between rows.
        fameDatabase.open();
        fameDatabase.insert("performerDataTable", contentValues);
        fameDatabase.close();
    }

    private static String currentTime() {
        return new SimpleDateFormat(STATS_TIME_FORMAT, Locale.US).format(new Date());
    }

    private void confirmEndBeam() {
        // The negative button has no listener, so choosing it only closes the dialog and the
        // stream goes on.
        new AlertDialog.Builder(this).setMessage(R.string.act_broadcast_end_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endBeam();
                    }
                })
                .setNegativeButton(R.string.act_later, null).show();
    }

    /**
     * Stops the stream, uploads the queued statistics, marks the beam complete and returns to the
     * beam's own screen.
     */
    private void endBeam() {
        // Ending runs only once, although the stop button, Back, the auto-end timer and the exit
        // dialogs can all call it.
        if (mIsEnding) return;
        mIsEnding = true;
        // Clears the auto-end and the bandwidth time-out, plus any reposted stream events that
        // have not yet run.
        mHandler.removeCallbacksAndMessages(null);
        releaseStream();
        // The service is started even when no beam was ever created.
        startService(new Intent(mActivity, NoConnectivityDataService.class));
        // Without a beam identifier, because creation failed or never ran, there is nothing to
        // mark complete.
        if (mEventUId == null) {
            finish();
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("clientIP", "0.0.0.0");
        paramMap.put("eventUId", mEventUId);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.changeEventStateToComplete.name());
        paramMap.put("platform", getString(R.string.android_platform));
        Request request = new Request(ApiDetails.ACTION_NAME.changeEventStateToComplete);
        request.setDialogMessage(getString(R.string.loading));
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setUrl("https://stream.beamapp.example/api/v2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        // When offline, the details open at once. Otherwise the callback opens them whatever
        // status the server returns.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() != 1) {
                    Logger.e(TAG, "changeEventStateToComplete: " + model.getMessage());
                }
                // The details open even on a failed status; the error is only logged.
                openBeamDetails();
            }
        });
        if (!hasConnectivity) {
            openBeamDetails();
        }
    }

    private void openBeamDetails() {
        // The details screen needs a server id; when mEventId is 0, the activity just finishes.
        if (mEventId > 0) {
            Intent intent = new Intent(mActivity, MyEventDetailsActivity.class);
            intent.putExtra("eventId", mEventId);
            intent.putExtra("from", "fromLiveStreamingScreen");
            startActivity(intent);
        }
        finish();
    }

    private void releaseStream() {
        if (mStream != null) {
            try {
                // stop is called only on a running encoder, and release always follows. Any
                // failure is logged so that ending still completes.
                if (mStream.hasState(nanoStream.EncoderState.RUNNING)) {
                    mStream.stop();
                }
                mStream.release();
            } catch (Exception e) {
                Logger.e(TAG, "release failed: " + e);
            }
            // Cleared so that a second release, from onDestroy after endBeam, does nothing.
            mStream = null;
        }
    }

    private void showExitDialog(String message) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) return;
        // The dialog cannot be cancelled; its only way out is OK, which ends the beam.
        new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endBeam();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; like the stop button, it asks for confirmation first.
        confirmEndBeam();
    }

    @Override
    protected void onDestroy() {
        // Removes pending timers and reposted events so that none runs after the activity is gone,
        // then frees the encoder even if endBeam never ran.
        mHandler.removeCallbacksAndMessages(null);
        releaseStream();
        super.onDestroy();
    }
}
