package com.fenvarix.utility;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Finds the device's location for an activity that implements {@link LocationUtilityInterface}.
 * Creating it starts the flow: the location permission is asked for (request code
 * {@link #REQUEST_LOCATION_PERMISSION}, answered in the activity's onRequestPermissionsResult,
 * which calls {@link #checkLocationSettings()} once granted); when location is switched off the
 * location settings are opened (request code {@link #REQUEST_LOCATION_SETTINGS}, answered in
 * onActivityResult, which calls {@link #requestUserLocation()}); the fix then goes to
 * onLocationReceived. Without any location provider googleApiNotPresent is called.
 */
public class LocationUtility {

    public static final int REQUEST_LOCATION_PERMISSION = 105;
    public static final int REQUEST_LOCATION_SETTINGS = 3;

    private static final String TAG = "LocationUtility";

    /**
     * What the activity using LocationUtility hears back.
     */
    public interface LocationUtilityInterface {
        /** The device's location. */
        void onLocationReceived(Location location);

        /** No location can be had on this device. */
        void googleApiNotPresent();
    }

    private final FragmentActivity mActivity;
    private final LocationManager mLocationManager;

    public LocationUtility(FragmentActivity activity) {
        mActivity = activity;
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null || mLocationManager.getAllProviders().isEmpty()) {
            notPresent();
        } else if (hasPermission()) {
            checkLocationSettings();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the location when a provider is on; otherwise asks the user to turn location on
     * in the settings.
     */
    public void checkLocationSettings() {
        if (getEnabledProvider() != null) {
            requestUserLocation();
        } else {
            Logger.i(TAG, "location is off, opening its settings");
            mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        }
    }

    /**
     * Gets a location fix: the last known one when there is one, otherwise the next update.
     */
    public void requestUserLocation() {
        String provider = getEnabledProvider();
        if (provider == null || !hasPermission()) {
            notPresent();
            return;
        }
        try {
            Location lastKnown = mLocationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                received(lastKnown);
                return;
            }
            mLocationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    received(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    notPresent();
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Logger.e(TAG, e.toString());
            notPresent();
        }
    }

    /**
     * The best provider that is switched on (GPS, then network), or null.
     */
    private String getEnabledProvider() {
        if (mLocationManager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (mLocationManager.getAllProviders().contains(provider) && mLocationManager.isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }

    private void received(Location location) {
        if (mActivity instanceof LocationUtilityInterface && !mActivity.isFinishing()) {
            ((LocationUtilityInterface) mActivity).onLocationReceived(location);
        }
    }

    private void notPresent() {
        if (mActivity instanceof LocationUtilityInterface && !mActivity.isFinishing()) {
            ((LocationUtilityInterface) mActivity).googleApiNotPresent();
        }
    }
}
