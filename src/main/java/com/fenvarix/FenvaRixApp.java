/*
 * Sets up process-wide analytics, attribution, crash reporting and a device capability check when
 * the app process starts, before any activity runs. onCreate initialises the Facebook SDK,
 * registers Localytics lifecycle callbacks, launches the nanoStream device check, hides the badge,
 * and then starts Branch and Crashlytics. AppsFlyer tracking and its conversion listener are
 * started only for the production flavor. A second set of activity lifecycle callbacks reports
 * each resume and pause to AdobeAnalytics and FacebookHelper, and initialises AdobeAnalytics
 * whenever a SplashActivity is created. Install attribution is stored in SharedPreference and can
 * start UserInfoService.
 */
package com.fenvarix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.fenvarix.activity.SplashActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.services.UserInfoService;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.FacebookHelper;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.localytics.android.Localytics;
import com.localytics.android.LocalyticsActivityLifecycleCallbacks;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.Map;

import net.lanvarel.nanoStream.streamer.DeviceProperties;
import net.lanvarel.nanoStream.streamer.nanoStream;

public class FenvaRixApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before addLifecycleCallbacks registers the callbacks that call FacebookHelper on
        // every activity resume and pause.
        FacebookSdk.sdkInitialize(this);

        initLocalytics();
        initNanostream();
        Utility.hideBadge(this);


        Branch.getAutoInstance(this);
        Fabric.with(this, new Crashlytics());


        // Attribution tracking and the conversion listener are set up only when Logger.flavor is
        // PRODUCTION; every other flavor skips the AppsFlyer calls here.
        if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION) {
            AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
            AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
            fetchAppsflyerMediaSource();
        }
        addLifecycleCallbacks();
    }

    /**
     * Registers one anonymous callback for every activity in the process, which ties analytics
     * sessions to activity visibility: a resume starts collection and a pause stops it.
     */
    private void addLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only a SplashActivity triggers init, and the second argument is true for every
                // non-production flavor.
                if (activity instanceof SplashActivity) {
                    AdobeAnalytics.init(activity, Logger.flavor != AppConstants.FLAVOR.PRODUCTION);
                }
            }

            @Override
            public void onActivityStarted(final Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.i("FenvaRixApp", "onActivityResumed() called with: " + "activity = [" + activity + "]");
                // Each resume restarts lifecycle data collection and sets the image resource
                // again; the matching calls in onActivityPaused stop collection, so the two
                // callbacks must stay paired.
                AdobeAnalytics.collectLifecycleData(activity);
                AdobeAnalytics.setImageResource(com.google.android.libraries.mediaframework.R.drawable.ic_launcher);
                FacebookHelper.activateApp(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.i("FenvaRixApp", "onActivityPaused() called with: " + "activity = [" + activity + "]");
                AdobeAnalytics.pauseCollectingLifecycleData();
                FacebookHelper.deactivateApp(activity);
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
        });
    }


    /**
     * Registers the AppsFlyer conversion listener. Only install conversion data is acted on:
     * app-open attribution is ignored, and both failure callbacks just log.
     */
    private void fetchAppsflyerMediaSource() {
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Every attribute of the conversion data is logged at error level, one line per
                // key.
                for (String attrName : conversionData.keySet()) {
                    Logger.e(AppsFlyerLib.LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                // Stores media_source under appsflyerMediaSource. If the key is absent, Map.get
                // returns null, and that null is what gets passed to setString.
                SharedPreference.setString(FenvaRixApp.this, "appsflyerMediaSource", conversionData.get("media_source"));
                // UserInfoService is started only when userInfoStatus is already true. The media
                // source is written before the service starts.
                if (SharedPreference.getBoolean(FenvaRixApp.this, "userInfoStatus")) {
                    Intent serviceIntent = new Intent(FenvaRixApp.this, UserInfoService.class);
                    FenvaRixApp.this.startService(serviceIntent);
                }

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.e(AppsFlyerLib.LOG_TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {


            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.e(AppsFlyerLib.LOG_TAG, "error onAttributionFailure : " + errorMessage);
            }
        });
    }

    /**
     * Static flag shared across the process, reset to false in onTerminate.
     */
    public static boolean mLoginShown = false;

    /**
     * Set by the check thread in initNanostream, either from a fresh probe or rebuilt from the
     * cached flags; it stays null until then, and also when the probe throws.
     */
    private static DeviceProperties deviceProp = null;

    /**
     * Runs the device capability check on a background thread and caches the result in
     * SharedPreference, keyed by OS API level, app versionCode and check version. The probe is
     * repeated only when one of these values is higher than the stored one or no valid result is
     * cached. For example, an upgrade from versionCode 10 to 11 makes oldAppVer < curAppVer and
     * forces a new probe.
     */
    private void initNanostream() {

        final Thread chkThread = new Thread(new Runnable() {
            public void run() {
                try {
                    int curOsApiVer = android.os.Build.VERSION.SDK_INT;
                    int curAppVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // The check version the cached result must reach; a stored checkVersion below
                    // 1 forces a fresh probe.
                    int curEncVer = 1;

                    int oldOsApiVer = SharedPreference.getInt(getApplicationContext(), "curOsApiVer");
                    int oldAppVer = SharedPreference.getInt(getApplicationContext(), "curAppVer");
                    int oldEncVer = SharedPreference.getInt(getApplicationContext(), "checkVersion");
                    // checkResult defaults to -1 when unset, and the condition below treats a
                    // negative value as no cached result.
                    int oldChkResult = SharedPreference.getInt(getApplicationContext(), "checkResult", -1);

                    // Run the device check again unless a cached result for this OS and app version exists
                    if ((oldOsApiVer * oldAppVer * oldOsApiVer == 0) ||
                            (oldOsApiVer < curOsApiVer) || (oldAppVer < curAppVer) || (oldEncVer < curEncVer) || (oldChkResult < 0)) {


                        // The versions are stored before probing, so a failed probe still records
                        // them. The failure path then writes checkResult -1 and checkVersion 0,
                        // which forces a retry on the next start.
                        SharedPreference.setInt(getApplicationContext(), "curOsApiVer", curOsApiVer);
                        SharedPreference.setInt(getApplicationContext(), "curAppVer", curAppVer);

                        try {

                            deviceProp = nanoStream.getDeviceProperties();


                            // The probe's flags become the cached checkResult, and its version
                            // becomes checkVersion, which the next start compares against
                            // curEncVer.
                            SharedPreference.setInt(getApplicationContext(), "checkResult", deviceProp.getFlags());
                            SharedPreference.setInt(getApplicationContext(), "checkVersion", deviceProp.getVersion());


                        } catch (RuntimeException e) {
                            Logger.e("Device Check failed", e.toString());
                            SharedPreference.setInt(getApplicationContext(), "checkResult", -1);
                            SharedPreference.setInt(getApplicationContext(), "checkVersion", 0);
                        }


                    } else {
                        // Cached path: the stored flags are wrapped in a new DeviceProperties
                        // without probing the device.
                        int capsFlags = oldChkResult;

                        deviceProp = new DeviceProperties(capsFlags);

                    }

                    Logger.e("Device Properties", deviceProp.toString());

                } catch (Exception e) {
                    // Any other failure, including the checked exception from getPackageInfo, is
                    // logged and printed, and nothing further is written to SharedPreference.
                    Logger.e(getClass().getName(), "Device Check Runnable");
                    e.printStackTrace();
                }
            }
        });


        // The thread is started only below API level JELLY_BEAN_MR2 (18). On newer devices the
        // Runnable never runs and deviceProp keeps its previous value.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            chkThread.start();
        }
    }

    private void initLocalytics() {

        // Localytics gets its own lifecycle callbacks, registered before the ones added in
        // addLifecycleCallbacks because onCreate calls initLocalytics first.
        registerActivityLifecycleCallbacks(new LocalyticsActivityLifecycleCallbacks(this));
        Localytics.setPushDisabled(false);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files are loadable by the SDK setup in onCreate.
        MultiDex.install(base);
    }

    public static boolean homeActivityVisible;

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this reset mostly matters in
        // emulated processes; a killed process starts again with false anyway.
        mLoginShown = false;
    }
}
