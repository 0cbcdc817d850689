/*
 * Turns one list of SearchAllModel items into a mixed search-results list. Each item's
 * SearchAllType ordinal picks the row kind: beam or video cards, a horizontal fame-star strip,
 * section headers or see-more footers. Binding fills cards through setRegularBeamData or
 * setRegularVodData, sizes the thumbnail from the screen width, and wires taps that open a beam or
 * video screen, a see-more page or a follow toggle. A follow toggle posts a follow or unfollow
 * request. On a successful reply, updateFollowingSearchAll rewrites the follow flag and follower
 * count of that performer's items in the shared list and rebinds those rows. The nested fame-star
 * adapter is given this adapter as an argument.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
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
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FameStar;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity serves both as the Context for inflating, strings and preferences, and as a
 * possible SearchableActivity host. See-more navigation and tap reporting run only when it is a
 * SearchableActivity.
 */
public class SearchAllAdapter extends RecyclerView.Adapter {
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Stored by reference as passed to the constructor, so updateFollowingSearchAll changes items
     * the caller also holds. A null list counts as empty in getItemCount.
     */
    private List<SearchAllModel> mSearchAllModel;
    private static final String TAG = SearchAllAdapter.class.getSimpleName();
    SearchAllFameStarAdapter searchAllFameStarAdapter;

    /**
     * The inflater is built once here from the activity and reused for every row created later.
     */
    public SearchAllAdapter(Activity context, List<SearchAllModel> searchallmodel) {
        mActivity = context;
        mSearchAllModel = searchallmodel;
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder viewHolder;
        if(viewType == 0) {
            itemView = mLayoutInflater.inflate(R.layout.search_all_beam_item, parent, false);
            viewHolder = new BeamViewHolder(itemView);
        }else if(viewType == 1){
            itemView = mLayoutInflater.inflate(R.layout.search_all_beam_item, parent, false);
            viewHolder = new BeamViewHolder(itemView);
        } else if(viewType == 2){
            itemView = mLayoutInflater.inflate(R.layout.search_all_fame_star, parent, false);
            // The inner list scrolls horizontally. Its layout manager is attached once, when the
            // row is created, while onBindViewHolder replaces its adapter on every bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            RecyclerView fameStarRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerViewFameStar);
            fameStarRecyclerView.setLayoutManager(layoutManager);
            viewHolder = new FameStarViewHolder(itemView);
        }else if(viewType == 3){
            itemView = mLayoutInflater.inflate(R.layout.search_all_header_item, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
        }else{
            itemView = mLayoutInflater.inflate(R.layout.search_more_item, parent, false);
            viewHolder = new SeeMoreViewHolder(itemView);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Point point = Utility.getDisplayPoint(mActivity);
        final Utility utility = new Utility(mActivity);

        if (holder instanceof BeamViewHolder) {

            final SearchAllModel currentBeam;
            currentBeam = mSearchAllModel.get(position);
            Logger.e(TAG, "Inside BeamViewHolder");

            // dynamic height width calculation for beam image
            final int widthImage = (int) (point.x - Math.ceil(2 * mActivity.getResources().getDimension(R.dimen.list_card_view_margin)));
            final int widthBeam = (int) Math.ceil(widthImage * 0.6f);
            final int heightBeam = (widthBeam * 9) / 16;

            // url of the thumbnail image, empty when the item has no image
            String imageUrl = "";

            Logger.e(TAG, "Inside Beam current.getKind()" + currentBeam.getSearchAllType());

            // Only VOD and BEAM items fill a beam card. Any other type goes to default, and the
            // card is left as it was.
            switch (currentBeam.getSearchAllType()) {
                case VOD:
                    if (currentBeam != null) {
                        // sets regular vod data like name, viewcount, dates and action
                        setRegularVodData(((BeamViewHolder) holder), currentBeam);
                        // The detail panel takes the thumbnail height and the image frame the
                        // thumbnail width, so both follow the size computed above.
                        setDimensionHeight(((BeamViewHolder) holder).relativeLayoutDetailContainer, heightBeam);
                        setDimensionWidth(((BeamViewHolder) holder).relativeLayoutLiveVideos, widthBeam);

                        String imageName = currentBeam.getImageName();
                        if (imageName != null && !imageName.isEmpty()) {
                            // VOD thumbnails use the CFill URL builder, while beams use the plain
                            // builder. Both take the base URL and the format from shared
                            // preferences. Without an image name the URL stays an empty string,
                            // and setBeamImage receives it as is.
                            imageUrl = utility.getEventImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), heightBeam, widthBeam, imageName, SharedPreference.getString(mActivity, "format"));
                        }
                    }

                    ((BeamViewHolder) holder).imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new listener is set on every bind, replacing the one a recycled
                            // holder carried, so the follow tap always acts on the item now shown.
                            followAction(currentBeam);
                        }
                    });
                    // Videos get the video placeholder. The beam branch below uses the list
                    // placeholder instead.
                    setBeamImage(((BeamViewHolder) holder).imageViewLiveVideos, R.drawable.drawable_video_placeholder, heightBeam, widthBeam, imageUrl);
                    break;
                case BEAM:
                    if (currentBeam != null) {
                        // sets regular beam data like name, timestamp, dates and action
                        setRegularBeamData(((BeamViewHolder) holder), currentBeam);
                        setDimensionHeight(((BeamViewHolder) holder).relativeLayoutDetailContainer, heightBeam);
                        setDimensionWidth(((BeamViewHolder) holder).relativeLayoutLiveVideos, widthBeam);

                        String imageName = currentBeam.getImageName();
                        if (imageName != null && !imageName.isEmpty()) {
                            imageUrl = utility.getEventImageUrl(SharedPreference.getString(mActivity, "baseUrl"), heightBeam, widthBeam, imageName, SharedPreference.getString(mActivity, "format"));
                        }

                        ((BeamViewHolder) holder).imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                followAction(currentBeam);
                            }
                        });
                        // Beam images are sized and loaded only when the item is non-null. The VOD
                        // branch loads its image after the null check.
                        setBeamImage(((BeamViewHolder) holder).imageViewLiveVideos, R.drawable.drawable_list_placeholder, heightBeam, widthBeam, imageUrl);
                    }
                    break;
                default:
                    break;
            }


        }
        else if(holder instanceof FameStarViewHolder){
            // A new nested adapter is created on every bind and stored in this field. The field
            // therefore refers to the adapter of the most recently bound fame-star row. This
            // adapter is passed in as the third argument.
            searchAllFameStarAdapter=new SearchAllFameStarAdapter(mActivity,mSearchAllModel.get(position).getFameStarArrayList(),this);
            ((FameStarViewHolder) holder).recyclerViewFameStar.setAdapter(searchAllFameStarAdapter);
        }else if(holder instanceof SeeMoreViewHolder){
            (((SeeMoreViewHolder) holder)).textViewSeeMore.setText(mActivity.getString(R.string.recyclerview_seemore));
            mSearchAllModel.get(position).getSectionHeader();
            (((SeeMoreViewHolder) holder)).relativeLayoutSeeMoreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time picks the item whose see-more type is
                    // passed to goToPage. If the host activity is not a SearchableActivity, the
                    // tap does nothing.
                    if(mActivity instanceof SearchableActivity) {
                        ((SearchableActivity) mActivity).goToPage(mSearchAllModel.get(position).getSeeMoreType());
                    }
                }
            });
        }
        else {
            // Any holder not matched above, which is a HeaderViewHolder, lands here. The heading
            // text comes from the item's see-more type, so a header item with some other see-more
            // type gets no text set here.
            Logger.e(TAG, "Inside HeaderViewHolder");
            if(mSearchAllModel.get(position).getSearchAllType()== SearchAllModel.SearchAllType.HEADER) {
                if (mSearchAllModel.get(position).getSeeMoreType() == SearchAllModel.SeeMoreType.BEAM) {
                    ((HeaderViewHolder) holder).textViewHeader.setText(mActivity.getString(R.string.recyclerview_heading_beams));
                }else if(mSearchAllModel.get(position).getSeeMoreType()== SearchAllModel.SeeMoreType.FAMESTAR){
                    ((HeaderViewHolder) holder).textViewHeader.setText(mActivity.getString(R.string.recyclerview_heading_fameStar));
                }else if(mSearchAllModel.get(position).getSeeMoreType()== SearchAllModel.SeeMoreType.VIDEO){
                    ((HeaderViewHolder) holder).textViewHeader.setText(mActivity.getString(R.string.recyclerview_heading_videos));
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        Logger.e(TAG, "mSearchAllModel.get(position).getSearchAllType().ordinal()" + mSearchAllModel.get(position).getSearchAllType().ordinal());
        // onCreateViewHolder maps this ordinal to a layout, so reordering the SearchAllType
        // constants changes which layout each item receives.
        return mSearchAllModel.get(position).getSearchAllType().ordinal();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        int count = (null != mSearchAllModel ? mSearchAllModel.size() : 0);
        Logger.e(TAG, "size" + count);
        return count;
    }

    /**
     * Holder for a section heading; onBindViewHolder sets only the text view.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView textViewHeader;
        RelativeLayout relativeLayoutSearchAllHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
            relativeLayoutSearchAllHeader = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutSearchAllHeader);
        }
    }

    /**
     * Holder for the see-more footer; its container carries the click that calls goToPage.
     */
    static class SeeMoreViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSeeMore;
        RelativeLayout relativeLayoutSeeMoreContainer;

        public SeeMoreViewHolder(View itemView) {
            super(itemView);
            textViewSeeMore = (TextView) itemView.findViewById(R.id.textViewSeeMore);
            relativeLayoutSeeMoreContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutSeeMoreContainer);
        }
    }

    /**
     * Holder for the fame-star strip. Its nested RecyclerView gets a horizontal layout manager in
     * onCreateViewHolder and a fresh adapter on each bind.
     */
    static class FameStarViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewFameStar;

        public FameStarViewHolder(View itemView) {
            super(itemView);
            recyclerViewFameStar = (RecyclerView) itemView.findViewById(R.id.recyclerViewFameStar);
        }
    }

    /**
     * A single holder kind serves both BEAM and VOD cards. The bind methods therefore show and
     * hide optional views such as the timestamp, badge, play button, counts and follow button
     * explicitly, because a holder may be reused between the two kinds.
     */
    static class BeamViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayoutLiveVideosContainer;
        RelativeLayout relativeLayoutLiveVideos;
        ImageView imageViewLiveVideos;
        ImageButton imageButtonPlay;

        RelativeLayout relativeLayoutDetailContainer;
        LinearLayout linearLayoutDetail;
        TextView textViewGenre;
        TextView textViewViewCount;
        View viewSeparator;
        TextView textViewCommentCount;

        TextView textViewTimeStamp;
        TextView textViewLiveLater;

        TextView textViewName;
        TextView textViewFamename;
        LinearLayout linearLayoutPerformer;
        TextView textViewFollowerCount;
        ImageButton imageButtonFollow;

        public BeamViewHolder(View itemView) {
            super(itemView);
            relativeLayoutLiveVideosContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutLiveVideosContainer);
            relativeLayoutLiveVideos = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutLiveVideos);
            imageViewLiveVideos = (ImageView) itemView.findViewById(R.id.imageViewLiveVideos);
            imageButtonPlay = (ImageButton) itemView.findViewById(R.id.imageButtonPlay);

            linearLayoutDetail = (LinearLayout) itemView.findViewById(R.id.linearLayoutDetail);
            textViewGenre = (TextView) itemView.findViewById(R.id.textViewGenre);
            textViewViewCount = (TextView) itemView.findViewById(R.id.textViewViewCount);
            textViewCommentCount = (TextView) itemView.findViewById(R.id.textViewCommentCount);
            relativeLayoutDetailContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutDetailContainer);
            textViewTimeStamp = (TextView) itemView.findViewById(R.id.textViewTimeStamp);

            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            textViewFamename = (TextView) itemView.findViewById(R.id.textViewFameName);
            textViewFollowerCount = (TextView) itemView.findViewById(R.id.textViewFollowerCount);
            imageButtonFollow = (ImageButton) itemView.findViewById(R.id.imageButtonFollow);
            linearLayoutPerformer = (LinearLayout) itemView.findViewById(R.id.linearLayoutPerformer);
            textViewLiveLater = (TextView) itemView.findViewById(R.id.textViewLiveLater);
            viewSeparator = itemView.findViewById(R.id.viewSeparator);
        }
    }

    /**
     * Steps run in order, and later steps can override earlier ones. The timestamp and view-count
     * visibility set first may be replaced by the event-status switch, and the follow button is
     * decided last.
     */
    private void setRegularBeamData(final BeamViewHolder beamViewHolder, final SearchAllModel currentBeam) {

        // sets beam data like Name, genre, followers
        setText(beamViewHolder.textViewName, currentBeam.getName());
        setText(beamViewHolder.textViewFamename, currentBeam.getFameName());
        beamViewHolder.textViewFamename.setVisibility(View.VISIBLE);
        beamViewHolder.textViewFollowerCount.setVisibility(View.VISIBLE);
        // Long.parseLong throws NumberFormatException when the follower count is empty or not
        // numeric, so beam items must carry a numeric string here. The formatted result is then
        // labelled singular or plural.
        setFollowerCountInKFormat(beamViewHolder.textViewFollowerCount, Utility.numberFormatterInK(Long.parseLong(currentBeam.getFollowerCount())));
        setText(beamViewHolder.textViewGenre, "#" + currentBeam.getGenre());
        // Converts the GMT start time to local time before relative formatting. A null start time
        // is passed through unchanged.
        String startTime = setTimeInLocale(currentBeam.getStartTime());
        beamViewHolder.textViewTimeStamp.setVisibility(View.VISIBLE);
        // On-air events show the on-air label. Every other status shows a relative time built from
        // the local start time, using the pattern dd MMM yyyy HH:mm.
        if (ApiDetails.EVENT_STATUS.ON_AIR.equals(currentBeam.getEventStatus())) {
            setText(beamViewHolder.textViewTimeStamp, mActivity.getResources().getString(R.string.onair));
        } else {
            setText(beamViewHolder.textViewTimeStamp, CalenderUtility.getRelativeTimeDisplayString(mActivity, startTime, "dd MMM yyyy HH:mm"));
        }

        // The comment count is treated as missing when it is null, empty or the literal text
        // "null". Otherwise it is parsed, formatted and shown together with the separator.
        if (currentBeam.getCommentCount() != null && !currentBeam.getCommentCount().isEmpty() && !currentBeam.getCommentCount().equals("null")) {
            beamViewHolder.viewSeparator.setVisibility(View.VISIBLE);
            beamViewHolder.textViewCommentCount.setVisibility(View.VISIBLE);
            beamViewHolder.textViewCommentCount.setText(Utility.numberFormatterInK(Long.parseLong(currentBeam.getCommentCount())));
        } else {
            beamViewHolder.viewSeparator.setVisibility(View.GONE);
            beamViewHolder.textViewCommentCount.setVisibility(View.GONE);
        }

        // getViewCount must not return null, since isEmpty is called on it. Beams show the raw
        // string, not a formatted one, and the switch below may change this visibility again.
        if (currentBeam.getViewCount().isEmpty()) {
            beamViewHolder.textViewViewCount.setVisibility(View.GONE);
        } else {
            beamViewHolder.textViewViewCount.setText(currentBeam.getViewCount());
            beamViewHolder.textViewViewCount.setVisibility(View.VISIBLE);
        }


        // opens the beam screen when the item is tapped
        beamViewHolder.relativeLayoutLiveVideosContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With connectivity, the tap first reports the item type name and event id through
                // the host's startSearchService. It then opens the beam screen with performer,
                // event, status, orientation and the activity title. Without connectivity it only
                // shows a toast.
                if (Utility.hasConnectivity(mActivity)) {

                    if(mActivity instanceof SearchableActivity) {
                        ((SearchableActivity) mActivity).startSearchService(currentBeam.getSearchAllType().name(), currentBeam.getEventId());
                    }

                    Intent intent = Utility.getBeamScreenIntent(mActivity, currentBeam.getPerformerId(), currentBeam.getEventId(), currentBeam.getEventStatus(), currentBeam.isPortrait(), mActivity.getTitle().toString());
                    mActivity.startActivity(intent);
                } else {
                    showMessage(mActivity.getString(R.string.noInternetConnection));
                }

            }
        });

        // sets different values according to EVENT_STATUS enum
        switch (currentBeam.getEventStatus()) {

            // Ready and not-started events show a play-later badge and no play button. Not-started
            // events also replace the relative timestamp set above with the previous label.
            case READY:
            case NOT_STARTED:

                beamViewHolder.textViewLiveLater.setText(mActivity.getString(R.string.recyclerview_event_playlater));
                beamViewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_play_later_bg);
                beamViewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.color_on_button));
                beamViewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                beamViewHolder.imageButtonPlay.setVisibility(View.GONE);
                if (ApiDetails.EVENT_STATUS.NOT_STARTED.equals(currentBeam.getEventStatus())) {
                    setText(beamViewHolder.textViewTimeStamp, mActivity.getResources().getString(R.string.previous));
                }
                break;

            // Live or paused events show the live-now badge and the play button. They also force
            // the view count and separator visible, even when the view count is empty.
            case ON_AIR:
            case PAUSED:
                beamViewHolder.textViewLiveLater.setText(mActivity.getString(R.string.recyclerview_event_livenow));
                beamViewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                beamViewHolder.imageButtonPlay.setVisibility(View.VISIBLE);


                beamViewHolder.textViewViewCount.setText(currentBeam.getViewCount());
                beamViewHolder.textViewViewCount.setVisibility(View.VISIBLE);
                beamViewHolder.viewSeparator.setVisibility(View.VISIBLE);

                break;

            // Upcoming events show the play-later badge. The view count text is written but then
            // hidden along with the separator.
            case UP_COMING:
                beamViewHolder.textViewLiveLater.setText(mActivity.getString(R.string.recyclerview_event_playlater));
                beamViewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_play_later_bg);
                beamViewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.color_on_button));
                beamViewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                beamViewHolder.imageButtonPlay.setVisibility(View.GONE);

                beamViewHolder.textViewViewCount.setText(currentBeam.getViewCount());
                beamViewHolder.textViewViewCount.setVisibility(View.GONE);
                beamViewHolder.viewSeparator.setVisibility(View.GONE);


                break;

            // The badge text is set to the relative start time but the badge is hidden. Only the
            // view count and separator stay visible.
            case COMPLETED:
                beamViewHolder.textViewLiveLater.setText(CalenderUtility.getRelativeTimeDisplayString(mActivity, startTime, "dd MMM yyyy HH:mm"));
                beamViewHolder.textViewLiveLater.setVisibility(View.GONE);
                beamViewHolder.imageButtonPlay.setVisibility(View.GONE);

                beamViewHolder.textViewViewCount.setText(currentBeam.getViewCount());
                beamViewHolder.textViewViewCount.setVisibility(View.VISIBLE);
                beamViewHolder.viewSeparator.setVisibility(View.VISIBLE);


                break;
            // Not-attended and canceled events hide the badge, the play button, the view count and
            // the separator.
            case NOT_ATTENDED:
            case CANCELED:
                beamViewHolder.textViewLiveLater.setText(CalenderUtility.getRelativeTimeDisplayString(mActivity, startTime, "dd MMM yyyy HH:mm"));
                beamViewHolder.textViewLiveLater.setVisibility(View.GONE);
                beamViewHolder.imageButtonPlay.setVisibility(View.GONE);

                beamViewHolder.textViewViewCount.setVisibility(View.GONE);
                beamViewHolder.viewSeparator.setVisibility(View.GONE);

                break;
            // Unknown statuses get the play-later styling and no play button. The badge's
            // visibility is not changed here.
            default:
                beamViewHolder.textViewLiveLater.setText(mActivity.getString(R.string.recyclerview_event_playlater));
                beamViewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_play_later_bg);
                beamViewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.color_on_button));
                beamViewHolder.imageButtonPlay.setVisibility(View.GONE);
                break;

        }

        // sets follow/unfollow button
        String userId = SharedPreference.getString(mActivity, "userId");
        // The follow button is hidden when the performer is the signed-in user. Otherwise its icon
        // shows whether the user already follows that performer.
        if (userId.equals(currentBeam.getPerformerId())) {
            beamViewHolder.imageButtonFollow.setVisibility(View.GONE);
        } else if (currentBeam.isFollowing()) {
            beamViewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
            beamViewHolder.imageButtonFollow.setBackgroundResource(R.drawable.ic_followed);
        } else {
            beamViewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
            beamViewHolder.imageButtonFollow.setBackgroundResource(R.drawable.ic_follow);
        }
    }

    /**
     * The singular label is used only for the exact strings "1" and "0". Any other string gets the
     * plural label; for example "1" becomes 1 plus the single-follower label, and "25" becomes 25
     * plus the plural label.
     */
    private void setFollowerCountInKFormat(TextView textViewFollowerCount, String followerCount) {
        String text;
        if ("1".equals(followerCount)) {
            text = String.format("%s %s", followerCount, mActivity.getString(R.string.follower_single));
        } else if ("0".equals(followerCount)) {
            text = String.format("%s %s", followerCount, mActivity.getString(R.string.follower_single));
        } else {
            text = String.format("%s %s", followerCount, mActivity.getString(R.string.followers));
        }
        textViewFollowerCount.setText(text);
    }

    /**
     * Changes the view's existing LayoutParams object in place, so the view must already have
     * params, as views inflated inside a layout do.
     */
    private void setDimensionWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
    }

    private void setDimensionHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    private void setText(TextView textViewTitle, String text) {
        textViewTitle.setText(text);
    }

    /**
     * Sizes the image view to the thumbnail dimensions, then hands the URL and placeholder to
     * Utility.setImageFromUrl for loading.
     */
    private void setBeamImage(ImageView imageView, int defaultPlaceHolder, int height, int width, String url) {
        setDimension(imageView, height, width);
        Utility.setImageFromUrl(url, imageView, defaultPlaceHolder, mActivity);
    }

    /**
     * Sets both height and width on the existing params object, in the same way as
     * setDimensionWidth and setDimensionHeight.
     */
    private void setDimension(View view, int height, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
    }

    /**
     * Shared video fields come first. Performer details are shown only when the performer id is
     * non-empty, and it must not be null. Without a performer, the fame name, follower count and
     * follow button are all hidden.
     */
    private void setRegularVodData(final BeamViewHolder viewHolder, final SearchAllModel currentVideoItem) {

        setCommonVodData(viewHolder, currentVideoItem);

        if (!currentVideoItem.getPerformerId().isEmpty()) {  // if performerId not blank
            if (!currentVideoItem.getFollowerCount().isEmpty()) {
                setFollowerCount(viewHolder.textViewFollowerCount, Utility.numberFormatterInK(Long.parseLong(currentVideoItem.getFollowerCount())));
            } else {
                // An empty follower count is shown as a zero count, which setFollowerCount labels
                // with the singular label.
                setFollowerCount(viewHolder.textViewFollowerCount, Utility.numberFormatterInK(Long.parseLong("0")));
            }
            String userId = SharedPreference.getString(mActivity, "userId");
            if (userId.equals(currentVideoItem.getPerformerId())) {
                viewHolder.imageButtonFollow.setVisibility(View.GONE);
            } else if (currentVideoItem.isFollowing()) {
                viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
                viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.ic_followed);
            } else {
                viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
                viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.ic_follow);
            }
            viewHolder.textViewFamename.setText(currentVideoItem.getFameName());

            // A recycled holder may have had the fame name hidden by an earlier item without a
            // performer, so it is made visible again here.
            if (viewHolder.textViewFamename.getVisibility() == View.GONE || viewHolder.textViewFamename.getVisibility() == View.INVISIBLE) {
                viewHolder.textViewFamename.setVisibility(View.VISIBLE);
            }

        } else {

            viewHolder.textViewFamename.setVisibility(View.GONE);
            viewHolder.textViewFollowerCount.setVisibility(View.GONE);
            viewHolder.imageButtonFollow.setVisibility(View.GONE);

        }
    }

    /**
     * Videos have no timestamp or live badge, so both are hidden and the play button is always
     * shown. A non-empty view count is parsed and formatted; a non-numeric value makes
     * Long.parseLong throw.
     */
    private void setCommonVodData(final BeamViewHolder viewHolder, final SearchAllModel currentVideoItem) {

        viewHolder.textViewTimeStamp.setVisibility(View.GONE);
        viewHolder.textViewLiveLater.setVisibility(View.GONE);
        viewHolder.imageButtonPlay.setVisibility(View.VISIBLE);
        if (currentVideoItem.getViewCount().isEmpty()) {
            viewHolder.textViewViewCount.setVisibility(View.GONE);
        } else {
            viewHolder.textViewViewCount.setText(Utility.numberFormatterInK(Long.parseLong(currentVideoItem.getViewCount())));
            viewHolder.textViewViewCount.setVisibility(View.VISIBLE);
        }

        viewHolder.relativeLayoutLiveVideosContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With connectivity, the tap reports the type name and video id to the host, then
                // opens VideoDetailsActivity with the id under the "videoId" extra. Without
                // connectivity it shows a toast.
                if (Utility.hasConnectivity(mActivity)) {

                    if(mActivity instanceof SearchableActivity) {
                        ((SearchableActivity) mActivity).startSearchService(currentVideoItem.getSearchAllType().name(), currentVideoItem.getVideoId());
                    }

                    Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("videoId", currentVideoItem.getVideoId());
                    mActivity.startActivity(intent);
                } else {
                    showMessage(mActivity.getString(R.string.noInternetConnection));
                }

            }
        });

        // Only null or empty counts hide the comment count here. Any other value must be numeric,
        // because Long.parseLong throws otherwise.
        if (currentVideoItem.getCommentCount() != null && !currentVideoItem.getCommentCount().isEmpty()) {

            viewHolder.viewSeparator.setVisibility(View.VISIBLE);
            viewHolder.textViewCommentCount.setVisibility(View.VISIBLE);
            viewHolder.textViewCommentCount.setText(Utility.numberFormatterInK(Long.parseLong(currentVideoItem.getCommentCount())));
        } else {

            viewHolder.viewSeparator.setVisibility(View.GONE);
            viewHolder.textViewCommentCount.setVisibility(View.GONE);
        }

        // The genre text is written only when the genre is present. Otherwise the text view keeps
        // whatever it held before.
        if (currentVideoItem.getGenre() != null && !currentVideoItem.getGenre().isEmpty()) {
            setText(viewHolder.textViewGenre, "#" + currentVideoItem.getGenre());

        }

        setText(viewHolder.textViewName, currentVideoItem.getName());


    }

    /**
     * Returns the converted local time string rather than setting anything. A null input comes
     * back as null.
     */
    private String setTimeInLocale(String date) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        if (date != null) {
            // to localdate time
            date = Utility.fromGMTtoLocalDateTime(calendar, "dd MMM yyyy HH:mm", date);
        }
        return date;
    }

    /**
     * Builds a new Utility for each message and shows the text as a toast.
     */
    private void showMessage(String text) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(text);
    }

    /**
     * A follow tap needs both connectivity and the stored logged-in flag; if either is missing,
     * only a message is shown.
     */
    private void followAction(final SearchAllModel currentPerformer) {
        if (Utility.hasConnectivity(mActivity)) {
            if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                updateAmIFollowingStatus(currentPerformer);
            } else {
                showMessage(mActivity.getString(R.string.follow_unfollow_login_message));
            }
        } else {
            showMessage(mActivity.getString(R.string.noInternetConnection));
        }
    }

    /**
     * The request's "userId" parameter carries the performer to follow, not the signed-in user,
     * whose access token is sent separately. The action is the opposite of the current state: an
     * item with isFollowing true sends unFollow, and one with false sends follow.
     */
    private void updateAmIFollowingStatus(final SearchAllModel currentPerformer) {
        HashMap<String, String> metadata = new HashMap<String, String>();
        metadata.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        metadata.put("userId", currentPerformer.getPerformerId());

        ApiDetails.ACTION_NAME action_name = currentPerformer.isFollowing() ? ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;
        metadata.put("actionName", action_name.name());

        // The request is a POST, its parameters come from the metadata map, and a loading message
        // is set for the request dialog.
        Request request = new Request(action_name);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setParamMap(metadata);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // requestToServer returns whether a network was available. When it returns false, the
        // no-connection toast is shown at the end of this method.
        boolean hasNetwork = loaderCallback.requestToServer(request);

        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                // The list is updated only for status 1 with a FollowUnfollow model. The server
                // message is shown in every case.
                if (model.getStatus() == 1 && model instanceof FollowUnfollow) {
                    FollowUnfollow followUnfollow = (FollowUnfollow) model;
                    // Analytics events fire only when the reply says the user now follows the
                    // performer, not after an unfollow.
                    if(followUnfollow.isFollower()){
                        FollowUtils.tagFollowEventFacebook(mActivity, currentPerformer.getFameName());
                        AppsFlyerUtils.trackEvent(mActivity, "Follow", AppsFlyerUtils.deltaScore(0.2,4.0));
                    }
                    // Passing false makes updateFollowingSearchAll update matching fame-star
                    // entries as well as BEAM and VOD rows.
                    updateFollowingSearchAll(currentPerformer.getPerformerId(), followUnfollow, false);
                }
                showMessage(model.getMessage());
            }
        });

        if (!hasNetwork) {
            showMessage(mActivity.getString(R.string.noInternetConnection));
        }

    }

    /**
     * Walks the whole list and updates every BEAM or VOD item whose performer id equals userId.
     * When isFromFameStars is false it also updates fame-star entries whose fame id matches. For
     * example, performer 42 appearing in one beam row and one video row gets both rows' flag and
     * count replaced, and both positions are rebound.
     */
    public void updateFollowingSearchAll(String userId, FollowUnfollow followUnfollow, boolean isFromFameStars) {

        for (int index = 0; mSearchAllModel != null && index < mSearchAllModel.size(); index++) {
            SearchAllModel liveVideosItem = mSearchAllModel.get(index);

            // Card rows are matched on performer id. A null performer id never matches.
            if(liveVideosItem.getSearchAllType() == SearchAllModel.SearchAllType.BEAM ||liveVideosItem.getSearchAllType() == SearchAllModel.SearchAllType.VOD) {
                if (liveVideosItem.getPerformerId() != null && liveVideosItem.getPerformerId().equals(userId)) {
                    SearchAllModel searchallModel = mSearchAllModel.get(index);

                    searchallModel.setIsFollowing(followUnfollow.isFollower());
                    String totalFollowers = String.valueOf(followUnfollow.getTotalFollowers());
                    if (totalFollowers != null && !totalFollowers.isEmpty()) {
                        // The follower count is stored as the decimal string of the reply's total,
                        // which the next bind parses and formats again.
                        searchallModel.setFollowerCount(totalFollowers);
                    }
                    // Each matching card row is rebound separately, so only changed positions
                    // redraw.
                    notifyItemChanged(index);
                }
            }
            else if(liveVideosItem.getSearchAllType() == SearchAllModel.SearchAllType.FAMESTAR){
                // Fame-star rows are left untouched when isFromFameStars is true. Otherwise each
                // matching star gets its followed flag and fan count stored as strings, and the
                // fame-star row that holds it is rebound.
                if(!isFromFameStars) {
                    List<FameStar> fameStarArrayList = liveVideosItem.getFameStarArrayList();
                    for (int j = 0; j < fameStarArrayList.size(); j++) {
                        // Calls equals on the fame id, so every star in the strip needs a non-null
                        // fame id. If the same id appears twice in a strip, the row is notified
                        // once for each match.
                        if (fameStarArrayList.get(j).getFameId().equals(userId)) {
                            fameStarArrayList.get(j).setIsFollowed(String.valueOf(followUnfollow.isFollower()));
                            fameStarArrayList.get(j).setFanCount(String.valueOf(followUnfollow.getTotalFollowers()));
                            notifyItemChanged(index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same singular and plural rule as setFollowerCountInKFormat, and additionally makes
     * the count visible in case a recycled holder had hidden it.
     */
    private void setFollowerCount(TextView textViewFollowerCount, String followerCount) {
        String text;
        if ("1".equals(followerCount)) {
            text = String.format("%s %s", followerCount, mActivity.getString(R.string.follower_single));
        } else if("0".equals(followerCount)){
            text = String.format("%s %s", followerCount, mActivity.getString(R.string.follower_single));
        }else {
            text = String.format("%s %s", followerCount, mActivity.getString(R.string.followers));
        }
        textViewFollowerCount.setText(text);

        if (textViewFollowerCount.getVisibility() == View.GONE|| textViewFollowerCount.getVisibility() == View.INVISIBLE) {
            textViewFollowerCount.setVisibility(View.VISIBLE);
        }
    }

}
