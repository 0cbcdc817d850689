/*
 * Shows a confirmation message whose text, button label and title depend on the required 'from'
 * extra. For the email-code case, the button asks the server whether the account is now verified.
 * onCreate finishes at once without the extra, and linkViewsId chooses the message for the two
 * known values and finishes for any other. The verification check stores the server's answer in
 * shared preferences and closes the screen.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class CodeSentSuccessActivity extends BaseActionBarActivity {

    Activity mActivity = this;
    String mCalledFromClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without the extra the screen finishes and returns before any layout is set, so
        // linkViewsId never runs with a null mCalledFromClass.
        if (getIntent().hasExtra("from")) {
            mCalledFromClass = getIntent().getStringExtra("from");
        } else {
            finish();
            return;
        }

        setContentView(R.layout.activity_code_sent_success);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, true);
        linkViewsId();
    }

    private void linkViewsId() {
        Button buttonSignIn = (Button) findViewById(R.id.button_sign_in);
        buttonSignIn.setOnClickListener(clickListener);

        TextView textViewSuccessMessage = (TextView) findViewById(R.id.textView_success_message);


        String message = null;
        // 'verifyEmailCodeSent' turns the button into a resend action and 'verifyEmailSuccess'
        // into a done action; both set the same title.
        if (mCalledFromClass.equals("verifyEmailCodeSent")) {
            message = getString(R.string.label_verfy_email_success_message);
            buttonSignIn.setText(getString(R.string.label_resend));
            setTitle(R.string.signup_name_decription);
        } else if (mCalledFromClass.equals("verifyEmailSuccess")) {
            message = getString(R.string.label_forgot_password_success_message);
            buttonSignIn.setText(getString(R.string.label_done));
            setTitle(R.string.signup_name_decription);
        } else {
            finish();
        }
        textViewSuccessMessage.setText(message);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_sign_in:
                    // Only the code-sent case sends a request; a tap in the success case does
                    // nothing.
                    if (mCalledFromClass.equals("verifyEmailCodeSent")) {
                        checkIsAccountVerified();
                    } else if (mCalledFromClass.equalsIgnoreCase("verifyEmailSuccess")) {
                    }
                    break;
            }
        }
    };


    /**
     * Posts only the action name, and the response is parsed by MessageParser.
     */
    private void checkIsAccountVerified() {


        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.isAccountVerified.name());

        Request request = new Request(ApiDetails.ACTION_NAME.isAccountVerified);
        request.setDialogMessage(getString(R.string.dialog_loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming-app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        MessageParser parser = new MessageParser();

        LoaderCallback loaderCallback = new LoaderCallback(mActivity, parser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                Utility utility =new Utility(mActivity);
                // Status 0 shows the server message centred; the verification flag is stored and
                // the screen finishes whatever the status.
                if(model.getStatus() == 0){
                    utility.showToastMessageCenter(model.getMessage());
                }
                SharedPreference.setBoolean(mActivity, "isAccountVerified", model.isAccountVerified());
                finish();
            }
        });

    }

}
