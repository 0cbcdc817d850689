/*
 * Lets the user supply a picture for a broadcast, either by asking the host BeamCreateActivity to
 * take a camera image or by picking one from the gallery, and crops it to a 4:3 frame.
 * onCreateView measures the screen and sizes a capture frame of full width by three quarters of
 * that width, with equal bars above and below. A gallery pick comes back through onActivityResult
 * with request code 1002, is turned into a file path by getPath, and is handed to the Crop
 * library. The crop is started on the activity, so its result reaches this fragment only when the
 * host passes it to setCroppedImage, which on success sends the cropped file's path to
 * BeamCreateActivity.goToLiveActivity.
 */
package com.fenvarix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.BeamCreateActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.Utility;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Fragment to select image by taking from camera or picking from the gallery.
 */
public class GoLiveSelectImageFragment extends Fragment implements View.OnClickListener {

    private View mView;

    private LinearLayout mTopContainer;
    private RelativeLayout mBottomContainer;

    private ImageView mViewImageAdjuster;

    /**
     * Display size in pixels from Utility.getDisplayPoint, read once in onCreateView and used to
     * size the frame and its bars.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    ImageButton ImageButtonTakeImage;
    TextView mTextViewGallery;
    private Activity mActivity;
    private Point mSize;

    /**
     * Three quarters of the screen width, so the frame keeps the same 4:3 shape the crop later
     * enforces.
     */
    private int mImageCaptureFrameHeight;
    /**
     * Path of the picked image, then of the cropped file; cleared to null when the crop is
     * cancelled.
     */
    private String mImagePath;

    private ImageView mImageViewBack;
    private ImageView mImageViewCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_gl_select_image, container, false);
        tagAdobePageNames();

        mActivity = getActivity();
        mSize = Utility.getDisplayPoint(mActivity);
        mScreenWidth = mSize.x;
        mScreenHeight = mSize.y;
        // Example: a 1080 pixel wide screen gives (1080 * 3) / 4 = 810 pixels of frame height.
        mImageCaptureFrameHeight = (mScreenWidth * 3) / 4;
        // Must run after the screen sizes above are set, because linkViewsId uses them to size the
        // frame and bars.
        linkViewsId(mView);

        return mView;
    }

    /**
     * Reports a page-state event carrying three custom event keys and values, all taken from
     * string resources.
     */
    private void tagAdobePageNames() {
        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.ADB_CUSTOM_EVENT33), getString(R.string.ADB_PARAM_EVENT33));
        cData.put(getString(R.string.ADB_CUSTOM_EVENT34), getString(R.string.ADB_PARAM_EVENT34));
        cData.put(getString(R.string.ADB_CUSTOM_EVENT35), getString(R.string.ADB_PARAM_EVENT35));
        AdobeAnalytics.trackState(getActivity(), getString(R.string.ADB_PARAM_PAGE_NAME1), cData);
    }

    private void linkViewsId(View view) {
        mTopContainer = (LinearLayout) view.findViewById(R.id.top_container);
        mBottomContainer = (RelativeLayout) view.findViewById(R.id.bottomcontainer);
        mViewImageAdjuster = (ImageView) view.findViewById(R.id.view_image_adjuster);
        ImageButtonTakeImage = (ImageButton) view.findViewById(R.id.imagebutton_caputureImage);
        mTextViewGallery = (TextView) view.findViewById(R.id.text_for_Gallery);

        mImageViewBack = (ImageView) view.findViewById(R.id.imageView_back);
        mImageViewCancel = (ImageView) view.findViewById(R.id.imageView_cancel);

        ImageButtonTakeImage.setOnClickListener(this);
        mTextViewGallery.setOnClickListener(this);

        mImageViewCancel.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);

        // The space left over by the frame is split evenly between the top and bottom bars; for a
        // 1920 pixel high screen with an 810 pixel frame each bar gets (1920 - 810) / 2 = 555, and
        // integer division drops any odd pixel.
        int topBottomContainerHeight = (mScreenHeight - mImageCaptureFrameHeight) / 2;
        ViewGroup.LayoutParams layoutParams = mViewImageAdjuster.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = mImageCaptureFrameHeight;
        mViewImageAdjuster.setLayoutParams(layoutParams);

        layoutParams = mTopContainer.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = topBottomContainerHeight;
        mTopContainer.setLayoutParams(layoutParams);

        layoutParams = mBottomContainer.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = topBottomContainerHeight;
        mBottomContainer.setLayoutParams(layoutParams);

    }

    /**
     * Opens a chooser for picking an image from external media; the result returns to this
     * fragment's onActivityResult with req_code, where only 1002 is handled.
     */
    public void openGallery(int req_code) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getResources()
                .getString(R.string.select_picture)), req_code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("camera gallery", resultCode + "@");
        // Results other than RESULT_OK, such as a dismissed chooser, are ignored, as are request
        // codes other than 1002.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:

                    if (data != null) {
                        Uri picUri = data.getData();
                        if (picUri != null) {
                            // getPath returns null when the URI has no readable file path column,
                            // in which case a toast is shown instead of cropping.
                            mImagePath = getPath(picUri);
                            if (mImagePath != null) {
                                beginCrop(Uri.fromFile(new File(mImagePath)));
                            } else {
                                Utility utility = new Utility(mActivity);
                                utility.showToastMessageCenter(getString(R.string.no_image_msg));
                            }
                        }
                    }

                    break;

            }
        }
    }

    /**
     * Resolves a content URI to a file path by querying its MediaStore DATA column; returns null
     * if the query yields no cursor, no rows or no such column, and closes the cursor whenever one
     * was returned.
     */
    public String getPath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return picturePath;
    }

    /**
     * Starts a crop of source into a new file from Utility.createImageFile; if creating that file
     * throws, the stack trace is printed and outputUri is still null when passed to the crop.
     */
    private void beginCrop(Uri source) {
        Utility utility = new Utility(mActivity);
        Uri outputUri = null;
        try {
            outputUri = Uri.fromFile(utility.createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Point size = Utility.getDisplayPoint(mActivity);
        int width = size.x;
        // Recomputes the 4:3 aspect from the current display width, e.g. 1080 by 810, matching the
        // frame drawn in linkViewsId.
        int height = (width * 3) / 4;
        new Crop(source).output(outputUri).withAspect(width, height).start(mActivity);
    }

    /**
     * Entry point for the crop result forwarded by the host: RESULT_OK with data goes to
     * handleCrop, RESULT_CANCELED clears the stored path, and any other code or an OK result
     * without data does nothing.
     */
    public void setCroppedImage(int code, Intent data) {
        if (data != null && code == Activity.RESULT_OK) {
            handleCrop(code, data);
        } else if (code == Activity.RESULT_CANCELED) {
            Logger.i("result canceled", "result canceled");
            mImagePath = null;
        }
    }

    /**
     * A result of Crop.RESULT_ERROR is treated as a crop error and does nothing. On success the host must be a
     * BeamCreateActivity, which receives the absolute path of the cropped file.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Uri croppedUri = Crop.getOutput(result);
            // The crop output is a file URI, so its path component names the cropped file on disk.
            File outPutFile = new File(croppedUri.getPath());

            mImagePath = outPutFile.getAbsolutePath();

            ((BeamCreateActivity) getActivity()).goToLiveActivity(mImagePath);

        } else if (resultCode == Crop.RESULT_ERROR) {
            // crop error: nothing to do
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mImagePath = null;
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id among the four controls registered in linkViewsId.
        switch (v.getId()) {

            // Camera capture is left to the host activity, which must be a BeamCreateActivity.
            case R.id.imagebutton_caputureImage:

                ((BeamCreateActivity) mActivity).takeImage();

                break;


            case R.id.text_for_Gallery:
                // Without storage permission the permission is requested with code 101 and this
                // click does not open the gallery; with it, the gallery opens under request code
                // 1002, the code onActivityResult expects.
                if (!Utility.isPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Utility.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101, getResources().getString(R.string.storage_permission_rationale), false);
                } else {
                    openGallery(1002);
                }

                break;

            case R.id.imageView_cancel:
                mActivity.finish();
                break;

            case R.id.imageView_back:
                mActivity.onBackPressed();
                break;
        }
    }
}
