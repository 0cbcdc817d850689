/*
 * Backs the profile screen's ViewPager with fragments and titles that the caller adds in order
 * through addFragment. getCount and getItem index the fragment list, and getPageTitle and
 * getTabView index the title list, at the same position. addFragment also keeps the title of a
 * FollowerFragment page as followersCount. getTabView later uses it to choose between the singular
 * and plural label for the second tab.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.fragment.FollowerFragment;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the tabs of the profile screen
 */

public class UserProfileTabsFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * This list runs parallel to mFragmentList, but addTitle can add a title without a fragment.
     * Titles must cover every fragment position, or getPageTitle throws.
     */
    public final List<CharSequence> mFragmentTitleList = new ArrayList<>();
    private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private Context mContext;
    private String followersCount = "";

    private SeasonTabClickListener mSeasonTabClickListener;


    public UserProfileTabsFragmentPagerAdapter(FragmentManager fm, Context context, SeasonTabClickListener seasonTabClickListener) {
        super(fm);
        this.mContext = context;
        mSeasonTabClickListener = seasonTabClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        Logger.i("UserProfileTabsFragmentPagerAdapter", "getItem: " + position + String.valueOf(mFragmentList.get(position)));
        return mFragmentList.get(position);

    }

    /**
     * Commits the pages just added before the primary one is told it is visible: the pages read
     * their strings and start their requests in setUserVisibleHint, which needs them attached.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate(container);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void addFragment(Fragment fragment, CharSequence title) {
        mFragmentList.add(fragment);
        addTitle(title);
        // A title of "-" never replaces followersCount, so it keeps its last value or "".
        if (!"-".equals(title)) {
            // Comparing class names matches only FollowerFragment itself, not its subclasses.
            if (fragment.getClass().toString().equals(FollowerFragment.class.toString())) {
                followersCount = title.toString();
            }
        }
        Logger.i("UserProfileTabsFragmentPagerAdapter", "list size: " + mFragmentList.size());
    }

    public void addTitle(CharSequence title) {
        mFragmentTitleList.add(title);
    }

    public View getTabView(int position) {
        // Inflated with a null parent, so the layout_ attributes on the root are not applied until
        // the tab layout attaches the view.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_tab, null);
        ((TextView) v.findViewById(R.id.text_number)).setText(mFragmentTitleList.get(position));

        // The label depends only on position: 0, 1 and 2 each get a set string. Any other position
        // keeps the label from the layout.
        if (position == 0) {
            ((TextView) v.findViewById(R.id.text_label)).setText(mContext.getString(R.string.followers_title));
        } else if (position == 1) {
            // A follower count of "1" or "0" gives follower_title. Any other value, such as "25"
            // or an unset "", gives followings_title.
            if (followersCount.equals("1") || followersCount.equals("0")) {
                ((TextView) v.findViewById(R.id.text_label)).setText(mContext.getString(R.string.follower_title));
            } else {
                ((TextView) v.findViewById(R.id.text_label)).setText(mContext.getString(R.string.followings_title));
            }
        } else if (position == 2) {
            ((TextView) v.findViewById(R.id.text_label)).setText(mContext.getString(R.string.followees_title));
        }
        return v;
    }


    /**
     * A callback that reports a season number. The adapter stores the one passed to its
     * constructor.
     */
    public interface SeasonTabClickListener {
        void onSeasonClick(int seasonNum);
    }

}
