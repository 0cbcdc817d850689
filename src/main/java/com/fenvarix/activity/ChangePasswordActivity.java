/*
 * Lets a signed-in user change their password, then signs them straight back in with the new one.
 * On create it loads the stored display name and email into a UserInfo and finishes if either is
 * empty. A tap on the change button checks connectivity, validates the three password fields in a
 * fixed order and posts a changePassword request. When the server reports status 1, the stored
 * access token and logged-in flag are cleared and a login is sent with the new password. The Login
 * result then either updates the stored session and opens the home screen, or shows the server
 * message.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Login;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.UserInfo;
import com.fenvarix.parser.LoginParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.InputValidation;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActionBarActivity {

    String TAG = "ResetPasswordActivity";

    private Activity mActivity = this;
    private EditText mEditTextEmail;
    private EditText mEditTextOldPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextConfirmPassword;
    private CustomTextView mTextViewResetPassword;
    /**
     * Built from shared preferences in setData; its email is used both for the change request and
     * for the follow-up login.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.label_change_password, true);

        linkViewsId();
        setData();


        // ADOBE ANALYTICS
        HashMap<String, Object> cData = new HashMap<String, Object>();
        // Page-state event for the analytics helper; the two context entries and the screen path
        // all come from string resources.
        cData.put(getString(R.string.label_page_continent), getString(R.string.label_continent_feeds));
        cData.put(getString(R.string.label_page_address), getString(R.string.label_feeds_scrren_path));
        AdobeAnalytics.trackState(mActivity, getString(R.string.label_reset_password_screen_path), cData);
        // ADOBE ANALYTICS
    }

    /**
     * Reads the name and email saved at sign-in; an empty value for either closes the screen
     * instead of letting the user send a request without an email.
     */
    private void setData() {

        mUserInfo = new UserInfo();
        mUserInfo.setFameName(SharedPreference.getString(this, "fameName"));
        mUserInfo.setEmail(SharedPreference.getString(this, "email"));
        if (mUserInfo.getFameName().isEmpty() || mUserInfo.getEmail().isEmpty()) {
            finish();
        }
    }

    private void linkViewsId() {
        mEditTextEmail = (EditText) findViewById(R.id.editText_email);
        mEditTextOldPassword = (EditText) findViewById(R.id.editText_old_password);
        mEditTextNewPassword = (EditText) findViewById(R.id.editText_newPassword);
        mEditTextConfirmPassword = (EditText) findViewById(R.id.editText_confirmPassword);
        mTextViewResetPassword = (CustomTextView) findViewById(R.id.textView_changePassword);
        mTextViewResetPassword.setOnClickListener(mClickListener);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast;
     * returns true only when every check passes. The minimum length comes from the
     * password_min_length integer resource and applies to both the new and the confirm value. For
     * example, new 'secret1' and confirm 'secret2', both long enough, pass every emptiness and
     * length check and fail only at the final equality test.
     */
    private boolean validateInputField() {
        boolean isValidchange;
        String oldPassword = InputValidation.getString(mEditTextOldPassword);
        String newPassword = InputValidation.getString(mEditTextNewPassword);
        String confirmPassword = InputValidation.getString(mEditTextConfirmPassword);
        isValidchange = true;

        if (oldPassword.length() == 0) {
            showMessage(getString(R.string.message_enter_old_password));
            mEditTextOldPassword.requestFocus();
            isValidchange = false;
        } else if (newPassword.length() == 0) {
            showMessage(getString(R.string.message_enter_new_password));
            mEditTextNewPassword.requestFocus();
            isValidchange = false;
        } else if (newPassword.length() < getResources().getInteger(R.integer.password_min_length)) {
            showMessage(getString(R.string.message_password_minimum_length));
            mEditTextNewPassword.requestFocus();
            isValidchange = false;
        } else if (confirmPassword.length() == 0) {
            mEditTextConfirmPassword.requestFocus();
            showMessage(getString(R.string.message_enter_password));
            isValidchange = false;
        } else if (confirmPassword.length() < getResources().getInteger(R.integer.password_min_length)) {
            showMessage(getString(R.string.message_password_minimum_length));
            mEditTextConfirmPassword.requestFocus();
            isValidchange = false;
        } else if (!newPassword.equals(confirmPassword)) {
            isValidchange = false;
            showMessage(getString(R.string.message_password_confirmpassword_not_match));
        }

        return isValidchange;
    }


    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    /**
     * Runs only after validation succeeds and posts the stored email, the three raw field values
     * and the stored access token; the MessageParser result arrives in the APICaller registered on
     * the same LoaderCallback.
     */
    private void changePassword() {
        if (validateInputField()) {

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("email", mUserInfo.getEmail());
            paramMap.put("password", mEditTextOldPassword.getText().toString());
            paramMap.put("newPassword", mEditTextNewPassword.getText().toString());
            paramMap.put("confirmPassword", mEditTextConfirmPassword.getText().toString());
            paramMap.put("actionName", ApiDetails.ACTION_NAME.changePassword.name());
            paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));

            Request request = new Request(ApiDetails.ACTION_NAME.changePassword);
            request.setDialogMessage(getResources().getString(R.string.dialog_loading));
            request.setParamMap(paramMap);
            request.setUrl("https://api.streaming-app.example/api/v11_2");
            request.setRequestType(Request.HttpRequestType.POST);

            LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
            // requestToServer returns false when no network is available, and the toast below is
            // shown in that case.
            boolean isNetworkAvailable = loaderCallback.requestToServer(request);
            loaderCallback.setServerResponse(new APICaller() {
                @Override
                public void onComplete(Model model) {
                    // Status 1 means the change succeeded: the old token and logged-in flag are
                    // cleared before logging in again with the stored email and the new password
                    // still in its field.
                    if(model.getStatus()==1){
                        showMessage(model.getMessage());
                        SharedPreference.setString(mActivity,"accessToken","");
                        SharedPreference.setBoolean(mActivity,"isLoggedIn",false);
                        loginRequest(mUserInfo.getEmail(),mEditTextNewPassword.getText().toString());
                    }else{
                        showMessage(model.getMessage());
                    }
                }
            });

            if (!isNetworkAvailable) {
                showMessage(getString(R.string.no_network_connection_text));
            }

        }
    }

    /**
     * Connectivity is checked before validation, so an offline tap shows the no-network toast
     * without checking any field.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utility.hasConnectivity(mActivity)) {
                changePassword();
            } else {
                showMessage(getString(R.string.no_network_connection_text));
            }
        }
    };



    /**
     * Handles the login sent by loginRequest; responses that are not a Login model are ignored.
     * Status 1 stores the returned session with the MANUAL medium and opens the home screen, and
     * any other status shows the server message.
     */
    APICaller mApiCaller = new APICaller() {
        @Override
        public void onComplete(Model model) {
            if (model instanceof Login) {
                Login login = (Login) model;
                switch (login.getStatus()) {
                    case 1:
                        SharedPreference.updateLoggedInInfo(mActivity, login, ApiDetails.REGISTRATION_MEDIUM.MANUAL.name());
                        showHomeScreen();
                        break;
                    default:
                        showMessage(login.getMessage());
                        break;
                }
            }
        }
    };


    /**
     * Logs in as a manual sign-in with the given credentials; the response is parsed by
     * LoginParser and delivered to mApiCaller.
     */
    private void loginRequest(String email,String password) {


        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("email", email);
        paramMap.put("password", password);
        paramMap.put("medium", ApiDetails.REGISTRATION_MEDIUM.MANUAL.name());
        paramMap.put("actionName", ApiDetails.ACTION_NAME.login.name());
        Request request = new Request(ApiDetails.ACTION_NAME.login);
        request.setDialogMessage(getString(R.string.dialog_loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming-app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoginParser loginParser = new LoginParser();


        LoaderCallback loaderCallback = new LoaderCallback(mActivity, loginParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(mApiCaller);

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeActivity in the task,
     * and finish closes this screen so Back does not return to it.
     */
    private void showHomeScreen() {

        Intent intent = new Intent(mActivity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}
