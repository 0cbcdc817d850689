package com.fenvarix;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Server;

/**
 * The start, as the host runs it: the backend replacement comes up, the manifest's launcher
 * activity loads the configuration and opens Home, and what Home then shows is printed.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Server.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent home = SplashTest.launchUntilHome(splash);
            final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            Wait.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return show(activity.getWindow().getDecorView(), new StringBuilder()).length() > 0;
                }
            });
            Thread.sleep(1000);
            Wait.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return true;
                }
            });
            System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
            System.out.println(show(activity.getWindow().getDecorView(), new StringBuilder()));
        } finally {
            Server.stop();
        }
    }

    /** The text of every shown TextView, one per line. */
    private static StringBuilder show(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
