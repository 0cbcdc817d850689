package com.fenvarix.async;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.fenvarix.R;
import com.fenvarix.database.FameDatabase;

import java.util.List;

/**
 * It is used to insert the multiple data in to the given table.
 */
public class InsertDataInTableAsyncTask extends
		AsyncTask<Void, Void, Long> {

	private ProgressDialog mProgressDialog;
	private Context mContext;
	 private String  mTableName;
	 private FameDatabase mFameDatabase;
	 private List<ContentValues> mContentValueList;
	 private boolean mShowDialog;
	 private OnCompleteListener mOnCompleteListener;
	

	public InsertDataInTableAsyncTask(Context activity, FameDatabase fameDatabase, List<ContentValues> contentValueList, String table, OnCompleteListener onCompleteListener, boolean showDialog) {
		this.mContext = activity;
		this.mOnCompleteListener = onCompleteListener;
		this.mTableName = table;
		this.mFameDatabase = fameDatabase;
		this.mContentValueList = contentValueList;
		this.mShowDialog = showDialog;
	}
	
	
	@Override
	protected Long doInBackground(Void... params) {
		
		long id = -1;
		boolean failed = false;
		// Every row is tried. A failed row makes the result -1, and an empty list also returns
		// -1, which is reported as not inserted.
		for(int i = 0; i < mContentValueList.size(); i++)
		{
		 id = mFameDatabase.insert(mTableName, mContentValueList.get(i));
		 if(id == -1)
			 failed = true;
		}
		return failed ? -1 : id;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(mShowDialog)
			showDialog(mContext);
	}
	
    @Override
    protected void onPostExecute(Long result)
    {
		// dismissDialog also checks isShowing, so a dialog the user already cancelled is not
		// dismissed again.
		if(mShowDialog)
			dismissDialog();

		boolean isInserted = false;
		// -1 is the failure marker. Success here means that every row was inserted.
		if(result != -1)
		{
			isInserted =true;
		}
		else
		{
			isInserted =false;
		}
		mOnCompleteListener.onComplete(isInserted);
    }



	public interface OnCompleteListener {
		void onComplete(Boolean isInserted);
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
			mProgressDialog.show();
		}
	}

	/**
	 * This method is used to dismiss the progress dialog if shown.
	 */
	void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
}
