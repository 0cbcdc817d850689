/*
 * Hosts the home screen's two video tabs, live at position 0 and recorded at position 1, in a
 * ViewPager tied to a TabLayout with custom tab views, plus toolbar buttons for search and for
 * choosing a content location. The location button fetches the active location list from a URL
 * kept in SharedPreference on first use, caches it, and shows a picker dialog. Picking an entry
 * either posts it to the server for logged-in users or stores it locally, and both paths then call
 * setUserVisibleHint(true), which forwards visibility to the selected tab's fragment. While
 * resumed, a local "REGIONIDFETCHED" broadcast makes the live tab refresh if it is visible; the
 * host must be a HomeActivity.
 */
package com.fenvarix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenvarix.R;
import com.fenvarix.activity.BaseActionBarActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.adapter.HomeVideoFragmentPagerAdapter;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.ContentLocations;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.UpdateUserPrefferedLocationModel;
import com.fenvarix.parser.ContentLocationParser;
import com.fenvarix.parser.UpdateUserPrefferedLocationParser;
import com.fenvarix.uicomponent.ContentLocationDialogFragment;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import java.util.HashMap;

public class HomeBeamFragment extends Fragment {
    /**
     * Null until onCreateView runs; setUserVisibleHint and onResume check it, while scrollToTop
     * and getSelectedTab assume it is set.
     */
    private TabLayout mTabLayout;

    private HomeLiveVideoFragment mHomeLiveVideoFragment;
    private HomeRecordedVideoFragment mHomeRecordedVideoFragment;

    /**
     * Cached location list; it stays null until the first successful fetch, and the toolbar button
     * uses that to choose between fetching and showing the dialog.
     */
    private ContentLocations mContentLocation;
    private HomeVideoFragmentPagerAdapter mPagerAdapter;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are only handled while the
     * fragment is resumed.
     */
    private BroadcastReceiver mRegionIdFetchedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("Home Activity BroadCast Received", "onRecived Invoked");
            if (mHomeLiveVideoFragment != null && mHomeLiveVideoFragment.isVisible()) {
                mHomeLiveVideoFragment.refreshForContentRegion();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity is cast to HomeActivity, so this fragment can only be attached to one.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).updateVerificationUIVisibility(true);
        }

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRegionIdFetchedReceiver,
                new IntentFilter("REGIONIDFETCHED"));

        // Logs the selected tab only while the app is in the foreground and the view has been
        // built.
        if (!BaseActionBarActivity.isAppRunningInBackground && mTabLayout != null) {
            Logger.i("Tablayout position", "" + mTabLayout.getSelectedTabPosition());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRegionIdFetchedReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_beam, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        ImageButton imageButtonContentLocation = (ImageButton) toolbar.findViewById(R.id.btn_cityList);
        imageButtonContentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the list cached the dialog opens at once; otherwise requestContentLocation
                // fetches it and opens the dialog when the fetch succeeds.
                if (mContentLocation != null) {
                    showContentLocationDialog();
                } else {
                    requestContentLocation();
                }
            }
        });

        ImageView imageViewSearch = (ImageView) toolbar.findViewById(R.id.btn_search);
        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startSearchActivity = new Intent(getActivity(),SearchableActivity.class);
                startActivity(startSearchActivity);
            }
        });
        // Fresh tab fragments are created each time the view is built, and the adapter is given
        // them in order: live first, recorded second.
        mHomeLiveVideoFragment = HomeLiveVideoFragment.newInstance();
        mHomeRecordedVideoFragment = HomeRecordedVideoFragment.newInstance();

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Child fragment manager, so the tab fragments belong to this fragment rather than to the
        // activity.
        mPagerAdapter = new HomeVideoFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        mPagerAdapter.addFrag(mHomeLiveVideoFragment, getActivity().getString(R.string.live));
        mPagerAdapter.addFrag(mHomeRecordedVideoFragment, getActivity().getString(R.string.recorded));
        viewPager.setAdapter(mPagerAdapter);

        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page; the loop below then swaps each
        // default label for the adapter's custom view at the same index.
        mTabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
        }

        return view;
    }

    /**
     * Shows the picker only when the cached list has at least one entry; an empty or null list
     * does nothing.
     */
    private void showContentLocationDialog() {
        if (mContentLocation.getContentLocationInfoList() != null && !mContentLocation.getContentLocationInfoList().isEmpty()) {
            ContentLocationDialogFragment.DialogActionClickListener dialogActionClickListener = new ContentLocationDialogFragment.DialogActionClickListener() {
                @Override
                public void itemClick(DialogInterface dialogInterface, ContentLocations.ContentLocationInfo contentLocationInfo) {
                    Logger.i("name", contentLocationInfo.getRegionId());
                    // Logged-in users save the choice on the server and store it when the reply
                    // arrives; guests store it in SharedPreference at once and refresh.
                    if (SharedPreference.getBoolean(getActivity(), "isLoggedIn")) {
                        requestUpdateUserPrefferedLocation(contentLocationInfo.getRegionId(), contentLocationInfo.getContentLocation());
                    } else {
                        SharedPreference.setString(getActivity(), "userViewingRegionId", contentLocationInfo.getRegionId());
                        SharedPreference.setString(getActivity(), "userViewingLocationName", contentLocationInfo.getContentLocation());
                        setUserVisibleHint(true);
                    }
                }

                @Override
                public void cancelClick(DialogInterface dialogInterface) {
                    Logger.i("name", "cancel");
                }
            };

            ContentLocationDialogFragment contentLocationDialogFragment = ContentLocationDialogFragment.newInstance(getActivity(), mContentLocation.getContentLocationInfoList(), dialogActionClickListener);
            // Shown through the parent fragment manager under the tag "dialog".
            contentLocationDialogFragment.show(getFragmentManager(), "dialog");

        }
    }

    /**
     * Posts the chosen region to the saveUserContentLocationUrl endpoint with a body shaped as
     * {"userViewingLocation": {"userViewingRegionId", "userViewingLocationName"}, "actionName":
     * saveUserPreferredLocation}.
     */
    private void requestUpdateUserPrefferedLocation(String regionId, String regionName) {
        HashMap paramMap = new HashMap();
        HashMap<String, String> regionMap = new HashMap<String, String>();
        regionMap.put("userViewingRegionId", regionId);
        regionMap.put("userViewingLocationName", regionName);
        paramMap.put("userViewingLocation", regionMap);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.saveUserPreferredLocation.name());
        Request request;
        request = new Request(ApiDetails.ACTION_NAME.saveUserPreferredLocation);
        request.setParamMap(paramMap);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setUrl(SharedPreference.getString(getActivity(), "saveUserContentLocationUrl"));

        UpdateUserPrefferedLocationParser updateUserPrefferedLocationParser = new UpdateUserPrefferedLocationParser();
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), updateUserPrefferedLocationParser);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                Logger.e("HomeBeamFragment", "message" + model.getMessage());
                // Status 1 marks success; any other status leaves the stored location unchanged
                // and does not refresh.
                if (model.getStatus() == 1) {

                    if (model instanceof UpdateUserPrefferedLocationModel) {
                        UpdateUserPrefferedLocationModel prefferedLocationModel = (UpdateUserPrefferedLocationModel) model;
                        Logger.e("HomeBeamFragment", "userRegionID" + prefferedLocationModel.getUserViewingRegionId());
                        Logger.e("HomeBeamFragment", "UserRegionName" + prefferedLocationModel.getUserViewingLocationName());
                        HashMap<String, String> attribute = new HashMap<>();
                        attribute.put(getString(R.string.USER_CUSTOM_VISITED_LOCATION_ATTRIBUTE), prefferedLocationModel.getUserViewingLocationName()); // Event with attributes
                        LocalyticsUtils.tagLocalyticsEvent(getString(R.string.ANLY_HOME_BEAM_CONTENT_LOCATION_CLICKED_EVENT), attribute);
                        // The region id and name stored are the ones returned by the server, not
                        // the values that were sent.
                        SharedPreference.setString(getActivity(), "userViewingRegionId", prefferedLocationModel.getUserViewingRegionId());
                        SharedPreference.setString(getActivity(), "userViewingLocationName", prefferedLocationModel.getUserViewingLocationName());
                    }

                    // Refreshes the selected tab on any successful reply, even if the model is not
                    // an UpdateUserPrefferedLocationModel.
                    setUserVisibleHint(true);

                }
            }
        });
        loaderCallback.requestToServer(request);
    }

    /**
     * Fetches the active location list with a GET that shows a progress dialog; on a status-1
     * ContentLocations reply the list is cached and the picker opened.
     */
    private void requestContentLocation() {
        Request request = new Request(ApiDetails.ACTION_NAME.activeContentLocationList);
        request.setShowDialog(true);
        request.setUrl(SharedPreference.getString(getActivity(), "activeLocationsListUrl"));
        request.setRequestType(Request.HttpRequestType.GET);
        ContentLocationParser contentLocationParser = new ContentLocationParser();
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), contentLocationParser);
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1) {
                    if (model instanceof ContentLocations) {
                        mContentLocation = (ContentLocations) model;
                        showContentLocationDialog();
                    }
                }
            }
        });
    }

    /**
     * Scrolls the currently selected tab's list to its top; positions other than 0 and 1 do
     * nothing, and the view must already be created.
     */
    public void scrollToTop() {
        if (mTabLayout.getSelectedTabPosition() == 0) {
            HomeLiveVideoFragment homeLiveVideoFragment = (HomeLiveVideoFragment) mPagerAdapter.getItem(0);
            homeLiveVideoFragment.scrollToTop();
        } else if (mTabLayout.getSelectedTabPosition() == 1) {
            HomeRecordedVideoFragment homeRecordedVideoFragment = (HomeRecordedVideoFragment) mPagerAdapter.getItem(1);
            homeRecordedVideoFragment.scrollToTop();
        }
    }

    /**
     * Forwards only a true visibility to the child at the selected tab position, which is how
     * location changes reach the lists; before the view exists just the base call runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mTabLayout != null) {
            if (mTabLayout.getSelectedTabPosition() == 0) {
                HomeLiveVideoFragment homeLiveVideoFragment = (HomeLiveVideoFragment) mPagerAdapter.mFragmentList.get(0);
                homeLiveVideoFragment.setUserVisibleHint(true);

            } else if (mTabLayout.getSelectedTabPosition() == 1) {
                HomeRecordedVideoFragment homeRecordedVideoFragment = (HomeRecordedVideoFragment) mPagerAdapter.mFragmentList.get(1);
                homeRecordedVideoFragment.setUserVisibleHint(true);
            }
            Logger.i("Tablayout position", "" + mTabLayout.getSelectedTabPosition());
        }
    }

    /**
     * TabLayout returns -1 when no tab is selected; needs the view to have been created.
     */
    public int getSelectedTab() {
        return mTabLayout.getSelectedTabPosition();
    }
}
