package com.fenvarix;

import android.content.Context;

import com.fenvarix.model.Configuration;
import com.fenvarix.model.Login;
import com.fenvarix.model.Response;
import com.fenvarix.parser.ConfigurationParser;
import com.fenvarix.parser.LoginParser;
import com.fenvarix.utility.AppData;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import org.json.JSONObject;

/**
 * What a test needs before the screen it drives: the configuration the splash stores, and a
 * signed-in user, both asked of the backend replacement through the app's own calls and parsers.
 */
final class Session {

    static final String MAIN = "https://api.streaming-app.example/api/v11_2";

    private Session() {
    }

    static JSONObject post(Context context, JSONObject body) throws Exception {
        Response response = new Utility(context).doPost(MAIN, body, new Utility(context).deviceInfo());
        return new JSONObject(response.getResponse());
    }

    /** Stores the configuration's URLs, as the splash does. */
    static void configure(Context context) throws Exception {
        JSONObject reply = post(context, new JSONObject().put("actionName", "configuration").put("appVersion", "app-v-2.0.65"));
        AppData.saveConfigData(context, (Configuration) new ConfigurationParser(context, false).parse(reply));
    }

    /** Configures, then logs in as the manual sign-in screen does. */
    static void signIn(Context context, String email, String password) throws Exception {
        configure(context);
        JSONObject reply = post(context, new JSONObject().put("actionName", "login").put("email", email)
                .put("password", password).put("medium", "MANUAL"));
        SharedPreference.updateLoggedInInfo(context, (Login) new LoginParser().parse(reply), "MANUAL");
    }
}
