/*
 * Tests the in-app notification list on the home screen and the push notification settings screen
 * against a local backend that each test starts and stops. Each test signs in by itself, and ask
 * sends a full body plus the stored access token, so the caller names the action. The first test
 * makes Riya follow someone, then signs in as Nova to check the notification row, its read state
 * and the profile it opens. The other two toggle the third setting row and check the stored value,
 * the revert for a signed-out user and the state after the list is redrawn.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.PushNotificationSettingsActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.services.FameNotificationService;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Server;

/** The in-app notification list, the push settings. */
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
        // Runs while Riya is signed in, so she is the follower, and it creates the follow
        // notification read below as Nova.
        ask(new JSONObject().put("actionName", "follow").put("userId", "1"));
        Session.signIn(mApp, "nova@fenvarix.example", "Nova@123");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.in_app_notification_recycler_view);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one row means the fetched notifications have been drawn, not just one
                // early row.
                return list.getChildCount() > 1;
            }
        });
        assertEquals("RiyaBeats started following you", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        // Before the row is opened, the server counts two unread notifications.
        assertEquals(2, ask(new JSONObject().put("actionName", "fetchNotificationUnreadCount")).getJSONObject("data").getInt("notificationCount"));

        list.getChildAt(0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Opening the row goes to the follower's profile, id "2", and is expected to mark it read,
        // dropping the unread count from 2 to 1.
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

    @Test
    public void aToggledSettingIsStoredAndAGuestsToggleReverts() throws Exception {
        Session.signIn(mApp, "nova@fenvarix.example", "Nova@123");
        PushNotificationSettingsActivity settings = Robolectric.buildActivity(PushNotificationSettingsActivity.class).setup().get();
        // The settings screen starts FameNotificationService; the test builds and runs it by hand
        // from the same intent, as Robolectric does not run started services.
        Intent serviceIntent = shadowOf(settings).getNextStartedService();
        assertEquals(FameNotificationService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(FameNotificationService.class, serviceIntent).create().startCommand(0, 1);
        final ListView list = (ListView) settings.findViewById(R.id.listViewSpecific);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows mean the settings list has loaded; the third row, index 2, is the one
                // held as newFollower.
                return list.getChildCount() == 3;
            }
        });
        ToggleButton newFollower = (ToggleButton) list.getChildAt(2).findViewById(R.id.checkBoxStatus);
        assertTrue(newFollower.isChecked());
        newFollower.performClick();
        // Settings are stored per device, so the fetch is keyed by the device's ANDROID_ID.
        final String deviceId = Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject reply = ask(new JSONObject().put("actionName", "fetchPushNotificationSettingStatus").put("deviceId", deviceId));
                // Waits until entry 2 of userPushDetails reads false, matching the unchecked
                // toggle.
                return !reply.getJSONObject("data").getJSONArray("userPushDetails").getJSONObject(2).getBoolean("status");
            }
        });

        // Clears the stored login, making the user a guest for the next click.
        SharedPreference.clearLoggedInInfo(mApp);
        newFollower.performClick();
        // The guest's click would check the toggle again, but it is reverted to unchecked and the
        // login error toast is shown.
        assertFalse(newFollower.isChecked());
        assertEquals(mApp.getString(R.string.text_member_login_error_message_push_notification), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aToggledSettingKeepsItsStateWhenTheListIsDrawnAgain() throws Exception {
        Session.signIn(mApp, "nova@fenvarix.example", "Nova@123");
        PushNotificationSettingsActivity settings = Robolectric.buildActivity(PushNotificationSettingsActivity.class).setup().get();
        final ListView list = (ListView) settings.findViewById(R.id.listViewSpecific);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        list.getChildAt(2).findViewById(R.id.checkBoxStatus).performClick();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is rebuilt unchecked, so the toggle was kept in the adapter's data and not only
        // in the old view.
        assertFalse(((ToggleButton) list.getChildAt(2).findViewById(R.id.checkBoxStatus)).isChecked());
    }
}
