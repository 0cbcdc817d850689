/*
 * Binds a list of in-app notification models into RecyclerView rows, with progress rows supplied
 * by the base adapter for non-item view types. onBindViewHolder fills each row with the message
 * rendered from HTML, a relative local time, an unread background and a kind-specific image: a
 * follow or following button for PERFORMER, or an event poster for EVENT. Image URLs are built
 * from the "baseUrl" and "format" values in shared preferences. Clicks on a row or on its follow
 * button reach the constructor's listener with the holder's adapter position.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.InAppNotificationModel;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.Date;
import java.util.List;

public class InAppNotificationListAdapter extends CustomRecyclerViewAdapter {
    /**
     * Held per adapter; the inner ItemViewHolder reaches it through its enclosing adapter, so every
     * holder calls the listener passed to the adapter that created it.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    /**
     * Static, so they are shared by every instance, and each new adapter overwrites them with the
     * dimensions read through its own context.
     */
    public static int mEventImageWidth;
    public static int mEventImageHeight;
    /**
     * The caller's list is kept as is, so its size drives getItemCount and getViewType, and later
     * changes to it show up here.
     */
    private List<InAppNotificationModel> mNotificationList;

    public InAppNotificationListAdapter(Context context, List<InAppNotificationModel> notificationList, RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        super(recyclerView);
        this.mNotificationList = notificationList;
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        // getDimension returns pixels as a float, and the int cast truncates the fraction, so
        // 120.6px becomes 120.
        mEventImageHeight = (int) mContext.getResources().getDimension(R.dimen.event_image_height);
        mEventImageWidth = (int) mContext.getResources().getDimension(R.dimen.event_image_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // isItemView comes from the base adapter; any view type it rejects gets the base class's
        // progress holder.
        if (isItemView(viewType)) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_notification_view, parent, false);
            holder = new ItemViewHolder(v);
        } else {
            holder = getProgressViewHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderView, int position) {
        // Progress holders skip all model binding, because they hold no notification fields.
        if (!isProgerssViewHolder(holderView)) {
            final ItemViewHolder holder = (ItemViewHolder) holderView;
            final InAppNotificationModel model = mNotificationList.get(position);
            addUserPic(model, holder);

            // The message may hold markup, so it is rendered as styled text rather than shown raw.
            holder.mMessage.setText(Html.fromHtml(model.getMessage()));

            // Stored times are GMT and are converted to local time before the relative display
            // string is built.
            Date temp = CalenderUtility.getLocalDateFromGMT(model.getTime());
            holder.mTime.setText(CalenderUtility.getRelativeTimeDisplayDate(mContext, temp), TextView.BufferType.SPANNABLE);

            // Both branches set a color because holders are recycled, and a read row could
            // otherwise keep an unread row's background.
            if (!model.isRead()) {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.activity_background_color));
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            Utility utility = new Utility(mContext);

            // Kinds are matched case-insensitively against the enum names, so "performer" and
            // "PERFORMER" both take this branch.
            if (model.getKind().equalsIgnoreCase(AppConstants.INAPP_NOTIFICATION_KIND.PERFORMER.name())) {
                holder.mFollowImage.setVisibility(View.VISIBLE);
                holder.mEventImage.setVisibility(View.GONE);

                if (!model.isFollowing()) {
                    holder.mFollowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_follow));
                } else {
                    holder.mFollowImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_following));
                }

            } else if (model.getKind().equalsIgnoreCase(AppConstants.INAPP_NOTIFICATION_KIND.EVENT.name())) {
                holder.mEventImage.setVisibility(View.VISIBLE);
                holder.mFollowImage.setVisibility(View.GONE);

                // Without a poster path the image is cleared, so a recycled holder does not keep
                // showing another event's poster.
                if (model.getEventImageUrl() != null && !model.getEventImageUrl().isEmpty()) {

                    String url = utility.getSearchEventPosterUrlCFill(SharedPreference.getString(mContext, "baseUrl"), mEventImageHeight, mEventImageWidth, model.getEventImageUrl(), SharedPreference.getString(mContext, "format"));

                    Utility.setImageFromUrl(url, holder.mEventImage, R.drawable.no_image_default, mContext);

                } else {
                    holder.mEventImage.setImageDrawable(null);
                }
            } else {
                // For other kinds both images are cleared, but their visibility stays as the
                // recycled holder left it.
                holder.mEventImage.setImageDrawable(null);
                holder.mFollowImage.setImageDrawable(null);
            }
        } else
            showProgressBar(holderView);
    }

    private void addUserPic(InAppNotificationModel model, ItemViewHolder holder) {
        Utility utility = new Utility(mContext);
        int sizeFollowersProfile = (int) mContext.getResources().getDimension(R.dimen.size_followers_profile);
        String placeHolderURL = String.format("c_scale,r_100,h_%d,w_%d/", sizeFollowersProfile, sizeFollowersProfile);
        String url = "";

        // The profile URL is built only for a non-empty user image path; otherwise url stays as
        // initialised, and profile_image_new is the loader's default drawable.
        if (model.getUserImageUrl() != null && !model.getUserImageUrl().equalsIgnoreCase("")) {
            url = utility.getProfileImageUrlCFill(SharedPreference.getString(mContext, "baseUrl"), sizeFollowersProfile, sizeFollowersProfile, model.getUserImageUrl(), SharedPreference.getString(mContext, "format"));
        }

        // The view is sized to the same square used in the URL request, so with a 48px dimension
        // both the view and the requested image are 48 by 48.
        ViewGroup.LayoutParams layoutParams = holder.mImage.getLayoutParams();
        layoutParams.width = sizeFollowersProfile;
        layoutParams.height = sizeFollowersProfile;

        Utility.setRoundedImageFromUrl(url, holder.mImage, R.drawable.profile_image_new, mContext);
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter decides per position whether the row is an item or a progress row.
        return getViewType(mNotificationList, position);
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mMessage;
        public TextView mTime;
        ImageView mImage;
        ImageView mEventImage, mFollowImage;

        public ItemViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            mMessage = (TextView) v.findViewById(R.id.message);
            mTime = (TextView) v.findViewById(R.id.time);
            mImage = (ImageView) v.findViewById(R.id.image);
            mEventImage = (ImageView) v.findViewById(R.id.event_image);
            mFollowImage = (ImageView) v.findViewById(R.id.follow_button);
            // The follow button shares the row's handler, so the listener tells a follow tap from
            // a row tap by the view it receives.
            mFollowImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects pending adapter changes and returns
            // RecyclerView.NO_POSITION, which is -1, while the item is being removed.
            mOnItemClickListener.onItemClickListener(v, getAdapterPosition());
        }
    }
}
