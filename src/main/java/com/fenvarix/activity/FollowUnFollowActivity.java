/*
 * Builds the follow screen shown during login or signup: it loads a grid of stars from the server,
 * lets the user follow all of them from a toolbar view, and finishes with RESULT_OK on back, skip
 * or done. onCreate logs an Adobe state and binds the views, and binding starts the request at
 * once, so the callbacks can rely on the recycler and the error banner already existing. The
 * server response goes through FameStarsParser into a FameStarList. It then either fills the
 * two-column grid through one adapter that shares mFameStars, or shows the no-data view or the
 * banner. The banner stores its popup type in mTypeOfPopUp, so a tap on it can tell a connectivity
 * error, which retries the request, from a validation message, which just hides the banner.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.FamerFollowUnFollowGridAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FameStar;
import com.fenvarix.model.FameStarList;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FameStarsParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowUnFollowActivity extends BaseActionBarActivity {

    RecyclerView mRecyclerViewFameStarFollowUnFollow;
    private GridLayoutManager mGridLayoutManager;
    private FamerFollowUnFollowGridAdapter mFamerFollowUnFollowGridAdapter;
    private List<FameStar> mFameStars = new ArrayList<>();
    private Button mSkipButton;
    private TextView mTextViewErrorHolder;
    /**
     * Set by showMessage and read when the banner is tapped; only INTERNET_MESSAGE makes that tap
     * send the request again.
     */
    private AppConstants.POPUP_TYPE mTypeOfPopUp;
    private RelativeLayout mImageViewFollowAll;

    @Override
    protected void onResume() {
        super.onResume();
        // store this event in localytics
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.screen_follow_discover));
        // Each resume logs three Localytics records: a screen tag, a screen event carrying the
        // screen name, and an event carrying the stored fame name.
        HashMap<String, String> attribute = new HashMap<>();
        attribute.put(getString(R.string.attribute_screen_name), getString(R.string.screen_follow_discover));
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_screen), attribute);
        HashMap<String, String> followPageAttributes = new HashMap<>();
        String famename = SharedPreference.getString(mActivity, "fameName");
        // An empty stored fame name is replaced by the username string, so the attribute is never
        // sent blank.
        if (famename.isEmpty()) famename = getString(R.string.username);
        followPageAttributes.put(getString(R.string.key_fame), famename);
        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.screen_fame_java_footerprofile), followPageAttributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_unfollow);
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.level_1), getString(R.string.loginSignup));
        cData.put(getString(R.string.level_2), getString(R.string.loginSignup_follow_discover));
        AdobeAnalytics.trackState(mActivity, getString(R.string.loginSignup_follow_page), cData);
        linkViewInId();
    }

    private void linkViewInId() {
        LinearLayout linearLayoutToolBarHolder = (LinearLayout) findViewById(R.id.toolbar_holder);
        Toolbar toolbar = (Toolbar) linearLayoutToolBarHolder.findViewById(R.id.toolbar);
        // The toolbar holder's text view acts as the error banner, and its click listener is what
        // allows a retry.
        mTextViewErrorHolder = (TextView) linearLayoutToolBarHolder.findViewById(R.id.tv_holder);
        mTextViewErrorHolder.setOnClickListener(mOnClickListener);
          /*
            * inflate the follow all layout and add it to the toolbar
           */
        mImageViewFollowAll = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.hamburger_icon_layout, toolbar, false);
        toolbar.addView(mImageViewFollowAll);
        setToolbar(toolbar, R.string.title_famestars, false);
        mRecyclerViewFameStarFollowUnFollow = (RecyclerView) findViewById(R.id.rv_fameStars);
        // Two columns, so the stars are laid out in pairs per row.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerViewFameStarFollowUnFollow.setLayoutManager(mGridLayoutManager);
        mSkipButton = (Button) findViewById(R.id.btn_skip);
        mSkipButton.setOnClickListener(mOnClickListener);
        mImageViewFollowAll.setOnClickListener(mOnClickListener);
        // Called last because its callbacks write to the recycler, the skip button and the banner,
        // all of which are bound above.
        requestFameStars();
    }

    private void showPreviousScreen() {
        Intent intent = getIntent();
        if (intent != null) {
            // Returns the launching intent as the result data with RESULT_OK; back, skip and done
            // all end here.
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void requestFameStars() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.followFameStarsList.name());
        Request request = new Request(ApiDetails.ACTION_NAME.followFameStarsList);
        request.setDialogMessage(getString(R.string.message_fetching_famestars_list));
        request.setParamMap(paramMap);
        request.setShowDialog(true);
        request.setUrl("https://api.streamapp.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        FameStarsParser fameStarsParser = new FameStarsParser();
        LoaderCallback loaderCallback = new LoaderCallback(this, fameStarsParser);
        // Returns false when there is no connectivity; that case is reported after the response
        // listener is attached.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // A model of any other type is ignored, so neither the grid nor the banner
                // changes.
                if (model instanceof FameStarList) {
                    FameStarList fameStarList = (FameStarList) model;
                    if (fameStarList.getStatus() == 1) {
                        boolean hasFameStars = true;
                        // Either a null list or an empty one counts as no data; for example, a
                        // status of 1 with zero stars hides the grid and shows the no-stars view.
                        if (fameStarList.getFameStars() != null) {
                            if (fameStarList.getFameStars().size() <= 0) {
                                hasFameStars = false;
                            }
                        } else {
                            hasFameStars = false;
                        }
                        noDataUi(hasFameStars);
                        setDataInView(fameStarList);
                    } else {
                        // A status other than 1 shows the server's own message as a validation
                        // popup, so tapping it does not retry.
                        showMessage(fameStarList.getMessage(), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                    }
                }
            }
        });
        if (!hasConnectivity) {
            showMessage(getString(R.string.internet_error), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        }
    }

    private void noDataUi(boolean hasData) {
        try {
            // The grid is shown only with data, and the no-data view is set to the opposite state
            // just below.
            mRecyclerViewFameStarFollowUnFollow.setVisibility(hasData ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
        }
        Utility utility = new Utility(mActivity);
        utility.hasNoDataUiUpdate(getString(R.string.no_actionbar_header), getString(R.string.no_stars_followed), hasData ? View.GONE : View.VISIBLE);
    }

    private void setDataInView(FameStarList fameStarList) {
        if (fameStarList.getFameStars() != null) {
            if (fameStarList.getFameStars().size() > 0) {
                mRecyclerViewFameStarFollowUnFollow.setVisibility(View.VISIBLE);
                // The skip button appears only once at least one star has loaded.
                mSkipButton.setVisibility(View.VISIBLE);
                // Appends to the list the adapter shares, so notifyDataSetChanged shows the new
                // items without building a new adapter.
                mFameStars.addAll(fameStarList.getFameStars());
                if (mFamerFollowUnFollowGridAdapter == null) {
                    createAdapter();
                } else {
                    mFamerFollowUnFollowGridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void createAdapter() {
        // Guards against an empty list, so no adapter is set until there is at least one star.
        if (mFameStars != null && mFameStars.size() > 0) {
            mFamerFollowUnFollowGridAdapter
                    = new FamerFollowUnFollowGridAdapter(this, mFameStars);
            mRecyclerViewFameStarFollowUnFollow.setAdapter(mFamerFollowUnFollowGridAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        showPreviousScreen();
    }

    private void showMessage(String message, AppConstants.POPUP_TYPE typeOfPopUp) {
        // Stores the type first, so the next tap on the banner acts on this message and not on an
        // earlier one.
        mTypeOfPopUp = typeOfPopUp;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(message);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_holder:
                    // Tapping the banner always hides it, and it retries only for a connectivity
                    // message.
                    mTextViewErrorHolder.setVisibility(View.GONE);
                    if (mTypeOfPopUp.equals(AppConstants.POPUP_TYPE.INTERNET_MESSAGE)) {
                        requestFameStars();
                    } else {
                        // show nothing yet
                        mTextViewErrorHolder.setVisibility(View.GONE);
                    }
                    break;
                case R.id.iv_followAll:
                    // Does nothing until the first non-empty page has created the adapter; the
                    // event is logged before the adapter is told to follow every star.
                    if (mFamerFollowUnFollowGridAdapter != null) {
                        HashMap<String, String> followallevent = new HashMap<>();
                        followallevent.put(getString(R.string.key_action), getString(R.string.value_followall));
                        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_follow_screen), followallevent);
                        mFamerFollowUnFollowGridAdapter.followAll();
                    }
                    break;
                case R.id.btn_skip:
                    String buttonLabel = mSkipButton.getText().toString();
                    HashMap<String, String> skipOrDoneEvent = new HashMap<>();

                    // The current button label decides the logged action, compared without case
                    // against the done and skip strings; if it matches neither, the event is sent
                    // with no attributes.
                    if (getString(R.string.done).equalsIgnoreCase(buttonLabel)) {
                        skipOrDoneEvent.put(getString(R.string.key_action), getString(R.string.value_tap_done));
                    } else if (getString(R.string.skip).equalsIgnoreCase(buttonLabel)) {
                        skipOrDoneEvent.put(getString(R.string.key_action), getString(R.string.value_tap_skip));
                    }

                    LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_follow_screen), skipOrDoneEvent);
                    showPreviousScreen();
                    break;
            }
        }
    };

    /**
     * Expects a View visibility constant such as View.GONE, and applies it to the inflated
     * follow-all toolbar view.
     */
    public void updateFollowAllVisibility(int visibility) {
        mImageViewFollowAll.setVisibility(visibility);
    }
}
