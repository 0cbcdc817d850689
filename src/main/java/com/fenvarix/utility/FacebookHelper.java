package com.fenvarix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Currency;

/**
 * Facebook sign-in, posting a beam to the user's timeline, and Facebook app events. All calls
 * need the Facebook SDK initialised; before that they do nothing.
 */
public class FacebookHelper {

    private static final String TAG = "FacebookHelper";
    private static FacebookHelper sInstance;

    private Activity mActivity;

    private FacebookHelper() {
    }

    /**
     * The helper, working for activity from now on.
     */
    public static synchronized FacebookHelper getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FacebookHelper();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    /**
     * Signs in with read permissions (profile and e-mail); the result goes to callback through
     * callbackManager (fed from onActivityResult).
     */
    public void login(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Asks for the permission to post on the user's behalf.
     */
    public void loginForPublish(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
    }

    public void logout() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Posts text with the beam's link and picture to the user's timeline, off the calling thread.
     */
    public void shareEventInBackground(String text, String imageUrl, String link) {
        AccessToken accessToken = currentToken();
        if (accessToken == null) {
            Logger.e(TAG, "not signed in to Facebook, nothing shared");
            return;
        }
        JSONObject post = new JSONObject();
        try {
            post.put("message", text);
            if (link != null) {
                post.put("link", link);
            }
            if (imageUrl != null) {
                post.put("picture", imageUrl);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
            return;
        }
        final GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/feed", post, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    Logger.e(TAG, "share failed: " + response.getError().getErrorMessage());
                } else {
                    Logger.i(TAG, "shared: " + response.getJSONObject());
                }
            }
        });
        new Thread() {
            @Override
            public void run() {
                request.executeAndWait();
            }
        }.start();
    }

    private static AccessToken currentToken() {
        if (!FacebookSdk.isInitialized()) {
            return null;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken == null || accessToken.isExpired() ? null : accessToken;
    }

    public static boolean isLoggedin() {
        return currentToken() != null;
    }

    /**
     * The signed-in user's Facebook access token, or "".
     */
    public static String getAccessToken() {
        AccessToken accessToken = currentToken();
        return accessToken == null ? "" : accessToken.getToken();
    }

    /**
     * The key hash (base64 SHA-1 of the signing certificate) that Facebook must know for this
     * app; it is logged for the developer and returned.
     */
    @SuppressWarnings("deprecation")
    public static String getKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA");
            for (Signature signature : info.signatures) {
                digest.update(signature.toByteArray());
            }
            String keyHash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            Logger.i(TAG, "KeyHash: " + keyHash);
            return keyHash;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString());
            return "";
        }
    }

    /**
     * Marks the app active (on every screen's resume) for Facebook's app analytics.
     */
    public static void activateApp(Activity activity) {
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(activity.getApplication());
        }
    }

    @SuppressWarnings("deprecation")
    public static void deactivateApp(Activity activity) {
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.deactivateApp(activity);
        }
    }

    public static void logEvent(Context context, String eventName, Bundle parameters) {
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.newLogger(context).logEvent(eventName, parameters);
        }
    }

    /**
     * Logs a purchase of price (a decimal number as text) in the ISO currency.
     */
    public static void logInAppPurchase(Activity activity, String price, String currencyCode, Bundle parameters) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        try {
            AppEventsLogger.newLogger(activity).logPurchase(new BigDecimal(price.trim()),
                    Currency.getInstance(currencyCode), parameters);
        } catch (RuntimeException e) {
            // A price or currency that does not parse is not logged.
            Logger.e(TAG, "purchase not logged: " + e);
        }
    }
}
