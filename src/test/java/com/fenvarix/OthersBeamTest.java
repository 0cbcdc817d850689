/*
 * Drives the screen that shows another performer's beam against a backend that is started fresh
 * for each test. open builds that screen for an event id and waits until its status text is filled
 * or the screen is finishing; text reads a TextView by id. The tests cover an upcoming beam's
 * reminder, toggled through a UtilityService call and kept by the server, and a past beam that
 * hides its reminder, shows its recording player and can be reported. A last test has an on-air
 * beam hand off to the live player, while a guest's reminder tap leads to sign-in. Each test signs
 * in or configures a guest session before opening the screen.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.services.UtilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.Server;

/** Another fame star's upcoming or past beam and its report, and its reminder (UtilityService). */
@RunWith(RobolectricTestRunner.class)
public class OthersBeamTest {

    @Before
    public void startBackend() {
        // Every screen load and reminder call in these tests needs a server to reach, so one is
        // started before each test and stopped after it.
        Server.start();
    }

    @After
    public void stopBackend() {
        Server.stop();
    }

    /**
     * Finishing also ends the wait because a screen that hands off, as the on-air beam does, may
     * never fill its status text; waiting for text alone would then not end.
     */
    static OtherUsersEventDetailsActivity open(int eventId) throws Exception {
        // The event id is passed as an int extra, and the on-air test reads the same int back from
        // the live player's intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUsersEventDetailsActivity.class).putExtra("eventId", eventId);
        final OtherUsersEventDetailsActivity activity = Robolectric.buildActivity(OtherUsersEventDetailsActivity.class, intent).setup().get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing() || text(activity, R.id.act_other_event_status).length() > 0;
            }
        });
        return activity;
    }

    static String text(android.app.Activity activity, int id) {
        // The id must name a TextView in the activity's layout, or the cast or the getText call
        // fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the reminder button and runs the UtilityService call it starts, as the system would. */
    static void tapReminder(final OtherUsersEventDetailsActivity activity) throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Reading until null empties ShadowApplication's record of started services, so the next
        // start read after the click is the one the reminder button makes and not one made while
        // the screen opened.
        while (app.getNextStartedService() != null) {
            // services the screen started before (tracking)
        }
        activity.findViewById(R.id.act_other_event_reminder).performClick();
        Intent service = app.getNextStartedService();
        assertEquals(UtilityService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started IntentService by itself, so the captured intent is
        // handed to a freshly built UtilityService and handled directly.
        Robolectric.buildIntentService(UtilityService.class, service).create().handleIntent();
        // Returning only once the button is enabled again lets callers read its label straight
        // after this method.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.act_other_event_reminder).isEnabled();
            }
        });
    }

    @Test
    public void aReminderOnAnUpcomingBeamIsStoredAndClearedOnTheSecondTap() throws Exception {
        // Each test first signs in or configures a guest session, since every screen here works
        // against the signed-in account or a guest.
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        OtherUsersEventDetailsActivity activity = open(104);
        assertEquals("Beat battle", text(activity, R.id.act_other_event_name));
        assertEquals("RiyaBeats", text(activity, R.id.act_other_event_performer_name));
        // The pattern matches any yyyy-mm-dd date anywhere in the text, so the status must show
        // the start in some other form.
        assertFalse(text(activity, R.id.act_other_event_status).matches(".*\\d{4}-\\d\\d-\\d\\d.*")); // not the server's raw GMT date
        assertEquals(activity.getString(R.string.act_set_reminder), text(activity, R.id.act_other_event_reminder));

        // The first tap sets the reminder and the second clears it. Each state is checked both on
        // this screen and on a freshly opened one, so a label changed only on the screen would
        // fail.
        tapReminder(activity);
        assertEquals(activity.getString(R.string.act_reminder_set), text(activity, R.id.act_other_event_reminder));
        // The reminder is held by the server: a fresh screen shows it.
        assertEquals(activity.getString(R.string.act_reminder_set), text(open(104), R.id.act_other_event_reminder));

        // This second tap works on the first screen even after another screen was opened, because
        // tapReminder drains whatever services that screen started.
        tapReminder(activity);
        assertEquals(activity.getString(R.string.act_set_reminder), text(activity, R.id.act_other_event_reminder));
        assertEquals(activity.getString(R.string.act_set_reminder), text(open(104), R.id.act_other_event_reminder));
    }

    @Test
    public void aPastBeamHidesTheReminderAndPlaysItsRecording() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        final OtherUsersEventDetailsActivity activity = open(103);
        // Event 103 is a past beam: its status shows the past-beam string, and its reminder is
        // removed from the layout with GONE.
        assertEquals(activity.getString(R.string.act_beam_past), text(activity, R.id.act_other_event_status));
        assertEquals(View.GONE, activity.findViewById(R.id.act_other_event_reminder).getVisibility());
        // The player is shown only after loading, so its visibility is polled rather than asserted
        // at once.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.act_other_event_player).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aPastBeamIsReportedAsABeamThatWasLive() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        OtherUsersEventDetailsActivity activity = open(103);
        // The report control opens an AlertDialog, and the test accepts it with its positive
        // button.
        activity.findViewById(R.id.act_other_event_report).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Backend.records holds the requests the server received; the wait ends once any of them
        // carries the LIVE_EARLIER abuse type.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.records.toString().contains("\"abuseType\":\"LIVE_EARLIER\"");
            }
        });
        // The newest record must name event 103, as the string "103", as the reported content.
        assertEquals("103", Backend.records.get(Backend.records.size() - 1).getString("contentId"));
    }

    @Test
    public void anOnAirBeamOpensTheLivePlayerAndAGuestIsSentToSignIn() throws Exception {
        // A guest session, with nobody signed in.
        Session.configure(RuntimeEnvironment.getApplication());
        // Event 101 is on air, so opening it starts LiveStreamingActivity with the same event id;
        // the default of 0 makes a missing extra fail.
        OtherUsersEventDetailsActivity live = open(101);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("eventId", 0));

        // Event 102 is upcoming; for a guest, its reminder tap starts SignInActivity instead of a
        // service call.
        OtherUsersEventDetailsActivity upcoming = open(102);
        ((Button) upcoming.findViewById(R.id.act_other_event_reminder)).performClick();
        next = shadowOf(upcoming).getNextStartedActivity();
        // Checked first so a missing start fails here rather than on getComponent.
        assertNotNull(next);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
