/*
 * Shows another user's profile: a 16:9 blurred header, a round photo, bio, country, and a
 * three-tab pager of beams, followers and following. onCreateView sends one POST request for the
 * profile, and its callback fills every view, the action-bar title and the App Indexing fields.
 * The options menu toggles follow or unfollow through two more POST requests, or opens a share
 * popup. Network and server errors go to a text view owned by the host, whose click handler
 * retries or hides it. Sign-in and child screens come back through onActivityResult, which reloads
 * the profile with a chosen tab selected.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.ImageViewerActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.adapter.UserProfileTabsFragmentPagerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.AppsFlyerUtils;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FollowUnfollow;
import com.fenvarix.model.Model;
import com.fenvarix.model.OtherUserInfo;
import com.fenvarix.model.Request;
import com.fenvarix.parser.FollowUnfollowParser;
import com.fenvarix.parser.OtherUserInfoParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.FollowUtils;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PopMenuShare;
import com.fenvarix.utility.PopMenuShareBuilder;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The fragment expects to be built through getInstance, because onCreate reads the "userId"
 * argument and dereferences the arguments bundle.
 */
public class OthersProfileFragment extends Fragment {

    /**
     * Public and not final, so any class can reassign it.
     */
    public static String TAG = "OthersProfileFragment";
    private String mUserId;
    /**
     * Null until the first profile response of type OtherUserInfo arrives. The click and menu
     * handlers check for null before they use it.
     */
    private OtherUserInfo mOtherUserInfo;
    private RelativeLayout mRelativeLayoutProfileContainer, mRelativeLayoutProfilePagerContainer;
    private ImageView mImageViewProfilePic, mImageViewBlurredProfile;
    private TextView mTextViewBio, mTextViewCountry, mTextViewErrorMsg;
    private ViewPager mViewPagerUserData;
    private TabLayout mTabLayout;
    /**
     * Set by showMessage and read by the error view's click handler to decide between restarting
     * the screen and just hiding the message.
     */
    private AppConstants.POPUP_TYPE mTypeOfPopUp;
    /**
     * Width comes from the display size captured in onCreate. Height is derived from it in
     * onCreateView as a 16:9 header.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Shown when a profile request starts and hidden when its callback runs.
     */
    private View mCustomLoader;
    /**
     * Reassigned every time onCreateOptionsMenu runs, so it always points at the item in the most
     * recently built menu.
     */
    private MenuItem mMenuItemFavorite;
    /**
     * Cached in onCreate so the request callbacks and helpers use the same Activity reference.
     */
    private Activity mActivity;

    //App Indexing
    private GoogleApiClient mClient;
    /**
     * Title, URL and description of the App Indexing action. They stay null until a profile
     * response arrives, and onStop uses that to skip ending an action that was never started.
     */
    private String mTitle;
    private Uri mUrl;
    private String mDescription;

    /**
     * Every click is ignored apart from showing the no-internet message when there is no
     * connectivity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utility.hasConnectivity(mActivity)) {
                switch (v.getId()) {
                    case R.id.textView_errorMsg:
                        // On a no-internet message, a click restarts the host activity once
                        // connectivity is back. Any other message type is only hidden.
                        switch (mTypeOfPopUp) {
                            case INTERNET_MESSAGE:
                                if (Utility.hasConnectivity(getActivity())) {
                                    hideErrorView();
                                    startOver();
                                }
                                break;
                            case VALIDATION_MESSAGE:
                                hideErrorView();
                                break;
                            case RESPONSE_MESSAGE:
                                hideErrorView();
                                break;
                            default:
                                hideErrorView();
                                break;

                        }
                        break;
                    // Clicks on the photo before the profile has loaded do nothing. After that
                    // they open the full-screen viewer with the star name as title and the image
                    // name as path.
                    case R.id.imageView_profilePic:
                        if (mOtherUserInfo != null) {
                            startActivity(new Intent(mActivity, ImageViewerActivity.class).putExtra("title", mOtherUserInfo.getFameName())
                                    .putExtra("imagePath", mOtherUserInfo.getImageName()));
                        }
                        break;

                }
            } else {
                checkNetworkStatus(false);
            }
        }
    };
    /**
     * Passed to the tab adapter. Season clicks have no effect on this screen.
     */
    private UserProfileTabsFragmentPagerAdapter.SeasonTabClickListener mSeasonTabClickListener = new UserProfileTabsFragmentPagerAdapter.SeasonTabClickListener() {
        @Override
        public void onSeasonClick(int seasonNum) {
        }
    };
    /**
     * Counts view creations that found connectivity. The App Indexing action starts only while
     * this is 1 and tab 0 is requested.
     */
    private int mFirstTimeLaunch = 0;
    /**
     * Display size in pixels, read once in onCreate and used for the header dimensions.
     */
    private Point mSize;

    /**
     * The user id also goes into the arguments, from which onCreate reads it again when the system
     * recreates the fragment. The host's error text view is kept only in a field and may be null;
     * showMessage and hideErrorView check for that.
     */
    public static OthersProfileFragment getInstance(String UserId, TextView textView_errorMsg) {
        OthersProfileFragment othersProfileFragment = new OthersProfileFragment();
        othersProfileFragment.mUserId = UserId;
        othersProfileFragment.mTextViewErrorMsg = textView_errorMsg;
        Bundle arguments = new Bundle();
        arguments.putString("userId", UserId);
        othersProfileFragment.setArguments(arguments);
        return othersProfileFragment;
    }

    /**
     * Finishes the host activity and starts it again with the same intent, so the whole screen,
     * this fragment included, is rebuilt from scratch.
     */
    private void startOver() {
        Intent intent = getActivity().getIntent();
        getActivity().finish();
        getActivity().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id from the arguments also covers the case where the system recreated the
        // fragment without going through getInstance.
        mActivity = getActivity();
        mUserId = getArguments().getString("userId");
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        mSize = Utility.getDisplayPoint(getActivity());
        // Must run after mActivity is assigned above, because it reads the configuration of that
        // activity.
        getOverflowMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tagged on every resume, not only on the first display.
        LocalyticsUtils.tagLocalyticsScreen(getString(R.string.tab_profile));
    }

    /**
     * Sets the private static sHasPermanentMenuKey of ViewConfiguration to false through
     * reflection, so the configuration reports no hardware menu key and the overflow button
     * appears in the action bar. If the field does not exist on a platform version, the exception
     * is printed and nothing changes.
     */
    private void getOverflowMenu() {

        try {
            ViewConfiguration config = ViewConfiguration.get(mActivity);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached to the container here. The
        // fragment manager adds it.
        View rootView = inflater.inflate(R.layout.fragment_others_profile, null);
        mScreenWidth = mSize.x;
        // Integer 16:9 height. For example, a width of 1080 gives 1080 * 9 / 16 = 607 after
        // truncation.
        mScreenHeight = (mScreenWidth * 9) / 16;
        // Must run before requestProfileDetails, because that method shows mCustomLoader and its
        // callback fills the views found here.
        linkViewsId(rootView);

        // App Indexing client
        mClient = new GoogleApiClient.Builder(mActivity).addApi(AppIndex.API).build();

        // Without connectivity no request is sent and only the error message is shown. The profile
        // is then loaded later through a restart or a sign-in result.
        if (Utility.hasConnectivity(getActivity())) {
            mFirstTimeLaunch++;
            requestProfileDetails(0);
        } else {
            checkNetworkStatus(false);
        }
        return rootView;
    }

    @Override
    public void onStop() {
        // end the App Indexing action once the profile data is known
        if (mTitle!=null && mDescription!=null && mUrl!=null && getAction()!=null){
            // Ending the action and disconnecting happen only once a profile response has set all
            // three index fields.
            AppIndex.AppIndexApi.end(mClient, getAction());
            mClient.disconnect();
        }
        super.onStop();
    }

    private void linkViewsId(View rootView) {
        mRelativeLayoutProfileContainer = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_profileContainer);
        mImageViewBlurredProfile = (ImageView) rootView.findViewById(R.id.imageView_blurredProfile);
        mImageViewProfilePic = (ImageView) rootView.findViewById(R.id.imageView_profilePic);
        // The photo shares the fragment-wide click listener, which tells the photo and the error
        // view apart by id.
        mImageViewProfilePic.setOnClickListener(mOnClickListener);
        mRelativeLayoutProfilePagerContainer = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_profilePagerContainer);
        mViewPagerUserData = (ViewPager) rootView.findViewById(R.id.viewPager_userData);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_season_tabs);
        mTextViewBio = (TextView) rootView.findViewById(R.id.textView_bio);
        mTextViewCountry = (TextView) rootView.findViewById(R.id.textView_country);
        // Lets a long bio scroll inside its own text view.
        mTextViewBio.setMovementMethod(new ScrollingMovementMethod());
        // The error view belongs to the host and may be null, for example after the fragment was
        // recreated without getInstance.
        if (mTextViewErrorMsg != null) {
            mTextViewErrorMsg.setOnClickListener(mOnClickListener);
        }
        mCustomLoader = rootView.findViewById(R.id.custom_loader);
    }

    /**
     * Builds a completed view action for a Thing made from mTitle, mDescription and mUrl. Each
     * call creates a new object, so start and end receive equal but separate actions.
     */
    public Action getAction() {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * selectedTab is the pager tab to select once the data arrives: 0 beams, 1 followers, 2
     * following, matching the order in setUserData.
     */
    private void requestProfileDetails(final int selectedTab) {
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", mUserId);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchOthersProfileDetail.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchOthersProfileDetail);
        request.setDialogMessage(getString(R.string.progress_pleaseWait));
        request.setParamMap(paramMap);
        request.setUrl("https://api.app.example/api/v11_2");
        // No dialog is shown. The in-layout mCustomLoader marks progress instead.
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new OtherUserInfoParser());
        mCustomLoader.setVisibility(View.VISIBLE);
        // The returned flag tells whether the request could be sent. When it is false, the
        // no-internet message is shown after the callback has been registered.
        boolean isNetworkAvailable = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mCustomLoader.setVisibility(View.GONE);
                // Any other model type is treated as a failure, and its message is shown.
                if (model instanceof OtherUserInfo) {
                    mOtherUserInfo = (OtherUserInfo) model;

                    //adobe analytics
                    HashMap<String, Object> cData = new HashMap<String, Object>();
                    // Builds the context data for the page-view analytics event, using the star's
                    // name and user id.
                    cData.put(getString(R.string.ad_s_prop18),getString(R.string.ad_self_prop19));
                    cData.put(getString(R.string.ad_c_prop18), String.format(getString(R.string.ad_self_prop82), mOtherUserInfo.getFameName(), mOtherUserInfo.getUserId()));
                    cData.put(getString(R.string.ad_c_prop19), getString(R.string.ad_self_prop81));
                    AdobeAnalytics.trackState(mActivity, String.format(getString(2131166353), mOtherUserInfo.getFameName()), cData);


                    // Index URL is the base_url string resource followed by the user id.
                    mUrl = Uri.parse(mActivity.getString(R.string.base_url)+mOtherUserInfo.getUserId());
                    // For username "ann" and star name "Ann" the title is "ann - Ann - #fame
                    // STAR!". With an empty username the leading part is dropped, giving "Ann -
                    // #fame STAR!".
                    mTitle = (mOtherUserInfo.getUsername().isEmpty()?"": mOtherUserInfo.getUsername()+" - ")+ mOtherUserInfo.getFameName()+" - #fame STAR!";
                    // For example "12 followers, 3 beams, " followed by the address and a period.
                    mDescription = mOtherUserInfo.getFollowerCount()+" followers, "+mOtherUserInfo.getCompletedBeamAndVodCount()+" beams, "+mOtherUserInfo.getmActualAddress()+".";

                    // This is true for the first load from onCreateView. It is also true for the
                    // reload after sign-in (request code 111), which passes tab 0 without changing
                    // the counter.
                    if (selectedTab == 0 && mFirstTimeLaunch ==1) {
                        // start the App Indexing action on the first launch only
                        mClient.connect();
                        AppIndex.AppIndexApi.start(mClient, getAction());
                    }
                    Logger.i("profile data status", "" + mOtherUserInfo.getStatus());
                    // Status 1 means success. Any other status shows the server's message and
                    // hides the profile container, while the index fields above are still set.
                    if (mOtherUserInfo.getStatus() == 1) {
                        mRelativeLayoutProfileContainer.setVisibility(View.VISIBLE);
                        setProfileData(selectedTab);
                    } else {
                        showMessage(mOtherUserInfo.getMessage(), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                        mRelativeLayoutProfileContainer.setVisibility(View.GONE);
                    }
                } else {
                    mRelativeLayoutProfileContainer.setVisibility(View.GONE);
                    showMessage(model.getMessage(), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
                }
            }
        });
        if (!isNetworkAvailable) {
            checkNetworkStatus(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setProfileData(int selectedTab) {
        // Asks for the menu to be rebuilt, so onCreateOptionsMenu inflates a fresh favorite item
        // for the newly loaded user.
        getActivity().invalidateOptionsMenu();
        getActivity().setTitle(mOtherUserInfo.getFameName());

        if (getActivity() instanceof UserProfileActivity) {
            UserProfileActivity userProfileActivity = (UserProfileActivity) getActivity();
            // Writes a static field on UserProfileActivity, so the follow state is shared with
            // that class rather than kept on the instance.
            UserProfileActivity.isFollow = mOtherUserInfo.amIFollowing();
        }
        setProfileBlurredImage();
        setProfileImage();
        setProfileInfo();
        // setUserData parses the three count strings as longs. A non-numeric count throws at that
        // point.
        setUserData(selectedTab);

        // The 300 ms delay lets the menu rebuild requested above run first. onCreateOptionsMenu
        // replaces mMenuItemFavorite, and an icon set earlier would be on the old item.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setFollowIcon();
            }
        }, 300);
    }

    private void setFollowIcon() {
        // Only switches the item to the unfollow state. When the user is not following or not
        // logged in, the item keeps the follow state from the menu resource.
        if (SharedPreference.getBoolean(mActivity, "isLoggedIn") && mOtherUserInfo.amIFollowing()) {
            mMenuItemFavorite.setIcon(R.drawable.ic_favorite_white_24dp);
            mMenuItemFavorite.setTitle(R.string.unfollow);
        }
    }

    private void setHeaderHeightWidth(View view) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Both dimensions come from the 16:9 header size computed in onCreateView.
        param.height = mScreenHeight;
        param.width = mScreenWidth;
        view.setLayoutParams(param);
    }

    private void setProfileBlurredImage() {
        String blurredImageName = mOtherUserInfo.getImageName();
        // The header image and the pager container get the same size, so the pager overlays the
        // blurred image exactly.
        setHeaderHeightWidth(mImageViewBlurredProfile);
        setHeaderHeightWidth(mRelativeLayoutProfilePagerContainer);
        String imageUrl = "";
        // A server URL is built only when an image name exists. Otherwise the URL stays empty.
        if (blurredImageName != null && !blurredImageName.isEmpty()) {

            Utility utility = new Utility(mActivity);
            imageUrl = utility.getBlurredImageUrl(SharedPreference.getString(mActivity, "baseUrl"), mScreenHeight, mScreenWidth, blurredImageName, SharedPreference.getString(mActivity, "format"));
        }
        Utility.setImageFromUrlNoImageOnFail(imageUrl, mImageViewBlurredProfile, getActivity());
    }

    private void setProfileImage() {
        String profileImageUrl = "";
        Point size = Utility.getDisplayPoint(getActivity());
        // A square one third of the display width, for example 360 x 360 on a 1080-pixel-wide
        // screen.
        int width = size.x / 3;
        int height = size.x / 3;
        ViewGroup.LayoutParams param = mImageViewProfilePic.getLayoutParams();
        param.width = width;
        param.height = height;
        mImageViewProfilePic.setLayoutParams(param);

        String imageName = mOtherUserInfo.getImageName();
        if (imageName != null && !imageName.isEmpty()) {
            Utility utility = new Utility(getActivity());
            profileImageUrl = utility.getProfileImageUrlCFill(SharedPreference.getString(getActivity(), "baseUrl"), height, width, imageName, SharedPreference.getString(getActivity(), "format"));
        }
        // Loads the photo as a rounded image, with app_icon_rounded passed as the drawable for the
        // call.
        Utility.setRoundedImageFromUrl(profileImageUrl, mImageViewProfilePic, R.drawable.app_icon_rounded,getActivity());
    }

    private void setProfileInfo() {
        // An empty bio is replaced by a placeholder string resource.
        if (mOtherUserInfo.getBio().isEmpty()) {
            mTextViewBio.setText(R.string.text_empty_bio);
        } else {
            mTextViewBio.setText(mOtherUserInfo.getBio());
        }
        mTextViewCountry.setText(mOtherUserInfo.getCountryName());
    }

    private void setUserData(int selectedTab) {
        // The same bundle, holding the star name and user id, is passed to all three child
        // fragments.
        Bundle bundle = new Bundle();
        bundle.putString("fameName", mOtherUserInfo.getFameName());
        bundle.putString("userId", mOtherUserInfo.getUserId());
        // Child fragment manager, so the page fragments live and die with this fragment.
        UserProfileTabsFragmentPagerAdapter userProfileTabsFragmentPagerAdapter = new UserProfileTabsFragmentPagerAdapter(getChildFragmentManager(), getActivity(), mSeasonTabClickListener);
        // Each tab label is its count formatted by numberFormatterInK. The order of the three
        // addFragment calls fixes tab indexes 0, 1 and 2.
        userProfileTabsFragmentPagerAdapter.addFragment(BeamVodFragment.getInstance(bundle), Utility.numberFormatterInK(Long.parseLong(mOtherUserInfo.getCompletedBeamAndVodCount())));
        userProfileTabsFragmentPagerAdapter.addFragment(FollowerFragment.getInstance(bundle), Utility.numberFormatterInK(Long.parseLong(mOtherUserInfo.getFollowerCount())));
        userProfileTabsFragmentPagerAdapter.addFragment(FollowingFragment.getInstance(bundle), Utility.numberFormatterInK(Long.parseLong(mOtherUserInfo.getFollowingCount())));
        mViewPagerUserData.setAdapter(userProfileTabsFragmentPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is shown.
        mViewPagerUserData.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPagerUserData);
        // Installs the adapter's custom view on each tab and selects each tab in turn. The final
        // select below then leaves selectedTab chosen.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(userProfileTabsFragmentPagerAdapter.getTabView(i));
            tab.setTag(userProfileTabsFragmentPagerAdapter.getTabView(i));
            tab.select();
        }
        mTabLayout.getTabAt(selectedTab).select();
    }

    /**
     * Follow request. It is reached only from the menu, when the user is logged in and not yet
     * following.
     */
    private void addToFavorites() {
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", mOtherUserInfo.getUserId());
        paramMap.put("actionName", ApiDetails.ACTION_NAME.follow.name());
        Request request = new Request(ApiDetails.ACTION_NAME.follow);
        request.setDialogMessage(getString(R.string.progress_pleaseWait));
        request.setParamMap(paramMap);
        request.setUrl("https://api.app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        // The callback is registered after the request is issued, as in requestProfileDetails.
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // On status 1 with a FollowUnfollow model, the cached profile, the shared static
                // flag and the menu item are all updated to the new state. Any other outcome only
                // shows the toast below.
                if (model.getStatus() == 1) {
                    if (model instanceof FollowUnfollow) {
                        FollowUnfollow followUnfollow = (FollowUnfollow) model;

                        // The follow analytics events fire only when the server confirms that the
                        // user is now a follower.
                        if (followUnfollow.isFollower()) {
                            FollowUtils.tagFollowEventFacebook(mActivity, mOtherUserInfo.getFameName());
                            AppsFlyerUtils.trackEvent(getActivity(), "Follow", AppsFlyerUtils.deltaScore(0.2, 4.0));
                        }
                        LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.ga_localytic_follow));

                        // The count is stored back as a string, so setUserData can parse it if the
                        // pager is rebuilt.
                        mOtherUserInfo.setFollowerCount(String.valueOf(followUnfollow.getTotalFollowers()));
                        mOtherUserInfo.setAmIFollowing(followUnfollow.isFollower());
                        mOtherUserInfo.setAmIFollowing(followUnfollow.isFollower());

                        //refresh follow icon
                        if (getActivity() instanceof UserProfileActivity) {
                            UserProfileActivity userProfileActivity = (UserProfileActivity) getActivity();
                            UserProfileActivity.isFollow = followUnfollow.isFollower();
                        }

                        // The menu switches to the unfollow state after any status-1 response,
                        // whatever isFollower returned.
                        mMenuItemFavorite.setTitle(R.string.unfollow);
                        mMenuItemFavorite.setIcon(R.drawable.ic_favorite_white_24dp);

                        //local analytics
                        LocalyticsUtils.tagFollowUnfollowEvent(getActivity(), getString(R.string.tab_profile), mOtherUserInfo.getFameName(), getString(R.string.from_view_detail));

                        //Refresh Activity
                        Intent intent = new Intent();
                        // Marks the host's result as OK with a refresh flag, so the screen that
                        // opened the profile can reload.
                        intent.putExtra(getString(R.string.refresh), true);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                    }
                }

                // The server's message is shown as a toast for success and failure alike.
                Utility utility = new Utility(mActivity);
                utility.showToastMessage(model.getMessage());
            }
        });
    }

    /**
     * Unfollow request, the mirror of addToFavorites. It does not set an activity result and does
     * not fire the follow-only analytics.
     */
    private void removeFromFavorite() {
        final HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("userId", mOtherUserInfo.getUserId());
        paramMap.put("actionName", ApiDetails.ACTION_NAME.unFollow.name());
        Request request = new Request(ApiDetails.ACTION_NAME.unFollow);
        request.setDialogMessage(getString(R.string.progress_pleaseWait));
        request.setParamMap(paramMap);
        request.setUrl("https://api.app.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new FollowUnfollowParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    if (model instanceof FollowUnfollow) {
                        FollowUnfollow followUnfollow = (FollowUnfollow) model;

                        LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.ga_localytic_unfollow));

                        // Applies the server's follower total and follow state to the cached
                        // profile, so the next menu click toggles the right way.
                        mOtherUserInfo.setFollowerCount(String.valueOf(followUnfollow.getTotalFollowers()));
                        mOtherUserInfo.setAmIFollowing(followUnfollow.isFollower());

                        //refresh follow
                        if (getActivity() instanceof UserProfileActivity) {
                            UserProfileActivity userProfileActivity = (UserProfileActivity) getActivity();
                            UserProfileActivity.isFollow = followUnfollow.isFollower();
                        }
                        mMenuItemFavorite.setTitle(R.string.follow);
                        mMenuItemFavorite.setIcon(R.drawable.ic_favorite_border_white_24dp);

                        //local analytics
                        LocalyticsUtils.tagFollowUnfollowEvent(getActivity(), getString(R.string.tab_profile), mOtherUserInfo.getFameName(), getString(R.string.from_profil));
                    }
                }

                // The toast shows the server message whether or not the call succeeded.
                Utility utility = new Utility(mActivity);
                utility.showToastMessage(model.getMessage());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu before inflating, so this fragment's menu does not
        // stack on top of the host's items.
        menu.clear();
        inflater.inflate(R.menu.profile_menu, menu);
        mMenuItemFavorite = menu.findItem(R.id.action_favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions need connectivity and a loaded profile. Before the profile arrives, a
        // selection does nothing, and super is still called.
        if (Utility.hasConnectivity(mActivity)) {
            if (mOtherUserInfo != null) {
                switch (item.getItemId()) {
                    // The current follow state decides both the analytics screen and event and
                    // whether to unfollow or follow.
                    case R.id.action_favorite:
                        //for localytic
                        boolean isfollow = mOtherUserInfo.amIFollowing();
                        // track the current screen with localytic
                        LocalyticsUtils.tagLocalyticsScreen(isfollow ? getString(R.string.screen_unfollow) : getString(R.string.screen_follow));

                        if (isfollow) {
                            //track the unfollow button with localytic
                            HashMap<String, String> unFollowAttributes = new HashMap<String, String>();
                            unFollowAttributes.put(getString(2131165896), Utility.getViewerName(mActivity, getString(R.string.unknown)));
                            unFollowAttributes.put(getString(2131165897), mOtherUserInfo.getFameName());
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_unfavorite_fame_star), unFollowAttributes);
                        } else {
                            //track the follow button with localytic
                            HashMap<String, String> followAttributes = new HashMap<String, String>();
                            followAttributes.put(getString(R.string.label_registered), Utility.isRegistered(mActivity));
                            followAttributes.put(getString(2131165885), Utility.getViewerName(mActivity, getString(R.string.unknown)));
                            followAttributes.put(getString(2131165886), mOtherUserInfo.getFameName());
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_favorite_fame_star), followAttributes);
                        }

                        // Signed-out users go to sign-in instead. Its result (request code 111)
                        // reloads the profile.
                        if (SharedPreference.getBoolean(mActivity, "isLoggedIn")) {
                            if (isfollow) {
                                removeFromFavorite();
                            } else {
                                addToFavorites();
                            }
                        } else {
                            showClgLoginActivity();
                        }
                        break;
                    // Logs the share analytics, then opens a share popup whose deep-link data
                    // names the profile screen type and this star's id, with an empty beam id.
                    case R.id.action_share:

                        AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();
                        if (mOtherUserInfo != null) {
                            HashMap<String, String> followAttributes = new HashMap<String, String>();
                            followAttributes.put(getString(R.string.label_share_to), getString(R.string.others));
                            followAttributes.put(getString(R.string.label_share_from), getString(R.string.tab_profile));
                            String viewerName = SharedPreference.getString(mActivity, "fameName");
                            viewerName = viewerName.isEmpty() ? getString(R.string.unknown) : viewerName;
                            followAttributes.put(getString(2131165938), viewerName);
                            LocalyticsUtils.tagLocalyticsEvent(getString(R.string.event_share), followAttributes);
                        }

                        HashMap<String, String> deepLinkingHashmap = new HashMap<String,String>();
                        // sType and $og_type carry the same screen-type value.
                        deepLinkingHashmap.put("sType", AppConstants.SCREEN_TYPE.FAMESTAR_PROFILE.getScreenType());
                        deepLinkingHashmap.put("beamId", "");
                        deepLinkingHashmap.put("famestarId", mOtherUserInfo.getUserId());
                        deepLinkingHashmap.put("$og_type", AppConstants.SCREEN_TYPE.FAMESTAR_PROFILE.getScreenType());
                        final PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity,deepLinkingHashmap)
                                .sharingTitle(mOtherUserInfo.getSharingTitle())
                                .sharingDescription(mOtherUserInfo.getSharingText())
                                .sharingImageUrl(mOtherUserInfo.getSharingImageUrl())
                                .eventTitle(mOtherUserInfo.getFameName())
                                .performerId(mOtherUserInfo.getUserId())
                                .performerName(mOtherUserInfo.getFameName())
                                .build();
                        popMenuShare.shareMenu();
                        break;
                }
            }
        } else {
            checkNetworkStatus(false);
        }
        // The super result is returned even when this method handled the item.
        return super.onOptionsItemSelected(item);
    }

    private void showClgLoginActivity() {
        Intent show_clg_login_intent = new Intent(getActivity(), SignInActivity.class);
        show_clg_login_intent.putExtra("from", "fromProfileScreen");
        // Request code 111 is matched in onActivityResult, which reloads the profile on tab 0
        // whatever result the sign-in screen returns.
        startActivityForResult(show_clg_login_intent, 111);
    }

    /**
     * method to display message
     *
     * @param message
     * @param typeOfPopUp
     */
    private void showMessage(String message, AppConstants.POPUP_TYPE typeOfPopUp) {
        // The type is stored even when there is no error view, so the click handler still sees the
        // last type shown.
        mTypeOfPopUp = typeOfPopUp;
        if (mTextViewErrorMsg != null) {
            mTextViewErrorMsg.setVisibility(View.VISIBLE);
            mTextViewErrorMsg.setText(message);
        }
    }

    /**
     * method to hide error view
     */
    private void hideErrorView() {
        // Hides only a view that is currently visible. A missing view is ignored.
        if (mTextViewErrorMsg != null && mTextViewErrorMsg.getVisibility() == View.VISIBLE) {
            mTextViewErrorMsg.setVisibility(View.GONE);
        }
    }

    /**
     * method to check network status
     *
     * @param mIsConnected
     */
    private void checkNetworkStatus(boolean mIsConnected) {
        // Every call in this class passes false, so in practice this always shows the no-internet
        // message.
        if (!mIsConnected) {
            showMessage(getString(R.string.message_no_internet), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);
        } else {
            hideErrorView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reloads the profile and reopens the followers tab (1) or the following
        // tab (2), depending on the "from" extra. Any other "from" value leaves the screen
        // unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String fragmentToNavigate = data.getStringExtra("from");
                    if (Utility.hasConnectivity(getActivity())) {
                        if (fragmentToNavigate.equals("fromFollowerScreen")) {
                            requestProfileDetails(1);
                        } else if (fragmentToNavigate.equals("fromFollowingScreen")) {
                            requestProfileDetails(2);
                        }
                    } else {
                        checkNetworkStatus(false);
                    }
                }
                break;
            // Return from sign-in. The profile is reloaded on tab 0 so that follow state and menu
            // reflect the signed-in user.
            case 111:
                if (Utility.hasConnectivity(getActivity())) {
                    requestProfileDetails(0);
                } else {
                    checkNetworkStatus(false);
                }
                break;
            default:
                break;
        }
    }
}
