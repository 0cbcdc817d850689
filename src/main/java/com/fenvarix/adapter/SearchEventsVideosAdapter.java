/*
 * Binds a mixed list of search results (scheduled or live broadcasts and recorded videos) into a
 * RecyclerView as same-shaped cards, with null entries shown as a loading row. getItemViewType
 * turns each item's type into its enum ordinal, or 2 for null, and onCreateViewHolder uses that
 * number to choose between the card holder and the base class's progress holder. onBindViewHolder
 * sizes each card from the screen width, then hands off to setRegularBeamData or setRegularVodData
 * for text, counts, status badge and click handling, and finally loads the image. A follow tap
 * goes through followAction and updateAmIFollowingStatus to the server, and on success
 * updateAmIFollowingView rewrites every row by that performer in the shared list and asks
 * RecyclerView to rebind them.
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
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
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
 * Relies on the base class for the progress holder and its display (getProgressViewHolder,
 * showProgressBar). It also receives the RecyclerView in the constructor.
 */
public class SearchEventsVideosAdapter extends CustomRecyclerViewAdapterSearch {
    private static final String TAG = SearchEventsVideosAdapter.class.getSimpleName();
    /**
     * Used as the Context for inflation, preferences, toasts and resources, and to start the
     * detail screens; it is also checked for being a SearchableActivity.
     */
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor stores the caller's list reference, so rows are read from it by position and
     * follow updates change its items in place. A null element stands for a loading row.
     */
    private List<SearchAllModel> mSearchAllModel;

    public SearchEventsVideosAdapter(Activity activity, List<SearchAllModel> searchallmodel, RecyclerView recyclerView) {
        super(recyclerView);
        this.mActivity = activity;
        this.mSearchAllModel = searchallmodel;
        // Built once here, so each onCreateViewHolder call reuses the same inflater.
        mLayoutInflater = LayoutInflater.from(mActivity);

    }

    /**
     * View types 0 and 1 both inflate the same card layout into a BeamViewHolder, and any other
     * value gets the progress holder. Inflating with the parent but without attaching gives the
     * card layout params, which the setDimension helpers later change in place.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            view = mLayoutInflater.inflate(R.layout.search_item, parent, false);
            holder = new BeamViewHolder(view);
        } else if (viewType == 1) {
            view = mLayoutInflater.inflate(R.layout.search_item, parent, false);
            holder = new BeamViewHolder(view);
        } else {
            holder = getProgressViewHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The display size is read on every bind, and a fresh Utility is created here for building
        // image URLs.
        Point point = Utility.getDisplayPoint(mActivity);
        Utility utility = new Utility(mActivity);
        if (holder instanceof BeamViewHolder) {
           final SearchAllModel current = mSearchAllModel.get(position);
            // The card is 60% of the screen width left after two _24sdp margins, and the height
            // keeps a 16:9 ratio. Example: 1080px wide with _24sdp = 36px gives 1080 - 72 = 1008,
            // ceil(604.8) = 605 wide, and 605*9/16 = 340 high by integer division.
            int width = (int) (point.x - Math.ceil(2 * mActivity.getResources().getDimension(R.dimen._24sdp)));
            width = (int) Math.ceil(width * 0.60f);
            int height = ((width * 9) / 16);
            // This stays empty when the item has no image name, and the empty value is still
            // passed to setBeamImage together with a placeholder.
            String imageUrl = "";
            // Only the two cases below bind anything, so an item of any other type leaves the
            // recycled card exactly as it was.
            switch (current.getSearchAllType()){
                case BEAM:
                    if (current != null) {
                        setRegularBeamData((BeamViewHolder) holder, current);
                        setDimensionHeight(((BeamViewHolder) holder).relativeLayoutDetailContainer, height);
                        setDimensionWidth(((BeamViewHolder) holder).relativeLayoutLiveVideos, width);
                        String imageName = current.getImageName();
                        if (imageName != null && !imageName.isEmpty()) {
                            // Broadcast images use getEventImageUrl and video images use
                            // getEventImageUrlCFill. Both read the base URL and format from shared
                            // preferences and ask for the card's pixel size.
                            imageUrl = utility.getEventImageUrl(SharedPreference.getString(mActivity, "baseUrl"), height, width, imageName, SharedPreference.getString(mActivity, "format"));
                        }
                        // The follow listener for broadcast rows is set here. For videos it is set
                        // inside setRegularVodData, and only when a performer id exists.
                        final SearchAllModel finalModel = current;
                        ((BeamViewHolder) holder).imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Follow Action
                                followAction(finalModel);
                            }
                        });
                        holder = (BeamViewHolder) holder;
                        // The image is sized to the full card, width by computed height, before
                        // loading starts.
                        setBeamImage(((BeamViewHolder) holder).imageViewLiveVideos, R.drawable.placeholder_live_video, height, width, imageUrl);
                    }
                    break;
                case VOD:
                    if (current != null) {
                        setRegularVodData((BeamViewHolder) holder, current);
                        setDimensionHeight(((BeamViewHolder) holder).relativeLayoutDetailContainer, height);
                        setDimensionWidth(((BeamViewHolder) holder).relativeLayoutLiveVideos, width);
                        String imageName = current.getImageName();
                        if (imageName != null && !imageName.isEmpty()) {
                            imageUrl = utility.getEventImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), height, width
                                    , imageName, SharedPreference.getString(mActivity, "format"));
                        }
                    }
                    // For videos, the image is sized and loaded even when the null check above
                    // failed; in that case imageUrl is still empty.
                    holder = (BeamViewHolder) holder;
                    setBeamImage(((BeamViewHolder) holder).imageViewLiveVideos, R.drawable.placeholder_vod, height, width, imageUrl);

                    break;
            }
        } else if (holder instanceof ProgressViewHolder) {
            // Null entries, which got view type 2, reach this branch through the progress holder.
            showProgressBar(holder);
        }
    }
    /**
     * Because the view type is an enum ordinal, reordering the type constants changes which holder
     * a row gets. Any ordinal other than 0 or 1 falls to the progress branch of
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return (mSearchAllModel.get(position) != null) ? mSearchAllModel.get(position).getSearchAllType().ordinal() : 2;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return (mSearchAllModel != null) ? mSearchAllModel.size() : 0;
    }

    /**
     * Fills a broadcast card in this order: text, time, counts, follow button, click handler, and
     * then status-specific overrides. Later steps deliberately overwrite earlier ones, so
     * reordering them changes what is shown.
     */
    private void setRegularBeamData(BeamViewHolder viewHolder, final SearchAllModel currentBeam) {
        setText(viewHolder.textViewName, currentBeam.getName());
        setText(viewHolder.textViewFamename, currentBeam.getFameName());
        viewHolder.textViewFamename.setVisibility(View.VISIBLE);
        // The follower count must be numeric when present, because Long.parseLong throws on
        // non-numeric text. An empty count is shown as 0 followers.
        setFollowerCountInKFormat(viewHolder.textViewFollowerCount, Utility.numberFormatterInK(Long.parseLong(currentBeam.getFollowerCount().isEmpty() ? "0" : currentBeam.getFollowerCount())));
        setText(viewHolder.textViewGenre, "#" + currentBeam.getGenre());
        // The start time is converted from GMT to a local "dd MMM yyyy HH:mm" string. A null start
        // time gives null here.
        String beamTime = setTimeInLocale(currentBeam.getStartTime());
        Logger.e("SearchAll", "beamTime" + beamTime);
        Logger.e("SearchAll", "CalenderUtility Time" + CalenderUtility.getRelativeTimeDisplayString(mActivity, beamTime, "dd MMM yyyy HH:mm"));
        viewHolder.textViewTimeStamp.setVisibility(View.VISIBLE);
        // A broadcast that is on air says so in the timestamp; any other status shows a relative
        // time built from the local start string. The status switch below can still replace this
        // text.
        if (ApiDetails.EVENT_STATUS.ON_AIR.equals(currentBeam.getEventStatus())) {
            setText(viewHolder.textViewTimeStamp, mActivity.getResources().getString(R.string.perform_right_now));
        } else {
            setText(viewHolder.textViewTimeStamp, CalenderUtility.getRelativeTimeDisplayString(mActivity, beamTime, "dd MMM yyyy HH:mm"));
        }
        //Beam Total Comments
        if (currentBeam.getCommentCount() != null && !currentBeam.getCommentCount().isEmpty() && !currentBeam.getCommentCount().equals("null")) {
            // The separator is shown with the comment count, which must be numeric when it is not
            // empty and not the literal "null". The status switch may hide or show both again.
            viewHolder.viewSeparator.setVisibility(View.VISIBLE);
            viewHolder.textViewCommentCount.setVisibility(View.VISIBLE);
            viewHolder.textViewCommentCount.setText(Utility.numberFormatterInK(Long.parseLong(currentBeam.getCommentCount())));
        } else {
            viewHolder.viewSeparator.setVisibility(View.GONE);
            viewHolder.textViewCommentCount.setVisibility(View.GONE);
        }

        //Total View On Beam
        if (currentBeam.getViewCount().isEmpty() || currentBeam.getViewCount().equals("null")) {
            // The view count must be non-null here, because isEmpty is called on it directly. For
            // UP_COMING, PAUSED, ON_AIR and COMPLETED, the switch below replaces this K-formatted
            // text with the raw count string.
            viewHolder.textViewViewCount.setVisibility(View.GONE);
        } else {
            viewHolder.textViewViewCount.setText(Utility.numberFormatterInK(Long.parseLong(currentBeam.getViewCount())));
            viewHolder.textViewViewCount.setVisibility(View.VISIBLE);
        }

        //Check IsFollowing
        String userId = SharedPreference.getString(mActivity, "userId");
        // Users cannot follow themselves, so the button is hidden on their own broadcasts.
        // Otherwise its background reflects the item's current isFollowing flag.
        if (userId.equals(currentBeam.getPerformerId())) {
            viewHolder.imageButtonFollow.setVisibility(View.GONE);
        } else {
            viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
            if (currentBeam.isFollowing()) {
                viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.btn_following);
            } else {
                viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.btn_follow);
            }
        }

        // A card tap first records the selection with startSearchService, but only when hosted in
        // SearchableActivity. It then opens the broadcast screen, passing the performer, event,
        // status, orientation and the current screen title.
        viewHolder.relativeLayoutLiveVideosContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.hasConnectivity(mActivity)) {
                    if (mActivity instanceof SearchableActivity) {
                        ((SearchableActivity) mActivity).startSearchService(currentBeam.getSearchAllType().name(),currentBeam.getEventId());
                    }
                    Intent beamDetailIntent = Utility.getBeamScreenIntent(mActivity, currentBeam.getPerformerId(),
                            currentBeam.getEventId(), currentBeam.getEventStatus(), currentBeam.isPortrait(),mActivity.getTitle().toString());
                    mActivity.startActivity(beamDetailIntent);
                } else {
                    // Without connectivity, no navigation happens and only a toast is shown.
                    showMessage(mActivity.getString(R.string.no_internet));
                }
            }
        });

        //Check Beam Status
        switch (currentBeam.getEventStatus()) {
            // Each status sets the badge text and style and whether the play button shows. Some
            // statuses also change the view count and separator, overriding the choices made
            // above. READY, NOT_STARTED and the default branch leave the count and separator as
            // the earlier checks set them.
            case READY:
                viewHolder.textViewLiveLater.setText(mActivity.getString(R.string.live_later));
                viewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_bg_border_select);
                viewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                viewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                viewHolder.imageButtonPlay.setVisibility(View.GONE);
                break;
            case NOT_STARTED:
                viewHolder.textViewLiveLater.setText(mActivity.getString(R.string.live_later));
                viewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_bg_border_select);
                viewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                viewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                viewHolder.imageButtonPlay.setVisibility(View.GONE);
                // NOT_STARTED is the only status that replaces the timestamp text, swapping the
                // relative time for a "will go live" message.
                setText(viewHolder.textViewTimeStamp, mActivity.getResources().getString(R.string.will_go_live));
                break;
            case UP_COMING:
                viewHolder.textViewLiveLater.setText(mActivity.getString(R.string.live_later));
                viewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_bg_border_select);
                viewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                viewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                viewHolder.imageButtonPlay.setVisibility(View.GONE);
                viewHolder.textViewViewCount.setText(currentBeam.getViewCount());
                // Upcoming broadcasts hide the view count and separator, even when the comment
                // count above had shown the separator.
                viewHolder.textViewViewCount.setVisibility(View.GONE);
                viewHolder.viewSeparator.setVisibility(View.GONE);
                break;
            case PAUSED:
            case ON_AIR:
                viewHolder.textViewLiveLater.setText(mActivity.getString(R.string.live_bnow));
                // color resource used as background
                viewHolder.textViewLiveLater.setBackgroundResource(2131493046);
                // Live or paused broadcasts get white badge text, show the play button, and force
                // both the view count and the separator visible.
                viewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.white));
                viewHolder.textViewLiveLater.setVisibility(View.VISIBLE);
                viewHolder.imageButtonPlay.setVisibility(View.VISIBLE);
                viewHolder.textViewViewCount.setText(currentBeam.getViewCount());
                viewHolder.textViewViewCount.setVisibility(View.VISIBLE);
                viewHolder.viewSeparator.setVisibility(View.VISIBLE);
                break;
            case CANCELED:
            case NOT_ATTENDED:
                // For cancelled or missed broadcasts the badge text is set to the relative time
                // but the badge itself is hidden. The count and separator are hidden as well.
                viewHolder.textViewLiveLater.setText(CalenderUtility.getRelativeTimeDisplayString(mActivity, beamTime, "dd MMM yyyy HH:mm"));
                viewHolder.textViewLiveLater.setVisibility(View.GONE);
                viewHolder.imageButtonPlay.setVisibility(View.GONE);
                viewHolder.textViewViewCount.setVisibility(View.GONE);
                viewHolder.viewSeparator.setVisibility(View.GONE);
                break;
            case COMPLETED:
                // Completed broadcasts hide the badge but keep the raw view count and the
                // separator visible.
                viewHolder.textViewLiveLater.setText(CalenderUtility.getRelativeTimeDisplayString(mActivity, beamTime, "dd MMM yyyy HH:mm"));
                viewHolder.textViewLiveLater.setVisibility(View.GONE);
                viewHolder.imageButtonPlay.setVisibility(View.GONE);
                viewHolder.textViewViewCount.setText(currentBeam.getViewCount());
                viewHolder.textViewViewCount.setVisibility(View.VISIBLE);
                viewHolder.viewSeparator.setVisibility(View.VISIBLE);
                break;
            default:
                // An unlisted status styles the badge like a later broadcast but keeps it hidden,
                // and hides the play button.
                viewHolder.textViewLiveLater.setText(mActivity.getString(R.string.live_later));
                viewHolder.textViewLiveLater.setBackgroundResource(R.drawable.btn_bg_border_select);
                viewHolder.textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                viewHolder.textViewLiveLater.setVisibility(View.GONE);
                viewHolder.imageButtonPlay.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Looks up every child view once per inflated card, so binding only sets values. The same
     * holder class serves both broadcast and video rows.
     */
    static class BeamViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayoutLiveVideosContainer, relativeLayoutDetailContainer, relativeLayoutLiveVideos;
        ImageButton imageButtonFollow, imageButtonPlay;
        TextView textViewName, textViewFollowerCount, textViewTimeStamp, textViewGenre, textViewViewCount, textViewCommentCount,
                textViewFamename, textViewLiveLater;
        ImageView imageViewLiveVideos;
        LinearLayout linearLayoutDetail, linearLayoutPerformer;
        View viewSeparator;

        public BeamViewHolder(View itemView) {
            super(itemView);
            relativeLayoutLiveVideosContainer = (RelativeLayout) itemView.findViewById(R.id.relative_live_videos_container);
            relativeLayoutLiveVideos = (RelativeLayout) itemView.findViewById(R.id.relative_live_videos);
            imageViewLiveVideos = (ImageView) itemView.findViewById(R.id.imageview_live_videos);
            imageButtonPlay = (ImageButton) itemView.findViewById(R.id.imagebutton_play);
            linearLayoutDetail = (LinearLayout) itemView.findViewById(R.id.linear_detail);
            textViewGenre = (TextView) itemView.findViewById(R.id.textview_genre);
            textViewViewCount = (TextView) itemView.findViewById(R.id.textview_view_count);
            textViewCommentCount = (TextView) itemView.findViewById(R.id.textview_comment_count);
            relativeLayoutDetailContainer = (RelativeLayout) itemView.findViewById(R.id.relative_live_videos_detail_container);
            textViewTimeStamp = (TextView) itemView.findViewById(R.id.textview_timestamp);
            textViewName = (TextView) itemView.findViewById(R.id.textview_name);
            textViewFamename = (TextView) itemView.findViewById(R.id.textview_famename);
            textViewFollowerCount = (TextView) itemView.findViewById(R.id.textview_follower_count);
            imageButtonFollow = (ImageButton) itemView.findViewById(R.id.imagebutton_follow);
            linearLayoutPerformer = (LinearLayout) itemView.findViewById(R.id.linear_performer);
            textViewLiveLater = (TextView) itemView.findViewById(R.id.textview_live_later);
            viewSeparator = (View) itemView.findViewById(R.id.view_line_seperator);
        }
    }

    /**
     * Changes the existing layout params object in place without calling setLayoutParams. It
     * relies on binding happening before the row is laid out, and on the params being non-null
     * because the view was inflated with a parent.
     */
    private void setDimensionWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
    }

    private void setDimensionHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
    }

    private void setText(TextView textViewTitle, String text) {
        textViewTitle.setText(text);
    }

    /**
     * Sets the image view to the card size first and then hands the URL and placeholder to
     * Utility.setImageFromUrl for loading.
     */
    private void setBeamImage(ImageView imageView, int placeHolderId, int height, int width, String imageUrl) {
        setDimension(imageView, height, width);
        Utility.setImageFromUrl(imageUrl, imageView, placeHolderId, mActivity);
    }

    private void setDimension(View view, int height, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
    }

    //Display Normal Settings For VOD
    private void setRegularVodData(BeamViewHolder viewHolder, final SearchAllModel currentVideoItem) {
        setCommonVodData(viewHolder, currentVideoItem);
        if (!currentVideoItem.getPerformerId().isEmpty()) {
            if (!currentVideoItem.getFollowerCount().isEmpty()) {
                // A non-empty follower count is parsed directly, so unlike the broadcast path a
                // literal "null" here would throw.
                setFollowerCountInKFormat(viewHolder.textViewFollowerCount, Utility.numberFormatterInK(Long.parseLong(currentVideoItem.getFollowerCount())));
            } else {
                setFollowerCountInKFormat(viewHolder.textViewFollowerCount, Utility.numberFormatterInK(Long.parseLong("0")));
            }

            String userId = SharedPreference.getString(mActivity, "userId");
            if (userId.equals(currentVideoItem.getPerformerId())) {
                viewHolder.imageButtonFollow.setVisibility(View.GONE);
            } else {
                viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
                if (currentVideoItem.isFollowing()) {
                    viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.btn_following);
                } else {
                    viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.btn_follow);
                }
            }

            // The listener is attached only in the performer branch. In the other branch the
            // button is hidden, so any listener left from a recycled row cannot be tapped.
            viewHolder.imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followAction(currentVideoItem);
                }
            });

            viewHolder.textViewFamename.setText(currentVideoItem.getFameName());
            viewHolder.textViewFamename.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewFamename.setVisibility(View.GONE);
            viewHolder.textViewFollowerCount.setVisibility(View.GONE);
            viewHolder.imageButtonFollow.setVisibility(View.GONE);
        }
    }

    //Convert the GMT start time to local time
    private String setTimeInLocale(String time) {
        // The calendar uses an English locale, and Utility.fromGMTtoLocalDateTime does the
        // conversion with the same pattern the relative-time display parses. A null input returns
        // null instead of converting.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        if (time != null) {
            return Utility.fromGMTtoLocalDateTime(calendar, "dd MMM yyyy HH:mm", time);
        }
        return null;
    }

    /**
     * Every user-facing message in this adapter goes through a new Utility toast call like this
     * one.
     */
    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    /**
     * Checks run in order: connectivity first, then the stored login flag. Only a connected,
     * logged-in user reaches the server call.
     */
    private void followAction(SearchAllModel famestar) {
        //Check Network Connection
        if (!Utility.hasConnectivity(mActivity)) {
            showMessage(mActivity.getString(R.string.no_internet));
            return;
        }

        //Check if user Logged in or not
        boolean islogin = SharedPreference.getBoolean(mActivity, "isLoggedIn");
        if (islogin) {
            updateAmIFollowingStatus(famestar);
        } else {
            showMessage(mActivity.getString(R.string.please_login));
        }
    }

    //Send Logged user request to server to FOLLOW or UnFOLLOW famestar
    private void updateAmIFollowingStatus(final SearchAllModel famestar) {
        // The "userId" parameter carries the performer being followed, not the current user, while
        // the current user is identified by the stored access token.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", famestar.getPerformerId());
        // The action is the opposite of the item's current flag. Example: isFollowing true sends
        // unFollow, false sends follow.
        ApiDetails.ACTION_NAME actionName = (famestar.isFollowing()) ? ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;
        paramMap.put("actionName", actionName.name());
        Request request = new Request(actionName);
        request.setDialogMessage(mActivity.getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.videoapp.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        // FollowUnfollowParser turns the response into a Model, which the callback below checks
        // for a FollowUnfollow result.
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // The result reports whether a network was available for the request, and it is checked
        // after the response listener is registered.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Status 1 means success, and only then is local state updated. The server's
                // message is shown as a toast whatever the status.
                if (model.getStatus() == 1) {
                    if (model instanceof FollowUnfollow) {
                        FollowUnfollow followUnfollow = (FollowUnfollow) model;
                        // Analytics events are sent only when the result says the user now follows
                        // the performer, not after an unfollow.
                        if (followUnfollow.isFollower()) {
                            FollowUtils.tagFollowEventFacebook(mActivity,famestar.getFameName());
                            AppsFlyerUtils.trackEvent(mActivity, "Follow", AppsFlyerUtils.deltaScore(0.20, 4.0));
                        }
                        // Local state is updated from the server's answer rather than the value
                        // requested, so the follow flag and count match the server.
                        updateAmIFollowingView(famestar.getPerformerId(), followUnfollow);
                    }
                }
                showMessage(model.getMessage());
            }
        });
        if (!isNetworkAvailable) {
            showMessage(mActivity.getString(R.string.no_internet));
        }
    }

    //Update the Am I following status of famestar locally
    private void updateAmIFollowingView(String userId, FollowUnfollow followUnfollow) {
        // Every row is scanned because the same performer can appear in several results. Example:
        // matches at positions 2 and 5 both get the new flag and count, followed by
        // notifyItemChanged(2) and notifyItemChanged(5).
        for (int i = 0; mSearchAllModel != null && i < mSearchAllModel.size(); i++) {
            SearchAllModel liveVideosItem = mSearchAllModel.get(i);
            // Null progress entries and items without a performer id are skipped, so they are
            // never updated.
            if (liveVideosItem != null && liveVideosItem.getPerformerId() != null && liveVideosItem.getPerformerId().equals(userId)) {
                SearchAllModel searchallModel = mSearchAllModel.get(i);
                searchallModel.setIsFollowing(followUnfollow.isFollower());
                // The total is stored as text because the bind methods parse the follower count
                // string again when the row is redrawn.
                String followerCount = String.valueOf(followUnfollow.getTotalFollowers());
                if (followerCount != null && !followerCount.isEmpty()) {
                    searchallModel.setFollowerCount(followerCount);
                }
                // Rebinding the row redraws the follow button background and the follower label
                // from the updated item.
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Uses the singular label only when the formatted count is exactly "1" or "0", and the plural
     * for any other string. Example: "1" gives "1 " followed by the singular word.
     */
    private void setFollowerCountInKFormat(TextView textViewFollowerCount, String count) {
        String followerString = "1".equals(count) ? String.format("%s %s", count, mActivity.getString(R.string.follower))
                : "0".equals(count) ? String.format("%s %s", count, mActivity.getString(R.string.follower)) : String.format("%s %s", count, mActivity.getString(R.string.followers));
        textViewFollowerCount.setText(followerString);
        textViewFollowerCount.setVisibility(View.VISIBLE);

    }

    //Display Common OR Normal Settings
    private void setCommonVodData(BeamViewHolder viewHolder, final SearchAllModel currentVideoItem) {
        //Normal Settings
        viewHolder.textViewTimeStamp.setVisibility(View.GONE);
        // Video cards never show the timestamp or status badge, but always show the play button.
        viewHolder.textViewLiveLater.setVisibility(View.GONE);
        viewHolder.imageButtonPlay.setVisibility(View.VISIBLE);
        // The view count must be non-null, and it must be numeric when it is not empty, because it
        // is parsed with Long.parseLong.
        if (currentVideoItem.getViewCount().isEmpty()) {
            viewHolder.textViewViewCount.setVisibility(View.GONE);
        } else {
            viewHolder.textViewViewCount.setText(Utility.numberFormatterInK(Long.parseLong(currentVideoItem.getViewCount())));
            viewHolder.textViewViewCount.setVisibility(View.VISIBLE);
        }
        // A tap records the selection with startSearchService when hosted in SearchableActivity,
        // using the video id. It then opens VideoDetailsActivity with that id under the "videoId"
        // extra.
        viewHolder.relativeLayoutLiveVideosContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.hasConnectivity(mActivity)) {
                    if (mActivity instanceof SearchableActivity) {
                        ((SearchableActivity) mActivity).startSearchService(currentVideoItem.getSearchAllType().name(), currentVideoItem.getVideoId());
                    }
                    Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("videoId", currentVideoItem.getVideoId());
                    mActivity.startActivity(intent);
                } else {
                    showMessage(mActivity.getString(R.string.no_internet));
                }
            }
        });
        // Uses the same comment-count rule as broadcasts: shown with the separator only when
        // present and not the literal "null".
        if (currentVideoItem.getCommentCount() != null && !currentVideoItem.getCommentCount().isEmpty() && !currentVideoItem.getCommentCount().equals("null")) {
            viewHolder.viewSeparator.setVisibility(View.VISIBLE);
            viewHolder.textViewCommentCount.setVisibility(View.VISIBLE);
            viewHolder.textViewCommentCount.setText(Utility.numberFormatterInK(Long.parseLong(currentVideoItem.getCommentCount())));
        } else {
            viewHolder.viewSeparator.setVisibility(View.GONE);
            viewHolder.textViewCommentCount.setVisibility(View.GONE);
        }
        // The "#" prefix is added only for a non-empty genre. Unlike the broadcast path, a missing
        // genre does not produce a lone "#".
        if (currentVideoItem.getGenre() != null && !currentVideoItem.getGenre().isEmpty()) {
            setText(viewHolder.textViewGenre, '#' + currentVideoItem.getGenre());
        }
        setText(viewHolder.textViewName, currentVideoItem.getName());
    }
}
