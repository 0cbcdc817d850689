package com.fenvarix.utility;

/**
 * The app's Google Play billing licence key (the base64 RSA public key of its Play Console
 * entry), which purchases are verified against.
 */
public class InAppKey {

    /**
     * The project never held its licence key, so none is set here. Purchases then fail the
     * signature check and are not granted.
     */
    private static final String PUBLIC_KEY = "";

    public String getPublicKey() {
        return PUBLIC_KEY;
    }
}
