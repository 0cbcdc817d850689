/*
 * Runs app startup: it logs launch analytics, sets default locale and content-country preferences,
 * checks the push registration, and then loads the app configuration. The configuration is read
 * from a cached file when that file exists, the app version is unchanged and the stored expiry has
 * not passed; otherwise it is requested from the server. Both paths save the configuration and
 * then either show an upgrade dialog or open HomeActivity. The field mConfigurationStatus links
 * these steps: saveConfigData sets it to 1, and showHomeScreen navigates only at that value, so
 * saving must always come before the upgrade check.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.fenvarix.R;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.async.GCMRegisterAsyncTask;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Configuration;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.ConfigurationParser;
import com.fenvarix.services.UserInfoService;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.AppData;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    private TextView mTextViewErrorHolder;

    /**
     * Used as the Context inside the anonymous listeners and runnables below, where "this" would
     * mean the inner object.
     */
    private Activity mActivity = this;

    private Utility utility;

    /**
     * Set from the configuration in isUpdateRequired; when true, onResume shows the optional
     * upgrade dialog again each time the screen comes back.
     */
    private boolean isRecommendedUpdated = false;
    /**
     * Stops the upgrade dialog from being shown twice. The posted show sets it, and either button
     * resets it.
     */
    private boolean isUpdateDialogShowing = false;

    // 0: request sent, 1: configuration saved, 2: response received
    private int mConfigurationStatus;

    private TextView mTextViewVersionCode;

    /**
     * Tapping the error text, which showMessage makes visible, sends the configuration request
     * again.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.textViewError:
                    requestConfigurationData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the timed action first, so the measured time covers all the startup work that
        // follows.
        startAppOpenTimeTracking();
        AppsFlyerUtils.appsFlyerEventVisit(mActivity);
        sendOopsMsgCountToLocalytics();

        // Android requires window features to be requested before setContentView adds content, so
        // these two lines must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION) {
        }

        AppsFlyerUtils.appsFlyerEventVisit(mActivity);
        LocalyticsUtils.updateCustomDimensionRegistrationStatus(mActivity);
        HashMap<String, String> map = new HashMap<>();
        map.put(getString(2131165882), getString(2131165867));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.local_ignite_app), map);
        HashMap<String, String> appOpenMap = new HashMap<>();
        appOpenMap.put(getString(R.string.key_user_access_category), getString(2131165870));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.local_app_open), appOpenMap);

        // Must run before checkForLocalConfigData, because that method reads the cache through the
        // utility field set here, and showMessage writes to the error view found here.
        linkViewsId();
        // check for locale language and country
        String settingsLanguage = Utility.checkApplicationLocaleToSet(this);
        // An empty result means there is no locale to apply.
        if (!settingsLanguage.equals("")) {
            Utility.setApplicationLocale(this, settingsLanguage);
        }

        // The content country is chosen only on first run, while the stored id is empty. For
        // example, a zone id containing "Jakarta" stores Indonesia/"ID", and any other zone stores
        // India/"IN".
        String contentLocationCode = SharedPreference.getString(mActivity, "content_location_id");
        if (contentLocationCode.isEmpty()) {
            String deviceTimeZone = Utility.getDeviceTimeZoneId();
            Logger.i("SplashActivity", "deviceTimeZone: " + deviceTimeZone);
            if (deviceTimeZone.contains("Jakarta")) {
                // set content country to Indonesia
                SharedPreference.setString(mActivity, "content_location_name", "Indonesia");
                SharedPreference.setString(mActivity, "content_location_id", "ID");
            } else {
                // set content country to India
                SharedPreference.setString(mActivity, "content_location_name", "India");
                SharedPreference.setString(mActivity, "content_location_id", "IN");
            }
        }

        String localeLanguage = SharedPreference.getString(mActivity, "locale_language");
        // Saved once, as the display name in the default locale; for example, "English" on an
        // English-default device.
        if (localeLanguage.isEmpty()) {
            localeLanguage = Locale.getDefault().getDisplayLanguage();
            SharedPreference.setString(mActivity, "locale_language", localeLanguage);
        }

        //  Check device for Play Services APK.
        checkNotification();
        // Starts the configuration flow, which can end by opening the home screen and finishing
        // this activity.
        checkForLocalConfigData();

        setVersionCode();
    }

    /**
     * This method sends oops message count from shared pref to localytic on every app start,
     * then it resets the count
     */
    private void sendOopsMsgCountToLocalytics() {
        int oopsCountMSg = SharedPreference.getInt(this, "oops_count");
        // A count of zero or less sends nothing, so the counter is reset only after it has been
        // reported.
        if (oopsCountMSg > 0) {
            Map<String, String> oopsMap = new HashMap<>();
            oopsMap.put(getString(R.string.key_oops_screen_count), String.valueOf(oopsCountMSg));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.local_oops_screen_count), oopsMap);
            SharedPreference.resetCount(this);
        }
    }

    /**
     * This is to retrieve the configuration data locally
     */
    private void checkForLocalConfigData() {
        // Cached configuration JSON from an earlier run, or empty when no file has been written.
        final String jsonData = utility.readFromFile(mActivity, "Config.txt");

        int appVersion = SharedPreference.getInt(mActivity, "appVersion");
        int currentAppVersion = new Utility(mActivity).getAppVersion();

        // An empty cache, or a version different from the one stored under "appVersion", forces a
        // server request so an old app's configuration is not reused.
        if (jsonData.equals("") || currentAppVersion != appVersion) {
            requestConfigurationData();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        long currentMilliSeconds = calendar.getTimeInMillis();
        // Starts at 0, so a missing "systemExpiryDate" makes the current time always later and the
        // cache counts as expired.
        long expiryMilliSeconds = 0;

        if (!SharedPreference.getString(mActivity, "systemExpiryDate").equals("")) {
            expiryMilliSeconds = Long.parseLong(SharedPreference.getString(mActivity, "systemExpiryDate"));
        }
        // Strictly greater: with an expiry of 2000 ms, a current time of 2001 requests fresh data,
        // while 2000 still uses the cache.
        if (currentMilliSeconds > expiryMilliSeconds) {
            requestConfigurationData();
        } else {
            // Created on the main thread, so the parse and any dialog run there after 500 ms. A
            // parse exception falls back to requesting the configuration from the server.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Configuration configuration;
                    try {
                        Logger.e("jsonData", jsonData.toString());
                        final JSONObject jsonObject = new JSONObject(jsonData);

                        ConfigurationParser configParser = new ConfigurationParser(mActivity, false);

                        configuration = (Configuration) configParser.parse(jsonObject);
                        // Saving first sets the status to 1; without this, the no-upgrade path in
                        // isUpdateRequired would never open the home screen.
                        saveConfigData(configuration);
                        isUpdateRequired(configuration);
                    } catch (Exception e) {
                        Logger.e("SplashActivity", "cached configuration unreadable: " + e);
                        requestConfigurationData();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service starts only when the key exists in "Fenvarix Pref" and its stored value is
        // true. This check repeats on every onStart.
        boolean retrievedBool = getSharedPreferences("Fenvarix Pref", Context.MODE_PRIVATE).contains("userInfoStatus");
        if (retrievedBool) {
            if (SharedPreference.getBoolean(this, "userInfoStatus")) {
                Intent intent = new Intent(this, UserInfoService.class);
                startService(intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Checks that the device has the Google Play Services APK and, if so,
     * checks the GCM registration.
     */
    private void checkNotification() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        // On any result other than SUCCESS no registration is attempted, and nothing is shown to
        // the user.
        if (resultCode == ConnectionResult.SUCCESS) {
            checkGCMStatus();
        }
    }

    private void checkGCMStatus() {
        String regid = getRegistrationId();
        Logger.i("SplashActivity", "current gcm id: " + regid);
        if (regid.isEmpty()) {
            // The registration runs in the background; startup does not wait for it.
            new GCMRegisterAsyncTask(mActivity, null, false).execute();
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p/>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId() {
        String registrationId = SharedPreference.getString(mActivity, "gcmRegId");
        if (registrationId.length() <= 0) {
            Logger.i("SplashActivity", "Registration not found.");
            return "";
        }
        else {
            // Shares the "appVersion" key with checkForLocalConfigData. A stored id is treated as
            // missing after an update, which triggers a new registration.
            int registeredVersion = SharedPreference.getInt(mActivity, "appVersion");
            int currentVersion = new Utility(mActivity).getAppVersion();
            if (registeredVersion != currentVersion) {
                Logger.i("SplashActivity", "App version changed.");
                return "";
            }
            return registrationId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the screen tag and the app-open event are sent on every resume, not just on the
        // first one.
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.local_splash));

        HashMap<String, String> map = new HashMap<>();
        map.put(getString(R.string.key_user_access_category), getString(R.string.local_splash));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.local_app_open), map);
        // For a recommended upgrade, returning from the store or from the background shows the
        // dialog again. isUpdateDialogShowing prevents a second copy while one is open.
        if (isRecommendedUpdated) {
            showForceUpgradeDialog(false);
        }
    }

    /**
     * Also creates the utility instance that checkForLocalConfigData later depends on.
     */
    private void linkViewsId() {
        mTextViewErrorHolder = (TextView) findViewById(R.id.textViewError);
        mTextViewErrorHolder.setOnClickListener(mOnClickListener);
        Utility.setMargin(mTextViewErrorHolder, this);
        mTextViewVersionCode = (TextView) findViewById(R.id.textViewVersionCode);
        utility = new Utility(mActivity);
    }

    private void setVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            // For example, versionName "1.2" with versionCode 34 is shown as "v 1.2 34".
            mTextViewVersionCode.setText(String.format("v %s %d", version, versionCode));

            switch (Logger.flavor) {
                case PRODUCTION:
                    // On the production flavor the label stays set but is hidden.
                    mTextViewVersionCode.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the label keeps its layout text and startup
            // carries on.
            e.printStackTrace();
        }
    }

    private void requestConfigurationData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.configuration.name());
        paramMap.put("appVersion", "app-v-2.0.65");

        Request request = new Request(ApiDetails.ACTION_NAME.configuration);
        request.setDialogMessage(getString(R.string.please_wait));
        // No progress dialog is shown; the splash layout is what the user sees while waiting.
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming-app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        ConfigurationParser configurationParser = new ConfigurationParser(mActivity, true);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, configurationParser);
        // The return value tells whether a connection was available; it is used below to show the
        // offline message.
        boolean isInternetAvailable = loaderCallback.requestToServer(request);
        // Reset on each request, including retries, so a configuration saved earlier does not
        // count until this request saves one again.
        mConfigurationStatus = 0;
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                // Set for every response. Only a Configuration leads to saveConfigData, which
                // changes it to 1; any other response leaves it at 2, so the screen stays here
                // showing the message.
                mConfigurationStatus = 2;
                if (response instanceof Configuration) {
                    Configuration configuration = (Configuration) response;
                    saveConfigData(configuration);
                    isUpdateRequired(configuration);
                } else {
                    showMessage(response.getMessage());
                }
            }
        });
        if (!isInternetAvailable) {
            // The user can tap this message to retry, through mOnClickListener.
            showMessage(getString(R.string.msgInternetNotAvailable));
        }
    }

    /**
     * Force upgrade gives an OK-only dialog, recommended-only gives OK and Cancel, and neither
     * goes straight on to the home screen.
     */
    private void isUpdateRequired(Configuration configuration) {
        boolean isUpgradeRequired = configuration.isForceUpgrade() || configuration.isRecommendUpgrade();
        // Records the recommended flag even when a forced upgrade is also set.
        isRecommendedUpdated = configuration.isRecommendUpgrade();
        if (isUpgradeRequired) {
            showForceUpgradeDialog(configuration.isForceUpgrade());
        } else {
            showAppTutorial();
        }
    }

    private void openPlayStore() {
        final String packageName = getPackageName();

        Logger.i("SplashActivity", "package: " + packageName);
        try {
            // Tries the store app's market: scheme first, and falls back to the web store page
            // when no app handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Positive opens the store; for a forced upgrade it also finishes this activity, so the app
     * cannot go further. Negative exists only in the optional dialog and continues to the home
     * screen.
     */
    private void showForceUpgradeDialog(final boolean isForceUpgrade) {
        CustomDialogFragment.ButtonClickListener buttonClickListener = new CustomDialogFragment.ButtonClickListener() {

            @Override
            public void positiveClicked(DialogInterface dialog) {
                openPlayStore();
                if (isForceUpgrade) {
                    finish();
                }
                isUpdateDialogShowing = false;
            }

            @Override
            public void negativeClicked(DialogInterface dialog) {
                showAppTutorial();
                isUpdateDialogShowing = false;
                dialog.dismiss();
            }
        };
        // Holds the button labels; the negative label is added only in the optional branch below.
        Bundle bundle1 = new Bundle();
        bundle1.putString("labelPositive", getString(android.R.string.ok));
        final CustomDialogFragment customDialogFragment;
        if (isForceUpgrade) {
            customDialogFragment = CustomDialogFragment.getInstance(mActivity, getString(R.string.splash_new_update), getString(R.string.splash_new_update_desc), CustomDialogFragment.ACTION_TYPE.POSITIVE, buttonClickListener, bundle1, false);
            // The show is posted to the main looper and the flag is checked when it runs. If two
            // shows are posted, the first sets the flag and the second skips.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isUpdateDialogShowing)
                        customDialogFragment.show(getFragmentManager(), "dialog");
                    isUpdateDialogShowing = true;
                }
            });
        } else {
            bundle1.putString("labelNegative", getString(android.R.string.cancel));
            customDialogFragment = CustomDialogFragment.getInstance(mActivity, getString(R.string.splash_new_update), getString(R.string.splash_new_update_desc), CustomDialogFragment.ACTION_TYPE.POSITIVE_NEGATIVE, buttonClickListener, bundle1, false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isUpdateDialogShowing)
                        customDialogFragment.show(getFragmentManager(), "dialog");
                    isUpdateDialogShowing = true;
                }
            });
        }
    }

    /**
     * Persists the configuration, then sets status 1, the only value that lets showHomeScreen
     * navigate.
     */
    private void saveConfigData(Configuration configuration) {
        AppData.saveConfigData(mActivity, configuration);
        mConfigurationStatus = 1;
    }

    /**
     * this is to show message on ui screen
     *
     * @param message
     */
    private void showMessage(String message) {
        // Making the error view visible also exposes it as the retry control.
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    /**
     * Navigates to the home screen.
     */
    private void showAppTutorial() {
        showHomeScreen();
    }

    private void showHomeScreen() {
        // Does nothing unless a configuration was saved in this run. finish removes the splash
        // screen from the back stack.
        if (mConfigurationStatus == 1) {
            Intent homeIntent = new Intent(mActivity, HomeActivity.class);
            startActivity(homeIntent);
            finish();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent instead of the one that first
        // started the activity.
        setIntent(intent);
    }

    private void startAppOpenTimeTracking() {
        HashMap<String, Object> cdata = new HashMap<String, Object>();
        cdata.put("fame.actionName", "TimeUntilAppOpen");
        Analytics.trackTimedActionStart("TimeUntilAppOpen", cdata);
        // Logs the start as whole seconds since the epoch.
        Logger.e("timeTotalstart", "" + System.currentTimeMillis() / 1000);
    }
}
