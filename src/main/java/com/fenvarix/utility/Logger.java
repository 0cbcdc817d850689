package com.fenvarix.utility;

import android.util.Log;

/**
 * Logging for the whole app, and the build's flavor and market.
 */
public class Logger {

    public static AppConstants.FLAVOR flavor = AppConstants.FLAVOR.PRODUCTION;

    public static AppConstants.MARKET_TYPE market_type = AppConstants.MARKET_TYPE._GOOGLE;

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
