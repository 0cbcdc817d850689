// Part of the stand-ins for the Google Play services APIs that are not on the class path (App
// Indexing, Google+). The served GoogleApiClient connects one Api.Client per added Api; this
// client reaches no service and answers every connect() with the ConnectionResult it was given,
// on the client's looper as a service binding would.
package com.google.android.gms.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class LocalApiClient implements Api.Client {
    private final Handler mHandler;
    private final ConnectionResult mAnswer;
    private final GoogleApiClient.ConnectionCallbacks mCallbacks;
    private boolean mConnected;

    private LocalApiClient(Looper looper, ConnectionResult answer, GoogleApiClient.ConnectionCallbacks callbacks) {
        mHandler = new Handler(looper);
        mAnswer = answer;
        mCallbacks = callbacks;
    }

    /**
     * An Api whose clients answer connect() with the given result.
     */
    public static <O extends Api.ApiOptions> Api<O> api(String name, final ConnectionResult answer) {
        return new Api<O>(name, new Api.AbstractClientBuilder<LocalApiClient, O>() {
            @Override
            public LocalApiClient buildClient(Context context, Looper looper, ClientSettings settings, O options,
                    GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                return new LocalApiClient(looper, answer, callbacks);
            }
        }, new Api.ClientKey<LocalApiClient>());
    }

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = mAnswer.isSuccess();
                callbacks.onReportServiceBinding(mAnswer);
                if (mConnected) {
                    mCallbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        // Called once connected; there is no remote service to fetch.
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "LocalApiClient answers " + mAnswer);
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public String getEndpointPackageName() {
        return null;
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
