/*
 * Runs the app's main screen: it starts background services, logs launch analytics and builds a
 * five-tab bar over a pager. Some tabs show a page (home feed, notifications, profile); the others
 * act as buttons that open other screens. A custom tab listener decides for each position whether
 * to switch page, restore the previous tab, or open the sign-in, coin shop or recording screens,
 * and two flags absorb the selections made in code while the tabs are being set up. Around the
 * lifecycle it keeps push-channel subscriptions, the unread notification count, deep-link routing,
 * the terms-acceptance dialog and, for signed-out users with no stored region, a location-based
 * region lookup up to date. Every server call follows one pattern: a request, a parser and a
 * completion callback, with results written to shared preferences before the UI or other screens
 * are told.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.fenvarix.FenvaRixApp;
import com.fenvarix.R;
import com.fenvarix.adapter.HomeTabFragmentPagerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.analytics.firebase.Firebase;
import com.fenvarix.async.GCMRegisterAsyncTask;
import com.fenvarix.fragment.GoLiveContainerTabFragment;
import com.fenvarix.fragment.HomeBeamFragment;
import com.fenvarix.fragment.InAppNotificationFragment;
import com.fenvarix.fragment.MyProfileFragment;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.City;
import com.fenvarix.model.CityList;
import com.fenvarix.model.FetchTermsandConditionModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.NotificationCountModel;
import com.fenvarix.model.PushNotifications;
import com.fenvarix.model.Request;
import com.fenvarix.model.SaveTermsandConditionModel;
import com.fenvarix.parser.CityNewParser;
import com.fenvarix.parser.FetchTermsandConditionsParser;
import com.fenvarix.parser.NotificationCountParser;
import com.fenvarix.parser.PushNotificationsStatusParser;
import com.fenvarix.parser.SaveTermsandConditionParser;
import com.fenvarix.services.BehaviourProfileService;
import com.fenvarix.services.TransactionService;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.NonSwipeableViewPager;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.LocationUtility;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PubnubUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Home screen activity hosting the main tab fragments
 */
public class HomeActivity extends BaseActionBarActivity implements LocationUtility.LocationUtilityInterface {
    private static final String TAG = HomeActivity.class.getName();
    /**
     * Request codes matched in onActivityResult; the coin shop code is also the one passed with
     * startActivityForResult when the coin tab is tapped, and the two follow codes each lead to a
     * local broadcast of a followed flag.
     */
    private final int FOLLOW_UNFOLLOW_STATUS = 875;
    private final int FOLLOWING_EVENT_STATUS = 876;
    private final int COIN_SHOP_STATUS = 877;
    /**
     * Position of the last tab that really showed a page (0, 3 or 4); the action tabs reselect it
     * so the bar never stays highlighted on a tab that has no page of its own.
     */
    int previousSelectedTab = 0;
    /**
     * Cached copy of the stored sign-in flag; it is read again in onCreate, onStart and onResume
     * so the tab and count logic follow sign-ins made on other screens.
     */
    boolean isLoggedIn = false;
    /**
     * Starts false so that the first selection of the profile tab, made by the setup loop in
     * onCreate, is swallowed instead of opening sign-in; while signed out, later selections open
     * sign-in.
     */
    private boolean mIsProfileTabInitialized = false;
    /**
     * Self reference used inside the anonymous listeners and callbacks, where this would point at
     * the inner object instead of the activity.
     */
    private HomeActivity mActivity = this;
    /**
     * Handed to the registration task; once a new registration id is reported it runs the same
     * push-status request that the already-registered path uses.
     */
    private GCMRegistrationCallback gcmRegistrationCallback = new GCMRegistrationCallback() {
        @Override
        public void gcmIdReceived() {
            initPushNotificationStatus();
        }
    };
    /**
     * Terms dialog built by customDialog; kept as a field so onResume can avoid opening a second
     * one and onDestroy can dismiss it.
     */
    Dialog mTnCDialog;
    private boolean mIsNavigationRefreshRequired = false;
    /**
     * Back presses counted on the home tab; a value of 1 means the next press, if it comes before
     * the scheduled reset, closes the screen.
     */
    private int backPressedCount = 0;
    /**
     * manages the device location used to determine the user's region
     */
    private LocationUtility mLocationUtility;

    /**
     * used to know that this activity is first time loaded or not - to distinguish the tab selection
     * on initializing
     */
    private boolean isAppOpenedFirstTime = true;
    ImageView mImageViewFameLogo;
    public TabLayout mTabLayout;
    /**
     * used to show the notification count on the tab of notification
     */
    private TextView mNotificatiaonCountTextView;

    private RelativeLayout mHomeBackgroundLayout;
    public NonSwipeableViewPager viewPager;
    /**
     * attaches the tabs to the fragments
     */
    private HomeTabFragmentPagerAdapter pagerAdapter;
    /**
     * Activity title saved in onCreate and applied again each time the options menu is created.
     */
    private CharSequence mTitle;

    public HomeActivity() {
    }

    /**
     * True only while the terms dialog exists and is on screen; onResume checks it before asking
     * the server again, so a second dialog is not stacked on the first.
     */
    public boolean isTnCDialogVisible() {
        if (mTnCDialog != null && mTnCDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the one-time setup: analytics, services, notification checks, the tab bar and, when
     * needed, the location flow. The tab loop must run after the listener is installed, because
     * its selections depend on the listener's first-time flags to avoid opening screens during
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //for firebase
        Bundle firebaseBundle = new Bundle();
        // Logs the home screen view as a Firebase select-content event, then ends the app-open
        // timing that was started before this screen.
        firebaseBundle.putString("content_type", "Home Screen");
        Firebase.logEvent(mActivity, FirebaseAnalytics.Event.SELECT_CONTENT, firebaseBundle);
        endAppOpenTimeTracking();

        Logger.i("SharedPrefrencevalue", SharedPreference.getBoolean(mActivity, "sendingBehaviourData") + "");
        // The behaviour service is started only while its stored flag is false; the transaction
        // service below is started on every creation.
        if (!SharedPreference.getBoolean(mActivity, "sendingBehaviourData")) {
            Intent intent = new Intent(mActivity, BehaviourProfileService.class);
            startService(intent);
        }
        startTransactionService(mActivity);
        isLoggedIn = SharedPreference.getBoolean(mActivity, "isLoggedIn");
        Logger.i(TAG, "hasExtra EXTRA_FROM: " + getIntent().hasExtra("from"));
        Bundle bundle = new Bundle();
        // Any launch carrying a from extra counts as a visit. Only the notification origin also
        // initialises Adobe Analytics (in debug mode on non-production flavors), tags the app-open
        // and notification-click events, and fills the bundle that home() uses to open the profile
        // named by userId.
        if (getIntent().hasExtra("from")) {
            AppsFlyerUtils.appsFlyerEventVisit(mActivity);
            Logger.i(TAG, "is from notification: " + getIntent().getStringExtra("from"));
            if (getIntent().getStringExtra("from").equals("fromNotification")) {
                AdobeAnalytics.init(mActivity, Logger.flavor != AppConstants.FLAVOR.PRODUCTION);
                HashMap<String, String> attributes = new HashMap<>();
                attributes.put(getString(R.string.label_notified), getString(R.string.value_notification));
                LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_app_open), attributes);

                HashMap<String, String> appOpenMap = new HashMap<>();
                appOpenMap.put(getString(R.string.label_registered), getString(R.string.value_yes));
                LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_notification_click), appOpenMap);

                Logger.i(TAG, "hasExtra#%$^^^ EXTRA_FROM: " + getIntent().hasExtra("from"));
                bundle.putString("from", getIntent().getStringExtra("from"));
                bundle.putString("userId", getIntent().getStringExtra("userId"));
            }
        }
        // Links the header views and shows the logo in place of the title.
        linkViewsId();
        mTitle = getTitle();
        Utility utility = new Utility(mActivity);
        utility.getOverflowMenu();
        IntentFilter profileUpdateFilter = new IntentFilter("action_profile_picture_updated");
        // Registers for push, or refreshes the push channels, when Play services are available.
        checkNotification();
        // With an empty bundle this does nothing; it opens a profile only for notification
        // launches.
        home(bundle);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        /*
        * The order of the fragments in the home screen matters:
        * tabs are handled by their index in the switch cases of the listener below
         */
        pagerAdapter = new HomeTabFragmentPagerAdapter(getSupportFragmentManager(), mActivity);
        // Page order must match the listener cases: 0 home feed, 3 notifications, 4 profile. The
        // pages at 1 and 2 are never switched to by the listener, because those tabs act as
        // buttons.
        pagerAdapter.addFrag(new HomeBeamFragment(), getString(R.string.label_beam_home_fragment));
        pagerAdapter.addFrag(GoLiveContainerTabFragment.newInstance("", ""), getString(R.string.label_go_live));
        pagerAdapter.addFrag(GoLiveContainerTabFragment.newInstance("", ""), getString(R.string.label_go_live));
        pagerAdapter.addFrag(new InAppNotificationFragment(), "InAppNotificationFragment");
        pagerAdapter.addFrag(new MyProfileFragment(), "MyProfileFragment");
        viewPager.setAdapter(pagerAdapter);
        // Keeps the four other pages alive next to the current one, so switching tabs does not
        // rebuild them; swiping is off, so only the tab bar changes pages.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPagingEnabled(false);
        mTabLayout.setupWithViewPager(viewPager);

        /*
        * This will set up each tab with a specific position in the tablayout
        */

        // The listener below drives the pager itself; the pager listener setupWithViewPager adds
        // would fight it, so it is removed first.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 3 switch page directly, 1 and 2 bounce back to
                // previousSelectedTab, and 4 switches only when signed in.
                switch (tab.getPosition()) {
                    case 0: {
                        previousSelectedTab = 0;
                        viewPager.setCurrentItem(0);
                        break;
                    }
                    case 1: {
                        //making all subsequent clicks un-clicked, as tab is not having any selection
                        mTabLayout.getTabAt(previousSelectedTab).select();
                        viewPager.setSelected(false);
                        // The first selection of this tab comes from the setup loop and only
                        // clears the flag. Later taps open the coin shop for signed-in users, with
                        // its result handled under COIN_SHOP_STATUS, or sign-in otherwise.
                        if (!isAppOpenedFirstTime) {
                            if (Utility.isLoggedIn(viewPager.getContext())) {
                                Intent intent = new Intent(mActivity, CoinsShopActivity.class);
                                startActivityForResult(intent, COIN_SHOP_STATUS);
                            } else {
                                startActivity(new Intent(mActivity, SignInActivity.class));
                            }
                        } else {
                            isAppOpenedFirstTime = false;
                        }
                        break;
                    }
                    // Only restores the previous tab; the recording screen is opened by the touch
                    // listener on this tab's custom view instead.
                    case 2: {
                        //making all subsequent clicks un-clicked, as tab is not having any selection
                        mTabLayout.getTabAt(previousSelectedTab).select();
                        viewPager.setSelected(false);
                        break;
                    }
                    case 3: {
                        previousSelectedTab = 3;
                        viewPager.setCurrentItem(3);
                        break;
                    }
                    case 4: {
                        // Signed in, the profile page is shown. Signed out, the setup loop's
                        // selection only sets the flag; later selections restore the previous tab
                        // and open sign-in.
                        if (isLoggedIn) {
                            previousSelectedTab = 4;
                            viewPager.setCurrentItem(4);
                        } else {
                            if (mIsProfileTabInitialized) {
                                //making all subsequent clicks un-clicked, as tab is not having any selection
                                mTabLayout.getTabAt(previousSelectedTab).select();
                                viewPager.setSelected(false);
                                showClgLoginActivity();
                            } else {
                                mIsProfileTabInitialized = true;
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the profile tab while it is already selected and the user is signed out
                // also opens sign-in, once setup has passed.
                switch (tab.getPosition()) {
                    case 4: {
                        if (!isLoggedIn) {
                            if (mIsProfileTabInitialized) {
                                viewPager.setSelected(false);
                                showClgLoginActivity();
                            } else {
                                mIsProfileTabInitialized = true;
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Gives every tab a custom view and selects each one in turn, which drives the listener.
        // Tab 0 sets page 0; tab 1 bounces back to 0 and clears isAppOpenedFirstTime; tab 2
        // bounces back to 0; tab 3 moves to page 3; tab 4 shows page 4 when signed in, or sets
        // mIsProfileTabInitialized when not. The explicit select of tab 0 afterwards lands on the
        // home feed.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                View v;
                // Tab 2 gets the recording layout. Its touch listener checks sign-in and then
                // account verification before opening the creation screen or a confirmation
                // dialog.
                if (i == 2) {
                    v = mActivity.getLayoutInflater().inflate(R.layout.layout_beam_recording_tab, null, false);
                    v.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (Utility.isLoggedIn(viewPager.getContext())) {
                                if (SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
                                    startActivity(new Intent(mActivity, BeamCreateActivity.class));
                                } else {
                                    showConfirmationDialog();
                                }
                            } else {
                                //Proceeding to show signin screen
                                showClgLoginActivity();
                            }
                            // Returning false leaves the event to the tab, so normal selection
                            // handling still runs after this check.
                            return false;
                        }
                    });
                } else {
                    v = pagerAdapter.getTabView(i);
                    v.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touching the home tab while it is already selected scrolls the home
                            // feed back to the top.
                            if (mTabLayout.getSelectedTabPosition() == 0) {
                                ((HomeBeamFragment) pagerAdapter.getItem(0)).scrollToTop();
                            }
                            return false;
                        }
                    });
                }

                tab.setCustomView(v);
                // The count badge view is taken from the adapter right after tab 3's custom view
                // is set; setNotificationCount and hideNotificationCount rely on this assignment
                // having been made.
                if (i == 3) {
                    mNotificatiaonCountTextView = pagerAdapter.getNotificationTextElementId();
                }
            }
            tab.select();
        }

        //making first tab as selected after setting custom views in all tabs
        mTabLayout.getTabAt(0).select();
        // Fixed mode shows all five tabs at once instead of letting them scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        //setting notification count
        if (isLoggedIn) {
            // Signed-in users fetch the unread count from the server; for everyone else the badge
            // is hidden.
            getNotificationCount();
        } else {
            mNotificatiaonCountTextView.setVisibility(View.GONE);
        }

        Logger.e(TAG, "PREF_KEY_USER_REGION_ID" + SharedPreference.getString(this, "user_region_id"));
        // The region lookup runs only for signed-out users with no stored region id. The utility
        // answers through onLocationReceived or googleApiNotPresent, and the permission and
        // settings results below pass control back to it.
        if (!isLoggedIn && SharedPreference.getString(this, "user_region_id").isEmpty()) {
            mLocationUtility = new LocationUtility(this);
        }
    }

    /**
     * starts the transaction service
     *
     * @param context context used to start the service
     */
    private void startTransactionService(Context context) {
        Intent transactionServiceIntent = new Intent(context, TransactionService.class);
        context.startService(transactionServiceIntent);
    }

    /**
     * Opens sign-in marked as coming from the home screen; used by the profile and recording tabs
     * when the user is signed out.
     */
    private void showClgLoginActivity() {
        Intent show_clg_login_intent = new Intent(HomeActivity.this, SignInActivity.class);
        show_clg_login_intent.putExtra("from", "fromHomeScreen");
        startActivity(show_clg_login_intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 105 the first result decides. Granted (0) goes on to check the location
        // settings; denied (-1) requests the city list with blank keyword, latitude and longitude.
        // Other codes and empty results are ignored.
        if (requestCode == 105 && grantResults.length > 0) {
            switch (grantResults[0]) {
                case 0: {
                    //got permission, then check location settings
                    mLocationUtility.checkLocationSettings();
                    break;
                }
                case -1: {
                    //denied location permission, then send a request to server with blank strings
                    requestCityList("", "", "");
                    Logger.e(TAG, "User hasnt granted permission");
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 3, canceled (0) falls back to the blank city-list request, and OK (-1)
        // goes on to fetch the device location.
        switch (requestCode) {
            case 3: {
                switch (resultCode) {
                    case 0: {
                        //request city name and region id
                        requestCityList("", "", "");
                        break;
                    }
                    case -1: {
                        //activate location services
                        mLocationUtility.requestUserLocation();
                        break;
                    }
                }
                break;
            }
            case FOLLOW_UNFOLLOW_STATUS: {
                // The follow results are passed on as local broadcasts carrying the followed flag,
                // which is read from this activity's current intent.
                Intent intent = new Intent("followunfollowstatus");
                intent.putExtra("followstatus",getIntent().getBooleanExtra(getString(R.string.label_followed), false));
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                break;
            }
            case FOLLOWING_EVENT_STATUS:
                Intent intent = new Intent("followingstatus");
                intent.putExtra("followingstatus", getIntent().getBooleanExtra(getString(R.string.label_followed), false));
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                break;

            case COIN_SHOP_STATUS: {
                switch (resultCode) {
                    // On RESULT_OK with a non-empty totalCoinBalance, the balance is formatted
                    // into the success message; for example, a balance of 250 fills the message's
                    // placeholder with 250. Other results show nothing.
                    case Activity.RESULT_OK: {
                        String coinBalance = data.getStringExtra("totalCoinBalance");
                        if ((coinBalance != null) && (!coinBalance.equals(""))) {
                            Resources res = getResources();
                            new Utility(this).showToastMessage(String.format(res.getString(R.string.message_coin_success),coinBalance), Toast.LENGTH_LONG);
                        }
                        break;
                    }
                }
                break;
            }
        }

    }

    /**
     * links views ids
     */
    private void linkViewsId() {
        mHomeBackgroundLayout = (RelativeLayout) findViewById(R.id.layout_home_bak_ground);
        mImageViewFameLogo = (ImageView) findViewById(R.id.iv_fame_logo);
        showHeaderLogo(true);
    }

    /**
     * shows the count of unseen notification, uses SharedPreference value
     */
    public void setNotificationCount() {
        // Works from the stored count. Signed in with 3 unread, for example, the tab badge shows 3
        // and the launcher icon gets a badge of 3; a count of 0, or being signed out, hides both.
        int count = SharedPreference.getInt(this, "notification_count", 0);
        if (isLoggedIn) {
            if (count > 0) {
                if (mNotificatiaonCountTextView.getVisibility() == View.GONE) {
                    mNotificatiaonCountTextView.setVisibility(View.VISIBLE);
                }
                mNotificatiaonCountTextView.setText("" + count);
                //for the launcher icon
                Utility.showBadge(mActivity, count);
            } else {
                hideNotificationCount();
            }
        } else {
            hideNotificationCount();
        }
    }

    /**
     * hides the notification count from the tab Notification
     */
    public void hideNotificationCount() {
        // Hides both the tab badge and the launcher icon badge.
        mNotificatiaonCountTextView.setVisibility(View.GONE);
        Utility.hideBadge(mActivity);
    }

    /**
     * checks gcm status
     */
    private void checkNotification() {
        // Push registration is attempted only when Play services report SUCCESS; any other result
        // skips it without a message.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        if (resultCode == ConnectionResult.SUCCESS) {
            checkGCMStatus();
        }
    }

    /**
     * Checks if gcm id is stored globally. If found, initPushnotificationStatus() method is called, else
     * the registration will start.
     */
    private void checkGCMStatus() {
        // An empty id, either never stored or from an older app version, starts a background
        // registration whose callback requests the push status. A valid id requests the status
        // directly, unless the system-wide channel flag is already set.
        String registrationId = getRegistrationId();

        if (TextUtils.isEmpty(registrationId)) {
            new GCMRegisterAsyncTask(mActivity, gcmRegistrationCallback, false).execute();
        } else {
            /*
         * check if the notifications are already subscribed for an entire channel
         * if yes, then there is no need of contacting the server every time for
         * this requirement
         */
            boolean isSystemWideChannelSubscribed = SharedPreference.getBoolean(mActivity,
                    "isSystemWideChannelSubscribed");
            if (!isSystemWideChannelSubscribed) {
                Logger.i(TAG, "RegId already available. RegId: " + registrationId);
                initPushNotificationStatus();
            }
        }
    }

    /**
     * Gets the device id and send it to @requestPushNotifications(..)
     * for further processing.
     */
    private void initPushNotificationStatus() {
        // The device's ANDROID_ID identifies it to the server.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        requestPushNotifications(deviceId);
    }

    /**
     * Checks from server that entire channel notification access are allowed or not.
     * If yes, then subscribes to the entire channel for push notifications.
     *
     * @param deviceId id of the device
     */
    private void requestPushNotifications(String deviceId) {
        // Posts the device id and stored access token, with no loader dialog shown.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName",
                ApiDetails.ACTION_NAME.fetchPushNotificationSettingStatus.name());
        paramMap.put("deviceId", deviceId);
        paramMap.put("accessToken", SharedPreference.getString(this, "accessToken"));

        Request request = new Request(ApiDetails.ACTION_NAME.fetchPushNotificationSettingStatus);
        request.setDialogMessage(getString(R.string.message_loader_generic));
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        PushNotificationsStatusParser pushNotificationsStatusParser = new PushNotificationsStatusParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, pushNotificationsStatusParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                Logger.i(TAG, "Home fetch noticiation channel");
                // Only status 1 with a PushNotifications model is acted on. The PubNub instance is
                // prepared first, then the first general entry alone decides whether its channels
                // are added or removed; an empty or null list changes nothing.
                if (model.getStatus() == 1 && model instanceof PushNotifications) {
                    PushNotifications pushNotifications = (PushNotifications) model;
                    PubnubUtils.getPubnubInstance(mActivity);

                    if (pushNotifications.getGenerlPushNotificationArrayList() != null
                            && pushNotifications.getGenerlPushNotificationArrayList().size() > 0) {
                        if (pushNotifications.getGenerlPushNotificationArrayList().get(0).isStatus()) {
                            PubnubUtils.gcmAddChannels(mActivity, pushNotifications.getGenerlPushNotificationArrayList()
                                    .get(0).getChannels());
                        } else {
                            PubnubUtils.gcmRemoveChannels(mActivity, pushNotifications
                                    .getGenerlPushNotificationArrayList().get(0).getChannels());
                        }
                    }

                }
            }
        });

    }

    /**
     * @return RegistrationId of GCM
     */
    private String getRegistrationId() {

        // Returns empty in two cases so that the caller registers again: nothing is stored, or the
        // stored appVersion differs from the running one, for example stored 12 against current
        // 13.
        String registrationId = SharedPreference.getString(mActivity, "gcmRegId");
        if (registrationId.length() <= 0) {
            Logger.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = SharedPreference.getInt(mActivity, "appVersion");
        int currentVersion = new Utility(mActivity).getAppVersion();
        if (registeredVersion != currentVersion) {
            Logger.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Currently does nothing.
     *
     * @param isHomeFragment true is home fragment is chosen
     */
    @SuppressWarnings("unused")
    public void updateVerificationUIVisibility(boolean isHomeFragment) {
    }

    /**
     * Each time the screen becomes visible, this refreshes the sign-in flag, marks the home screen
     * visible app-wide and runs deep-link routing; onStop reverses the flag and closes the link
     * session.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isLoggedIn = SharedPreference.getBoolean(mActivity, "isLoggedIn");
        Logger.d(TAG, SharedPreference.getString(this, "channelName"));

        FenvaRixApp.homeActivityVisible = true;
        deepLinkingNavigation();
    }

    /**
     * implements branch functionalities and takes action on user beam ids
     */
    private void deepLinkingNavigation() {
        // Starts a Branch session with the current intent's link data; the listener routes to a
        // screen chosen by the link's sType.
        Branch branch = Branch.getInstance(getApplicationContext());

        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject jsonObject, BranchError branchError) {
                Logger.i(TAG, "deep link data received : " + jsonObject);
                if (branchError == null) {
                    // params are the deep linked params associated with the link that the user clicked -> was re-directed to this app
                    // params will be empty if no data found
                    String sType = jsonObject.optString("sType");
                    String beamId = jsonObject.optString("beamId");
                    boolean isPortraitBeam = jsonObject.optBoolean("is_portrait_beam");
                    String famestarId = jsonObject.optString("famestarId");
                    String vodId = jsonObject.optString("vodId");
                    String seasonId = jsonObject.optString("seasonId");
                    // optString and optBoolean return an empty string or false for missing keys,
                    // so absent ids arrive as empty strings.
                    AppConstants.SCREEN_TYPE screen_type;
                    screen_type = AppConstants.SCREEN_TYPE.getScreenTypeByName(sType);
                    // The app-open and click events are tagged only when the link names a screen
                    // type.
                    if(!sType.isEmpty()){
                        // tagging locallytics Events
                        HashMap<String, String> attributes = new HashMap<>();
                        attributes.put(getString(R.string.label_notified), getString(R.string.value_depp_linking));
                        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_app_open), attributes);
                        HashMap<String, String> appOpenMap = new HashMap<>();
                        appOpenMap.put(getString(R.string.label_registered), getString(R.string.value_yes));
                        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_notification_click), appOpenMap);
                        LocalyticsUtils.updateCustomDimensionRegistrationStatus(mActivity);
                    }


                    // Beam links compare famestarId with the stored userId. The owner gets the
                    // own-event details screen; other users get the other-user details screen or,
                    // for live beams, the player, after the current time is stored and with the
                    // orientation and this class name as origin.
                    switch (screen_type) {
                        case BEAM_PAST:
                            int pastBeamsId = Integer.parseInt(beamId);
                            if (famestarId.equals(SharedPreference.getString(mActivity, "userId"))) {
                                callIntent(MyEventDetailsActivity.class, pastBeamsId);
                            } else {
                                callIntent(OtherUsersEventDetailsActivity.class, pastBeamsId);
                            }
                            break;
                        case BEAM_LIVE:
                            int liveBeamId = Integer.parseInt(beamId);
                            if (famestarId.equals(SharedPreference.getString(mActivity, "userId"))) {
                                callIntent(MyEventDetailsActivity.class, liveBeamId);
                            } else {
                                SharedPreference.setString(mActivity, "currentTimeInMillis", String.valueOf(System.currentTimeMillis()));
                                callIntent(LiveStreamingActivity.class, liveBeamId, isPortraitBeam, HomeActivity.class.getName());
                            }
                            break;
                        case BEAM_UPCOMING:
                            int upcomingBeamsId = Integer.parseInt(beamId);
                            if (famestarId.equals(SharedPreference.getString(mActivity, "userId"))) {
                                callIntent(MyEventDetailsActivity.class, upcomingBeamsId);
                            } else {
                                callIntent(OtherUsersEventDetailsActivity.class, upcomingBeamsId);
                            }
                            break;
                        // Profile links pass famestarId on as userId; video links pass vodId on as
                        // videoId.
                        case FAMESTAR_PROFILE:
                            callIntent(UserProfileActivity.class, famestarId);
                            break;
                        case VOD:
                            //setting data to share with VideoDetail Activity
                            Intent intent = new Intent(mActivity,VideoDetailsActivity.class);
                            intent.putExtra("videoId", vodId);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } else {
                    Logger.e(TAG, branchError.getMessage());
                }

            }
        }, this.getIntent().getData(), this);

    }

    /**
     * launches the destination, sending id to the destination using intent
     *
     * @param destination where to launch
     * @param id          event id
     */
    private void callIntent(Class<?> destination, int id) {
        // Used by past, upcoming and own live beam links; the id travels as the eventId extra.
        Intent intent = new Intent(mActivity, destination);
        intent.putExtra("eventId", id);
        startActivity(intent);
    }

    /**
     * launches the destination with the event id, its origin and orientation
     *
     * @param destination       where to launch
     * @param id                event id
     * @param isPortraitBeam    true if the beam is in portrait
     * @param extraFromDeeplink origin of the launch
     */
    private void callIntent(Class<?> destination, int id, boolean isPortraitBeam, String extraFromDeeplink) {
        // Live-player variant: it also adds the origin under from and the orientation under
        // isPortrait.
        Intent intent = new Intent(mActivity, destination);
        intent.putExtra("eventId", id);
        intent.putExtra("from", extraFromDeeplink);
        intent.putExtra("isPortrait", isPortraitBeam);
        startActivity(intent);
    }

    /**
     * send data to the destination
     *
     * @param destination where to launch
     * @param id          local userid
     */
    private void callIntent(Class<?> destination, String id) {
        // String overload: the id goes out as the userId extra, as profile links need.
        Intent intent = new Intent(mActivity, destination);
        intent.putExtra("userId", id);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // Closes the link session opened in onStart, then clears the visibility flag.
        Branch.getInstance(getApplicationContext()).closeSession();
        FenvaRixApp.homeActivityVisible = false;
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent, so later getIntent calls, including the next deep-link
        // session in onStart, read this one.
        this.setIntent(intent);
        if (intent != null) {
            // The count is redrawn from preferences, and a notification origin opens the profile
            // named by its userId.
            setNotificationCount();
            if (getIntent().hasExtra("from")) {
                Logger.i(TAG, "is from notification: " + getIntent().getStringExtra("from"));
                if (getIntent().getStringExtra("from").equals("fromNotification")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "fromNotification");
                    bundle.putString("userId", getIntent().getStringExtra("userId"));
                    Logger.d("111bundle*******", "form and userid^^^^^^^^^^^^" + bundle.getString("from") + " " +
                            bundle.getString("userId"));
                    home(bundle);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-in flag is read again because it may have changed on another screen. A
        // signed-in user gets a profile-picture broadcast and a terms check; the check is skipped
        // while the dialog is already showing.
        isLoggedIn = SharedPreference.getBoolean(this, "isLoggedIn");
        checkNotification();
        if (Utility.isLoggedIn(mActivity)) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("action_profile_picture_updated");
            // Sent through the context's broadcast rather than the local manager used elsewhere in
            // this class.
            sendBroadcast(broadcastIntent);
        }
        Logger.e(TAG, "isLoggedIn" + isLoggedIn);
        Logger.e(TAG, "isTnCDialogVisible()" + isTnCDialogVisible());
        if (isLoggedIn && (!isTnCDialogVisible())) {
            fetchTermsandCondition();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a terms dialog that is still open, so its window does not outlive the
        // activity.
        if (mTnCDialog != null && mTnCDialog.isShowing()) {
            mTnCDialog.dismiss();
        }
    }

    /**
     * Shows/Hides Page Title. FALSE shows the title and TRUE hides.
     *
     * @param show boolean value showing the title of the page.
     */
    private void showHeaderLogo(boolean show) {
        // True shows the logo and hides the inherited title view; false does the reverse. Either
        // view may be null, so each is checked separately.
        Logger.i(TAG, "show logo" + show);
        if (mTextViewTitle != null) {
            mTextViewTitle.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (mImageViewFameLogo != null) {
            mImageViewFameLogo.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Function to get notification details
     * -receives bundle from activity and then check whether from is null or not & userid is null or not, and calls
     * user profile activity for larger view
     */
    public void home(Bundle bundle) {
        Logger.d("bundle*******", "form and userid^^^^^^^^^^^^" + bundle.getString("from") + " " + bundle
                .getString("userId"));
        // Opens the profile only when from equals fromNotification and userId is present; any
        // other bundle, including onCreate's empty one, does nothing.
        if (bundle.getString("from") != null && "fromNotification".equals(bundle.getString("from"))
                && bundle.getString("userId") != null) {
            Intent intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("from", "fromNotification");
            intent.putExtra("userId", bundle.getString("userId"));
            startActivity(intent);
        }
    }

    public void restoreActionBar() {
        setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every menu creation applies the title saved in onCreate again and returns true without
        // adding items.
        restoreActionBar();
        return true;
    }


    @Override
    public void onBackPressed() {
        showHomeTabOnBackPressed();

    }

    /**
     * if another tab is selected it moves back to the home tab; on the home tab the first
     * back press shows a message and the second one within 5 seconds closes this activity.
     */
    private void showHomeTabOnBackPressed() {
        // Off the home tab, back returns to tab 0 and page 0. On the home tab, the first press
        // reports the pending oops count, shows a toast, raises the count to 1 and posts a reset
        // for 5000 ms later. A second press before the reset, for example 3 s later, falls through
        // to the normal back handling; a press after 6 s starts over.
        final int selectedTab = mTabLayout.getSelectedTabPosition();
        if (selectedTab != 0) {
            mTabLayout.setScrollPosition(0, 0f, true);
            viewPager.setCurrentItem(0);
        } else {
            if (backPressedCount == 1) {
                super.onBackPressed();
            } else {
                sendOopsMsgCountToLocalytics();
                Utility utility = new Utility(mActivity);

                utility.showToastMessage(getString(R.string.back_press_message));
                backPressedCount++;
                Logger.i("backPressedCount", backPressedCount + "");

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        backPressedCount = 0;
                    }
                };
                // The handler is bound to the main looper here, so the reset runs on the UI thread
                // with the counter.
                new android.os.Handler().postDelayed(r, 5000);

            }
        }
    }

    private void sendOopsMsgCountToLocalytics() {
        // Reads the stored oops count. When it is above 0, it is sent as one event carrying the
        // count, for example 4, and the counter is reset so the same messages are not reported
        // twice.
        int count = SharedPreference.getInt(this, "oops_count");

        if (count > 0) {
            Map<String, String> map = new HashMap<>();
            map.put(getString(R.string.label_count), String.valueOf(count));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_oops_message), map);

            //reset count
            SharedPreference.resetCount(this);
        }
    }

    /**
     * Asks the server for the unread count with the stored API key and secret; it is skipped while
     * signed out, for example right after registration. A count of 0 or more is stored and
     * redrawn; a negative value leaves the badge as it was.
     */
    public void getNotificationCount() {

        //In case coming from registration and user has not yet logged in, do not send request for count
        if (isLoggedIn) {

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("actionName",
                    ApiDetails.ACTION_NAME.fetchNotificationUnreadCount.name());
            paramMap.put("api_key", SharedPreference.getString(this, "apiKey"));
            paramMap.put("api_secret", SharedPreference.getString(this, "apiSecret"));

            Request request = new Request(ApiDetails.ACTION_NAME.fetchNotificationUnreadCount);
            request.setDialogMessage(getString(R.string.message_loader_old_notification));
            request.setParamMap(paramMap);
            request.setUrl("https://api.streaming.example/api/v11_2");
            request.setRequestType(Request.HttpRequestType.POST);
            request.setShowDialog(false);

            NotificationCountParser notificationCountParser = new NotificationCountParser();
            LoaderCallback loaderCallback = new LoaderCallback(this, notificationCountParser);
            loaderCallback.requestToServer(request);
            loaderCallback.setServerResponse(new APICaller() {
                @Override
                public void onComplete(Model model) {
                    if (model instanceof NotificationCountModel) {
                        NotificationCountModel notificationCountModel = (NotificationCountModel) model;
                        if (notificationCountModel.getUnReadNotificationCount() >= 0) {
                            SharedPreference.setInt(HomeActivity.this, "notification_count",
                                    notificationCountModel.getUnReadNotificationCount());
                            HomeActivity.this.setNotificationCount();
                        }
                    }

                }
            });
        }
    }

    /**
     * Lets the registration task report back; this activity's implementation then requests the
     * push status.
     */
    public interface GCMRegistrationCallback {
        void gcmIdReceived();
    }

    public void hideTabLayout() {
    }

    public void showTabLayout() {
    }

    /**
     * handles the action for location, after positive response triggers
     * requestCityList for server connectivity and fetch region details
     *
     * @param location response from LocationUtility
     */
    @Override
    public void onLocationReceived(Location location) {
        // Tags the location for analytics, then requests the city list with the coordinates as
        // decimal strings and a blank keyword.
        LocalyticsUtils.tagLocalyticsLocation(location);
        requestCityList("", String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    /**
     * negative response handled by this method if location is not present/not enabled
     */
    @Override
    public void googleApiNotPresent() {
        // With no location available, the city list is requested with blank coordinates, the same
        // fallback used when the permission is denied.
        requestCityList("", "", "");
    }

    /**
     * makes server request to fetch region details
     * callback updated region details in shared preferences/local prefs
     *
     * @param keyWord   default=""
     * @param latitude  latitude of the location
     * @param longitude longitude of the location
     */
    private void requestCityList(String keyWord, String latitude, String longitude) {
        // The endpoint comes from the cityListUrl preference rather than from the fixed API
        // address used by the other requests in this class.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("keyword", keyWord);
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);

        Request request = new Request(ApiDetails.ACTION_NAME.getCityList);
        request.setParamMap(paramMap);
        request.setShowDialog(false);
        request.setUrl(SharedPreference.getString(this, "cityListUrl"));
        request.setRequestType(Request.HttpRequestType.POST);

        CityNewParser cityNewParser = new CityNewParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, cityNewParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Only status 1 with exactly one city is used; zero or several cities leave the
                // preferences untouched and send no broadcast.
                if (model.getStatus() == 1) {
                    if (model instanceof CityList) {
                        if (((CityList) model).getCityList() != null && ((CityList) model).getCityList().size() == 1) {
                            Logger.e(TAG, "Request city list in home");
                            City city = ((CityList) model).getCityList().get(0);
                            // The region fields are stored both as the user's region and as the
                            // viewing region, and the actual and formatted address keys get the
                            // same value.
                            SharedPreference.setString(HomeActivity.this, "user_region_id", city.getRegionId());
                            SharedPreference.setString(HomeActivity.this, "user_region_name", city.getRegionName());
                            SharedPreference.setString(HomeActivity.this, "user_formatted_address", city
                                    .getFormattedAddress());
                            SharedPreference.setString(HomeActivity.this, "user_actual_address", city
                                    .getFormattedAddress());
                            SharedPreference.setString(HomeActivity.this, "user_city_id", city.getCityId());
                            SharedPreference.setString(HomeActivity.this, "userViewingRegionId", city.getRegionId());
                            SharedPreference.setString(HomeActivity.this, "userViewingLocationName", city
                                    .getUserLocationName());

                            // The formatted address is split on commas without trimming. Three
                            // parts, for example A,B,C, give city A, state B and country C; two
                            // parts give only city and state; any other count stores none of
                            // these, and empty parts are skipped.
                            String address = city.getFormattedAddress();
                            if (address.contains(",")) {
                                String[] regionaArray = address.split(",");
                                if (regionaArray.length == 3) {
                                    if (regionaArray[0] != null && !regionaArray[0].isEmpty()) {
                                        SharedPreference.setString(HomeActivity.this, "user_city", regionaArray[0]);
                                    }
                                    if (regionaArray[1] != null && !regionaArray[1].isEmpty()) {
                                        SharedPreference.setString(HomeActivity.this, "user_state", regionaArray[1]);
                                    }
                                    if (regionaArray[2] != null && !regionaArray[2].isEmpty()) {
                                        SharedPreference.setString(HomeActivity.this, "user_country", regionaArray[2]);
                                    }
                                } else if (regionaArray.length == 2) {
                                    if (regionaArray[0] != null && !regionaArray[0].isEmpty()) {
                                        SharedPreference.setString(HomeActivity.this, "user_city", regionaArray[0]);
                                    }
                                    if (regionaArray[1] != null && !regionaArray[1].isEmpty()) {
                                        SharedPreference.setString(HomeActivity.this, "user_state", regionaArray[1]);
                                    }
                                }
                            }

                            // Runs once: it copies the same values to the firstTime keys and sets
                            // the flag, so later lookups keep the first region found under those
                            // keys.
                            if (!SharedPreference.getBoolean(HomeActivity.this,
                                    "first_time_saving_regional_data")) {
                                SharedPreference.setString(HomeActivity.this, "user_region_idfirstTime", city.getRegionId
                                        ());
                                SharedPreference.setString(HomeActivity.this, "user_region_namefirstTime", city.getRegionName());
                                SharedPreference.setString(HomeActivity.this, "user_formatted_addressfirstTime", city
                                        .getFormattedAddress());
                                SharedPreference.setString(HomeActivity.this, "user_actual_addressfirstTime", city
                                        .getFormattedAddress());
                                SharedPreference.setString(HomeActivity.this, "user_city_idfirstTime", city.getCityId());
                                SharedPreference.setString(HomeActivity.this, "userViewingRegionIdFirstTime", city.getRegionId());
                                SharedPreference.setString(HomeActivity.this, "userViewingLocationNameFirstTime", city
                                        .getUserLocationName());
                                SharedPreference.setBoolean(HomeActivity.this, "first_time_saving_regional_data",
                                        true);

                                String addressFirstTime = city.getFormattedAddress();
                                if (addressFirstTime.contains(",")) {
                                    String[] regionaArrayFirstTime = addressFirstTime.split(",");
                                    if (regionaArrayFirstTime.length == 3) {
                                        if (regionaArrayFirstTime[0] != null && !regionaArrayFirstTime[0].isEmpty()) {
                                            SharedPreference.setString(HomeActivity.this, "user_cityfirstTime",
                                                    regionaArrayFirstTime[0]);
                                        }
                                        if (regionaArrayFirstTime[1] != null && !regionaArrayFirstTime[1].isEmpty()) {
                                            SharedPreference.setString(HomeActivity.this, "user_statefirstTime",
                                                    regionaArrayFirstTime[1]);
                                        }
                                        if (regionaArrayFirstTime[2] != null && !regionaArrayFirstTime[2].isEmpty()) {
                                            SharedPreference.setString(HomeActivity.this, "user_countryfirstTime",
                                                    regionaArrayFirstTime[2]);
                                        }
                                    } else if (regionaArrayFirstTime.length == 2) {
                                        if (regionaArrayFirstTime[0] != null && !regionaArrayFirstTime[0].isEmpty()) {
                                            SharedPreference.setString(HomeActivity.this, "user_cityfirstTime",
                                                    regionaArrayFirstTime[0]);
                                        }
                                        if (regionaArrayFirstTime[1] != null && !regionaArrayFirstTime[1].isEmpty()) {
                                            SharedPreference.setString(HomeActivity.this, "user_statefirstTime",
                                                    regionaArrayFirstTime[1]);
                                        }
                                    }
                                }
                            }
                            // Tells local listeners that a region is now stored, so they can load
                            // data for it.
                            Intent refetchData = new Intent("REGIONIDFETCHED");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(refetchData);
                        }
                    }
                }
            }
        });


    }

    /**
     * Asks whether the stored user has accepted the terms. On status 1, getIsAccepted is parsed
     * with Boolean.parseBoolean, so only a case-insensitive true counts as accepted; anything
     * else, null included, posts customDialog through a Handler bound to the calling thread's
     * looper.
     */
    public void fetchTermsandCondition() {
        Request request = new Request(ApiDetails.ACTION_NAME.fetchTermsAndConditionDetail);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        request.setShowDialog(false);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchTermsAndConditionDetail.name());
        request.setParamMap(paramMap);


        FetchTermsandConditionsParser fetchTermsandConditionsParser = new FetchTermsandConditionsParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, fetchTermsandConditionsParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                if (model instanceof FetchTermsandConditionModel) {
                    int status = model.getStatus();
                    switch (status) {
                        case 1: {
                            boolean value = Boolean.parseBoolean(((FetchTermsandConditionModel) model)
                                    .getIsAccepted());

                            Logger.e(TAG, "string value" + ((FetchTermsandConditionModel) model).getIsAccepted());
                            Logger.e(TAG, "value FetchConfig" + value);

                            if (!value) {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        customDialog();
                                    }
                                });
                            }
                            break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds the terms dialog without a title and makes it non-cancelable: back presses and
     * outside touches cannot close it, so the OK button, which dismisses it and saves acceptance,
     * is the way out.
     */
    private void customDialog() {
        mTnCDialog = new Dialog(mActivity);
        //removes dialog title
        mTnCDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTnCDialog.setContentView(R.layout.custom_dialog);
        TextView textViewTitle = (TextView) mTnCDialog.findViewById(R.id.title_alert);
        TextView textViewMessage = (TextView) mTnCDialog.findViewById(R.id.alert_msg);
        TextView textViewMessageSecond = (TextView) mTnCDialog.findViewById(R.id.text_alert_msg_second);
        TextView textViewSubmitButton = (TextView) mTnCDialog.findViewById(R.id.btn_ok);
        textViewTitle.setText(R.string.title_alert_dialog);
        textViewMessageSecond.setText(getString(R.string.alert_msg_second));
        CharSequence sequence = Html.fromHtml(getString(R.string.alert_msg));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Each underlined run in the HTML message also gets a clickable span over the same range
        // and with the same flags, so tapping any underlined text opens the terms screen.
        UnderlineSpan[] underlines = strBuilder.getSpans(0, sequence.length(), UnderlineSpan.class);
        for (UnderlineSpan span : underlines) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan myActivityLauncher = new ClickableSpan() {
                public void onClick(View view) {
                    launchTermsAndConditions();
                }
            };
            strBuilder.setSpan(myActivityLauncher, start, end, flags);

        }
        textViewMessage.setText(strBuilder);
        textViewSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTnCDialog.dismiss();
                updateUserTermandCondition();
            }
        });
        mTnCDialog.setCancelable(false);
        mTnCDialog.show();
        // LinkMovementMethod is what lets the clickable spans receive taps; without it they would
        // be drawn but would not respond.
        textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void launchTermsAndConditions() {
        Intent intent = new Intent(mActivity, TnCActivity.class);
        // The terms address from preferences travels under the tncType key, with the terms label
        // as the screen title.
        intent.putExtra("tncType", SharedPreference.getString(mActivity, "tncUrl"));
        intent.putExtra("tncTitle", getString(R.string.label_term_and_condition));
        startActivity(intent);
    }

    /**
     * Records acceptance for the stored user. A status-1 reply is only parsed and logged and other
     * outcomes are ignored, so on the next onResume check the server's answer decides again
     * whether the dialog appears.
     */
    public void updateUserTermandCondition() {
        Request request = new Request(ApiDetails.ACTION_NAME.saveTermsAndConditionDetail);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        request.setShowDialog(false);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.saveTermsAndConditionDetail.name());
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        request.setParamMap(paramMap);

        SaveTermsandConditionParser saveTermsandConditionParser = new SaveTermsandConditionParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, saveTermsandConditionParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof SaveTermsandConditionModel) {
                    int status = model.getStatus();
                    switch (status) {
                        case 1: {
                            boolean value = Boolean.parseBoolean(((SaveTermsandConditionModel) model).getIsAccepted());
                            Logger.e(TAG, "string value" + ((SaveTermsandConditionModel) model)
                                    .getIsAccepted());
                            Logger.e(TAG, "value FetchConfig" + value);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void endAppOpenTimeTracking() {
        // Ends the timed action TimeUntilAppOpen and logs its total duration along with the
        // current time in epoch seconds.
        Analytics.trackTimedActionEnd("TimeUntilAppOpen", new Analytics.TimedActionBlock<Boolean>() {
            @Override
            public Boolean call(long inAppDuration, long totalDuration, Map<String, Object> contextData) {
                Logger.e("timetotal", totalDuration + "");
                Logger.e("timeTotalend", System.currentTimeMillis() / 1000 + "");
                return true;
            }
        });
    }

    /**
     * Positive-only dialog for signed-in users whose account is not verified. It is shown through
     * a post to the main looper, and its button only dismisses it.
     */
    private void showConfirmationDialog() {
        Bundle labelBundle = new Bundle();
        labelBundle.putString("labelPositive", getString(R.string.label_ok));

        final CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(
                mActivity,
                getString(R.string.title_dialog),
                getString(R.string.message_confirm_user_for_beam),
                CustomDialogFragment.ACTION_TYPE.POSITIVE,
                mButtonClickListener,
                labelBundle,
                false);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                customDialogFragment.show(mActivity.getFragmentManager(), "dialog");
            }
        });
    }

    CustomDialogFragment.ButtonClickListener mButtonClickListener = new CustomDialogFragment.ButtonClickListener() {
        @Override
        public void positiveClicked(DialogInterface dialog) {
            dialog.dismiss();
        }
    };
}
