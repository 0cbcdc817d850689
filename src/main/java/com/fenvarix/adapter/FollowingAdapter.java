/*
 * Shows the users being followed in a RecyclerView. Each row has a name, a follower count, a bio,
 * a rounded profile picture and a follow toggle. Binding reads shared preferences for the
 * signed-in user id, the login flag and the image base URL and format. Tapping the toggle either
 * starts sign-in through the hosting fragment or posts a follow/unfollow request through
 * LoaderCallback; on success the Following item is changed in place, a local "FollowingEvent"
 * broadcast is sent and that row is redrawn. Tapping elsewhere on the row opens the user's profile
 * for a result.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Following;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.List;

public class FollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Held by reference, not copied, so changes the caller makes to this list are seen by
     * getItemCount and by the indexOf lookup after a follow request.
     */
    private List<Following> mFollowingList;
    private LayoutInflater mLayoutInflater;
    /**
     * Request code for the profile screen opened from a row tap; since mActivity starts it, the
     * result comes back to the activity rather than the fragment.
     */
    private final int FOLLOWING_EVENT_STATUS = 876;
    /**
     * Used only to start sign-in, so that result goes to this fragment's onActivityResult with
     * request code 1.
     */
    private Fragment mFragment;

    public FollowingAdapter(Activity context, List<Following> FollowingList, Fragment fragment) {
        mActivity = context;
        mFollowingList = FollowingList;
        mLayoutInflater = LayoutInflater.from(mActivity);
        this.mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.following_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The click listeners below close over this object and this position, both captured at
            // bind time.
            final Following currentFollowing = mFollowingList.get(position);
            viewHolder.textViewFamename.setText(currentFollowing.getFameName());
            // The follower count arrives as a string, and a non-numeric value makes parseLong
            // throw here. Counts of 0 and 1 take the singular R.string.follower label and any
            // other count takes R.string.follower_plural_star; e.g. 1 gives the formatted count
            // plus the singular label, and 2 gives it plus the plural one.
            Long fanCount = Long.parseLong(currentFollowing.getFollowersCount());
            String followersCountInKFormat = Utility.numberFormatterInK(Long.parseLong(currentFollowing.getFollowersCount()));
            String followerCount;
            if (fanCount == 0 || fanCount == 1) {
                followerCount = String.format("%s %s", followersCountInKFormat, mActivity.getString(R.string.follower));
            } else {
                followerCount = String.format("%s %s", followersCountInKFormat, mActivity.getString(R.string.follower_plural_star));
            }
            viewHolder.textViewFollowersCount.setText(followerCount);
            if (currentFollowing.getBio().isEmpty()) {
                viewHolder.textViewBio.setText("");
            } else {
                viewHolder.textViewBio.setText(currentFollowing.getBio());
            }
            //adjust profile image width & height
            int width = (int) mActivity.getResources().getDimension(R.dimen.profile_thumb_width);
            // The same dimension sets both sides of the view and is passed as both sizes in the
            // image URL, so the requested image matches the square view.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageViewProfilePic.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            viewHolder.imageViewProfilePic.setLayoutParams(layoutParams);
            String profileImageName = currentFollowing.getImageName();
            String imagePath = "";
            // With no image name, an empty path is passed along with the placeholder drawable.
            if (profileImageName != null && !profileImageName.isEmpty()) {
                Utility utility = new Utility(mActivity);
                imagePath = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), width, width, profileImageName, SharedPreference.getString(mActivity, "format"));
            }
            Utility.setRoundedImageFromUrl(imagePath, viewHolder.imageViewProfilePic, R.drawable.landingpage_thumbnailbg, mActivity);

            // Hides the toggle on the signed-in user's own row, so a user is not offered to follow
            // themselves.
            String userId = SharedPreference.getString(mActivity, "userId");
            if (userId.equals(currentFollowing.getUserId()))
                viewHolder.imageButtonFollow.setVisibility(View.GONE);
            else viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);

            // The drawable shows the action a tap would take: a user already followed shows the
            // unfollow button.
            viewHolder.imageButtonFollow.setBackgroundResource(currentFollowing.amIFollowing() ? R.drawable.unfollow_button : R.drawable.follow_button);
            viewHolder.imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked first, so an offline tap only shows a toast. A
                    // logged-out user is sent to sign-in instead of sending the request.
                    if (Utility.hasConnectivity(mActivity)) {
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn"))
                            updateAmIFollowingStatus(currentFollowing, position);
                        else
                            showClgLoginActivity();
                    } else {
                        showMessage(mActivity.getString(R.string.no_connectivity_msg));
                    }
                }
            });
            viewHolder.relativeLayoutFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.hasConnectivity(mActivity)) {
                        Intent profileDetailIntent = new Intent(mActivity, UserProfileActivity.class);
                        // The user id is read from the list at click time, using the position
                        // captured at bind.
                        profileDetailIntent.putExtra("userId", mFollowingList.get(position).getUserId());
                        mActivity.startActivityForResult(profileDetailIntent, FOLLOWING_EVENT_STATUS);
                    } else {
                        showMessage(mActivity.getString(R.string.no_connectivity_msg));
                    }
                }
            });
        }
    }

    /**
     * Starts sign-in through the fragment with request code 1 and a "from" extra naming this
     * screen, so the fragment receives the result.
     */
    private void showClgLoginActivity() {
        Intent show_clg_login_intent = new Intent(mActivity, SignInActivity.class);
        show_clg_login_intent.putExtra("from", "fromFollowingScreen");
        mFragment.startActivityForResult(show_clg_login_intent, 1);
    }

    /**
     * Builds a POST carrying the access token, the target user id and the action name, then hands
     * it to LoaderCallback with a FollowUnfollowParser. The action is the inverse of the current
     * state: a user already followed gets unFollow, and any other user gets follow.
     */
    private void updateAmIFollowingStatus(final Following following, final int position) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", following.getUserId());
        ApiDetails.ACTION_NAME action_name = following.amIFollowing() ? ApiDetails.ACTION_NAME.unFollow : ApiDetails.ACTION_NAME.follow;
        paramMap.put("actionName", action_name.name());
        Request request = new Request(action_name);
        request.setDialogMessage(mActivity.getString(R.string.message_updating_follow_status));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streamhost.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // The response listener is attached after requestToServer is called. When that call
        // returns false, the no-connectivity toast below is shown.
        boolean has_network = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Only status 1 changes local state, but the server's message is toasted whatever
                // the status.
                if (model.getStatus() == 1) {
                    FollowUnfollow followUnfollow = (FollowUnfollow) model;
                    // tagging event
                    LocalyticsUtils.tagFollowUnfollowEvent(mActivity, mActivity.getString(R.string.event_name_follow_unfollow_famer), following.getFameName(), followUnfollow.isFollower() ? mActivity.getString(R.string.star_followed_suc) : mActivity.getString(R.string.star_unfollowed_suc));
                    // The follow-only tracking is sent only when the response says the user is now
                    // followed; an unfollow is tagged to Localytics above and nothing more.
                    if (followUnfollow.isFollower()) {
                        FollowUtils.tagFollowEventFacebook(mActivity, following.getFameName());
                        // appsflyer event
                        AppsFlyerUtils.trackEvent(mActivity, "Follow", AppsFlyerUtils.deltaScore(0.2, 4.0));
                    }
                    // The new state comes from the server's isFollower rather than from flipping
                    // the local flag, so the button follows the server's answer.
                    following.setAmIFollowing(followUnfollow.isFollower());
                    String followingCount = String.valueOf(followUnfollow.getTotalFollowers());
                    if (followingCount != null && !followingCount.isEmpty()) {
                        following.setFollowersCount(followingCount);
                    }
                    // Other screens that listen for "FollowingEvent" receive the new follow flag;
                    // the user id is not included.
                    Intent intent = new Intent("FollowingEvent");
                    intent.putExtra("message", "following");
                    intent.putExtra("amIFollowing", followUnfollow.isFollower());
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    // The index is looked up again because the list may have changed while the
                    // request was in flight. If the item is gone, indexOf gives -1 and no row is
                    // redrawn.
                    int currentPosition = mFollowingList.indexOf(following);
                    if (currentPosition >= 0) {
                        notifyItemChanged(currentPosition);
                    }
                }
                showMessage(model.getMessage());
            }
        });
        if (!has_network) {
            showMessage(mActivity.getString(R.string.no_connectivity_msg));
        }
    }

    private void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mFollowingList == null ? 0 : mFollowingList.size();
    }

    /**
     * Looks up the row's views once per inflation, so binding reuses them instead of searching the
     * layout each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProfilePic;
        ImageButton imageButtonFollow;
        TextView textViewFamename, textViewFollowersCount, textViewBio;
        RelativeLayout relativeLayoutFollowing;

        public ViewHolder(View itemView) {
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
