package com.fenvarix.async;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.fenvarix.utility.Utility;

/**
 * Downloads an image and hands the decoded bitmap to the listener on the main thread; null when
 * the download or the decoding fails.
 */
public class DownloadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private String mImageUrl;
    private onCompleteListener mOnCompleteListener;

    public interface onCompleteListener {
        void onComplete(Bitmap bitmap);
    }

    public DownloadImageAsyncTask(String imageUrl, onCompleteListener onCompleteListener) {
        mImageUrl = imageUrl;
        mOnCompleteListener = onCompleteListener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return Utility.downloadBitmap(mImageUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        mOnCompleteListener.onComplete(bitmap);
    }
}
