/*
 * Tests e-mail sign-in and the forgot-password dialog on ManualSignInActivity against the local
 * Server, opened with "from" set to "fromHomeScreen". The type helper fills the e-mail and
 * password fields, taps the sign-in button and returns the error TextView. Input checks show their
 * text at once, while the Server's answers arrive later and need a Wait. The forgot helper reads
 * the message of the DialogFragment tagged "dialog" and then dismisses it, so that each call sees
 * only the dialog it caused.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.activity.ManualSignInActivity;
import com.fenvarix.utility.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Server;

/** E-mail sign-in and forgot password on the manual sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The screen under test, rebuilt in start() for every test.
     */
    private ManualSignInActivity mScreen;

    @Before
    public void start() throws Exception {
        Server.start();
        Session.configure(RuntimeEnvironment.getApplication());
        mScreen = Robolectric.buildActivity(ManualSignInActivity.class, new Intent().putExtra("from", "fromHomeScreen")).setup().get();
    }

    @After
    public void stop() {
        Server.stop();
    }

    /**
     * The returned view is read right after the tap, so its text reflects only the checks made
     * without the Server.
     */
    private TextView type(String email, String password) {
        ((EditText) mScreen.findViewById(R.id.editText_email)).setText(email);
        ((EditText) mScreen.findViewById(R.id.editText_password)).setText(password);
        mScreen.findViewById(R.id.button_let_me_in).performClick();
        return (TextView) mScreen.findViewById(R.id.errorMsg);
    }

    @Test
    public void signInStoresTheSessionAndReturnsOk() throws Exception {
        type("Nova@Fenvarix.example", "Nova@123");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mScreen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(mScreen).getResultCode());
        // The "from" extra given to the screen comes back in its result intent.
        assertEquals("fromHomeScreen", shadowOf(mScreen).getResultIntent().getStringExtra("from"));
        assertEquals("nova@fenvarix.example", SharedPreference.getString(mScreen, "email"));
    }

    @Test
    public void inputChecksAndAWrongPasswordShowTheirMessage() throws Exception {
        // An empty e-mail is rejected first even though a password is given, and an empty password
        // is rejected next.
        assertEquals(mScreen.getString(R.string.no_email_address), type("", "x").getText().toString());
        assertEquals(mScreen.getString(R.string.no_pwd), type("nova@fenvarix.example", "").getText().toString());
        // A well-formed address with a wrong password passes the input checks, so its message
        // comes only from the Server's answer.
        final TextView error = type("nova@fenvarix.example", "wrong");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getText().toString().equals("Invalid e-mail or password");
            }
        });
        assertTrue(!mScreen.isFinishing());
    }

    private String forgot(String email) throws Exception {
        ((EditText) mScreen.findViewById(R.id.editText_email)).setText(email);
        mScreen.findViewById(R.id.textView_forgot_password).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the fragment and its Dialog, because the Dialog exists only
                // once the fragment has been shown.
                DialogFragment shown = (DialogFragment) mScreen.getFragmentManager().findFragmentByTag("dialog");
                return shown != null && shown.getDialog() != null;
            }
        });
        DialogFragment shown = (DialogFragment) mScreen.getFragmentManager().findFragmentByTag("dialog");
        String message = ((TextView) shown.getDialog().findViewById(android.R.id.message)).getText().toString();
        // Dismissing and then idling the main looper lets the fragment removal complete, so the
        // next call's findFragmentByTag cannot return this old dialog.
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void forgotPasswordChecksTheAddressThenConfirmsTheMail() throws Exception {
        // The cases in order are an empty address, an address without "@", and a valid address
        // whose reply starts with the check-your-mail text.
        assertEquals(mScreen.getString(R.string.fp_dialog_enter_emailId), forgot(""));
        assertEquals(mScreen.getString(R.string.em_wrong_emailid), forgot("riya.fenvarix.example"));
        assertTrue(forgot("riya@fenvarix.example").startsWith(mScreen.getString(R.string.fp_dialog_check_email_msg)));
    }
}
