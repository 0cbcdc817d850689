/*
 * Shows a grid of fame stars, each with a picture, name, beam and fan counts and a follow toggle,
 * and sends follow or unfollow changes to the server. A tile tap or followAll builds a JSON array
 * through getListFollowUnFollow, and requestFollowUnFollow posts it. The response callback merges
 * each returned follow state back into the shared mFameStar list, adjusts fan counts, and then
 * redraws the whole grid. The hosting activity is used directly: its see-all button text is reset
 * after each successful call. When the activity is a FollowUnFollowActivity, its follow-all
 * control is shown or hidden from the merged states.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.FollowUnFollowActivity;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FameStar;
import com.fenvarix.model.FamerFollowUnFollow;
import com.fenvarix.model.FamerFollowUnFollowList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FamerFollowUnFolloweParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamerFollowUnFollowGridAdapter extends RecyclerView.Adapter<FamerFollowUnFollowGridAdapter.ViewHolder> {

    /**
     * Backing list, shared with the caller and changed in place by the response callback; the
     * constructor replaces the empty default.
     */
    private List<FameStar> mFameStar = Collections.emptyList();
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Position of the most recently tapped tile. The response callback compares it with the
     * position its own request was made for, so follow analytics fire only if no other tile was
     * tapped in between.
     */
    private int mIsFollow;

    /**
     * @param fameStars FameStar lists
     * @param activity  reference of activity
     */
    public FamerFollowUnFollowGridAdapter(Activity activity, List<FameStar> fameStars) {
        mActivity = activity;
        mFameStar = fameStars;
        mInflater = mActivity.getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // The last two positions get type 0 and all others type 1. With 10 items, positions 8 and
        // 9 are type 0; with one or two items, every position is.
        return position>=getItemCount()-2?0:1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fame_show, parent, false);

        // The picture is first sized square from an integer resource; onBindViewHolder later sets
        // its size again from a dimension.
        int height = mActivity.getResources().getInteger(R.integer.recommended_subscription_grid_item_height_dashboard);
        ImageView contentImageView = (ImageView) view.findViewById(R.id.imageFamerPic);
        ViewGroup.LayoutParams params = contentImageView.getLayoutParams();
        params.height = height;
        params.width = height;

        switch (viewType){
            case 0: // Last Two Element
                // Extra bottom padding is added only to the two final tiles (type 0).
                view.setPadding(0,0,0,mActivity.getResources().getDimensionPixelSize(R.dimen.dp60));
                break;
            default:
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FameStar fameData = mFameStar.get(position);

        // Stays empty when the star has no image name, so setImageFromUrl is called with an empty
        // URL along with the placeholder drawable.
        String imageURL = "";

        // Final square size of the picture; the same pixel value goes to the URL builder, so the
        // requested image matches the view.
        int dimen = (int) mActivity.getResources().getDimension(R.dimen.comment_profile_pic_size_72);
        ViewGroup.LayoutParams params = holder.imageFamerPic.getLayoutParams();
        params.height = dimen;
        params.width = dimen;


        Utility utility = new Utility(mActivity);

        if (fameData.getImageName() != null && !fameData.getImageName().isEmpty()) {
            imageURL = utility.getUserImageUrlRMax(SharedPreference.getString(mActivity, "baseUrl"),
                    dimen, fameData.getImageName(),mActivity.getString(R.string.auto));
        }
        Utility.setImageFromUrl(imageURL, holder.imageFamerPic, R.drawable.place_holder_image, mActivity);

        String beamText = mActivity.getResources().getString(R.string.beams);

        holder.textViewBeamCount.setText(fameData.getBeamCount() + " "+beamText);

        holder.textViewFamerName.setText(fameData.getFameName());

        String fanText = mActivity.getResources().getString(R.string.fans);

        holder.textViewFanCount.setText(fameData.getFanCount() + " "+fanText);

        // Only the exact string "false" counts as not followed and shows the follow icon and
        // label; any other value shows the following label with the icon removed.
        if (fameData.getIsFollowed().equals(String.valueOf(false))) {
            holder.imageViewFollowUnfollow.setVisibility(View.VISIBLE);
            holder.textViewFollow.setText(mActivity.getResources().getString(R.string.follow));
        } else {
            holder.imageViewFollowUnfollow.setVisibility(View.GONE);
            holder.textViewFollow.setText(mActivity.getResources().getString(R.string.following));
        }

        // The listener captures the bind-time position, which is both recorded in mIsFollow and
        // used to pick the star to toggle.
        holder.imageButtonFollowUnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFollow = position;
                requestFollowUnFollow(position,false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mFameStar.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageFamerPic;
        private TextView textViewFamerName;
        private TextView textViewFanCount;
        private TextView textViewBeamCount;
        private ImageView imageViewFollowUnfollow;
        private TextView textViewFollow;
        private RelativeLayout imageButtonFollowUnFollow;

        public ViewHolder(View view) {
            super(view);

            imageFamerPic = (ImageView) view.findViewById(R.id.imageFamerPic);
            textViewFamerName = (TextView) view.findViewById(R.id.textViewFamerName);
            textViewFanCount = (TextView) view.findViewById(R.id.textViewFanCount);
            textViewBeamCount = (TextView) view.findViewById(R.id.textViewBeamCount);
            imageButtonFollowUnFollow = (RelativeLayout) view.findViewById(R.id.imageButtonFollowUnFollow);
            imageViewFollowUnfollow = (ImageView) view.findViewById(R.id.imageViewFollowUnfollow);
            textViewFollow = (TextView) view.findViewById(R.id.textViewFollow);

        }
    }

    /**
     * @param position for follow or un follow
     */
    private void requestFollowUnFollow(final int position,final boolean isFollowAll) {
        // The request carries the action name and, as one string parameter, the JSON array from
        // getListFollowUnFollow. Building that array also fires the single-tap analytics events,
        // before anything is sent.
        HashMap<String, String> param_map = new HashMap<>();
        param_map.put("actionName", ApiDetails.ACTION_NAME.followUnfollowFameStars.name());
        param_map.put("followUnfollowFameStarDetails", getListFollowUnFollow(position,isFollowAll));

        Request request = new Request(ApiDetails.ACTION_NAME.followUnfollowFameStars);

        request.setDialogMessage(mActivity.getString(R.string.loading_please_wait));
        request.setParamMap(param_map);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        // The parser turns the response into the result model; the result callback is attached
        // after the request is started.
        LoaderCallback loaderCaller = new LoaderCallback(mActivity, new FamerFollowUnFolloweParser());
        loaderCaller.requestToServer(request);


        loaderCaller.setServerResponse(new APICaller() {
            @Override
            public void onComplete(final Model result) {
                // Only status 1 is handled; any other result leaves the list and the views
                // unchanged.
                if (result.getStatus() == 1) {
                    // Looks up a button in the hosting activity's layout, so the activity must
                    // contain R.id.textViewSeeAll.
                    Button textViewSeeAll = (Button) mActivity.findViewById(R.id.textViewSeeAll);
                    textViewSeeAll.setText(mActivity.getString(R.string.see_all));
                    if (result instanceof FamerFollowUnFollowList) {
                        FamerFollowUnFollowList listFamerFollowUnFollows = (FamerFollowUnFollowList) result;
                        ArrayList<FamerFollowUnFollow> mFollowData = listFamerFollowUnFollows.getFamerFollowUnFollows();
                        for (FamerFollowUnFollow famerFollowUnFollow : mFollowData) {
                            for (int i = 0; i < mFameStar.size(); i++) {
                                // Matches each returned performerId to a star's userId. The inner
                                // loop stops at the first match, and an entry without a match
                                // changes nothing.
                                if (famerFollowUnFollow.getPerformerId().equals(mFameStar.get(i).getUserId())) {
                                    int mFanCount = Integer.parseInt(mFameStar.get(i).getFanCount());
                                    // The fan count moves only when the state flips. For a count
                                    // of "10", false becoming true gives "11", and true becoming
                                    // false gives "9" and shows the follow-all control again; an
                                    // unchanged state keeps "10".
                                    if (!Boolean.valueOf(mFameStar.get(i).getIsFollowed())
                                            && Boolean.valueOf(famerFollowUnFollow.getIsFollower())) {
                                        mFanCount = mFanCount + 1;
                                    } else if (Boolean.valueOf(mFameStar.get(i).getIsFollowed())
                                            && !Boolean.valueOf(famerFollowUnFollow.getIsFollower())) {
                                        if (mActivity instanceof FollowUnFollowActivity)
                                            ((FollowUnFollowActivity) mActivity).updateFollowAllVisibility(View.VISIBLE);
                                        mFanCount = mFanCount- 1;
                                    }
                                    mFameStar.get(i).setFanCount(String.valueOf(mFanCount));
                                    mFameStar.get(i).setIsFollowed(famerFollowUnFollow.getIsFollower());
                                    break;
                                }
                            }
                            // Follow analytics fire only for a single-tile request that ended
                            // followed and whose tile is still the last one tapped; follow-all
                            // requests never tag them.
                            if (!isFollowAll)
                                if (Boolean.valueOf(famerFollowUnFollow.getIsFollower())&& mIsFollow==position) {
                                    FollowUtils.tagFollowEventFacebook(mActivity, mFameStar.get(position).getFameName());
                                    AppsFlyerUtils.trackEvent(mActivity, "Follow",
                                            AppsFlyerUtils.deltaScore(0.2, 4));
                                }
                        }
                        // Counts followed stars across the whole list after merging. When every
                        // star is followed the follow-all control is hidden, and an empty list
                        // also counts as all followed.
                        int mFollowedCound = 0;
                        for (FameStar fameStar : mFameStar) {
                            if (Boolean.valueOf(fameStar.getIsFollowed()))
                                mFollowedCound = mFollowedCound + 1;
                        }

                        if (mFollowedCound==mFameStar.size()){
                            if (mActivity instanceof FollowUnFollowActivity)
                                ((FollowUnFollowActivity) mActivity).updateFollowAllVisibility(View.GONE);
                        }

                        // Redraws every tile, since a follow-all reply can change any of them.
                        notifyDataSetChanged();
                    }

                }
            }
        });


    }

    /**
     * @param position for follow or un follow
     * @return String
     */
    private String getListFollowUnFollow(int position,boolean isFollowAll) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;

        // Single mode describes only the tapped star and asks for the opposite of its current
        // state; analytics for that toggle are tagged here from the same current state.
        if (!isFollowAll) {
            jsonObject = new JSONObject();
            try {
                HashMap<String,String> eventFiled = new HashMap<>();
                eventFiled.put(mActivity.getString(R.string.status),(!Boolean.valueOf(mFameStar.get(position).getIsFollowed())?mActivity.getString(R.string.statusFollow)
                        :mActivity.getString(R.string.statusUnfollow)));

                LocalyticsUtils.tagLocalyticsEvent(mActivity.getString(R.string.eventFollowUnfollow),eventFiled);

                // The signed-in user's fame name from shared preferences is attached to the
                // follow/unfollow event.
                String usrName = SharedPreference.getString(mActivity, "fameName");
                LocalyticsUtils.tagFollowUnfollowEvent(mActivity, mActivity.getString(R.string.pageFollowUnfollow),
                        usrName,
                        ((!Boolean.valueOf(mFameStar.get(position).getIsFollowed())) ? mActivity.getString(R.string.actionFollow) : mActivity.getString(R.string.actionUnfollow)));

                jsonObject.put("performerId", mFameStar.get(position).getUserId());
                // Sent as a JSON boolean; for example, a star stored as "false" yields
                // {"performerId": its userId, "isFollower": true}.
                jsonObject.put("isFollower", !Boolean.valueOf(mFameStar.get(position).getIsFollowed()));
            } catch (JSONException e) {
                // A JSON error is only logged; the possibly partial object is still added to the
                // array below.
                Logger.e("JSON Exception in FamerFollowUnFollow", e.getMessage());
            }
            jsonArray.put(jsonObject);
        }else {
            // Follow-all lists every star with isFollower set to the string "true", whatever its
            // current state; a star whose object fails is logged and left out.
            for (FameStar famestar:mFameStar) {
                try {
                    JSONObject famestarobject = new JSONObject();
                    famestarobject.put("performerId", famestar.getUserId());
                    famestarobject.put("isFollower", String.valueOf(true));
                    jsonArray.put(famestarobject);
                } catch (JSONException e) {
                    Logger.e("JSON Exception in FamerFollowUnFollow for Follow All", e.getMessage());
                }
            }
        }

        return jsonArray.toString();
    }

    public void followAll()
    {
        // Position 0 only fills the parameter: in follow-all mode the array ignores it and the
        // per-tile analytics check is skipped.
        requestFollowUnFollow(0,true);
    }
}
