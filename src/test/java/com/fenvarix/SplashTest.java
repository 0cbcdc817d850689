/*
 * Tests SplashActivity's start-up. It loads the configuration from the local Server, or from its
 * cached copy, stores it and then opens HomeActivity. Each test starts the Server, and stopBackend
 * clears the cache expiry that Backend holds and stops the Server again. launchUntilHome waits for
 * the splash to start an activity and returns that intent, which the other tests and the start
 * example use. The cache tests launch a first splash to write the cache, record the app version
 * and then launch a second splash. That second one runs either with the Server down, or after the
 * cache file has been cut short, so that it must fetch the configuration again.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.SplashActivity;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Server;

/** The launcher loads the configuration from the backend replacement (or its cache) and opens Home. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void startBackend() {
        Server.start();
    }

    @After
    public void stopBackend() {
        // The expiry is cleared before the next test, so an expiry set in one test does not reach
        // later ones.
        Backend.setExpiry(null);
        Server.stop();
    }

    /**
     * Returns whichever activity the splash starts first, and the callers check that it is
     * HomeActivity.
     */
    static Intent launchUntilHome(final SplashActivity splash) throws Exception {
        final ShadowActivity shadow = shadowOf(splash);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launchStoresTheConfigurationAndOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = launchUntilHome(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // One regional URL from the Server's reply is compared with the value the splash stored
        // under the same key.
        JSONObject configuration = ConfigurationTest.reply().getJSONObject("data");
        assertEquals(configuration.getJSONObject("regionalisation").getJSONObject("url").getString("beamScreenV3"),
                SharedPreference.getString(splash, "beamScreenV3"));
    }

    @Test
    public void withTheServerDownTheErrorShowsAndATapRetries() throws Exception {
        // Stopped before the splash is built, so its first request fails.
        Server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView error = (TextView) splash.findViewById(R.id.textViewError);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE && error.getText().length() > 0;
            }
        });
        // While the error is shown, the splash has not moved on to any screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Server.start();
        // The same splash retries when its error text is tapped, this time with the Server back
        // up.
        error.performClick();
        assertEquals(HomeActivity.class.getName(), launchUntilHome(splash).getComponent().getClassName());
    }

    @Test
    public void anUnexpiredCachedConfigurationOpensHomeWithoutACall() throws Exception {
        // An expiry is set, so the configuration the first launch stores can be reused without a
        // new call.
        Backend.setExpiry("5");
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        launchUntilHome(first);
        // The cache is tied to the app version that GCM registration stores.
        SharedPreference.setInt(first, "appVersion", new Utility(first).getAppVersion());

        // With the Server down, reaching Home again shows that the second splash used the cache.
        Server.stop();
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), launchUntilHome(second.get()).getComponent().getClassName());
    }

    @Test
    public void anUnreadableCachedConfigurationIsFetchedAgain() throws Exception {
        Backend.setExpiry("5");
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        launchUntilHome(first);
        SharedPreference.setInt(first, "appVersion", new Utility(first).getAppVersion());
        // A cache file cut short while it was written.
        try (OutputStream out = first.openFileOutput("Config.txt", Context.MODE_PRIVATE)) {
            out.write("{\"status\":1,\"data\":{".getBytes("UTF-8"));
        }

        // The Server is still running, so a splash that cannot read the cache can fetch the
        // configuration again and open Home.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), launchUntilHome(second).getComponent().getClassName());
    }
}
