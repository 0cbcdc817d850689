package com.fenvarix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen's bottom tabs. The tabs are icons, in the order the home screen adds
 * its pages: home, coins, go live, notifications, profile.
 */
public class HomeTabFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Icon of each tab, by position.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_tab_home, R.drawable.ic_tab_coins,
            R.drawable.ic_tab_go_live, R.drawable.ic_tab_notification, R.drawable.ic_tab_profile};
    /**
     * The notification tab carries the unread count.
     */
    private static final int NOTIFICATION_TAB = 3;

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private Context mContext;
    private TextView mNotificationCountTextView;

    public HomeTabFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    /**
     * The custom tab view: the tab's icon, and on the notification tab a count label that starts
     * hidden.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tab, null);
        ((ImageView) view.findViewById(R.id.image_tab_icon)).setImageResource(TAB_ICONS[position]);
        TextView countTextView = (TextView) view.findViewById(R.id.text_notification_count);
        countTextView.setVisibility(View.GONE);
        if (position == NOTIFICATION_TAB) {
            mNotificationCountTextView = countTextView;
        }
        return view;
    }

    /**
     * The count label of the notification tab; null until its tab view has been built.
     */
    public TextView getNotificationTextElementId() {
        return mNotificationCountTextView;
    }
}
