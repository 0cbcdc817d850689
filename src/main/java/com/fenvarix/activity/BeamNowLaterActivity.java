/*
 * Hosts BeamNowLaterFragment and relays results to it: the Facebook callback manager, the
 * location-settings prompt, image cropping, the location permission prompt and location updates
 * all end in calls on the fragment. Every location path ends with the fragment requesting the city
 * list. It passes the received coordinates when a location arrived, and otherwise the stored ones,
 * which stay null until onLocationReceived runs.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import com.fenvarix.R;
import com.fenvarix.fragment.BeamNowLaterFragment;
import com.fenvarix.utility.LocationUtility;
import com.fenvarix.utility.Utility;
import com.soundcloud.android.crop.Crop;

public class BeamNowLaterActivity extends BaseActionBarActivity implements LocationUtility.LocationUtilityInterface {
    BeamNowLaterFragment mFragment;
    private int REQUEST_CODE_LOCATION_PERMISSION = 105;
    private String mLatitude, mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_beam_now_later);

        Bundle b = getIntent().getExtras();
        mFragment = new BeamNowLaterFragment();

        // The intent extras are passed unchanged as the fragment's arguments.
        mFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, mFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is offered first to the fragment's Facebook callback manager, if
        // it has one, before the request-code switch.
        if(mFragment.mFacebookcallbackManager !=null) {
            mFragment.mFacebookcallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case 3:

                // RESULT_OK asks the fragment's location utility for the user's location again; a
                // cancel falls back to the city list with whatever coordinates are stored.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mFragment.getmLocationUtility().requestUserLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        mFragment.requestCityList("", mLatitude, mLongitude);
                        break;
                }
                break;
            // result of the image crop screen
            case Crop.REQUEST_CROP:
               // The saved locale is applied again, as in BaseActionBarActivity.onCreate, before
               // the crop result reaches the fragment.
               String local_lang = Utility.checkApplicationLocaleToSet(this);
                if (!local_lang.equals("")) {
                    Utility.setApplicationLocale(this, local_lang);
                }
                mFragment.setCroppedImage(resultCode, data);
                break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {

            // An empty grantResults array, which Android returns when the request is interrupted,
            // is treated as denied. A denial falls back to the city list; a grant moves on to
            // checking location settings.
            switch (grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED) {
                case PackageManager.PERMISSION_DENIED:
                    mFragment.requestCityList("", mLatitude, mLongitude);
                    break;
                case PackageManager.PERMISSION_GRANTED:
                    mFragment.getmLocationUtility().checkLocationSettings();
                    break;
            }
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Coordinates are kept as strings, so the fallback paths can pass the latest ones as well.
        mLatitude = String.valueOf(location.getLatitude());
        mLongitude = String.valueOf(location.getLongitude());
        mFragment.setLatLong(mLatitude, mLongitude);
        mFragment.requestCityList("", mLatitude, mLongitude);
    }

    @Override
    public void googleApiNotPresent() {
        mFragment.requestCityList("", mLatitude, mLongitude);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
