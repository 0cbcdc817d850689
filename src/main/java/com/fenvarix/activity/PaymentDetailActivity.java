package com.fenvarix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import java.nio.charset.Charset;

/**
 * Posts the PayU form ("url", "postData") in a WebView and waits for the gateway to come back to
 * the success or failure URL (PAYU_SUCCESS_URL / PAYU_FAIL_URL). The outcome goes back as
 * RESULT_OK or RESULT_CANCELED with "result", a "key=value;key=value" string of the gateway's
 * fields (txnid, status, amount, mihpayid, addedon, hash, field9) as CoinsShopActivity parses it.
 * The fields are taken from the returned URL's query, or from the success/failure page when it
 * calls the PayU JavaScript bridge (PayU.onSuccess / PayU.onFailure).
 */
public class PaymentDetailActivity extends BaseActionBarActivity {

    private static final String TAG = "PaymentDetailActivity";

    private String mSuccessUrl;
    private String mFailUrl;
    private ProgressBar mProgressBar;
    private boolean mIsResultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.title_payment, true);
        mProgressBar = (ProgressBar) findViewById(R.id.lPBar);

        mSuccessUrl = SharedPreference.getString(mActivity, "PAYU_SUCCESS_URL");
        mFailUrl = SharedPreference.getString(mActivity, "PAYU_FAIL_URL");
        String url = getIntent().getStringExtra("url");
        String postData = getIntent().getStringExtra("postData");
        if (TextUtils.isEmpty(url) || postData == null) {
            sendResult(RESULT_CANCELED, getString(R.string.error_generic));
            return;
        }

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PayUJavaScriptInterface(), "PayU");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                // Returned with the fields in the query: done without loading the page.
                if (isReturnUrl(url) && Uri.parse(url).getQuery() != null) {
                    view.stopLoading();
                    sendResult(isFailUrl(url) ? RESULT_CANCELED : RESULT_OK, getResultFromUrl(url));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // Report what the URL holds; without a query the page reports through the bridge.
                if (isReturnUrl(url) && Uri.parse(url).getQuery() != null) {
                    sendResult(isFailUrl(url) ? RESULT_CANCELED : RESULT_OK, getResultFromUrl(url));
                }
            }
        });
        Logger.i(TAG, "posting payment form to " + url);
        webView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
    }

    private boolean isFailUrl(String url) {
        return !TextUtils.isEmpty(mFailUrl) && url.startsWith(mFailUrl);
    }

    private boolean isReturnUrl(String url) {
        return isFailUrl(url) || (!TextUtils.isEmpty(mSuccessUrl) && url.startsWith(mSuccessUrl));
    }

    /**
     * Turns "?txnid=1&status=success" into "txnid=1;status=success;". Values stay URL-encoded;
     * the reader decodes the whole string.
     */
    private String getResultFromUrl(String url) {
        String query = Uri.parse(url).getEncodedQuery();
        StringBuilder result = new StringBuilder();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    result.append(pair).append(";");
                }
            }
        }
        return result.toString();
    }

    /**
     * Only the first outcome counts; later page events are ignored.
     */
    private void sendResult(int resultCode, String result) {
        if (mIsResultSent) {
            return;
        }
        mIsResultSent = true;
        Logger.i(TAG, "payment result " + resultCode + ": " + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void finish() {
        // Leaving before the gateway answered (Back, the toolbar's back view) is a cancel.
        if (!mIsResultSent) {
            mIsResultSent = true;
            Intent intent = new Intent();
            intent.putExtra("result", getString(R.string.act_payment_cancelled));
            setResult(RESULT_CANCELED, intent);
        }
        super.finish();
    }

    /**
     * Called by the success and failure pages with the gateway's fields.
     */
    private class PayUJavaScriptInterface {
        @JavascriptInterface
        public void onSuccess(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendResult(RESULT_OK, result);
                }
            });
        }

        @JavascriptInterface
        public void onFailure(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendResult(RESULT_CANCELED, result);
                }
            });
        }
    }
}
