/*
 * Runs the sign-up form: it collects a fame name, an email, a password for manual sign-up, a city
 * and an optional profile photo, checks them on the device, and then drives a chain of server
 * calls. A valid submit asks the server whether the fame name and email are free, uploads the
 * photo when one is set, registers the user, saves the returned session to preferences, fetches a
 * notification channel, and then opens the follow screen, whose result this activity passes back
 * before it finishes. The intent extra "medium" picks the form layout: any value other than MANUAL
 * locks the email field and hides the password. The city comes from stored preferences or from a
 * location lookup whose callbacks request a city list. The city, the image path and the
 * coordinates are fields shared across these steps. Messages appear in one tappable holder, and
 * tapping a no-internet message retries the sign-up.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.CityAutoCompleteAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.analytics.firebase.Firebase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.City;
import com.fenvarix.model.CityList;
import com.fenvarix.model.CloudinaryDetail;
import com.fenvarix.model.Model;
import com.fenvarix.model.NotificationChannels;
import com.fenvarix.model.Request;
import com.fenvarix.model.SignUp;
import com.fenvarix.parser.CityNewParser;
import com.fenvarix.parser.CloudinaryParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.NotificationChannelsParser;
import com.fenvarix.parser.SignUpParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.AppConstants.POPUP_TYPE;
import com.fenvarix.utility.InputValidation;
import com.fenvarix.utility.LocationUtility;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PubnubUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

//SignUp Activity

public class SignUpProfileDetailActivity extends BaseActionBarActivity implements LocationUtility.LocationUtilityInterface {
    public static String TAG = SignUpProfileDetailActivity.class.getSimpleName();
    Button mButtonSignUp;
    /**
     * Filters suggestions over mcityList and is told the coordinates once a location fix arrives.
     */
    CityAutoCompleteAdapter mCityAutoCompleteAdapter;
    /**
     * Shared with mCityAutoCompleteAdapter, which gets this same list object in onCreate, so
     * requestCityList refills it in place instead of replacing it.
     */
    List<City> mcityList;
    private EditText mEditTextEmailId;
    private EditText mEditTextFameName;
    private EditText mEditTextPassword;
    private String mRegistrationMedium;
    private TextView mTextViewShowPwd;
    private TextView mTextViewTnc;
    private RelativeLayout mRelativeLayoutPassword;
    private ImageView mImageViewProfilePic;
    /**
     * Local file path of the chosen or cropped photo, or for social sign-up the profile image URL
     * from the intent; while it is non-null, requestFameName routes through the image upload
     * before registration.
     */
    private String mImagePath;
    /**
     * Saved just before a new photo is taken, so a cancelled crop can put back the photo the user
     * had before.
     */
    private String mPreviousImagePath;
    private AutoCompleteTextView mAutoCompleteTextViewCountry;
    private TextView mTextViewErrorHolder;
    /**
     * Set by showMessage and read when the message holder is tapped, to decide whether the tap
     * only hides the message or also retries the sign-up.
     */
    private AppConstants.POPUP_TYPE mTypeOfPopUpLocal;
    /**
     * Request code compared in onRequestPermissionsResult; other codes pass through to super only.
     */
    private int REQUEST_CODE_LOCATION_PERMISSION = 105;
    private Activity mActivity = this;
    /**
     * Set by every signUp call and cleared by the retry path in mClickListener, so a tap on a
     * no-internet message retries only after a submit was attempted.
     */
    private boolean mIsSignUpClikced = false;
    /**
     * City the registration is sent with; starts empty and is replaced by stored preferences, the
     * first city-list result or a dropdown pick, and validateInputField requires the typed text to
     * match its formatted address.
     */
    private City city = new City();
    /**
     * Null until onLocationReceived runs; signUpRequest sends whatever these hold, so a sign-up
     * without a location fix sends null coordinates.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Created in linkViewsId only when no city id is stored, and used by the permission and
     * location-settings callbacks.
     */
    private LocationUtility mLocationUtility;
    /**
     * One listener serves the submit button, the toolbar tick, the show-password label, the
     * message holder and the profile picture, told apart by view id.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_form_submit:
                    // The form button and the toolbar tick take the same path, differing only in
                    // the screen key they report.
                    tagAdobeAttemptEvent();
                    LocalyticsUtils.tagLocalyticsScreen(getString(R.string.user_signup_submit_clicked_localytics_event_key));
                    LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.screen_user_signup_submit_clicked));
                    signUp();
                    break;

                case R.id.button_long_form_submit:
                    tagAdobeAttemptEvent();
                    LocalyticsUtils.tagLocalyticsScreen(getString(R.string.user_signup_tick_clicked_localytics_event_key));
                    LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.screen_user_signup_submit_clicked));
                    signUp();
                    break;

                case R.id.textView_show_pwd:
                    togglePwdField();
                    break;

                // Any tap hides the message; only a no-internet message also reruns signUp, and
                // only when a submit was pending.
                case R.id.textView_error_holder:
                    if (mTypeOfPopUpLocal.equals(AppConstants.POPUP_TYPE.VALIDATION_MESSAGE)) {
                        mTextViewErrorHolder.setVisibility(View.GONE);

                    } else if (mTypeOfPopUpLocal.equals(POPUP_TYPE.RESPONSE_MESSAGE)) {
                        mTextViewErrorHolder.setVisibility(View.GONE);
                    } else if (mTypeOfPopUpLocal.equals(POPUP_TYPE.INTERNET_MESSAGE)) {
                        mTextViewErrorHolder.setVisibility(View.GONE);
                        if (mIsSignUpClikced) {
                            // Cleared first because signUp sets it again, so a second failure can
                            // still be retried.
                            mIsSignUpClikced = false;
                            signUp();
                        }
                    }
                    break;

                // Last case in the switch, so the missing break falls out of the switch without
                // reaching other code.
                case R.id.imageView_profileImage_profileDetail:
                    LocalyticsUtils.tagLocalyticsScreen(getString(R.string.user_signup_profile_pic_clicked_localytics_event_key));
                    choosePhoto();
            }
        }
    };

    /**
     * Reports a sign-up attempt with the manual key for every submit, whatever the registration
     * medium is.
     */
    private void tagAdobeAttemptEvent() {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.frm_sign_up_attempt_key), "1");
        cData.put(getString(R.string.sign_up_atempt_key), getString(R.string.manual_key));
        AdobeAnalytics.trackAction(getString(R.string.sign_up_atempt_successful_event_key), cData);
    }

    /**
     * Handles only the location permission request; an empty grantResults array, as on an
     * interrupted request, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    // With permission, the location utility goes on to check device location
                    // settings; its settings dialog returns through onActivityResult with request
                    // code 3.
                    mLocationUtility.checkLocationSettings();
                    break;

                case PackageManager.PERMISSION_DENIED:
                    // Without permission, the city list is requested with empty keyword and
                    // coordinates so the field can still be prefilled.
                    requestCityList("", "", "");
                    Logger.e(TAG, "User hasnt granted permission");
                    break;
            }
        }
    }

    /**
     * Posts keyword, latitude and longitude to the URL stored under "cityListUrl" with a progress
     * dialog. On status 0 the server message is shown; on status 1 with a non-empty CityList the
     * first city becomes the selection and fills the field. Any other status, a non-CityList model
     * or an empty list leaves the field and the selection as they were.
     */
    private void requestCityList(String keyWord, String latitude, String longitude) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("keyword", keyWord);
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);
        Request request = new Request(ApiDetails.ACTION_NAME.getCityList);
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl(SharedPreference.getString(this, "cityListUrl"));
        request.setRequestType(Request.HttpRequestType.POST);
        CityNewParser cityParser = new CityNewParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, cityParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                int mStatus = model.getStatus();
                switch (mStatus) {
                    case 0:
                        showMessage(model.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                        break;
                    case 1:
                        if (model instanceof CityList) {
                            if (((CityList) model).getCityList() != null && !((CityList) model).getCityList().isEmpty()) {
                                // Clear and addAll keep the list object the adapter holds, so the
                                // adapter sees the new cities.
                                mcityList.clear();
                                mcityList.addAll(((CityList) model).getCityList());
                                // Preselecting the first city lets validateInputField pass when
                                // the user keeps the prefilled text unchanged.
                                city = mcityList.get(0);
                                mAutoCompleteTextViewCountry.setText(mcityList.get(0).getFormattedAddress());
                            }
                        }
                }
            }
        });
    }

    /**
     * Hides any shown message, marks a submit as pending, and only when validation passes checks
     * the network: online it starts the chain in requestFameName, offline it shows a no-internet
     * message whose tap retries this method.
     */
    private void signUp() {
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
        mIsSignUpClikced = true;
        Utility utility = new Utility(mActivity);
        if (validateInputField()) {

            if (utility.isNetworkAvailable(mActivity)) {
                requestFameName();

            } else {
                showMessage(getString(R.string.alert_24_internet_connection_not_available), POPUP_TYPE.INTERNET_MESSAGE);
            }
        }
    }

    /**
     * The steps run in a needed order: mcityList must exist before the adapter is built on it,
     * linkViewsId must find the views before the city field is configured, and init must read the
     * registration medium before the screen-tracking branch below compares it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_profile_detail);
        mcityList = new ArrayList<City>();

        LinearLayout linearLayoutToolBarHolder = (LinearLayout) findViewById(R.id.linear_layout_toolbar_holder_profile_detail);
        mTextViewErrorHolder = (TextView) linearLayoutToolBarHolder.findViewById(R.id.textView_error_holder);
        mTextViewErrorHolder.setOnClickListener(mClickListener);
        Toolbar toolbar = (Toolbar) linearLayoutToolBarHolder.findViewById(R.id.tool_bar);
        // The tick view is inflated into the toolbar and wired to mClickListener, so it submits
        // the form like the button.
        ImageView imageViewTick = (ImageView) LayoutInflater.from(this).inflate(R.layout.toolbar_sign_in_tick, toolbar, false);
        imageViewTick.setOnClickListener(mClickListener);
        toolbar.addView(imageViewTick);
        setCustomToolbar(toolbar, getString(R.string.sign_up_form_title), android.R.color.white, true);
        setBackIconIndicator(R.drawable.ic_back_white);
        linkViewsId();

        // Suggestions start filtering after two typed characters.
        mAutoCompleteTextViewCountry.setThreshold(2);
        // mLatitude and mLongitude are still null here; onLocationReceived later passes real
        // values through updateLatLong.
        mCityAutoCompleteAdapter = new CityAutoCompleteAdapter(this, mcityList, mLatitude, mLongitude);
        mAutoCompleteTextViewCountry.setAdapter(mCityAutoCompleteAdapter);
        mAutoCompleteTextViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion makes it the selected city and writes its formatted address
                // into the field, so the comparison in validateInputField matches.
                city = (City) parent.getItemAtPosition(position);
                mAutoCompleteTextViewCountry.setText(city.getFormattedAddress());
            }
        });
        init();

        // Tracks the screen state for FACEBOOK, G_PLUS or MANUAL; these comparisons are
        // case-sensitive, unlike the one in init, and any other medium tracks nothing.
        if (mRegistrationMedium.equals("FACEBOOK")) {
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.s_social_type_key), getString(R.string.add_frame_page_key));
            cData.put(getString(R.string.s_sub_page_key), getString(R.string.facebook_page_key));
            cData.put(getString(R.string.s_th_page_key), getString(R.string.frame_form_key));
            AdobeAnalytics.trackState(mActivity, getString(R.string.facebook_signup_adobe_state_key), cData);
        } else if (mRegistrationMedium.equals("G_PLUS")) {
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.s_social_type_key), getString(R.string.google_plus_signup_adobe_page_key));
            cData.put(getString(R.string.s_sub_page_key), getString(R.string.google_plus_signup_adobe_sub_page_key));
            cData.put(getString(R.string.s_th_page_key), getString(R.string.google_plus_signup_adobe_form_key));
            AdobeAnalytics.trackState(mActivity, getString(R.string.google_plus_signup_adobe_state_key), cData);
        } else if (mRegistrationMedium.equals("MANUAL")) {
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.s_social_type_key), getString(R.string.email_page_key));
            cData.put(getString(R.string.s_sub_page_key), getString(R.string.email_form_page_key));
            cData.put(getString(R.string.s_th_page_key), getString(R.string.signup_key));
            AdobeAnalytics.trackState(mActivity, getString(R.string.email_signup_adobe_state_key), cData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalyticsUtils.tagLocalyticsScreen(getResources().getString(R.string.screen_user_signup_profile_detail));
    }

    /**
     * The toolbar home button finishes the activity without setting a result; other items go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                onOptionsItemSelected = true;
                break;
            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);

        }
        return onOptionsItemSelected;
    }

    /**
     * Binds the form views and restores the city. When a non-empty "user_city_id" is stored, the
     * city and its text come from the preference keys that putRegionalDatainSharedPreference
     * writes after a registration, and no location lookup is made. Otherwise a LocationUtility is
     * created with this activity as its callback, and onLocationReceived or googleApiNotPresent
     * fills the city later.
     */
    private void linkViewsId() {
        mButtonSignUp = (Button) findViewById(R.id.button_form_submit);
        mImageViewProfilePic = (ImageView) findViewById(R.id.imageView_profileImage_profileDetail);
        mEditTextEmailId = (EditText) findViewById(R.id.editText_email);
        mTextViewShowPwd = (TextView) findViewById(R.id.textView_show_pwd);
        mTextViewTnc = (TextView) findViewById(R.id.textView_tnc);
        mRelativeLayoutPassword = (RelativeLayout) findViewById(R.id.relativeLayout_pwd);
        mEditTextFameName = (EditText) findViewById(R.id.editText_fame_name);
        mEditTextPassword = (EditText) findViewById(R.id.editText_password);
        mAutoCompleteTextViewCountry = (AutoCompleteTextView) findViewById(R.id.autocomplete_textview_country);
        if(SharedPreference.getString(this,"user_city_id")!=null&&!SharedPreference.getString(this,"user_city_id").isEmpty()) {
            city.setCityId(SharedPreference.getString(this, "user_city_id"));
            city.setFormattedAddress(SharedPreference.getString(this, "user_actual_address"));
            city.setRegionId(SharedPreference.getString(this, "user_region_id"));
            city.setRegionName(SharedPreference.getString(this, "user_region_name"));
            mAutoCompleteTextViewCountry.setText(SharedPreference.getString(this,"user_actual_address"));
        }else {
            mLocationUtility = new LocationUtility(this);
        }
        mTextViewShowPwd.setOnClickListener(mClickListener);
        mButtonSignUp.setOnClickListener(mClickListener);
        mImageViewProfilePic.setOnClickListener(mClickListener);
    }

    /**
     * Sets up the terms text, then reads the medium from the intent. The comparison with MANUAL
     * ignores case, and a missing medium also counts as social because equalsIgnoreCase returns
     * false for null.
     */
    private void init() {
        clickableTncAndPolicy();
        mRegistrationMedium = getIntent().getStringExtra("medium");
        if (!ApiDetails.REGISTRATION_MEDIUM.MANUAL.name().equalsIgnoreCase(mRegistrationMedium)) {
            String emailId = getIntent().getStringExtra("email");
            // Social sign-up takes the email from the intent and locks the field.
            mEditTextEmailId.setText(emailId);
            mEditTextEmailId.setEnabled(false);
            // Hiding the password layout also removes the password from validation and from the
            // registration request, since both check this visibility.
            mRelativeLayoutPassword.setVisibility(View.GONE);
            // The fame name becomes the last field on this form, so its keyboard action turns into
            // Done.
            mEditTextFameName.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mImagePath = getIntent().getStringExtra("profileImageUrl");
            if (mImagePath != null) {
                int heightLimit = getScreenProfilePicHeight();
                // A remote profile picture replaces the placeholder background and is sized to a
                // fraction of the screen height at full width with no top margin.
                mImageViewProfilePic.setBackgroundResource(0);
                changeProfilePicDimension(heightLimit, RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                Utility.setImageFromUrl(mImagePath, mImageViewProfilePic, R.drawable.bg_list_selected, this);
            }

        } else {

            mRelativeLayoutPassword.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the terms text with two tappable pieces, cut from the single tnC string by the lengths
     * of the separate message, terms and privacy strings. When checkApplicationLocaleToSet returns
     * something other than the empty string, the terms start one character later; for example a
     * 20-character msg1 puts termsStart at 21 instead of 20, and every later offset shifts with
     * it.
     */
    private void clickableTncAndPolicy() {

        String mTnCMessage = getString(R.string.tnC_login_screen);
        String mTermsOfUse = getString(R.string.terms_of_use);
        String mPrivacyPolicy = getString(R.string.privacy_policy);
        String msg1 = getString(R.string.sign_up_agreement);
        String msg2 = getString(R.string.acceptance_agreement);
        int termsStart = 0;
        int termsEnd = 0;
        int privacyStart = 0;
        int privacyEnd = 0;

        if (Utility.checkApplicationLocaleToSet(this).equals("")) {
            termsStart = msg1.length();
        } else {
            termsStart = msg1.length() + 1;
        }
        // The offsets assume the terms string is laid out as msg1, the terms-of-use text, msg2
        // plus two more characters, then the privacy text. For example, with msg1 of 20
        // characters, terms of 12, msg2 of 5 and privacy of 14 under the default locale, the cuts
        // fall at 20, 32, 39 and 53. Any other layout moves the links or makes substring throw.
        // Text after privacyEnd is never shown.
        termsEnd = termsStart + mTermsOfUse.length();
        privacyStart = termsEnd + msg2.length() + 2;
        privacyEnd = privacyStart + mPrivacyPolicy.length();
        // The text before the terms link is copied without a span.
        SpannableStringBuilder sbTracksLink = new SpannableStringBuilder(mTnCMessage.substring(0, termsStart));
        SpannableStringBuilder termsLink = new SpannableStringBuilder(mTnCMessage.substring(termsStart, termsEnd));
        // Each span covers its whole piece, from 0 to that piece's length, and opens the matching
        // page whose URL is stored in preferences.
        termsLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i(TAG, "Terms and condition");
                String messageUrl = SharedPreference.getString(mActivity, "tncUrl");
                showTermsNConditions(messageUrl, getString(R.string.terms_and_condition));
            }
        }, 0, mTermsOfUse.length(), 0);
        sbTracksLink.append(termsLink);
        // The text between the two links is kept plain.
        sbTracksLink.append(mTnCMessage.substring(termsEnd, privacyStart));
        SpannableStringBuilder privacyLink = new SpannableStringBuilder(mTnCMessage.substring(privacyStart, privacyEnd));
        privacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.i(TAG, "privacy policy");
                String privacyPolicyUrl = SharedPreference.getString(mActivity, "privacyPolicyUrl");
                showTermsNConditions(privacyPolicyUrl, getString(R.string.privacy_policy_top_bar));
            }
        }, 0, mPrivacyPolicy.length(), 0);
        sbTracksLink.append(privacyLink);
        mTextViewTnc.setText(sbTracksLink);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // links do not react.
        mTextViewTnc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The state is read from the label itself: if it shows the tap-to-show text the password
     * becomes visible and the label switches to tap-to-hide, otherwise it is masked again.
     */
    private void togglePwdField() {
        if (mTextViewShowPwd.getText().equals(getResources().getString(R.string.tap_to_show))) {
            mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mTextViewShowPwd.setText(getResources().getString(R.string.tap_to_hide));
            // The typeface is set again after setInputType so both states use the email field's
            // font instead of the one a password input type brings.
            mEditTextPassword.setTypeface(mEditTextEmailId.getTypeface());
        } else {
            mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mTextViewShowPwd.setText(getResources().getString(R.string.tap_to_show));
            mEditTextPassword.setTypeface(mEditTextEmailId.getTypeface());
        }
        // to place the cursor always at end
        Editable etext = mEditTextPassword.getText();
        Selection.setSelection(etext, etext.length());
    }

    /**
     * Opens the terms screen with the URL under "tncType" and the title under "tncTitle"; offline
     * it shows a validation-type message, so tapping it only hides it with no retry.
     */
    private void showTermsNConditions(String url, String tncTitle) {
        Utility utility = new Utility(mActivity);
        if (utility.isNetworkAvailable(mActivity)) {
            Intent intent = new Intent(mActivity, TnCActivity.class);
            intent.putExtra("tncType", url);
            intent.putExtra("tncTitle", tncTitle);
            startActivity(intent);
        } else {
            showMessage(getString(R.string.alert_24_internet_connection_not_available), POPUP_TYPE.VALIDATION_MESSAGE);
        }

    }

    /**
     * Starts the camera or gallery screen under request code 1 with a slide-up animation; the
     * "isRemoveEvent" flag is added only when a photo is already set. The result comes back in
     * onActivityResult.
     */
    private void choosePhoto() {
        Intent cameraActivity = new Intent(mActivity, CameraGalleryActivity.class);
        cameraActivity.putExtra("oldlayout", false);
        cameraActivity.putExtra("localyticsScreenNamePrefix", getString(R.string.photo_setting_screen_localytics_event_key));
        if (mImagePath != null) {
            cameraActivity.putExtra("isRemoveEvent", true);
        }
        startActivityForResult(cameraActivity, 1);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Checks fields in a fixed order and stops the first chain at the first failure, each failure
     * showing one message and focusing its field. The city checks after that chain run separately,
     * so an invalid city message can replace an earlier message. It returns true only when every
     * check passes.
     */
    private boolean validateInputField() {
        InputValidation inputValidation = new InputValidation();
        boolean mIsValidate = true;
        // The email is lowercased before the checks, so the lowercase-only pattern below accepts
        // addresses typed in capitals.
        String emailId = InputValidation.getString(mEditTextEmailId).toLowerCase();


        if (InputValidation.getString(mEditTextFameName).isEmpty()) {
            showMessage(getResources().getString(R.string.sign_up_form_fame_name_hint), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextFameName.requestFocus();
            mIsValidate = false;
        } else if (InputValidation.getString(mEditTextFameName).length() < getResources().getInteger(R.integer.min_fame_name_limit)) {
            showMessage(getString(R.string.min_fame_limit_input_field), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextFameName.requestFocus();
            mIsValidate = false;
        }else if (InputValidation.getString(mEditTextFameName).length() > getResources().getInteger(R.integer.max_fame_name_limit)) {
            showMessage(getResources().getString(R.string.max_fame_limit_input_field), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextFameName.requestFocus();
            mIsValidate = false;
        }  else if (!inputValidation.validate(SharedPreference.getString(mActivity, "fameNamePattern"), InputValidation.getString(mEditTextFameName))) {
            showMessage(getResources().getString(R.string.invalid_fname_msg), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextFameName.requestFocus();
            mIsValidate = false;
        } else if (!inputValidation.validate("(?i)^((?!fame).)*$", InputValidation.getString(mEditTextFameName))) {
            showMessage(getResources().getString(R.string.fame_fame_not_allowed), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextFameName.requestFocus();
            mIsValidate = false;

        } else if (emailId.isEmpty()) {
            showMessage(getString(R.string.sign_up_form_email_hint), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextEmailId.requestFocus();
            mIsValidate = false;

        } else if (!inputValidation.validate("[a-z0-9!#$%&'*+:?^_{|}~-]+(?:\\.[a-z0-9!#$%&'*+:?^_{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", emailId)) {
            showMessage(getResources().getString(R.string.email_id_login_error), POPUP_TYPE.VALIDATION_MESSAGE);
            mEditTextEmailId.requestFocus();
            mIsValidate = false;
        } else if (mRelativeLayoutPassword.getVisibility() == View.VISIBLE) {
            if (InputValidation.getString(mEditTextPassword).isEmpty()) {
                showMessage(getString(R.string.sign_up_form_password_hint), POPUP_TYPE.VALIDATION_MESSAGE);
                mEditTextPassword.requestFocus();
                mIsValidate = false;
            } else if (InputValidation.getString(mEditTextPassword).length() < getResources().getInteger(R.integer.min_password_limit)) {
                showMessage(getString(R.string.min_password_length_input_field), POPUP_TYPE.VALIDATION_MESSAGE);
                mEditTextPassword.requestFocus();
                mIsValidate = false;
            }
        }


        if (mIsValidate) {
            // An empty city is reported only when every earlier check passed.
            if (InputValidation.getString(mAutoCompleteTextViewCountry).isEmpty()) {
                showMessage(getResources().getString(R.string.country_hint_name), POPUP_TYPE.VALIDATION_MESSAGE);
                mAutoCompleteTextViewCountry.requestFocus();
                mIsValidate = false;
            }
        }
        // Non-empty text must equal the selected city's formatted address ignoring case; text
        // typed without picking a suggestion, such as "Pune" while the city holds "Pune,
        // Maharashtra", is rejected as an invalid location.
        if (!InputValidation.getString(mAutoCompleteTextViewCountry).isEmpty()) {
            boolean isValid = false;
            if (city != null && InputValidation.getString(mAutoCompleteTextViewCountry).equalsIgnoreCase(city.getFormattedAddress())) {
                isValid = true;
            }
            if (isValid) {
                mAutoCompleteTextViewCountry.setText(InputValidation.getString(mAutoCompleteTextViewCountry));
            } else {
                showMessage(getResources().getString(R.string.invalid_location), POPUP_TYPE.VALIDATION_MESSAGE);
                mAutoCompleteTextViewCountry.requestFocus();

                mIsValidate = false;
            }
        }
        return mIsValidate;
    }

    /**
     * The holder shows one message at a time; a newer call replaces the text and the stored type
     * that decides what a tap does.
     */
    private void showMessage(String message, AppConstants.POPUP_TYPE typeOfPopUp) {
        mTypeOfPopUpLocal = typeOfPopUp;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    /**
     * Builds the registration body: the lowercased email, the fame name, the uploaded image id
     * when there is one, the password only for the visible manual form, the device time zone and
     * the medium. A nested location map carries the coordinates together with the city and region
     * of the selected city. On a SignUp with status 1 it tags analytics, saves the session and the
     * regional data, and moves on to the channel fetch; any other reply tags a failure and shows
     * the server message.
     */
    private void signUpRequest(String cloudinaryImagePath) {
        // A raw HashMap lets string values sit beside the nested location map in one body.
        HashMap paramMap = new HashMap();
        paramMap.put("email", InputValidation.getString(mEditTextEmailId).toLowerCase());
        paramMap.put("fameName", InputValidation.getString(mEditTextFameName));
        if (cloudinaryImagePath != null) {
            paramMap.put("imageName", cloudinaryImagePath);
        }
        if (mRelativeLayoutPassword.getVisibility() == View.VISIBLE) {
            paramMap.put("password", InputValidation.getString(mEditTextPassword));
        }
        paramMap.put("defaultTimeZone", getTimeZoneId());
        paramMap.put("medium", mRegistrationMedium);
        // Here the comparison with MANUAL is case-sensitive, so the OAuth token from the intent is
        // sent for every other value.
        if (!ApiDetails.REGISTRATION_MEDIUM.MANUAL.name().equals(mRegistrationMedium)) {
            Logger.i("manual", "I m here in signup");
            paramMap.put("oAuthToken", getIntent().getStringExtra("oauthtoken"));
        }


        HashMap<String, HashMap<String, String>> locationMap = new HashMap();
        HashMap<String, String> latAndLong = new HashMap();
        // These are null when no location fix arrived, for example when a stored city skipped the
        // lookup.
        latAndLong.put("latitude", mLatitude);
        latAndLong.put("longitude", mLongitude);
        locationMap.put("coordinates", latAndLong);
        HashMap<String, String> cityMap = new HashMap<>();
        cityMap.put("userCityId", city.getCityId());
        cityMap.put("formattedAddress", city.getFormattedAddress());
        locationMap.put("city", cityMap);
        HashMap<String, String> regionMap = new HashMap<>();
        regionMap.put("userRegionId", city.getRegionId());
        regionMap.put("userRegionName", city.getRegionName());
        locationMap.put("region", regionMap);
        paramMap.put("location", locationMap);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.registerUser.name());
        // only the keys are logged, the values hold the password and token
        Logger.e("paramMap", paramMap.keySet().toString());
        Request request = new Request(ApiDetails.ACTION_NAME.registerUser);
        request.setDialogMessage(getString(R.string.please_wait));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        request.setDeviceInfoHeader(new Utility(mActivity).deviceInfo());
        SignUpParser signUpParser = new SignUpParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, signUpParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                if (model instanceof SignUp) {
                    SignUp signUp = (SignUp) model;
                    if (((SignUp) model).getStatus() == 1) {
                        // The analytics user id is the fame name returned by the server.
                        Firebase.getInstance(mActivity).setUserId(signUp.getFameName());

                        tagAdobeEvent(signUp);
                        tagLoginSucessfulEvent(signUp);
                        if (mRegistrationMedium.equals("FACEBOOK")) {
                            HashMap<String, String> attributes = new HashMap<String, String>();
                            attributes.put(getString(R.string.registration_medium), getString(R.string.value_facebook));
                            attributes.put(getString(R.string.registration_status), getString(R.string.num_deferrals_2));
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.signup_completed_localytics_event_key), attributes);

                            // The attribution event goes out only in production builds and only
                            // while "IsDeviceRegistered" is still false; it is set true further
                            // down, so the event is sent once per device while that preference is
                            // kept.
                            if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION && !SharedPreference.getBoolean(mActivity, "IsDeviceRegistered")) {

                                AppsFlyerUtils.trackEvent(getApplicationContext(), "Registration", AppsFlyerUtils.deltaScore(0.2, 2.0));
                            }

                        } else if (mRegistrationMedium.equals("G_PLUS")) {
                            HashMap<String, String> attributes = new HashMap<String, String>();
                            attributes.put(getString(R.string.registration_medium), getString(R.string.value_Google));
                            attributes.put(getString(R.string.registration_status), getString(R.string.num_deferrals_2));
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.signup_completed_localytics_event_key), attributes);

                            if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION && !SharedPreference.getBoolean(mActivity, "IsDeviceRegistered")) {

                                AppsFlyerUtils.trackEvent(getApplicationContext(), "Registration", AppsFlyerUtils.deltaScore(0.2, 2.0));
                            }
                        } else if (mRegistrationMedium.equals("MANUAL")) {
                            HashMap<String, String> attributes = new HashMap<String, String>();
                            attributes.put(getString(R.string.registration_medium), getString(R.string.value_Email));
                            attributes.put(getString(R.string.registration_status), getString(R.string.num_deferrals_2));
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.signup_completed_localytics_event_key), attributes);

                            if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION && !SharedPreference.getBoolean(mActivity, "IsDeviceRegistered")) {

                                // Manual sign-up passes 1.0 to deltaScore where the two social
                                // mediums pass 2.0.
                                AppsFlyerUtils.trackEvent(getApplicationContext(), "Registration", AppsFlyerUtils.deltaScore(0.2, 1.0));
                            }
                        }

                        // Written after the per-medium tracking so the checks above still see the
                        // earlier value.
                        SharedPreference.setBoolean(mActivity, "IsDeviceRegistered", true);
                        SharedPreference.setString(mActivity, "registrationMedium", mRegistrationMedium);
                        SharedPreference.setString(mActivity, "fameName", signUp.getFameName());
                        SharedPreference.setString(mActivity, "email", signUp.getEmail());
                        SharedPreference.setString(mActivity, "userRole", signUp.getRoles());
                        // The access token, the user id and the login flag stored here make up the
                        // signed-in session for later screens.
                        SharedPreference.setString(mActivity, "accessToken", signUp.getAccessToken());
                        SharedPreference.setString(mActivity, "userId", signUp.getId());
                        SharedPreference.setBoolean(mActivity, "isLoggedIn", true);
                        SharedPreference.setBoolean(mActivity, "isAccountVerified", signUp.getIsAccountVerified());
                        SharedPreference.setInt(mActivity, "timeZoneId", signUp.getTimeZoneId());
                        SharedPreference.setString(mActivity, "timeZoneName", signUp.getTimeZoneName());
                        SharedPreference.setString(mActivity, "userImageName", signUp.getImageName());
                        // Also rewrites the city keys that linkViewsId reads, so a later visit to
                        // this form starts with this city.
                        putRegionalDatainSharedPreference(mActivity,signUp);
                        // The channel fetch opens the follow screen when it finishes, which ends
                        // this activity.
                        getChannelListToSubscribe();
                        AdobeAnalytics.TimedAction.endRegistrationTimeTracking();

                    } else {
                        // A SignUp reply with another status counts as a failed registration and
                        // shows the server's message.
                        tagLocalyticsRegistrationFailureEvent();
                        showMessage(signUp.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                } else {
                    tagLocalyticsRegistrationFailureEvent();
                    showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                }

            }
        });
    }

    /**
     * Sends the same fields as tagAdobeEvent under the login flag and event key; the fame name
     * comes from the form field, the id and country from the server, and an unknown medium leaves
     * out the login type.
     */
    private void tagLoginSucessfulEvent(SignUp signUp) {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.frm_login_successfull_key), "1");
        cData.put(getString(R.string.fame_name_key), InputValidation.getString(mEditTextFameName));
        cData.put(getString(R.string.user_id_key), signUp.getId());
        cData.put(getString(R.string.country_key), signUp.getCountry());
        if (mRegistrationMedium.equals("FACEBOOK")) {
            cData.put(getString(R.string.login_type_key), "facebook");
        } else if (mRegistrationMedium.equals("G_PLUS")) {
            cData.put(getString(R.string.login_type_key), "google");
        } else if (mRegistrationMedium.equals("MANUAL")) {
            cData.put(getString(R.string.login_type_key), "email");
        }
        AdobeAnalytics.trackAction(getString(R.string.login_successful_event_key), cData);
    }

    /**
     * Reports a successful sign-up with the user id and country from the server reply and a login
     * type mapped from the medium.
     */
    private void tagAdobeEvent(SignUp signUp) {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.frm_sign_up_successful_key), "1");
        cData.put(getString(R.string.fame_name_key), InputValidation.getString(mEditTextFameName));
        cData.put(getString(R.string.user_id_key), signUp.getId());
        cData.put(getString(R.string.country_key), signUp.getCountry());
        if (mRegistrationMedium.equals("FACEBOOK")) {
            cData.put(getString(R.string.login_type_key), "facebook");
        } else if (mRegistrationMedium.equals("G_PLUS")) {
            cData.put(getString(R.string.login_type_key), "google");
        } else if (mRegistrationMedium.equals("MANUAL")) {
            cData.put(getString(R.string.login_type_key), "email");
        }
        AdobeAnalytics.trackAction(getString(R.string.sign_up_successful_event_key), cData);
    }

    /**
     * Sends the sign-up-completed event with a failed status for the three known mediums; any
     * other medium sends nothing.
     */
    private void tagLocalyticsRegistrationFailureEvent() {
        if (mRegistrationMedium.equals("FACEBOOK")) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            attributes.put(getString(R.string.registration_medium), getString(R.string.value_facebook));
            attributes.put(getString(R.string.registration_status), getString(R.string.value_failed));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.signup_completed_localytics_event_key), attributes);
        } else if (mRegistrationMedium.equals("G_PLUS")) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            attributes.put(getString(R.string.registration_medium), getString(R.string.value_Google));
            attributes.put(getString(R.string.registration_status), getString(R.string.value_failed));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.signup_completed_localytics_event_key), attributes);

        } else if (mRegistrationMedium.equals("MANUAL")) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            attributes.put(getString(R.string.registration_medium), getString(R.string.value_Email));
            attributes.put(getString(R.string.registration_status), getString(R.string.value_failed));
            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.signup_completed_localytics_event_key), attributes);
        }
    }

    /**
     * Copies the server's regional fields into preferences; the city id, actual address, region id
     * and region name keys are the ones linkViewsId restores.
     */
    private void putRegionalDatainSharedPreference(Activity activity, SignUp signUp) {
        SharedPreference.setString(activity, "userViewingLocationName", signUp.getUserViewingLocationName());
        SharedPreference.setString(activity, "userViewingRegionId", signUp.getUserViewingRegionId());
        SharedPreference.setString(activity, "user_region_id", signUp.getUserRegionId());
        SharedPreference.setString(activity, "user_region_name", signUp.getUserRegionName());
        SharedPreference.setString(activity, "user_formatted_address", signUp.getFormattedAddress());
        SharedPreference.setString(activity, "user_city_id", signUp.getUserCityId());
        SharedPreference.setString(activity, "user_actual_address", signUp.getActualAddress());
        SharedPreference.setString(activity, "user_city", signUp.getCity());
        SharedPreference.setString(activity, "user_state", signUp.getState());
        SharedPreference.setString(activity, "user_country", signUp.getCountry());
    }

    /**
     * Asks the server whether the fame name and email are available. Status 1 continues to the
     * image upload when a photo is set, or straight to registration with no image id; any other
     * status shows the server message and the chain stops. A fame name that is blank after
     * trimming sends nothing.
     */
    private void requestFameName() {
        if (!mEditTextFameName.getText().toString().trim().equals("")) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("fameName", InputValidation.getString(mEditTextFameName));
            paramMap.put("email", InputValidation.getString(mEditTextEmailId));
            paramMap.put("actionName", ApiDetails.ACTION_NAME.checkAvailability.name());
            Request request = new Request(ApiDetails.ACTION_NAME.checkAvailability);
            request.setDialogMessage(getString(R.string.please_wait));
            request.setParamMap(paramMap);
            request.setUrl("https://api.streaming.example/api/v11_2");
            request.setRequestType(Request.HttpRequestType.POST);
            MessageParser messageParser = new MessageParser();
            LoaderCallback loaderCallback = new LoaderCallback(mActivity, messageParser);
            loaderCallback.requestToServer(request);
            loaderCallback.setServerResponse(new APICaller() {
                @Override
                public void onComplete(Model model) {
                    if (model.getStatus() == 1) {

                        if (mImagePath != null) {
                            uploadImageOnCloudinary(SharedPreference.getString(mActivity, "userImageFolder"), mImagePath);
                        } else {
                            signUpRequest(null);
                        }
                    } else {
                        showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                }
            });
        }
    }

    /**
     * Uploads the photo with the upload settings stored in preferences; the folder is the stored
     * "folder" value, a slash and folderName, so "media" and "users" give "media/users". A
     * CloudinaryDetail with a non-empty public id continues to registration with that id as the
     * image name; otherwise the message is shown and registration is not sent.
     */
    private void uploadImageOnCloudinary(String folderName, String imagePath) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("api_key", SharedPreference.getString(mActivity, "apiKey"));
        paramMap.put("api_secret", SharedPreference.getString(mActivity, "apiSecret"));
        paramMap.put("folder", SharedPreference.getString(mActivity, "folder") + "/" + folderName);
        paramMap.put("cloud_name", SharedPreference.getString(mActivity, "cloudName"));
        paramMap.put("format", SharedPreference.getString(mActivity, "format"));
        paramMap.put("action", ApiDetails.ACTION_NAME.UPLOAD.name());
        paramMap.put("imagePath", imagePath);
        Request request = new Request(ApiDetails.ACTION_NAME.UPLOAD);
        request.setDialogMessage(getResources().getString(R.string.uploading_image));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.CLOUDINARY);
        CloudinaryParser cloudinaryParser = new CloudinaryParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, cloudinaryParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof CloudinaryDetail) {
                    CloudinaryDetail cloudnaryDetail = (CloudinaryDetail) model;
                    if (cloudnaryDetail.getPublicId() != null && !cloudnaryDetail.getPublicId().isEmpty()) {
                        String cloudinaryImagePath = cloudnaryDetail.getPublicId();
                        Logger.i("cloudinaryImagePath", cloudinaryImagePath);
                        signUpRequest(cloudinaryImagePath);
                    } else {
                        showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                } else {
                    showMessage(model.getMessage(), POPUP_TYPE.VALIDATION_MESSAGE);
                }
            }
        });
    }

    /**
     * Requests notification channels with "channelFlag" set to "false"; on status 1 the first
     * channel is registered for push and saved under "channelName".
     */
    private void getChannelListToSubscribe() {
        Logger.i(TAG, "getChannelListToSubscribe");
        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("channelFlag", "false");
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchNotificationChannels.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchNotificationChannels);
        request.setDialogMessage(getString(R.string.please_wait));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        NotificationChannelsParser notificationParser = new NotificationChannelsParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, notificationParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                if (model instanceof NotificationChannels) {
                    if (model.getStatus() == 1) {
                        String channel = ((NotificationChannels) model).getChannels().get(0);
                        Logger.i(TAG, "channel to subscribe: " + channel);
                        PubnubUtils.gcmAddChannel(mActivity, channel);
                        SharedPreference.setString(mActivity, "channelName", channel);
                    }
                }
                // The follow screen opens for any reply, even when the status is not 1. Only the
                // first channel is subscribed and saved.
                showFollowUnFollowScreen();
            }
        });
    }

    /**
     * Opens the follow screen under request code 111, passing on this activity's "from" extra; its
     * result finishes this activity in onActivityResult.
     */
    private void showFollowUnFollowScreen() {

        Intent showFolloUnFollow = new Intent(this, FollowUnFollowActivity.class);
        showFolloUnFollow.putExtra("from", getIntent().getStringExtra("from"));
        startActivityForResult(showFolloUnFollow, 111);
    }

    /**
     * Routes results by request code: the crop, the photo picker (1), the follow screen (111) and
     * the location-settings dialog (3). Result codes not handled inside a case are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // crop result
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;

            // photo chosen from camera or gallery
            case 1:
                if (resultCode == RESULT_OK) {
                    // The old path is kept so a cancelled crop can restore it, because mImagePath
                    // is replaced before the crop starts.
                    mPreviousImagePath = mImagePath;
                    mImagePath = data.getStringExtra("imagePath");
                    if (mImagePath != null) {
                        beginCrop(Uri.fromFile(new File(mImagePath)));
                    } else {
                        Utility utility = new Utility(mActivity);
                        utility.showToastMessageCenter(getString(R.string.photo_size_is_too_large));
                    }


                } else if (resultCode == CameraGalleryActivity.RESULT_REMOVE_PHOTO) {
                    int margansBottomPx = (int) getResources().getDimension(R.dimen.camera_circle_width_height);
                    margansBottomPx = Utility.dpToPx(mActivity, margansBottomPx);

                    int screenWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int sceeenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    changeProfilePicDimension(sceeenHeight, screenWidth, margansBottomPx);
                    mImagePath = null;
                    mImageViewProfilePic.setImageBitmap(null);
                    mImageViewProfilePic.setBackgroundResource(R.drawable.ic_profile_choose_image);
                }
                break;
            // for followfames screen
            case 111:

                if (data != null) {
                    // The follow screen's data is passed back with RESULT_OK only when it is
                    // non-null; otherwise the default result stands, and the activity finishes
                    // either way.
                    setResult(RESULT_OK, data);
                }
                finish();
                break;

            // location settings
            case 3:

                switch (resultCode) {

                    case RESULT_CANCELED:
                        // Refusing the settings change falls back to a city list without
                        // coordinates; accepting it asks the location utility for the user's
                        // position.
                        requestCityList("", "", "");
                        break;

                    case RESULT_OK:
                        mLocationUtility.requestUserLocation();
                        break;

                }
                break;
        }
    }

    /**
     * Decodes the image file at the given path and shows it in the profile picture view.
     */
    private void setPic(String mCurrentPhotoPath) {
        mImageViewProfilePic.setImageBitmap(Utility.getBitmap(mCurrentPhotoPath));
    }

    /**
     * Returns the device's default zone id, such as "Asia/Kolkata", or an empty string when the id
     * is null, for the "defaultTimeZone" field.
     */
    private String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneId = tz.getID();

        if (timeZoneId == null) {
            timeZoneId = "";
        } else {

            Logger.i(TAG, timeZoneId);
        }

        return timeZoneId;
    }

    /**
     * Starts cropping into a new file from createImageFile; on IOException the stack trace is
     * printed and outputUri stays null. The crop result returns through Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Utility utility = new Utility(mActivity);
        Uri outputUri = null;
        try {

            outputUri = Uri.fromFile(utility.createImageFile(this));

        } catch (IOException e) {
            e.printStackTrace();
        }
        Point size = Utility.getDisplayPoint(mActivity);
        int width = size.x;

        // The aspect is the screen width to 9/16 of it, with integer division: a 1080-pixel width
        // gives 1080 × 9 / 16 = 607.
        int height = (size.x * 9) / 16;
        Logger.e("size", "width:" + width + "height:" + height);
        new Crop(source).output(outputUri).withAspect(width, height).start(this);
    }

    /**
     * A successful crop takes the output file as the photo path and shows it resized; a crop error
     * shows its message; a cancel puts back the path saved before picking, while the view keeps
     * showing what it had.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            Uri imageuri = Crop.getOutput(result);
            File substractedFile = new File(imageuri.getPath());
            mImagePath = substractedFile.getAbsolutePath();

            int optimumHeight = getScreenProfilePicHeight();
            mImageViewProfilePic.setBackgroundResource(0);
            changeProfilePicDimension(optimumHeight,
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);

            setPic(mImagePath);
        } else if (resultCode == Crop.RESULT_ERROR) {
            showMessage(Crop.getError(result).getMessage(),POPUP_TYPE.VALIDATION_MESSAGE);
        } else if (resultCode == RESULT_CANCELED) {
            mImagePath = mPreviousImagePath;
        }
    }

    /**
     * Divides the display height by the image_height_factor resource with integer division; a
     * 1920-pixel height and a factor of 3 give 640.
     */
    private int getScreenProfilePicHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y / getResources().getInteger(R.integer.image_height_factor);
    }

    /**
     * Sets height and width on the current params, then replaces them with LinearLayout params
     * carrying the same size plus the last argument as the top margin.
     */
    private void changeProfilePicDimension(int heightLimit, int screenWidth, int margansBottomPx) {
        ViewGroup.LayoutParams params = mImageViewProfilePic.getLayoutParams();
        params.height = heightLimit;
        params.width = screenWidth;
        mImageViewProfilePic.setLayoutParams(params);
        final ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(params);
        mlp.topMargin = margansBottomPx;
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mlp);
        mImageViewProfilePic.setLayoutParams(lp);
    }


    /**
     * Only logs and defers to the superclass; no view state is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged called<<<<<<<<>>>>>>>>>>");
    }

    /**
     * Stores the fix as strings, hands them to the adapter for later searches, and requests the
     * city list for these coordinates with an empty keyword, which preselects the first city
     * returned.
     */
    @Override
    public void onLocationReceived(Location location) {
        mLatitude = String.valueOf(location.getLatitude());
        mLongitude = String.valueOf(location.getLongitude());
        mCityAutoCompleteAdapter.updateLatLong(mLatitude, mLongitude);
        requestCityList("", mLatitude, mLongitude);
    }

    /**
     * When the location service cannot be used, the city list is requested without keyword or
     * coordinates.
     */
    @Override
    public void googleApiNotPresent() {
        requestCityList("", "", "");
    }
}
