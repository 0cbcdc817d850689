/*
 * Robolectric tests of going live: a beam is created from GoLiveActivity, streamed by
 * LiveBroadcastActivity through RTMPStream, seen as live on the backend, and then stopped. Before
 * each test riya signs in against a fresh Server, and camera and audio permissions are granted.
 * RTMPStream.latest is the stream object the tests inspect for its URI, stream name and connection
 * state. status asks the backend for a beam's eventStatus, so each step is checked on the server
 * as well as on screen.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvarix.activity.GoLiveActivity;
import com.fenvarix.activity.LiveBroadcastActivity;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.utility.SharedPreference;

import net.dortavo.rtmp.jni.RTMPStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import backend.Server;

/** The hand-off from BeamCreateActivity: a new beam goes live from the camera, is listed live, and ends. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Server.start();
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        // Both permissions are granted before any activity is built, so the camera and audio paths
        // can run under test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() {
        Server.stop();
    }

    /** GoLiveActivity as BeamCreateActivity starts it, with a cropped cover on disk. */
    static Intent goLiveIntent(Context context, String name) throws Exception {
        File cover = new File(context.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(cover);
        // The cover file gets the server's beams/default image when it has one, and otherwise
        // three bytes.
        out.write(Server.image("beams/default") != null ? Server.image("beams/default") : new byte[]{1, 2, 3});
        out.close();
        Bundle data = new Bundle();
        data.putString("goLiveImagePath", cover.getAbsolutePath());
        data.putString("beamName", name);
        data.putString("genreIds", "[1]");
        data.putString("tags", "[\"Jam\"]");
        data.putString("selectedGenre", "Music");
        data.putString("language", "en");
        // The beam details travel in one Bundle under bundleData, next to isCamera false and an
        // empty preference map.
        return new Intent(context, GoLiveActivity.class).putExtra("bundleData", data).putExtra("isCamera", false)
                .putExtra("preference", new HashMap<String, HashMap<String, String>>());
    }

    @Test
    public void goingLiveCreatesTheBeamStreamsItAndStopEndsIt() throws Exception {
        final GoLiveActivity goLive = Robolectric.buildActivity(GoLiveActivity.class, goLiveIntent(mContext, "Late jam")).setup().get();
        goLive.findViewById(R.id.imageButton_go_live).performClick();
        // LiveBroadcastActivity is started only after the go-live work completes, so its start is
        // polled before the intent is taken.
        Wait.until(() -> shadowOf(goLive).peekNextStartedActivity() != null);
        Intent live = shadowOf(goLive).getNextStartedActivity();
        assertEquals(LiveBroadcastActivity.class.getName(), live.getComponent().getClassName());
        // actionName createBeam marks a new beam, unlike the scheduled case below, which is given
        // its own stream credentials.
        assertEquals("createBeam", live.getStringExtra("actionName"));

        final LiveBroadcastActivity broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, live).setup().get();
        Wait.until(() -> RTMPStream.latest != null && RTMPStream.latest.isConnected());
        // The stream name is uid- followed by the beam id; substring(4) drops that four-character
        // prefix to ask the server for the status.
        assertTrue(RTMPStream.latest.getStreamName().startsWith("uid-"));
        assertEquals(mContext.getString(R.string.act_live), ((TextView) broadcast.findViewById(R.id.act_broadcast_status)).getText().toString());
        JSONObject feed = Session.post(mContext, new JSONObject().put("actionName", "beamScreen")
                .put("accessToken", SharedPreference.getString(mContext, "accessToken")));
        assertTrue(feed.toString().contains("Late jam"));
        assertEquals("ON_AIR", status(RTMPStream.latest.getStreamName().substring(4)));
        FameDatabase db = new FameDatabase(mContext);
        db.open();
        // Rows in performerDataTable show that the broadcast stored statistics while live.
        assertTrue(db.count("performerDataTable") > 0);

        broadcast.findViewById(R.id.act_broadcast_stop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> broadcast.isFinishing());
        // After the screen finishes, the stream is disconnected and MyEventDetailsActivity opens
        // with an eventId whose status is now COMPLETED.
        assertEquals(false, RTMPStream.latest.isConnected());
        Intent details = shadowOf(broadcast).getNextStartedActivity();
        assertEquals(MyEventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("COMPLETED", status(String.valueOf(details.getIntExtra("eventId", 0))));
    }

    private String status(String beamId) throws Exception {
        return Session.post(mContext, new JSONObject().put("actionName", "getEventStatus").put("eventId", beamId))
                .getJSONObject("data").getString("eventStatus");
    }

    @Test
    public void aScheduledBeamStreamsWithTheCredentialsItWasHanded() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        // A scheduled beam is handed eventId 101, the URL, the stream name and the credentials,
        // and the stream must use the URL and name exactly as given.
        Intent intent = new Intent(mContext, LiveBroadcastActivity.class).putExtra("eventId", 101)
                .putExtra("liveNowUnicastUrl", "stream.beamapp.example/live").putExtra("streamName", "uid-101")
                .putExtra("username", "pub-1").putExtra("password", "secret").putExtra("endTimeDuration", 60).putExtra("bufferDuration", 5);
        final LiveBroadcastActivity broadcast = Robolectric.buildActivity(LiveBroadcastActivity.class, intent).setup().get();
        Wait.until(() -> RTMPStream.latest != null && RTMPStream.latest.isConnected());
        assertEquals("stream.beamapp.example/live", RTMPStream.latest.getUri());
        assertEquals("uid-101", RTMPStream.latest.getStreamName());
        // Back press shows the same confirmation as stop; confirming ends event 101, which is
        // polled on the server until COMPLETED.
        broadcast.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> status("101").equals("COMPLETED"));
    }
}
