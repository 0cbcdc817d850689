/*
 * Runs the Twitter OAuth sign-in in three steps on one shared Twitter client. First, onCreate
 * builds mTwitter and starts RequestTokenTask. Its result is kept in mRequestToken, and its
 * authentication page is loaded in the WebView. When that page redirects to the callback, the
 * WebViewClient starts AccessTokenTask, which trades the verifier together with mRequestToken for
 * the access token. Both network calls run in AsyncTask background work, and their results are
 * handled in onPostExecute on the main thread.
 */
package com.fenvarix.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter with OAuth: gets a request token, shows Twitter's authorisation page in a
 * WebView and, when the page comes back to CALLBACK_URL with an oauth_verifier, stores
 * "twitterAccessToken" and "twitterTokenSecret" and returns RESULT_OK. Any failure or a denial
 * returns RESULT_CANCELED.
 */
public class TwitterActivity extends BaseActionBarActivity {

    private static final String TAG = "TwitterActivity";
    /**
     * Used twice: passed to Twitter with the request token, and matched as a prefix in
     * shouldOverrideUrlLoading. The two uses must agree, or the redirect is not caught.
     */
    private static final String CALLBACK_URL = "https://twitter-callback.fenvarix.example/";

    private Twitter mTwitter;
    /**
     * Set by RequestTokenTask and read by AccessTokenTask. The verifier can only arrive from the
     * page this token's URL loads, so it is set first.
     */
    private RequestToken mRequestToken;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, true);
        mProgressBar = (ProgressBar) findViewById(R.id.lPBar);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the callback address itself. Every
                // other URL returns false, so Twitter's own pages load normally.
                if (url.startsWith(CALLBACK_URL)) {
                    // For example, a callback ending "?oauth_token=a&oauth_verifier=b" gives "b".
                    // If the parameter is absent, the result is null.
                    String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    if (verifier != null) {
                        new AccessTokenTask().execute(verifier);
                    } else {
                        // The user denied access.
                        cancelSignIn();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page, so the bar hides once the first page appears and stays
                // hidden.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        // Same application keys as the status update in UpdateTwitterStatusAsync.
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        mTwitter = new TwitterFactory(cb.build()).getInstance();
        // The request goes through AsyncTask because it is network work and cannot run on the main
        // thread.
        new RequestTokenTask().execute();
    }

    /**
     * Ends sign-in without storing anything, so the caller sees RESULT_CANCELED.
     */
    private void cancelSignIn() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Gets the request token; its authentication URL is then loaded in the WebView.
     */
    private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
        @Override
        protected RequestToken doInBackground(Void... params) {
            try {
                // Twitter sends the browser to this URL after the user answers on the
                // authorisation page.
                return mTwitter.getOAuthRequestToken(CALLBACK_URL);
            } catch (TwitterException e) {
                Logger.e(TAG, "request token failed: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            // The user may have left while the request ran; in that case the WebView is not
            // touched.
            if (isFinishing()) {
                return;
            }
            if (requestToken == null) {
                cancelSignIn();
            } else {
                mRequestToken = requestToken;
                mWebView.loadUrl(requestToken.getAuthenticationURL());
            }
        }
    }

    /**
     * Trades the verifier for the access token and stores it for later tweets.
     */
    private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
        @Override
        protected AccessToken doInBackground(String... verifier) {
            try {
                // verifier[0] is the single value given to execute in shouldOverrideUrlLoading.
                return mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
            } catch (TwitterException e) {
                Logger.e(TAG, "access token failed: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccessToken accessToken) {
            if (accessToken == null) {
                cancelSignIn();
                return;
            }
            // Both values are stored, because a later authorised call needs the token and its
            // secret together.
            SharedPreference.setString(mActivity, "twitterAccessToken", accessToken.getToken());
            SharedPreference.setString(mActivity, "twitterTokenSecret", accessToken.getTokenSecret());
            setResult(RESULT_OK);
            finish();
        }
    }
}
