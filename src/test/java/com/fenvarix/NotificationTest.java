package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.PushNotificationSettingsActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.gcm.GCMIDListenerService;
import com.fenvarix.gcm.GcmIntentService;
import com.fenvarix.services.FameNotificationService;
import com.fenvarix.utility.SharedPreference;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Server;

/** H1 to H4 and A4: the in-app list, a delivered push message, token refresh, push settings, registration. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Server.start();
    }

    @After
    public void stop() {
        Server.stop();
    }

    /** Asks the backend replacement, as the signed-in user of the app. */
    private JSONObject ask(JSONObject body) throws Exception {
        return Session.post(mApp, body.put("accessToken", SharedPreference.getString(mApp, "accessToken")));
    }

    @Test
    public void aFollowShowsInTheListAndOpeningItMarksItReadAndOpensTheProfile() throws Exception {
        Session.signIn(mApp, "riya@fenvarix.example", "Riya@123");
        ask(new JSONObject().put("actionName", "follow").put("userId", "1"));
        Session.signIn(mApp, "nova@fenvarix.example", "Nova@123");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.in_app_notification_recycler_view);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 1;
            }
        });
        assertEquals("RiyaBeats started following you", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        assertEquals(2, ask(new JSONObject().put("actionName", "fetchNotificationUnreadCount")).getJSONObject("data").getInt("notificationCount"));

        list.getChildAt(0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("userId"));
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ask(new JSONObject().put("actionName", "fetchNotificationUnreadCount")).getJSONObject("data").getInt("notificationCount") == 1;
            }
        });

        // Nova follows Riya already: the row's follow button unfollows her.
        list.getChildAt(0).findViewById(R.id.follow_button).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Unfollowed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static Intent push(String uuid) {
        return new Intent().putExtra("from", "1234").putExtra("appLink", "EVENT").putExtra("uuid", uuid).putExtra("userId", "2")
                .putExtra("eventId", "104").putExtra("eventStatus", "NOT_STARTED").putExtra("isPortrait", "false")
                .putExtra("imageName", "beams/104").putExtra("message", "RiyaBeats scheduled Beat battle");
    }

    @Test
    public void anEventPushPostsANotificationOpeningTheBeamOncePerUuidUntilATokenRefresh() throws Exception {
        Session.signIn(mApp, "amit@fenvarix.example", "Amit@123");
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(GcmIntentService.class, push("u-1")).create().startCommand(0, 1);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() == 1;
            }
        });
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(posted.extras.containsKey(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(OtherUsersEventDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(104, opens.getIntExtra("eventId", 0));
        assertEquals(1, SharedPreference.getInt(mApp, "notification_count", 0));

        Robolectric.buildService(GcmIntentService.class, push("u-1")).create().startCommand(0, 2);
        Thread.sleep(500);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertEquals(1, shadowOf(manager).size());

        // H3: a token refresh forgets the delivered uuids (PubNub, unreachable here, fails quietly).
        SharedPreference.setString(mApp, "gcmRegId", "token-0");
        Robolectric.buildService(GCMIDListenerService.class).create().startCommand(0, 3);
        final FameDatabase database = new FameDatabase(mApp);
        database.open();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return database.count("pushNotificationTable") == 0;
            }
        });
        Robolectric.buildService(GcmIntentService.class, push("u-1")).create().startCommand(0, 4);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).size() == 2;
            }
        });
    }

    /** Play services present on the device, as HomeActivity checks before registering. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServicesPresent {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void homeRegistersTheHandedTokenForPush() throws Exception {
        Session.signIn(mApp, "amit@fenvarix.example", "Amit@123");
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
    public void aToggledSettingIsStoredAndAGuestsToggleReverts() throws Exception {
        Session.signIn(mApp, "nova@fenvarix.example", "Nova@123");
        PushNotificationSettingsActivity settings = Robolectric.buildActivity(PushNotificationSettingsActivity.class).setup().get();
        Intent serviceIntent = shadowOf(settings).getNextStartedService();
        assertEquals(FameNotificationService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(FameNotificationService.class, serviceIntent).create().startCommand(0, 1);
        final ListView list = (ListView) settings.findViewById(R.id.listViewSpecific);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        ToggleButton newFollower = (ToggleButton) list.getChildAt(2).findViewById(R.id.checkBoxStatus);
        assertTrue(newFollower.isChecked());
        newFollower.performClick();
        final String deviceId = Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject reply = ask(new JSONObject().put("actionName", "fetchPushNotificationSettingStatus").put("deviceId", deviceId));
                return !reply.getJSONObject("data").getJSONArray("userPushDetails").getJSONObject(2).getBoolean("status");
            }
        });

        SharedPreference.clearLoggedInInfo(mApp);
        newFollower.performClick();
        assertFalse(newFollower.isChecked());
        assertEquals(mApp.getString(R.string.text_member_login_error_message_push_notification), ShadowToast.getTextOfLatestToast());
    }
}
