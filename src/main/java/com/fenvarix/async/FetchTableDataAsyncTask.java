package com.fenvarix.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.fenvarix.R;
import com.fenvarix.database.FameDatabase;

/**
 * It is used to fetch the data from the given table.
 */
public class FetchTableDataAsyncTask extends AsyncTask<Void, Void, Cursor> {

	private ProgressDialog mProgressDialog;
	private Context mContext;
	private String mTableName;
	private FameDatabase mFameDatabase;
	private boolean mShowDialog;
	private OnCompleteListener mOnCompleteListener;

	public FetchTableDataAsyncTask(Context activity, FameDatabase mFameDatabase, String table, boolean showDialog, OnCompleteListener onCompleteListener) {
		this.mContext = activity;
		this.mTableName = table;
		this.mFameDatabase = mFameDatabase;
		this.mShowDialog= showDialog;
		this.mOnCompleteListener = onCompleteListener;
	}
	
	
	@Override
	protected Cursor doInBackground(Void... params) {
		// Runs off the main thread. The cursor is never closed here: the listener receives it and
		// becomes responsible for closing it.
		return mFameDatabase.select(mTableName);
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(mShowDialog)
			showDialog(mContext);
	}
	
    @Override
    protected void onPostExecute(Cursor cursor)
    {
		// The dismiss call is safe even when no dialog was shown, because dismissDialog checks for
		// null.
		dismissDialog();
		mOnCompleteListener.onComplete(cursor);
    }



	public interface OnCompleteListener {
		void onComplete(Cursor cursor);
	}
	
	/**
	 * This method is used to show the custom progress dialog.
	 * @param context The context of the activity, desired to show dialog.
	 */
	void showDialog(Context context) {
		if (context != null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getString(R.string.msg_loading));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			// The context must be an Activity for this cast. The dialog is not shown if the
			// activity is already finishing.
			if(!((Activity)mContext).isFinishing())
			mProgressDialog.show();
		}
	}

	/**
	 * This method is used to dismiss the progress dialog if shown.
	 */
	void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
