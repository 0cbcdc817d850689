/*
 * Shows each share target as a row with its label and icon. The list is kept by reference, so row
 * position i is entry i of the caller's list, the same list the activity's click handler indexes.
 */
package com.fenvarix.branch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.branch.BranchShareActivity.IntentInfo;

import java.util.List;

public class ShareOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	LayoutInflater layoutInflater;
	Context mContext;
	List<IntentInfo> mAppsAvailableForSharing;

	public ShareOptionAdapter(Context context, List<IntentInfo> appsAvailableForSharing) {
		mContext = context;
		mAppsAvailableForSharing = appsAvailableForSharing;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View view = layoutInflater.inflate(R.layout.single_item_share_option, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// With a null list, getItemCount reports zero rows, so this guard mainly protects against
		// a holder of another type being passed in.
		if (holder instanceof ViewHolder && mAppsAvailableForSharing != null) {
			ViewHolder viewHolder = (ViewHolder) holder;
			// Index order follows the list as sorted by the activity, so rows appear in label
			// order.
			IntentInfo currentItem = mAppsAvailableForSharing.get(position);
			viewHolder.textViewShareOption.setText(currentItem.simpleName);
			viewHolder.imageViewShareOptionIcon.setImageDrawable(currentItem.iconDrawable);
		}
	}


	@Override
	public int getItemCount() {
		// A null list is treated as empty rather than failing.
		return mAppsAvailableForSharing == null ? 0 : mAppsAvailableForSharing.size();
	}

	//Custom ViewHolder made to hold references to all views
	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView textViewShareOption;
		ImageView imageViewShareOptionIcon;


		// Provide a reference to the views for each data item
		public ViewHolder(View itemView) {
			super(itemView);
			// Views are looked up once per holder, and onBindViewHolder only updates their text
			// and image when a row is reused.
			textViewShareOption = (TextView) itemView.findViewById(R.id.tvShareOption);
			imageViewShareOptionIcon = (ImageView) itemView.findViewById(R.id.imgShareOption);


		}
	}
}
