/*
 * Shows fame star search results in a RecyclerView, plus a loading row that the
 * CustomRecyclerViewAdapter base class supplies when getViewType reports one. Each result row
 * shows a name, a follower count, a round profile picture and a follow toggle, using the item's
 * data and values stored in SharedPreference. Tapping the toggle while online and logged in posts
 * a follow or unFollow request; its callback rewrites the same FameStar object and refreshes that
 * row. Tapping the row tells SearchableActivity, when that is the host, and then opens
 * UserProfileActivity for the star's fame id.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.List;

public class SearchFameStarAdapter extends CustomRecyclerViewAdapter {

    /**
     * Held by reference, so the caller's list and this adapter share the same items, and the
     * follow callback changes entries in place.
     */
    private List<FameStar> mListFameStar;
    private Activity mActivity;
    private LayoutInflater mLayOutInflater;

    /**
     * The RecyclerView goes to the base class, which uses it for the loading-row handling; only
     * the inflater is built here.
     */
    public SearchFameStarAdapter(Activity activity, List<FameStar> listUserFamestar, RecyclerView recyclerView) {
        super(recyclerView);
        mActivity = activity;
        mListFameStar = listUserFamestar;
        mLayOutInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // isItemView tells real rows from the loading row, using the type that getItemViewType got
        // from getViewType.
        if (isItemView(viewType)) {
            View view = mLayOutInflater.inflate(R.layout.item_search_famestar, parent, false);
            viewHolder = new FameStarViewHolder(view);
        } else {
            viewHolder = getProgressViewHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows skip all binding and only get showProgressBar.
        if (!isProgerssViewHolder(holder)) {
            FameStarViewHolder viewHolder = (FameStarViewHolder) holder;
            final FameStar fameStar = mListFameStar.get(position);

            viewHolder.textViewFamename.setText(fameStar.getFameName());


            String followersCount;
            // A null or empty fan count is shown as 0, and any other value must parse as a long.
            // numberFormatterInK then shortens the number for display.
            if (fameStar.getFanCount() != null && !fameStar.getFanCount().equals("")) {
                followersCount = Utility.numberFormatterInK(Long.parseLong(fameStar.getFanCount()));
            } else {
                followersCount = Utility.numberFormatterInK(Long.parseLong("0"));
            }


            // The singular label is chosen only when the raw fan count text is exactly "1" or "0".
            // Every other value, including null or empty, gets the plural label.
            String followerString;
            if ("1".equals(fameStar.getFanCount())) {
                followerString = String.format("%s %s", followersCount, mActivity.getString(R.string.FOLLOWER));
            } else if ("0".equals(fameStar.getFanCount())) {
                followerString = String.format("%s %s", followersCount, mActivity.getString(R.string.FOLLOWER));
            } else {
                followerString = String.format("%s %s", followersCount, mActivity.getString(R.string.FOLLOWERS));
            }

            viewHolder.textViewFollowersCount.setText(followerString);

            // getDimension returns pixels as a float, which is truncated here. The view is forced
            // to a square of that size, and the same number is sent as width and height when the
            // image URL is built, so the fetched crop matches the view.
            final int imageSize = (int) mActivity.getResources().getDimension(R.dimen.chat_screen_size_x);

            ViewGroup.LayoutParams layEmailParams = viewHolder.imageViewProfilePic.getLayoutParams();
            layEmailParams.width = imageSize;
            layEmailParams.height = imageSize;
            viewHolder.imageViewProfilePic.setLayoutParams(layEmailParams);

            String imageName = fameStar.getImageName();

            // Stays empty when the item has no image name; the placeholder drawable is passed to
            // setRoundedImageFromUrl in either case.
            String imgUrl = "";
            if (imageName != null && !imageName.isEmpty()) {
                Utility utility = new Utility(mActivity);
                imgUrl = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), imageSize,
                        imageSize, imageName, SharedPreference.getString(mActivity, "format"));
            }

            Utility.setRoundedImageFromUrl(imgUrl, viewHolder.imageViewProfilePic, R.drawable.placeholder_profile_pic, mActivity);


            // The follow button is hidden only on the signed-in user's own entry, found by
            // comparing the stored userId with the fame id.
            String myId = SharedPreference.getString(mActivity, "userId");

            if (myId.equals(fameStar.getFameId())) {
                viewHolder.imageButtonFollow.setVisibility(View.GONE);
            } else {
                viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);
                // isFollowed is kept as text. Only a value that Boolean.parseBoolean reads as
                // true, such as "true" in any case, shows the highlighted icon; null or any other
                // text shows the plain one.
                if (Boolean.parseBoolean(fameStar.getIsFollowed())) {
                    viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.icon_follow_highlight);
                } else {
                    viewHolder.imageButtonFollow.setBackgroundResource(R.drawable.icon_follow_famestar);
                }
            }

            // Connectivity is checked before login, so a user who is offline sees the connectivity
            // message even when logged out.
            viewHolder.imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Utility.hasConnectivity(mActivity)) {

                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            updateAmIFollowingStatus(fameStar, position);
                        } else {
                            showMessage(mActivity.getString(R.string.message_login));
                        }

                    } else {
                        showMessage(mActivity.getString(R.string.message_no_connectivity));
                    }
                }
            });

            // The fame id is read again from the list by the position captured at bind time, both
            // for the search service call and for the profile intent.
            viewHolder.relativeLayoutFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.hasConnectivity(mActivity)) {
                        if (mActivity instanceof SearchableActivity) {
                            ((SearchableActivity) mActivity).startSearchService("FAMESTAR", mListFameStar.get(position).getFameId());
                        }
                        // go to user profile
                        Intent profileDetailIntent = new Intent(mActivity, UserProfileActivity.class);
                        profileDetailIntent.putExtra("userId", mListFameStar.get(position).getFameId());
                        mActivity.startActivity(profileDetailIntent);

                    } else {
                        showMessage(mActivity.getString(R.string.message_no_connectivity));
                    }
                }
            });

        } else {
            showProgressBar(holder);
        }
    }

    private void showMessage(String message) {
        new Utility(mActivity).showToastMessage(message);
    }


    /**
     * function to update the status of follow or following
     *
     * @param fameStar
     * @param position
     */
    private void updateAmIFollowingStatus(final FameStar fameStar, final int position) {
        // The action flips the current state. A star whose isFollowed text is true gets unFollow,
        // and any other value gets follow. The enum's name is also sent as the actionName
        // parameter.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", fameStar.getFameId());

        ApiDetails.ACTION_NAME action;

        if (Boolean.valueOf(fameStar.getIsFollowed())) {
            action = ApiDetails.ACTION_NAME.unFollow;
        } else {
            action = ApiDetails.ACTION_NAME.follow;
        }

        paramMap.put("actionName", action.name());

        // The Request bundles the action, the loading dialog text, the parameters, the endpoint
        // and POST. LoaderCallback sends it, and FollowUnfollowParser turns the reply into a
        // FollowUnfollow model.
        Request request = new Request(action);
        request.setDialogMessage(mActivity.getString(R.string.message_loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streamhub.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback callback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // requestToServer reports whether the request could be sent. The completion listener is
        // attached after it returns, and a false result leads to the no-connectivity toast at the
        // end.
        boolean connectivity = callback.requestToServer(request);
        callback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model serverModel) {
                // Only status 1 changes the item; the server's message is shown as a toast in
                // every case.
                if (serverModel.getStatus() == 1) {
                    FollowUnfollow follow = (FollowUnfollow) serverModel;
                    // Analytics events are sent only when the reply says the user now follows the
                    // star.
                    if (follow.isFollower()) {
                        FollowUtils.tagFollowEventFacebook(mActivity, fameStar.getFameName());
                        AppsFlyerUtils.trackEvent(mActivity, "Follow", AppsFlyerUtils.deltaScore(0.2, 4.0));
                    }
                    fameStar.setIsFollowed(follow.isFollower() + "");

                    // The server's total replaces the shown follower count and is stored as text,
                    // so the next bind formats it like any other fan count.
                    String followersCount = String.valueOf(follow.getTotalFollowers());
                    if (followersCount != null && !followersCount.isEmpty()) {
                        fameStar.setFanCount(followersCount);
                        fameStar.setIsFollowed(follow.isFollower() + "");
                    }
                    // The index is looked up again rather than reusing the captured position,
                    // because the list may change while the request is in flight. A result of -1
                    // means the item is gone, and no row is refreshed.
                    int currentPosition = mListFameStar.indexOf(fameStar);
                    if (currentPosition >= 0) {
                        notifyItemChanged(currentPosition);
                    }
                }
                showMessage(serverModel.getMessage());
            }
        });

        if (!connectivity) {
            showMessage(mActivity.getString(R.string.message_no_connectivity));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The base class picks the item or loading type from the list and the position.
        return getViewType(mListFameStar, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mListFameStar != null) ? mListFameStar.size() : 0;
    }

    /**
     * Caches the child views of one item_search_famestar layout, looked up once when the holder is
     * created.
     */
    static class FameStarViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProfilePic;
        ImageButton imageButtonFollow;
        TextView textViewFamename;
        TextView textViewFollowersCount;
        TextView textViewBio;
        RelativeLayout relativeLayoutFollowing;

        FameStarViewHolder(View itemView){
            super(itemView);
            imageViewProfilePic = (ImageView) itemView.findViewById(R.id.imageViewProfilePic);
            imageButtonFollow = (ImageButton) itemView.findViewById(R.id.imageButtonFollow);
            textViewFamename = (TextView) itemView.findViewById(R.id.textViewFamename);
            textViewFollowersCount = (TextView) itemView.findViewById(R.id.textViewFollowersCount);
            textViewBio = (TextView) itemView.findViewById(R.id.textViewBio);
            relativeLayoutFollowing = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutFollowing);
        }
    }
}
