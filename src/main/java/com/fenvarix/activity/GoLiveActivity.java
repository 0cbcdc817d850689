/*
 * Shows the chosen beam image at full screen width and, when the user taps go live or schedule
 * later, uploads it to Cloudinary before moving on. onCreate reads the image path and beam details
 * from the "bundleData" bundle and the location map from the "preference" extra. Both buttons lead
 * into uploadImageOnCloudinary, whose callback reads isBeamScheduleLater to choose between
 * BeamLaterActivity and LiveBroadcastActivity, forwarding the stored beam fields and the returned
 * public id. onResume clears that flag, and errors appear in an inline text view.
 */
package com.fenvarix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.City;
import com.fenvarix.model.CloudinaryDetail;
import com.fenvarix.model.Language;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.CloudinaryParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own back, cancel, go live and schedule later views through a single onClick
 * switch on view id.
 */
public class GoLiveActivity extends AppCompatActivity implements View.OnClickListener {

    List<City> mCityList;
    HashMap<String, HashMap<String, String>> locationMap;
    private Context mContext;
    private Point mSize;
    private int mScreenWidth, mScreenHeight;
    private ImageView mImageViewBeam;
    private ImageView mImageViewCancel;
    private ImageButton mImageButtonGoLive;
    private TextView mTextViewScheduleLater;
    private TextView mTextViewErrorHolder;
    /**
     * Holds the popup type of the last message shown; showMessage only records it here.
     */
    private AppConstants.POPUP_TYPE mTypeOfError;
    private boolean mIsCamera;
    private Bundle mBundleData;
    private String mImagePath;
    private ImageView mImageViewBack;
    /**
     * Set by scheduleBeamLater just before an upload and read by the upload callback; onResume
     * resets it to false.
     */
    private boolean isBeamScheduleLater;
    /**
     * The public id returned by a successful upload, sent on as "imageName" to whichever screen
     * opens next.
     */
    private String mCloudinaryImagePath;
    private City mCity;
    private List<Language> mListLanguage;
    private int fetchLanguageCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_live);
        tagAdobePageNames();

        mContext = this;
        mCity = new City();
        mListLanguage = new ArrayList<>();
        mCityList = new ArrayList<>();

        // The intent must carry a "bundleData" bundle, because the image path and every beam field
        // passed onward are read from it.
        mBundleData = getIntent().getExtras().getBundle("bundleData");
        mSize = Utility.getDisplayPoint(mContext);

        // A 1080-pixel-wide display gives a height of 1080 * 3 / 4 = 810; integer division drops
        // the fraction, so 1081 also gives 810.
        mScreenWidth = mSize.x;
        // 4:3 aspect ratio for the beam image
        mScreenHeight = mScreenWidth * 3 / 4;

        // The view fields are null until linkUi runs, so it has to come before the listeners and
        // layout changes below.
        linkUi();
        mImageViewBack.setOnClickListener(this);
        mImageViewCancel.setOnClickListener(this);
        mImageButtonGoLive.setOnClickListener(this);
        mTextViewScheduleLater.setOnClickListener(this);


        ViewGroup.LayoutParams layoutParams = mImageViewBeam.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = mScreenHeight;

        mImageViewBeam.setLayoutParams(layoutParams);

        // Without the extra, mIsCamera stays false; it only chooses which analytics source the
        // upload reports.
        if (getIntent().hasExtra("isCamera")) {
            mIsCamera = getIntent().getBooleanExtra("isCamera", false);
        }

        locationMap = new HashMap<>();
        // The empty map is replaced by the "preference" extra, which goes unchanged into both
        // onward intents.
        locationMap = (HashMap<String, HashMap<String, String>>) getIntent().getSerializableExtra("preference");
        mImagePath = mBundleData.getString("goLiveImagePath");
        mImageViewBeam.setImageBitmap(Utility.getBitmap(mImagePath));

    }

    /**
     * Sends a page-state event whose name and three context entries are all looked up from raw
     * resource ids.
     */
    private void tagAdobePageNames() {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(2131166247), getString(2131165961));
        cData.put(getString(2131166248), getString(2131165962));
        cData.put(getString(2131166249), getString(2131165963));

        AdobeAnalytics.trackState(this, getString(2131165960), cData);
    }


    private void linkUi() {
        mImageViewBeam = (ImageView) findViewById(R.id.imageView_beam);
        mImageButtonGoLive = (ImageButton) findViewById(R.id.imageButton_go_live);
        mImageViewBack = (ImageView) findViewById(R.id.imageView_back);
        mImageViewCancel = (ImageView) findViewById(R.id.imageView_cancel);
        mTextViewScheduleLater = (TextView) findViewById(R.id.textView_scheduleLater);
        mTextViewErrorHolder = (TextView) findViewById(R.id.textView_error_holder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_cancel:
                // CLEAR_TOP lets an existing HomeActivity in the task take over and removes the
                // screens above it.
                Intent intent = new Intent(mContext, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.imageButton_go_live:
                // Go live needs connectivity and a non-null image path; schedule later calls the
                // upload without these checks.
                if (Utility.hasConnectivity(this)) {
                    if (mImagePath != null) {
                        uploadImageOnCloudinary(SharedPreference.getString(mContext, "userId"), mImagePath);
                    }
                } else {
                    showMessage(getString(R.string.valid_check_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }
                break;
            case R.id.textView_scheduleLater:
                scheduleBeamLater();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the upload parameters from values stored in shared preferences, with the folder made
     * from the stored folder plus the user id, so folder "beams" and user "42" give "beams/42".
     * The request shows a progress dialog, and CloudinaryParser turns the reply into the Model
     * passed to onComplete.
     */
    private void uploadImageOnCloudinary(String userId, String imagePath) {

        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("api_key", SharedPreference.getString(this, "apiKey"));
        paramMap.put("api_secret", SharedPreference.getString(this, "apiSecret"));
        paramMap.put("folder", SharedPreference.getString(this, "folder") + "/" + userId);
        paramMap.put("cloud_name", SharedPreference.getString(this, "cloudName"));
        paramMap.put("format", SharedPreference.getString(this, "format"));
        paramMap.put("action", ApiDetails.ACTION_NAME.UPLOAD.name());
        paramMap.put("imagePath", imagePath);

        Request request = new Request(ApiDetails.ACTION_NAME.UPLOAD);
        request.setDialogMessage(getResources().getString(R.string.valid_upload_image));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setDialogMessage(getString(R.string.valid_upload_image));
        request.setUrl("https://api.service.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.CLOUDINARY);

        CloudinaryParser cloudinaryParser = new CloudinaryParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, cloudinaryParser);

        // requestToServer returns false when it cannot send, which triggers the connection message
        // below.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {

                // Any response that is not a CloudinaryDetail is treated as a failure and only its
                // message is shown.
                if (response instanceof CloudinaryDetail) {
                    CloudinaryDetail cloudinaryDetail = (CloudinaryDetail) response;
                    // Only a non-empty public id continues. Otherwise the upload's message is
                    // shown.
                    if (cloudinaryDetail.getPublicId() != null && !cloudinaryDetail.getPublicId().isEmpty()) {
                        mCloudinaryImagePath = cloudinaryDetail.getPublicId();
                        Logger.i("mCloudinaryImagePath", mCloudinaryImagePath);

                        // Tags the image source as camera or gallery only after the upload has
                        // produced a public id.
                        if (mIsCamera)
                            LocalyticsUtils.tagLocalyticsEvent(GoLiveActivity.this.getResources().getString(R.string.localytics_source_camera));
                        else
                            LocalyticsUtils.tagLocalyticsEvent(GoLiveActivity.this.getResources().getString(R.string.localytics_source_gallery));


                        // True only when this upload was started by scheduleBeamLater and no
                        // onResume has run since.
                        if (isBeamScheduleLater) {
                            Intent scheduleLaterIntent = new Intent(GoLiveActivity.this, BeamLaterActivity.class);
                            scheduleLaterIntent.putExtra("name", mBundleData.getString("beamName"));
                            scheduleLaterIntent.putExtra("genreIds", mBundleData.getString("genreIds"));
                            scheduleLaterIntent.putExtra("imageName", mCloudinaryImagePath);
                            scheduleLaterIntent.putExtra("tags", mBundleData.getString("tags"));
                            scheduleLaterIntent.putExtra("selectedGenre", mBundleData.getString("selectedGenre"));
                            scheduleLaterIntent.putExtra("preference", locationMap);
                            scheduleLaterIntent.putExtra("language", mBundleData.getString("language"));
                            // Request code 101; a RESULT_OK from BeamLaterActivity reaches
                            // onActivityResult and closes this screen as well.
                            startActivityForResult(scheduleLaterIntent, 101);
                        } else {
                            requestLiveNow();
                        }

                    } else {
                        showMessage(response.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                } else {
                    showMessage(response.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                }
            }
        });
        if (!isNetworkAvailable) {
            showMessage(getString(R.string.valid_check_connection), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK, whatever the request code, passes RESULT_OK to this
        // screen's caller and finishes it.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on each resume keeps a returning user's later go-live tap from being
        // routed to scheduling.
        isBeamScheduleLater = false;
    }

    /**
     * Opens the live broadcast screen with the createBeam action, the uploaded image id, the
     * platform value and the beam fields from bundleData, including the genre sub-tag list.
     */
    private void requestLiveNow() {

        Intent liveIntent = new Intent(mContext, LiveBroadcastActivity.class);
        liveIntent.putExtra("beamName", mBundleData.getString("beamName"));
        liveIntent.putExtra("genreIds", mBundleData.getString("genreIds"));
        liveIntent.putExtra("actionName", ApiDetails.ACTION_NAME.createBeam.name());
        liveIntent.putExtra("imageName", mCloudinaryImagePath);
        liveIntent.putExtra("tags", mBundleData.getString("tags"));
        liveIntent.putExtra("platform", getString(R.string.platform_value_android));
        liveIntent.putExtra("selectedGenre", mBundleData.getString("selectedGenre"));
        liveIntent.putStringArrayListExtra("selectedGenreSubTag", mBundleData.getStringArrayList("selectedGenreSubTag"));
        liveIntent.putExtra("preference", locationMap);
        liveIntent.putExtra("language", mBundleData.getString("language"));
        startActivity(liveIntent);
        // Reports success to the caller and removes this screen so back does not return to the
        // upload step.
        setResult(RESULT_OK);
        finish();
    }

    private void scheduleBeamLater() {
        // The flag must be set before the upload starts, since the callback reads it to pick the
        // schedule screen.
        isBeamScheduleLater = true;
        uploadImageOnCloudinary(SharedPreference.getString(mContext, "userId"), mImagePath);
    }

    /**
     * Shows the message in the inline error view; nothing in this class hides that view again.
     */
    private void showMessage(String message, AppConstants.POPUP_TYPE typeOfPopUp) {
        mTypeOfError = typeOfPopUp;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }


    /**
     * Back behaves like the back arrow, closing only this screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
