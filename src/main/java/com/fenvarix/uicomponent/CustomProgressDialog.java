/*
 * Wraps an indeterminate "please wait" progress dialog that callers show before a long task and
 * dismiss after it.
 */
package com.fenvarix.uicomponent;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenvarix.R;

public class CustomProgressDialog {

    private Context mContext;
    private ProgressDialog mProgressDialog;

    public CustomProgressDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Each call builds a fresh dialog and keeps only the newest in mProgressDialog, so pair each
     * showDialog with one dismissDialog. The back press cancels it, but touches outside do not.
     */
    public void showDialog() {

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.label_please_wait));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    public void dismissDialog() {
        // Lets dismissDialog be called before any showDialog without effect.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
