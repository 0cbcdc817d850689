/*
 * Tests the sign-up form, SignUpProfileDetailActivity, against the local Server for e-mail
 * sign-up, social sign-up and the form's input checks. start() opens the form with medium "MANUAL"
 * and discards the location permission request it starts, so next() sees only activities started
 * later. submit fills the three fields and returns the error text shown straight after the tap.
 * pickCity chooses the first suggestion of the city box, and next, crop and photo are static so
 * that other test classes can drive pictures and started screens in the same way. A successful
 * sign-up is confirmed by logging in with the same credentials through Session.post.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.activity.CameraGalleryActivity;
import com.fenvarix.activity.FollowUnFollowActivity;
import com.fenvarix.activity.SignUpProfileDetailActivity;
import com.fenvarix.utility.SharedPreference;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Server;

/** Sign-up by e-mail with a cropped picture, its input checks, and the follow screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private SignUpProfileDetailActivity mScreen;

    @Before
    public void start() throws Exception {
        Server.start();
        Session.configure(RuntimeEnvironment.getApplication());
        // The "from" extra is set even though these tests only check where the form goes next.
        mScreen = Robolectric.buildActivity(SignUpProfileDetailActivity.class,
                new Intent().putExtra("medium", "MANUAL").putExtra("from", "fromHomeScreen")).setup().get();
        // The form requests the location permission while it is being created, and that request
        // would otherwise be the first intent next() returns.
        shadowOf(mScreen).getNextStartedActivity(); // the location permission request
    }

    @After
    public void stop() {
        Server.stop();
    }

    /**
     * The text is read at once, so it holds only the form's own checks. A check made by the Server
     * has to be waited for, as the last test does.
     */
    private String submit(String fameName, String email, String password) throws Exception {
        ((EditText) mScreen.findViewById(R.id.editText_fame_name)).setText(fameName);
        ((EditText) mScreen.findViewById(R.id.editText_email)).setText(email);
        ((EditText) mScreen.findViewById(R.id.editText_password)).setText(password);
        mScreen.findViewById(R.id.button_form_submit).performClick();
        return ((TextView) mScreen.findViewById(R.id.textView_error_holder)).getText().toString();
    }

    /** Types part of a city and picks the first suggestion, as the drop-down does. */
    private void pickCity(String typed) throws Exception {
        // Despite its id, this box holds the city that the form requires.
        final AutoCompleteTextView city = (AutoCompleteTextView) mScreen.findViewById(R.id.autocomplete_textview_country);
        ((android.widget.Filterable) city.getAdapter()).getFilter().filter(typed);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getAdapter().getCount() > 0;
            }
        });
        // onItemClick receives its parent view, so a ListView carrying the same adapter stands in
        // for the drop-down, and position 0 is the first suggestion.
        ListView list = new ListView(mScreen);
        list.setAdapter((android.widget.ListAdapter) city.getAdapter());
        city.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    /**
     * Waits until the activity has started another one, then consumes that intent from the queue.
     */
    static Intent next(final Activity screen) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs the crop screen the caller started on its picture, taps "done" and hands its result back. */
    static void crop(Activity screen) throws Exception {
        Intent cropIntent = next(screen);
        // The crop screen is built from the exact intent the caller started, so it loads the same
        // picture.
        final CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // "Done" does nothing until the picture has loaded in the crop view.
                crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
                return crop.isFinishing();
            }
        });
        // Delivers the crop screen's result code and data to the caller under the request code of
        // that crop intent.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static File photo(Activity screen) throws Exception {
        File photo = new File(screen.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 64 by 48 picture is enough to go through the picker and the crop. The quality
        // value 100 has no effect on PNG.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return photo;
    }

    @Test
    public void signUpUploadsTheCroppedPictureRegistersAndOpensTheFollowScreen() throws Exception {
        mScreen.findViewById(R.id.imageView_profileImage_profileDetail).performClick();
        Intent pickerIntent = next(mScreen);
        // Tapping the profile picture starts CameraGalleryActivity, which is built here from that
        // same intent.
        CameraGalleryActivity picker = Robolectric.buildActivity(CameraGalleryActivity.class, pickerIntent).setup().get();
        picker.findViewById(R.id.act_camera_gallery_gallery).performClick();
        File photo = photo(mScreen);
        // Answers the gallery pick that the picker started with a file Uri to the written PNG.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // The picker finishes after the pick, and its result is relayed to the form, which then
        // starts the crop screen.
        shadowOf(mScreen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        crop(mScreen);

        // "Mumb" is expected to suggest at least one city, and the first suggestion is picked.
        pickCity("Mumb");
        submit("new_star", "New.Star@fenvarix.example", "Secret1");
        Intent follow = next(mScreen);
        assertEquals(FollowUnFollowActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("new.star@fenvarix.example", SharedPreference.getString(mScreen, "email"));
        String image = SharedPreference.getString(mScreen, "userImageName");
        // The stored image name must exist on the Server, which shows that the cropped picture was
        // uploaded.
        assertNotNull(Server.image(image));
        // The login must return status 1 for the e-mail and password just registered.
        JSONObject login = Session.post(mScreen, new JSONObject().put("actionName", "login")
                .put("email", "new.star@fenvarix.example").put("password", "Secret1").put("medium", "MANUAL"));
        assertEquals(1, login.getInt("status"));
    }

    @Test
    public void aSocialSignUpHandsTheProvidersPictureToTheImageHostAndRegisters() throws Exception {
        // A fresh form opened as a Facebook sign-up with the provider's picture URL. The user id
        // 1021 in that URL matches what facebookSignsIn derives for this e-mail.
        mScreen = Robolectric.buildActivity(SignUpProfileDetailActivity.class, new Intent().putExtra("medium", "FACEBOOK")
                .putExtra("email", "lena@fenvarix.example").putExtra("oauthtoken", "fb-lena")
                .putExtra("profileImageUrl", "https://graph.facebook.com/1021/picture?height=4000")).setup().get();
        // This form also starts the location request, which is discarded for the same reason as in
        // start().
        shadowOf(mScreen).getNextStartedActivity(); // the location permission request
        pickCity("Pune");
        // No password is typed, and the form still reaches the follow screen for a social sign-up.
        submit("lena_sings", "lena@fenvarix.example", "");
        assertEquals(FollowUnFollowActivity.class.getName(), next(mScreen).getComponent().getClassName());
        // No picture was picked, yet an image is stored under the saved name, so it was taken from
        // the profileImageUrl.
        assertNotNull(Server.image(SharedPreference.getString(mScreen, "userImageName")));
    }

    @Test
    public void fameNameEmailAndCityAreChecked() throws Exception {
        // Each submission fails exactly one check, in the order the form tests them. They are, in
        // turn, an empty name, the 2-letter "ab", the 26-letter alphabet, a space, "myFame1", an
        // address without "@", the 3-letter password "abc", and then no city.
        assertEquals(mScreen.getString(R.string.sign_up_form_fame_name_hint), submit("", "a@b.example", "Secret1"));
        assertEquals(mScreen.getString(R.string.min_fame_limit_input_field), submit("ab", "a@b.example", "Secret1"));
        assertEquals(mScreen.getString(R.string.max_fame_limit_input_field), submit("abcdefghijklmnopqrstuvwxyz", "a@b.example", "Secret1"));
        assertEquals(mScreen.getString(R.string.invalid_fname_msg), submit("new star", "a@b.example", "Secret1"));
        assertEquals(mScreen.getString(R.string.fame_fame_not_allowed), submit("myFame1", "a@b.example", "Secret1"));
        assertEquals(mScreen.getString(R.string.email_id_login_error), submit("new_star", "a.b.example", "Secret1"));
        assertEquals(mScreen.getString(R.string.min_password_length_input_field), submit("new_star", "a@b.example", "abc"));
        assertEquals(mScreen.getString(R.string.country_hint_name), submit("new_star", "a@b.example", "Secret1"));
        ((EditText) mScreen.findViewById(R.id.autocomplete_textview_country)).setText("Atlantis");
        assertEquals(mScreen.getString(R.string.invalid_location), submit("new_star", "a@b.example", "Secret1"));

        pickCity("Pune");
        // All input checks pass here, so the error comes from the Server's answer about this
        // e-mail, and it is waited for.
        submit("new_star", "riya@fenvarix.example", "Secret1");
        final TextView error = (TextView) mScreen.findViewById(R.id.textView_error_holder);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getText().toString().toLowerCase().contains("e-mail");
            }
        });
        // With the registration refused, no follow screen is started.
        assertEquals(null, shadowOf(mScreen).peekNextStartedActivity());
        // checkAvailability for "new_star" must answer status 1, as the refused sign-up did not
        // take the name.
        assertEquals(1, Session.post(mScreen, new JSONObject().put("actionName", "checkAvailability").put("fameName", "new_star")).getInt("status"));
    }
}
