package com.fenvarix;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests' host runs it (Robolectric uses a Test-prefixed application class): like a
 * device without Google Play services, where binding the advertising-id service fails at once
 * instead of never answering (the Facebook SDK's install report waits on that binding).
 */
public class TestFenvaRixApp extends FenvaRixApp {

    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
