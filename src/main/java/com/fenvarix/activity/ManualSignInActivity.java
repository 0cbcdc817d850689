/*
 * Runs the manual email-and-password sign-in screen, which also offers forgot-password and
 * sign-up. Button taps go through one shared click listener into letMeIn or showForgotPassword,
 * which check the input and connectivity and then post a request through LoaderCallback. Both
 * requests report back to the same mApiCaller, which tells them apart by the parsed model type.
 * Errors appear in a tappable banner whose popup type decides whether a tap only hides it or
 * retries the last action. On success, or when sign-up returns OK, the screen finishes with
 * RESULT_OK and passes on the caller's "from" extra.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics.TimedAction;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.analytics.firebase.Firebase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Login;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Request.HttpRequestType;
import com.fenvarix.parser.LoginParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.uicomponent.CustomDialogFragment.ButtonClickListener;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants.POPUP_TYPE;
import com.fenvarix.utility.InputValidation;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

import static com.fenvarix.analytics.AdobeAnalytics.trackAction;
import static com.fenvarix.analytics.AdobeAnalytics.trackState;
import static com.fenvarix.analytics.LocalyticsUtils.tagLocalyticsEvent;

public class ManualSignInActivity extends BaseActionBarActivity
{
	private EditText mEditTextEmail;
	private EditText mEditTextPwd;
	/**
	 * True while forgot-password is the latest action, so an internet-error banner tap retries it
	 * instead of sign-in; letMeIn clears it.
	 */
	private boolean mIsForgotPasswordClicked = false;
	TextView mTextViewErrorHolder;
	/**
	 * Set by showMessage and read when the banner is tapped, to decide between hiding it and
	 * retrying.
	 */
	private POPUP_TYPE mTypeOfPopUpLocal;
	private Activity mActivity = this;
	/**
	 * Shared response handler: login replies arrive as Login from LoginParser, and forgot-password
	 * replies as another Model from MessageParser.
	 */
	APICaller mApiCaller = new APICaller()
	{
		@Override
		public void onComplete(Model parserModel) {
			if (parserModel instanceof Login) {
				Login login = (Login) parserModel;
				switch (login.getStatus()) {
					// Status 1 is the only login status treated as success; any other status shows
					// the server message in the banner.
					case 1: {

						//  Analytics code for setting userId coming from login
						Firebase.getInstance(mActivity).setUserId(login.getFameName());
						//for time spend analysis on single screen (In this case the time to login)
						TimedAction.endLoginTimeTracking();
						HashMap<String, String> attribute = new HashMap<>();
						attribute.put(getString(R.string.ELEMENT_ACTION), getString(R.string.ACTION_LOGIN));
						attribute.put(getString(R.string.KEY_SCREEN_NAME), getString(R.string.SCREEN_LOGIN_MODULE_HOME));
						tagLocalyticsEvent(getString(R.string.ACTION_BUTTON_CLICK), attribute);

						//Audience Analytics for login
						tagAdobeLoginSuccesssEvent(login);

						// Saves the logged-in user with the MANUAL medium before finishing, so the
						// previous screen sees the session.
						SharedPreference.updateLoggedInInfo(mActivity, login, ApiDetails.REGISTRATION_MEDIUM.MANUAL.name());

						ShowPreviousScreen();
						} break;
					default: {
						HashMap<String, String> attribute = new HashMap<>();
						attribute.put(getString(R.string.ELEMENT_ACTION), getString(R.string.ACTION_LOGIN));
						attribute.put(getString(R.string.KEY_SCREEN_NAME), getString(R.string.SCREEN_LOGIN_FAILED));
						tagLocalyticsEvent(getString(R.string.ACTION_BUTTON_CLICK), attribute);
						showMessage(login.getMessage(), POPUP_TYPE.RESPONSE_MESSAGE);
					}
						break;
				}
			} else {
				// Forgot-password reply: status 1 shows the check-your-email dialog, and 0 or any
				// other value shows the server message.
				switch (parserModel.getStatus()) {
					case 0:
						showMessage(parserModel.getMessage(), POPUP_TYPE.RESPONSE_MESSAGE);
						break;
					case 1:
						resetInstructionSent();
						break;
					default:
						showMessage(parserModel.getMessage(), POPUP_TYPE.RESPONSE_MESSAGE);
						break;
				}
			}
		}
	};
	private String TAG = "SignInActivity";


	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String email = InputValidation.getString(mEditTextEmail).toLowerCase();
			String password = InputValidation.getString(mEditTextPwd);

			switch (view.getId()) {
				case R.id.imageView_done:
					LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_singin_done));
					letMeIn(email, password);
					break;
				case R.id.button_let_me_in:
					LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_singin_let_in));
					letMeIn(email, password);
					break;
				case R.id.button_sign_up:
					showSignUpScreen();
					break;
				case R.id.textView_forgot_password:
					mIsForgotPasswordClicked = true;
					// Audience Analytics
					tagAdobeEvent();
					LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_forgot_password));
					showForgotPassword(email);
					break;
				// Banner tap: a validation or response message is only hidden, while an internet
				// message is hidden and the last action is retried with the current field values.
				case R.id.errorMsg:
					if (mTypeOfPopUpLocal.equals(POPUP_TYPE.VALIDATION_MESSAGE)) {
						mTextViewErrorHolder.setVisibility(View.GONE);
					} else if (mTypeOfPopUpLocal.equals(POPUP_TYPE.INTERNET_MESSAGE)) {
						mTextViewErrorHolder.setVisibility(View.GONE);
						// The flag is cleared here, but showForgotPassword sets it again, so
						// further offline retries keep targeting forgot-password.
						if (mIsForgotPasswordClicked) {
							mIsForgotPasswordClicked = false;
							showForgotPassword(email);
						} else {
							letMeIn(email, password);
						}
					} else if (mTypeOfPopUpLocal.equals(POPUP_TYPE.RESPONSE_MESSAGE)) {
						mTextViewErrorHolder.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	/**
	 * Tags a successful login with the user's name, id and country, and marks the medium as
	 * manual.
	 */
	private void tagAdobeLoginSuccesssEvent(Login login) {
		HashMap<String, Object> cData = new HashMap<>();

		cData.put(getString(R.string.user_login_succesful), "1");
		cData.put(getString(R.string.fame_id), login.getFameName());
		cData.put(getString(R.string.user_id), login.getUserId());
		cData.put(getString(R.string.country), login.getCountry());
		cData.put(getString(R.string.social_register), getString(R.string.description_manual));
		trackAction(getString(R.string.login_modal), cData);
	}

	/**
	 * to tag Adobe event
	 */
	private void tagAdobeEvent() {
		// Tags that forgot-password was used, with email as its type.
		HashMap<String, Object> cData = new HashMap<>();
		cData.put(getString(R.string.user_forgot_password), "1");
		cData.put(getString(R.string.forgot_password_type), getString(R.string.description_email));
		trackAction(getString(R.string.forgot_password), cData);
	}

	/**
	 * To finish and return the result to the previous screen
	 */
	private void ShowPreviousScreen() {
		// Forwards the "from" extra this screen was started with, so the caller can tell where
		// sign-in began.
		Intent intent = new Intent();
		intent.putExtra("from", getIntent().getStringExtra("from"));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.activity_sign_in);
		linkViewsId();
		// Records the login screen view, then starts the login timer that the success branch in
		// mApiCaller stops.
		HashMap<String, Object> cData = new HashMap<>();
		cData.put(getString(R.string.app_action), getString(R.string.app_action_account));
		cData.put(getString(R.string.campaign_action), getString(R.string.description_login_screen));
		trackState(mActivity, getString(R.string.login), cData);
		//for time spend analysis on single screen (In this case the time to login)
		TimedAction.startLoginTimeTracking();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.i(TAG, "onConfigurationChanged called<<<<<<<<>>>>>>>>>>");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tags the screen on each resume, so returning from sign-up counts again.
		LocalyticsUtils.tagLocalyticsScreen(getResources().getString(R.string.screen_login_module_home));
	}

	/**
	 * Finds the views and attaches the shared click listener to the banner, toolbar tick, sign-in,
	 * sign-up and forgot-password views.
	 */
	private void linkViewsId() {
		//the error message and the toolbar are looked up inside the container "mToolBarAndError"
		LinearLayout mToolBarAndError = (LinearLayout) findViewById(R.id.toolbar_error_container);
		mTextViewErrorHolder = (TextView) mToolBarAndError.findViewById(R.id.errorMsg);
		mTextViewErrorHolder.setOnClickListener(mOnClickListener);
		// get toolbar from the container and add the tick button to it
		Toolbar toolbar = (Toolbar) mToolBarAndError.findViewById(R.id.tb_toolbar);
		// Inflated with attachToRoot false so that the tick can be added to the toolbar through
		// addView; a tap on it signs in like the button does.
		ImageView imageViewTick = (ImageView) LayoutInflater.from(this).inflate(R.layout.image_view_tick, toolbar, false);
		imageViewTick.setOnClickListener(mOnClickListener);
		toolbar.addView(imageViewTick);
		setToolbar(toolbar, R.string.sign_in, android.R.color.white, true);
		// replace home button icon
		setBackIconIndicator(R.drawable.ic_back_white);


		Button buttonLetMeIn = (Button) findViewById(R.id.button_let_me_in);
		CustomTextView buttonSignUp = (CustomTextView) findViewById(R.id.button_sign_up);
		mEditTextEmail = (EditText) findViewById(R.id.editText_email);
		mEditTextPwd = (EditText) findViewById(R.id.editText_password);
		TextView textViewForgotPassword = (TextView) findViewById(R.id.textView_forgot_password);
		buttonLetMeIn.setOnClickListener(mOnClickListener);
		textViewForgotPassword.setOnClickListener(mOnClickListener);
		buttonSignUp.setOnClickListener(mOnClickListener);
		ViewGroup parent = (ViewGroup) findViewById(R.id.parent_layout);
	}

	/* goto signup screen for new registration
	 */
	private void showSignUpScreen() {
		Intent intent = new Intent(mActivity, SignUpProfileDetailActivity.class);
		intent.putExtra("medium", ApiDetails.REGISTRATION_MEDIUM.MANUAL.name());
		intent.putExtra("from", getIntent().getStringExtra("from"));
		// Request code 111 is matched in onActivityResult, so a successful sign-up also closes
		// this screen.
		startActivityForResult(intent, 111);
		TimedAction.startRegistrationTimeTracking();
	}

	   /* This fuction is use to send the requiest of login  */
	private void loginRequest(String email, String password) {
		// Sends email, password, the MANUAL medium and the login action name as POST parameters.
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("email", email);
		paramMap.put("password", password);
		paramMap.put("medium", ApiDetails.REGISTRATION_MEDIUM.MANUAL.name());
		paramMap.put("actionName", ApiDetails.ACTION_NAME.login.name());

		Request request = new Request(ApiDetails.ACTION_NAME.login);
		request.setDialogMessage(getString(R.string.dialog_wait));
		request.setParamMap(paramMap);

		request.setUrl("https://api.streamapp.example/api/v11_2");

		request.setRequestType(HttpRequestType.POST);

		// Device details go in a request header, apart from the form parameters.
		request.setDeviceInfoHeader((new Utility(mActivity)).deviceInfo());
		LoginParser loginParser = new LoginParser();

		// The reply is parsed by LoginParser into a Login and handed to mApiCaller.
		LoaderCallback loadercall = new LoaderCallback( mActivity ,loginParser);
		loadercall.requestToServer(request);
		loadercall.setServerResponse( mApiCaller );
	}

	/**
	 * This function is used to Validate login values and check for connectivity
	 */
	private void letMeIn(String email, String password) {
		// Clearing the flag here makes a later internet-banner tap retry sign-in.
		mIsForgotPasswordClicked = false;
		// Checks run in order (empty email, email shorter than the integer resource, empty
		// password, then connectivity), and only the first failure is shown, focusing the field at
		// fault.
		if (email.isEmpty()) {
			showMessage(getString(R.string.no_email_address), POPUP_TYPE.VALIDATION_MESSAGE);
			mEditTextEmail.requestFocus();
		} else if (email.length() < getResources().getInteger(R.integer.email_min_length)) {
			showMessage(getString(R.string.invalid_email_len), POPUP_TYPE.VALIDATION_MESSAGE);
			mEditTextEmail.requestFocus();
		} else if (password.isEmpty()) {
			showMessage(getString(R.string.no_pwd), POPUP_TYPE.VALIDATION_MESSAGE);
			mEditTextPwd.requestFocus();
		} else {
			if (Utility.hasConnectivity(this)) {
				loginRequest(email, password);
			} else {
				showMessage(getResources().getString(R.string.no_internet), POPUP_TYPE.INTERNET_MESSAGE);
			}
		}
	}

	/**
	 * This Function is used to show pop up of forgot password
	 */
	private void showForgotPassword(final String typedEmailId) {
		// Set here as well, so an offline failure below is retried as forgot-password when the
		// banner is tapped.
		mIsForgotPasswordClicked = true;

		ButtonClickListener buttonClickListenerPositive = new CustomDialogFragment.ButtonClickListener() {
			@Override
			public void positiveClicked (DialogInterface dialog) {
				dialog.dismiss();
			}
		};
		InputValidation validation = new InputValidation();
		CustomDialogFragment customDialogFragment;
		Bundle labelBundle = new Bundle();

		// Empty and malformed emails get a dialog rather than the banner; only a valid email goes
		// on to the connectivity check and sendCode.
		if (typedEmailId.isEmpty()) {
			labelBundle.putString("labelPositive", getString(R.string.button_ok));

			customDialogFragment = CustomDialogFragment.getInstance(mActivity,
					getString(R.string.fp_dialog_dont_worry),
					getString(R.string.fp_dialog_enter_emailId),
					CustomDialogFragment.ACTION_TYPE.POSITIVE,
					buttonClickListenerPositive, labelBundle, true);
			customDialogFragment.show(getFragmentManager(), "dialog");
		} else if ( ! validation.validate("[a-z0-9!#$%&'*+:?^_{|}~-]+(?:\\.[a-z0-9!#$%&'*+:?^_{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", typedEmailId)) {
			labelBundle.putString("labelPositive", getString(R.string.button_ok));

			customDialogFragment = CustomDialogFragment.getInstance(mActivity,
					getString(R.string.fp_dialog_dont_worry),
					getString(R.string.em_wrong_emailid),
					CustomDialogFragment.ACTION_TYPE.POSITIVE,
					buttonClickListenerPositive, labelBundle, true);
			customDialogFragment.show(getFragmentManager(), "dialog");
		} else {
			if (Utility.hasConnectivity(this)) {
				sendCode( typedEmailId );
			} else {
				showMessage(getResources().getString(R.string.no_internet_connection), POPUP_TYPE.INTERNET_MESSAGE);
			}
		}
	}

	/*This function is use to send the requiest of forgotPassword */
	private void sendCode(String email) {
		// Repeats the empty and pattern checks from showForgotPassword, but reports a failure in
		// the banner and focuses the email field.
		InputValidation validation = new InputValidation();
		if (email.isEmpty()) {
			showMessage(getString(R.string.em_no_emailid), POPUP_TYPE.VALIDATION_MESSAGE);
			mEditTextEmail.requestFocus();
		}  else if ( ! validation.validate("[a-z0-9!#$%&'*+:?^_{|}~-]+(?:\\.[a-z0-9!#$%&'*+:?^_{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", email)) {
			showMessage(getString(R.string.em_wrong_emailid), POPUP_TYPE.VALIDATION_MESSAGE );
			mEditTextEmail.requestFocus();
		} else {
			HashMap<String, String> paramMap = new HashMap<>();
			paramMap.put("email", email);
			paramMap.put("actionName", ApiDetails.ACTION_NAME.forgotPassword.name());
			Request request = new Request(ApiDetails.ACTION_NAME.forgotPassword);
			request.setDialogMessage(getResources().getString(R.string.dialog_wait));
			request.setParamMap(paramMap);
			request.setShowDialog(true);
			request.setUrl("https://api.streamapp.example/api/v11_2");
			request.setRequestType(HttpRequestType.POST);
			// MessageParser yields a non-Login model, which sends the reply to the status switch
			// for other models in mApiCaller.
			MessageParser messageParser = new MessageParser();
			LoaderCallback loadercall = new LoaderCallback(mActivity, messageParser);
			loadercall.requestToServer(request);
			loadercall.setServerResponse( mApiCaller );
		}

	}


	private void resetInstructionSent() {
		//Show email instructions dialog
		ButtonClickListener buttonClickListenerPositiveOnRequestTimeout = new CustomDialogFragment.ButtonClickListener() {
			@Override
			public void positiveClicked(DialogInterface dialog) {
				dialog.dismiss();
			}
		};
		Bundle labelBundle = new Bundle();
		labelBundle.putString("labelPositive", getString(R.string.button_done));
		final CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(mActivity,
				getString(R.string.fp_dialog_check_email_title),
				getString(R.string.fp_dialog_check_email_msg) + " " + mEditTextEmail.getText().toString(),
				CustomDialogFragment.ACTION_TYPE.POSITIVE,
				buttonClickListenerPositiveOnRequestTimeout, labelBundle, true);

		// Showing is posted to the main looper, so the dialog is shown on the UI thread in a later
		// pass, after the response callback returns.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				customDialogFragment.show(getFragmentManager(), "dialog");
			}
		});
	}


	/**
	 * @param typeOfPopUp decides the type of the error msg to display
	 * @param message     is the message to be displayed
	 */
	private void showMessage(String message, POPUP_TYPE typeOfPopUp) {
		// Records the popup type before showing, so the banner's click handler knows how to react
		// to this message.
		mTypeOfPopUpLocal = typeOfPopUp;
		mTextViewErrorHolder.setVisibility(View.VISIBLE);
		mTextViewErrorHolder.setText(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result from the sign-up screen is handled; with a null intent no result is
		// set here before finishing, so the caller gets whatever was set before.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			if (intent != null) {
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}
}
