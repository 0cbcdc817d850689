/*
 * Lets the user take a photo, pick one from a gallery, remove the current one or cancel, and
 * reports the choice back as an activity result. The camera path first creates an image file and
 * remembers its path, which survives recreation through the saved state. The gallery path turns
 * the picked Uri into a file path, copying the content into a new file when the provider gives no
 * path. Both paths end in returnImage, which nulls out a path whose file is missing or too big
 * before finishing with RESULT_OK.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.fenvarix.R;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picker shown from the bottom: take a photo, pick one from the gallery or, when the caller
 * passes "isRemoveEvent", remove the current one. Returns RESULT_OK with "imagePath" (null when
 * the picture is larger than MAX_IMAGE_SIZE) and "cameraPic", or RESULT_REMOVE_PHOTO (2001).
 */
public class CameraGalleryActivity extends BaseActionBarActivity {

    private static final String TAG = "CameraGalleryActivity";
    /**
     * Result code the callers read as "remove the current picture".
     */
    public static final int RESULT_REMOVE_PHOTO = 2001;
    /**
     * Request codes for this activity's own startActivityForResult calls; onActivityResult uses
     * them to tell camera and gallery answers apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * Larger pictures are refused (imagePath null), as callers then tell the user.
     */
    private static final long MAX_IMAGE_SIZE = 10 * 1024 * 1024;

    /**
     * Target file of the pending camera capture. It is set before the camera starts, restored in
     * onCreate after recreation, and cleared when the capture is cancelled.
     */
    private String mCameraImagePath;
    private String mLocalyticsScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_camera_gallery);
        // After recreation, the pending camera path is read back so that a result arriving now
        // still finds its picture.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // Optional screen name; when the caller passes none, onResume tags nothing.
        mLocalyticsScreenName = getIntent().getStringExtra("localyticsScreenNamePrefix");

        findViewById(R.id.act_camera_gallery_camera).setOnClickListener(mClickListener);
        findViewById(R.id.act_camera_gallery_gallery).setOnClickListener(mClickListener);
        findViewById(R.id.act_camera_gallery_cancel).setOnClickListener(mClickListener);
        View removeView = findViewById(R.id.act_camera_gallery_remove);
        removeView.setOnClickListener(mClickListener);
        // The remove button shows only when the caller sets isRemoveEvent; the default of false
        // hides it.
        removeView.setVisibility(getIntent().getBooleanExtra("isRemoveEvent", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocalyticsScreenName != null) {
            LocalyticsUtils.tagLocalyticsScreen(mLocalyticsScreenName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this activity; the target file must survive recreation.
        outState.putString("cameraImagePath", mCameraImagePath);
    }

    /**
     * One listener serves all four buttons, told apart by view id; any other id is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_camera_gallery_camera:
                    openCamera();
                    break;
                case R.id.act_camera_gallery_gallery:
                    openGallery();
                    break;
                case R.id.act_camera_gallery_remove:
                    setResult(RESULT_REMOVE_PHOTO);
                    finish();
                    break;
                case R.id.act_camera_gallery_cancel:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    /**
     * The camera writes straight into a new file from Utility.createImageFile.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File file = new Utility(mActivity).createImageFile();
            mCameraImagePath = file.getAbsolutePath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // The camera starts only after the file exists, so a camera result always has a path
            // to read back.
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (IOException e) {
            Logger.e(TAG, "image file not created: " + e.getMessage());
            new Utility(mActivity).showToastMessage(getString(R.string.error_image_not_found));
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The chooser lets the user pick which app answers; its result comes back under
        // REQUEST_GALLERY.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // Cancelled in the camera or gallery: the picker stays open for another choice, and
            // the camera's unused file is dropped.
            if (requestCode == REQUEST_CAMERA && mCameraImagePath != null) {
                new File(mCameraImagePath).delete();
                mCameraImagePath = null;
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                returnImage(mCameraImagePath, true);
                break;
            case REQUEST_GALLERY:
                // A gallery answer without data or without a Uri yields a null imagePath, which is
                // still returned with RESULT_OK.
                Uri uri = data != null ? data.getData() : null;
                returnImage(uri != null ? getPath(uri) : null, false);
                break;
        }
    }

    private void returnImage(String imagePath, boolean isCameraPic) {
        if (imagePath != null) {
            File file = new File(imagePath);
            // Applies to both paths. A missing file, or one over MAX_IMAGE_SIZE (10 * 1024 * 1024
            // = 10,485,760 bytes), becomes a null imagePath, while a file of exactly that size
            // still passes.
            if (!file.exists() || file.length() > MAX_IMAGE_SIZE) {
                Logger.i(TAG, "image missing or too large: " + imagePath);
                imagePath = null;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("imagePath", imagePath);
        // cameraPic tells the caller which path produced the picture, even when imagePath is null.
        intent.putExtra("cameraPic", isCameraPic);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * File path of a picked picture: the media store's DATA column, or, for a provider that has
     * no file (a GET_CONTENT answer), a copy of its content in a new image file.
     */
    private String getPath(Uri uri) {
        // A file Uri already carries its path and needs no query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Asks the provider for the DATA column. A null cursor, an empty one or a missing column
        // leaves path null, which falls through to the copy.
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // getColumnIndex returns -1 when the provider did not return the column.
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        if (path == null) {
            path = copyToImageFile(uri);
        }
        return path;
    }

    /**
     * Streams the content into a new image file and returns that file's path. It returns null when
     * the provider gives no stream or when file creation, a read or a write fails, and it closes
     * both streams in the finally block.
     */
    private String copyToImageFile(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new Utility(mActivity).createImageFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream. Only the bytes read in each pass are written, so a
            // last chunk shorter than 8192 bytes is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, "picked image not copied: " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
    }
}
