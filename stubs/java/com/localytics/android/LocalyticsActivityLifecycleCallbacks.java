// Stand-in for com.localytics.android.LocalyticsActivityLifecycleCallbacks of the Localytics SDK,
// which no registry serves. A session is open while an activity is resumed; the events of a
// session are uploaded when it closes.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Sessions are kept by Localytics itself, so nothing of the application is needed.
     */
    public LocalyticsActivityLifecycleCallbacks(Application application) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Localytics.tagScreen(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Localytics.upload();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
