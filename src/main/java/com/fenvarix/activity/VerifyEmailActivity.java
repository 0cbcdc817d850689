/*
 * Lets the user ask for a code at the e-mail address stored under "email". The send button builds
 * a POST Request whose parameters are that address, the stored access token and the action name.
 * LoaderCallback sends the Request and parses the reply with MessageParser. The parsed Model then
 * reaches the APICaller registered on it.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

/**
 * Shows the stored e-mail and sends it a verification code. A status 1 reply opens
 * CodeSentSuccessActivity as "verifyEmailCodeSent", whose button then checks the verification.
 */
public class VerifyEmailActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verify_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.verify_email, true);

        TextView textViewEmail = (TextView) findViewById(R.id.act_verify_email_address);
        // This is the same preference value the request sends, so the address shown is the address
        // used.
        textViewEmail.setText(SharedPreference.getString(mActivity, "email"));
        findViewById(R.id.act_verify_email_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailVerificationCode();
            }
        });
    }

    private void sendEmailVerificationCode() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("email", SharedPreference.getString(mActivity, "email"));
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        // The action name is both the Request's action and the "actionName" parameter in the POST
        // body.
        paramMap.put("actionName", ApiDetails.ACTION_NAME.sendEmailVerificationCode.name());

        Request request = new Request(ApiDetails.ACTION_NAME.sendEmailVerificationCode);
        request.setDialogMessage(getString(R.string.dialog_loading));
        // Shows a modal loading dialog with the text set above while the request runs.
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming-app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        // A false return means there is no network; the message below is then shown instead of
        // waiting for a reply.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Status 1 is success. Any other status shows the message that came with the
                // reply.
                if (model.getStatus() == 1) {
                    Intent intent = new Intent(mActivity, CodeSentSuccessActivity.class);
                    intent.putExtra("from", "verifyEmailCodeSent");
                    startActivity(intent);
                    // Closed so that going back from the success screen does not return here.
                    finish();
                } else {
                    showMessage(model.getMessage());
                }
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.no_network_connection_text));
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }
}
