/*
 * Binds a mixed list of live events and recorded videos to cards in a RecyclerView, and handles
 * the taps on those cards. onBindViewHolder reads each item's kind and fills the ViewHolder from
 * either the event or the video record, plus the optional performer. Tapping a card sends an
 * analytics event and then opens the live screen or the video details screen. The follow button
 * posts a follow or unfollow request, and a successful reply updates every card of that performer
 * in the shared list. The share button builds a map of deep-link keys and hands it to the share
 * menu builder.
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

public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list, so the adapter and the
     * caller share one list object. The list may also be null, which getItemCount and
     * updateAmIFollowingView both allow for.
     */
    private List<LiveVideosItem> mLiveVideosItemList = new ArrayList<LiveVideosItem>();
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Pixel offset of a dimension resource, doubled, and subtracted from the display width when
     * each card image is sized.
     */
    int marginInPx;

    public LiveVideoAdapter(Activity activity, List<LiveVideosItem> dataList) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mLiveVideosItemList = dataList;
        // The pixel offset is computed once here rather than on every bind, because it does not
        // change for the life of the adapter.
        marginInPx = activity.getResources().getDimensionPixelOffset(2131296642) * 2;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(2130903250, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LiveVideosItem currentItem;
        currentItem = mLiveVideosItemList.get(position);
        LiveVideosEvent liveVideosEvent;
        LiveVideosPerformer liveVideosPerformer;
        // Each branch writes every view it uses, so that a recycled holder does not keep text,
        // visibility or listeners from an item of the other kind.
        switch (currentItem.getKind()) {
            case BEAM:
                liveVideosEvent = currentItem.getLiveVideosEvent();
                Point point = Utility.getDisplayPoint(mActivity);
                int screenWidth = point.x - marginInPx;
                // The image height is three quarters of its width. For example, if the display is
                // 1080 px wide and marginInPx is 48, the image is 1032 by 774.
                int screenHeight = screenWidth * 3 / 4;
                holder.setBeamImage(screenHeight, screenWidth, liveVideosEvent.getImageName());
                holder.setViewCount(liveVideosEvent.getLiveViewersCount());
                holder.setName(liveVideosEvent.getName());
                holder.setGenre(liveVideosEvent.getGenre());
                liveVideosPerformer = currentItem.getLiveVideosPerformer();
                if (liveVideosPerformer != null) {
                    holder.setPerformerName(liveVideosPerformer.getFameName());
                    holder.setProfilePic(liveVideosPerformer.getPerformerImageUrl());
                } else {
                    // Without this call, a recycled holder would still show the previous item's
                    // performer name, picture, follow button and profile click listeners.
                    holder.clearPerformer();
                }
                // This must run after setViewCount, because events that are not paused or on air
                // hide the viewer count that setViewCount just made visible.
                holder.setLiveLaterText(liveVideosEvent.getEventStatus());
                holder.onBeamShareIconClick(liveVideosEvent, liveVideosPerformer);
                if (liveVideosPerformer != null)
                    holder.setFollowUnfollowIcon(liveVideosPerformer.amIFollowing(), liveVideosPerformer.getFameName());
                holder.followAction(liveVideosPerformer);
                // When an event has no performer, a fallback string resource stands in as the
                // owner name for analytics.
                holder.onBeamClick(liveVideosEvent, liveVideosPerformer != null ? liveVideosPerformer.getFameName() : mActivity.getString(2131166236), position);
                if (liveVideosPerformer != null)
                    holder.onPerformerClick(currentItem.getLiveVideosPerformer().getPerformerId());
                break;
            case VOD:
                VodItem liveVideosItem = currentItem.getVodItem();
                Point displayPoint = Utility.getDisplayPoint(mActivity);
                int displayWidth = displayPoint.x - marginInPx;
                int displayHeight = displayWidth * 3 / 4;
                holder.setBeamImage(displayHeight, displayWidth, liveVideosItem.getImageDefaultUrl());
                holder.setViewCount(liveVideosItem.getViewCountFame());
                holder.setName(liveVideosItem.getTitle());
                // A video may have no genres, or an empty genre array. In that case the genre text
                // is cleared rather than left over from a recycled card.
                if (liveVideosItem.getFameGenres() != null && liveVideosItem.getFameGenres().length > 0)
                    holder.setGenre(liveVideosItem.getFameGenres()[0]);
                else
                    holder.textViewGenre.setText("");

                liveVideosPerformer = currentItem.getLiveVideosPerformer();
                if (liveVideosPerformer != null) {
                    holder.setPerformerName(liveVideosPerformer.getFameName());
                    holder.setProfilePic(liveVideosPerformer.getPerformerImageUrl());
                } else {
                    holder.clearPerformer();
                }

                if (liveVideosPerformer != null)
                    holder.setFollowUnfollowIcon(liveVideosPerformer.amIFollowing(), liveVideosPerformer.getFameName());
                // A recorded video always uses the earlier-live label and the play icon. The
                // viewer count stays as setViewCount left it, which is visible.
                holder.setLiveEarlier();
                holder.onVodShareIconClick(liveVideosItem);
                holder.followAction(liveVideosPerformer);
                holder.onVodClick(liveVideosItem, liveVideosPerformer != null ? liveVideosPerformer.getFameName() : mActivity.getString(2131166236), position);
                if (liveVideosPerformer != null)
                    holder.onPerformerClick(currentItem.getLiveVideosPerformer().getPerformerId());
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter built with null shows nothing and does
        // not throw.
        return mLiveVideosItemList != null ? mLiveVideosItemList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProfilePic, imageViewFollowUnfollow, imageViewLiveVideos, imageViewPlay, imageViewShare;
        TextView textViewLiveEarlier, textViewCount, textViewFameName, textViewBeamName, textViewGenre, textViewLiveLater, textViewComingUp;
        CardView listItemHome;

        public ViewHolder(View itemView) {
            super(itemView);
            imageProfilePic = ((ImageView) itemView.findViewById(R.id.imgViewProfilePic));
            textViewFameName = ((TextView) itemView.findViewById(R.id.txtViewFameName));

            textViewLiveLater = ((TextView) itemView.findViewById(R.id.txtViewLiveLater));
            textViewComingUp = ((TextView) itemView.findViewById(R.id.txtViewComingUp));
            textViewLiveEarlier = ((TextView) itemView.findViewById(R.id.txtViewLiveEarlier));

            imageViewFollowUnfollow = ((ImageView) itemView.findViewById(R.id.imageViewFollowUnfollow));
            imageViewLiveVideos = ((ImageView) itemView.findViewById(R.id.imgViewBeamVideos));
            imageViewPlay = ((ImageView) itemView.findViewById(R.id.imgViewPlay));
            imageViewShare = ((ImageView) itemView.findViewById(R.id.imgViewShare));

            textViewCount = ((TextView) itemView.findViewById(R.id.txtCount));
            textViewBeamName = ((TextView) itemView.findViewById(R.id.txtViewBeamName));
            textViewGenre = ((TextView) itemView.findViewById(R.id.txtViewGenre));
            listItemHome = ((CardView) itemView.findViewById(R.id.list_item_home));
        }

        /**
         * The follow button is hidden when the performer's fame name equals the one stored in
         * preferences, so the signed-in user gets no follow button on their own cards. Otherwise
         * the button shows one of two icons, chosen by the current follow state.
         */
        public void setFollowUnfollowIcon(boolean isFollower, String fameName) {
            String thisFameName = SharedPreference.getString(mActivity, "fameName");
            if (!thisFameName.equals(fameName)) {
                imageViewFollowUnfollow.setVisibility(View.VISIBLE);
                if (isFollower)
                    imageViewFollowUnfollow.setImageResource(2130837825);
                else
                    imageViewFollowUnfollow.setImageResource(2130837820);
            } else {
                imageViewFollowUnfollow.setVisibility(View.GONE);
            }
        }

        /**
         * The count is passed in as display text and is not parsed. The view is made visible again
         * because setLiveLaterText may have hidden it on an earlier bind.
         */
        public void setViewCount(String eventViewerCount) {
            textViewCount.setText(eventViewerCount);
            textViewCount.setVisibility(View.VISIBLE);
        }

        /**
         * A null or empty image name leaves the URL empty, so the loader gets an empty URL along
         * with the placeholder resource. Otherwise the URL is built from the stored base URL and
         * format at the requested size.
         */
        public void setBeamImage(int screenHeight, int screenWidth, String imageName) {

            String url = "";

            Utility utility = new Utility(mActivity);
            if (null != imageName && !imageName.isEmpty()) {
                url = utility.getEventImageUrl(SharedPreference.getString(mActivity, "baseUrl"), screenHeight, screenWidth, imageName, SharedPreference.getString(mActivity, "format"));
            }
            setBeamVodImage(imageViewLiveVideos, 2130837594, screenHeight, screenWidth, url);
        }

        /**
         * The view's existing LayoutParams are changed in place, so the view must already have
         * params from its inflated layout.
         */
        private void setDimension(View layout, int screenHeight, int screenWidth) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
        }

        /**
         * The size is applied before the image load starts, so the image is requested for a view
         * that already has its final dimensions.
         */
        private void setBeamVodImage(ImageView imageViewHome, int placeholder, int viewHeight, int viewWidth, String imageUrl) {
            setDimension(imageViewHome, viewHeight, viewWidth);
            Utility.setImageFromUrl(imageUrl, imageViewHome, placeholder, mActivity);
        }

        public void setName(String name) {
            textViewBeamName.setText(name);
        }

        public void setGenre(String genre) {
            // The genre is appended to a fixed prefix string resource, with nothing between them.
            textViewGenre.setText(String.format("%s%s", mActivity.getString(2131165821), genre));
        }

        public void setPerformerName(String performerName) {
            textViewFameName.setText(performerName);
        }

        /** A card without a performer shows no name, picture or follow button, and no profile click. */
        public void clearPerformer() {
            setPerformerName("");
            setProfilePic(null);
            imageViewFollowUnfollow.setVisibility(View.GONE);
            imageProfilePic.setOnClickListener(null);
            textViewFameName.setOnClickListener(null);
        }

        /**
         * The profile image is requested as a square, using the same dimension resource for width
         * and height. A null or empty logo name gives an empty URL.
         */
        public void setProfilePic(String performerLogo) {
            String url = "";

            Utility utility = new Utility(mActivity);
            if (null != performerLogo && !performerLogo.isEmpty()) {
                int dimenWidth = (int) mActivity.getResources().getDimension(2131296564);
                url = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), dimenWidth, dimenWidth, performerLogo, SharedPreference.getString(mActivity, "format"));
            }
            setProfileImage(imageProfilePic, url);
        }

        /**
         * This resizes the view to the same square dimension that setProfilePic requested from the
         * server, then loads the image with rounded drawing and a placeholder.
         */
        private void setProfileImage(ImageView imageViewProfilePic, String imageUrl) {
            int dimen = (int) mActivity.getResources().getDimension(2131296564);
            ViewGroup.LayoutParams imageParams = imageViewProfilePic.getLayoutParams();
            imageParams.width = dimen;
            imageParams.height = dimen;

            Utility.setRoundedImageFromUrl(imageUrl, imageViewProfilePic, 2130837905, mActivity);
        }

        /**
         * Used only for recorded videos. It shows the earlier-live label and the play icon, and
         * hides both live-state labels.
         */
        public void setLiveEarlier() {
            textViewLiveEarlier.setTextColor(mActivity.getResources().getColor(2131493022));
            textViewLiveEarlier.setVisibility(View.VISIBLE);
            textViewLiveLater.setVisibility(View.GONE);
            textViewComingUp.setVisibility(View.GONE);
            imageViewPlay.setVisibility(View.VISIBLE);
        }

        /**
         * PAUSED and ON_AIR share one branch: the live label, play icon and viewer count are
         * shown. Every other status falls to default, which shows the coming-up label and hides
         * the play icon and the count.
         */
        public void setLiveLaterText(ApiDetails.EVENT_STATUS statusEvent) {
            switch (statusEvent) {

                case PAUSED:
                case ON_AIR:
                    textViewLiveLater.setTextColor(mActivity.getResources().getColor(2131493021));
                    imageViewPlay.setVisibility(View.VISIBLE);
                    textViewCount.setVisibility(View.VISIBLE);
                    textViewLiveEarlier.setVisibility(View.GONE);
                    textViewLiveLater.setVisibility(View.VISIBLE);
                    textViewComingUp.setVisibility(View.GONE);
                    break;

                default:
                    textViewComingUp.setTextColor(mActivity.getResources().getColor(2131493019));
                    textViewLiveEarlier.setVisibility(View.GONE);
                    textViewLiveLater.setVisibility(View.GONE);
                    textViewComingUp.setVisibility(View.VISIBLE);
                    imageViewPlay.setVisibility(View.GONE);
                    textViewCount.setVisibility(View.GONE);
                    break;

            }
        }

        /**
         * The listener captures the event, owner name and adapter position at bind time. Each
         * rebind replaces the listener on the same image view, which is why the VOD binding does
         * not keep the live-event click.
         */
        public void onBeamClick(final LiveVideosEvent liveVideosEvent, final String beamOwner, final int position) {
            imageViewLiveVideos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Without connectivity, the tap only shows a toast. No analytics is sent and
                    // no screen opens.
                    if (Utility.hasConnectivity(mActivity)) {

                        HashMap<String, String> attributes = new HashMap<String, String>();
                        attributes.put(mActivity.getString(2131165872), String.valueOf(position));
                        ApiDetails.EVENT_STATUS eventStatus = liveVideosEvent.getEventStatus();

                        // The status attribute has only two values: one for ON_AIR, and one shared
                        // by every other status, including PAUSED.
                        attributes.put(mActivity.getString(2131165874), eventStatus == ApiDetails.EVENT_STATUS.ON_AIR ? mActivity.getString(2131166471) : mActivity.getString(2131166470));
                        attributes.put(mActivity.getString(2131165873), beamOwner);
                        attributes.put(mActivity.getString(2131165948), Utility.isRegistered(mActivity));
                        attributes.put(mActivity.getString(2131165887), liveVideosEvent.getGenre());
                        attributes.put(mActivity.getString(2131165875), mActivity.getString(2131165981));
                        String location = SharedPreference.getString(mActivity, "user_formatted_address");
                        // The stored address is added only when it is non-empty, so an absent or
                        // blank location leaves the key out entirely.
                        if (!TextUtils.isEmpty(location))
                            attributes.put(mActivity.getString(2131165905), location);

                        LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(2131166105), attributes);
                        // The current activity's title is passed to the live screen, along with
                        // the performer id, event id, status and orientation flag.
                        Intent intent = Utility.getBeamScreenIntent(mActivity, liveVideosEvent.getPerformerId(), liveVideosEvent.getEventId(), eventStatus, liveVideosEvent.isPortrait(),mActivity.getTitle().toString());
                        mActivity.startActivity(intent);
                    } else {
                        showMessage(mActivity.getString(2131165636));
                    }
                }
            });
        }

        /**
         * Follows the same pattern as onBeamClick. Here the position uses a different attribute
         * key, there is no status attribute, and genre is added only when the video has at least
         * one.
         */
        public void onVodClick(final VodItem vodItem, final String vodOwner, final int position) {
            imageViewLiveVideos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (Utility.hasConnectivity(mActivity)) {

                        HashMap<String, String> attributes = new HashMap<String, String>();
                        attributes.put(mActivity.getString(2131165925), String.valueOf(position));
                        attributes.put(mActivity.getString(2131165873), vodOwner);
                        attributes.put(mActivity.getString(2131165948), Utility.isRegistered(mActivity));
                        if (vodItem.getFameGenres() != null && vodItem.getFameGenres().length > 0)
                            attributes.put(mActivity.getString(2131165887), vodItem.getFameGenres()[0]);
                        attributes.put(mActivity.getString(2131165875), mActivity.getString(2131165981));
                        String location = SharedPreference.getString(mActivity, "user_formatted_address");
                        if (!TextUtils.isEmpty(location))
                            attributes.put(mActivity.getString(2131165905), location);

                        LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(2131166105), attributes);
                        Intent intent = new Intent(mActivity, VideoDetailsActivity.class);

                        // The details screen is given the content id. The share path uses
                        // getVideoId instead, so the two ids are read separately.
                        intent.putExtra("videoId", vodItem.getContentId());
                        mActivity.startActivity(intent);
                    } else {
                        showMessage(mActivity.getString(2131165636));
                    }
                }
            });
        }

        /**
         * Sends a share analytics event and then opens the share menu for the video. When the user
         * has no stored fame name, a fallback string is used as the sharer.
         */
        public void onVodShareIconClick(final VodItem beamItem) {

            imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put(mActivity.getString(2131165924), mActivity.getString(2131166494));
                    attributes.put(mActivity.getString(2131165931), beamItem.getTitle());
                    String fameName = SharedPreference.getString(mActivity, "fameName");
                    if (fameName.isEmpty())
                        fameName = mActivity.getString(2131166178);
                    attributes.put(mActivity.getString(2131165938), fameName);
                    LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(2131166166), attributes);

                    shareVideoDetail(beamItem);

                    // The timed share-attempt measurement starts after the share menu has been
                    // requested.
                    AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();
                }
            });
        }

        /**
         * Mirrors onVodShareIconClick but uses the event name as the title and shares through
         * shareBeamDetail. The performer may be null.
         */
        public void onBeamShareIconClick(final LiveVideosEvent beamItem, final LiveVideosPerformer liveVideosPerformer) {

            imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> attributes = new HashMap<>();
                    attributes.put(mActivity.getString(2131165924), mActivity.getString(2131166494));
                    attributes.put(mActivity.getString(2131165931), beamItem.getName());
                    String fameName = SharedPreference.getString(mActivity, "fameName");
                    if (fameName.isEmpty())
                        fameName = mActivity.getString(2131166178);
                    attributes.put(mActivity.getString(2131165938), fameName);
                    LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(2131166166), attributes);

                    shareBeamDetail(beamItem, liveVideosPerformer);

                    AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();
                }
            });
        }

        /**
         * The performer may be null on cards without one. Those cards hide the follow button
         * through clearPerformer, so this listener is only reachable for a card that has a
         * performer.
         */
        private void followAction(final LiveVideosPerformer currentPerformer) {
            imageViewFollowUnfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.hasConnectivity(mActivity)) {
                        // Signed-out users are sent to the sign-in screen instead of sending a
                        // request, because the request needs the stored access token.
                        boolean isLoggedIn = SharedPreference.getBoolean(mActivity, "isLoggedIn");
                        if (isLoggedIn) {
                            updateAmIFollowingStatus(currentPerformer);
                        } else {
                            showClgLoginActivity();
                        }
                    } else {
                        showMessage(mActivity.getString(2131165636));
                    }
                }
            });
        }

        private void showClgLoginActivity() {
            Intent show_clg_login_intent = new Intent(mActivity, SignInActivity.class);
            mActivity.startActivity(show_clg_login_intent);
        }

        /**
         * Both the profile picture and the name open the same profile screen for the given
         * performer id.
         */
        public void onPerformerClick(final String performerId) {
            imageProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userProfileIntent = new Intent(mActivity, UserProfileActivity.class);
                    userProfileIntent.putExtra("userId", performerId);
                    mActivity.startActivity(userProfileIntent);
                }
            });

            textViewFameName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userProfileIntent = new Intent(mActivity, UserProfileActivity.class);
                    userProfileIntent.putExtra("userId", performerId);
                    mActivity.startActivity(userProfileIntent);
                }
            });
        }
    }

    /**
     * The action is chosen from the performer's current local state: unFollow if already
     * following, otherwise follow. The action's enum name is sent as a parameter and also
     * identifies the request.
     */
    private void updateAmIFollowingStatus(final LiveVideosPerformer performer) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String accessToken = SharedPreference.getString(mActivity, "accessToken");
        paramMap.put("accessToken", accessToken);
        paramMap.put("userId", performer.getPerformerId());

        final ApiDetails.ACTION_NAME actionName = performer.amIFollowing() ?
                ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;

        paramMap.put("actionName", actionName.name());

        Request mRequest = new Request(actionName);
        mRequest.setDialogMessage(mActivity.getString(2131165669));
        mRequest.setParamMap(paramMap);
        mRequest.setUrl("https://api.streaming.example/api/v11_2");
        mRequest.setRequestType(Request.HttpRequestType.POST);

        final LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // requestToServer reports whether a network was available. When it was not, a connectivity
        // toast is shown after the callback has been registered.
        boolean hasNetwork = loaderCallback.requestToServer(mRequest);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model responseModel) {

                // The card state changes only on status 1 with a FollowUnfollow model. The
                // server's message is toasted either way, on success and on failure.
                if (responseModel.getStatus() == 1 && responseModel instanceof FollowUnfollow) {
                    FollowUnfollow followUnfollow = (FollowUnfollow) responseModel;
                    // This is the step that changes the performer's follow flag. It comes before
                    // the analytics calls so the list reflects the server's answer first.
                    updateAmIFollowingView(performer.getPerformerId(), followUnfollow);
                    boolean amIfollowing = followUnfollow.isFollower();
                    // The extra follow tracking runs only when the server says the user now
                    // follows the performer, not after an unfollow.
                    if (amIfollowing) {
                        FollowUtils.tagFollowEventFacebook(mActivity, performer.getFameName());
                        AppsFlyerUtils.trackEvent(mActivity, "Follow", AppsFlyerUtils.deltaScore(0.2, 4.0));
                    }
                    // amIFollowing is read after updateAmIFollowingView. If performer is one of
                    // the list's own objects, it already holds the server's new state, so the
                    // chosen label matches the resulting state.
                    LocalyticsUtils.tagFollowUnfollowEvent(mActivity, mActivity.getString(2131166494), performer.getFameName(),
                            performer.amIFollowing() ?
                                    mActivity.getString(2131166093)
                                    : mActivity.getString(2131166168));
                }
                showMessage(responseModel.getMessage());
            }
        });

        if (!hasNetwork) {
            showMessage(mActivity.getString(2131165636));
        }
    }

    /**
     * Every item belonging to the performer is updated, not just the tapped card, so all of that
     * performer's cards switch icon together. The null check in the loop condition makes a null
     * list a no-op.
     */
    private void updateAmIFollowingView(String performerId, FollowUnfollow followUnfollow) {
        for (int i = 0; mLiveVideosItemList != null && i < mLiveVideosItemList.size(); i++) {
            LiveVideosItem each = mLiveVideosItemList.get(i);
            if (each.isOfPerformer(performerId)) {
                LiveVideosPerformer eachPerformer = mLiveVideosItemList.get(i).getLiveVideosPerformer();
                eachPerformer.setAmIFollowing(followUnfollow.isFollower());

                // Each changed row is rebound separately. That rebind calls setFollowUnfollowIcon
                // with the new flag.
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds the deep-link map from the event's status, event id and performer id. The screen type
     * is stored under two keys: the app's own key and the "$og_type" key.
     */
    private void shareBeamDetail(LiveVideosEvent eventInfo, LiveVideosPerformer currentPerformer) {
        HashMap<String, String> deepLinkingHashmap = new HashMap<>();


        ApiDetails.EVENT_STATUS eventStatus = eventInfo.getEventStatus();
        String type = Utility.getDeeplinkScreenType(eventStatus);
        deepLinkingHashmap.put("sType", type);
        deepLinkingHashmap.put("beamId", eventInfo.getEventId() + "");
        deepLinkingHashmap.put("famestarId", eventInfo.getPerformerId());
        deepLinkingHashmap.put("$og_type", type);


        // A missing performer falls back to the same placeholder string resource used for the
        // click analytics owner.
        String fameName = currentPerformer != null ? currentPerformer.getFameName() : mActivity.getString(2131166236);
        PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, deepLinkingHashmap).sharingTitle(getSharingTitle(eventInfo.getName()))
                .sharingDescription(getSharingText(fameName, eventInfo.getGenre(), eventStatus))
                .sharingImageUrl(getBeamSharingImageUrl(eventInfo.getImageName())).eventTitle(eventInfo.getName())
                .performerId(eventInfo.getPerformerId()).eventStartTime(eventInfo.getStartTime()).performerName(fameName).build();

        popMenuShare.shareMenu();
    }

    /**
     * Returns the input unchanged when it is null or empty. Otherwise it returns a full image URL
     * built from the stored base URL and format, with no size, unlike the sized card image.
     */
    public String getBeamSharingImageUrl(String imageName) {
        String downloadUrlString = imageName;

        Utility utility = new Utility(mActivity);
        if (null != imageName && !imageName.isEmpty()) {
            downloadUrlString = utility.getCompleteImageUrl(SharedPreference.getString(mActivity, "baseUrl"), imageName, SharedPreference.getString(mActivity, "format"));
        }

        return downloadUrlString;

    }

    /**
     * The "[BEAM_NAME]" placeholder in the template string is replaced with the event title.
     */
    public String getSharingTitle(String eventTitle) {
        String sharingTitle = mActivity.getResources().getString(2131165591);
        sharingTitle = sharingTitle.replace("[BEAM_NAME]", eventTitle);
        return sharingTitle;
    }

    /**
     * Only ON_AIR events get the template with the performer and genre placeholders filled in.
     * Every other status gets a fixed text with no substitution.
     */
    public String getSharingText(String performerName, String genre, ApiDetails.EVENT_STATUS eventStatus) {
        String sharingTitle;
        if (eventStatus == ApiDetails.EVENT_STATUS.ON_AIR) {
            sharingTitle = mActivity.getResources().getString(2131165590);
            sharingTitle = sharingTitle.replace("[PERFORMER_NAME]", performerName).replace("[GENRE_NAME]", genre);
        } else {
            sharingTitle = mActivity.getResources().getString(2131165620);
        }
        return sharingTitle;

    }

    /**
     * The video deep link carries the VOD screen type under both keys and the video id. The
     * performer id is sent as an empty string.
     */
    private void shareVideoDetail(VodItem videoItem) {
        HashMap<String, String> deepLinkingHashmap = new HashMap<>();


        deepLinkingHashmap.put("sType", AppConstants.SCREEN_TYPE.VOD.getScreenType());
        deepLinkingHashmap.put("vodId", videoItem.getVideoId());
        deepLinkingHashmap.put("famestarId", "");
        deepLinkingHashmap.put("$og_type", AppConstants.SCREEN_TYPE.VOD.getScreenType());


        // The video title is used as the sharing title, the description and the event title.
        // Unlike the live-event share, no performer or start time is set.
        PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity, deepLinkingHashmap).sharingTitle(videoItem.getTitle())
                .sharingDescription(videoItem.getTitle())
                .eventTitle(videoItem.getTitle())
                .sharingImageUrl(getVideoSharingImageUrl(videoItem.getImageDefaultUrl())).build();
        popMenuShare.shareMenu();
    }

    /**
     * Same rule as getBeamSharingImageUrl: null or empty input is returned as is, and anything
     * else is expanded with the stored base URL and format.
     */
    public String getVideoSharingImageUrl(String imageName) {
        String downloadUrlString = imageName;
        Utility utility = new Utility(mActivity);
        if (null != imageName && !imageName.isEmpty()) {
            downloadUrlString = utility.getCompleteImageUrl(SharedPreference.getString(mActivity, "baseUrl"), imageName, SharedPreference.getString(mActivity, "format"));
        }

        return downloadUrlString;
    }

    /**
     * A new Utility is created for each message. It shows the text as a toast in the adapter's
     * activity.
     */
    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);

    }

}
