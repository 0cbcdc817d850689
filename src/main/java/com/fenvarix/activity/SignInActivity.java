/*
 * Presents the sign-in screen and runs three login routes: Facebook, Google+ and the app's manual
 * sign-in, which lives in a separate activity. Facebook and Google+ both end in loginRequest. It
 * posts the email, medium and provider OAuth token to the server. By the returned status it then
 * finishes with RESULT_OK, opens the social sign-up screen, or shows an error in the error-holder
 * view. Google+ is driven by the GoogleApiClient callbacks and the mSignInProgress flag, with
 * resolution intents and error dialogs returning through onActivityResult under request code 0;
 * manual sign-in and social sign-up return under request code 1. The static mActivity, set in
 * onCreate, is the context that listeners and async callbacks use.
 */
package com.fenvarix.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.analytics.firebase.Firebase;
import com.fenvarix.async.GoogleTokenAsyncTask;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Login;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.LoginParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.CustomProgressDialog;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.FacebookHelper;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own GoogleApiClient connection and failure listener, so buildGoogleApiClient
 * registers this instance for both kinds of event.
 */
public class SignInActivity extends BaseActionBarActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static handle to the live instance. onCreate sets it and onDestroy clears it only when it
     * still points at the instance being destroyed, so an older instance finishing late cannot
     * null out a newer one.
     */
    public static SignInActivity mActivity = null;
    /**
     * Request code passed to Utility.requestPermission for READ_CONTACTS and matched again in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_CONTACTS_PERMISSION = 104;
    private CustomProgressDialog mCustomProgressDialog;
    private RelativeLayout mRelativeLayoutRoot;
    private ImageView mImageViewSettings, mImageViewExit;
    private TextView mTextViewTnc;
    TextView mTextViewSkip;
    private CallbackManager callbackManager;
    ImageButton mButtonFacebook, mButtonGooglePlus, mButtonFenvaRix;
    String TAG = "SignInActivity";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Resolution intent taken from the latest onConnectionFailed result; resolveSignInError
     * launches it.
     */
    private PendingIntent mSignInIntent;
    /**
     * Error code from the same failed ConnectionResult, used by createErrorDialog when no
     * resolution intent exists.
     */
    private int mSignInError;
    /**
     * Google+ sign-in state: 0 idle, 1 the user tapped the Google+ button and failures should be
     * resolved, 2 a resolution intent is in flight so further failures are ignored. It is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private int mSignInProgress;

    /**
     * Set from the Facebook SDK init callback; until it turns true, a Facebook tap shows a message
     * instead of starting login.
     */
    boolean isFacebookSdkInitialized= false;
    private TextView mTextViewErrorHolder;

    /**
     * Kind of message currently in the error holder, written by showMessage and read when that
     * view is tapped to decide between retrying and simply hiding.
     */
    private AppConstants.POPUP_TYPE mTypeOfPopUp;
    String tncText;
    Utility utility = new Utility(mActivity);
    /**
     * Value of the "from" intent extra; "fromHomeScreen" together with an unset first_launch flag
     * selects the first-launch layout and analytics.
     */
    private String from = "";
    /**
     * Last login route tried (3 Google+, 4 Facebook, 5 manual, 0 none), kept so a tap on an
     * internet error can replay the matching button.
     */
    private int mTypeOfLogin = 0;

    /**
     * Sends an app-exit action marked as first-app and sourced from the sign-in category; called
     * only when the user taps skip.
     */
    private void tagAdobeEvent() {
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.adb_key_is_first_app), "1");
        cData.put(getString(R.string.adb_key_app_exit_source), getString(R.string.adb_category_sign_in));
        AdobeAnalytics.trackAction(getString(R.string.adb_action_app_exit), cData);
    }

    /**
     * Builds the agreement line as "<user agreement> <and> <privacy policy>", giving each phrase
     * its own ClickableSpan across its full length. Each span is drawn bold and orange without
     * underline, and opens TnCActivity with the URL stored in preferences under its key.
     */
    private void clickableTncAndPolicy() {
        String userAgreement = getString(R.string.user_agreement);
        String privacyPolicy = getString(R.string.privacy_policy);
        String tncAnd = " " + getString(R.string.tnc_and) + " ";

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userAgreement);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
                ds.setColor(getResources().getColor(R.color.color_light_orange));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.i(TAG, "Terms and condition");
                String url = SharedPreference.getString(mActivity, "tncUrl");
                showTermsNConditions(url, getString(R.string.terms_conditions_activity_small_heading));

            }
        }, 0, userAgreement.length(), 0);

        // The joining word is appended as plain text, so only the two phrases respond to taps.
        spannableStringBuilder.append(tncAnd);

        SpannableStringBuilder ssb = new SpannableStringBuilder(privacyPolicy);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setFakeBoldText(true);
                ds.setColor(getResources().getColor(R.color.color_light_orange));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Logger.i(TAG, "privacy policy");
                String url = SharedPreference.getString(mActivity, "privacyPolicyUrl");
                showTermsNConditions(url, getString(R.string.privacy_policy_activity_small_heading));
            }
        }, 0, privacyPolicy.length(), 0);

        spannableStringBuilder.append(ssb);

        mTextViewTnc.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not forward touches to ClickableSpans, and
        // neither link would react.
        mTextViewTnc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The URL travels in the "tncType" extra and the heading in "tncTitle". With no network it
     * shows a validation message that a tap simply hides, rather than one that retries.
     */
    private void showTermsNConditions(String url, String title) {
        Utility utility = new Utility(mActivity);
        if (utility.isNetworkAvailable(mActivity)) {

            Intent intent = new Intent(mActivity, TnCActivity.class);
            intent.putExtra("tncType", url);
            intent.putExtra("tncTitle", title);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.no_internet_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * Only the category reaches Localytics, as the source attribute of the login-with-option
     * event.
     */
    private void trackLoginWithOption(String name, String category) {

        HashMap<String, String> loginWithAttributes = new HashMap<>();
        loginWithAttributes.put(getString(R.string.ltcs_source), category);
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_login_with_option), loginWithAttributes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (from != null && "fromHomeScreen".equals(from) && !mFirstLaunchDone) {
            LocalyticsUtils.tagLocalyticsScreen(getString(R.string.ltc_screen_first));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltc_screen_first));
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.ltcs_attriute_screen_name), getString(R.string.ltc_screen_first));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_screen_name_tracking), attributes);
        } else {
            LocalyticsUtils.tagLocalyticsScreen(getString(R.string.ltc_screen_sign_in));
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.ltcs_attriute_screen_name), getString(R.string.ltc_screen_sign_in));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_screen_name_tracking), attributes);
        }
    }
    /**
     * Persisted first_launch flag as read at creation; the stored value is set to true right after
     * it is read on a first launch.
     */
    private boolean mFirstLaunchDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFacebook();
        mFirstLaunchDone = SharedPreference.getBoolean(this, "first_launch");
        from =  getIntent().getStringExtra("from") ;
        mActivity = this;
        if(from != null && "fromHomeScreen".equals(from) && !mFirstLaunchDone){
            tncText = getString(R.string.terms_conditions_text_generic) ;
            setContentView(R.layout.activity_signin_first_launch);
            SharedPreference.setBoolean(this, "first_launch", true);

        }else{
            tncText = getString(R.string.terms_conditions_text) ;
            setContentView(R.layout.activity_signin);
            HashMap<String, Object> cData = new HashMap<>();
            cData.put(getString(R.string.adb_key_tracking), getString(R.string.adobe_signin_tracking));
            cData.put(getString(R.string.adb_key_tracking_value), getString(R.string.adobe_signin_tracking_value));
            AdobeAnalytics.trackState(mActivity, getString(R.string.adb_state_sign_in), cData);
        }
        linkViewsId();
        if (savedInstanceState != null) {
            mSignInProgress = savedInstanceState.getInt("sign_in_progress", 0);
        }
        mGoogleApiClient = buildGoogleApiClient();
        mCustomProgressDialog = new CustomProgressDialog(mActivity);
    }

    @Override
    protected void onStart() {
        // The client connects on every start, not only after a Google+ tap; onConnected then
        // fetches the profile whenever that connection succeeds.
        super.onStart();
        mGoogleApiClient.connect();
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(this.getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                isFacebookSdkInitialized=true;

            }
        });
        // The same CallbackManager is passed to FacebookHelper.login and fed every result in
        // onActivityResult, which is how the Facebook login result reaches
        // loginResultFacebookCallback.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onStop() {

        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the Google+ state across recreation, for example while a resolution screen is
        // shown on top.
        outState.putInt("sign_in_progress", mSignInProgress);
        super.onSaveInstanceState(outState);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity == this) {
            mActivity = null;
        }

    }

    //---------link and set all views id`s
    private void linkViewsId() {
        mImageViewSettings = (ImageView) findViewById(R.id.img_settings);
        mImageViewExit = (ImageView) findViewById(R.id.img_exit);
        mTextViewTnc = (TextView) findViewById(R.id.txt_tnc);
        mRelativeLayoutRoot = (RelativeLayout) findViewById(R.id.root);
        mTextViewErrorHolder = (TextView) findViewById(R.id.txt_error_holder);
        Utility.setMargin(mTextViewErrorHolder, mActivity);
        mTextViewSkip = (TextView) findViewById(R.id.txt_skip);
        mButtonFacebook = (ImageButton) findViewById(R.id.btn_facebook);
        mButtonGooglePlus = (ImageButton) findViewById(R.id.btn_g_plus);
        mButtonFenvaRix = (ImageButton) findViewById(R.id.btn_fl);

        //Set click listeners
        mTextViewSkip.setOnClickListener(mOnClickListener);
        mButtonFacebook.setOnClickListener(mOnClickListener);
        mButtonGooglePlus.setOnClickListener(mOnClickListener);
        mButtonFenvaRix.setOnClickListener(mOnClickListener);
        mTextViewErrorHolder.setOnClickListener(mOnClickListener);
        mRelativeLayoutRoot.setOnClickListener(mOnClickListener);
        mImageViewExit.setOnClickListener(mOnClickListener);

        if (mImageViewSettings != null) {
            mImageViewSettings.setOnClickListener(mOnClickListener);
        }

        if (mTextViewTnc != null) {
            clickableTncAndPolicy();
        }
    }

    private void settings() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    // handles clicks on all views of the screen
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.txt_error_holder:
                    // INTERNET_MESSAGE hides the view and replays the last login button;
                    // VALIDATION_MESSAGE only hides it; RESPONSE_MESSAGE leaves it visible.
                    if (mTypeOfPopUp.equals(AppConstants.POPUP_TYPE.INTERNET_MESSAGE)) {
                        mTextViewErrorHolder.setVisibility(View.GONE);
                        // retry the last login: 3 = Google+, 4 = Facebook, 5 = FenvaRix
                        switch (mTypeOfLogin) {
                            case 3:
                                // mTypeOfLogin is reset before performClick, and the replayed
                                // click sets it again for that route, so one tap does not replay
                                // twice.
                                mTypeOfLogin = 0;
                                mButtonGooglePlus.performClick();
                                break;
                            case 4:
                                mTypeOfLogin = 0;
                                mButtonFacebook.performClick();
                                break;
                            case 5:
                                mTypeOfLogin = 0;
                                mButtonFenvaRix.performClick();
                                break;
                            default:
                                break;
                        }

                    } else if (mTypeOfPopUp.equals(AppConstants.POPUP_TYPE.VALIDATION_MESSAGE)) {
                        mTextViewErrorHolder.setVisibility(View.GONE);

                    } else if (mTypeOfPopUp.equals(AppConstants.POPUP_TYPE.RESPONSE_MESSAGE)) {

                    }
                    break;
                case R.id.root:
                    // A tap on the background root layout closes the screen; the child views have
                    // their own listeners, so this fires only for taps on the background itself.
                    finish();
                    break;

                case R.id.img_exit:
                    finish();
                    break;

                case R.id.img_settings:
                    settings();
                    break;

                case R.id.btn_facebook:
                    hideErrorView();
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltc_screen_sign_in));
                    LocalyticsUtils.tagLocalyticsScreen(getString(R.string.ltc_screen_sign_in_facebook));
                    trackLoginWithOption(getString(R.string.ltcs_position_fb), getString(R.string.ltcs_source_fb));
                    // mTypeOfLogin is set only once the SDK is ready, so the "not initialized"
                    // RESPONSE_MESSAGE cannot trigger a retry.
                    if(isFacebookSdkInitialized) {
                        mTypeOfLogin = 4;
                        FacebookHelper.getKeyHash(mActivity);
                        Logger.i(TAG, "facebook login");
                        if (utility.isNetworkAvailable(mActivity)) {
                            // Login and registration timers start here; endLoginTimeTracking runs
                            // in loginRequest only on a successful status.
                            AdobeAnalytics.TimedAction.startLoginTimeTracking();
                            AdobeAnalytics.TimedAction.startRegistrationTimeTracking();
                            FacebookHelper.getInstance(mActivity).login(callbackManager, loginResultFacebookCallback);
                        } else {
                            showMessage(getString(R.string.no_internet_connection), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                        }

                    }else{
                        showMessage(getString(R.string.facebook_sdk_not_inititialize),
                                AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                    }
                    break;

                case R.id.txt_skip:
                    LocalyticsUtils.tagLocalyticsScreen(getResources().getString(R.string.ltctag_screen_skip));
                    tagAdobeEvent();
                    finish();
                    break;

                case R.id.btn_g_plus:

                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltc_screen_sign_in));
                    // Google+ needs READ_CONTACTS first. Without it the permission is requested,
                    // and a later grant does not start sign-in by itself; the button must be
                    // tapped again.
                    if (Utility.isPermissionGranted(mActivity, Manifest.permission.READ_CONTACTS)) {
                        hideErrorView();
                        mTypeOfLogin = 3;
                        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.ltc_screen_sign_in_google));
                        trackLoginWithOption(getString(R.string.ltcs_position_google), getString(R.string.ltcs_source_google_plus));
                        Logger.i(TAG, "Google+ login");
                        if(utility.isNetworkAvailable(mActivity)) {
                            if(!mActivity.isFinishing())
                            mCustomProgressDialog.showDialog();
                            // State 1 tells onConnectionFailed to resolve failures. Calling
                            // connect while already connected has no effect; onConnected runs
                            // getGPlusProfileInfo when the connection completes.
                            mSignInProgress = 1;
                            mGoogleApiClient.connect();
                            AdobeAnalytics.TimedAction.startLoginTimeTracking();
                            AdobeAnalytics.TimedAction.startRegistrationTimeTracking();
                        } else {
                            showMessage(getString(R.string.no_internet_connection), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                        }
                    } else {
                        Utility.requestPermission(mActivity, Manifest.permission.READ_CONTACTS, REQUEST_CODE_CONTACTS_PERMISSION, mActivity.getResources().getString(R.string.permission_contacts_rationale), false);
                    }
                    break;

                case R.id.btn_fl:
                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltc_screen_sign_in));
                    mTypeOfLogin = 5;
                    hideErrorView();
                    trackLoginWithOption(getString(R.string.ltcs_position_fame), getString(R.string.ltcs_source_fame));
                    if(utility.isNetworkAvailable(mActivity)) {
                        // The manual route opens ManualSignInActivity for request code 1; its
                        // RESULT_OK is handled in onActivityResult.
                        showManualSignInScreen();
                    } else {
                        showMessage(getString(R.string.no_internet_connection), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
                    }
                    break;

            }
        }

    };

    /**
     * Configures the client for the Plus API with the Plus login scope and this activity as both
     * listeners; the client is not connected until onStart or a Google+ tap.
     */
    private GoogleApiClient buildGoogleApiClient() {

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN);

        return builder.build();
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, so the screen closes without setting
        // a result.
        finish();
        super.onBackPressed();
    }

    private void showManualSignInScreen() {
        Intent intent = new Intent(mActivity, ManualSignInActivity.class);
        // Passes the original "from" extra along so the manual screen knows where the flow began.
        intent.putExtra("from",getIntent().getStringExtra("from"));
            startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Every result is first offered to the Facebook CallbackManager, then handled by request
        // code here.
        callbackManager.onActivityResult(requestCode, responseCode, intent);

        switch (requestCode) {

            // Code 0 comes from the resolution intent or the Play services error dialog. Success
            // returns to state 1 so a new failure is resolved again. Any other outcome resets to
            // idle and hides the progress dialog. Either way the client reconnects unless a
            // connect is already pending.
            case 0:
                if (responseCode == RESULT_OK) {
                    mSignInProgress = 1;
                } else {
                    mSignInProgress = 0;
                    mCustomProgressDialog.dismissDialog();
                }

                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                break;

            // Code 1 comes from manual sign-in or social sign-up. On RESULT_OK the returned
            // extras, when present, are copied into this screen's result before it finishes; any
            // other result keeps the sign-in screen open.
            case 1:
                if (responseCode == RESULT_OK) {
                    if (intent != null) {
                        Intent data = new Intent();
                        data.putExtras(intent);
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
                break;
        }
    }

    FacebookCallback<LoginResult> loginResultFacebookCallback = new FacebookCallback<LoginResult>() {
        // Exchanges the Facebook token for the user's id, name and email through a Graph "me"
        // request, then logs in with the email and token.
        @Override
        public void onSuccess(LoginResult loginResult) {

            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            if (response.getError() == null) {
                                Logger.i(TAG, "JSONObject: " + object);
                                Logger.i(TAG, "GraphResponse: " + response);
                                try {
                                    // getString throws JSONException when "id" or "name" is
                                    // missing, and that path only prints the trace. optString
                                    // returns "" for a missing email, which leads to the error
                                    // dialog instead.
                                    String facebookUserId = object.getString("id");
                                    String email = object.optString("email");
                                    object.getString("name");
                                    // Profile image URL built from the Facebook user id with a
                                    // height of 4000; it is passed on only to the social sign-up
                                    // screen.
                                    String profilePicUrl = "https://graph.facebook.com/" + facebookUserId + "/" + "picture?height=4000";
                                    if (email.isEmpty()) {
                                        showDialog(getString(R.string.login_error_response));
                                    } else {
                                        loginRequest(profilePicUrl, email, ApiDetails.REGISTRATION_MEDIUM.FACEBOOK, loginResult.getAccessToken().getToken());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMessage(response.getError().getErrorUserMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Without this fields list the "me" request does not return email, so every user would
            // take the empty-email path.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            showMessage(getString(R.string.login_cancelled), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            FacebookHelper.getInstance(mActivity).logout();
        }

        @Override
        public void onError(FacebookException exception) {
            // Errors call SharedPreference.increaseCount, show a generic message and log out of
            // Facebook.
            SharedPreference.increaseCount(mActivity);
            showMessage(getString(R.string.something_went_wrong), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            FacebookHelper.getInstance(mActivity).logout();
        }
    };

    /**
     * Posts the social login and routes on the returned status: 1 signs in and returns to the
     * caller, 3 means no account exists yet and opens social sign-up, anything else signs out of
     * the provider and shows the server message. The password is always sent empty because the
     * provider token stands in for it.
     */
    private void loginRequest(final String profileImageUrl, final String emailId, final ApiDetails.REGISTRATION_MEDIUM medium, final String accessToken) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("email", emailId);
        paramMap.put("password", "");
        paramMap.put("medium", medium.name());
        paramMap.put("actionName", ApiDetails.ACTION_NAME.login.name());
        paramMap.put("oAuthToken", accessToken);

        // only the keys are logged, the map holds the OAuth token
        Logger.i("OauthoToken", paramMap.keySet().toString());

        Request request = new Request(ApiDetails.ACTION_NAME.login);
        request.setDialogMessage(getString(R.string.dialog_sign_in));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming.example/api/v11_2");
        // The request's own dialog is off; the activity's mCustomProgressDialog, shown on a
        // Google+ tap, is dismissed first thing in onComplete.
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        Utility utility = new Utility(mActivity);
        request.setDeviceInfoHeader(utility.deviceInfo());

        LoginParser loginParser = new LoginParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, loginParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                mCustomProgressDialog.dismissDialog();
                if (response instanceof Login) {
                    Login login = (Login) response;
                    // On success the login is stored via updateLoggedInInfo and its name becomes
                    // the Firebase user id before the screen returns RESULT_OK.
                    if (login.getStatus() == 1) {
                        tagAdobeLoginSuccesssEvent(login, medium);
                        if (medium.name().equals(ApiDetails.REGISTRATION_MEDIUM.FACEBOOK.name())) {
                            HashMap<String, String> attributes = new HashMap<>();
                            attributes.put(getString(R.string.ltcs_source), getString(R.string.ltcs_source_fb));
                            attributes.put(getString(R.string.ltc_attr_login_status), getString(R.string.ltc_event_sign_in_successfull));
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_login_with_option), attributes);
                        } else if (medium.name().equals(ApiDetails.REGISTRATION_MEDIUM.G_PLUS.name())) {
                            HashMap<String, String> attributes = new HashMap<>();
                            attributes.put(getString(R.string.ltcs_source), getString(R.string.ltcs_source_google_plus));
                            attributes.put(getString(R.string.ltc_attr_login_status), getString(R.string.ltc_event_sign_in_successfull));
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_login_with_option), attributes);
                        }

                        AdobeAnalytics.TimedAction.endLoginTimeTracking();
                        SharedPreference.updateLoggedInInfo(mActivity, login, medium.name());
                        Firebase.getInstance(mActivity).setUserId(login.getFameName());
                        showPreviousScreen();
                    } else if (login.getStatus() == 3) {
                        // Only G_PLUS and FACEBOOK open sign-up; status 3 for any other medium
                        // does nothing visible.
                        switch (medium) {

                            case G_PLUS:
                                showSocialSignUpScreen(profileImageUrl, emailId,medium.name(),accessToken);
                                break;

                            case FACEBOOK:
                                showSocialSignUpScreen(profileImageUrl, emailId,medium.name(),accessToken);
                                break;
                        }
                    } else {
                        tagLocalyticsloginFailureEvent(medium);
                        switch (medium) {

                            case G_PLUS:
                                // A failed Google+ login clears the default account and
                                // disconnects, so the next attempt offers account choice again.
                                if (mGoogleApiClient.isConnected()) {
                                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                                    mGoogleApiClient.disconnect();
                                }
                                break;
                            case FACEBOOK:
                                FacebookHelper.getInstance(mActivity).logout();
                                break;
                        }
                        showMessage(login.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                } else {
                    tagLocalyticsloginFailureEvent(medium);
                    showMessage(response.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }
            }
        });
    }

    /**
     * Sends the sign-in success action with user details; the sign-in-with key is filled only for
     * Facebook and Google+.
     */
    private void tagAdobeLoginSuccesssEvent(Login login, ApiDetails.REGISTRATION_MEDIUM medium) {
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.adb_key_is_sign_in_successful), "1");
        cData.put(getString(R.string.adb_key_song_fame_id), login.getFameName());
        cData.put(getString(R.string.adb_key_user_id), login.getUserId());
        cData.put(getString(R.string.adb_key_user_location), login.getCountry());
        if (medium.name().equals(ApiDetails.REGISTRATION_MEDIUM.FACEBOOK.name())) {
            cData.put(getString(R.string.adb_key_sign_in_with), getString(R.string.adb_category_fb));
        } else if (medium.name().equals(ApiDetails.REGISTRATION_MEDIUM.G_PLUS.name())) {
            cData.put(getString(R.string.adb_key_sign_in_with), getString(R.string.adb_category_g_plus));
        }
        AdobeAnalytics.trackAction(getString(R.string.adb_action_sign_in_successful), cData);
    }

    /**
     * Tags a failed login with its source; mediums other than Facebook and Google+ produce no
     * event.
     */
    private void tagLocalyticsloginFailureEvent(ApiDetails.REGISTRATION_MEDIUM medium) {
        if (medium.name().equals(ApiDetails.REGISTRATION_MEDIUM.FACEBOOK.name())) {
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.ltcs_source), getString(R.string.ltcs_source_fb));
            attributes.put(getString(R.string.ltc_attr_login_status), getString(R.string.ltc_event_sign_in_failed));

            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_login_with_option), attributes);
        } else if (medium.name().equals(ApiDetails.REGISTRATION_MEDIUM.G_PLUS.name())) {
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put(getString(R.string.ltcs_source), getString(R.string.ltcs_source_google_plus));
            attributes.put(getString(R.string.ltc_attr_login_status), getString(R.string.ltc_event_sign_in_failed));

            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ltcs_login_with_option), attributes);
        }
    }

    private void showPreviousScreen() {
        // The intent that started this screen is returned as the result, so the caller gets its
        // own extras back with RESULT_OK.
        Intent returnIntent = getIntent();
        if (returnIntent != null) {
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    /**
     * Stores the message type before showing the text, because the tap handler on the error holder
     * branches on it.
     */
    private void showMessage(String message, AppConstants.POPUP_TYPE typeOfPopUp) {

        mTypeOfPopUp = typeOfPopUp;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.i(TAG, "User is connected!");
        mSignInProgress = 0;
        getGPlusProfileInfo();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.i(TAG, "onConnectionSuspended : " + cause);
        // A suspended connection is reconnected right away, and a success runs onConnected again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        Logger.i(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());

        if (result.getErrorCode() == ConnectionResult.API_UNAVAILABLE) {
            Logger.i(TAG, "API Unavailable.");
            if (mSignInProgress == 1) {
                showMessage(getString(R.string.login_error_generic_google), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
            }
            mSignInProgress = 0;
            mCustomProgressDialog.dismissDialog();
        } else if (mSignInProgress != 2) {
            mSignInIntent = result.getResolution();
            mSignInError = result.getErrorCode();

            if (mSignInProgress == 1) {
                resolveSignInError();
            }
        }

    }

    /**
     * Reads the current person and account name, rewrites the photo size and asks for an OAuth
     * token. A missing person shows a toast and hides the progress dialog. Any exception,
     * including a photo URL shorter than two characters, shows the generic Google error.
     */
    private void getGPlusProfileInfo() {
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String personName = currentPerson.getDisplayName();
                String personPhotoUrl = currentPerson.getImage().getUrl();
                String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

                Logger.i(TAG, personPhotoUrl);
                // Drops the last two characters of the photo URL and appends 400; for example a
                // URL ending in "=50" ends in "=400" afterwards.
                personPhotoUrl = personPhotoUrl.substring(0,
                        personPhotoUrl.length()
                                - 2)
                        + 400;
                Logger.e(
                        TAG,
                        "Name: " + personName + ", plusProfile: "
                                + "" + ", email: " + email
                                + ", Image: " + personPhotoUrl);
                retrieveGoogleAccessToken(personPhotoUrl,email);
            } else {

                Toast.makeText(getApplicationContext(),
                        "Person information is null", Toast.LENGTH_LONG).show();
                mCustomProgressDialog.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCustomProgressDialog.dismissDialog();
            showMessage(getString(R.string.login_error_generic_google), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    private void retrieveGoogleAccessToken(final String personPhotoUrl,final String email) {
        // The token is fetched in a GoogleTokenAsyncTask for the account email, and the listener
        // continues with loginRequest as G_PLUS or shows an error.
        GoogleTokenAsyncTask googleTokenAsyncTask = new GoogleTokenAsyncTask(this, email, new GoogleTokenAsyncTask.TokenListener() {
            @Override
            public void setToken(String token) {
                // A null token ends the Google+ attempt with an error and hides the progress
                // dialog; the client stays connected.
                if (token != null) {
                    Logger.i("accessToken", "token received");
                        loginRequest(personPhotoUrl, email, ApiDetails.REGISTRATION_MEDIUM.G_PLUS, token);
                } else {
                    showMessage(getString(R.string.login_error_generic_google), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    mCustomProgressDialog.dismissDialog();
                }
            }
        });
        googleTokenAsyncTask.execute(email);
    }
    /**
     * Method to resolve any signin errors
     * */
    private void resolveSignInError() {
        if (mSignInIntent != null) {
            // We have an intent which will allow our user to sign in or
            // resolve an error. For example if the user needs to
            // select an account to sign in with, or if they need to consent
            // to the permissions your app is requesting.

            try {
                // Send the pending intent that we stored on the most
                // recent
                // OnConnectionFailed callback. This will allow the user
                // to
                // resolve the error currently preventing our connection
                // to
                // Google Play services.
                mSignInProgress = 2;
                // Request code 0 sends the outcome to onActivityResult's case 0, which moves the
                // state back to 1 on success and reconnects.
                startIntentSenderForResult(mSignInIntent.getIntentSender(),
                        0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Logger.i(TAG,
                        "Sign in intent could not be sent: "
                                + e.getLocalizedMessage());
                // The intent was canceled before it was sent. Attempt to
                // connect to
                // get an updated ConnectionResult.
                mSignInProgress = 1;
                mGoogleApiClient.connect();
            }
        } else if (!isFinishing()) {
            // Google Play services wasn't able to provide an intent for
            // some
            // error types, so we show the default Google Play services
            // error
            // dialog which may still start an intent on our behalf if the
            // user can resolve the issue.
            createErrorDialog().show();
        }
    }

    /**
     * Uses the Play services dialog when mSignInError is user-recoverable, which may launch a fix
     * and return under request code 0; otherwise a plain alert. Cancelling the first or confirming
     * the second resets the state to idle.
     */
    private Dialog createErrorDialog() {
        if (GooglePlayServicesUtil.isUserRecoverableError(mSignInError)) {
            return GooglePlayServicesUtil.getErrorDialog(mSignInError,
                    this, 0,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Logger.e(TAG,
                                    "Google Play services resolution cancelled");
                            mSignInProgress = 0;

                        }
                    });
        } else {
            return new AlertDialog.Builder(this)
                    .setMessage("Google Play services is not available.")
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.e(TAG,
                                            "Google Play services error could not be "
                                                    + "resolved: " + mSignInError);
                                    mSignInProgress = 0;
                                }
                            })
                    .create();
        }
    }

    /**
     * Opens profile completion with the provider image, email, medium name and OAuth token; it
     * shares request code 1 with manual sign-in, so a RESULT_OK from it also closes this screen.
     */
    private void showSocialSignUpScreen(String profileImageUrl, String emailId, String medium, String oauthtoken) {
        Intent intent = new Intent(mActivity, SignUpProfileDetailActivity.class);
        intent.putExtra("profileImageUrl", profileImageUrl);
        intent.putExtra("email", emailId);
        intent.putExtra("medium", medium);
        intent.putExtra("oauthtoken", oauthtoken);
        startActivityForResult(intent, 1);
    }

    /**
     * Shows a single-button alert whose OK also hides the progress dialog. Posting to the main
     * looper keeps the show on the UI thread whatever thread calls this.
     */
    private void showDialog(String alertMessage) {
        final CustomDialogFragment.ButtonClickListener buttonClickListener = new CustomDialogFragment.ButtonClickListener() {
            @Override
            public void positiveClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.dismissDialog();
                }
            }
        };

        Bundle buttonLabels = new Bundle();
        buttonLabels.putString("labelPositive", getString(android.R.string.ok));
        buttonLabels.putString("labelNegative", getString(android.R.string.cancel));
        final CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity, getString(R.string.alert), alertMessage, CustomDialogFragment.ACTION_TYPE.POSITIVE, buttonClickListener, buttonLabels, false);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {

                    customDialogFragment.show(getFragmentManager(), "dialog");

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("customDialogFragment exception", e.toString());
                }
            }
        });
    }

    @Override
    public void onPause(){
		if (isApplicationSentToBackground(this)) {
		}
        super.onPause();
    }

    /**
     * getRunningTasks(1) returns at most the top task. The result is true only when that task's
     * top activity belongs to another package, and an empty list yields false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private void hideErrorView() {
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HashMap<String, Object> cData = new HashMap<>();
        if (requestCode == REQUEST_CODE_CONTACTS_PERMISSION) {
            // an interrupted permission request delivers empty results
            if (grantResults.length > 0) {
                switch (grantResults[0]) {
                    case PackageManager.PERMISSION_GRANTED:
                        cData.put(getString(R.string.adb_key_permission_status), getString(R.string.adb_status_granted));
                        Logger.e(TAG, "onRequestPermissionsResult: GRANTED ");
                        break;
                    case PackageManager.PERMISSION_DENIED:
                        cData.put(getString(R.string.adb_key_permission_status), getString(R.string.adb_status_denied));
                        Logger.e(TAG, "onRequestPermissionsResult: DENIED ");
                        break;
                }
            }
            cData.put(getString(R.string.adb_key_app_exit_source), getString(R.string.adb_category_sign_in));
            cData.put(getString(R.string.adb_key_is_contact_list_present), "1");
            AdobeAnalytics.trackAction(getString(R.string.adb_action_contact_access_request), cData);

        }
    }


}
