/*
 * Pins the small rules the app's screens lean on: count shortening, GMT-to-local time, regex input
 * checks, image URL building, loader ids for requests, and how Utility and LoaderCallback build
 * request bodies and query strings. Private static helpers of LoaderCallback are reached by
 * reflection through loaderHelper. The last test points a real request at a closed port to see how
 * a network failure reaches the response callback.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.UserInfoParser;
import com.fenvarix.utility.ApiDetails.ACTION_NAME;
import com.fenvarix.utility.InputValidation;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** The rules of the session's core classes that the jobs rest on: formatting, checks, image URLs, requests. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * A lower-case local part, "@", then one or more labels each ending in a dot, and a final
     * label; every label starts and ends with a letter or digit.
     */
    private static final String EMAIL = "[a-z0-9!#$%&'*+:?^_{|}~-]+(?:.[a-z0-9!#$%&'*+:?^_{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void countsAreShortenedToKMAndB() {
        // Below 1000 the number is printed as is; above, one rounded decimal: 1250 gives 1.3K, and
        // 999950 rounds to 1000K so it moves up to 1M. The floor variant cuts 1999 to 1.9K instead
        // of rounding to 2K; 3 billion needs a long.
        assertEquals("999", Utility.numberFormatterInK(999));
        assertEquals("1K", Utility.numberFormatterInK(1000));
        assertEquals("1.3K", Utility.numberFormatterInK(1250));
        assertEquals("1M", Utility.numberFormatterInK(999950));
        assertEquals("2.5M", Utility.numberFormatterInK(2500000));
        assertEquals("3B", Utility.numberFormatterInK(3000000000L));
        assertEquals("1.9K", Utility.numberFormatterFloorInK(1999));
    }

    @Test
    public void gmtTimesAreShownInTheCalendarsZoneAndUnreadableOnesAsGiven() {
        Calendar india = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        // Kolkata is GMT+5:30, so 10:00 GMT shows as 15:30; text the pattern cannot parse comes
        // back unchanged.
        assertEquals("2024-01-01 15:30:00", Utility.fromGMTtoLocalDateTime(india, "yyyy-MM-dd HH:mm:ss", "2024-01-01 10:00:00"));
        assertEquals("soon", Utility.fromGMTtoLocalDateTime(india, "yyyy-MM-dd HH:mm:ss", "soon"));
    }

    @Test
    public void inputChecksMatchTheWholeValue() {
        InputValidation validation = new InputValidation();
        // validate must match the whole value, so "abc1" fails [a-z]+ though "abc" alone would
        // pass; an empty pattern accepts anything, and a null value or a pattern that fails to
        // compile gives false instead of throwing.
        assertTrue(validation.validate(EMAIL, "nova@fenvarix.example"));
        assertFalse(validation.validate(EMAIL, "nova@"));
        // Case-insensitive negative lookahead: any value containing "fame", in any case, is
        // rejected.
        assertFalse(validation.validate("(?i)^((?!fame).)*$", "MyFameName"));
        assertFalse(validation.validate("[a-z]+", "abc1"));
        assertTrue(validation.validate("", "anything"));
        assertFalse(validation.validate("[a-z]+", null));
        assertFalse(validation.validate("[unclosed", "u"));
        EditText field = new EditText(app);
        field.setText("  riya  ");
        // getString trims surrounding spaces.
        assertEquals("riya", InputValidation.getString(field));
    }

    @Test
    public void imageUrlsCarryTheTransformationNameAndFormat() {
        Utility utility = new Utility(app);
        // Height comes before width; the base's trailing slash and the path's leading slash join
        // as one, and the format is appended as an extension.
        assertEquals("https://img.example/base/h_100,w_200,c_fill/events/a.jpg",
                utility.getEventImageUrlCFill("https://img.example/base/", 100, 200, "/events/a", "jpg"));
        // The single size fills both h and w, a slash is supplied after a base without one, and
        // here the format goes into the transformation as f_auto with no extension added.
        assertEquals("https://img.example/base/h_50,w_50,c_fill,g_face,r_max,f_auto/users/u",
                utility.getUserImageUrlRMax("https://img.example/base", 50, "users/u", "auto"));
        assertEquals("https://img.example/base/users/u.png", utility.getCompleteImageUrl("https://img.example/base", "users/u", "png"));
        // An empty image path yields an empty URL, not the bare base.
        assertEquals("", utility.getEventImageUrl("https://img.example/base", 1, 1, "", "jpg"));
    }

    @Test
    public void equalActionsShareALoaderId() {
        // The id depends on the action alone: two requests for the same action share one loader
        // id, and different actions differ.
        assertEquals(new Request(ACTION_NAME.login).getId(), new Request(ACTION_NAME.login).getId());
        assertNotEquals(new Request(ACTION_NAME.login).getId(), new Request(ACTION_NAME.logout).getId());
    }

    private static Object loaderHelper(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = LoaderCallback.class.getDeclaredMethod(name, types);
        // The helpers are private; invoking with a null target works only because they are static.
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    @Test
    public void postBodiesCarryTheSeedKeysArraysAndNestedMapsWithoutNulls() throws Exception {
        // The token stored here is what getJsonParam copies into the body, together with
        // apiVersion 2.0, when its flag is true.
        SharedPreference.setString(app, "accessToken", "tok");
        Map<String, Object> nested = new HashMap<>();
        nested.put("city", "Pune");
        nested.put("region", null);
        Map<String, Object> params = new HashMap<>();
        params.put("ids", "[1,2]");
        params.put("location", nested);
        params.put("gone", null);
        // The string "[1,2]" becomes a JSON array, the nested map a JSON object, and null values
        // are dropped at both levels.
        JSONObject body = new Utility(app).getJsonParam(params, true);
        assertEquals("2.0", body.getString("apiVersion"));
        assertEquals("tok", body.getString("accessToken"));
        assertEquals(2, body.getJSONArray("ids").getInt(1));
        assertEquals("{\"city\":\"Pune\"}", body.getJSONObject("location").toString());
        assertFalse(body.has("gone"));
    }

    @Test
    public void getQueriesAreSortedEncodedAndSkipNulls() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "a b&c");
        params.put("page", "2");
        params.put("none", null);
        // Keys come out sorted (page before q) and values form-encoded, space as + and & as %26;
        // the null entry is skipped, and an empty map gives "" with no "?".
        assertEquals("?page=2&q=a+b%26c", loaderHelper("toQuery", new Class<?>[] {HashMap.class}, params));
        assertEquals("", loaderHelper("toQuery", new Class<?>[] {HashMap.class}, new HashMap<String, String>()));
    }

    @Test
    public void aFailedCallIsReportedAsStatusZeroWithTheErrorsMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Request request = new Request(ACTION_NAME.login);
        request.setUrl("https://api.streaming-app.example:1/api/v11_2"); // nothing listens on port 1
        final Model[] result = new Model[1];
        LoaderCallback callback = new LoaderCallback(activity, new UserInfoParser());
        // requestToServer reports true once the call is started; the listener set just after it
        // still receives the result.
        assertTrue(callback.requestToServer(request));
        callback.setServerResponse(model -> result[0] = model);
        Wait.until(() -> result[0] != null);
        // The failure arrives as a Model with status 0 and the connection error's text as its
        // message.
        assertEquals(0, result[0].getStatus());
        assertTrue(result[0].getMessage(), result[0].getMessage().toLowerCase().contains("refused"));
    }
}
