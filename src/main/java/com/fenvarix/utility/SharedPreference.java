/*
 * Wraps the app's preference storage in static typed getters and setters, and builds session
 * handling on top of them. Each call reopens the preference file, and each setter commits
 * synchronously rather than applying in the background. updateLoggedInInfo stores a user's login
 * fields, and clearLoggedInInfo blanks the session keys and restores the location keys from their
 * "firstTime" snapshots. increaseCount and resetCount keep a counter under "oops_count".
 */
package com.fenvarix.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.model.Login;

/**
 * Every accessor uses the one private file "Fenvarix Pref". Missing keys read as 0, false or "",
 * unless getInt is given its own default.
 */
public class SharedPreference {


    public static long getLong(Context context, String key) {

        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        // commit() blocks until the write finishes and returns a success flag, which is not used
        // here; clearLoggedInInfo issues many such writes in a row.
        edit.commit();
    }

    /**
     * The only accessor with a caller-supplied default; the one-key form passes 0.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void setLong(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(
                "Fenvarix Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * LocalyticsUtils is called before any key changes. Keys that updateLoggedInInfo writes but
     * this method does not touch, such as timeZoneId, timeZoneName, registrationMedium,
     * channelName and userViewingLocationName, keep their values.
     */
    public static void clearLoggedInInfo(Context context) {
        LocalyticsUtils.updateCustomDimensionRegistrationStatus(context);
        setBoolean(context, "isLoggedIn", false);
        setString(context, "accessToken", "");
        setString(context, "email", "");
        setString(context, "userRole", "");
        setString(context, "userId", "");
        setBoolean(context, "isAccountVerified", false);
        setString(context, "fameName", "");
        setString(context, "userImageName", "");
        setString(context, "twitterAccessToken", "");
        setString(context, "twitterTokenSecret", "");
        setInt(context, "notification_count", 0);
        // Location keys are restored from their "firstTime" copies rather than blanked: for
        // example, user_city takes the value of user_cityfirstTime, or "" if that copy was never
        // stored.
        setString(context, "userViewingRegionId",
                getString(context,
                        "userViewingRegionIdFirstTime"));
        setString(context, "user_region_id",
                getString(context, "user_region_idfirstTime"));
        setString(context, "user_region_name",
                getString(context,
                        "user_region_namefirstTime"));
        setString(context, "user_formatted_address",
                getString(context, "user_formatted_addressfirstTime"));
        setString(context, "user_city_id",
                getString(context, "user_city_idfirstTime"));
        setString(context, "user_actual_address",
                getString(context, "user_actual_addressfirstTime"));
        setString(context, "user_city",
                getString(context, "user_cityfirstTime"));
        setString(context, "user_state",
                getString(context, "user_statefirstTime"));
        setString(context, "user_country",
                getString(context, "user_countryfirstTime"));
    }

    /**
     * Writes the given user's fields one commit at a time, so isLoggedIn becomes true before the
     * remaining fields are stored. PubnubUtils.gcmAddChannel receives the user channel before it
     * is saved under "channelName".
     */
    public static void updateLoggedInInfo(Context context, Login user, String registrationMedium) {
        LocalyticsUtils.updateCustomDimensionRegistrationStatus(context);
        setString(context, "registrationMedium", registrationMedium);
        setString(context, "fameName", user.getFameName());
        setString(context, "userImageName", user.getImageName());
        setString(context, "email", user.getEmail());
        setString(context, "userRole", user.getRoles());
        setString(context, "accessToken", user.getAccessToken());
        setString(context, "userId", user.getUserId());
        setBoolean(context, "isLoggedIn", true);
        setBoolean(context, "isAccountVerified", user.getIsAccountVerified());
        setInt(context, "timeZoneId", user.getTimeZoneId());
        setString(context, "timeZoneName", user.getTimeZoneName());
        PubnubUtils.gcmAddChannel(context, user.getUserChannel());
        setString(context, "channelName", user.getUserChannel());
        setString(context, "userViewingLocationName",
                user.getUserViewingLocationName());
        setString(context, "userViewingRegionId", user.getUserViewingRegionId());
        setString(context, "user_region_id", user.getUserRegionId());
        setString(context, "user_region_name", user.getUserRegionName());
        setString(context, "user_formatted_address", user.getFormattedAddress());
        setString(context, "user_city_id", user.getUserCityId());
        setString(context, "user_actual_address", user.getActualAddress());
        setString(context, "user_city", user.getCity());
        setString(context, "user_state", user.getState());
        setString(context, "user_country", user.getCountry());
    }

    /**
     * A missing counter reads as 0, so the first call stores 1; the read and the write are
     * separate calls, not one atomic step.
     */
    public static void increaseCount(Context context) {

        int count = SharedPreference.getInt(context,
                "oops_count");
        ++count;
        SharedPreference.setInt(context,
                "oops_count", count);
    }

    /**
     * Writes 0, which reads the same as a counter that was never set.
     */
    public static void resetCount(Context context) {
        SharedPreference.setInt(context,
                "oops_count", 0);
    }
}
