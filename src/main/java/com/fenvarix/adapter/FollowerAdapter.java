/*
 * Lists followers as rows with a picture, name, fan count, bio and follow button, and lets the
 * signed-in user follow or unfollow each one. A button tap checks connectivity and login, then
 * updateAmIFollowingStatus posts a follow or unFollow action chosen from the row's current state.
 * On success the Follower model is updated in place, its row is redrawn and a local
 * "FollowingEvent" broadcast is sent. Signed-out taps open the sign-in screen through the
 * fragment, and row taps open the user's profile through the activity, both for a result.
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
import com.fenvarix.model.Follower;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code used when a row tap opens the profile screen, so the activity's result for it
     * comes back with 875.
     */
    private final int FOLLOW_UNFOLLOW_STATUS = 875;
    private List<Follower> mFollowerList;
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Used only to start the sign-in screen, so that result is delivered to the fragment rather
     * than the activity.
     */
    private Fragment mFragment;

    /**
     * @param context      context of activity
     * @param followerList list of followers
     */
    public FollowerAdapter(Activity context, List<Follower> followerList, Fragment fragment) {
        mActivity = context;
        mFollowerList = followerList;
        mLayoutInflater = LayoutInflater.from(context);
        mFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_follower, parent, false);
        return new FollowerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Bind-time position kept for the click listeners; it is not refreshed if rows move
            // without being rebound.
            final int position_int = position;

            final Follower currentFollower = mFollowerList.get(position);

            viewHolder.textViewFamename.setText(currentFollower.getFameName());

            // The count string must parse as a long. It is parsed twice: once for the singular
            // test and once for the short display form.
            Long followersCount = Long.parseLong(currentFollower.getFollowersCount());
            String strFollowerCount = Utility.numberFormatterInK(Long.parseLong(currentFollower.getFollowersCount()));
            String followerCount = "";
            // Zero and one take the singular label: "1" gives the formatted count plus the fan
            // string, while "2" or more gives the fans string.
            if (followersCount == 0 || followersCount == 1) {
                followerCount = String.format("%s %s", strFollowerCount, mActivity.getString(R.string.fan));
            } else {
                followerCount = String.format("%s %s", strFollowerCount, mActivity.getString(R.string.fans));

            }

            viewHolder.textViewFollowersCount.setText(followerCount);

            // An empty bio is set explicitly so a recycled row does not keep a previous bio.
            if (currentFollower.getBio().isEmpty()) {
                viewHolder.textViewBio.setText("");
            } else {
                viewHolder.textViewBio.setText(currentFollower.getBio());
            }

            // One dimension sets both the square view size and the width and height requested in
            // the image URL.
            int dimenVal = (int) mActivity.getResources().getDimension(R.dimen.profile_pic_size_52);

            ViewGroup.LayoutParams layoutParams = viewHolder.imageViewProfilePic.getLayoutParams();
            layoutParams.width = dimenVal;
            layoutParams.height = dimenVal;
            viewHolder.imageViewProfilePic.setLayoutParams(layoutParams);
            String imgUrl = "";
            String profileImageName = currentFollower.getImageName();
            // A null or empty image name leaves the URL empty, and the rounded loader is called
            // with it and the placeholder.
            if (profileImageName != null && !profileImageName.isEmpty()) {
                Utility utility = new Utility(mActivity);
                imgUrl = utility.getProfileImageUrlCFill(SharedPreference.getString(mActivity, "baseUrl"), dimenVal, dimenVal,
                        profileImageName, SharedPreference.getString(mActivity, "format"));
            }
            Utility.setRoundedImageFromUrl(imgUrl, viewHolder.imageViewProfilePic, R.drawable.place_holder_image, mActivity);

            // The follow button is hidden on the signed-in user's own row, and shown again
            // otherwise because rows are recycled.
            String currentLoggedInUserId = SharedPreference.getString(mActivity, "userId");
            if (currentLoggedInUserId.equals(currentFollower.getUserId()))
                viewHolder.imageButtonFollow.setVisibility(View.GONE);
            else
                viewHolder.imageButtonFollow.setVisibility(View.VISIBLE);

            // The button background mirrors the model's amIFollowing flag, which changes only
            // after a successful server reply.
            viewHolder.imageButtonFollow.setBackgroundResource((currentFollower.amIFollowing())
                    ? R.drawable.following_btn : R.drawable.follow_btn);

            ((ViewHolder) holder).imageButtonFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order of checks: no connectivity shows a toast, a signed-out user is sent to
                    // sign in, and only then is the request made.
                    if (Utility.hasConnectivity(mActivity)) {
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            updateAmIFollowingStatus(currentFollower, position_int);
                        } else {
                            showClgLoginActivity();
                        }
                    } else {
                        showMessage(mActivity.getString(R.string.msg_no_internet));
                    }
                }
            });


            viewHolder.relativeLayoutFollower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utility.hasConnectivity(mActivity)) {
                        Intent profileDetailIntent = new Intent(mActivity, UserProfileActivity.class);
                        // Reads the follower through the captured position at tap time, not
                        // through the bound object.
                        profileDetailIntent.putExtra("userId", mFollowerList.get(position_int).getUserId());
                        mActivity.startActivityForResult(profileDetailIntent, FOLLOW_UNFOLLOW_STATUS);
                    } else {
                        showMessage(mActivity.getString(R.string.msg_no_internet));
                    }
                }
            });
        }
    }

    /**
     * Open login screen
     */
    private void showClgLoginActivity() {
        Intent show_clg_login_intent = new Intent(mActivity, SignInActivity.class);
        show_clg_login_intent.putExtra("from", "fromFollowerScreen");
        // Request code 1 is started from the fragment, so the fragment's onActivityResult receives
        // the sign-in result.
        mFragment.startActivityForResult(show_clg_login_intent, 1);
    }

    /**
     * update the am i following status
     *
     * @param follower      data of follower
     * @param positionToUpdate position of follower
     */
    private void updateAmIFollowingStatus(final Follower follower, final int positionToUpdate) {

        HashMap<String, String> paramsMap = new HashMap<>();
        // The access token from shared preferences goes with the call; userId names the follower
        // to follow or unfollow.
        paramsMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramsMap.put("userId", follower.getUserId());

        // The action is the inverse of the current state: a followed user gets unFollow, otherwise
        // follow.
        ApiDetails.ACTION_NAME actionName = (follower.amIFollowing()) ? ApiDetails.ACTION_NAME.unFollow
                : ApiDetails.ACTION_NAME.follow;
        paramsMap.put("actionName", actionName.name());

        Request request = new Request(actionName);

        request.setDialogMessage(mActivity.getString(R.string.loading_please_wait));
        request.setParamMap(paramsMap);

        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback loaderCaller =
                new LoaderCallback(mActivity, new FollowUnfollowParser());
        // The returned flag is treated as network availability; when it is false, a no-internet
        // toast is shown after the callback is attached.
        boolean isNetAvai = loaderCaller.requestToServer(request);

        loaderCaller.setServerResponse(new APICaller() {

            @Override
            public void onComplete(final Model result) {
                if (result.getStatus() == 1) {
                    // A status-1 result must be a FollowUnfollow, or this cast throws.
                    FollowUnfollow followUnfollow = (FollowUnfollow) result;
                    LocalyticsUtils.tagFollowUnfollowEvent(mActivity,
                            mActivity.getString(R.string.pagefamerprofile), follower.getFameName(),
                            followUnfollow.isFollower()
                                    ? mActivity.getString(R.string.actionFollow) : mActivity.getString(R.string.actionUnfollow));

                    if (followUnfollow.isFollower()) {
                        FollowUtils.tagFollowEventFacebook(mActivity, follower.getFameName());
                        AppsFlyerUtils.trackEvent(mActivity, "Follow",
                                AppsFlyerUtils.deltaScore(0.2, 4));
                    }
                    // The server reply, not the requested action, sets the new state and the total
                    // follower count.
                    follower.setAmIFollowing(followUnfollow.isFollower());
                    String followC = String.valueOf(followUnfollow.getTotalFollowers());
                    if (followC != null && !followC.isEmpty())
                        follower.setFollowersCount(followC);

                    // The index is looked up again instead of using the tapped position, so the
                    // right row is redrawn if the list changed while waiting; a removed follower
                    // redraws nothing.
                    int currentPosition = mFollowerList.indexOf(follower);
                    if (currentPosition >= 0) {
                        notifyItemChanged(currentPosition);
                    }

                    // send follow status broadcast to update UI
                    Intent intent = new Intent("FollowingEvent");
                    // Receivers can tell this change came from the follower list and read the new
                    // state from amIFollowing.
                    intent.putExtra("fromFollowerList", true);

                    intent.putExtra("amIFollowing", followUnfollow.isFollower());
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                }
                // The server message is shown for every completed call, whether or not it
                // succeeded.
                showMessage(result.getMessage());
            }
        });

        if (!isNetAvai) {
            showMessage(mActivity.getString(R.string.msg_no_internet));
        }
    }

    /**
     * Show message
     *
     * @param message message to show
     */
    private void showMessage(String message) {
        Utility util = new Utility(mActivity);
        util.showToastMessage(message);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (mFollowerList == null) ? 0 : mFollowerList.size();
    }

    /**
     * Static holder that looks up the row's views once per inflated layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView textViewFamename;
        TextView textViewFollowersCount;
        TextView textViewBio;
        ImageButton imageButtonFollow;
        ImageView imageViewProfilePic;
        RelativeLayout relativeLayoutFollower;

        /**
         * constructor
         *
         * @param itemView view of the item
         */
        public ViewHolder(View itemView) {

            super(itemView);
            imageViewProfilePic = (ImageView) itemView.findViewById(R.id.imageViewProfilePic);
            imageButtonFollow = (ImageButton) itemView.findViewById(R.id.imageButtonFollow);
            textViewFamename = (TextView) itemView.findViewById(R.id.textViewFamename);
            textViewFollowersCount = (TextView) itemView.findViewById(R.id.textViewFollowersCount);
            textViewBio = (TextView) itemView.findViewById(R.id.textViewBio);
            relativeLayoutFollower = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutFollower);
        }
    }
}
