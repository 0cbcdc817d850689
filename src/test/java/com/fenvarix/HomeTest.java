/*
 * Robolectric tests for the splash upgrade prompt and for Home's tabs, Back handling, notification
 * badge, location region, terms dialog and shared-link routing. Before each test the backend is
 * started, Session is configured and the first_launch preference is set to true. Home is built
 * with HomeFeedTest.home, and the screens it opens are checked with HomeFeedTest.started, which
 * skips over unrelated launches. Backend.setUpgrade and Backend.publishTerms change the server's
 * answers, so they are called before the screen that reads them is built. The shared-link test
 * writes Branch's stored session and private fields so that Home's Branch listener receives the
 * link, and its finally clears the stored parameters.
 */
package com.fenvarix;

import static com.fenvarix.HomeFeedTest.home;
import static com.fenvarix.HomeFeedTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.SplashActivity;
import com.fenvarix.activity.TnCActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.adapter.HomeTabFragmentPagerAdapter;
import com.fenvarix.fragment.HomeBeamFragment;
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

import java.lang.reflect.Field;

import backend.Backend;
import backend.Server;
import io.branch.referral.Branch;
import io.branch.referral.PrefHelper;

/** The upgrade prompt, Home's tabs and Back, badge, region, terms and shared links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * This is the one application whose preferences, location service and permission grants all
     * the tests read and change.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Server.start();
        // Session is configured before first_launch is set, so every test starts from the same
        // preferences.
        Session.configure(mApp);
        SharedPreference.setBoolean(mApp, "first_launch", true);
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    static AlertDialog upgradeDialog() throws Exception {
        // The check requires both an AlertDialog and isShowing, so an earlier dismissed dialog is
        // not picked up.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRecommendedUpgradeCanBeSkippedAForcedOneCannot() throws Exception {
        // These two flags decide which prompt appears: this pair gives the prompt that can be
        // skipped, and the pair (true, false) below gives the forced one.
        Backend.setUpgrade(false, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog recommended = upgradeDialog();
        assertEquals(View.VISIBLE, recommended.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        recommended.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted after the click before the next screen is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        started(splash, HomeActivity.class);

        Backend.setUpgrade(true, false);
        SplashActivity forced = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog onlyOk = upgradeDialog();
        // The forced prompt hides its negative button, so OK is the only way out of it.
        assertEquals(View.GONE, onlyOk.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        onlyOk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for the package and finishes the splash screen.
        assertEquals("market://details?id=com.fenvarix", shadowOf(forced).getNextStartedActivity().getDataString());
        assertTrue(forced.isFinishing());
    }

    @Test
    public void tabsSendAGuestToSignInAndBackReturnsHomeThenExits() throws Exception {
        HomeActivity home = home();
        // Home starts on the beam fragment at pager position 0.
        assertTrue(((HomeTabFragmentPagerAdapter) home.viewPager.getAdapter()).getItem(home.viewPager.getCurrentItem()) instanceof HomeBeamFragment);
        home.mTabLayout.getTabAt(1).select();
        started(home, SignInActivity.class);
        // Tab 2 is pressed by sending ACTION_DOWN to its custom view, not by select(); for a guest
        // this also opens sign-in.
        home.mTabLayout.getTabAt(2).getCustomView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        started(home, SignInActivity.class);
        home.mTabLayout.getTabAt(4).select();
        started(home, SignInActivity.class);
        // After all three guest redirects, the pager is still on the first page.
        assertEquals(0, home.viewPager.getCurrentItem());

        home.mTabLayout.getTabAt(3).select();
        assertEquals(3, home.viewPager.getCurrentItem());
        // The first Back from a tab other than 0 returns to tab 0 without finishing Home.
        home.onBackPressed();
        assertEquals(0, home.viewPager.getCurrentItem());
        // At tab 0, Back shows the toast first; only a second Back finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.back_press_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLoggedInUserSeesTheUnreadCountOnTheNotificationTab() throws Exception {
        Session.signIn(mApp, "amit@fenvarix.example", "Amit@123");
        HomeActivity home = home();
        TextView badge = (TextView) home.mTabLayout.getTabAt(3).getCustomView().findViewById(R.id.text_notification_count);
        Wait.until(() -> badge.getVisibility() == View.VISIBLE);
        // Amit is expected to have exactly one unread notification.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aGuestsLocationThatMapsToOneCityStoresTheRegion() throws Exception {
        LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        Location mumbai = new Location(LocationManager.GPS_PROVIDER);
        mumbai.setLatitude(19.07);
        mumbai.setLongitude(72.87);
        // A last known GPS fix is seeded before Home is built, so it is there when Home reads the
        // location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, mumbai);
        HomeActivity home = home();
        // Home asks for location permission with request code 105 as soon as it is built.
        assertEquals(105, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is made on the shadow and then the result is delivered by hand, because
        // Robolectric does not call onRequestPermissionsResult itself.
        home.onRequestPermissionsResult(105, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        // The region is stored asynchronously, so the test waits for a non-empty id before it
        // checks the values.
        Wait.until(() -> !SharedPreference.getString(mApp, "user_region_id").isEmpty());
        assertEquals("r1", SharedPreference.getString(mApp, "user_region_id"));
        assertEquals("Mumbai", SharedPreference.getString(mApp, "user_city"));
    }

    @Test
    public void aUserWhoHasNotAcceptedTheTermsAcceptsThemInTheDialog() throws Exception {
        // The terms are published before sign-in and before Home is built, so Home finds terms
        // that have not been accepted.
        Backend.publishTerms();
        Session.signIn(mApp, "amit@fenvarix.example", "Amit@123");
        HomeActivity home = home();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so it can only be closed with OK.
        assertFalse(shadowOf(terms).isCancelable());
        TextView message = (TextView) terms.findViewById(R.id.alert_msg);
        // The message must hold exactly one ClickableSpan, and calling onClick on it opens the
        // terms screen.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(message);
        started(home, TnCActivity.class);
        terms.findViewById(R.id.btn_ok).performClick();
        JSONObject ask = new JSONObject().put("actionName", "fetchTermsAndConditionDetail").put("userId", "3");
        // The acceptance is checked by polling the server until it reports isAccepted as "true".
        Wait.until(() -> Session.post(mApp, ask).getJSONObject("data").getString("isAccepted").equals("true"));
    }

    /**
     * Branch's link service can't be had: Branch is left as a session it opened for this link
     * would leave it, so it hands the link's parameters to the listener Home registers.
     */
    private Intent open(JSONObject link, Class<?> screen) throws Exception {
        // Identity and session ids are set so that the stored preferences look like an opened
        // Branch session; the session params carry the link JSON.
        Branch branch = Branch.getInstance(mApp);
        PrefHelper prefs = PrefHelper.getInstance(mApp);
        prefs.setIdentityID("identity");
        prefs.setSessionID("session");
        prefs.setSessionParams(link.toString());
        set(branch, "initState_", Enum.valueOf((Class) Class.forName("io.branch.referral.Branch$SESSION_STATE"), "INITIALISED"));
        set(branch, "isInitReportedThroughCallBack", false);
        // Each call builds a new Home, so each link is delivered to a fresh listener.
        return started(home(), screen);
    }

    private static void set(Object on, String name, Object value) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not on a superclass; otherwise it throws NoSuchFieldException.
        Field field = on.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(on, value);
    }

    @Test
    public void aSharedLinkOpensItsVideoProfileOrBeam() throws Exception {
        try {
            // Each link type carries its own id key (vodId, famestarId, beamId), and each must
            // arrive as the extra of the screen it opens.
            assertEquals("v1", open(new JSONObject().put("sType", "VOD").put("vodId", "v1"), VideoDetailsActivity.class)
                    .getStringExtra("videoId"));
            assertEquals("2", open(new JSONObject().put("sType", "FAMESTAR_PROFILE").put("famestarId", "2"), UserProfileActivity.class)
                    .getStringExtra("userId"));
            Intent beam = open(new JSONObject().put("sType", "BEAM_LIVE").put("beamId", "101").put("famestarId", "1"), LiveStreamingActivity.class);
            assertEquals(101, beam.getIntExtra("eventId", 0));
            // A beam opened from a link records Home as the screen it came from.
            assertEquals(HomeActivity.class.getName(), beam.getStringExtra("from"));
        } finally {
            // Later Home screens get no link.
            PrefHelper.getInstance(mApp).setSessionParams(PrefHelper.NO_STRING_VALUE);
        }
    }

    @Test
    public void anInterruptedLocationRequestKeepsHomeOpen() throws Exception {
        HomeActivity home = home();
        // Empty permission and result arrays, as delivered when the request is interrupted, must
        // not finish Home.
        home.onRequestPermissionsResult(105, new String[0], new int[0]);
        assertFalse(home.isFinishing());
    }
}
