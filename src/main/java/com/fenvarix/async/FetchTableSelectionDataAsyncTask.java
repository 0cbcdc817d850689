package com.fenvarix.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.fenvarix.R;
import com.fenvarix.database.FameDatabase;

/**
 * It is used to fetch the data from the given table.
 */
public class FetchTableSelectionDataAsyncTask extends AsyncTask<Void, Void, Cursor> {

	private ProgressDialog mProgressDialog;
	private Context mContext;
	private String mTableName;
	private String mColumnName;
	private String[] mColumnValue;
	private String[] mColumns;
	private FameDatabase mFameDatabase;
	private boolean mShowDialog;
	private OnCompleteListener mOnCompleteListener;

	public FetchTableSelectionDataAsyncTask(Context activity,
			FameDatabase mFameDatabase, String table, String[] cols,
			String columnName, String[] columnValue, boolean showDialog,
			OnCompleteListener onCompleteListener) {
		this.mContext = activity;
		this.mTableName = table;
		this.mColumnName = columnName;
		this.mColumnValue = columnValue;
		this.mColumns = cols;
		this.mFameDatabase = mFameDatabase;
		this.mShowDialog = showDialog;
		this.mOnCompleteListener = onCompleteListener;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		// Builds a filter with one placeholder, so mColumnValue is expected to carry one value.
		// For example, column "id" gives "id=?".
		return mFameDatabase.select(mTableName, mColumns, mColumnName
				+ "=?", mColumnValue);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mShowDialog)
			showDialog(mContext);
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		dismissDialog();
		// The cursor is not closed here; the listener takes it over.
		mOnCompleteListener.onComplete(cursor);
	}

	public interface OnCompleteListener {
		void onComplete(Cursor cursor);
	}

	/**
	 * This method is used to show the custom progress dialog.
	 * 
	 * @param context
	 *            The context of the activity, desired to show dialog.
	 */
	void showDialog(Context context) {
		if (context != null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getString(R.string.msg_loading));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			// Unlike FetchTableDataAsyncTask, this does not check whether the activity is
			// finishing before showing the dialog.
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
