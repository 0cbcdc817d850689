/*
 * Edits the signed-in user's profile (name, bio, city and picture) starting from a MyInfo passed
 * in the "userInfo" extra, and closes at once if that extra is missing. Text watchers turn the
 * save button black (active) or white_three (inactive) by comparing each field with its original
 * value, and a save click acts only while the text is black. A save runs validateCountry, then
 * updatePicture; when the picture changed, it first uploads to Cloudinary and the upload callback
 * calls updateProfileData, otherwise updateProfileData runs directly. A successful update deletes
 * the replaced Cloudinary image, stores the server's regional data in SharedPreference, returns
 * RESULT_OK and finishes. For users without a city id, a LocationUtility is created; permission,
 * settings-dialog and location callbacks all lead into requestCityList, which fills the city list
 * shared with the autocomplete adapter.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.CityAutoCompleteAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.City;
import com.fenvarix.model.CityList;
import com.fenvarix.model.CloudinaryDetail;
import com.fenvarix.model.EditProfileModel;
import com.fenvarix.model.Model;
import com.fenvarix.model.MyInfo;
import com.fenvarix.model.Request;
import com.fenvarix.parser.CityNewParser;
import com.fenvarix.parser.CloudinaryParser;
import com.fenvarix.parser.EditMyProfileParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.LocationUtility;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * LocationUtility reports back through this interface: onLocationReceived with a fix, or
 * googleApiNotPresent without one, and both end in requestCityList.
 */
public class EditMyProfileActivity extends BaseActionBarActivity implements LocationUtility.LocationUtilityInterface {
    private BaseActionBarActivity mActivity = this;
    private ImageView mImageViewProfilePic;
    private EditText mEditTextFullName;
    private EditText mEditTextBio;
    private AutoCompleteTextView mAutoCompleteTextViewCountry;
    private RelativeLayout mRelativelayoutEditMyProfile;
    private MyInfo mMyInfo;
    /**
     * Local path of the picked or cropped picture. It is reset to "" when the picture is removed
     * or the crop is cancelled.
     */
    private String mProfileImagePath = "";
    /**
     * Copied from mMyInfo in setProfileData and sent back unchanged as residentCountryId.
     */
    private String mResidentCountryId;
    private String mUpdatedProfileName;
    private Button mButtonSaveChanges;
    private String mUpdatedProfileBio;
    /**
     * Decides whether saving uploads a picture first and which imageName updateProfileData sends.
     */
    private IMAGE_STATE mImageState;
    private TextView mTextViewErrorHolder;
    private CityAutoCompleteAdapter mCityAutoCompleteAdapter;
    /**
     * The same list instance is handed to mCityAutoCompleteAdapter in linkViewsId, so
     * requestCityList refills it in place rather than replacing it.
     */
    private List<City> mcityList;
    private LocationUtility mLocationUtility;
    /**
     * Stays null until onLocationReceived, so a save made before a fix sends null coordinates.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private int REQUEST_CODE_LOCATION_PERMISSION = 105;
    private String TAG = EditMyProfileActivity.class.getSimpleName();
    /**
     * Cloudinary public id of the newly uploaded picture; updateProfileData sends it as imageName
     * when mImageState is IMAGE_CHANGED.
     */
    private String mProfileImagePathCloudinary;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means no answer was given, so nothing happens; only the
        // first permission's result is read.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    // The outcome of the settings dialog comes back through request code 3 in
                    // onActivityResult.
                    mLocationUtility.checkLocationSettings();
                    break;
                case PackageManager.PERMISSION_DENIED:
                    // Without permission the list is still requested, with blank keyword and
                    // coordinates, so the user gets suggestions anyway.
                    requestCityList("", "", "");
                    Logger.e(TAG, "User hasnt granted permission");
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // buttonColor is 1 only after a recreation from saved state. In that case the save button
        // is made active once and the flag is cleared, so later resumes leave the colour alone.
        if (buttonColor != 0) {
            mButtonSaveChanges.setTextColor(getResources().getColor(R.color.black));
            buttonColor = 0;
        }
    }

    /**
     * POSTs keyword, latitude and longitude to the URL stored under "cityListUrl". The parsed
     * result reaches the APICaller registered below.
     */
    private void requestCityList(String keyword, String latitude, String longitude) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("keyword", keyword);
        paramMap.put("latitude", latitude);
        paramMap.put("longitude", longitude);
        Request mRequest = new Request(ApiDetails.ACTION_NAME.getCityList);
        mRequest.setParamMap(paramMap);
        mRequest.setShowDialog(true);
        mRequest.setUrl(SharedPreference.getString(EditMyProfileActivity.this, "cityListUrl"));
        mRequest.setRequestType(Request.HttpRequestType.POST);
        CityNewParser cityNewParser = new CityNewParser();
        LoaderCallback mLoaderCallback = new LoaderCallback(EditMyProfileActivity.this, cityNewParser);
        boolean isNetworkAvailable = mLoaderCallback.requestToServer(mRequest);

        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    if (model instanceof CityList && ((CityList) model).getCityList() != null) {
                        // Cleared and refilled rather than reassigned, because the adapter holds
                        // this same list.
                        mcityList.clear();
                        mcityList.addAll(((CityList) model).getCityList());
                        // A single match is auto-selected: its ids go into mMyInfo and its address
                        // into the field. The setText fires the country watcher, which sees the
                        // text equal to the formatted address just stored and greys the button, so
                        // the next line has to turn it black again afterwards.
                        if (((CityList) model).getCityList().size() == 1) {
                            mMyInfo.setUserCityId(mcityList.get(0).getCityId());
                            mMyInfo.setFormattedAddress(mcityList.get(0).getFormattedAddress());
                            mMyInfo.setUserRegionId(mcityList.get(0).getRegionId());
                            mMyInfo.setUserRegionName(mcityList.get(0).getRegionName());
                            mAutoCompleteTextViewCountry.setText(mcityList.get(0).getFormattedAddress());
                            mButtonSaveChanges.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                } else {
                    showMessage(model.getMessage());
                }
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.error_no_internet_connection));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mMyInfo is read fresh from the intent extra on every onCreate, so a city chosen on this
        // screen would be lost on recreation unless these four values are saved here.
        outState.putString("user_city_id", mMyInfo.getUserCityId());
        outState.putString("user_formatted_address", mMyInfo.getFormattedAddress());
        outState.putString("user_region_id", mMyInfo.getUserRegionId());
        outState.putString("user_region_name", mMyInfo.getUserRegionName());
        // Always 1, which marks any restored instance for the button re-enable in onResume.
        outState.putInt("BUTTONCOLOR", 1);
    }

    /**
     * 0 normally, and 1 after restoring from a saved state until onResume resets it.
     */
    private int buttonColor = 0;


    /**
     * Empty text fails. With no city list loaded, any non-empty text passes. Otherwise the text
     * must exactly equal one city's formatted address; a partially typed name such as the first
     * few letters of a listed address matches none and returns false.
     */
    private boolean validateCountry() {
        boolean status = false;
        if (mAutoCompleteTextViewCountry.getText().toString().isEmpty()) {
            status = false;
        } else if (mcityList == null || mcityList.size() == 0) {
            status = true;
        } else {
            for (City city : mcityList) {
                if (city.getFormattedAddress().equals(mAutoCompleteTextViewCountry.getText().toString())) {
                    return true;
                }
            }
        }
        return status;
    }

    /**
     * Reads the bio into mUpdatedProfileBio and writes the same text back, which fires the bio
     * watcher.
     */
    private void updateProfileBio() {
        mUpdatedProfileBio = mEditTextBio.getText().toString();
        mEditTextBio.setText(mUpdatedProfileBio);
    }

    /**
     * Same round trip for the name field, which re-runs the name watcher.
     */
    private void updateProfileName() {
        mUpdatedProfileName = mEditTextFullName.getText().toString();
        mEditTextFullName.setText(mUpdatedProfileName);
    }


    /**
     * NO_IMAGE and HAS_IMAGE come from the initial image name, IMAGE_CHANGED from a picked
     * picture, and IMAGE_REMOVED from the picker's remove result.
     */
    private enum IMAGE_STATE {
        NO_IMAGE, IMAGE_REMOVED, IMAGE_CHANGED, HAS_IMAGE
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile);
        LocalyticsUtils.tagLocalyticsScreen(getResources().getString(R.string.action_edit_my_profile));
        // Without the extra the screen finishes, and the return skips the analytics and location
        // code below, which read mMyInfo.
        if (getIntent().hasExtra("userInfo")) {
            mMyInfo = getIntent().getParcelableExtra("userInfo");
            // Order matters: setUpToolbar binds the error holder, linkViewsId binds the fields,
            // and the watchers are added only after setProfileData fills the fields, so the
            // initial text does not change the button colour.
            setUpToolbar();
            linkViewsId();
            setProfileData();
            updateButtonColor();
        } else {
            finish();
            return;
        }

        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.key_lang), getString(R.string.english));
        cData.put(getString(R.string.key_entity_id), String.format(getString(R.string.value_entity_id), mMyInfo.getFameName(), mMyInfo.getUserId()));
        cData.put(getString(R.string.key_section), getString(R.string.value_section_posts));

        AdobeAnalytics.trackState(mActivity, String.format(getString(R.string.value_page_edit_profile), mMyInfo.getFameName()), cData);

        // Runs after the fields are filled, so restored regional values only replace those in
        // mMyInfo.
        addRegionalDataForRecreation(savedInstanceState);

        // Location lookup is set up only when the user has no city id or it is "0"; otherwise
        // mLocationUtility stays null.
        if (mMyInfo.getUserCityId() == null || mMyInfo.getUserCityId().equals("0")) {
            mLocationUtility = new LocationUtility(EditMyProfileActivity.this);
        } else {
            Logger.e(TAG, "Non Migrated User");
        }

    }

    private void addRegionalDataForRecreation(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each value is restored only if non-empty, so missing keys keep the values from the
            // intent.
            if (!TextUtils.isEmpty(savedInstanceState.getString("user_city_id"))) {
                mMyInfo.setUserCityId(savedInstanceState.getString("user_city_id"));
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("user_formatted_address"))) {
                mMyInfo.setFormattedAddress(savedInstanceState.getString("user_formatted_address"));
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("user_region_id"))) {
                mMyInfo.setUserRegionId(savedInstanceState.getString("user_region_id"));
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString("user_region_name"))) {
                mMyInfo.setUserRegionName(savedInstanceState.getString("user_region_name"));
            }
            // Bundle.getInt returns 0 when the key is absent.
            buttonColor = savedInstanceState.getInt("BUTTONCOLOR");
        }
    }

    private void setUpToolbar() {
        LinearLayout linearLayoutToolBarHolder = (LinearLayout) findViewById(R.id.linearlayoutToolBarHolder);
        // The error holder sits inside the toolbar holder, and tapping it hides it again through
        // mOnClickListener.
        mTextViewErrorHolder = (TextView) linearLayoutToolBarHolder.findViewById(R.id.textViewErrorHolder);
        mTextViewErrorHolder.setOnClickListener(mOnClickListener);
        Toolbar toolbar = (Toolbar) linearLayoutToolBarHolder.findViewById(R.id.toolBarPrimary);
        setToolbar(toolbar, mMyInfo.getFameName(), true);
        setBackIconIndicator(R.drawable.back);
    }

    private void linkViewsId() {
        // Created before the adapter so both refer to one list.
        mcityList = new ArrayList<>();
        mImageViewProfilePic = (ImageView) findViewById(R.id.imageViewProfilePic);
        mEditTextFullName = (EditText) findViewById(R.id.editTextFullName);
        mEditTextBio = (EditText) findViewById(R.id.editTextBio);
        mButtonSaveChanges = (Button) findViewById(R.id.buttonSaveChanges);
        mButtonSaveChanges.setOnClickListener(mOnClickListener);
        mAutoCompleteTextViewCountry = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextViewCountry);
        // Suggestions start after two typed characters.
        mAutoCompleteTextViewCountry.setThreshold(2);
        // mLatitude and mLongitude are still null here; onLocationReceived passes real values
        // later through updateLatLong.
        mCityAutoCompleteAdapter = new CityAutoCompleteAdapter(EditMyProfileActivity.this, mcityList, mLatitude, mLongitude);
        mAutoCompleteTextViewCountry.setAdapter(mCityAutoCompleteAdapter);
        mAutoCompleteTextViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText runs before mMyInfo is updated, so the watcher compares the chosen
                // address with the previous formatted address and turns the button black unless
                // the same city was picked again.
                City city = (City) parent.getItemAtPosition(position);
                mAutoCompleteTextViewCountry.setText(city.getFormattedAddress());
                mMyInfo.setUserRegionName(city.getRegionName());
                mMyInfo.setUserRegionId(city.getRegionId());
                mMyInfo.setFormattedAddress(city.getFormattedAddress());
                mMyInfo.setUserCityId(city.getCityId());
            }
        });
        mImageViewProfilePic.setOnClickListener(mOnClickListener);
        mRelativelayoutEditMyProfile = (RelativeLayout) findViewById(R.id.relativeLayoutEditMyProfile);
        mEditTextBio.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // A single-line field shown over four wrapped lines with no horizontal scroll, so the
        // keyboard offers Done instead of a newline.
        mEditTextBio.setSingleLine(true);
        mEditTextBio.setLines(4);
        mEditTextBio.setHorizontallyScrolling(false);
        mEditTextBio.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void setProfileData() {
        mResidentCountryId = mMyInfo.getResidentCountryId();
        // A stored username of the literal string "null" is shown as an empty field.
        if (mMyInfo.getUsername().equals("null")) {
            mEditTextFullName.setText("");
        } else {
            mEditTextFullName.setText(mMyInfo.getUsername());
        }
        mEditTextBio.setText(mMyInfo.getBio());
        // The field shows the actual address, while the country watcher compares against the
        // formatted address.
        mAutoCompleteTextViewCountry.setText(mMyInfo.getActualAddress());
        mAutoCompleteTextViewCountry.setSelection(mAutoCompleteTextViewCountry.getText().length());

        // An empty image name means the user has no picture yet; a null name would throw here.
        if (mMyInfo.getImageName().isEmpty()) {
            mImageState = IMAGE_STATE.NO_IMAGE;
        } else {
            mImageState = IMAGE_STATE.HAS_IMAGE;
        }
        setImageFromImageName(mMyInfo.getImageName(), mImageViewProfilePic);
    }

    /**
     * Each watcher sets the colour from its own field alone, so the latest edit decides. For
     * example, changing the name turns the button black, but then editing the bio back to its
     * original text greys it again.
     */
    private void updateButtonColor() {
        mEditTextFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(mMyInfo.getUsername())) {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.white_three));
                } else {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        mAutoCompleteTextViewCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(mMyInfo.getFormattedAddress())) {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.white_three));
                } else {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        mEditTextBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals(mMyInfo.getBio())) {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.white_three));
                } else {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    /**
     * Fills the updated name and bio fields and tags an analytics event for each one that differs
     * from the original; picture changes are tagged in onActivityResult instead.
     */
    private void tagChangesInProfileData() {
        mUpdatedProfileName = mEditTextFullName.getText().toString();
        mUpdatedProfileBio = mEditTextBio.getText().toString();
        if (!mMyInfo.getUsername().equals(mUpdatedProfileName)) {
            LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.action_edit_name));
        }

        if (!mMyInfo.getBio().equals(mUpdatedProfileBio)) {
            LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.action_edit_bio));
        }
    }

    private void showMessage(String message) {
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    private void hideErrorHolder() {
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves the save button, the error holder, the picture and the two text fields,
     * dispatching on view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonSaveChanges:
                    // the save button is only active while its text is black
                    if (mButtonSaveChanges.getCurrentTextColor() == getResources().getColor(R.color.black)) {
                        // The country is validated before anything is uploaded or sent.
                        if (validateCountry()) {
                            tagChangesInProfileData();
                            updatePicture();
                        } else {
                            showMessage(getString(R.string.valid_country));
                        }
                    }
                    break;
                case R.id.textViewErrorHolder:
                    hideErrorHolder();
                    break;
                case R.id.imageViewProfilePic:
                    // 1000 is the picture-picker request code handled in onActivityResult.
                    choosePhoto(1000);
                    break;
                case R.id.editTextFullName:
                    updateProfileName();
                    break;
                case R.id.editTextBio:
                    updateProfileBio();
                    break;
            }
        }
    };

    private void updatePicture() {
        // hasProfilePicChanged is only logged; the branch below decides from mImageState alone.
        boolean hasProfilePicChanged = mProfileImagePath != null && (mProfileImagePath.isEmpty() || !mMyInfo.getImageName().equalsIgnoreCase(mProfileImagePath)) ? true : false;
        Logger.i(TAG, "mProfileImagePath: " + mProfileImagePath);
        Logger.i(TAG, "mUserInfo.getProfileImageName(): " + mMyInfo.getImageName());
        Logger.i(TAG, "----> profile pic changed: " + hasProfilePicChanged);
        // With a new picture, the profile update is started from the upload callback only after
        // Cloudinary returns a public id; other states update right away.
        if (mImageState == IMAGE_STATE.IMAGE_CHANGED) {
            String imageFolderName = SharedPreference.getString(mActivity, "userImageFolder");
            uploadImageOnCloudinary(imageFolderName, mProfileImagePath);
        } else {
            updateProfileData();
        }

    }

    /**
     * Deletes the replaced picture on Cloudinary by public id. It runs without a dialog, and its
     * response is ignored.
     */
    private void destroyImage(String publicID) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("api_key", SharedPreference.getString(mActivity, "apiKey"));
        paramMap.put("api_secret", SharedPreference.getString(mActivity, "apiSecret"));
        paramMap.put("cloud_name", SharedPreference.getString(mActivity, "cloudName"));
        paramMap.put("public_id", publicID);
        paramMap.put("action", ApiDetails.ACTION_NAME.DESTROY.name());

        Request mRequest = new Request(ApiDetails.ACTION_NAME.DESTROY);
        mRequest.setDialogMessage(getResources().getString(R.string.please_wait));
        mRequest.setParamMap(paramMap);
        mRequest.setShowDialog(false);
        mRequest.setDialogMessage(getString(R.string.image_uploading));
        mRequest.setUrl("https://api.streaming.example/api/v11_2");
        mRequest.setRequestType(Request.HttpRequestType.CLOUDINARY);
        CloudinaryParser cloudinaryParser = new CloudinaryParser();
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, cloudinaryParser);
        boolean isNetworkAvailable = mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.error_no_internet_connection));
        }
    }

    /**
     * The folder is the "folder" preference, a slash and folderName; for example "media" and
     * "users" give "media/users".
     */
    private void uploadImageOnCloudinary(String folderName, String imagePath) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("api_key", SharedPreference.getString(mActivity, "apiKey"));
        paramMap.put("api_secret", SharedPreference.getString(mActivity, "apiSecret"));
        paramMap.put("folder", SharedPreference.getString(mActivity, "folder") + "/" + folderName);
        paramMap.put("cloud_name", SharedPreference.getString(mActivity, "cloudName"));
        paramMap.put("format", SharedPreference.getString(mActivity, "format"));
        paramMap.put("action", ApiDetails.ACTION_NAME.UPLOAD.name());
        paramMap.put("imagePath", imagePath);

        Request mRequest = new Request(ApiDetails.ACTION_NAME.UPLOAD);
        mRequest.setDialogMessage(getResources().getString(R.string.upload_info));
        mRequest.setParamMap(paramMap);
        mRequest.setShowDialog(true);
        mRequest.setDialogMessage(getString(R.string.upload_info));
        mRequest.setUrl("https://api.streaming.example/api/v11_2");
        mRequest.setRequestType(Request.HttpRequestType.CLOUDINARY);
        CloudinaryParser cloudinaryParser = new CloudinaryParser();
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, cloudinaryParser);
        boolean isNetworkAvailable = mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof CloudinaryDetail) {
                    CloudinaryDetail cloudinaryDetail = (CloudinaryDetail) model;
                    // Only a non-empty public id continues the save, by storing it and calling
                    // updateProfileData; any other response shows the model's message and the
                    // profile is not updated.
                    if (cloudinaryDetail.getPublicId() != null && !cloudinaryDetail.getPublicId().equals("")) {
                        String cloudinaryImagePath = cloudinaryDetail.getPublicId();
                        Logger.i(TAG, "---> album image path: " + cloudinaryImagePath);
                        mProfileImagePathCloudinary = cloudinaryImagePath;
                        updateProfileData();
                        return;
                    }
                }
                showMessage(model.getMessage());
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.error_no_internet_connection));
        }

    }

    /**
     * Builds a nested body: location holds coordinates {longitude, latitude}, city {userCityId,
     * formattedAddress} and region {userRegionId, userRegionName}. The city and region come from
     * mMyInfo as updated by city selection, not from the text in the field.
     */
    private void updateProfileData() {
        HashMap paramMap = new HashMap();
        paramMap.put("username", mEditTextFullName.getText().toString());
        paramMap.put("residentCountryId", mResidentCountryId);
        HashMap locationMap = new HashMap();
        HashMap map = new HashMap();
        map.put("longitude", mLongitude);
        map.put("latitude", mLatitude);
        locationMap.put("coordinates", map);

        HashMap cityMap = new HashMap();
        cityMap.put("userCityId", mMyInfo.getUserCityId());
        cityMap.put("formattedAddress", mMyInfo.getFormattedAddress());
        locationMap.put("city", cityMap);

        HashMap regionMap = new HashMap();
        regionMap.put("userRegionId", mMyInfo.getUserRegionId());
        regionMap.put("userRegionName", mMyInfo.getUserRegionName());
        locationMap.put("region", regionMap);

        paramMap.put("location", locationMap);
        // HAS_IMAGE resends the current name, IMAGE_CHANGED sends the new public id, and NO_IMAGE
        // and IMAGE_REMOVED both send "".
        switch (mImageState) {
            case HAS_IMAGE:
                paramMap.put("imageName", mMyInfo.getImageName());
                break;
            case NO_IMAGE:
                paramMap.put("imageName", "");
                break;
            case IMAGE_CHANGED:
                paramMap.put("imageName", mProfileImagePathCloudinary);
                break;
            case IMAGE_REMOVED:
                paramMap.put("imageName", "");
                break;
        }
        paramMap.put("bio", mEditTextBio.getText().toString());
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.updateUserProfile.name());
        Request mRequest = new Request(ApiDetails.ACTION_NAME.updateUserProfile);
        mRequest.setDialogMessage(getString(R.string.please_wait));
        mRequest.setParamMap(paramMap);
        mRequest.setUrl("https://api.streaming.example/api/v11_2");
        mRequest.setRequestType(Request.HttpRequestType.POST);
        EditMyProfileParser editMyProfileParser = new EditMyProfileParser();
        LoaderCallback mLoaderCallback = new LoaderCallback(mActivity, editMyProfileParser);
        boolean isNetworkAvailable = mLoaderCallback.requestToServer(mRequest);
        mLoaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    new Utility(mActivity).showToastMessage(model.getMessage());
                    // mMyInfo still holds the previous image name here, so this deletes the old
                    // picture only after the server has accepted the replacement or removal, and
                    // only if there was one.
                    if ((mImageState == IMAGE_STATE.IMAGE_REMOVED || mImageState == IMAGE_STATE.IMAGE_CHANGED) && mMyInfo.getImageName() != null && !mMyInfo.getImageName().isEmpty()) {
                        destroyImage(mMyInfo.getImageName());
                    }
                    // Assumes EditMyProfileParser produced an EditProfileModel whenever status is
                    // 1.
                    putRegionalDatainSharedPreference(EditMyProfileActivity.this, (EditProfileModel) model);
                    Intent intent = new Intent();
                    // Signals the caller that the profile changed before closing.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showMessage(model.getMessage());
                }
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.error_no_internet_connection));
        }

    }

    /**
     * Stores the ten regional values returned by the server under their preference keys, for use
     * outside this screen.
     */
    private void putRegionalDatainSharedPreference(Activity mActivity, EditProfileModel editProfileModel) {
        SharedPreference.setString(mActivity, "userViewingLocationName", editProfileModel.getUserViewingLocationName());
        SharedPreference.setString(mActivity, "userViewingRegionId", editProfileModel.getUserViewingRegionId());
        SharedPreference.setString(mActivity, "user_region_id", editProfileModel.getUserRegionId());
        SharedPreference.setString(mActivity, "user_region_name", editProfileModel.getUserRegionName());
        SharedPreference.setString(mActivity, "user_formatted_address", editProfileModel.getFormattedAddress());
        SharedPreference.setString(mActivity, "user_city_id", editProfileModel.getUserCityId());
        SharedPreference.setString(mActivity, "user_actual_address", editProfileModel.getActualAddress());
        SharedPreference.setString(mActivity, "user_city", editProfileModel.getCity());
        SharedPreference.setString(mActivity, "user_state", editProfileModel.getState());
        SharedPreference.setString(mActivity, "user_country", editProfileModel.getCountry());
    }

    private void setImageFromImageName(String imageName, ImageView imageView) {
        // setting imageview size to a third of screen width
        Point size = Utility.getDisplayPoint(mActivity);
        int width = size.x;
        ViewGroup.LayoutParams params = mImageViewProfilePic.getLayoutParams();
        params.width = width / 3;
        params.height = (width / 3);
        String imagePath = "";
        if (imageName != null && !imageName.isEmpty()) {
            Utility utility = new Utility(mActivity);
            // Uses mMyInfo's image name rather than imageName; the only caller passes that same
            // value.
            imagePath = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), width / 3, width / 3, mMyInfo.getImageName(), SharedPreference.getString(mActivity, "format"));
            Logger.i("imageUrl", imagePath);
        }
        // An empty imagePath leaves the camera placeholder drawable in the view.
        Utility.setRoundedImageFromUrl(imagePath, imageView, R.drawable.default_camera_upload, this);
    }

    private void setImageFromLocalFile(File file, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Utility.setRoundedImageFromFile(file, imageView, R.drawable.default_camera_upload, this);
    }

    private void choosePhoto(int requestCode) {
        Intent editPhotoIntent = new Intent(mActivity, CameraGalleryActivity.class);
        editPhotoIntent.putExtra("oldlayout", false);
        if (requestCode == 1000) {
            // The picker is told to offer removal only while a picture is shown, either the
            // original or a newly picked one.
            editPhotoIntent.putExtra("isRemoveEvent", (mImageState != IMAGE_STATE.NO_IMAGE && mImageState != IMAGE_STATE.IMAGE_REMOVED));
        }
        startActivityForResult(editPhotoIntent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    mProfileImagePath = data.getStringExtra("imagePath");
                    if (mProfileImagePath != null) {
                        // The state becomes IMAGE_CHANGED before cropping; a cancelled crop in
                        // handleCrop restores the earlier state.
                        mImageState = IMAGE_STATE.IMAGE_CHANGED;
                        beginCrop(Uri.fromFile(new File(mProfileImagePath)));
                    } else {
                        showMessage(getString(R.string.error_image_not_found));
                    }
                } else if (resultCode == CameraGalleryActivity.RESULT_REMOVE_PHOTO) {
                    // picture removed by the user
                    mImageState = IMAGE_STATE.IMAGE_REMOVED;
                    mProfileImagePath = "";
                    mImageViewProfilePic.setImageBitmap(null);
                    mImageViewProfilePic.setBackgroundResource(R.drawable.default_camera_upload);
                }
                // Also true when an earlier pick is still pending and this result was cancelled,
                // so the button turns black and the event is tagged again.
                if (mImageState == IMAGE_STATE.IMAGE_CHANGED || mImageState == IMAGE_STATE.IMAGE_REMOVED) {
                    mButtonSaveChanges.setTextColor(getResources().getColor(R.color.black));
                    LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.action_edit_pic));
                }
                break;
            case Crop.REQUEST_CROP:
                // The crop's result replaces mProfileImagePath with the cropped file.
                handleCrop(resultCode, data);

                break;
            case 3:
                // result of the location settings check
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Location settings were enabled, so a fix is requested and later arrives
                        // in onLocationReceived.
                        mLocationUtility.requestUserLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        // Settings were declined, so the list is requested with whatever
                        // coordinates exist, which may be null.
                        requestCityList("", mLatitude, mLongitude);
                        break;
                }
                break;

        }
    }


    private void beginCrop(Uri source) {
        Utility utility = new Utility(mActivity);
        Uri outputUri = null;
        try {
            outputUri = Uri.fromFile(utility.createImageFile(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The crop box is 4:3 landscape; a 1080 px width gives height 1080 * 3 / 4 = 810.
        Point size = Utility.getDisplayPoint(mActivity);
        int width = size.x;
        int height = (width * 3) / 4;
        Logger.e("size", "width:" + width + "height:" + height);
        new Crop(source).output(outputUri).withAspect(width, height).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri croppedUri = Crop.getOutput(result);
            // The cropped file, not the picked original, is what gets uploaded on save.
            File outPutFile = new File(croppedUri.getPath());
            mProfileImagePath = outPutFile.getAbsolutePath();
            setImageFromLocalFile(outPutFile, mImageViewProfilePic);
        } else if (resultCode == Crop.RESULT_ERROR) {
            showMessage(Crop.getError(result).getMessage());
        } else if (resultCode == RESULT_CANCELED) {
            mProfileImagePath = "";
            if (mMyInfo.getImageName().isEmpty()) {
                mImageState = IMAGE_STATE.NO_IMAGE;
            } else {
                mImageState = IMAGE_STATE.HAS_IMAGE;
            }
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Coordinates are kept as strings, both for the adapter's searches and for the coordinates
        // sent in updateProfileData.
        mLatitude = String.valueOf(location.getLatitude());
        mLongitude = String.valueOf(location.getLongitude());
        mCityAutoCompleteAdapter.updateLatLong(mLatitude, mLongitude);
        requestCityList("", mLatitude, mLongitude);
    }

    @Override
    public void googleApiNotPresent() {
        // Without location services, the list is requested with the current coordinates, which are
        // null unless an earlier fix arrived.
        requestCityList("", mLatitude, mLongitude);
    }
}
