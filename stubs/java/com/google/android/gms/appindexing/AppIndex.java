// Stand-in for com.google.android.gms.appindexing.AppIndex of App Indexing
// (play-services-appindexing), which is not on the class path. Its API connects, but no Google
// index is reachable: the actions started and ended are not recorded anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.standin.LocalApiClient;

public final class AppIndex {
    public static final Api<Api.ApiOptions.NoOptions> API =
            LocalApiClient.<Api.ApiOptions.NoOptions>api("AppIndex.API", ConnectionResult.RESULT_SUCCESS);

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private AppIndexApi() {
        }

        public static void start(GoogleApiClient client, Action action) {
            // Nothing to report to: the start of the action is not recorded.
        }

        public static void end(GoogleApiClient client, Action action) {
            // Nothing to report to: the end of the action is not recorded.
        }
    }
}
