/*
 * Shows search results for fame stars as rows with picture, name, fan count, beam count and a
 * follow toggle. Tapping the toggle checks connectivity and login. It then sends a follow or
 * unfollow POST chosen from the star's current isFollowed string. A successful response updates
 * every matching entry in the shared list, refreshes those rows, and passes the result to the
 * parent SearchAllAdapter. Tapping the picture opens the user's profile, and first starts a search
 * service when the host is a SearchableActivity.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FameStar;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAllFameStarAdapter extends RecyclerView.Adapter<SearchAllFameStarAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's list is kept as given, and follow results change entries in it.
     */
    private ArrayList<FameStar> fameStarArrayList;
    private Activity mActivity;
    /**
     * Told of every successful follow result, so the combined search list can reflect the new
     * state as well.
     */
    private SearchAllAdapter mSearchAllAdapter;

    public SearchAllFameStarAdapter(Activity activity, ArrayList<FameStar> fameStarArrayList, SearchAllAdapter searchAllAdapter) {
        this.mActivity = activity;
        this.fameStarArrayList = fameStarArrayList;
        mSearchAllAdapter = searchAllAdapter;

        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.pr_item_search_fame, parent, false);
        // The square size from this integer resource is set first. The ViewHolder constructor then
        // runs on the same view and sets the size again from a dimension resource, so the
        // dimension value is the one that stays.
        int height_width = mActivity.getResources().getInteger(R.integer.height_width_square_image);
        ImageView imageFamerPic = (ImageView) view.findViewById(R.id.prPicture);
        ViewGroup.LayoutParams imageViewLayoutParam = imageFamerPic.getLayoutParams();
        imageViewLayoutParam.height = height_width;
        imageViewLayoutParam.width = height_width;
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        Logger.e(SearchAllFameStarAdapter.class.getSimpleName(), "onBindViewHolder() called with: " + "holder = [" + holder + "], position = [" + position + "]");
        final FameStar fameStar = fameStarArrayList.get(position);

        holder.setImageFamerPic(fameStar);
        holder.setBeamCount(fameStar);
        holder.setFameName(fameStar.getFameName());
        holder.setFollowerCount(fameStar.getFanCount());
        holder.setFollowButton(fameStar.getFameId(), fameStar.getIsFollowed());
    }

    /**
     * Connectivity is checked before login. Offline users see the no-internet toast even when
     * logged out, and only logged-in, connected users reach the request.
     */
    private void followAction(FameStar fameStar) {

        if (Utility.hasConnectivity(mActivity)) {

            boolean isLoggedIn = SharedPreference.getBoolean(mActivity, "isLoggedIn");

            if (isLoggedIn) {
                updateAmIFollowingStatus(fameStar);
            } else {
                String message = mActivity.getString(R.string.prToastLoginFollow);
                showMessage(message);
            }
        } else {
            String message = mActivity.getString(R.string.prToastNoInternet);
            showMessage(message);
        }
    }

    private void updateAmIFollowingStatus(final FameStar fameStar) {

        HashMap<String, String> paramMap = new HashMap<>();
        final String accessToken = SharedPreference.getString(mActivity, "accessToken");
        paramMap.put("accessToken", accessToken);
        paramMap.put("userId", fameStar.getFameId());

        // Boolean.valueOf is true only for "true" in any letter case. So a followed star sends
        // unFollow, and null or any other text sends follow.
        final ApiDetails.ACTION_NAME actionName = Boolean.valueOf(fameStar.getIsFollowed()) ? ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;
        paramMap.put("actionName", actionName.name());
        Request request = new Request(actionName);
        request.setDialogMessage(mActivity.getString(R.string.prDialogFollowing));
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        FollowUnfollowParser followUnfollowParser = new FollowUnfollowParser();
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, followUnfollowParser);
        // A false return means no request was sent, which the no-internet toast below handles. The
        // response callback is attached afterwards on the same LoaderCallback.
        boolean isInternetAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {

            @Override
            public void onComplete(Model model) {
                // Local state changes only for status 1 with a FollowUnfollow model. The server
                // message is shown as a toast for every response.
                if (model.getStatus() == 1 && model instanceof FollowUnfollow) {

                    final FollowUnfollow followUnfollow = (FollowUnfollow) model;
                    // Analytics events fire only when the result says the user now follows the
                    // star, not after an unfollow.
                    if (followUnfollow.isFollower()) {
                        FollowUtils.tagFollowEventFacebook(mActivity, fameStar.getFameName());
                        AppsFlyerUtils.trackEvent(mActivity, "Follow", AppsFlyerUtils.deltaScore(0.2, 4.0));
                    }
                    updateAmIFollowingView(fameStar.getFameId(), followUnfollow);
                }
                showMessage(model.getMessage());
            }
        });
        if (!isInternetAvailable) {
            String message = mActivity.getString(R.string.prToastNoInternet);
            showMessage(message);
        }
    }

    private void updateAmIFollowingView(final String fameId, final FollowUnfollow followUnfollow) {

        // The loop does not stop at the first match, so every entry with this id is updated and
        // refreshed. A null list skips the loop, but the parent adapter is still told.
        for (int i=0; fameStarArrayList != null && i < fameStarArrayList.size(); i++) {

            FameStar fameStar = fameStarArrayList.get(i);
            if (fameStar.getFameId() != null && fameStar.getFameId().equals(fameId)) {

                fameStarArrayList.get(i).setIsFollowed(String.valueOf(followUnfollow.isFollower()));
                String followerCount = String.valueOf(followUnfollow.getTotalFollowers());
                if (followerCount != null && !followerCount.isEmpty()) {
                    fameStarArrayList.get(i).setFanCount(followerCount);
                }
                notifyItemChanged(i);
            }
        }
        mSearchAllAdapter.updateFollowingSearchAll(fameId, followUnfollow, true);
    }

    private void showMessage(final String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewBeamCount;
        private TextView textViewFamerName;
        private TextView textViewFanCount;
        private ImageView imageFamerPic;
        private ImageView imageViewFollowUnfollow;

        public ViewHolder(View itemView) {
            super(itemView);

            imageFamerPic = (ImageView) itemView.findViewById(R.id.prPicture);
            textViewFamerName = (TextView) itemView.findViewById(R.id.prFamerName);
            textViewFanCount = (TextView) itemView.findViewById(R.id.prFanCount);
            textViewBeamCount = (TextView) itemView.findViewById(R.id.prBeamCount);
            imageViewFollowUnfollow = (ImageView) itemView.findViewById(R.id.prFollowUnfollow);

            imageViewFollowUnfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back when the row has been removed or is waiting for
                    // layout. Returning avoids indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final FameStar fameStar = fameStarArrayList.get(position);
                    followAction(fameStar);
                }
            });

            int height_width = (int) mActivity.getResources().getDimension(R.dimen.user_pic_height_width);
            ViewGroup.LayoutParams imageViewLayoutParam = imageFamerPic.getLayoutParams();
            imageViewLayoutParam.height = height_width;
            imageViewLayoutParam.width = height_width;
        }

        void setImageFamerPic(final FameStar fameStar) {

            // With no image name the url stays empty, and the ic_launcher drawable is passed as
            // the fallback image.
            String url = "";
            Utility utility = new Utility(mActivity);
            if (fameStar.getImageName() != null && !fameStar.getImageName().isEmpty()) {

                int height_width = (int) mActivity.getResources().getDimension(R.dimen.user_pic_height_width);

                url = utility.getUserImageUrlRMax(SharedPreference.getString(
                        mActivity,
                        "baseUrl"),
                        height_width,
                        fameStar.getImageName(),
                        mActivity.getString(R.string.prEmptyString));
            }

            Utility.setImageFromUrl(url, imageFamerPic, R.drawable.ic_launcher, mActivity);

            imageFamerPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For service request
                    if (mActivity instanceof SearchableActivity) {
                        ((SearchableActivity) mActivity).startSearchService("FAMESTAR", fameStar.getFameId());
                    }

                    Intent fameProfile = new Intent(mActivity, UserProfileActivity.class);
                    fameProfile.putExtra("userId", fameStar.getFameId());
                    mActivity.startActivity(fameProfile);
                }
            });

        }

        public void setBeamCount(final FameStar fameStar) {

            // Null, empty and the literal text "null" all hide the beam count.
            if (fameStar.getBeamCount() != null && !fameStar.getBeamCount().equals("")
                    && !fameStar.getBeamCount().equals("null")) {

                String fanCount = String.format("%s %s",
                        fameStar.getBeamCount(), mActivity.getResources().getString(R.string.prBeamCount));

                textViewBeamCount.setText(fanCount);
                textViewBeamCount.setVisibility(View.VISIBLE);
            } else {
                textViewBeamCount.setVisibility(View.GONE);
            }
        }

        public void setFameName(final String fameName) {
            textViewFamerName.setText(fameName);
        }

        public void setFollowerCount(final String fanCount) {

            String fanCountFormatted = "";

            // A count that is not a whole number makes Long.parseLong throw. A null or empty count
            // is formatted as 0.
            if (fanCount != null && !fanCount.isEmpty()) {
                fanCountFormatted = Utility.numberFormatterInK(Long.parseLong(fanCount));
            } else {
                fanCountFormatted =  Utility.numberFormatterInK(Long.parseLong("0"));
            }

            // The singular follower label is used only for the exact strings "1" and "0", and the
            // fans label for everything else. For example, "25" gives the formatted count plus the
            // fans label, and a null count gives the formatted 0 plus the fans label.
            String fans = "1".equals(fanCount) ? String.format("%s %s", fanCountFormatted, mActivity.getString(R.string.prHomeScreenTabBrandFollowerSing)) : ("0".equals(fanCount) ? String.format("%s %s", fanCountFormatted, mActivity.getString(R.string.prHomeScreenTabBrandFollowerSing)) : String.format("%s %s", fanCountFormatted, mActivity.getString(R.string.prTextFans)));

            textViewFanCount.setText(fans);
        }

        public void setFollowButton(final String fameId, final String amIFollowing) {
            Logger.e(SearchAllFameStarAdapter.class.getSimpleName(), "setFollowButton() called with: " + "fameId = [" + fameId + "], amIFollowing = [" + amIFollowing + "]");
            String userId = SharedPreference.getString(mActivity, "userId");

            // The logged-in user's own entry hides the toggle, so no one can follow themselves
            // from here.
            if (userId.equals(fameId)) {
                imageViewFollowUnfollow.setVisibility(View.GONE);
            } else if (Boolean.parseBoolean(amIFollowing)) {
                imageViewFollowUnfollow.setVisibility(View.VISIBLE);
                imageViewFollowUnfollow.setBackgroundResource(R.drawable.ic_fame_animation);
            } else {
                imageViewFollowUnfollow.setVisibility(View.VISIBLE);
                imageViewFollowUnfollow.setBackgroundResource(R.drawable.followtag_small);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return fameStarArrayList != null ? fameStarArrayList.size() : 0;
    }
}
