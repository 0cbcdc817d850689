/*
 * Shows a web page, given by the "tncType" extra and titled by the "tncTitle" extra, in a WebView
 * under a toolbar. When the title matches the terms or privacy-policy string, a matching analytics
 * page state is recorded. If either extra is missing, it shows a toast and finishes. Link taps
 * inside the page are not loaded; they open an email chooser instead. The progress bar is hidden
 * once a page finishes loading.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.Utility;

import java.util.HashMap;

public class TnCActivity extends BaseActionBarActivity {
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.settings_terms_condition, true);

        mProgressBar = (ProgressBar) findViewById(R.id.lPBar);

        WebView wv = (WebView) findViewById(R.id.webview);
        wv.setWebViewClient(new WebViewClient());

        String title = getIntent().getStringExtra("tncTitle");
        // The title is compared with localized strings, so only those two exact titles are
        // tracked; any other title records nothing.
        if (getString(R.string.settings_terms_condition).equals(title)) {
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.adobe_page_category), getString(2131166405));
            cData.put(getString(R.string.adobe_page_name), getString(2131166407));
            AdobeAnalytics.trackState(mActivity, getString(2131166406), cData);
        } else if (getString(R.string.settings_privacy_policy).equals(title)) {
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.adobe_page_category), getString(2131166340));
            cData.put(getString(R.string.adobe_page_name), getString(2131166342));
            AdobeAnalytics.trackState(mActivity, getString(2131166341), cData);
        }
        // Both extras are required. finish does not end onCreate, so the WebView client below is
        // still set on that path.
        if (getIntent().hasExtra("tncType") && getIntent().hasExtra("tncTitle")) {
            String url = getIntent().getStringExtra("tncType");
            setTitle(getIntent().getStringExtra("tncTitle"));
            Logger.i("url", "" + url);
            wv.loadUrl(url);
        } else {
            Utility utility = new Utility(this);
            utility.showToastMessage(getString(R.string.error_no_tnc_data_available));
            finish();
        }


        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation is handled here, whatever the clicked URL. Returning true
                // keeps the WebView from loading it and opens an email chooser with a fixed
                // recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                // A new-task flag is added to the email intent before it is wrapped in the
                // chooser.
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                emailIntent.setType("vnd.android.cursor.item/email");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"privacy@streaming-app.example"});

                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hidden when any page finishes, whether the first load or a later one.
                mProgressBar.setVisibility(View.GONE);

            }

        });

    }


    /**
     * This and the following lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
