// Stand-in for com.google.android.gms.plus.Plus of Google+ sign-in (play-services-plus), which is
// not on the class path. It answers as the sign-in service does when nobody is signed in: a
// connect() fails with SIGN_IN_REQUIRED (without a resolution, as no account picker exists
// here), there is no current person and no account name.
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.standin.LocalApiClient;

public final class Plus {
    public static final Api<PlusOptions> API =
            LocalApiClient.<PlusOptions>api("Plus.API", new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private Plus() {
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        /**
         * Nobody is signed in, so there is no default account to clear.
         */
        public static void clearDefaultAccount(GoogleApiClient client) {
            // No account is stored.
        }

        /**
         * Nobody is signed in: null.
         */
        public static String getAccountName(GoogleApiClient client) {
            return null;
        }
    }

    public static final class PeopleApi {
        private PeopleApi() {
        }

        /**
         * Nobody is signed in: null.
         */
        public static Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }
}
