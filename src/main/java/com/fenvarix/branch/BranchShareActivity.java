package com.fenvarix.branch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.fenvarix.R;
import com.fenvarix.listener.ClickListener;
import com.fenvarix.listener.RecyclerTouchListener;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchShareActivity extends AppCompatActivity {
	/**
	 * Static, so it is shared by every instance of this activity and must hold a value before
	 * onCreate runs, or the screen closes.
	 */
	private static BranchShareData mBranchShareData;
	private Context mContext = this;
	private List<IntentInfo> mTargetIntents;
	private Branch mBranch;
	private RecyclerView mRecyclerViewSharingOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// finish() does not return, so the else branch is what keeps initialisation from running
		// on missing data.
		if (mBranchShareData == null) {
			Toast.makeText(mContext, "Share data not available", Toast.LENGTH_SHORT).show();
			this.finish();
		} else {
			// initViews must come first, because createAdapter, reached through
			// collectShareIntent, sets the adapter on the RecyclerView that initViews finds.
			// mBranch is set afterwards but is only read after a tap.
			initViews();
			collectShareIntent();
			mBranch = Branch.getInstance(mContext);
		}
	}


	private void initViews() {
		mRecyclerViewSharingOptions = (RecyclerView) findViewById(R.id.rvShareOptions);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerViewSharingOptions.setLayoutManager(layoutManager);
		mRecyclerViewSharingOptions.setItemAnimator(new DefaultItemAnimator());
		mRecyclerViewSharingOptions.addOnItemTouchListener(new RecyclerTouchListener(mContext, mRecyclerViewSharingOptions, new ClickListener() {
			@Override
			public void onClick(View view, final int position) {
				// The position indexes the same list object that was handed to the adapter, so the
				// tapped row and the chosen target always match.
				invokeSharingClient(mTargetIntents.get(position));
			}
		}));
	}

	private void invokeSharingClient(final IntentInfo selectedIntentInfo) {
		final String channelName = selectedIntentInfo.simpleName;

		// The channel is reported before the link is requested, so it fires even when link
		// creation later fails.
		if (mBranchShareData.getBranchShareCallback() != null) {
			mBranchShareData.getBranchShareCallback().onChannelSelected(channelName);
		}

		// The getter returns the stored object itself, so removals are made on a copy to keep
		// the stored data whole for later shares.
		JSONObject jsonObject = mBranchShareData.getDeepLinkData();

		// Only for this package are the title and description keys dropped, and they are dropped
		// from the copy made below.
		if (selectedIntentInfo.packageName.equals("com.google.android.apps.plus")) {
			try {
				jsonObject = new JSONObject(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonObject.remove("$og_title");
			jsonObject.remove("$og_description");
		}

		// The link is tagged with the app's label as its channel. The listener then shares on
		// success, or reports the failure to the callback, falling back to a log when no callback
		// is set.
		mBranch.getShortUrl(channelName, null, null, jsonObject, new Branch.BranchLinkCreateListener() {
			@Override
			public void onLinkCreate(String url, BranchError error) {
				if (error == null) {
					try {
						shareWithClient(selectedIntentInfo, url, channelName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					BranchShareCallback branchShareCallback = mBranchShareData.getBranchShareCallback();
					if (branchShareCallback != null) {
						branchShareCallback.onFailure(channelName, error);
					}else{
						Logger.e("BranchShareActivity", "Unable to share link " + error.getMessage());
					}
				}
			}
		});

	}


	/**
	 * onSuccess is called before the target activity is started, once the URL exists.
	 */
	private void shareWithClient(IntentInfo selectedIntentInfo, String url, String channelName) throws ClassNotFoundException {

		BranchShareCallback branchShareCallback = mBranchShareData.getBranchShareCallback();
		if (branchShareCallback != null) {
			branchShareCallback.onSuccess(url, channelName);
		}else{
			Logger.e("BranchShareActivity", "Shared link with " + channelName);
		}



		Intent shareLinkIntent = new Intent(Intent.ACTION_SEND);
		String subject = mBranchShareData.getSubject();
		// getSubject turns null into "", so the emptiness check is the one that decides whether a
		// subject is added.
		if (subject != null && !subject.isEmpty()) {
			shareLinkIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		String shareType = mBranchShareData.getShareType() == AppConstants.SHARE_TYPE.TEXT ? "text/plain" : BranchSharePackage.getShareType(selectedIntentInfo.packageName);

		Logger.e("BranchShareActivity" , "shareType: " + shareType);
		// Apps without a known share type fall back to the type they were looked up with
		if (shareType.isEmpty()) {
			shareType = selectedIntentInfo.shareType;
		}
		shareLinkIntent.setType(shareType);
		Logger.e("BranchShareActivity", "shareType: " + shareType);

		Uri fileUri = mBranchShareData.getFileUri();
		// The file is attached only when the type is not text/plain. For example, an image share
		// to Facebook maps to text/plain and so sends no stream.
		if (fileUri != null && !"text/plain".equals(shareType)) {
			shareLinkIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		}

		Logger.e("BranchShareActivity", "BranchShareActivity " + selectedIntentInfo.packageName + " : " + selectedIntentInfo.className);

		// An explicit component sends the intent straight to the chosen activity, with no system
		// chooser.
		shareLinkIntent.setComponent(new ComponentName(selectedIntentInfo.packageName, selectedIntentInfo.className));

		// The extra text is the share text, a newline, then the URL. Because getShareText turns
		// null into "", a missing share text leaves the message starting with a newline.
		shareLinkIntent.putExtra(Intent.EXTRA_TEXT, mBranchShareData.getShareText() + "\n" + url);
		Logger.e("BranchShareActivity", "BranchShareActivity " + shareLinkIntent.getExtras().getString(Intent.EXTRA_TEXT));

		mContext.startActivity(shareLinkIntent);
		finish();

	}

	private void createAdapter(List<IntentInfo> appsAvailableForSharing) {
		ShareOptionAdapter shareOptionAdapter = new ShareOptionAdapter(mContext, appsAvailableForSharing);
		mRecyclerViewSharingOptions.setAdapter(shareOptionAdapter);
	}

	/**
	 * The activity label becomes simpleName, which is used for display, as the map key for
	 * removing duplicates, and for sorting.
	 */
	private IntentInfo getLabeledIntent(ResolveInfo ri) {
		IntentInfo intentInfo = new IntentInfo();
		String packageName = ri.activityInfo.packageName;
		intentInfo.packageName = packageName;
		intentInfo.iconDrawable = ri.loadIcon(getPackageManager());
		intentInfo.simpleName = String.valueOf(ri.activityInfo.loadLabel(mContext.getPackageManager()));

		Logger.e("BranchShareActivity", "package: " + packageName);
		if (packageName.equals("com.twitter.android")) {
			// Twitter is targeted at its composer activity directly
			intentInfo.className = "com.twitter.android.composer.ComposerActivity";
		} else {
			intentInfo.className = ri.activityInfo.name;
		}
		return intentInfo;
	}

	private HashMap<String, IntentInfo> getPackageNameList(Intent lookupIntent, String shareType) {

		PackageManager pm = mContext.getPackageManager();
		// Each resolved activity that can handle the lookup intent yields one entry.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(lookupIntent, PackageManager.GET_RESOLVED_FILTER);
		IntentInfo intentInfo;
		HashMap<String, IntentInfo> currentIntentInfoSet = new HashMap<>();

		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);

			intentInfo = getLabeledIntent(ri);
			intentInfo.shareType = shareType;
			// Entries are keyed by label, so a later activity with the same label as an earlier
			// one replaces it.
			currentIntentInfoSet.put(intentInfo.simpleName, intentInfo);
		}
		return currentIntentInfoSet;
	}


	private void collectShareIntent() {
		HashMap<String, IntentInfo> completeIntentInfoSet;

		if (mBranchShareData.getShareType() == AppConstants.SHARE_TYPE.TEXT) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			completeIntentInfoSet = getPackageNameList(sendIntent, "text/plain");

			Logger.e("BranchShareActivity", "sendIntent image : " + completeIntentInfoSet);
		} else {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");
			completeIntentInfoSet = getPackageNameList(sendIntent, "image/*");

			Logger.e("BranchShareActivity", "sendIntent image : " + completeIntentInfoSet);
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		HashMap<String, IntentInfo> emailIntentInfoSet = getPackageNameList(emailIntent, "message/rfc822");
		Logger.e("BranchShareActivity", "emailIntent message/rfc822 : " + emailIntentInfoSet);

		// Email entries overwrite entries with the same label from the first lookup. Those apps
		// then carry message/rfc822 as the fallback share type used in shareWithClient.
		completeIntentInfoSet.putAll(emailIntentInfoSet);

		Logger.e("BranchShareActivity", "complete intent : " + emailIntentInfoSet);

		mTargetIntents = new ArrayList<IntentInfo>();

		for (Map.Entry<String, IntentInfo> entry : completeIntentInfoSet.entrySet()) {
			if (entry.getValue() != null) {
				mTargetIntents.add(entry.getValue());
			}
		}

		// Sorting uses String.compareTo on labels, which is case-sensitive, so labels with a
		// capital first letter come before lowercase ones.
		Collections.sort(mTargetIntents);

		createAdapter(mTargetIntents);
	}

	/**
	 * One share target: the activity to launch, its label and icon for the row, and the MIME type
	 * it was looked up with.
	 */
	public static class IntentInfo
			implements Comparable<IntentInfo> {
		public String packageName;
		public String className;
		public Drawable iconDrawable;
		public String simpleName;
		public String shareType;


		@Override
		public int compareTo(IntentInfo another) {
			// A non-null item is ordered before a null one.
			if (another != null) {
				return simpleName.compareTo(another.simpleName);
			}
			return -1;

		}
	}
}
