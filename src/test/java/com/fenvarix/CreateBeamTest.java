/*
 * Walks beam creation through its screens under Robolectric against a running server.
 * BeamCreateActivity is driven step by step (name, genre, picture) until it starts GoLiveActivity,
 * whose bundle is checked; slotPicker goes from GoLiveActivity to BeamLaterActivity, picks
 * tomorrow and opens the slot list, and the scheduling test confirms the slot against the server's
 * slot and beam lists. BeamNowLaterActivity's single form is checked for the order of its errors,
 * a missing language and the screen it starts. Errors are found on screen with shows, list-filled
 * views are awaited with waitShown, and started screens are read through MyBeamsTest and
 * BroadcastTest helpers.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.activity.BeamCreateActivity;
import com.fenvarix.activity.BeamLaterActivity;
import com.fenvarix.activity.BeamNowLaterActivity;
import com.fenvarix.activity.GoLiveActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveBroadcastActivity;
import com.fenvarix.activity.TwitterActivity;
import com.fenvarix.fragment.GoLiveSelectImageFragment;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;
import backend.Server;

/** Creating a beam step by step, scheduling it, and the all-in-one form's checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateBeamTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Server.start();
        // A user with no earlier beam, so no step is prefilled.
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
    }

    @After
    public void stop() {
        Server.stop();
    }

    private JSONObject ask(String action, JSONObject body) throws Exception {
        // Adds the action name and the stored access token, so callers pass only the action's own
        // fields.
        return Session.post(mContext, body.put("actionName", action).put("accessToken", SharedPreference.getString(mContext, "accessToken")));
    }

    /** Whether a shown TextView under the view holds the text. */
    static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text under a gone or invisible
        // parent never counts.
        if (view.getVisibility() != View.VISIBLE) return false;
        // The text must match exactly, without trimming.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void waitShown(final Activity activity, final int id) throws Exception {
        Wait.until(() -> {
            View view = activity.findViewById(id);
            // isShown also needs every ancestor visible, and a group must hold at least one child,
            // so lists and flow layouts that fill later are awaited until filled.
            return view != null && view.isShown() && (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() > 0);
        });
    }

    /** Hands the picture step a cropped picture and returns the screen it starts. */
    private Intent cropPicture(BeamCreateActivity activity) throws Exception {
        GoLiveSelectImageFragment image = null;
        // Takes the last GoLiveSelectImageFragment among the support fragments; if none is
        // attached, image stays null and the call below fails.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoLiveSelectImageFragment) image = (GoLiveSelectImageFragment) f;
        }
        File cropped = new File(mContext.getCacheDir(), "crop.png");
        // createNewFile returns false when the file already exists, as on a second crop in one
        // test, so either outcome passes.
        assertTrue(cropped.createNewFile() || cropped.exists());
        // Delivers a successful crop result with the file's URI under EXTRA_OUTPUT.
        image.setCroppedImage(Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        Intent goLive = MyBeamsTest.started(activity);
        return goLive;
    }

    @Test
    public void homeTabTwoOpensBeamCreationForAVerifiedUser() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A lone ACTION_DOWN on tab 2's custom view, with no ACTION_UP, is expected to start the
        // next screen.
        home.mTabLayout.getTabAt(2).getCustomView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next;
        // Drains started screens until BeamCreateActivity appears or none remain, so screens
        // started before it are skipped.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !BeamCreateActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
    }

    @Test
    public void theStepsCheckNameAndGenreThenOpenGoLive() throws Exception {
        BeamCreateActivity activity = Robolectric.buildActivity(BeamCreateActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("   ");
        // A name of spaces only counts as blank and keeps the user on the name step.
        activity.findViewById(R.id.buttonNext).performClick();
        assertTrue(shows(root, mContext.getString(R.string.blank_beam_name)));
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("Sunday jam");
        activity.findViewById(R.id.buttonNext).performClick();
        // The genre step fills its tag container later, so wait until it has children before
        // tapping one.
        waitShown(activity, R.id.flowLayout_genre_tag_container);
        activity.findViewById(R.id.button_go_next).performClick();
        assertTrue(shows(root, mContext.getString(R.string.please_select_single_genre)));
        ((ViewGroup) activity.findViewById(R.id.flowLayout_genre_tag_container)).getChildAt(0).performClick();
        activity.findViewById(R.id.button_go_next).performClick();
        // Runs the pending switch to the picture step before cropPicture looks for its fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent goLive = cropPicture(activity);
        assertEquals(GoLiveActivity.class.getName(), goLive.getComponent().getClassName());
        assertEquals("Sunday jam", goLive.getBundleExtra("bundleData").getString("beamName"));
        // The first genre tag carries id 1; spaces are removed so the list's formatting does not
        // matter.
        assertEquals("[1]", goLive.getBundleExtra("bundleData").getString("genreIds").replace(" ", ""));
        assertEquals(new File(mContext.getCacheDir(), "crop.png").getAbsolutePath(), goLive.getBundleExtra("bundleData").getString("goLiveImagePath"));
    }

    /** From beam creation to the later form, with tomorrow picked and the slot picker open. */
    private ActivityController<BeamLaterActivity> slotPicker() throws Exception {
        GoLiveActivity goLive = Robolectric.buildActivity(GoLiveActivity.class, BroadcastTest.goLiveIntent(mContext, "Morning set")).setup().get();
        goLive.findViewById(R.id.textView_scheduleLater).performClick();
        Intent later = MyBeamsTest.started(goLive);
        assertEquals(BeamLaterActivity.class.getName(), later.getComponent().getClassName());
        // Built from the started intent so the later form gets the extras GoLiveActivity passed
        // on.
        ActivityController<BeamLaterActivity> controller = Robolectric.buildActivity(BeamLaterActivity.class, later).setup();
        final BeamLaterActivity activity = controller.get();
        waitShown(activity, R.id.linearlayout_event_duration);
        // A time picked before any date is refused with a toast, so the date has to be set first.
        activity.findViewById(R.id.edittext_event_time).performClick();
        assertEquals(mContext.getString(R.string.date_time_error_message), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.textview_event_date).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // updateDate alone does not report the date; the positive button delivers it to the
        // screen.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.edittext_event_time).performClick();
        // With a date set, the time field opens the slot list as a dialog fragment tagged
        // "dialog".
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // The controller is returned rather than the activity, so a test can recreate the screen.
        return controller;
    }

    @Test
    public void schedulingForLaterTakesTheSlotAndListsTheBeam() throws Exception {
        final BeamLaterActivity activity = slotPicker().get();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Dialog slots = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ListView list = (ListView) slots.findViewById(R.id.listViewSlots);
        // Position 40 of the day's slot list is 10:00, matching the server's slot 40 checked
        // below.
        list.performItemClick(null, 40, 40);
        assertEquals("10:00", ((TextView) activity.findViewById(R.id.edittext_event_time)).getText().toString());
        activity.findViewById(R.id.button_event_create).performClick();
        // Creation asks for confirmation first; once MyBeamsTest.confirm answers it, a result
        // dialog with an OK button follows.
        MyBeamsTest.confirm(activity);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        // The success message begins with tomorrow's weekday name in the default locale, then a
        // comma and space.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_beam_message)).getText().toString()
                .startsWith(tomorrow.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + ", "));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals(HomeActivity.class.getName(), MyBeamsTest.started(activity).getComponent().getClassName());

        // Locale.ENGLISH keeps the date sent to the server in plain digits whatever the default
        // locale is.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(tomorrow.getTime());
        // Asked again for that day with a 60-minute duration, the server must mark slot 40 as
        // taken, and the beam must be in the user's list.
        JSONObject slot = ask("fetchAvailableSlots", new JSONObject().put("slotDate", day).put("duration", 60))
                .getJSONObject("data").getJSONArray("slots").getJSONObject(40);
        assertEquals("10:00", slot.getString("startTime"));
        assertFalse(slot.getBoolean("isAvailable"));
        assertTrue(ask("userBeamList", new JSONObject().put("userId", SharedPreference.getString(mContext, "userId"))).toString().contains("Morning set"));
    }

    @Test
    public void theSlotPickerClosesWhenTheScreenIsRecreated() throws Exception {
        // Recreating the screen with the slot list open must leave no "dialog" fragment once the
        // looper has run.
        BeamLaterActivity activity = slotPicker().recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void theBeamNowLaterFormChecksNameGenreAndRegion() throws Exception {
        final BeamNowLaterActivity activity = Robolectric.buildActivity(BeamNowLaterActivity.class,
                new Intent(mContext, BeamNowLaterActivity.class).putExtra("isLiveNow", true)).setup().get();
        waitShown(activity, R.id.genreFlowLayout);
        View root = activity.findViewById(android.R.id.content);
        // Errors come one at a time in order: name first, then genre, then region, each shown only
        // after the one before is fixed.
        MyBeamsTest.tick(activity);
        assertTrue(shows(root, mContext.getString(R.string.beam_name_empty)));
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("Open mic");
        MyBeamsTest.tick(activity);
        assertTrue(shows(root, mContext.getString(R.string.genre_error_beam)));
        ((ViewGroup) activity.findViewById(R.id.genreFlowLayout)).getChildAt(0).performClick();
        final AutoCompleteTextView region = (AutoCompleteTextView) activity.findViewById(R.id.country);
        region.setText("Pune");
        // Typing "Pune" must fill the suggestion list before the next text is set.
        Wait.until(() -> region.getAdapter().getCount() > 0);
        // Text that is not one of the suggestions counts as no region.
        region.setText("Punecity");
        MyBeamsTest.tick(activity);
        assertTrue(shows(root, mContext.getString(R.string.region_empty)));

        // The share toggle starts the sign-in screen; reading it off here leaves the broadcast as
        // the next started screen.
        activity.findViewById(R.id.twittershare).performClick();
        assertEquals(TwitterActivity.class.getName(), MyBeamsTest.started(activity).getComponent().getClassName());
        region.setText("Pune, Maharashtra, India");
        MyBeamsTest.tick(activity);
        Intent live = MyBeamsTest.started(activity);
        // With name, genre and a suggested region, the form starts LiveBroadcastActivity carrying
        // the name and the createBeam action.
        assertEquals(LiveBroadcastActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("Open mic", live.getStringExtra("name"));
        assertEquals("createBeam", live.getStringExtra("actionName"));
    }

    @Test
    public void aBeamNeedsALanguageWhenNoneIsOffered() throws Exception {
        // With languages withdrawn on the server, an otherwise complete form fails on language.
        Backend.withdrawLanguages();
        final BeamNowLaterActivity activity = Robolectric.buildActivity(BeamNowLaterActivity.class,
                new Intent(mContext, BeamNowLaterActivity.class).putExtra("isLiveNow", true)).setup().get();
        waitShown(activity, R.id.genreFlowLayout);
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("Open mic");
        ((ViewGroup) activity.findViewById(R.id.genreFlowLayout)).getChildAt(0).performClick();
        final AutoCompleteTextView region = (AutoCompleteTextView) activity.findViewById(R.id.country);
        region.setText("Pune");
        Wait.until(() -> region.getAdapter().getCount() > 0);
        region.setText("Pune, Maharashtra, India");
        MyBeamsTest.tick(activity);
        assertTrue(shows(activity.findViewById(android.R.id.content), mContext.getString(R.string.language_empty)));
    }

    @Test
    public void twitterSignInOnItsPageStoresTheToken() throws Exception {
        TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
        final WebView page = (WebView) twitter.findViewById(R.id.webview);
        // The page loads its first URL later, so wait for it before fetching.
        Wait.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The user follows the page's "Authorize app" link, which comes back to the app's callback.
        String html = new java.util.Scanner(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Fetches the page's HTML directly (the \A delimiter reads the whole stream as one token),
        // takes the href of the element with id "allow", and reports it as a navigation to the
        // page's client.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, html.replaceFirst("(?s).*id=\"allow\" href=\"([^\"]*)\".*", "$1"));
        Wait.until(twitter::isFinishing);
        // Finishing with RESULT_OK and a non-empty stored token shows the callback address was
        // handled.
        assertEquals(Activity.RESULT_OK, shadowOf(twitter).getResultCode());
        assertFalse(SharedPreference.getString(mContext, "twitterAccessToken").isEmpty());
    }

    @Test
    public void goingBackFromThePictureStepAndOnAgainHandsEachGenreOnOnce() throws Exception {
        BeamCreateActivity activity = Robolectric.buildActivity(BeamCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("Sunday jam");
        activity.findViewById(R.id.buttonNext).performClick();
        waitShown(activity, R.id.flowLayout_genre_tag_container);
        ((ViewGroup) activity.findViewById(R.id.flowLayout_genre_tag_container)).getChildAt(0).performClick();
        ((ViewGroup) activity.findViewById(R.id.flowLayout_genre_tag_container)).getChildAt(1).performClick();
        // Two genre tags are tapped before the first move to the picture step.
        activity.findViewById(R.id.button_go_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back returns to the genre step; going on again must not add the chosen genres a second
        // time.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_go_next).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent goLive = cropPicture(activity);
        // After the round trip the sub-tag list holds the single entry shown, with nothing
        // repeated.
        assertEquals("[#Comedy]", goLive.getBundleExtra("bundleData").getStringArrayList("selectedGenreSubTag").toString());
    }

    @Test
    public void skippingTheGenreStepWithTypedTextButNoGenreGoesOnToThePicture() throws Exception {
        BeamCreateActivity activity = Robolectric.buildActivity(BeamCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextBeamName)).setText("Sunday jam");
        activity.findViewById(R.id.buttonNext).performClick();
        waitShown(activity, R.id.flowLayout_genre_tag_container);
        ((TextView) activity.findViewById(R.id.tagCompletionView)).setText("Jazz");
        // The tag field holds typed text but no genre is picked; skip must still lead on.
        activity.findViewById(R.id.textViewSkip).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean shown = false;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Finding the picture fragment among the attached ones shows skip moved on despite the
            // unselected text.
            shown |= f instanceof GoLiveSelectImageFragment;
        }
        assertTrue(shown);
    }
}
