package com.fenvarix.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvarix.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and hands the decoded bitmap to the listener on the main thread; null when
 * the download or the decoding fails.
 */
public class DownloadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "DownloadImageAsyncTask";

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
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mImageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "Image download failed with HTTP " + connection.getResponseCode() + " for " + mImageUrl);
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, "Image download failed for " + mImageUrl + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        mOnCompleteListener.onComplete(bitmap);
    }
}
