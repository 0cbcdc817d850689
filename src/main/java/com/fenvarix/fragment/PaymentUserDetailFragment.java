/*
 * Collects a payee's name, address, email and phone number, confirms the phone number with a
 * one-time code, and then hands the entered values to PaymentBankDetailFragment. When opened with
 * the fromCoinRecieved argument, it first loads saved details from the server and prefills the
 * form, which may already mark the number as verified. Tapping the verify label opens a
 * confirmation dialog, then a generate request, then a code-entry dialog driven by a three-minute
 * OtpTimer. The resend and verify requests update that dialog through views held in fields. The
 * Next button moves on only after the terms box is ticked, the fields validate and isNumberverify
 * is true.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.BankDetailActivity;
import com.fenvarix.activity.CountryCodeActivity;
import com.fenvarix.activity.TermsAndConditions;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.OTPGenerateModel;
import com.fenvarix.model.PaymentDetailsModel;
import com.fenvarix.model.Request;
import com.fenvarix.parser.BankDetailParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.OtpGenerateParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.InputValidation;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

/**
 * Must be created with an arguments Bundle, since onCreate reads it without a null check; the
 * forward transaction in callNextFragment replaces the container with id payment in the host's
 * layout.
 */
public class PaymentUserDetailFragment extends Fragment {

    /**
     * Created once by registerSmsReciever; onDestroy unregisters it and sets it back to null.
     */
    private BroadcastReceiver mReceiver;

    private ImageView mImageViewVerified;
    private TextView mTextViewVerify, textViewMessage;
    private ProgressBar mProgressbarVerify, mProgressBarVerifyOtp;
    /**
     * Copied from the fromCoinRecieved argument; decides whether saved details are fetched and
     * whether bank fields are forwarded to the next screen.
     */
    boolean isFromCoinRecieved;
    /**
     * mEditTextOtp belongs to the OTP dialog, so it stays null until customOtpDialog runs.
     */
    private EditText mEditTextAccount, mEditTextOtp;

    private EditText mEditTextAddress;
    private TextView mEditTextCountryCode;
    private EditText mEditTextEmailId;
    private EditText mEditTextMobileNo;
    private CheckBox mCheckBoxTAndC;
    private TextView mTextViewTAndC, mTextViewTimer;
    private LinearLayout mLinearLayoutNext;

    /**
     * Request code for CountryCodeActivity; onActivityResult only handles results that carry this
     * value.
     */
    private final int mRequestCode = 5;
    /**
     * Defaults used until a country is picked. mCode and mtelephoneCode are what
     * requestGenerateOtp sends, while SetText forwards whatever the displayed country code view
     * shows.
     */
    private String mCode = "IN";
    private String mName = "India";
    private String mtelephoneCode = "+91";

    /**
     * Written by OtpTimer.calculateTimer and read straight after in onTick to format the
     * countdown.
     */
    private int mDisplayMinutes, mDisplaySeconds;
    private OtpTimer otpTimer;
    /**
     * Set from the saved details or by a successful verify call; the Next button refuses to
     * proceed while it is false.
     */
    private boolean isNumberverify;
    private String otp;

    public CustomDialogFragment confirmContactDialog;
    private Button mButtonResendOtp, mButtonSubmit;
    Dialog dialogOtp;
    /**
     * Single slot reused by showVerify and showSubmitButton. Each builder only assigns it, so the
     * caller must attach it right away; replacing it later does not detach a watcher already added
     * to a field.
     */
    private TextWatcher mTextWatcher;
    private TextView mTextViewBottomMessage;
    private String mFrom = "";
    //Payment Detail for Edit
    private PaymentDetailsModel mPaymentDetails;
    /**
     * Snapshot of the form taken by SetText; the confirm dialog, the OTP requests and
     * callNextFragment read these fields rather than the views.
     */
    private String mAccountName, mAddress, mEmailId, mCountryCode, mMobileNo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Country picked in CountryCodeActivity
            case (mRequestCode):
                // A cancelled pick leaves the previous country in place; an OK result is assumed
                // to carry all three extras.
                if (resultCode == Activity.RESULT_OK) {
                    mCode = data.getStringExtra("code");
                    mName = data.getStringExtra("name");
                    mtelephoneCode = data.getStringExtra("telephoneCode");
                    // Only the dialling code is shown; mCode and mName stay in their fields.
                    mEditTextCountryCode.setText(mtelephoneCode);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean returns false when the key is absent, so the flag defaults to off.
        if (getArguments().getBoolean("fromCoinRecieved")) {
            isFromCoinRecieved = true;
        } else {
            isFromCoinRecieved = false;
        }
        // Without a from argument mFrom keeps its initial value, so the value forwarded to the
        // next fragment is never null.
        if (getArguments().getString("from") != null) {
            mFrom = getArguments().getString("from");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view can be rebuilt when the user comes back from the back stack while this fragment
        // instance survives, so the receiver is only registered the first time.
        if (mReceiver == null) {
            registerSmsReciever();
        }
        View view = inflater.inflate(R.layout.fragment_user_payment, container, false);
        initView(view);
        // The fetch runs after initView because its callback writes into the form views.
        if (isFromCoinRecieved) {
            requestBankDetail();
        }

        return view;
    }

    /**
     * Performs a GET for previously saved payment details. Only a status of 1 with a
     * PaymentDetailsModel result changes anything; any other response leaves the form as it is.
     */
    public void requestBankDetail() {


        Request request = new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl("https://qa-monetization-sticker.example/user/v1/bankdetail");
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new BankDetailParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                if (1 == response.getStatus()) {
                    if (response instanceof PaymentDetailsModel) {
                        // Kept so callNextFragment can forward the bank fields later.
                        mPaymentDetails = (PaymentDetailsModel) response;
                        setTextWithPaymentDetail(mPaymentDetails);

                    }
                }
            }
        });
        loaderCallback.requestToServer(request);

    }

    /**
     * Binds the form views and click handlers. The country code view is a TextView that acts as a
     * button and opens the picker.
     */
    private void initView(View view) {

        mEditTextAccount = (EditText) view.findViewById(R.id.editTextAccount);
        mEditTextAddress = (EditText) view.findViewById(R.id.editTextAddress);
        mEditTextEmailId = (EditText) view.findViewById(R.id.editTextEmailId);
        mEditTextCountryCode = (TextView) view.findViewById(R.id.editTextCountryCode);
        mEditTextCountryCode.setOnClickListener(mOnClickListner);
        mEditTextMobileNo = (EditText) view.findViewById(R.id.editTextMobilNo);
        mCheckBoxTAndC = (CheckBox) view.findViewById(R.id.checkbox_tandc);
        mLinearLayoutNext = (LinearLayout) view.findViewById(R.id.ll_next);
        mLinearLayoutNext.setOnClickListener(mOnClickListner);
        mTextViewVerify = (TextView) view.findViewById(R.id.textViewVerify);
        mTextViewVerify.setOnClickListener(mOnClickListner);
        mProgressbarVerify = (ProgressBar) view.findViewById(R.id.progress_bar_verify);
        mTextViewTAndC = (TextView) view.findViewById(R.id.text_view_accept);
        mImageViewVerified = (ImageView) view.findViewById(R.id.imageVerifiedLogo);
        // showVerify must run first: it only builds the watcher into mTextWatcher, and the next
        // line attaches whatever that field holds.
        showVerify();
        mEditTextMobileNo.addTextChangedListener(mTextWatcher);
        agreementSpannable();

    }


    /**
     * Builds, but does not attach, a watcher that shows the verify label while the mobile field
     * has text and the number is not yet verified, and hides it when the field is emptied.
     */
    public void showVerify() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Reads the field's length instead of the callback arguments; once the number is
                // verified, typing leaves the label as it is.
                if (mEditTextMobileNo.length() > 0) {
                    if (isNumberverify) {

                    } else {
                        mTextViewVerify.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTextViewVerify.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Builds the OTP-entry watcher. Exactly four characters colour and enable the submit button,
     * and any other length greys and disables it, so deleting one digit from "1234" disables
     * submit again.
     */
    public void showSubmitButton() {
        mTextWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (mEditTextOtp.length() == 4) {
                    changeButtonColor(mButtonSubmit, getResources().getColor(R.color.button_color));
                    viewEnableDisabled(mButtonSubmit, true);
                } else {
                    changeButtonColor(mButtonSubmit, getResources().getColor(R.color.button_color_grey));
                    viewEnableDisabled(mButtonSubmit, false);

                }
            }

            public void afterTextChanged(Editable s) {
            }

        };
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each tap puts an error
     * and focus on one field only: account name, then address, then email, then mobile number.
     */
    private boolean validateInputField() {
        boolean isAllFieldsValid = true;
        InputValidation mInputValidation = new InputValidation();
        // Lower-casing lets the lower-case-only email pattern accept addresses typed with
        // capitals.
        String emailId = InputValidation.getString(mEditTextEmailId)
                .toLowerCase();
        String accountName = InputValidation.getString(mEditTextAccount).toLowerCase();

        // The name must be non-empty and contain only letters and spaces, so "Ann Lee" passes
        // while "Ann2" fails with the format message.
        if (InputValidation.getString(mEditTextAccount).isEmpty()) {

            mEditTextAccount.requestFocus();
            isAllFieldsValid = false;
            mEditTextAccount
                    .setError(getString(R.string.validation_account_holder_name));
        } else if (!mInputValidation.validate("^[a-zA-Z ]+$",
                accountName)) {
            mEditTextAccount
                    .setError(getString(R.string.validation_ac_holder_name));
            mEditTextAccount.requestFocus();
            isAllFieldsValid = false;
        } else if (InputValidation.getString(mEditTextAddress).isEmpty()) {

            mEditTextAddress.requestFocus();
            isAllFieldsValid = false;
            mEditTextAddress.setError(getString(R.string.validation_address));
        } else if (InputValidation.getString(mEditTextEmailId).isEmpty()) {

            mEditTextEmailId.requestFocus();
            isAllFieldsValid = false;
            mEditTextEmailId.setError(getString(R.string.validation_email));
        } else if (!mInputValidation
                .validate(
                        "[a-z0-9!#$%&'*+:?^_{|}~-]+(?:\\.[a-z0-9!#$%&'*+:?^_{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?",
                        emailId)) {

            mEditTextEmailId
                    .setError(getString(R.string.validation_email_format));
            mEditTextEmailId.requestFocus();
            isAllFieldsValid = false;
        } else if (InputValidation.getString(mEditTextMobileNo).isEmpty()) {
            mEditTextMobileNo.requestFocus();
            isAllFieldsValid = false;
            mEditTextMobileNo.setError(getString(R.string.validation_mobile_no));
        }
        return isAllFieldsValid;
    }

    /**
     * Copies the current form text into the snapshot fields. It must run before
     * confirmNumberDialog and callNextFragment, because both read mMobileNo and the other fields.
     */
    private void SetText() {
        mAccountName = getText(mEditTextAccount);
        mAddress = getText(mEditTextAddress);
        mEmailId = getText(mEditTextEmailId);
        mMobileNo = getText(mEditTextMobileNo);
        // The country code is read from the displayed view, so it holds a dialling code such as
        // the default "+91", or whatever setTextWithPaymentDetail wrote there.
        mCountryCode = mEditTextCountryCode != null ? mEditTextCountryCode.getText().toString() : "";

    }

    /**
     * Null-safe read that yields an empty string when the view is missing.
     */
    private String getText(EditText mEditText) {
        return mEditText != null ? mEditText.getText().toString() : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reapplies the verified state when the view is rebuilt, for example after Back from the
        // bank screen. isNumberverify survives on the instance, but the newly inflated views start
        // out unverified.
        if (isNumberverify) {
            mImageViewVerified.setVisibility(View.VISIBLE);
            mTextViewVerify.setVisibility(View.GONE);
            viewEnableDisabled(mEditTextMobileNo, false);
        }
    }

    /**
     * Passes the snapshot, plus the saved bank fields when coming from coin received, to
     * PaymentBankDetailFragment and swaps it in with slide animations.
     */
    private void callNextFragment() {
        PaymentBankDetailFragment mPaymentBankFragment = new PaymentBankDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CoinReceivedActivity", isFromCoinRecieved);
        bundle.putString("accountName", mAccountName);
        bundle.putString("address", mAddress);
        bundle.putString("emailId", mEmailId);
        bundle.putString("countryCode", mCountryCode);
        bundle.putString("mobileNo", mMobileNo);
        // Both conditions are needed, because mPaymentDetails stays null if the fetch failed or
        // has not answered yet.
        if (isFromCoinRecieved && mPaymentDetails != null) {
            bundle.putString("bankName", mPaymentDetails.getBankName());
            bundle.putString("bankBranch", mPaymentDetails.getBankBranch());
            bundle.putString("ibanNumber", mPaymentDetails.getIbanNumber());
            bundle.putString("accountNumber", mPaymentDetails.getAccountNumber());
            bundle.putString("swiftCode", mPaymentDetails.getSwiftCode());
        }

        bundle.putString("from", mFrom);

        mPaymentBankFragment.setArguments(bundle);
        // switchUserImage is only called when the host is a BankDetailActivity; other hosts just
        // get the transaction.
        if (getActivity() instanceof BankDetailActivity) {
            ((BankDetailActivity) getActivity()).switchUserImage();
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_start, R.anim.slide_out_start,
                R.anim.slide_in_back, R.anim.slide_out_back);
        // Adding the transaction to the back stack lets Back return to this form, where
        // onActivityCreated restores the verified state.
        fragmentTransaction.replace(R.id.payment, mPaymentBankFragment).addToBackStack(null)
                .commit();

    }

    /**
     * One listener serves Next, the country code view and the verify label, and dispatches on the
     * view id.
     */
    View.OnClickListener mOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_next:

                    // Next checks its gates in order: terms box, then field validation (which sets
                    // its own errors), then verification. Only when all three pass is the form
                    // snapshotted and the next screen opened.
                    if (mCheckBoxTAndC.isChecked()) {

                        if (validateInputField()) {
                            if (isNumberverify) {
                                SetText();
                                callNextFragment();
                            } else {
                                // Showing the verify label again gives the user a way to retry if
                                // an earlier attempt hid it and the generate request then failed.
                                new Utility(getActivity()).showToastMessage("Please verify your number");
                                mTextViewVerify.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        new Utility(getActivity())
                                .showToastMessage("Please accept Terms and Conditions");
                    }
                    break;
                case R.id.editTextCountryCode:

                {
                    Intent i = new Intent(getActivity(), CountryCodeActivity.class);
                    // The chosen country comes back through onActivityResult under mRequestCode.
                    startActivityForResult(i, mRequestCode);
                }
                break;

                case R.id.textViewVerify:

                    // SetText snapshots mMobileNo before the dialog message and the generate
                    // request read it.
                    SetText();
                    confirmNumberDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Asks the user to confirm mMobileNo. OK swaps the verify label for a spinner and starts
     * requestGenerateOtp, whose callback hides the spinner again; Cancel does nothing.
     */
    private void confirmNumberDialog() {
        String message = "is " + mMobileNo +
                " your mobile number?";
        Bundle bundle = new Bundle();
        bundle.putString("labelPositive",
                getString(R.string.ok));
        bundle.putString("labelNegative",
                getString(R.string.cancel));
        confirmContactDialog = CustomDialogFragment.getInstance(getActivity(), "Confirm Your Number",
                message, CustomDialogFragment.ACTION_TYPE.POSITIVE_NEGATIVE,
                new CustomDialogFragment.ButtonClickListener() {

                    @Override
                    public void positiveClicked(DialogInterface dialog) {
                        mTextViewVerify.setVisibility(View.GONE);
                        mProgressbarVerify.setVisibility(View.VISIBLE);
                        requestGenerateOtp();
                    }

                    @Override
                    public void negativeClicked(DialogInterface dialog) {
                    }
                }, bundle, false);
        confirmContactDialog.show(
                getFragmentManager(),
                getString(R.string.tag_confirm_dialog));
    }

    /**
     * Builds the code-entry dialog and stores its views in fields that the timer and the resend
     * and verify callbacks update. It must run before an OtpTimer is constructed, because the
     * timer's constructor touches mTextViewTimer.
     */
    private void customOtpDialog() {
        dialogOtp = new Dialog(getActivity());
        dialogOtp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOtp.setContentView(R.layout.dialog_enter_otp);

        textViewMessage = (TextView) dialogOtp.findViewById(R.id.text_view_message);
        mEditTextOtp = (EditText) dialogOtp.findViewById(R.id.e_text_enter_code);
        mTextViewTimer = (TextView) dialogOtp.findViewById(R.id.textViewTimer);
        mButtonResendOtp = (Button) dialogOtp.findViewById(R.id.btn_resend);
        mButtonSubmit = (Button) dialogOtp.findViewById(R.id.button_submit);
        mProgressBarVerifyOtp = (ProgressBar) dialogOtp.findViewById(R.id.progress_bar_otp);
        // Same build-then-attach order as showVerify in initView.
        showSubmitButton();
        mEditTextOtp.addTextChangedListener(mTextWatcher);

        mButtonResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestResendOtp();
            }
        });
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the countdown before verifying keeps onFinish from enabling resend
                // while the check is still pending.
                if (otpTimer != null) {
                    otpTimer.cancel();
                    otpTimer = null;
                }
                requestVerifyOtp();
            }
        });

        mTextViewBottomMessage = (TextView) dialogOtp.findViewById(R.id.textViewBottomMessage);
        // Both buttons start disabled. Resend waits for the timer's onFinish or a failed verify,
        // and submit waits for four characters.
        viewEnableDisabled(mButtonResendOtp, false);
        viewEnableDisabled(mButtonSubmit, false);
        // Touches outside the dialog do not dismiss it; the code dismisses it after a successful
        // verify.
        dialogOtp.setCanceledOnTouchOutside(false);
        mEditTextOtp.setText(otp);
        dialogOtp.show();
    }

    /**
     * Fills the form from saved details and copies the server's verified flag; when that flag is
     * true it shows the badge, hides the verify label and locks the mobile field. The displayed
     * country code changes, but mCode and mtelephoneCode keep their current values.
     */
    public void setTextWithPaymentDetail(PaymentDetailsModel paymentDetail) {

        mEditTextAccount.setText(paymentDetail.getAccountName());
        mEditTextAddress.setText(paymentDetail.getAddress());
        mEditTextEmailId.setText(paymentDetail.getEmailId());
        mEditTextMobileNo.setText(paymentDetail.getMobileNo());
        mEditTextCountryCode.setText(paymentDetail.getCountryCode());
        isNumberverify = paymentDetail.getTelephoneVerified();

        if (isNumberverify) {
            mImageViewVerified.setVisibility(View.VISIBLE);
            mTextViewVerify.setVisibility(View.GONE);
            viewEnableDisabled(mEditTextMobileNo, false);

        }
    }

    public void textChanger(TextView textView, String string) {
        textView.setText(string);

    }

    public void changeButtonColor(Button button, int color) {
        button.setBackgroundColor(color);
    }

    /**
     * Toggles clickable and enabled together and drops focus, so a locked mobile field also loses
     * its cursor.
     */
    public void viewEnableDisabled(View view, boolean states) {
        view.setClickable(states);
        view.setEnabled(states);
        view.clearFocus();
    }


    /**
     * Sends the number, the country and the dialling code. On status 1 with an OTPGenerateModel it
     * opens the code dialog and starts a 180000 ms countdown that ticks every 1000 ms, which is
     * three minutes; otherwise it shows the server message.
     */
    private void requestGenerateOtp() {

        HashMap<String, String> mParamMap = new HashMap<>();
        mParamMap.put("telephoneNumber", mMobileNo);
        mParamMap.put("countryCode", mCode);
        mParamMap.put("telephoneCode", mtelephoneCode);

        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getActivity().getString(R.string.msg_please_wait));
        // The loader's own progress dialog is turned off; the inline progress bar shown after the
        // confirm dialog is used instead.
        request.setShowDialog(false);
        request.setParamMap(mParamMap);
        request.setRequestType(Request.HttpRequestType.POST);
        // The base path comes from the preference stored under OTP_URL; generate, resend and
        // verify each append a different suffix to it.
        request.setUrl(SharedPreference.getString(getActivity(), "OTP_URL") + "/generate");
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new OtpGenerateParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                mProgressbarVerify.setVisibility(View.GONE);

                if (response.getStatus() == 1) {
                    if (response instanceof OTPGenerateModel) {
                        OTPGenerateModel otpGenerate = (OTPGenerateModel) response;
                        // The dialog is built before the timer because OtpTimer's constructor
                        // writes to mTextViewTimer, which the dialog creates.
                        customOtpDialog();
                        otpTimer = new OtpTimer(180000, 1000);
                        otpTimer.start();
                    }
                } else {
                    new Utility(getActivity()).showToastMessage(response.getMessage());
                }
            }
        });


    }

    /**
     * Asks for a new code for mMobileNo only. On success it restarts the three-minute countdown,
     * resets the bottom text, and greys and disables resend until onFinish; any status other than
     * 1 changes nothing.
     */
    private void requestResendOtp() {
        HashMap<String, String> mParamMap = new HashMap<>();
        mParamMap.put("telephoneNumber", mMobileNo);

        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getActivity().getString(R.string.msg_please_wait));
        request.setShowDialog(false);
        request.setParamMap(mParamMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(getActivity(), "OTP_URL") + "/resend");
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new OtpGenerateParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                mProgressbarVerify.setVisibility(View.GONE);
                if (response.getStatus() == 1) {

                    if (response instanceof OTPGenerateModel) {

                        OTPGenerateModel otpGenerate = new OTPGenerateModel();
                        otpTimer = new OtpTimer(180000, 1000);
                        otpTimer.start();

                        textChanger(mTextViewBottomMessage, getString(R.string.txt_seconds));
                        changeButtonColor(mButtonResendOtp, getResources().getColor(R.color.button_color_grey));
                        viewEnableDisabled(mButtonResendOtp, false);
                    }
                }
            }
        });
    }

    /**
     * Posts the typed code, and the dialog's spinner runs until the reply arrives.
     */
    private void requestVerifyOtp() {
        mProgressBarVerifyOtp.setVisibility(View.VISIBLE);
        HashMap<String, String> mParamMap = new HashMap<>();
        mParamMap.put("otp", mEditTextOtp.getText().toString());
        Request request = new Request(ApiDetails.ACTION_NAME.generate);
        request.setDialogMessage(getActivity().getString(R.string.msg_please_wait));
        request.setShowDialog(false);
        request.setParamMap(mParamMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(getActivity(), "OTP_URL") + "/verify");
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), new MessageParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                mProgressBarVerifyOtp.setVisibility(View.GONE);
                if (response.getStatus() == 1) {
                    // Success closes the dialog, shows the badge, locks the mobile field and sets
                    // the flag that lets Next proceed.
                    dialogOtp.dismiss();
                    setVerifyVisibility(mImageViewVerified, true);
                    viewEnableDisabled(mEditTextMobileNo, false);
                    isNumberverify = true;
                } else {
                    // On failure the code counts as spent: resend becomes available at once,
                    // submit is greyed and disabled, the countdown is stopped and hidden, and the
                    // entry is cleared, which also runs the OTP watcher with length 0.
                    mTextViewBottomMessage.setText(Html.fromHtml(getString(R.string.msg_messed_up)), TextView.BufferType.SPANNABLE);
                    changeButtonColor(mButtonResendOtp, getResources().getColor(R.color.button_color));
                    viewEnableDisabled(mButtonResendOtp, true);
                    viewEnableDisabled(mButtonSubmit, false);
                    changeButtonColor(mButtonSubmit, getResources().getColor(R.color.button_color_grey));
                    if (otpTimer != null) {
                        otpTimer.cancel();
                        otpTimer = null;
                    }
                    mTextViewTimer.setVisibility(View.GONE);
                    mEditTextOtp.setText("");
                }
                // This final stop covers the success branch, so no timer outlives the closed
                // dialog.
                if (otpTimer != null) {
                    otpTimer.cancel();
                    otpTimer = null;
                }
            }
        });
    }

    private void setVerifyVisibility(ImageView view, boolean state) {
        if (state) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Countdown for the code dialog that updates the shared dialog views; customOtpDialog must
     * have run before one is constructed.
     */
    public class OtpTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public OtpTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextViewTimer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            calculateTimer(millisUntilFinished);

            // For example, 125000 ms left is shown as "02:05 Sec".
            mTextViewTimer.setText(String.format("%02d", mDisplayMinutes) + ":"
                    + String.format("%02d", mDisplaySeconds) + " Sec");
        }

        @Override
        public void onFinish() {
            // When time runs out, the countdown is hidden, resend is coloured and enabled, and the
            // bottom text switches to the resend prompt.
            mTextViewTimer.setVisibility(View.GONE);
            // getActivity() returns null once the fragment is detached; onDestroy cancels the
            // timer so this callback does not fire after destruction.
            changeButtonColor(mButtonResendOtp, getActivity().getResources().getColor(R.color.button_color));
            textChanger(mTextViewBottomMessage, getString(R.string.msg_resend_otp_after_time));
            viewEnableDisabled(mButtonResendOtp, true);

        }

        /**
         * Uses integer division: 125000 / 60000 gives 2 minutes and 125000 / 1000 % 60 gives 5
         * seconds. The % 60 on minutes has no effect on the 180000 ms run, which starts at 3.
         */
        private void calculateTimer(long millisUntilFinished) {
            mDisplayMinutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
            mDisplaySeconds = (int) ((millisUntilFinished / 1000) % 60);
        }
    }

    /**
     * Makes only the terms part of the agreement sentence clickable. The span starts at the length
     * of the leading text and ends at the total length, so an 11-character prefix followed by a
     * 20-character link gives a span from 11 to 31.
     */
    private void agreementSpannable() {
        String tnc = getString(R.string.please_agree) + getString(R.string.txt_terms_conditions);
        String please_agree = getString(R.string.please_agree);

        SpannableString ss = new SpannableString(tnc);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                PaymentUserDetailFragment.this.startActivity(new Intent(getActivity(), TermsAndConditions.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, please_agree.length(), tnc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewTAndC.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        mTextViewTAndC.setMovementMethod(LinkMovementMethod.getInstance());
        // A pressed link is highlighted in white.
        mTextViewTAndC.setHighlightColor(getResources().getColor(R.color.white));
    }

    /**
     * Listens for incoming SMS broadcasts, turns each PDU in the pdus extra into an SmsMessage and
     * passes its body to getVerificationCode. Any exception during parsing is swallowed, so a
     * malformed broadcast is ignored.
     */
    private void registerSmsReciever() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                String messageFrom, message;
                try {
                    if (bundle != null) {

                        Object[] pdusObj = (Object[]) bundle.get("pdus");
                        for (Object aPdusObj : pdusObj) {
                            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                            messageFrom = currentMessage.getDisplayOriginatingAddress();
                            message = currentMessage.getDisplayMessageBody();

                            if (!messageFrom.toLowerCase().contains("")) {
                                return;
                            }
                            getVerificationCode(message);
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        // The receiver is registered on the activity, so it must also be unregistered through the
        // activity, which onDestroy does.
        getActivity().registerReceiver(mReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

    }

    /**
     * Returns the six characters that start two places after the index found by indexOf, or null
     * when indexOf returns -1. A message too short for that range throws, and the receiver's catch
     * absorbs it.
     */
    private String getVerificationCode(String message) {

        int startIndex = message.indexOf("");
        String verificationCode = null;
        if (startIndex != -1) {
            verificationCode = message.substring(startIndex + 2, startIndex + 8);

        }
        return verificationCode;
    }

    /**
     * Cancels the countdown so its callbacks stop touching views and the activity, and unregisters
     * the receiver while getActivity() is still non-null, before calling super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (otpTimer != null) {
            otpTimer.cancel();
            otpTimer = null;
        }
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        super.onDestroy();
    }
}
