/*
 * Delivers push messages by building GcmIntentService and starting it with the message extras,
 * then reads what the app posted through the shadow NotificationManager and the app's preferences.
 * push builds an event message whose uuid can vary. The tests check that an event push opens the
 * beam screen and is shown once per uuid until a token refresh through GCMIDListenerService clears
 * the stored uuids and moves the user's channel to the new token. Others check that a message of
 * another kind opens video details, that a count-update message only sets the notification count,
 * that Home stores the token found in the instance-ID preferences, and that two event
 * notifications each open their own beam. Every test starts with Amit signed in on a fresh
 * backend.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.gcm.GCMIDListenerService;
import com.fenvarix.gcm.GcmIntentService;
import com.fenvarix.utility.SharedPreference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Callable;

import backend.Chat;
import backend.Server;

/**
 * A push message delivered to the app (the host's part: the GCM stand-in's service
 * gets the message), a token refresh, Home's registration with a token handed to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Server.start();
        // Amit is signed in before each test, so pushes and registration act for his account.
        Session.signIn(mApp, "amit@fenvarix.example", "Amit@123");
    }

    @After
    public void stop() {
        Server.stop();
    }

    private static Intent push(String uuid) {
        // Every extra is a string, eventId "104" included, while the notification's intent is
        // checked for the int 104.
        return new Intent().putExtra("from", "1234").putExtra("appLink", "EVENT").putExtra("uuid", uuid).putExtra("userId", "2")
                .putExtra("eventId", "104").putExtra("eventStatus", "NOT_STARTED").putExtra("isPortrait", "false")
                .putExtra("imageName", "beams/104").putExtra("message", "RiyaBeats scheduled Beat battle");
    }

    @Test
    public void anEventPushPostsANotificationOpeningTheBeamOncePerUuidUntilATokenRefresh() throws Exception {
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The start id rises with each call, so each delivery is a separate service start.
        Robolectric.buildService(GcmIntentService.class, push("u-1")).create().startCommand(0, 1);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() == 1;
            }
        });
        // The notification must carry a picture, which the message names through imageName.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(posted.extras.containsKey(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(OtherUsersEventDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(104, opens.getIntExtra("eventId", 0));
        // One shown push raises the stored notification_count from 0 to 1.
        assertEquals(1, SharedPreference.getInt(mApp, "notification_count", 0));

        // The same uuid, u-1, is delivered again.
        Robolectric.buildService(GcmIntentService.class, push("u-1")).create().startCommand(0, 2);
        // The pause gives the repeated push time to be handled before the count is checked; it
        // must still be 1.
        Thread.sleep(500);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertEquals(1, shadowOf(manager).size());

        // A token refresh forgets the delivered uuids and moves the user's channel to the new token.
        SharedPreference.setString(mApp, "gcmRegId", "token-0");
        // token-0 is stored as the app's current id and token-2 in the instance-ID preferences, so
        // the move from one to the other can be checked afterwards.
        mApp.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().putString("YOUR_GCM_SENDER_ID|GCM", "token-2").commit();
        Robolectric.buildService(GCMIDListenerService.class).create().startCommand(0, 3);
        // The app's database is opened directly to watch pushNotificationTable until the refresh
        // leaves it empty.
        final FameDatabase database = new FameDatabase(mApp);
        database.open();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return database.count("pushNotificationTable") == 0;
            }
        });
        // Chat.push lists what is registered for a token; the user's channelName must now be under
        // token-2, and token-0 must have nothing.
        Wait.until(() -> Chat.push("token-2").contains(SharedPreference.getString(mApp, "channelName")));
        assertTrue(Chat.push("token-0").isEmpty());
        // With the stored uuids cleared, u-1 counts as new and posts a second notification.
        Robolectric.buildService(GcmIntentService.class, push("u-1")).create().startCommand(0, 4);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() == 2;
            }
        });
    }

    @Test
    public void anAdobePushWithNTypeIsShownAndAControlMessageIsCounted() throws Exception {
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message from another sender id with nType VIDEO must open VideoDetailsActivity.
        Robolectric.buildService(GcmIntentService.class, new Intent().putExtra("from", "218902894675").putExtra("nType", "VIDEO")
                .putExtra("id", "v1").putExtra("message", "A new video")).create().startCommand(0, 1);
        Wait.until(() -> shadowOf(manager).size() == 1);
        assertEquals(VideoDetailsActivity.class.getName(), shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // A NOTIFICATION_COUNT_UPDATE message posts no notification but sets the count to 1.
        Robolectric.buildService(GcmIntentService.class, new Intent().putExtra("from", "1234").putExtra("pushType", "NOTIFICATION_COUNT_UPDATE")).create().startCommand(0, 2);
        Wait.until(() -> SharedPreference.getInt(mApp, "notification_count", 0) == 1);
    }

    /** Play services present on the device, as HomeActivity checks before registering. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            // Returning SUCCESS lets HomeActivity go on to register for push.
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void homeRegistersTheHandedTokenForPush() throws Exception {
        // HomeActivity must take token-1 from the instance-ID preferences and store it as
        // gcmRegId.
        mApp.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE).edit().putString("YOUR_GCM_SENDER_ID|GCM", "token-1").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "token-1".equals(SharedPreference.getString(mApp, "gcmRegId"));
            }
        });
    }

    @Test
    public void twoEventPushesEachOpenTheirOwnBeam() throws Exception {
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(GcmIntentService.class, push("u-3")).create().startCommand(0, 1);
        Wait.until(() -> shadowOf(manager).size() == 1);
        // The second push differs in uuid and in event id, 101.
        Robolectric.buildService(GcmIntentService.class, push("u-4").putExtra("eventId", "101")).create().startCommand(0, 2);
        Wait.until(() -> shadowOf(manager).size() == 2);
        // Tapping each notification, the earlier one too, opens its own beam.
        shadowOf(manager).getNotification(0).contentIntent.send();
        // Each send is checked against its own event id; the earlier notification, sent after the
        // later one was posted, must still open 104.
        assertEquals(104, shadowOf(mApp).getNextStartedActivity().getIntExtra("eventId", 0));
        shadowOf(manager).getNotification(1).contentIntent.send();
        assertEquals(101, shadowOf(mApp).getNextStartedActivity().getIntExtra("eventId", 0));
    }

}
