/*
 * Binds a list of Beam items to a RecyclerView, showing an on-air first item as a full-width 16:9
 * header and every other item as a 16:9 tile half the screen width. getItemViewType picks the
 * layout, onCreateViewHolder inflates it into one of two holder classes, and onBindViewHolder
 * sizes the views from the display width, builds the image URL from stored preferences, and hands
 * the text and visibility work to setData or setDataViewAll. Those two methods branch on the
 * beam's type and event status and format times through setTimeInLocale. They also attach click
 * handlers that open a details or beam screen when there is connectivity and show a toast
 * otherwise.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.model.Beam;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.Calendar;
import java.util.List;

/**
 * The activity, the list and the user id are kept from construction and shared by every bind; the
 * activity is used both as the Context and to start screens.
 */
public class BeamVodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private List<Beam> mBeamList;
    /**
     * One pattern serves two steps: the GMT-to-local conversion and the later relative-time parse.
     * Both must agree, or CalenderUtility gets a string it cannot read in this format.
     */
    private String dateFormat = "dd MMM yyyy HH:mm";
    /**
     * Only used when building the beam screen intent in the click handlers.
     */
    private String mUserId;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are what
     * the adapter binds. A null list is allowed, and getItemCount then reports zero items.
     */
    public BeamVodAdapter(Activity activity, List<Beam> beamList, String userId) {
        mActivity = activity;
        mBeamList = beamList;
        mLayoutInflater = LayoutInflater.from(activity);
        mUserId=userId;
    }

    /**
     * viewType 1000 inflates the header layout; any other value, in practice 1001, inflates the
     * list tile layout. Both inflate with attachToRoot false so the RecyclerView adds the view
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == 1000) {
            view = mLayoutInflater.inflate(R.layout.beam_vod_header_layout, parent, false);
            viewHolder = new ViewHolderHeader(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.beam_vod_list_layout, parent, false);
            viewHolder = new ViewHolderAll(view);
        }
        return viewHolder;
    }

    /**
     * Examples: position 0 with status ON_AIR gives 1000, position 0 with UP_COMING gives 1001,
     * and position 3 with ON_AIR gives 1001. So at most one header appears, and only at the top.
     */
    @Override
    public int getItemViewType(int position) {
        // A beam that is on air at the top of the list is shown as the large header
        return (position == 0 && ApiDetails.EVENT_STATUS.ON_AIR == mBeamList.get(position).getEventStatus()) ? 1000 : 1001;
    }

    /**
     * The holder class, not the position, decides which branch runs, so the branch matches
     * whatever onCreateViewHolder built for this view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Beam currentBeam = mBeamList.get(position);
        // Only point.x is read below, as the full width that all heights and widths are derived
        // from.
        Point point = Utility.getDisplayPoint(mActivity);
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;
            setText(viewHolderHeader.textViewName, currentBeam.getName());
            setText(viewHolderHeader.textViewGenre, "#" + currentBeam.getGenreName());
            // The header's view count is filled here, before setData; setData only decides whether
            // it is visible.
            setText(viewHolderHeader.textViewCountView, Utility.numberFormatterInK(Long.valueOf(currentBeam.getViewersCount())));
            setData(viewHolderHeader, currentBeam);

            // Full width at 16:9 with integer division, e.g. point.x 1080 gives 1080 * 9 / 16 =
            // 607 (607.5 truncated) and width 1080.
            int height = point.x * 9 / 16;
            int width = point.x;
            // The container and the image get the same size so the image fills the header box
            // exactly.
            setDimension(viewHolderHeader.relativeLayoutBeamVodContainer, height, width);
            setDimension(viewHolderHeader.imageViewBeamVod, height, width);

            String imageFileName = currentBeam.getImageName();
            // Stays empty when the beam has no image name. The empty URL is then passed to
            // setImageFromUrl together with the category_bg drawable.
            String imageUrl = "";
            if (imageFileName != null && !imageFileName.isEmpty()) {
                Utility mUtility = new Utility(mActivity);
                // The URL is requested for the same pixel height and width the view was just
                // given, using the "baseUrl" and "format" values read from SharedPreference.
                imageUrl = mUtility.getEventImageUrl(
                        SharedPreference.getString(mActivity, "baseUrl"),
                        height, width,
                        imageFileName,
                        SharedPreference.getString(mActivity, "format"));
            }

            Utility.setImageFromUrl(imageUrl, viewHolderHeader.imageViewBeamVod, R.drawable.category_bg, mActivity);
        } else if (holder instanceof ViewHolderAll) {
            final ViewHolderAll viewHolderAll = (ViewHolderAll) holder;
            setText(viewHolderAll.textViewName, currentBeam.getName());
            setText(viewHolderAll.textViewGenre, "#" + currentBeam.getGenreName());
            // Label text, background and colour are reset on every bind because holders are
            // recycled; setDataViewAll then decides whether the label is visible.
            setText(viewHolderAll.textViewUpcoming, mActivity.getString(R.string.beam_vod_custom_upcoming_event));
            viewHolderAll.textViewUpcoming.setBackgroundResource(R.drawable.custom_btn);
            viewHolderAll.textViewUpcoming.setTextColor(mActivity.getResources().getColor(R.color.white));
            setDataViewAll(viewHolderAll, currentBeam);

            // Two items per row, each in 16:9
            int height = point.x / 2 * 9 / 16;
            // Evaluated left to right as (point.x / 2) * 9 / 16, e.g. 1080 gives 540 * 9 / 16 =
            // 303 (303.75 truncated). The outer item container only has its height set, so its
            // width comes from the layout.
            setDimensionHeight(viewHolderAll.relativeLayoutBeamVodListItemContainer, height);
            int width = point.x / 2;
            setDimension(viewHolderAll.relativeLayoutBeamVodContainer, height, width);
            setDimension(viewHolderAll.imageViewBeamVod, height, width);
            // The detail overlay is given the same box as the image so it covers the image
            // exactly.
            setDimension(viewHolderAll.linearLayoutDetailContainer, height, width);
            setDimensionWidth(viewHolderAll.textViewTimestamp, width);
            // getDimension returns a float in pixels, and the cast truncates it; with width 540
            // and a 16.5px dimension the name gets 524px.
            int nameWidth = width - (int) mActivity.getResources().getDimension(R.dimen.people_bottom_padding);
            setDimensionWidth(viewHolderAll.textViewName, nameWidth);


            // Same URL logic as the header, but sized for the half-width tile, e.g. 303 by 540 on
            // a 1080px screen.
            String imageFileName = currentBeam.getImageName();
            String imageUrl = "";
            if (imageFileName != null && !imageFileName.isEmpty()) {
                Utility mUtility = new Utility(mActivity);
                imageUrl = mUtility.getEventImageUrl(
                        SharedPreference.getString(mActivity, "baseUrl"),
                        height, width,
                        imageFileName,
                        SharedPreference.getString(mActivity, "format"));
            }
            Utility.setImageFromUrl(imageUrl, viewHolderAll.imageViewBeamVod, R.drawable.category_bg, mActivity);
        }

    }

    /**
     * Thin wrapper, so every text assignment goes through one place.
     */
    private void setText(TextView textView, String message) {
        textView.setText(message);
    }

    /**
     * Writes into the view's existing LayoutParams object instead of setting a new one.
     * getLayoutParams must be non-null, which holds for views inflated inside a parent.
     */
    private void setDimension(View view, int height, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
    }

    /**
     * Changes only the height, keeping whatever width the layout already assigns.
     */
    private void setDimensionHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * Changes only the width, keeping the layout's height.
     */
    private void setDimensionWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
    }

    /**
     * Sets tile text, visibility and click target from the beam's type and, for BEAM, its event
     * status. getType must not be null, since switching on a null enum throws
     * NullPointerException. Only VOD and BEAM have cases; the switch has no default.
     */
    private void setDataViewAll(final ViewHolderAll viewHolderAll, final Beam currentBeam) {
        switch (currentBeam.getType()) {
            case VOD:
                String serverDate;
                // VOD tiles are dated by upload time. A null upload time gives a null serverDate,
                // which is passed on unchanged.
                serverDate = setTimeInLocale(currentBeam.getUploadDateTime());
                // A VOD that is on air shows the "now" string instead of a relative time.
                if (ApiDetails.EVENT_STATUS.ON_AIR.equals(currentBeam.getEventStatus())) {
                    viewHolderAll.textViewTimestamp.setText(mActivity.getResources().getString(R.string.beam_vod_custom_now));
                } else {
                    setText(viewHolderAll.textViewTimestamp, CalenderUtility.getRelativeTimeDisplayString(mActivity, serverDate, dateFormat));
                }
                setText(viewHolderAll.textViewCountView, Utility.numberFormatterInK(Long.valueOf(currentBeam.getViewersCount())));
                setText(viewHolderAll.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));

                // Both counts are made visible again because a recycled holder may have been
                // hidden by a BEAM status branch.
                viewHolderAll.textViewCountView.setVisibility(View.VISIBLE);
                viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);

                // The listener captures this bind's beam, so a recycled holder opens the beam it
                // was last bound to. The id travels as the "videoId" extra.
                viewHolderAll.relativeLayoutBeamVodListItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Connectivity is checked at click time, not at bind time.
                        if (Utility.hasConnectivity(mActivity)) {
                            Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                            intent.putExtra("videoId", currentBeam.getId());
                            mActivity.startActivity(intent);
                        } else {
                            showMessage(mActivity.getString(R.string.error_connectivity));
                        }

                    }
                });
                // VOD tiles never show the upcoming label that onBindViewHolder just styled.
                viewHolderAll.textViewUpcoming.setVisibility(View.GONE);
                break;
            case BEAM:
                // BEAM tiles are dated by scheduled start time. Some status branches below
                // overwrite this timestamp text.
                serverDate = setTimeInLocale(currentBeam.getStartTime());
                String relativeTime = CalenderUtility.getRelativeTimeDisplayString(mActivity, serverDate, dateFormat);
                setText(viewHolderAll.textViewTimestamp, relativeTime);
                // Logs the status alongside the reminder total for each bound BEAM.
                Logger.i("BeamVodAdapter", currentBeam.getEventStatus() + " subscriber count: " + currentBeam.getTotalReminder());
                // getEventStatus must not be null for the same enum-switch reason as getType.
                switch (currentBeam.getEventStatus()) {
                    // PAUSED, READY and UP_COMING run the same steps. The view count is cleared
                    // and hidden, the comment count and upcoming label are shown, and the
                    // separator ends GONE because the later call overrides the earlier VISIBLE.
                    case PAUSED:
                        setText(viewHolderAll.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                        viewHolderAll.viewSeparator.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCountView.setText("");
                        viewHolderAll.textViewCountView.setVisibility(View.GONE);
                        viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewUpcoming.setVisibility(View.VISIBLE);
                        viewHolderAll.viewSeparator.setVisibility(View.GONE);
                        break;
                    case READY:
                        setText(viewHolderAll.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                        viewHolderAll.viewSeparator.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCountView.setText("");
                        viewHolderAll.textViewCountView.setVisibility(View.GONE);
                        viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewUpcoming.setVisibility(View.VISIBLE);
                        viewHolderAll.viewSeparator.setVisibility(View.GONE);
                        break;
                    case UP_COMING:
                        setText(viewHolderAll.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                        viewHolderAll.viewSeparator.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCountView.setText("");
                        viewHolderAll.textViewCountView.setVisibility(View.GONE);
                        viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewUpcoming.setVisibility(View.VISIBLE);
                        viewHolderAll.viewSeparator.setVisibility(View.GONE);
                        break;
                    // NOT_STARTED replaces the relative time with the countdown label and keeps
                    // the view count visible but empty.
                    case NOT_STARTED:
                        viewHolderAll.textViewCountView.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewUpcoming.setVisibility(View.GONE);
                        viewHolderAll.viewSeparator.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewTimestamp.setText(mActivity.getResources().getString(R.string.label_feed_countdown));
                        viewHolderAll.textViewCountView.setText("");
                        setText(viewHolderAll.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                        break;
                    // ON_AIR shows live viewer and comment counts and replaces the relative time
                    // with "now". The separator and upcoming label are hidden.
                    case ON_AIR:
                        viewHolderAll.textViewCountView.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);
                        setText(viewHolderAll.textViewCountView, Utility.numberFormatterInK(Long.valueOf(currentBeam.getViewersCount())));
                        setText(viewHolderAll.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                        viewHolderAll.textViewUpcoming.setVisibility(View.GONE);
                        viewHolderAll.viewSeparator.setVisibility(View.GONE);
                        setText(viewHolderAll.textViewTimestamp, mActivity.getString(R.string.beam_vod_custom_now));
                        break;
                    // Finished or inactive statuses keep the relative start time set above and
                    // show both counts with the separator.
                    case CANCELED:
                    case COMPLETED:
                    case NOT_ATTENDED:
                    case NONE:
                        viewHolderAll.textViewCountView.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCommentCount.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewUpcoming.setVisibility(View.GONE);
                        viewHolderAll.viewSeparator.setVisibility(View.VISIBLE);
                        viewHolderAll.textViewCountView.setText(Utility.numberFormatterInK(Long.valueOf(currentBeam.getViewersCount())));
                        viewHolderAll.textViewCommentCount.setText(Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                        break;
                }

                // The intent is built by Utility from the user id, beam id, status, orientation
                // and the activity's title. The status is the one captured at bind time, not
                // re-read at click time.
                viewHolderAll.relativeLayoutBeamVodListItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utility.hasConnectivity(mActivity)) {
                            mActivity.startActivity(Utility.getBeamScreenIntent(mActivity,mUserId,currentBeam.getId(),currentBeam.getEventStatus(),currentBeam.isPortrait(),mActivity.getTitle().toString()));

                        } else {
                            showMessage(mActivity.getString(R.string.error_connectivity));
                        }

                    }
                });

                break;
        }
    }

    /**
     * Header counterpart of setDataViewAll. The header type is only chosen for an on-air first
     * item, so for BEAM the ON_AIR branch is the usual path, while the VOD branch covers an on-air
     * VOD item.
     */
    private void setData(ViewHolderHeader viewHolderHeader, final Beam currentBeam) {
        switch (currentBeam.getType()) {
            case VOD:
                String serverDate;
                // A null upload time gives a null serverDate, which is handed straight to the
                // relative-time formatter.
                serverDate = setTimeInLocale(currentBeam.getUploadDateTime());
                String relativeTime = CalenderUtility.getRelativeTimeDisplayString(mActivity, serverDate, dateFormat);
                setText(viewHolderHeader.textViewTimestamp, relativeTime);
                // The timestamp sits on a light black overlay so it stays readable over the image.
                viewHolderHeader.textViewTimestamp.setBackgroundColor(mActivity.getResources().getColor(R.color.imageoverlay_black_light));
                viewHolderHeader.textViewTimestamp.setVisibility(View.VISIBLE);
                viewHolderHeader.imageViewLiveNow.setVisibility(View.GONE);
                // Only visibility is set here; the count text was already written in
                // onBindViewHolder.
                viewHolderHeader.textViewCountView.setVisibility(View.VISIBLE);
                setText(viewHolderHeader.textViewCommentCount, Utility.numberFormatterInK(Long.valueOf(currentBeam.getCommentCount())));
                viewHolderHeader.textViewCommentCount.setVisibility(View.VISIBLE);
                viewHolderHeader.viewSeparator.setVisibility(View.VISIBLE);
                viewHolderHeader.relativeLayoutBeamVodContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utility.hasConnectivity(mActivity)) {
                            Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                            intent.putExtra("videoId", currentBeam.getId());
                            mActivity.startActivity(intent);
                        } else {
                            showMessage(mActivity.getString(R.string.error_connectivity));
                        }

                    }
                });
                break;
            case BEAM:
                // relativeTime is computed before the status switch, so every branch can share it.
                serverDate = setTimeInLocale(currentBeam.getStartTime());
                relativeTime = CalenderUtility.getRelativeTimeDisplayString(mActivity, serverDate, dateFormat);
                switch (currentBeam.getEventStatus()) {
                    // PAUSED, READY and UP_COMING run the same steps: relative time on the
                    // overlay, with the live badge, play button and view count hidden.
                    case PAUSED:
                        setText(viewHolderHeader.textViewTimestamp, relativeTime);
                        viewHolderHeader.textViewTimestamp.setBackgroundColor(mActivity.getResources().getColor(R.color.imageoverlay_black_light));
                        viewHolderHeader.textViewTimestamp.setVisibility(View.VISIBLE);
                        viewHolderHeader.imageViewLiveNow.setVisibility(View.GONE);
                        viewHolderHeader.imageButtonPlay.setVisibility(View.GONE);
                        viewHolderHeader.textViewCountView.setVisibility(View.GONE);
                        viewHolderHeader.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                    case READY:
                        setText(viewHolderHeader.textViewTimestamp, relativeTime);
                        viewHolderHeader.textViewTimestamp.setBackgroundColor(mActivity.getResources().getColor(R.color.imageoverlay_black_light));
                        viewHolderHeader.textViewTimestamp.setVisibility(View.VISIBLE);
                        viewHolderHeader.imageViewLiveNow.setVisibility(View.GONE);
                        viewHolderHeader.imageButtonPlay.setVisibility(View.GONE);
                        viewHolderHeader.textViewCountView.setVisibility(View.GONE);
                        viewHolderHeader.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                    case UP_COMING:
                        setText(viewHolderHeader.textViewTimestamp, relativeTime);
                        viewHolderHeader.textViewTimestamp.setBackgroundColor(mActivity.getResources().getColor(R.color.imageoverlay_black_light));
                        viewHolderHeader.textViewTimestamp.setVisibility(View.VISIBLE);
                        viewHolderHeader.imageViewLiveNow.setVisibility(View.GONE);
                        viewHolderHeader.imageButtonPlay.setVisibility(View.GONE);
                        viewHolderHeader.textViewCountView.setVisibility(View.GONE);
                        viewHolderHeader.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                    // Shows the countdown label in place of a time and keeps the view count
                    // visible.
                    case NOT_STARTED:
                        setText(viewHolderHeader.textViewTimestamp, mActivity.getResources().getString(R.string.label_feed_countdown));
                        viewHolderHeader.textViewTimestamp.setBackgroundColor(mActivity.getResources().getColor(R.color.imageoverlay_black_light));
                        viewHolderHeader.textViewTimestamp.setVisibility(View.VISIBLE);
                        viewHolderHeader.imageViewLiveNow.setVisibility(View.GONE);
                        viewHolderHeader.imageButtonPlay.setVisibility(View.GONE);
                        viewHolderHeader.textViewCountView.setVisibility(View.VISIBLE);
                        viewHolderHeader.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                    // ON_AIR swaps the timestamp for the live badge and play button. It leaves the
                    // count and comment views at whatever visibility they already have.
                    case ON_AIR:
                        viewHolderHeader.textViewTimestamp.setVisibility(View.GONE);
                        viewHolderHeader.imageViewLiveNow.setVisibility(View.VISIBLE);
                        viewHolderHeader.imageButtonPlay.setVisibility(View.VISIBLE);
                        viewHolderHeader.viewSeparator.setVisibility(View.GONE);
                        break;
                    // Finished or inactive statuses show the relative start time and the view
                    // count, and hide the live badge and play button.
                    case CANCELED:
                    case COMPLETED:
                    case NOT_ATTENDED:
                    case NONE:
                        setText(viewHolderHeader.textViewTimestamp, relativeTime);
                        viewHolderHeader.textViewTimestamp.setBackgroundColor(mActivity.getResources().getColor(R.color.imageoverlay_black_light));
                        viewHolderHeader.textViewTimestamp.setVisibility(View.VISIBLE);
                        viewHolderHeader.imageViewLiveNow.setVisibility(View.GONE);
                        viewHolderHeader.imageButtonPlay.setVisibility(View.GONE);
                        viewHolderHeader.textViewCountView.setVisibility(View.VISIBLE);
                        viewHolderHeader.viewSeparator.setVisibility(View.VISIBLE);
                        break;
                }

                // Same beam intent as the tile handler, attached to the header container.
                viewHolderHeader.relativeLayoutBeamVodContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utility.hasConnectivity(mActivity)) {
                            mActivity.startActivity(Utility.getBeamScreenIntent(mActivity,mUserId,currentBeam.getId(),currentBeam.getEventStatus(),currentBeam.isPortrait(),mActivity.getTitle().toString()));
                        } else {
                            showMessage(mActivity.getString(R.string.error_connectivity));
                        }

                    }
                });
                break;
        }
    }

    /**
     * Returns null for a null input; otherwise converts a GMT time string to the device's local
     * time in dateFormat. Calendar.getInstance supplies a calendar in the default time zone and
     * locale.
     */
    private String setTimeInLocale(String timeInGMT0) {
        Calendar calendar = Calendar.getInstance();
        String localTime = null;
        if (timeInGMT0 != null) {
            localTime = Utility.fromGMTtoLocalDateTime(calendar, dateFormat, timeInGMT0);
        }
        return localTime;
    }

    @Override
    public int getItemCount() {
        // Null-safe, so a null list gives an empty adapter instead of an exception.
        return mBeamList != null ? mBeamList.size() : 0;
    }

    /**
     * Looks up each header view once when the holder is created, so binding does no view lookups.
     */
    static class ViewHolderHeader extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayoutBeamVodContainer;
        ImageView imageViewBeamVod;
        ImageButton imageButtonPlay;
        /**
         * Declared and cast as TextView; the layout must use a TextView under this id, or the cast
         * throws ClassCastException.
         */
        TextView imageViewLiveNow;
        TextView textViewTimestamp,
                textViewName,
                textViewGenre,
                textViewCountView,textViewCommentCount;
        View viewSeparator;

        public ViewHolderHeader(View view) {
            super(view);
            relativeLayoutBeamVodContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutBeamVodContainer);
            imageViewBeamVod = (ImageView) view.findViewById(R.id.imageViewBeamVod);
            imageButtonPlay = (ImageButton) view.findViewById(R.id.imageButtonPlay);
            imageViewLiveNow = (TextView) view.findViewById(R.id.imageViewLiveNow);
            textViewTimestamp = (TextView) view.findViewById(R.id.textViewTimestamp);
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            textViewGenre = (TextView) view.findViewById(R.id.textViewGenre);
            textViewCountView = (TextView) view.findViewById(R.id.textViewCountView);
            textViewCommentCount = (TextView) view.findViewById(R.id.textViewCommentCount);
            viewSeparator = (View) view.findViewById(R.id.viewSeparator);

        }
    }

    /**
     * Holds the tile's views, looked up once per created holder and reused across binds.
     */
    static class ViewHolderAll extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayoutBeamVodContainer;
        RelativeLayout relativeLayoutBeamVodListItemContainer;
        ImageView imageViewBeamVod;
        TextView textViewCommentCount;
        TextView textViewTimestamp,
                textViewName,
                textViewGenre,
                textViewCountView;
        TextView textViewUpcoming;
        LinearLayout linearLayoutDetail,linearLayoutDetailContainer;
        View viewSeparator;

        public ViewHolderAll(View view) {
            super(view);
            // The outer item container is the click target and gets only a height, while the inner
            // container gets the full tile box.
            relativeLayoutBeamVodListItemContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutBeamVodListItemContainer);
            relativeLayoutBeamVodContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutBeamVodContainer);
            linearLayoutDetail = (LinearLayout) view.findViewById(R.id.linearLayoutDetail);
            linearLayoutDetailContainer = (LinearLayout) view.findViewById(R.id.linearLayoutDetailContainer);
            imageViewBeamVod = (ImageView) view.findViewById(R.id.imageViewBeamVod);
            textViewCommentCount = (TextView) view.findViewById(R.id.textViewCommentCount);
            textViewTimestamp = (TextView) view.findViewById(R.id.textViewTimestamp);
            textViewName = (TextView) view.findViewById(R.id.textViewName);
            textViewGenre = (TextView) view.findViewById(R.id.textViewGenre);
            textViewCountView = (TextView) view.findViewById(R.id.textViewCountView);
            textViewUpcoming = (TextView) view.findViewById(R.id.textViewUpcoming);
            viewSeparator = (View) view.findViewById(R.id.viewSeparator);

        }
    }

    /**
     * A new Utility is created for each message and shows the text as a toast.
     */
    private void showMessage(String message) {
        Utility util = new Utility(mActivity);
        util.showToastMessage(message);
    }
}
