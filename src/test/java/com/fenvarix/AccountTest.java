/*
 * Robolectric tests that drive the account screens end to end against the Server started before
 * each test and stopped after it. Each test signs in through Session, or configures it and logs in
 * directly, then builds an activity and clicks its views. It checks both the screen's state and
 * what the backend returns for the stored access token through ask. Slower results are polled with
 * until, and the next started activity is read through SignUpTest.next. The profile tests share
 * editProfile, choose and save, used in that order on one screen.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.activity.CameraGalleryActivity;
import com.fenvarix.activity.ChangePasswordActivity;
import com.fenvarix.activity.CodeSentSuccessActivity;
import com.fenvarix.activity.EditMyProfileActivity;
import com.fenvarix.activity.FollowUnFollowActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.SettingsActivity;
import com.fenvarix.activity.VerifyEmailActivity;
import com.fenvarix.model.Login;
import com.fenvarix.model.MyInfo;
import com.fenvarix.parser.LoginParser;
import com.fenvarix.parser.MyInfoParser;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Server;

/** Following after sign-up, password change, e-mail verification, logout, profile editing. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Started before every test so each Session call and screen has a backend to reach; stop
        // shuts it down after the test.
        Server.start();
    }

    @After
    public void stop() {
        Server.stop();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Thin wrapper so the anonymous Callable conditions below read as until(...); any
        // Exception from Wait.until is passed on to the test.
        Wait.until(condition);
    }

    private JSONObject ask(String action) throws Exception {
        // Posts the named action with whatever access token SharedPreference holds at call time,
        // so after a logout or password change it sends the token the app stored last; the raw
        // reply JSON is returned for the assertions.
        return Session.post(mContext, new JSONObject().put("actionName", action).put("accessToken", SharedPreference.getString(mContext, "accessToken")));
    }

    @Test
    public void followAllSuggestedStarsThenDone() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        // Removing the active network makes the screen open offline, so tv_holder must show the
        // internet error text instead of the list.
        ConnectivityManager network = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        final FollowUnFollowActivity screen = Robolectric.buildActivity(FollowUnFollowActivity.class, new Intent().putExtra("from", "x")).setup().get();
        TextView error = (TextView) screen.findViewById(R.id.tv_holder);
        assertEquals(screen.getString(R.string.internet_error), error.getText().toString());
        // A connected Wi-Fi NetworkInfo is restored before the error view is clicked; that click
        // is what retries the load.
        shadowOf(network).setActiveNetworkInfo(android.net.NetworkInfo.class.cast(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
        error.performClick();
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_fameStars);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the first reply arrives, and this account's suggestion
                // list is expected to hold exactly two stars.
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2;
            }
        });
        // The follow state is checked on the backend, not on the screen, by polling
        // followFameStarsList until both entries report isFollower.
        screen.findViewById(R.id.iv_followAll).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray stars = ask("followFameStarsList").getJSONObject("data").getJSONArray("topFameStars");
                return stars.getJSONObject(0).getBoolean("isFollower") && stars.getJSONObject(1).getBoolean("isFollower");
            }
        });
        // Skip after following must finish the screen with RESULT_OK.
        screen.findViewById(R.id.btn_skip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksTheConfirmationThenSignsInAgain() throws Exception {
        // riya's password is changed in this test; the last assertion confirms the old password no
        // longer logs in.
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editText_old_password)).setText("Riya@123");
        ((EditText) screen.findViewById(R.id.editText_newPassword)).setText("Riya@456");
        ((EditText) screen.findViewById(R.id.editText_confirmPassword)).setText("Riya@457");
        // The confirmation Riya@457 differs from Riya@456, so the request must stop with the
        // mismatch toast.
        screen.findViewById(R.id.textView_changePassword).performClick();
        assertEquals(screen.getString(R.string.message_password_confirmpassword_not_match), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.editText_confirmPassword)).setText("Riya@456");
        // With matching fields the change goes through, and the app signs in again and opens
        // HomeActivity.
        screen.findViewById(R.id.textView_changePassword).performClick();
        Intent home = SignUpTest.next(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(SharedPreference.getBoolean(mContext, "isLoggedIn"));
        // The newly stored token is accepted (status 1), while a login with the old password is
        // refused (status 0).
        assertEquals(1, ask("userProfileData").getInt("status"));
        assertEquals(0, Session.post(mContext, new JSONObject().put("actionName", "login").put("email", "riya@fenvarix.example")
                .put("password", "Riya@123").put("medium", "MANUAL")).getInt("status"));
    }

    @Test
    public void verifyEmailSendsTheLinkAndTheResendScreenStoresTheVerification() throws Exception {
        // Session is only configured, not signed in, because this account logs in by the FACEBOOK
        // medium without a password; its reply is parsed with LoginParser and stored directly
        // through updateLoggedInInfo.
        Session.configure(mContext);
        JSONObject reply = Session.post(mContext, new JSONObject().put("actionName", "login").put("email", "sam@fenvarix.example").put("medium", "FACEBOOK"));
        SharedPreference.updateLoggedInInfo(mContext, (Login) new LoginParser().parse(reply), "FACEBOOK");
        // The account starts unverified, which is the state the verify screen's send button acts
        // on.
        assertFalse(SharedPreference.getBoolean(mContext, "isAccountVerified"));
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class).setup().get();
        verify.findViewById(R.id.act_verify_email_send).performClick();
        Intent sent = SignUpTest.next(verify);
        // The started intent carries from=verifyEmailCodeSent, and that same intent is used to
        // build CodeSentSuccessActivity below.
        assertEquals("verifyEmailCodeSent", sent.getStringExtra("from"));

        // Backend.verifyEmail marks the address verified on the server before the sign-in button
        // is pressed, and must report success.
        assertTrue(Backend.verifyEmail("sam@fenvarix.example"));
        final CodeSentSuccessActivity codeSent = Robolectric.buildActivity(CodeSentSuccessActivity.class, sent).setup().get();
        // The isAccountVerified flag is read only after the screen has finished, once the sign-in
        // result has been stored.
        codeSent.findViewById(R.id.button_sign_in).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codeSent.isFinishing();
            }
        });
        assertTrue(SharedPreference.getBoolean(mContext, "isAccountVerified"));
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndRestartsHome() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        // The token is read before logout so the server side can be checked with it afterwards.
        String token = SharedPreference.getString(mContext, "accessToken");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.act_settings_logout).performClick();
        // Idling the main looper lets the logout DialogFragment be added before it is looked up by
        // its logoutDialog tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getFragmentManager().findFragmentByTag("logoutDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = SignUpTest.next(settings);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with NEW_TASK and CLEAR_TASK, so the back stack left from the signed-in
        // session is dropped.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(SharedPreference.getBoolean(mContext, "isLoggedIn"));
        // The old token now gets status 0, showing that logout ended the session on the server as
        // well as clearing the local isLoggedIn flag.
        assertEquals(0, Session.post(mContext, new JSONObject().put("actionName", "userProfileData").put("accessToken", token)).getInt("status"));
    }

    private EditMyProfileActivity editProfile() throws Exception {
        // Builds the screen with a MyInfo parsed from the current userProfileData reply under the
        // userInfo extra, so it needs a signed-in session first.
        MyInfo info = (MyInfo) new MyInfoParser().parse(ask("userProfileData"));
        return Robolectric.buildActivity(EditMyProfileActivity.class, new Intent().putExtra("userInfo", info)).setup().get();
    }

    /** Opens the picture chooser from the profile picture and answers it as the given result. */
    private Intent choose(EditMyProfileActivity screen) throws Exception {
        // Tapping the picture starts the chooser; the started intent is returned so the test can
        // answer it with receiveResult.
        screen.findViewById(R.id.imageViewProfilePic).performClick();
        return SignUpTest.next(screen);
    }

    private void save(final EditMyProfileActivity screen) throws Exception {
        // Saving ends when the screen finishes, so finishing is polled before the result code is
        // checked for RESULT_OK.
        screen.findViewById(R.id.buttonSaveChanges).performClick();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void editProfileUploadsANewCameraPictureThenRemovesIt() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        EditMyProfileActivity screen = editProfile();
        ((EditText) screen.findViewById(R.id.editTextBio)).setText("Live every evening");
        Intent chooser = choose(screen);
        CameraGalleryActivity picker = Robolectric.buildActivity(CameraGalleryActivity.class, chooser).setup().get();
        // The camera option starts a capture intent whose EXTRA_OUTPUT uri names the target file;
        // the test copies a photo there before delivering RESULT_OK.
        picker.findViewById(R.id.act_camera_gallery_camera).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(SignUpTest.photo(screen).toPath(), new File(shot.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        // The picker marks its result with cameraPic, and that whole result intent is then
        // delivered to the profile screen as the chooser's answer.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("cameraPic", false));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // SignUpTest.crop handles the crop step before the changes are saved.
        SignUpTest.crop(screen);
        save(screen);
        JSONObject profile = ask("userProfileData").getJSONObject("data");
        String image = profile.getString("imageName");
        // The uploaded picture is stored under the fenvarix/users/ path and can be fetched back
        // with Server.image.
        assertTrue(image.startsWith("fenvarix/users/"));
        assertNotNull(Server.image(image));
        assertEquals("Live every evening", profile.getString("bio"));

        screen = editProfile();
        chooser = choose(screen);
        // With a picture now set, the chooser is opened with isRemoveEvent set.
        assertTrue(chooser.getBooleanExtra("isRemoveEvent", false));
        // Answering with RESULT_REMOVE_PHOTO and no data clears the picture, so after saving
        // imageName is the empty string.
        shadowOf(screen).receiveResult(chooser, CameraGalleryActivity.RESULT_REMOVE_PHOTO, null);
        save(screen);
        assertEquals("", ask("userProfileData").getJSONObject("data").getString("imageName"));
        // Copied into a final local so the anonymous Callable can read it.
        final String removed = image;
        // The old file's removal is polled rather than asserted at once.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Server.image(removed) == null;
            }
        });
    }

    @Test
    public void editProfileRejectsACityNotAmongTheSuggestions() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        final EditMyProfileActivity screen = editProfile();
        // Despite its id, this field takes the city; its adapter is Filterable and supplies the
        // suggestions.
        final android.widget.AutoCompleteTextView city = (android.widget.AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextViewCountry);
        ((android.widget.Filterable) city.getAdapter()).getFilter().filter("Pun");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getAdapter().getCount() > 0;
            }
        });
        // Setting the text directly, without picking a suggestion, must be refused: the error
        // holder shows valid_country and the screen stays open.
        city.setText("Pune");
        screen.findViewById(R.id.buttonSaveChanges).performClick();
        assertEquals(screen.getString(R.string.valid_country), ((TextView) screen.findViewById(R.id.textViewErrorHolder)).getText().toString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editProfileKeepsThePictureWhenTheCropIsCancelled() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        // The current imageName is read before editing so it can be compared after saving.
        String image = ask("userProfileData").getJSONObject("data").getString("imageName");
        EditMyProfileActivity screen = editProfile();
        Intent chooser = choose(screen);
        // A gallery answer with an imagePath leads to a crop screen, and the next started activity
        // (the crop) is answered RESULT_CANCELED.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("imagePath", SignUpTest.photo(screen).getPath()));
        shadowOf(screen).receiveResult(SignUpTest.next(screen), Activity.RESULT_CANCELED, null);
        save(screen);
        // After the cancelled crop and a save, imageName must be unchanged.
        assertEquals(image, ask("userProfileData").getJSONObject("data").getString("imageName"));
    }
}
