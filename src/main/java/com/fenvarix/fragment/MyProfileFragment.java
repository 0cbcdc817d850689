/*
 * Shows the logged-in user's own profile screen. Each true visible hint builds a POST request, and
 * a successful MyInfo reply fills the header: blurred backdrop, round picture, bio and title. It
 * also builds a three-tab pager of shows, followers and following, and decides whether the
 * verification banner appears. Failures and offline states appear in a tappable message view whose
 * stored popup type decides what a tap does, and an offline message retries the load. While
 * resumed, a local "FollowingEvent" receiver adjusts the following-tab count, and app indexing
 * starts on the first loaded view and ends in onStop.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.activity.EditMyProfileActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.ImageViewerActivity;
import com.fenvarix.activity.SettingsActivity;
import com.fenvarix.activity.VerifyEmailActivity;
import com.fenvarix.adapter.UserProfileTabsFragmentPagerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.beam.R;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.MyInfo;
import com.fenvarix.model.Request;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.MyInfoParser;
import com.fenvarix.uicomponent.CustomDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.LogoutUtils;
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
 * Class <MyProfileFragment> is the famestar profile screen
 */
public class MyProfileFragment extends Fragment {

	public static String TAG = "ProfileFragment";

    private AppBarLayout mAppBarLayout;

	private CollapsingToolbarLayout mCollapsingToolBar;

	private ImageView mImageViewBlurredProfile;

	private RelativeLayout mRelativeLayoutProfilePagerContainer;

	private ImageView mImageViewProfilePic;

	private ViewPager mViewPagerUserData;

	private TabLayout mTabLayout;

	/**
	 * Child pages are created in setUserData; mFollowingFragment is also reached from
	 * updateFollowingTabCount to mark its data as not loaded.
	 */
	private BeamVodFragment mBeamVodFragment;
	private FollowerFragment mFollowerFragment;
	private FollowingFragment mFollowingFragment;
	private CoordinatorLayout coordinatorLayout;

	private TextView mTextViewBio;

	private TextView mTextViewCountry;

	/**
	 * Last parsed profile reply, null until the first MyInfo response arrives, so the click
	 * handlers and the count updater check it before use.
	 */
	private MyInfo mMyInfo;

	/**
	 * Display width in pixels, copied from mSize in onCreateView and used as the width of the
	 * header views and the blurred image request.
	 */
	private int mScreenWidth;

	/**
	 * Header height at 16:9 of the width, e.g. a 1080 px wide display gives 1080 * 9 / 16 = 607
	 * after integer division.
	 */
	private int mScreenHeight;

	private Activity mActivity;

	private boolean isUserProfileDataRequested = false;

	private TextView mTextViewErrorMsg;
	private TextView mTextViewValidationRequired;

	/**
	 * Kind of the message last passed to showMessage; a tap on the message view reads it to choose
	 * between retrying and just hiding.
	 */
	private AppConstants.POPUP_TYPE mTypeOfPopUp;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Header container that holds the message view, the settings and share buttons and the title
	 * text set in setProfileInfo.
	 */
	private LinearLayout mToolbar;

	/**
	 * Custom view of tab index 2, the following tab, kept so updateFollowingTabCount can rewrite
	 * its count without rebuilding the pager.
	 */
	private View followingTabView;

	/**
	 * Factory method for {@link MyProfileFragment}
	 *
	 * @return {@link MyProfileFragment} instance
	 */
	public static MyProfileFragment getInstance(TextView textViewErrorMsg, boolean isVisible) {
		// The message view stored here is replaced in onCreateView by the one found inside the
		// toolbar.
		MyProfileFragment myProfileFragment = new MyProfileFragment();
		myProfileFragment.mTextViewErrorMsg = textViewErrorMsg;
		// The visibility flag is static, so it is shared by every instance; onCreateView passes it
		// to setUserVisibleHint to start the first load.
		MyProfileFragment.isProfileVisibleToUser = isVisible;
		return myProfileFragment;
	}

	/**
	 * Display size read once in onCreate; only its x value is used for the header.
	 */
	private Point mSize;

	/**
	 * Reacts to follow or unfollow events; missing extras read as false, so an event without
	 * "amIFollowing" lowers the count by one.
	 */
	private BroadcastReceiver followingBroadcastReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.e("onReceive", intent.getStringExtra("message"));
			Logger.e("amIFollowing", intent.getBooleanExtra("amIFollowing", false) + "");
			final boolean amIFollowing = intent.getBooleanExtra("amIFollowing", false);
			// The "fromFollowerList" extra decides whether the following page is told to reload
			// its list.
			boolean fromFollowingList = intent.getBooleanExtra("fromFollowerList", false);
			updateFollowingTabCount(amIFollowing, fromFollowingList);
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so mMyInfo, mClient and the
		// counter keep their values when the activity is recreated.
		setRetainInstance(true);
		mActivity = getActivity();
		// mActivity must be set before getOverflowMenu, which passes it to ViewConfiguration.get.
		mSize = Utility.getDisplayPoint(getActivity());
		getOverflowMenu();
	}

	@Override
	public void onResume() {
		Logger.i("on Resume", "MyProfileFragment on Resume");
		// Registered here and removed in onPause, so follow events arrive only while the screen is
		// resumed; events sent while paused are not seen.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver((followingBroadcastReciever),
				new IntentFilter("FollowingEvent"));
		super.onResume();
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followingBroadcastReciever);
		super.onPause();
		Logger.i("on Pause", "MyProfile fragment on Pause");
	}

	/**
	 * Method {@link MyProfileFragment#getOverflowMenu()} forces the overflow menu even on devices with a permanent menu key
	 */
	private void getOverflowMenu() {
		// Reflection on the private static field sHasPermanentMenuKey makes the configuration
		// report no hardware menu key; any failure, such as a missing field, is caught and only
		// printed.
		try {
			ViewConfiguration config = ViewConfiguration.get(mActivity);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		mToolbar = (LinearLayout) view.findViewById(R.id.relative_layout_toolbar);
		// The message view always comes from the toolbar here, whatever getInstance received.
		mTextViewErrorMsg = (TextView) mToolbar.findViewById(R.id.text_view_error_msg);
		mToolbar.findViewById(R.id.image_view_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingsActivity.class));
			}
		});

		mToolbar.findViewById(R.id.image_view_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sharing does nothing until a profile reply has been stored, because the share
				// text and image come from mMyInfo.
				if (mMyInfo != null) {
					AdobeAnalytics.TimedAction.startShareAttemptTimeTracking();

					HashMap<String, String> attribute = new HashMap<>();
					attribute.put(getString(R.string.key_action),getString(R.string.action_share_tapped));
					attribute.put(getString(R.string.key_from_screen),getString(R.string.name_famestar_profile));
					// The stored fame name is used for the analytics attribute; an empty value
					// falls back to a generic resource string.
					String famename = SharedPreference.getString(mActivity, "fameName");
					if(famename.isEmpty()){
						famename = getString(R.string.local_famestars);
					}
					attribute.put(getString(R.string.key_famestar_name),famename);

					LocalyticsUtils.tagLocalyticsEvent(getString(R.string.name_share_attempt),attribute);

					// Deep-link data names the profile screen both as "sType" and "$og_type",
					// leaves "beamId" empty and points "famestarId" at the logged-in user.
					HashMap<String,String> deepLinkingHashmap = new HashMap<>();
					deepLinkingHashmap.put("sType", AppConstants.SCREEN_TYPE.FAMESTAR_PROFILE.getScreenType());
					deepLinkingHashmap.put("beamId","");
					String loggedInUserId = SharedPreference.getString(mActivity, "userId");
					deepLinkingHashmap.put("famestarId",loggedInUserId);
					deepLinkingHashmap.put("$og_type",AppConstants.SCREEN_TYPE.FAMESTAR_PROFILE.getScreenType());
					PopMenuShare popMenuShare = new PopMenuShareBuilder(mActivity,deepLinkingHashmap).sharingTitle(mMyInfo.getSharingTitle())
							.sharingDescription(mMyInfo.getSharingText())
							.sharingImageUrl(mMyInfo.getSharingImageUrl())
							.performerId(loggedInUserId)
							.performerName(mMyInfo.getFameName())
							.build();
					popMenuShare.shareMenu();
				}
			}
		});

		mScreenWidth = mSize.x;
		// Example: width 720 gives a header height of 720 * 9 / 16 = 405.
		mScreenHeight = mScreenWidth * 9 / 16;
		linkViewsId(view);
		// Called last because a true hint sends the profile request, whose callback needs the
		// views linked just above.
		setUserVisibleHint(isProfileVisibleToUser);
		return view;
	}

	/**
	 * Method {@link MyProfileFragment#linkViewsId(View)} links the MyProfileFragment's views from the layout
	 *
	 * @param view the inflated root view
	 */
	private void linkViewsId(View view) {

		// The verification banner starts hidden; setUserData shows it only for an unverified
		// logged-in owner.
		mTextViewValidationRequired = (TextView) view.findViewById(R.id.text_view_verification);
		mTextViewValidationRequired.setOnClickListener(mOnClickListener);
		mTextViewValidationRequired.setVisibility(View.GONE);

		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
		mImageViewBlurredProfile = (ImageView) view.findViewById(R.id.image_view_blurred_profile);
		mImageViewProfilePic = (ImageView) view.findViewById(R.id.image_view_profile_pic);
		// Tapping the picture opens the image viewer with the fame name and image name.
		mImageViewProfilePic.setOnClickListener(mOnClickListener);

		mRelativeLayoutProfilePagerContainer = (RelativeLayout) view.findViewById(R.id.relative_layout_profile_pager_container);
		mViewPagerUserData = (ViewPager) view.findViewById(R.id.view_pager_user_data);

		mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

		mTextViewBio = (TextView) view.findViewById(R.id.text_view_bio);
		mTextViewCountry = (TextView) view.findViewById(R.id.text_view_country);

		ImageView mImageViewEdit = (ImageView) view.findViewById(R.id.image_view_edit);
		// Lets a long bio scroll inside its text view.
		mTextViewBio.setMovementMethod(new ScrollingMovementMethod());

		mImageViewEdit.setOnClickListener(mOnClickListener);
		// Tapping the message view retries or hides it, depending on mTypeOfPopUp.
		if (mTextViewErrorMsg != null)
			mTextViewErrorMsg.setOnClickListener(mOnClickListener);

		mCollapsingToolBar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
		mAppBarLayout = (android.support.design.widget.AppBarLayout) view.findViewById(R.id.appbarLayout);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the edit screen started in showEditProfileScreen; other codes and
		// non-OK results are ignored.
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					if (Utility.hasConnectivity(getActivity())) {
						// Reloads with isProfileUpdated true, so the header refreshes, the tabs
						// are left as they were and an edit event is tagged.
						requestUserProfileData(true);
					} else {
						checkNetworkStatus(false);
					}
				}
				break;
		}
	}

	/**
	 * Method {@link MyProfileFragment#startOver()} help to reload data from the server
	 */
	private void startOver() {
		// Reached from a tap on an offline message; reloads as a fresh view that rebuilds the
		// tabs.
		if (Utility.hasConnectivity(getActivity())) {
			requestUserProfileData(false);
		} else {
			checkNetworkStatus(false);
		}
	}

	/**
	 * Method {@link MyProfileFragment#requestUserProfileData(boolean)} requests the logged-in user's profile data from the server
	 */
	private void requestUserProfileData(boolean isProfileUpdated) {

        // The request carries the stored access token and the action name; the profile returned is
        // the token owner's.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken",
                SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName",
                ApiDetails.ACTION_NAME.userProfileData.name());

        Request request = new Request(ApiDetails.ACTION_NAME.userProfileData);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);


		// MyInfoParser turns the reply into a MyInfo; any other model type is treated as an error
		// in the callback.
		LoaderCallback callback = new LoaderCallback(mActivity, new MyInfoParser());
		// The returned flag says whether the network was available; it is handed to
		// checkNetworkStatus at the end to show or clear the offline message.
		boolean isNetworkAvailable = callback.requestToServer(request);
		callback.setServerResponse(new APICaller() {
			@Override
			public void onComplete(Model model) {
				// Only a MyInfo reply is stored; any other model hides the content and shows its
				// message.
				if (model instanceof MyInfo) {
					mMyInfo = (MyInfo) model;
					// Tag Profile Called
					HashMap<String,Object> cData = new HashMap<>();
					cData.put(getString(R.string.key_pagename),getString(R.string.name_resume_famestar_profile));
					cData.put(getString(R.string.key_page_starname),String.format(getString(R.string.format_page_starname),
							mMyInfo.getFameName(), mMyInfo.getUserId()));
					cData.put(getString(R.string.key_page_type),getString(R.string.value_page_type));

					AdobeAnalytics.trackState(mActivity,String.format(getString(R.string.format_page_tag),
							mMyInfo.getFameName()),cData);

					Logger.i("profile data status", mMyInfo.getStatus() + "");
					Logger.d("Count", "FollowerCount:^****************^^^^^^^^^^^^^^^^^^^" + mMyInfo.getFollowerCount() + " FollowingCount:" + mMyInfo.getFollowingCount());
					// Status 1 means success; any other status shows the server message and hides
					// the content.
					if (mMyInfo.getStatus() == 1) {
						// Deep link for indexing is the resource base plus the user id.
						mUrl = Uri.parse(getString(R.string.deep_link_url) + mMyInfo.getUserId());
						// Example: username "ann" and fame name "Ann" give "ann - Ann - #fame
						// STAR!"; an empty username gives "Ann - #fame STAR!".
						mTitle = (mMyInfo.getUsername().isEmpty() ? "" : mMyInfo.getUsername() + " - ") + mMyInfo.getFameName() + " - #fame STAR!";
						// Example: 12 followers, 3 shows, address "X" and an empty bio give "12
						// followers | 3 shows | X"; a non-empty bio is appended after " | ".
						mDescription = (mMyInfo.getFollowerCount() + " followers | " + mMyInfo.getCompletedBeamAndVodCount() + " shows | " + mMyInfo.getActualAddress()+(mMyInfo.getBio().isEmpty()?"":" | "+mMyInfo.getBio()));
						// mFirstTimeLaunch counts visible hints, so indexing starts only for the
						// first one. onStop ends it while the client is connected or
						// connecting.
						if (mFirstTimeLaunch == 1) {
							mClient.connect();
							AppIndex.AppIndexApi.start(mClient, getAction());
						}
						// Content is made visible before it is filled, undoing a GONE set by an
						// earlier failed reply.
						coordinatorLayout.setVisibility(View.VISIBLE);
						setProfileData(isProfileUpdated);
						// The edit event is tagged only for reloads that follow a successful
						// return from the edit screen.
						if(isProfileUpdated)
							LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.name_edit_profile));
					} else {
						showMessage(mMyInfo.getMessage(), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
						coordinatorLayout.setVisibility(View.GONE);
					}

					// After any MyInfo reply, a HomeActivity host is told to hide its own
					// verification UI.
					if (getActivity() != null && getActivity() instanceof HomeActivity) {
						((HomeActivity) getActivity()).updateVerificationUIVisibility(false);
					}

				} else {
					coordinatorLayout.setVisibility(View.GONE);
					showMessage(model.getMessage(), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
				}
			}
		});
		checkNetworkStatus(isNetworkAvailable);
	}

	@Override
	public void onStop() {

		// Indexing is ended only after a successful load set all three fields and while the client
		// is connected or connecting; getAction rebuilds the same action that was started.
		if (mTitle != null && mDescription != null && mUrl != null) {
			if (getAction() != null && mClient != null && (mClient.isConnected() || mClient.isConnecting())) {

				AppIndex.AppIndexApi.end(mClient, getAction());
				mClient.disconnect();
			}
		}
		super.onStop();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Refreshes the stored activity on each attach, because a retained instance outlives the
		// activity it was created with.
		mActivity = getActivity();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Method {@link MyProfileFragment#setProfileData(boolean)} helps to set profileData
	 *
	 * @param isProfileUpdated true if the profile was just edited; the tabs are then not rebuilt
	 */
	private void setProfileData(boolean isProfileUpdated) {
		// Order matters: the menu and title come first, then the header pieces, all read from
		// mMyInfo.
		getActivity().invalidateOptionsMenu();
		getActivity().setTitle(mMyInfo.getFameName());
		setProfileBlurredImage();
		setProfileImage();
		setProfileInfo();
		// On an edit reload the tabs, their counts and the country text keep their earlier values,
		// since only setUserData sets them.
		if (!isProfileUpdated) {
			setUserData();
		}
	}

	/**
	 * Method {@link MyProfileFragment#setHeaderHeightWidth(View)} sets the height and width of the views on the layouts
	 *
	 * @param viewToSetDimensions to be set
	 *
	 */
	private void setHeaderHeightWidth(View viewToSetDimensions) {
		// The view must already have layout params from the inflated layout; its size is forced to
		// the 16:9 header box.
		ViewGroup.LayoutParams param = viewToSetDimensions.getLayoutParams();


		param.height = mScreenHeight;
		param.width = mScreenWidth;

		viewToSetDimensions.setLayoutParams(param);
	}

	/**
	 * Method {@link MyProfileFragment#setProfileBlurredImage()} loads the blurred image on the profile header
	 */
	private void setProfileBlurredImage() {
		// The image name is saved to preferences even when it is null or empty.
		String blurredProfileImageName = mMyInfo.getImageName();
		SharedPreference.setString(mActivity, "userImageName", blurredProfileImageName);
		setHeaderHeightWidth(mImageViewBlurredProfile);
		setHeaderHeightWidth(mRelativeLayoutProfilePagerContainer);
		// The URL stays empty when there is no image name, and it is still passed to the loader
		// below.
		String url = "";
		if (blurredProfileImageName != null && !blurredProfileImageName.isEmpty()) {
			Utility utility = new Utility(mActivity);
			url = utility.getBlurredImageUrl(SharedPreference.getString(mActivity, "baseUrl"),
					mScreenHeight,
					mScreenWidth,
					blurredProfileImageName,
					SharedPreference.getString(mActivity, "format"));
		}
		Utility.setImageFromUrlNoImageOnFail(url, mImageViewBlurredProfile, getActivity());
	}

	/**
	 * Method {@link MyProfileFragment#setProfileImage()} sets the image to the profile pic of the famestar on the profile header
	 */
	private void setProfileImage() {
		String url = "";
		// The picture is a square one third of the display width, e.g. 1080 px gives 360 x 360,
		// and the same size is asked of the image server.
		Point size = Utility.getDisplayPoint(getActivity());
		int width = size.x / 3;
		int height = size.x / 3;

		ViewGroup.LayoutParams param = mImageViewProfilePic.getLayoutParams();

		param.width = width;
		param.height = height;

		mImageViewProfilePic.setLayoutParams(param);
		String profileImageName = mMyInfo.getImageName();
		if (profileImageName != null && !profileImageName.isEmpty()) {
			Utility utility = new Utility(getActivity());
			url = utility.getProfileImageUrlCFill(SharedPreference.getString(getActivity(), "baseUrl"),
					height, width, profileImageName, SharedPreference.getString(getActivity(), "format"));
		}

		Utility.setRoundedImageFromUrl(url,
				mImageViewProfilePic,
				com.fenvarix.beam.R.drawable.placeholderimage_gray,
				getActivity());
	}

	/**
	 * Method {@link MyProfileFragment#setProfileInfo()} sets the information of the user on the profile header
	 */
	private void setProfileInfo() {

		// getBio must not return null here, since isEmpty is called on it; an empty bio shows a
		// placeholder string.
		if (mMyInfo.getBio().isEmpty()) {
			mTextViewBio.setText(R.string.no_bio);
		} else {
			mTextViewBio.setText(mMyInfo.getBio());
		}

		// The toolbar title mirrors the fame name that setProfileData also sets as the activity
		// title.
		TextView textViewHeaderTitle = (TextView) mToolbar.findViewById(R.id.text_view_toolbar_title);
		textViewHeaderTitle.setText(mMyInfo.getFameName());
	}

	/**
	 * Method {@link MyProfileFragment#setUserData()} sets data on the screen other than the profile header
	 */
	private void setUserData() {

		// One bundle holding the stored fame name and user id is shared by all three child pages.
		Bundle bundle = new Bundle();
		String fameName = SharedPreference.getString(mActivity, "fameName");
		String userId = SharedPreference.getString(mActivity, "userId");
		bundle.putString("fameName", fameName);
		bundle.putString("userId", userId);

        UserProfileTabsFragmentPagerAdapter adapter = new UserProfileTabsFragmentPagerAdapter(getChildFragmentManager(), getActivity(), mSeasonTabClickListener);

		mBeamVodFragment = BeamVodFragment.getInstance(bundle);
		mBeamVodFragment.setArguments(bundle);
		// Counts arrive as strings and go through Long.parseLong, so a non-numeric count throws
		// NumberFormatException. Pages are added in order shows, followers, following.
		adapter.addFragment(mBeamVodFragment, Utility.numberFormatterInK(Long.parseLong(mMyInfo.getCompletedBeamAndVodCount())));

        mFollowerFragment = FollowerFragment.getInstance(bundle);
        mFollowerFragment.setArguments(bundle);
        adapter.addFragment(mFollowerFragment, Utility.numberFormatterInK(Long.parseLong(mMyInfo.getFollowerCount())));

		// The country text is set only here, so an edit reload does not refresh it.
		mTextViewCountry.setText(mMyInfo.getFormattedAddress());

		mFollowingFragment = FollowingFragment.getInstance(bundle);
		mFollowingFragment.setArguments(bundle);
		adapter.addFragment(mFollowingFragment, Utility.numberFormatterInK(Long.parseLong(mMyInfo.getFollowingCount())));

		mViewPagerUserData.setAdapter(adapter);
		// A limit of 2 keeps all three pages alive while any one is shown.
		mViewPagerUserData.setOffscreenPageLimit(2);
		mTabLayout.setupWithViewPager(mViewPagerUserData);

		// Each tab gets a custom view from the adapter; index 2 is kept as followingTabView, and
		// every tab is selected in turn before tab 0 is selected last.
		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (tab != null) {
				if (i == 2) {
					followingTabView = adapter.getTabView(i);
					tab.setCustomView(followingTabView);
				} else {
					tab.setCustomView(adapter.getTabView(i));
				}

				tab.setTag(adapter.getTabView(i));
				tab.select();
			}
		}
		mTabLayout.getTabAt(0).select();

		String loggedInUserId = SharedPreference.getString(mActivity, "userId");
		Logger.i("USER ID", mMyInfo.getUserId() + " " + "loggedInUserId:" + loggedInUserId);
		boolean isLoggedIn = SharedPreference.getBoolean(mActivity, "isLoggedIn");

		// The banner is decided only when a logged-in user views their own profile; verification
		// state comes from the stored "isAccountVerified" flag.
		if (isLoggedIn && loggedInUserId.equals(mMyInfo.getUserId())) {
			if (!SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
				mTextViewValidationRequired.setVisibility(View.VISIBLE);
			} else {
				mTextViewValidationRequired.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Method {@link MyProfileFragment#showMessage(String, AppConstants.POPUP_TYPE)} shows messages on the top of the screen
	 *
	 * @param errorMsg   to be shown
	 * @param typeOfPopUp is the type of message shown at the top of screen
	 */
	private void showMessage(String errorMsg, AppConstants.POPUP_TYPE typeOfPopUp) {
		// The type is stored even when there is no message view, so a later tap still acts on it.
		mTypeOfPopUp = typeOfPopUp;
		if (mTextViewErrorMsg != null) {
			mTextViewErrorMsg.setVisibility(View.VISIBLE);
			mTextViewErrorMsg.setText(errorMsg);
		}
	}

	/**
	 * Method {@link MyProfileFragment#hideErrorView()} hides the top error view
	 */
	private void hideErrorView() {
		// Hides the message only when it is showing; a null view is ignored.
		if (mTextViewErrorMsg != null && mTextViewErrorMsg.getVisibility() == View.VISIBLE)
			mTextViewErrorMsg.setVisibility(View.GONE);
	}

	/**
	 * Method {@link MyProfileFragment#checkNetworkStatus(boolean)} check network connectivity, if no connectivity shows error to the user about it
	 *
	 * @param isNetworkAvailable true if network is available.
	 */
	private void checkNetworkStatus(boolean isNetworkAvailable) {

		// False shows the offline message with the internet type, so a tap on it retries; true
		// clears any message.
		if (!isNetworkAvailable) {

			showMessage(getString(R.string.no_internet), AppConstants.POPUP_TYPE.INTERNET_MESSAGE);

		} else {
			hideErrorView();
		}
	}

	/**
	 * Method {@link MyProfileFragment#showEditProfileScreen()} shows the profile editing screen
	 */
	private void showEditProfileScreen() {
		// Needs a loaded profile with a fame name; the profile travels to the edit screen as the
		// "userInfo" extra.
		if (mMyInfo != null && mMyInfo.getFameName() != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("userInfo", mMyInfo);
			Intent intent = new Intent(mActivity, EditMyProfileActivity.class);
			intent.putExtra("userInfo", mMyInfo);
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Method {@link MyProfileFragment#logout()} helps to logout the user
	 */
	private void logout() {

		// Logout sends the stored email and access token; MessageParser reads only the status and
		// message of the reply.
		HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("email",
                SharedPreference.getString(mActivity, "email"));
        paramMap.put("accessToken",
                SharedPreference.getString(mActivity, "accessToken"));
        paramMap.put("actionName",
                ApiDetails.ACTION_NAME.logout.name());

        Request request = new Request(ApiDetails.ACTION_NAME.logout);
        request.setDialogMessage(getString(R.string.loading));
        request.setParamMap(paramMap);
        request.setUrl("https://api.service.example/api/v11_2");
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback callback = new LoaderCallback(mActivity, new MessageParser());
		callback.requestToServer(request);

		callback.setServerResponse(new APICaller() {

			@Override
			public void onComplete(Model model) {
				// Status 1 clears the stored session and restarts HomeActivity in a new cleared
				// task, dropping the current back stack.
				if (model.getStatus() == 1) {
					LocalyticsUtils.tagLocalyticsEvent(getResources().getString(R.string.name_logout));
					LogoutUtils.resetOnLogout(mActivity);
					Intent intent = new Intent(getActivity(),HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getActivity().startActivity(intent);
				}
				// The reply message is shown for success and failure alike.
				showMessage(model.getMessage(), AppConstants.POPUP_TYPE.RESPONSE_MESSAGE);
			}
		});
	}

	/**
	 * Whether the profile is visible to the user when the fragment is created
	 */
	private static boolean isProfileVisibleToUser = false;

	/**
	 * Each true hint builds the GoogleApiClient if none exists, bumps mFirstTimeLaunch and refetches the
	 * profile. onCreateView calls this with the static flag, so the first fetch happens once the
	 * views are linked.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

			if (mClient == null)
				mClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
			mFirstTimeLaunch++;
			Logger.i("on Resume", "MyProfileFragment on user visiblehint");
			isUserProfileDataRequested = true;
			// Passing false rebuilds the tabs each time the screen becomes visible.
			requestUserProfileData(false);

			LocalyticsUtils.tagLocalyticsScreen(getString(R.string.name_famestar_profile));
		}
	}

	/**
	 * Callback/Listener for click on Logout button to complete the action of Logout
	 */
	private CustomDialogFragment.ButtonClickListener mLogOutConfirmDialogListener = new CustomDialogFragment.ButtonClickListener() {

		@Override
		public void positiveClicked(DialogInterface dialog) {
			// The dialog is dismissed before the logout request is sent.
			dialog.dismiss();
			logout();
		}
	};

	/**
	 * Starts at 0 and is kept across configuration changes because the instance is retained.
	 */
	private int mFirstTimeLaunch = 0;

	/**
	 * Callback/Listener for click on screen to get actions
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Every click needs connectivity; offline, any tap, even on the message itself, only
			// shows the offline message.
			if (Utility.hasConnectivity(getActivity())) {

				switch (view.getId()) {

					case R.id.text_view_verification:
						Intent intent = new Intent(mActivity, VerifyEmailActivity.class);
						startActivity(intent);
						break;

					case R.id.image_view_edit:
						if (mMyInfo != null) {
							showEditProfileScreen();
						}
						break;

					case R.id.image_view_profile_pic:
						if (mMyInfo != null) {
							startActivity(new Intent(mActivity, ImageViewerActivity.class).putExtra("title", mMyInfo.getFameName())
									.putExtra("imagePath", mMyInfo.getImageName()));
						}
						break;

					case R.id.text_view_error_msg:
						// An offline message retries the load once connectivity returns;
						// validation and response messages are just hidden.
						if (mTypeOfPopUp == AppConstants.POPUP_TYPE.INTERNET_MESSAGE) { //Hiding the message view here
							if (Utility.hasConnectivity(getActivity())) {
								hideErrorView();
								startOver();
							}
						} else if (mTypeOfPopUp == AppConstants.POPUP_TYPE.VALIDATION_MESSAGE) {
							hideErrorView();
						} else if (mTypeOfPopUp == AppConstants.POPUP_TYPE.RESPONSE_MESSAGE) {
							hideErrorView();
						}
						break;
				}
			} else {
				checkNetworkStatus(false);
			}
		}
	};

	/**
	 * Callback/Listener for click on BeamVodTab in pager
	 */
	private UserProfileTabsFragmentPagerAdapter.SeasonTabClickListener mSeasonTabClickListener = new UserProfileTabsFragmentPagerAdapter.SeasonTabClickListener() {
		// Season taps are received but ignored.
		@Override
		public void onSeasonClick(int seasonNum) {
		}
	};


    private void updateFollowingTabCount(boolean amIFollowing, final boolean fromFollowingList) {

		// Does nothing until a profile has loaded and the tabs have been built.
		if (mMyInfo != null && followingTabView != null) {
			final TextView textviewCount = ((TextView) followingTabView.findViewById(R.id.text_number));

			// The stored following count moves by one; a result below zero is not saved, e.g. "0"
			// with an unfollow stays "0".
			int count = Integer.parseInt(mMyInfo.getFollowingCount());
			Logger.i("count",count + "");
			if (amIFollowing) {
				count += 1;
			} else {
				count -= 1;
			}
			if (count >= 0)
			mMyInfo.setFollowingCount(String.valueOf(count));
			// Posted to the tab layout so the text is set on the UI thread; it reads the count
			// saved above, formatted with K suffixes.
			mTabLayout.post(new Runnable() {
				@Override
				public void run() {
					String followingCount = Utility.numberFormatterInK(Long.parseLong(mMyInfo.getFollowingCount()));
					textviewCount.setText(followingCount);

					// For events from the follower list, the following page is marked as not
					// loaded.
					if(fromFollowingList){
						if(mFollowingFragment != null){
							mFollowingFragment.hasFollowingDataLoaded = false;
						}
					}
				}
			});


		}
	}

	/**
	 * The client and the three indexing fields are set during setUserVisibleHint and a successful
	 * load, then read by getAction, start and end.
	 */
	private GoogleApiClient mClient;
	private String mTitle;
	private String mDescription;
	private Uri mUrl;

	/**
	 * Builds a completed VIEW action for the profile page from mTitle, mDescription and mUrl, so
	 * start and end describe the same page while those fields are unchanged.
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
}
