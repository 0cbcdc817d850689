// Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid), which is not on the class
// path. There is no push service to register with, so getToken fails as it does without one
// (IOException "SERVICE_NOT_AVAILABLE"), unless a token was handed to this app: a token stored in
// the shared preferences "com.google.android.gms.iid" under the key "<authorizedEntity>|<scope>".
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private final SharedPreferences mTokens;

    private InstanceID(Context context) {
        mTokens = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String token = mTokens.getString(authorizedEntity + "|" + scope, null);
        if (token == null) {
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
        }
        return token;
    }
}
