package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.fenvarix.activity.ManualSignInActivity;
import com.fenvarix.activity.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import backend.Server;

/** B1 to B3: the sign-in chooser, and the Facebook and Google+ sign-ins up to their services. */
@RunWith(RobolectricTestRunner.class)
public class SignInChooserTest {

    private SignInActivity mChooser;

    @Before
    public void start() throws Exception {
        Server.start();
        Session.configure(RuntimeEnvironment.getApplication());
        mChooser = Robolectric.buildActivity(SignInActivity.class, new Intent().putExtra("from", "fromProfileScreen")).setup().get();
    }

    @After
    public void stop() {
        Server.stop();
    }

    @Test
    public void fenvarixButtonOpensManualSignInWhoseSuccessClosesTheChooser() throws Exception {
        mChooser.findViewById(R.id.btn_fl).performClick();
        Intent manual = shadowOf(mChooser).getNextStartedActivity();
        assertEquals(ManualSignInActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals("fromProfileScreen", manual.getStringExtra("from"));
        shadowOf(mChooser).receiveResult(manual, Activity.RESULT_OK, new Intent().putExtra("from", "fromProfileScreen"));
        assertTrue(mChooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mChooser).getResultCode());
    }

    @Test
    public void facebookButtonHandsOverToFacebooksLoginAndACancelIsReported() throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A tap before the SDK has initialised only says so.
                mChooser.findViewById(R.id.btn_facebook).performClick();
                return shadowOf(mChooser).peekNextStartedActivity() != null;
            }
        });
        Intent login = shadowOf(mChooser).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(mChooser).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(mChooser.getString(R.string.login_cancelled), ((TextView) mChooser.findViewById(R.id.txt_error_holder)).getText().toString());
        assertTrue(!mChooser.isFinishing());
    }

    @Test
    public void googlePlusAsksForContactsFirstThenReportsThatNobodyIsSignedIn() throws Exception {
        mChooser.findViewById(R.id.btn_g_plus).performClick();
        assertNotNull(shadowOf(mChooser).getNextStartedActivity()); // the contacts permission request
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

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
