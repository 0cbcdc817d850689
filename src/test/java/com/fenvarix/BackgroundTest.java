/*
 * Robolectric tests for the app's background upload services and broadcast receivers, run against
 * the Server started and stopped around each test. Services are driven through run, which creates
 * one, delivers a start command and waits until it stops itself. Results are read from three
 * places: rows left in FameDatabase tables, records collected in Backend.records, and the service
 * intents the application recorded as started. Stopping the server mid-test makes sends fail, so
 * the tests can check what is kept locally and what is sent once the server is back.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvarix.activity.SplashActivity;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.model.BehaviourProfile;
import com.fenvarix.services.BehaviourProfileService;
import com.fenvarix.services.NoConnectivityDataService;
import com.fenvarix.services.TransactionService;
import com.fenvarix.services.UserInfoService;
import com.fenvarix.services.WatchSecondService;
import com.fenvarix.utility.BeamPerformerData;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;
import backend.Server;

/** The background services and receivers against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        Server.start();
    }

    @After
    public void stopBackend() {
        Server.stop();
    }

    /** Starts an IntentService as Android does and waits until its worker thread has handled the intent. */
    private static void run(Class<? extends IntentService> type, Intent intent) throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1; the IntentService handles the intent
        // on its worker thread, so this call returns before the work is done.
        final IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // An IntentService stops itself once its queue is empty, so isStoppedBySelf marks that the
        // intent has been handled.
        Wait.until(() -> shadowOf(service).isStoppedBySelf());
    }

    private int rows(String table) {
        // A fresh handle is opened for each count and closed again, so no handle stays open across
        // service runs.
        FameDatabase db = new FameDatabase(app).open();
        int count = db.count(table);
        db.close();
        return count;
    }

    private static int records(String type) throws Exception {
        int n = 0;
        // Counts Backend.records entries whose type field equals the given type; a record without
        // a type field makes getString throw JSONException.
        for (JSONObject r : Backend.records) n += r.getString("type").equals(type) ? 1 : 0;
        return n;
    }

    /** The app's services started so far (the Play services SDK's own binding intents left out). */
    private Set<String> startedServices() {
        Set<String> started = new HashSet<>();
        // Each getNextStartedService call removes one recorded intent, so a later call returns
        // only services started since.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents without a component are skipped, keeping only explicit starts of the app's
            // own classes.
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        }
        return started;
    }

    private Intent watched(String contentId) {
        BehaviourProfile profile = new BehaviourProfile();
        profile.setType("WATCH_SECONDS");
        profile.setTimestamp("1700000000000");
        HashMap<String, String> data = new HashMap<>();
        data.put("contentId", contentId);
        // watchDuration is the same for every intent, so records differ only in contentId.
        data.put("watchDuration", "42");
        profile.setData(data);
        // The profile travels as a parcelable extra under behaviourProfileParcelKey.
        return new Intent(app, WatchSecondService.class).putExtra("behaviourProfileParcelKey", profile);
    }

    @Test
    public void watchSecondsGoToTheTrackerAndThenStartTheUpload() throws Exception {
        // With the server up, the v7 record reaches the backend, no WATCH_SECONDS row is left, and
        // BehaviourProfileService is still started afterwards.
        run(WatchSecondService.class, watched("v7"));
        assertTrue(Backend.records.toString().contains("\"contentId\":\"v7\""));
        assertEquals(0, rows("WATCH_SECONDS"));
        assertTrue(startedServices().contains(BehaviourProfileService.class.getName()));
    }

    @Test
    public void storedWatchSecondsAreKeptWhileTheTrackerFailsAndDeletedOnceSent() throws Exception {
        // With the server down, both the watch send and the first upload fail, so exactly one row
        // stays stored.
        Server.stop();
        run(WatchSecondService.class, watched("v8"));
        run(BehaviourProfileService.class, new Intent());
        assertEquals(1, rows("WATCH_SECONDS"));
        Server.start();
        // Once the server is back, the same upload sends the stored v8 row and deletes it.
        run(BehaviourProfileService.class, new Intent());
        assertEquals(0, rows("WATCH_SECONDS"));
        assertTrue(Backend.records.get(0).toString().contains("\"contentId\":\"v8\""));
    }

    @Test
    public void aSecondUploadOnTheSameServiceSendsOnlyTheNewRows() throws Exception {
        Server.stop();
        run(WatchSecondService.class, watched("v8"));
        Server.start();
        // One controller is kept so the second startCommand reaches the same service instance that
        // handled the first.
        ServiceController<BehaviourProfileService> upload = Robolectric.buildService(BehaviourProfileService.class, new Intent()).create();
        upload.startCommand(0, 1);
        Wait.until(() -> rows("WATCH_SECONDS") == 0);
        Server.stop();
        run(WatchSecondService.class, watched("v9"));
        Server.start(); // back from its seed: no records
        // Start id 2 on the same instance must send only v9; v8 was already sent and deleted, so
        // it must not appear again.
        upload.startCommand(0, 2);
        Wait.until(() -> Backend.records.toString().contains("\"contentId\":\"v9\""));
        assertFalse(Backend.records.toString().contains("\"contentId\":\"v8\""));
    }

    private void storeStats() {
        // Stores one deviceStats and one streamStats row in performerDataTable, each holding JSON
        // built by BeamPerformerData; the STATS bundle is passed with the stream statistics.
        BeamPerformerData performer = new BeamPerformerData(app, 5, "1700000000000");
        Bundle issue = new Bundle();
        issue.putString("type", "STATS");
        for (String type : new String[] {"deviceStats", "streamStats"}) {
            ContentValues row = new ContentValues();
            row.put("requestType", type);
            row.put("jsonData", new JSONObject(type.equals("deviceStats") ? performer.getBeamInitDetails(null, null, "")
                    : performer.getBeamStatsDetails(null, "1700000000001", 25, issue)).toString());
            FameDatabase db = new FameDatabase(app).open();
            db.insert("performerDataTable", row);
            db.close();
        }
    }

    @Test
    public void streamStatsNeedTheBroadcastersTokenAndAreDeletedOnceSent() throws Exception {
        Session.configure(app);
        storeStats();
        run(NoConnectivityDataService.class, new Intent());
        // Without a signed-in token, the service keeps both rows.
        assertEquals(2, rows("performerDataTable"));
        Session.signIn(app, "nova@fenvarix.example", "Nova@123");
        // After sign-in both rows are sent, one backend record per type, and the table empties.
        run(NoConnectivityDataService.class, new Intent());
        assertEquals(0, rows("performerDataTable"));
        assertEquals(1, records("deviceStats"));
        assertEquals(1, records("streamStats"));
    }

    @Test
    public void bootWithNetworkStartsTheUploadAndTheTransactionReplay() {
        // Idling the main looper lets the boot receivers run before the started services are read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).putExtra(Intent.EXTRA_USER_HANDLE, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Set equality, not contains, so boot must start exactly these two services and no other.
        assertEquals(new HashSet<>(Arrays.asList(BehaviourProfileService.class.getName(), TransactionService.class.getName())), startedServices());
    }

    @Test
    public void networkBackSendsTheStoredStreamStatistics() throws Exception {
        Session.signIn(app, "nova@fenvarix.example", "Nova@123");
        storeStats();
        // The connectivity broadcast only records a start of NoConnectivityDataService; the test
        // then runs that service itself so the send actually happens.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(startedServices().contains(NoConnectivityDataService.class.getName()));
        run(NoConnectivityDataService.class, new Intent());
        assertEquals(1, records("streamStats"));
    }

    @Test
    public void installInfoClearsTheRetryFlagOnlyWhenSaved() throws Exception {
        // A fixed ANDROID_ID lets the sent install info be matched below by deviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Server.stop();
        run(UserInfoService.class, new Intent());
        // A failed send leaves userInfoStatus true, and only the successful second run clears it.
        assertTrue(SharedPreference.getBoolean(app, "userInfoStatus"));
        Server.start();
        run(UserInfoService.class, new Intent());
        assertFalse(SharedPreference.getBoolean(app, "userInfoStatus"));
        assertEquals("a1b2c3", Backend.records.get(0).getJSONObject("data").getString("deviceId"));
    }

    @Test
    public void anInstallReferrerMakesTheNextSplashSendTheInstallInfo() {
        // The referrer broadcast sets userInfoStatus, and creating SplashActivity with the flag
        // set starts UserInfoService.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(SharedPreference.getBoolean(app, "userInfoStatus"));
        Robolectric.buildActivity(SplashActivity.class).create().start();
        assertTrue(startedServices().contains(UserInfoService.class.getName()));
    }
}
