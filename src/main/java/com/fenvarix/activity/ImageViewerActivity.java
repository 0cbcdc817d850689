/*
 * Displays one image, fetched by URL, in a zoomable view, with an optional toolbar title from the
 * "title" extra. It closes at once when there is no "imagePath" extra or no network, showing a
 * connection toast in the latter case.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenvarix.R;
import com.fenvarix.uicomponent.ZoomableImageView;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

/**
 * created class for viewing image.
 */
public class ImageViewerActivity extends BaseActionBarActivity {

    private Activity mActivity;

    private ZoomableImageView mZoomableImageView;
    private Utility utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarHeader);
        mActivity = this;

        // set title if available
        if (getIntent().hasExtra("title")) {
            setToolbar(toolbar, getIntent().getStringExtra("title"), true);
        }


        // Also creates the Utility instance, so it must run before the network check below uses
        // it.
        linkViewsId();
        // check image link available
        if (getIntent().hasExtra("imagePath")) {
            // Without a network the screen shows a toast and closes rather than try to load.
            if (utility.isNetworkAvailable(mActivity)) {
                showImage(getIntent().getStringExtra("imagePath"));
            } else {
                utility.showToastMessage(getResources().getString(R.string.valid_check_connection));
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * linking all view id used in this activity.
     */
    private void linkViewsId() {
        mZoomableImageView = (ZoomableImageView) findViewById(R.id.zoomable_image_view);
        utility = new Utility(mActivity);

    }

    /**
     * show image at zoomable imageview, firstly create actual image url.
     */
    private void showImage(String imagePath) {
        // Builds the full address from the stored base URL and format around the given image path.
        String imageUrl = utility.getCompleteImageUrl(SharedPreference.getString(mActivity, "baseUrl"), imagePath,
                SharedPreference.getString(mActivity, "format"));
        Logger.i("imageUrl", imageUrl);
        // Loads the image into the zoomable view, passing the beam_loader drawable along with it.
        Utility.setImageFromUrl(imageUrl, mZoomableImageView, R.drawable.beam_loader, mActivity);
    }
}
