/*
 * Drives the performer's own beam screens in Robolectric against a local backend. Each test starts
 * and stops that backend and is signed in as Nova unless it signs in someone else. Tests open
 * MyEventDetailsActivity, BeamNowLaterActivity or BeamScheduleCompletionActivity from intents and
 * click through their views and dialogs. They then check either the next started activity or the
 * backend's state through ask, which posts a named action with the stored access token. Server
 * replies arrive later, so checks that depend on them go through Wait.until instead of asserting
 * at once. The helpers open, started, tick and confirm are static and package-visible, so they use
 * no instance state.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.activity.BeamNowLaterActivity;
import com.fenvarix.activity.BeamScheduleCompletionActivity;
import com.fenvarix.activity.LiveBroadcastActivity;
import com.fenvarix.activity.MyEventDetailsActivity;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import backend.Server;

/** The fame star's own beam: details, going live on it, comments, edit and cancel. */
@RunWith(RobolectricTestRunner.class)
public class MyBeamsTest {

    /**
     * The application context shared by the session, the preferences and every intent built here.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // The backend must be running before signing in, because the sign-in goes through it and
        // stores the access token that ask later reads.
        Server.start();
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
    }

    @After
    public void stop() {
        Server.stop();
    }

    /**
     * Adds the action name and the current access token to the given body, then posts it. A test
     * that signs in someone else therefore sends its later asks as that user.
     */
    private JSONObject ask(String action, JSONObject body) throws Exception {
        return Session.post(mContext, body.put("actionName", action).put("accessToken", SharedPreference.getString(mContext, "accessToken")));
    }

    /**
     * Reads the beam's status string, such as "ON_AIR" or "CANCELED", from the data object of the
     * getEventStatus reply.
     */
    private String status(int beamId) throws Exception {
        return ask("getEventStatus", new JSONObject().put("eventId", beamId)).getJSONObject("data").getString("eventStatus");
    }

    static MyEventDetailsActivity open(int eventId) throws Exception {
        // Passes the id as an int extra, which the completion screen is also expected to send on
        // to MyEventDetailsActivity.
        return open(new Intent(RuntimeEnvironment.getApplication(), MyEventDetailsActivity.class).putExtra("eventId", eventId));
    }

    static MyEventDetailsActivity open(Intent intent) throws Exception {
        final MyEventDetailsActivity activity = Robolectric.buildActivity(MyEventDetailsActivity.class, intent).setup().get();
        // The performer name is filled only once the beam details arrive, so a non-empty name
        // marks a loaded screen for every caller.
        Wait.until(() -> {
            TextView performer = (TextView) activity.findViewById(R.id.textViewPerformerName);
            return performer != null && performer.getText().length() > 0;
        });
        return activity;
    }

    static Intent started(final Activity activity) throws Exception {
        // Peek first so that waiting does not consume the intent, then take it off the queue. A
        // second call therefore sees only a later start.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailsShowTheBeamAndItsPerformer() throws Exception {
        MyEventDetailsActivity activity = open(102);
        assertEquals("Songwriting Q&A", ((TextView) activity.findViewById(R.id.textViewBeamName)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textViewPerformerName)).getText().toString().startsWith("Nova"));
    }

    @Test
    public void aSharedLinkOpensTheBeam() throws Exception {
        // Only the view URI carries the beam id here: the path ends in 102 and no eventId extra is
        // set.
        MyEventDetailsActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fenvarix.example/beam/102"), mContext, MyEventDetailsActivity.class));
        assertEquals("Songwriting Q&A", ((TextView) activity.findViewById(R.id.textViewBeamName)).getText().toString());
    }

    @Test
    public void playOnAReadyBeamGoesLiveAfterTheDisclaimer() throws Exception {
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Riya replaces the Nova session from start, so createEvent below creates the beam under
        // her account.
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        int beamId = ask("createEvent", new JSONObject().put("name", "Warm-up").put("duration", 30).put("genreIds", "1")
                .put("startTime", gmt.format(new Date(System.currentTimeMillis() - 20000)))).getJSONObject("data").getInt("eventId");
        MyEventDetailsActivity activity = open(beamId);
        activity.findViewById(R.id.imageViewPlayImageView).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The status is already ON_AIR while the disclaimer is still showing, so pressing play,
        // not confirming, changes it on the server.
        assertEquals("ON_AIR", status(beamId));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent live = started(activity);
        assertEquals(LiveBroadcastActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("uid-" + beamId, live.getStringExtra("streamName"));
        assertEquals("pub-2", live.getStringExtra("username"));
        // Going live also closes the details screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playOnAnOnAirBeamGoesStraightLiveAndTooEarlyShowsNoShow() throws Exception {
        MyEventDetailsActivity onAir = open(101);
        onAir.findViewById(R.id.imageViewPlayImageView).performClick();
        assertEquals(LiveBroadcastActivity.class.getName(), started(onAir).getComponent().getClassName());
        // Beam 102 has not started yet, so play brings up the app's "dialog" fragment and starts
        // nothing.
        final MyEventDetailsActivity early = open(102);
        early.findViewById(R.id.imageViewPlayImageView).performClick();
        Wait.until(() -> early.getFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(null, shadowOf(early).peekNextStartedActivity());
    }

    @Test
    public void aPostedCommentIsHeldAndADeletedOneGone() throws Exception {
        final MyEventDetailsActivity activity = open(101);
        View details = activity.findViewById(R.id.linearLayoutBeamDetails);
        ((EditText) details.findViewById(R.id.editTextAddComment)).setText("Thanks for coming");
        details.findViewById(R.id.buttonSendComment).performClick();
        // Waits first for the server to hold the comment, then separately for the list to show it.
        Wait.until(() -> ask("fetchBeamComment", new JSONObject().put("beamId", 101)).toString().contains("Thanks for coming"));
        RecyclerView list = (RecyclerView) details.findViewById(R.id.recyclerViewComments);
        // The server's reply reaches the list later: wait until the laid-out list shows the comment.
        Wait.until(() -> {
            // Measures and lays out the list at 480 by 2000 pixels exactly, which creates its row
            // views so that their texts can be read.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return Screen.texts(list).contains("Thanks for coming");
        });
        // A long press on the first row's commenter area selects that comment and makes the delete
        // icon act on it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearlayoutcommenter).performLongClick();
        activity.findViewById(R.id.imageViewDeleteComment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Expects exactly two comments left on beam 101 once the delete has reached the server.
        Wait.until(() -> ask("fetchBeamComment", new JSONObject().put("beamId", 101)).getJSONObject("data").getJSONArray("comments").length() == 2);
    }

    @Test
    public void aCommentResentFromItsRowCanBeDeleted() throws Exception {
        final MyEventDetailsActivity activity = open(101);
        View details = activity.findViewById(R.id.linearLayoutBeamDetails);
        ConnectivityManager network = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the send fails, leaving the comment in the list as a row showing
        // its error text.
        shadowOf(network).setActiveNetworkInfo(null);
        ((EditText) details.findViewById(R.id.editTextAddComment)).setText("Back in a minute");
        details.findViewById(R.id.buttonSendComment).performClick();
        RecyclerView list = (RecyclerView) details.findViewById(R.id.recyclerViewComments);
        final View row = Screen.row(list, "Back in a minute");
        // Restores the saved network before retrying, so the resend can reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        row.findViewById(R.id.textviewError).performClick();
        // The error text is hidden once the resend succeeds, and the same row view is then used
        // for the delete.
        Wait.until(() -> row.findViewById(R.id.textviewError).getVisibility() == View.GONE);
        row.findViewById(R.id.linearlayoutcommenter).performLongClick();
        activity.findViewById(R.id.imageViewDeleteComment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !ask("fetchBeamComment", new JSONObject().put("beamId", 101)).toString().contains("Back in a minute"));
    }

    /**
     * The edit form takes the id as a String extra, unlike the int used by open. A loaded beam
     * name marks the form as ready.
     */
    private BeamNowLaterActivity edit(int beamId) throws Exception {
        Intent intent = new Intent(mContext, BeamNowLaterActivity.class).putExtra("eventId", String.valueOf(beamId));
        final BeamNowLaterActivity activity = Robolectric.buildActivity(BeamNowLaterActivity.class, intent).setup().get();
        Wait.until(() -> ((EditText) activity.findViewById(R.id.editTextBeamName)).getText().length() > 0);
        return activity;
    }

    /** The form's tick, which the fragment adds to its toolbar. */
    static void tick(Activity activity) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getId() == R.id.imageview_tick) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        // The message carries the toolbar's child count to show what was there when no tick was
        // found.
        throw new AssertionError("no tick in " + toolbar.getChildCount());
    }

    /** Presses OK on the app's confirmation dialog (a CustomDialogFragment tagged "dialog"). */
    static void confirm(final Activity activity) throws Exception {
        // The dialog fragment is added after the tick's handling, so it is polled for by its
        // "dialog" tag before its dialog's button is pressed.
        Wait.until(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editingRenamesTheBeamAndOpensTheConfirmation() throws Exception {
        BeamNowLaterActivity activity = edit(102);
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("Songwriting live Q&A");
        tick(activity);
        confirm(activity);
        Intent done = started(activity);
        assertEquals(BeamScheduleCompletionActivity.class.getName(), done.getComponent().getClassName());
        // The rename has reached the server by the time the completion screen starts.
        assertEquals("Songwriting live Q&A", ask("fetchBeamDetail", new JSONObject().put("beamId", 102)).getJSONObject("data").getString("name"));
    }

    @Test
    public void editingNothingJustCloses() throws Exception {
        BeamNowLaterActivity activity = edit(102);
        // With no field changed, the tick closes the form without a confirmation dialog.
        tick(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingEndsAnUpcomingBeamButNotAnOnAirOne() throws Exception {
        BeamNowLaterActivity onAir = edit(101);
        onAir.findViewById(R.id.imageViewDeleteStart).performClick();
        // Beam 101 is on air, so delete only shows a toast and opens no dialog.
        assertEquals(mContext.getString(R.string.cannot_cancel_on_air), ShadowToast.getTextOfLatestToast());
        final BeamNowLaterActivity upcoming = edit(102);
        upcoming.findViewById(R.id.imageViewDeleteStart).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> upcoming.isFinishing());
        assertEquals("CANCELED", status(102));
    }

    @Test
    public void theConfirmationOpensTheBeamAfterItsDelay() throws Exception {
        Intent intent = new Intent(mContext, BeamScheduleCompletionActivity.class).putExtra("eventId", "102")
                .putExtra("beamScheduleDate", "Sat 12 Oct, 18:30");
        BeamScheduleCompletionActivity activity = Robolectric.buildActivity(BeamScheduleCompletionActivity.class, intent).setup().get();
        assertEquals("Sat 12 Oct, 18:30", ((TextView) activity.findViewById(R.id.textViewStartDateTime)).getText().toString());
        Intent next = started(activity);
        assertEquals(MyEventDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The String "102" given to the completion screen arrives at the details screen as the int
        // 102.
        assertEquals(102, next.getIntExtra("eventId", 0));
    }

    @Test
    public void aConfirmationTurnedWhileWaitingOpensTheBeamOnce() throws Exception {
        Intent intent = new Intent(mContext, BeamScheduleCompletionActivity.class).putExtra("eventId", "102")
                .putExtra("beamScheduleDate", "Sat 12 Oct, 18:30");
        // recreate() rebuilds the activity as a rotation would, while its delay is still pending.
        BeamScheduleCompletionActivity activity = Robolectric.buildActivity(BeamScheduleCompletionActivity.class, intent).setup().recreate().get();
        assertEquals(MyEventDetailsActivity.class.getName(), started(activity).getComponent().getClassName());
        // Runs the main looper 4 seconds further; no second start may appear, so only one pending
        // open survives the rebuild.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDeleteDialogOpensAgainAfterItWasCancelled() throws Exception {
        final MyEventDetailsActivity activity = open(101);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.linearLayoutBeamDetails).findViewById(R.id.recyclerViewComments);
        Wait.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearlayoutcommenter).performLongClick();
        activity.findViewById(R.id.imageViewDeleteComment).performClick();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back, or a tap outside the dialog.
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imageViewDeleteComment).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOnAirBeamThatStartedEarlierIsNotShownAsStillToCome() throws Exception {
        MyEventDetailsActivity activity = open(101);
        String shown = ((TextView) activity.findViewById(R.id.textViewBeamDateTime)).getText().toString();
        // Beam 101 is already on air, so its date line must not read as if it starts a moment from
        // now.
        assertNotEquals(mContext.getString(R.string.a_moment_from_now), shown);
    }
}
