package com.fenvarix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenvarix.R;
import com.fenvarix.fragment.GoLiveBeamNameFragment;
import com.fenvarix.fragment.GoLiveGenreSelectionFragment;
import com.fenvarix.fragment.GoLiveSelectImageFragment;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.LastBeamDetail;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.LastBeamDetailParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates a beam in steps: name (GoLiveBeamNameFragment), genres and tags
 * (GoLiveGenreSelectionFragment) and cover image (GoLiveSelectImageFragment), then opens
 * GoLiveActivity. Each step is added over the previous one, which is hidden, on the back stack, so
 * Back returns to the previous step. The last beam's name, genres, tags and place prefill the
 * steps.
 */
public class BeamCreateActivity extends BaseActionBarActivity {

    private static final String TAG = "BeamCreateActivity";
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_STORAGE_PERMISSION = 101;
    private static final int REQUEST_GALLERY = 1002;

    private GoLiveBeamNameFragment mBeamNameFragment;
    private GoLiveSelectImageFragment mSelectImageFragment;
    private Fragment mCurrentFragment;
    private String mBeamName;
    private Bundle mBundleData;
    private String mCameraImagePath;
    private boolean mIsCamera;
    private LastBeamDetail mLastBeamDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_beam_create);

        mBeamNameFragment = new GoLiveBeamNameFragment();
        mCurrentFragment = mBeamNameFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.layoutFragment, mBeamNameFragment).commit();
        fetchLastEventDetail();
    }

    /**
     * Step 1 done: keeps the name and shows the genre step.
     */
    public void goToLiveGenreSelectionFragment(String beamName) {
        mBeamName = beamName;
        mBeamNameFragment.hideKeyBoard();
        Bundle bundle = new Bundle();
        // The genre step reads both lists; without an earlier beam they are empty.
        bundle.putStringArrayList("genreList", mLastBeamDetail != null ? toArrayList(mLastBeamDetail.getGenreList()) : new ArrayList<String>());
        bundle.putStringArrayList("tagsList", mLastBeamDetail != null ? toArrayList(mLastBeamDetail.getTagsList()) : new ArrayList<String>());
        GoLiveGenreSelectionFragment genreSelectionFragment = new GoLiveGenreSelectionFragment();
        genreSelectionFragment.setArguments(bundle);
        showStep(genreSelectionFragment);
    }

    /**
     * Step 2 done: keeps genreIds, tags, selectedGenre and selectedGenreSubTag for GoLiveActivity
     * and shows the image step.
     */
    public void goToSelectImageFragment(Bundle bundle) {
        mBundleData = bundle;
        mSelectImageFragment = new GoLiveSelectImageFragment();
        showStep(mSelectImageFragment);
    }

    private void showStep(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mCurrentFragment);
        transaction.add(R.id.layoutFragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            // The step now on top is the one fragment of the container that is not hidden.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    mCurrentFragment = fragment;
                }
            }
            if (mCurrentFragment != mSelectImageFragment) {
                mSelectImageFragment = null;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Camera for the cover image: the picture is written to a new file, then cropped.
     */
    public void takeImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File file = new Utility(mActivity).createImageFile();
            mCameraImagePath = file.getAbsolutePath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (IOException e) {
            Logger.e(TAG, "image file not created: " + e.getMessage());
            new Utility(mActivity).showToastMessageCenter(getString(R.string.no_image_msg));
        }
    }

    /**
     * Step 3 done: opens GoLiveActivity with the cropped image and the beam details.
     */
    public void goToLiveActivity(String imagePath) {
        Bundle bundleData = mBundleData != null ? new Bundle(mBundleData) : new Bundle();
        bundleData.putString("goLiveImagePath", imagePath);
        bundleData.putString("beamName", mBeamName);
        bundleData.putString("language", mLastBeamDetail != null ? mLastBeamDetail.getLanguagecode() : "");
        Intent intent = new Intent(mActivity, GoLiveActivity.class);
        intent.putExtra("bundleData", bundleData);
        intent.putExtra("isCamera", mIsCamera);
        intent.putExtra("preference", getPreferenceMap());
        startActivity(intent);
    }

    /**
     * The beam's place in the shape createEvent sends as "preference": the last beam's city and
     * region, else the user's stored ones.
     */
    private HashMap<String, HashMap<String, String>> getPreferenceMap() {
        HashMap<String, HashMap<String, String>> locationMap = new HashMap<>();
        HashMap<String, String> latlongMap = new HashMap<>();
        latlongMap.put("latitude", "");
        latlongMap.put("longitude", "");
        locationMap.put("coordinates", latlongMap);
        HashMap<String, String> cityMap = new HashMap<>();
        HashMap<String, String> regionMap = new HashMap<>();
        if (mLastBeamDetail != null) {
            cityMap.put("beamCityId", mLastBeamDetail.getBeamCityId());
            cityMap.put("beamFormattedAddress", mLastBeamDetail.getBeamFormattedAddress());
            regionMap.put("beamRegionId", mLastBeamDetail.getBeamRegionId());
            regionMap.put("beamRegionName", mLastBeamDetail.getBeamRegionName());
            HashMap<String, String> languageMap = new HashMap<>();
            languageMap.put("code", mLastBeamDetail.getLanguagecode());
            locationMap.put("language", languageMap);
        } else {
            cityMap.put("beamCityId", SharedPreference.getString(mActivity, "user_city_id"));
            cityMap.put("beamFormattedAddress", SharedPreference.getString(mActivity, "user_formatted_address"));
            regionMap.put("beamRegionId", SharedPreference.getString(mActivity, "user_region_id"));
            regionMap.put("beamRegionName", SharedPreference.getString(mActivity, "user_region_name"));
        }
        locationMap.put("city", cityMap);
        locationMap.put("region", regionMap);
        return locationMap;
    }

    /**
     * Loads the previous beam to prefill the steps; only a status 1 reply with genres is used.
     */
    private void fetchLastEventDetail() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchLastEventDetail.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchLastEventDetail);
        request.setParamMap(paramMap);
        request.setUrl("https://api.beamservice.example/api/v11_2");
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new LastBeamDetailParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1 && model instanceof LastBeamDetail) {
                    LastBeamDetail lastBeamDetail = (LastBeamDetail) model;
                    if (lastBeamDetail.getGenreList() != null && lastBeamDetail.getGenreList().size() > 0) {
                        mLastBeamDetail = lastBeamDetail;
                        // Only while the name step is still the one shown.
                        if (mCurrentFragment == mBeamNameFragment && mBeamNameFragment.getView() != null
                                && lastBeamDetail.getName() != null) {
                            mBeamNameFragment.setBeamName(lastBeamDetail.getName());
                        }
                    }
                }
            }
        });
    }

    private ArrayList<String> toArrayList(java.util.List<String> list) {
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests the image fragment started itself (the gallery) are routed to it by super.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK && mCameraImagePath != null) {
                    mIsCamera = true;
                    beginCrop(Uri.fromFile(new File(mCameraImagePath)));
                } else if (mCameraImagePath != null) {
                    new File(mCameraImagePath).delete();
                }
                break;
            case Crop.REQUEST_CROP:
                // The crop screen may have changed the locale; the stored one is applied again.
                String localLang = Utility.checkApplicationLocaleToSet(this);
                if (!localLang.equals("")) {
                    Utility.setApplicationLocale(this, localLang);
                }
                if (mSelectImageFragment != null) {
                    mSelectImageFragment.setCroppedImage(resultCode, data);
                }
                break;
            default:
                // A gallery pick: the next crop is not from the camera.
                mIsCamera = false;
                break;
        }
    }

    /**
     * Same 4:3 crop as the gallery path of GoLiveSelectImageFragment.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = null;
        try {
            outputUri = Uri.fromFile(new Utility(mActivity).createImageFile());
        } catch (IOException e) {
            Logger.e(TAG, "crop output not created: " + e.getMessage());
        }
        Point size = Utility.getDisplayPoint(mActivity);
        int width = size.x;
        int height = (width * 3) / 4;
        new Crop(source).output(outputUri).withAspect(width, height).start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage was asked for by the image step's gallery button; granted, the gallery opens.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mSelectImageFragment != null) {
            mSelectImageFragment.openGallery(REQUEST_GALLERY);
        }
    }
}
