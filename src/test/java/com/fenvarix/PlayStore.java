package com.fenvarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayBillingService;
import com.fenvarix.utility.InAppKey;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The device's part for billing tests: makes the Play billing stand-in bindable, as the Play Store
 * app is on a device. A test that pays also runs with {@link TestKey} as a shadow, so the app's key
 * check holds the public half of the key the stand-in signs with.
 */
final class PlayStore {

    static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KEYS = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private PlayStore() {
    }

    static void install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(PlayBillingService.ACTION_BIND).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = PlayBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayBillingService.class.getName()),
                Robolectric.setupService(PlayBillingService.class).onBind(bind));
    }

    /** Test-only licence key: the public half of {@link #KEYS}. */
    @Implements(InAppKey.class)
    public static class TestKey {
        @Implementation
        public String getPublicKey() {
            return android.util.Base64.encodeToString(KEYS.getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        }
    }
}
