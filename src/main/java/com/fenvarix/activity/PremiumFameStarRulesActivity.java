/*
 * Shows a promotional image for the premium partner program and lets the user apply for it.
 * onCreate reads the image URL from the launching intent, sizes the image view to the screen width
 * and loads a matching image, then reports the page view to analytics. Tapping the partner layout
 * checks connectivity and the stored account-verified flag before sending a GET request. The
 * server's reply is shown in a dialog whose OK button closes the activity, while local failures
 * are shown as toasts that leave it open.
 */
package com.fenvarix.activity;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class PremiumFameStarRulesActivity extends BaseActionBarActivity
{
    private String mImageUrl;
    private LinearLayout mLinearLayoutPremiumPartner;
    private ImageView mImageViewPremiumPartner;
    private ProgressBar mProgressBar;
    private boolean mIsEligibleForPremiumPartner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_fame_star_rules);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setToolbar(toolbar, R.string.premium_fame_partner, true);

        // Null when the launching intent did not supply this extra, and it is passed as is to the
        // URL builder in setData.
        mImageUrl=getIntent().getStringExtra("premiumPartnerImageUrl");

        // Defaults to false when the extra is absent.
        mIsEligibleForPremiumPartner=getIntent().getBooleanExtra("eligibleForPremiumPartner",false);

        // Must run before setData, which reads the image view and progress bar that are looked up
        // here.
        linkViewsId();

        setData();

        tagAdobePageNames();
    }



    private void setData()
    {
        // The width is set on the existing layout params without calling setLayoutParams, so it
        // takes effect when the view is next laid out.
        ViewGroup.LayoutParams layoutParams = mImageViewPremiumPartner.getLayoutParams();

        Point point=Utility.getDisplayPoint(mActivity);

        // Stretches the image to the full display width, for example 1080 pixels on a 1080 by 1920
        // screen.
        layoutParams.width = point.x;

        Utility utility=new Utility(mActivity);

        // The image URL is built from the stored base URL, the image path and the target width, so
        // the server can return an image sized for this screen.
        String imageUrl = utility.getStickerUrl(SharedPreference.getString(mActivity, "baseUrl"), layoutParams.width, mImageUrl);

        // The progress bar is handed to the loader together with a loading placeholder shown until
        // the image arrives.
        Utility.setImageFromUrl(imageUrl, mImageViewPremiumPartner, R.drawable.bg_loading, mActivity, mProgressBar);

    }

    private void linkViewsId()
    {
        mImageViewPremiumPartner   = (ImageView) findViewById(R.id.ivStar);
        mLinearLayoutPremiumPartner= (LinearLayout) findViewById(R.id.llPremiumPartner);
        mProgressBar=(ProgressBar)findViewById(R.id.progressBar);

        mLinearLayoutPremiumPartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked before the verification flag, so an offline user always
                // sees the internet toast even if the account is unverified.
                if(Utility.hasConnectivity(mActivity))
                {

                    if(SharedPreference.getBoolean(mActivity, "isAccountVerified"))
                    {

                        requestPremiumPartner();

                    }
                    else
                    {
                        // Passes false so the activity stays open and the user can retry after
                        // verifying.
                        showErrorDialog(getResources().getString(R.string.your_account_is_not_verified_yet),getResources().getString(R.string.premium_fame_star),false);

                    }
                }
                else
                {
                    showMessage(getString(R.string.internet_not_connected));
                }
            }
        });
    }

    private void tagAdobePageNames()
    {
        HashMap<String, Object> cData = new HashMap<String, Object>();

        cData.put(getString(R.string.analytics_key_pageId), getString(R.string.analytics_pageName_settings));
        cData.put(getString(R.string.analytics_key_section), getString(R.string.analytics_pageName_settings));
        // The page name is a format string filled with the user's stored fame name.
        cData.put(getString(R.string.analytics_key_pageName), String.format(getString(R.string.analytics_pageName_premium_fame_star), SharedPreference.getString(mActivity, "fameName")));

        AdobeAnalytics.trackState(mActivity, getString(R.string.analytics_key_state), cData);
    }


    private void requestPremiumPartner()
    {
        Request request=new Request(ApiDetails.ACTION_NAME.requestPremiumPartner);

        request.setRequestType(Request.HttpRequestType.GET);

        // The endpoint is the stored bank-details base URL followed by "/requestPremiumPartner".
        request.setUrl(SharedPreference.getString(mActivity, "USER_BANK_DETAILS_BASE_URL") + "/" + "requestPremiumPartner");

        LoaderCallback caller=new LoaderCallback(mActivity,new MessageParser());

        // A false result means the request could not be sent, and it is handled by the check
        // below.
        boolean isAvailable=caller.requestToServer(request);

        caller.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model)
            {
                // Status 1 shows the server message with no title, and any other status adds a
                // title asking the user to explain. Both dialogs close the activity when OK is
                // pressed.
                if(model.getStatus()== 1)
                {
                    showErrorDialog(model.getMessage(),"",true);
                }
                else
                {
                    showErrorDialog(model.getMessage(),getResources().getString(R.string.premium_fame_star_tell_us_why),true);

                }
            }
        });


        if(!isAvailable)
        {
            showMessage(getResources().getString(R.string.internet_not_connected));
        }

    }

    /**
     * finishActivity decides whether pressing OK also closes this activity, after the dialog is
     * dismissed.
     */
    private void showErrorDialog(final String msg, final String title, final boolean finishActivity)
    {
        final CustomDialogFragment.ButtonClickListener dialogOkClickListener=new CustomDialogFragment.ButtonClickListener() {

            @Override
            public void positiveClicked(DialogInterface dialog)
            {
                dialog.dismiss();

                if(finishActivity)
                    mActivity.finish();

            }
        };

        // The dialog is shown from a Runnable posted to the current thread's looper, so it appears
        // on a later pass of the message loop rather than during the caller's own code.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                Bundle labelBundle = new Bundle();
                labelBundle.putString("labelPositive", getString(R.string.ok));

                // Only a positive button is offered, and its label comes from the bundle.
                CustomDialogFragment customDailog = CustomDialogFragment.getInstance(mActivity, title, msg, CustomDialogFragment.ACTION_TYPE.POSITIVE, dialogOkClickListener, labelBundle,false);
                customDailog.show(getFragmentManager(), "dialog");
            }
        });

    }

    /**
     * Builds a new Utility instance on each call just to show a toast.
     */
    private void showMessage(String message)
    {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }
}
