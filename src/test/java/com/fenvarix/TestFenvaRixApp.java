package com.fenvarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookSdk;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

/**
 * The app as the tests' host runs it (Robolectric uses a Test-prefixed application class): like a
 * device without Google Play services, where binding the advertising-id service fails at once
 * instead of never answering (the Facebook SDK's install report waits on that binding); as a
 * device does at install, with the manifest's INTERNET permission granted (Branch checks it); and
 * with the Facebook SDK's background work starting after the main thread's current step, as a
 * device's network answers long after it (here the replacement answers at once, and Branch, which
 * waits on Facebook's deferred app link, would otherwise miss an answer that beat its own request).
 * Each test is a new app process, so Branch's singletons, which the host keeps between tests,
 * start anew.
 */
public class TestFenvaRixApp extends FenvaRixApp {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET);
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
                    }
                });
            }
        });
        try {
            for (String[] single : new String[][] {{"io.branch.referral.Branch", "branchReferral_"}, {"io.branch.referral.PrefHelper", "prefHelper_"}}) {
                Field field = Class.forName(single[0]).getDeclaredField(single[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
