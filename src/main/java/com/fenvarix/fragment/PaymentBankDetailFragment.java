/*
 * Collects bank details for a payout form and posts them, together with contact data passed in the
 * fragment arguments, to a bank-detail endpoint. onCreate copies the arguments into a
 * PaymentDetailsModel, and when the CoinReceivedActivity flag is set it also copies saved bank
 * fields that onCreateView then puts into the inputs. Submitting validates, copies the five inputs
 * into that same model, and builds the POST parameters from it, so the model is the state shared
 * by arguments, view and request. A response with status 1 shows an OK dialog whose button either
 * returns to settings or finishes the host, depending on the from argument.
 */
package com.fenvarix.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarix.R;
import com.fenvarix.activity.BankDetailActivity;
import com.fenvarix.activity.SettingsActivity;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.PaymentDetailsModel;
import com.fenvarix.model.Request;
import com.fenvarix.model.SaveBankDetailModel;
import com.fenvarix.parser.SaveBankDetailParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.InputValidation;

import java.util.HashMap;

public class PaymentBankDetailFragment extends Fragment {

    private EditText mEditTextBankName;
    private EditText mEditTextBankBranch;
    private EditText mEditTextAccounNumber;
    private EditText mEditTextIbanNumber;
    private EditText mEditTextSwiftCode;
    private TextView mTextViewBack;
    private TextView mTextViewSubmit;
    /**
     * One instance for the fragment's life: getExtraData fills it from arguments, SetText
     * overwrites the bank fields, and saveBankDetail reads every field from it.
     */
    PaymentDetailsModel paymentDetailsModel;
    /**
     * Stays false when there are no arguments or the flag is absent, so the inputs start empty.
     */
    private boolean isFromCoinRecieved;
    /**
     * Overwritten by the from argument, which is null when that key is missing; confirmDialog
     * calls equals on the literal, so a null here simply takes the finish branch.
     */
    private String mFrom = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must exist before getExtraData runs, because that method writes straight into it.
        paymentDetailsModel = new PaymentDetailsModel();
        getExtraData();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_payment_bank_detail, container, false);
        initView(view);
        // Prefilling needs both the inputs found by initView and the values loaded in onCreate, so
        // it has to come after initView.
        if (isFromCoinRecieved) {
            setTextBankDetail();
        }
        return view;
    }


    private void setTextBankDetail() {
        mEditTextBankName.setText(paymentDetailsModel.getBankName());
        mEditTextBankBranch.setText(paymentDetailsModel.getBankBranch());
        mEditTextAccounNumber.setText(paymentDetailsModel.getAccountNumber());
        mEditTextIbanNumber.setText(paymentDetailsModel.getIbanNumber());
        mEditTextSwiftCode.setText(paymentDetailsModel.getSwiftCode());
    }

    /**
     * Back pops the host's back stack; submit sends only after validation passes, and copies the
     * inputs into the model first so the request carries the latest text.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_back_fh:
                    backToPreviousFragment();
                    break;
                case R.id.text_submit_fh:
                    if (validateInputField()) {
                        SetText();
                        saveBankDetail();
                    }
                    break;
            }
        }
    };

    /**
     * Overwrites any prefilled bank values in the model with what is typed now, IBAN and SWIFT
     * included even when left empty.
     */
    private void SetText() {
        paymentDetailsModel.setBankName(getText(mEditTextBankName));
        paymentDetailsModel.setBankBranch(getText(mEditTextBankBranch));
        paymentDetailsModel.setAccountNumber(getText(mEditTextAccounNumber));
        paymentDetailsModel.setIbanNumber(getText(mEditTextIbanNumber));
        paymentDetailsModel.setSwiftCode(getText(mEditTextSwiftCode));
    }

    /**
     * Returns an empty string for a null field rather than throwing.
     */
    private String getText(EditText mEditText) {
        return (mEditText != null) ? mEditText.getText().toString() : "";
    }

    private void backToPreviousFragment() {
        // Uses the platform fragment manager, matching the android.app.Fragment this class
        // extends.
        getActivity().getFragmentManager().popBackStack();
    }

    private void initView(View view) {
        mEditTextBankName = (EditText) view.findViewById(R.id.edittext_bankname_fm);
        mEditTextBankBranch = (EditText) view.findViewById(R.id.edittext_bank_branch_fm);
        mEditTextAccounNumber = (EditText) view.findViewById(R.id.edittext_account_number_fm);
        mEditTextIbanNumber = (EditText) view.findViewById(R.id.edittext_iban_fm);
        mEditTextSwiftCode = (EditText) view.findViewById(R.id.edittext_swift_code_fm);
        mTextViewSubmit = (TextView) view.findViewById(R.id.text_submit_fh);
        mTextViewBack = (TextView) view.findViewById(R.id.text_back_fh);
        mTextViewSubmit.setOnClickListener(mOnClickListener);
        mTextViewBack.setOnClickListener(mOnClickListener);
    }

    /**
     * Checks in order and stops at the first empty field, so at most one error shows per submit;
     * IBAN and SWIFT are optional. Example: name filled, branch and account both empty gives focus
     * and an error on branch only and returns false, and account is checked only on a later
     * submit.
     */
    private boolean validateInputField() {
        boolean isAllFieldsValid = true;
        if (InputValidation.getString(mEditTextBankName).isEmpty()) {
            mEditTextBankName.requestFocus();
            isAllFieldsValid = false;
            mEditTextBankName.setError("Bank Name should not be empty");
        } else if (InputValidation.getString(mEditTextBankBranch).isEmpty()) {
            mEditTextBankBranch.requestFocus();
            isAllFieldsValid = false;
            mEditTextBankBranch.setError("Bank Branch should not be empty");
        } else if (InputValidation.getString(mEditTextAccounNumber).isEmpty()) {
            mEditTextAccounNumber.requestFocus();
            isAllFieldsValid = false;
            mEditTextAccounNumber.setError("Account Number should not be empty");
        }
        return isAllFieldsValid;
    }

    /**
     * With no argument bundle, every model field and both flags keep their defaults.
     */
    private void getExtraData() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            paymentDetailsModel.setAccountName(mBundle.getString("accountName"));
            paymentDetailsModel.setAddress(mBundle.getString("address"));
            paymentDetailsModel.setEmailId(mBundle.getString("emailId"));
            paymentDetailsModel.setCountryCode(mBundle.getString("countryCode"));
            paymentDetailsModel.setMobileNo(mBundle.getString("mobileNo"));
            isFromCoinRecieved = mBundle.getBoolean("CoinReceivedActivity");
            mFrom = mBundle.getString("from");
            // Bank fields are read only when the flag is set, so for a first entry they stay null
            // in the model until SetText fills them.
            if (mBundle.getBoolean("CoinReceivedActivity")) {
                paymentDetailsModel.setBankName(mBundle.getString("bankName"));
                paymentDetailsModel.setBankBranch(mBundle.getString("bankBranch"));
                paymentDetailsModel.setIbanNumber(mBundle.getString("ibanNumber"));
                paymentDetailsModel.setAccountNumber(mBundle.getString("accountNumber"));
                paymentDetailsModel.setSwiftCode(mBundle.getString("swiftCode"));
            }
        }
    }

    private void saveBankDetail() {
        // Keys are the parameter names the server receives; the contact values come straight from
        // the arguments, so a missing argument key puts null into the map.
        HashMap<String, String> mParamMap = new HashMap<>();
        mParamMap.put("email", paymentDetailsModel.getEmailId());
        mParamMap.put("address", paymentDetailsModel.getAddress());
        mParamMap.put("telephoneNumber", paymentDetailsModel.getMobileNo());
        mParamMap.put("bankBranch", paymentDetailsModel.getBankBranch());
        mParamMap.put("bankName", paymentDetailsModel.getBankName());
        mParamMap.put("accountName", paymentDetailsModel.getAccountName());
        mParamMap.put("accountNumber", paymentDetailsModel.getAccountNumber());
        mParamMap.put("accountIbanNumber", paymentDetailsModel.getIbanNumber());
        mParamMap.put("accountSwiftCode", paymentDetailsModel.getSwiftCode());
        // A POST request with a wait dialog; LoaderCallback is given SaveBankDetailParser to turn
        // the reply into a Model.
        Request mRequest = new Request(ApiDetails.ACTION_NAME.generate);
        mRequest.setDialogMessage(getActivity().getString(R.string.message_please_wait));
        mRequest.setShowDialog(true);
        mRequest.setParamMap(mParamMap);
        mRequest.setRequestType(Request.HttpRequestType.POST);
        mRequest.setUrl("https://qa-monetization-sticker.service.example/user/v1/bankdetail");
        LoaderCallback mLoaderCallback = new LoaderCallback(getActivity(), new SaveBankDetailParser());
        mLoaderCallback.requestToServer(mRequest);
        // Replies that do not parse into a SaveBankDetailModel are dropped without any message to
        // the user.
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model responseModel) {
                if (responseModel instanceof SaveBankDetailModel) {
                    // Status 1 means success; any other status shows the server message as a short
                    // toast and leaves the form open.
                    if (responseModel.getStatus() == 1) {
                        confirmDialog(responseModel.getMessage());
                    } else {
                        Toast.makeText(getActivity(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void confirmDialog(final String message) {
        final CustomDialogFragment.ButtonClickListener onActionClickListener = new CustomDialogFragment.ButtonClickListener() {
            @Override
            public void positiveClicked(DialogInterface dialog) {
                // Casts the host to BankDetailActivity, so this fragment expects to be hosted by
                // that activity.
                BankDetailActivity mBankDetailActivity = (BankDetailActivity) getActivity();
                // When the form was opened from PremiumPartnerActivity, CLEAR_TOP closes the
                // activities above an existing SettingsActivity in the task; every other origin
                // just finishes the host.
                if ("PremiumPartnerActivity".equals(mFrom)) {
                    Intent intent = new Intent(mBankDetailActivity, SettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    getActivity().finish();
                }
            }
        };
        // A no-argument Handler binds to the calling thread's looper, so the dialog is shown on a
        // later pass of that loop rather than inside the response callback.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("labelPositive", getString(R.string.OK));
                // The bundle's labelPositive entry supplies the text of the single positive
                // button.
                CustomDialogFragment customDialogFragment = CustomDialogFragment.getInstance(getActivity(), message, "", CustomDialogFragment.ACTION_TYPE.POSITIVE, onActionClickListener, bundle, false);
                customDialogFragment.show(getFragmentManager(), "dialog");
            }
        });

    }

}
