/*
 * Drives the sign-in chooser under Robolectric against the local Server, which is started before
 * and stopped after every test. Each chooser is opened with a "from" extra of "fromProfileScreen",
 * and the tests check that this value is forwarded to the manual sign-in screen. Facebook login is
 * never really performed. The chooser's FacebookActivity intent is answered with a token result
 * that is built by reflection for an account registered on the Server, and the account's e-mail
 * decides between social sign-up and a direct login. Google+ is followed only as far as the
 * contacts permission and the Play services dialog.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.fenvarix.activity.ManualSignInActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.SignUpProfileDetailActivity;
import com.fenvarix.utility.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import backend.Server;

/** The sign-in chooser; Facebook sign-in through its Graph stand-in, Google+ up to its service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGraphRequest.class, instrumentedPackages = "com.facebook.GraphRequest")
public class SignInChooserTest {

    /**
     * Rebuilt for every test in start(), so no state left by one test's clicks reaches the next.
     */
    private SignInActivity mChooser;

    @Before
    public void start() throws Exception {
        Server.start();
        Session.configure(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its buttons can be
        // clicked straight away.
        mChooser = Robolectric.buildActivity(SignInActivity.class, new Intent().putExtra("from", "fromProfileScreen")).setup().get();
    }

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void fenvarixButtonOpensManualSignInWhoseSuccessClosesTheChooser() throws Exception {
        mChooser.findViewById(R.id.btn_fl).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later peek in the same
        // test sees only newer starts.
        Intent manual = shadowOf(mChooser).getNextStartedActivity();
        assertEquals(ManualSignInActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("fromProfileScreen", manual.getStringExtra("from"));
        // receiveResult delivers the answer to the chooser's onActivityResult under the request
        // code it used when it started that same intent.
        shadowOf(mChooser).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("from", "fromProfileScreen"));
        assertTrue(mChooser.isFinishing());
        // The chooser passes the manual screen's RESULT_OK on to its own caller as well as
        // finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(mChooser).getResultCode());
    }

    /** Taps the Facebook button once the SDK is ready and returns Facebook's login screen it opens. */
    private Intent facebookLogin() throws Exception {
        // The tap is repeated inside the wait until some activity has been started, because taps
        // made before the SDK is ready start nothing.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A tap before the SDK has initialised only says so.
                mChooser.findViewById(R.id.btn_facebook).performClick();
                // Only peeks, so the intent is still queued for getNextStartedActivity below.
                return shadowOf(mChooser).peekNextStartedActivity() != null;
            }
        });
        Intent login = shadowOf(mChooser).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    @Test
    public void facebookButtonHandsOverToFacebooksLoginAndACancelIsReported() throws Exception {
        // A cancel with no data intent must leave the chooser open and show the login_cancelled
        // text in its error holder.
        shadowOf(mChooser).receiveResult(facebookLogin(), Activity.RESULT_CANCELED, null);
        assertEquals(mChooser.getString(R.string.login_cancelled), ((TextView) mChooser.findViewById(R.id.txt_error_holder)).getText().toString());
        assertTrue(!mChooser.isFinishing());
    }

    /** Answers Facebook's login screen with a signed-in account whose Graph "me" carries this e-mail. */
    private void facebookSignsIn(String email) throws Exception {
        Intent login = facebookLogin();
        Server.facebookAccount("fb-" + email, "10" + email.length(), "Someone", email);
        // The login request that the chooser packed into FacebookActivity's intent, needed to
        // build a result that matches it.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createTokenResult is not public, so it is looked up by name and takes the request and
        // the token.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // Carries the same token string and user id that were just registered, with only the
        // "email" permission, so the Graph "me" lookup resolves to that account.
        AccessToken token = new AccessToken("fb-" + email, FacebookSdk.getApplicationId(), "10" + email.length(), java.util.Collections.singleton("email"), null, null, null, null, null);
        // The result is parcelled under the key that FacebookActivity uses for its answer, so the
        // SDK in the chooser handles it like a real login.
        shadowOf(mChooser).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
    }

    @Test
    public void facebookSignInOfAKnownEmailLogsInAndOfAnUnknownOneOpensSocialSignUp() throws Exception {
        // An e-mail with no account, so the chooser sends its Facebook data on to the sign-up
        // form.
        facebookSignsIn("lena@fenvarix.example");
        Intent signUp = SignUpTest.next(mChooser);
        assertEquals(SignUpProfileDetailActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("lena@fenvarix.example", signUp.getStringExtra("email"));
        assertEquals("FACEBOOK", signUp.getStringExtra("medium"));
        // The oauthtoken extra is the token string given to facebookSignsIn.
        assertEquals("fb-lena@fenvarix.example", signUp.getStringExtra("oauthtoken"));

        facebookSignsIn("sam@fenvarix.example"); // signed up with Facebook before
        // The login runs asynchronously, so the test waits for the chooser to finish before it
        // reads the stored session.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mChooser.isFinishing();
            }
        });
        assertTrue(SharedPreference.getBoolean(mChooser, "isLoggedIn"));
        assertEquals("FACEBOOK", SharedPreference.getString(mChooser, "registrationMedium"));
    }

    @Test
    public void googlePlusAsksForContactsFirstThenReportsThatNobodyIsSignedIn() throws Exception {
        // Without READ_CONTACTS the first tap only requests the permission and shows no dialog.
        mChooser.findViewById(R.id.btn_g_plus).performClick();
        assertNotNull(shadowOf(mChooser).getNextStartedActivity()); // the contacts permission request
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Once the permission is granted, a second tap goes on to Google Play services, which the
        // test host lacks, so an error dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        mChooser.findViewById(R.id.btn_g_plus).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("Google Play services is not available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
