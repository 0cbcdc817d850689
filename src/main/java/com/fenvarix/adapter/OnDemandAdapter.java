/*
 * Binds a list of video cards into a RecyclerView. Each card is either an on-demand video or a
 * live event, and its image is sized to the screen width at a 4:3 ratio. onBindViewHolder picks
 * the item's kind, fills the ViewHolder's views and wires click listeners for opening details,
 * sharing, opening the performer's profile and following. A follow click goes through
 * updateAmIFollowingStatus, whose server response sets the follow flag on every card of that
 * performer in the shared list and asks for those rows to be rebound. Sharing builds deep-link
 * parameters and hands them to a share menu, and analytics events are recorded before details open
 * or a share starts.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.LiveVideosEvent;
import com.fenvarix.model.LiveVideosItem;
import com.fenvarix.model.LiveVideosPerformer;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.VodItem;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.PopMenuShare;
import com.fenvarix.utility.PopMenuShareBuilder;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnDemandAdapter extends RecyclerView.Adapter<OnDemandAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    /**
     * The constructor replaces this with the caller's list reference, so edits made here by
     * updateAmIFollowingView and any made by the caller act on the same list. getItemCount treats
     * a null list as zero rows.
     */
    private List<LiveVideosItem> mLiveVideosItemList = new ArrayList<>();
    private Activity mActivity;
    /**
     * Twice the card corner radius in pixels, subtracted from the screen width to get each card's
     * width.
     */
    int marginInPx;


    public OnDemandAdapter(Activity mActiivty, List<LiveVideosItem> VideosItemList) {
        mActivity = mActiivty;
        mLayoutInflater = LayoutInflater.from(mActiivty);
        mLiveVideosItemList = VideosItemList;
        this.marginInPx = mActiivty.getResources().getDimensionPixelOffset(R.dimen.card_view_card_corner_radius) * 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType is ignored and both item kinds use one card layout, so a holder may be
        // rebound from one kind to the other.
        View view = mLayoutInflater.inflate(R.layout.list_item_card_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LiveVideosItem liveVideosItem = mLiveVideosItemList.get(position);
        // Each case sets image, count, name, genre, performer, label and listeners, so content
        // left from an earlier bind of a recycled holder is overwritten.
        switch (liveVideosItem.getKind()) {
            case VOD:
                VodItem vodItem = liveVideosItem.getVodItem();
                Point displayPoint = Utility.getDisplayPoint(mActivity);
                // Width is screen width minus the margin, and height is three quarters of the
                // width. For example, a 1080 px wide screen with an 8 px corner radius gives 1080
                // - 16 = 1064 wide and 1064 * 3 / 4 = 798 high, using integer division.
                int cardWidth = displayPoint.x - marginInPx;
                int cardHeight = cardWidth * 3 / 4;
                holder.setBeamImage(cardHeight, cardWidth, vodItem.getImageDefaultUrl());
                holder.setViewCount(vodItem.getViewCountFame());
                holder.setName(vodItem.getTitle());
                if (vodItem.getFameGenres() != null && vodItem.getFameGenres().length > 0) {
                    holder.setGenre(vodItem.getFameGenres()[0]);
                } else {
                    // Cleared directly rather than through setGenre, so no genre label prefix is
                    // shown when the video has no genre.
                    holder.textViewGenre.setText("");
                }

                final LiveVideosPerformer currentPerformer = liveVideosItem.getLiveVideosPerformer();
                if (currentPerformer != null) {
                    holder.setPerformerName(currentPerformer.getFameName());
                    holder.setProfilePic(currentPerformer.getPerformerImageUrl());
                } else {
                    // Needed because the holder may come from a card that had a performer, whose
                    // name, picture and listeners would otherwise remain.
                    holder.clearPerformer();
                }

                if (currentPerformer != null) {
                    holder.setFollowUnfollowIcon(currentPerformer.amIFollowing(), currentPerformer.getFameName());
                }

                // Clears the live label and centres the performer name, undoing what
                // setLiveLaterText sets for live-event cards on a reused holder.
                holder.setLiveEarlier();

                holder.onVodShareIconClick(vodItem);
                if (currentPerformer != null) {
                    holder.followAction(currentPerformer);
                }

                // Without a performer, the app name is recorded as the owner in the click
                // analytics.
                holder.onVodClick(vodItem, currentPerformer != null ? currentPerformer.getFameName() : mActivity.getString(R.string.app_name), position);
                if (currentPerformer != null) {
                    holder.onPerformerClick(liveVideosItem.getLiveVideosPerformer().getPerformerId());
                }
                break;
            // Live or scheduled event: uses the same image sizing as videos, with the live viewer
            // count and a status label.
            case BEAM:
                LiveVideosEvent liveVideosEvent = liveVideosItem.getLiveVideosEvent();

                displayPoint = Utility.getDisplayPoint(mActivity);
                cardWidth = displayPoint.x - marginInPx;
                cardHeight = cardWidth * 3 / 4;
                holder.setBeamImage(cardHeight, cardWidth, liveVideosEvent.getImageName());
                // setViewCount makes the count visible, and setLiveLaterText runs after it and
                // hides the count again for events that are neither on air nor paused, so this
                // order matters.
                holder.setViewCount(liveVideosEvent.getLiveViewersCount());
                holder.setName(liveVideosEvent.getName());
                holder.setGenre(liveVideosEvent.getGenre());

                final LiveVideosPerformer liveVideosPerformer1 = liveVideosItem.getLiveVideosPerformer();
                if (liveVideosPerformer1 != null) {
                    holder.setPerformerName(liveVideosPerformer1.getFameName());
                    holder.setProfilePic(liveVideosPerformer1.getPerformerImageUrl());
                } else {
                    holder.clearPerformer();
                }
                holder.setLiveLaterText(liveVideosEvent.getEventStatus());
                // The share listener is set even without a performer, and shareBeamDetail then
                // uses the app name as the performer name.
                holder.onBeamShareIconClick(liveVideosEvent, liveVideosPerformer1);

                if (liveVideosPerformer1 != null) {
                    holder.setFollowUnfollowIcon(liveVideosPerformer1.amIFollowing(), liveVideosPerformer1.getFameName());
                    holder.followAction(liveVideosPerformer1);
                }

                holder.onBeamClick(liveVideosEvent, liveVideosPerformer1 != null ? liveVideosPerformer1.getFameName() : mActivity.getString(R.string.app_name), position);
                if (liveVideosPerformer1 != null) {
                    holder.onPerformerClick(liveVideosItem.getLiveVideosPerformer().getPerformerId());
                }
                break;


            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mLiveVideosItemList != null ? mLiveVideosItemList.size() : 0;
    }

    /**
     * Holds the card's views plus the setters and listener wiring that onBindViewHolder calls. As
     * an inner class it reads mActivity and calls the adapter's follow, share and message methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProfilePic, imageViewFollowUnfollow, imageViewLiveVideos, imageViewPlay, imageViewShare;
        TextView textViewFameName, textViewLiveLater, textViewCount, textViewBeamName, textViewGenre;
        CardView listItemHome;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated layout, and the setters below reuse these references on
            // every bind.
            imageProfilePic = (ImageView) itemView.findViewById(R.id.circleView_profilePic);
            textViewFameName = (TextView) itemView.findViewById(R.id.textView_famename);
            textViewLiveLater = (TextView) itemView.findViewById(R.id.textView_livelater);
            imageViewFollowUnfollow = (ImageView) itemView.findViewById(R.id.imageView_follow_unfollow);
            imageViewLiveVideos = (ImageView) itemView.findViewById(R.id.imageView_live_videos);
            imageViewPlay = (ImageView) itemView.findViewById(R.id.imageView_play);
            imageViewShare = ((ImageView) itemView.findViewById(R.id.imageView_share));
            textViewCount = ((TextView) itemView.findViewById(R.id.textView_count));
            textViewBeamName = ((TextView) itemView.findViewById(R.id.textView_beam_name));
            textViewGenre = ((TextView) itemView.findViewById(R.id.textView_genre));
            listItemHome = (CardView) itemView.findViewById(R.id.beam_card_view);
    }



        /**
         * Shows the unfollow icon when isFollowing is true and the follow icon otherwise.
         * famenameTag is compared against the name stored under "fameName".
         */
        public void setFollowUnfollowIcon(boolean isFollowing, String famenameTag) {
            // The follow icon is hidden on the current user's own items
            if (!SharedPreference.getString(mActivity, "fameName").equals(famenameTag)) {
                imageViewFollowUnfollow.setVisibility(View.VISIBLE);
                if (isFollowing) {
                    imageViewFollowUnfollow.setImageResource(R.drawable.ic_unfollow);
                } else {
                    imageViewFollowUnfollow.setImageResource(R.drawable.ic_follow);
                }
            } else {
                imageViewFollowUnfollow.setVisibility(View.GONE);
            }
        }

        public void setViewCount(String viewCount) {
            textViewCount.setText(viewCount);
            textViewCount.setVisibility(View.VISIBLE);
        }

        /**
         * A sized URL is built from the stored base URL and format only when imageUrl is
         * non-empty. Otherwise an empty URL is passed to setBeamVodImage along with the card
         * placeholder drawable.
         */
        public void setBeamImage(int cardHeight, int cardWidth, String imageUrl) {
            String url = "";

            Utility utility = new Utility(mActivity);
            if (imageUrl != null && !imageUrl.isEmpty()) {
                url = utility.getEventImageUrl(SharedPreference.getString(mActivity, "baseUrl"), cardHeight, cardWidth, imageUrl, SharedPreference.getString(mActivity, "format"));
            }
            setBeamVodImage(imageViewLiveVideos, R.drawable.bg_image_card, cardHeight, cardWidth, url);
        }

        /**
         * Writes the sizes into the view's existing layout params object.
         */
        private void setDimension(View view, int cardHeight, int cardWidth) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = cardHeight;
            layoutParams.width = cardWidth;
        }

        private void setBeamVodImage(ImageView imageViewLiveVideos, int default_img, int cardHeight, int cardWidth, String url) {
            setDimension(imageViewLiveVideos, cardHeight, cardWidth);
            Utility.setImageFromUrl(url, imageViewLiveVideos, default_img, mActivity);
        }

        public void setName(String beamName) {
            textViewBeamName.setText(beamName);
        }

        public void setGenre(String genre) {
            // Joins the genre label resource and the genre with no separator added between them.
            textViewGenre.setText(String.format("%s%s", mActivity.getString(R.string.txt_genre), genre));
        }

        public void setPerformerName(String performerName) {
            textViewFameName.setText(performerName);
        }

        /** A card without a performer shows no name, picture or follow button, and no profile click. */
        public void clearPerformer() {
            setPerformerName("");
            setProfilePic(null);
            imageViewFollowUnfollow.setVisibility(View.GONE);
            imageViewFollowUnfollow.setOnClickListener(null);
            imageProfilePic.setOnClickListener(null);
            textViewFameName.setOnClickListener(null);
        }

        public void setProfilePic(String profilePicUrl) {
            String url = "";
            Utility utility = new Utility(mActivity);
            if (profilePicUrl != null && !profilePicUrl.isEmpty()) {
                // The same dimension is used for width and height, so the requested profile image
                // is square.
                int profileImgSize = (int) mActivity.getResources().getDimension(R.dimen.list_profile_img_size);
                url = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), profileImgSize, profileImgSize, profilePicUrl, SharedPreference.getString(mActivity, "format"));
            }
            setProfileImage(imageProfilePic, url);
        }


        private void setProfileImage(ImageView imageViewProfilePic, String url) {
            // Sets the view to the same square size that was requested in the image URL.
            int profileImgSize = (int) mActivity.getResources().getDimension(R.dimen.list_profile_img_size);
            ViewGroup.LayoutParams layoutParams = imageViewProfilePic.getLayoutParams();

            layoutParams.width = profileImgSize;
            layoutParams.height = profileImgSize;

            Utility.setRoundedImageFromUrl(url, imageViewProfilePic, R.drawable.bg_profile_pic, mActivity);

        }

        public void setLiveEarlier() {
            textViewLiveLater.setText("");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textViewFameName.getLayoutParams();
            // -1 is RelativeLayout.TRUE and turns the centring rule on. setLiveLaterText passes 0
            // to turn it off, which leaves room for the status label.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            textViewFameName.setLayoutParams(layoutParams);
        }

        public void setLiveLaterText(ApiDetails.EVENT_STATUS eventStatus) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textViewFameName.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            textViewFameName.setLayoutParams(layoutParams);
            // PAUSED counts as live here: it gets the live label in red with the viewer count
            // visible. Every other status gets the later label in green and hides the count.
            switch (eventStatus) {
                case PAUSED:
                case ON_AIR:
                    textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.redColor));
                    textViewLiveLater.setText(mActivity.getString(R.string.txt_live_now));
                    textViewCount.setVisibility(View.VISIBLE);

                    break;
                default:
                    textViewLiveLater.setTextColor(mActivity.getResources().getColor(R.color.greenColor));
                    textViewLiveLater.setText(mActivity.getString(R.string.txt_live_later));
                    textViewCount.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Replaces any earlier listener on the card image, so each bind points the click at the
         * current item and position.
         */
        public void onBeamClick(final LiveVideosEvent liveVideosEvent, final String beamOwner, final int position) {
            imageViewLiveVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without connectivity only a toast is shown: no analytics event is recorded
                    // and no screen is opened.
                    if (Utility.hasConnectivity(mActivity)) {

                        HashMap<String, String> argsMap = new HashMap<>();
                        argsMap.put(mActivity.getString(R.string.key_clickposition), String.valueOf(position));
                        ApiDetails.EVENT_STATUS eventStatus = liveVideosEvent.getEventStatus();
                        // Only ON_AIR is reported as live streaming; PAUSED and every other status
                        // are reported as on-demand.
                        argsMap.put(mActivity.getString(R.string.key_beamtype), eventStatus == ApiDetails.EVENT_STATUS.ON_AIR ? mActivity.getString(R.string.livestreamingtxt) : mActivity.getString(R.string.ondemandstreaming_analyticsstring));
                        argsMap.put(mActivity.getString(R.string.key_beamowner), beamOwner);
                        argsMap.put(mActivity.getString(R.string.key_isregistered), Utility.isRegistered(mActivity));
                        argsMap.put(mActivity.getString(R.string.key_beamcategory), liveVideosEvent.getGenre());
                        argsMap.put(mActivity.getString(R.string.key_pagename), mActivity.getString(R.string.str_fameshomepagelv));
                        String location = SharedPreference.getString(mActivity, "user_formatted_address");
                        // Location is added only when a non-empty address is stored.
                        if (!TextUtils.isEmpty(location))
                            argsMap.put(mActivity.getString(R.string.key_location), location);

                        LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(R.string.str_beamview), argsMap);

                        // The beam screen intent carries the performer id, event id, status,
                        // orientation flag and current activity title.
                        Intent beamDetailIntent = Utility.getBeamScreenIntent(mActivity, liveVideosEvent.getPerformerId(), liveVideosEvent.getEventId(), eventStatus, liveVideosEvent.isPortrait(), mActivity.getTitle().toString());
                        mActivity.startActivity(beamDetailIntent);
                    } else {
                        showMessage(mActivity.getString(R.string.no_internet_working_msg));
                    }
                }
            });
        }

        /**
         * Unlike onBeamClick, the position goes under the video index key, no beam type is sent,
         * and the category is added only when the genre array has an entry.
         */
        public void onVodClick(final VodItem vodItem, final String vodOwner, final int position) {
            imageViewLiveVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.hasConnectivity(mActivity)) {
                        HashMap<String, String> argsMap = new HashMap<>();
                        argsMap.put(mActivity.getString(R.string.str_video_index), String.valueOf(position));
                        argsMap.put(mActivity.getString(R.string.key_beamowner), vodOwner);
                        argsMap.put(mActivity.getString(R.string.key_isregistered), Utility.isRegistered(mActivity));
                        String[] fameGenres = vodItem.getFameGenres();
                        if (fameGenres != null && fameGenres.length > 0)
                            argsMap.put(mActivity.getString(R.string.key_beamcategory), fameGenres[0]);
                        argsMap.put(mActivity.getString(R.string.key_pagename), mActivity.getString(R.string.str_fameshomepagelv));
                        String location = SharedPreference.getString(mActivity, "user_formatted_address");
                        if (!TextUtils.isEmpty(location))
                            argsMap.put(mActivity.getString(R.string.key_location), location);

                        LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(R.string.str_beamview), argsMap);

                        Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                        // VideoDetailsActivity receives the item's content id under "videoId".
                        intent.putExtra("videoId", vodItem.getContentId());
                        mActivity.startActivity(intent);

                    } else {
                        showMessage(mActivity.getString(R.string.no_internet_working_msg));
                    }
                }
            });
        }


        /**
         * Records a share-option event naming the video and the user, using the anonymous label
         * when the stored fame name is empty. It then opens the share menu and starts
         * share-attempt timing.
         */
        public void onVodShareIconClick(final VodItem videoItem) {
            imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> argMap = new HashMap<>();
                    argMap.put(mActivity.getString(R.string.key_sharetype), mActivity.getString(R.string.str_video));
                    argMap.put(mActivity.getString(R.string.key_beamname), videoItem.getTitle());
                    String userName = SharedPreference.getString(mActivity, "fameName");
                    if (userName.isEmpty()) {
                        userName = mActivity.getString(R.string.str_annonymous);
                    }
                    argMap.put(mActivity.getString(R.string.key_userid), userName);
                    LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(R.string.str_share_option), argMap);
                    shareVideoDetail(videoItem);
                    AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();

                }

            });

        }


        /**
         * Works like onVodShareIconClick but shares the event, passing on the performer, which may
         * be null.
         */
        public void onBeamShareIconClick(final LiveVideosEvent beamItem, final LiveVideosPerformer liveVideosPerformer) {
            imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> argMap = new HashMap<>();
                    argMap.put(mActivity.getString(R.string.key_sharetype), mActivity.getString(R.string.str_video));
                    argMap.put(mActivity.getString(R.string.key_beamname), beamItem.getName());
                    String userName = SharedPreference.getString(mActivity, "fameName");
                    if (userName.isEmpty()) {
                        userName = mActivity.getString(R.string.str_annonymous);
                    }
                    argMap.put(mActivity.getString(R.string.key_userid), userName);
                    LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(R.string.str_share_option), argMap);
                    shareBeamDetail(beamItem, liveVideosPerformer);
                    AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();

                }

            });

        }

        /**
         * Both the profile picture and the performer name open the profile screen, with
         * performerId passed under "userId".
         */
        public void onPerformerClick(final String performerId) {
            imageProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentUserProfile = new Intent(mActivity, UserProfileActivity.class);
                    intentUserProfile.putExtra("userId", performerId);
                    mActivity.startActivity(intentUserProfile);
                }
            });

            textViewFameName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentUserProfile = new Intent(mActivity, UserProfileActivity.class);
                    intentUserProfile.putExtra("userId", performerId);
                    mActivity.startActivity(intentUserProfile);
                }
            });

        }

        /**
         * Checks connectivity first, then the stored login flag. A logged-out user is sent to the
         * sign-in screen instead of reaching the server.
         */
        private void followAction(final LiveVideosPerformer currentPerformer) {
            imageViewFollowUnfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.hasConnectivity(mActivity)) {
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            updateAmIFollowingStatus(currentPerformer);
                        } else {

                            showClgLoginActivity();
                        }
                    } else {
                        showMessage(mActivity.getString(R.string.no_internet_working_msg));
                    }
                }
            });
        }

        private void showClgLoginActivity() {
            Intent show_clg_login_intent = new Intent(mActivity, SignInActivity.class);
            mActivity.startActivity(show_clg_login_intent);
        }


    }

    /**
     * Sends a follow or unfollow request, chosen from the performer's current flag: a performer
     * already followed gets unFollow, otherwise follow. The access token and performer id go in
     * the POST parameters.
     */
    private void updateAmIFollowingStatus(final LiveVideosPerformer performer) {
        final HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", performer.getPerformerId());
        final ApiDetails.ACTION_NAME actionName = performer.amIFollowing() ? ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;
        paramMap.put("actionName", actionName.name());

        Request request = new Request(actionName);
        request.setDialogMessage(mActivity.getString(R.string.query_fame));
        request.setParamMap(paramMap);
        request.setUrl("https://api.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // The boolean returned by requestToServer is treated as whether the network was available;
        // when it is false, a no-internet toast is shown below.
        final boolean isInternetWorking = loaderCallback.requestToServer(request);

        // On completion, status 1 with a FollowUnfollow model updates every card of this
        // performer, and a result that is now a follow also fires extra follow tracking. The
        // model's message is shown as a toast whatever the status.
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    if (model instanceof FollowUnfollow) {
                        FollowUnfollow followUnfollow = (FollowUnfollow) model;

                        updateAmIFollowingView(performer.getPerformerId(), followUnfollow);

                        if (followUnfollow.isFollower()) {

                            FollowUtils.tagFollowEventFacebook(mActivity, performer.getFameName());
                            AppsFlyerUtils.trackEvent(mActivity,
                                    "Follow", AppsFlyerUtils.deltaScore(0.2D, 4.0D));
                        }
                        LocalyticsUtils.tagFollowUnfollowEvent(mActivity, mActivity.getString(R.string.str_video), performer.getFameName(), performer.amIFollowing() ? mActivity.getString(R.string.str_follow) : mActivity.getString(R.string.str_unfollow));
                    }
                }

                showMessage(model.getMessage());
            }
        });

        if (!isInternetWorking) {
            showMessage(mActivity.getString(R.string.no_internet_working_msg));
        }
    }

    /**
     * Walks the whole list so that each card of the same performer gets the new flag, then
     * notifyItemChanged rebinds that row, which redraws the icon through setFollowUnfollowIcon.
     * For example, a performer with cards at indexes 2 and 5 gets both updated and two rebinds.
     */
    private void updateAmIFollowingView(String peformerId, FollowUnfollow followUnfollow) {
        for (int index = 0; mLiveVideosItemList != null && index < mLiveVideosItemList.size(); index++) {
            LiveVideosItem liveVideosItem = mLiveVideosItemList.get(index);

            if (liveVideosItem.isOfPerformer(peformerId)) {
                LiveVideosPerformer liveVideosPerformer = mLiveVideosItemList.get(index).getLiveVideosPerformer();
                liveVideosPerformer.setAmIFollowing(followUnfollow.isFollower());
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Builds deep-link parameters (screen type derived from the event status, event id and
     * performer id) and a share menu whose title, description and image come from the helpers
     * below. Without a performer, the app name is used as the performer name.
     */
    private void shareBeamDetail(LiveVideosEvent eventInfo, LiveVideosPerformer currentPerformer) {

        HashMap<String, String> hashmapDeepLink = new HashMap<>();
        ApiDetails.EVENT_STATUS eventStatus = eventInfo.getEventStatus();
        final String deeplinkScreenType = Utility.getDeeplinkScreenType(eventStatus);
        hashmapDeepLink.put("sType", deeplinkScreenType);
        // Concatenating with "" turns the event id into a string for the map.
        hashmapDeepLink.put("beamId", "" + eventInfo.getEventId());
        hashmapDeepLink.put("famestarId", eventInfo.getPerformerId());
        getSharingTitle(eventInfo.getName());
        hashmapDeepLink.put("$og_type", deeplinkScreenType);

        String fameName = currentPerformer != null ? currentPerformer.getFameName() : mActivity.getString(R.string.app_name);
        PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, hashmapDeepLink)
                .sharingTitle(getSharingTitle(eventInfo.getName()))
                .sharingDescription(getSharingText(fameName, eventInfo.getGenre(), eventStatus))
                .sharingImageUrl(getBeamSharingImageUrl(eventInfo.getImageName()))
                .eventTitle(eventInfo.getName())
                .performerId(eventInfo.getPerformerId())
                .performerName(fameName)
                .build();
        popMenuShare.shareMenu();
    }

    /**
     * A null or empty name is returned unchanged. Otherwise a complete URL is built from the
     * stored base URL, the name and the stored format.
     */
    public String getBeamSharingImageUrl(String imageName) {
        String needImageUrl = imageName;
        Utility utility = new Utility(mActivity);
        if (imageName != null && !imageName.isEmpty()) {
            String baseUrl = SharedPreference.getString(mActivity, "baseUrl");
            String imageFormat = SharedPreference.getString(mActivity, "format");

            needImageUrl = utility.getCompleteImageUrl(baseUrl, imageName, imageFormat);
        }
        return needImageUrl;
    }

    /**
     * String.replace swaps every "[BEAM_NAME]" placeholder in the basic sharing template for
     * beamName.
     */
    public String getSharingTitle(String beamName) {
        String sharingTitle = mActivity.getResources().getString(R.string.str_basic_sharing);
        return sharingTitle.replace("[BEAM_NAME]", beamName);
    }

    /**
     * Only ON_AIR uses the live template, with every performer and genre placeholder filled in.
     * PAUSED and all other statuses get the generic invite text, unlike the card label, which
     * treats PAUSED as live.
     */
    public String getSharingText(String fameName, String beamGenre, ApiDetails.EVENT_STATUS eventStatus) {

        String sharingText;

        if (eventStatus == ApiDetails.EVENT_STATUS.ON_AIR) {
            String liveBeam = mActivity.getResources().getString(R.string.str_live_beam_sharing);
            liveBeam = liveBeam.replace("[PERFORMER_NAME]", fameName);
            liveBeam = liveBeam.replace("[GENRE_NAME]", beamGenre);
            sharingText = liveBeam;
        } else {
            sharingText = mActivity.getResources().getString(R.string.share_apps_tell_your_friend);
        }

        return sharingText;
    }

    /**
     * Video shares carry the VOD screen type and video id with an empty performer id. They use the
     * title as both title and description and set no performer fields.
     */
    private void shareVideoDetail(VodItem videoItem) {
        HashMap<String, String> hashmapDeepLink = new HashMap<>();
        hashmapDeepLink.put("sType", AppConstants.SCREEN_TYPE.VOD.getScreenType());
        hashmapDeepLink.put("vodId", videoItem.getVideoId());
        hashmapDeepLink.put("famestarId", "");
        hashmapDeepLink.put("$og_type", AppConstants.SCREEN_TYPE.VOD.getScreenType());
        PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, hashmapDeepLink)
                .sharingTitle(videoItem.getTitle())
                .sharingDescription(videoItem.getTitle())
                .sharingImageUrl(getVideoSharingImageUrl(videoItem.getImageDefaultUrl()))
                .eventTitle(videoItem.getTitle())
                .build();
        popMenuShare.shareMenu();


    }

    /**
     * Uses the same logic as getBeamSharingImageUrl: a null or empty name comes back as given,
     * otherwise a complete URL is built from the stored base URL and format.
     */
    public String getVideoSharingImageUrl(String imageName) {

        String needImageUrl = imageName;
        Utility utility = new Utility(mActivity);
        if (imageName != null && !imageName.isEmpty()) {
            String baseUrl = SharedPreference.getString(mActivity, "baseUrl");
            String imageFormat = SharedPreference.getString(mActivity, "format");

            needImageUrl = utility.getCompleteImageUrl(baseUrl, imageName, imageFormat);
        }
        return needImageUrl;
    }

    /**
     * Shows the message as a toast through a new Utility helper created on each call.
     */
    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }
}
