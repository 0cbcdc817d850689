package com.fenvarix.async;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.AsyncTask;

import com.fenvarix.utility.Logger;

import java.io.IOException;

/**
 * Fetches a Google OAuth access token for the signed-in Google account with the given e-mail,
 * through the device's account manager, for the server-side Google login. The listener gets null
 * when the device has no such account or the token can't be had (for example when the user has
 * still to grant access, which the account manager then asks for in a notification).
 */
public class GoogleTokenAsyncTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "GoogleTokenAsyncTask";
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    /**
     * The token covers the user's basic profile and e-mail address.
     */
    private static final String SCOPE = "oauth2:profile email";

    private Activity mActivity;
    private String mEmail;
    private TokenListener mTokenListener;

    public interface TokenListener {
        void setToken(String token);
    }

    /**
     * @param email the Google account whose token is fetched; execute is called with the same address
     */
    public GoogleTokenAsyncTask(Activity activity, String email, TokenListener tokenListener) {
        mActivity = activity;
        mEmail = email;
        mTokenListener = tokenListener;
    }

    @Override
    protected String doInBackground(String... params) {
        AccountManager accountManager = AccountManager.get(mActivity);
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE_GOOGLE)) {
            if (account.name.equalsIgnoreCase(mEmail)) {
                try {
                    return accountManager.blockingGetAuthToken(account, SCOPE, true);
                } catch (OperationCanceledException e) {
                    Logger.e(TAG, "Token request cancelled: " + e.getMessage());
                } catch (AuthenticatorException e) {
                    Logger.e(TAG, "Authenticator failed: " + e.getMessage());
                } catch (IOException e) {
                    Logger.e(TAG, "Token request failed: " + e.getMessage());
                }
                return null;
            }
        }
        Logger.e(TAG, "No Google account signed in on this device for " + mEmail);
        return null;
    }

    @Override
    protected void onPostExecute(String token) {
        mTokenListener.setToken(token);
    }
}
