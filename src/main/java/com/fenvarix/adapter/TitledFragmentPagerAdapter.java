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

import java.util.ArrayList;
import java.util.List;

/**
 * Pages added with a title each; the tab pager adapters of the screens build on it.
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Read directly by the home beam fragment to reach its pages.
     */
    public final List<Fragment> mFragmentList = new ArrayList<>();
    protected final List<String> mFragmentTitleList = new ArrayList<>();
    protected Context mContext;

    public TitledFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    /**
     * Pages appear in the order they are added; the title labels the page's tab.
     */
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
     * Commits the pages just added before the primary one is told it is visible: the pages read
     * their strings and start their requests in setUserVisibleHint, which needs them attached.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        finishUpdate(container);
        super.setPrimaryItem(container, position, object);
    }

    /**
     * The custom tab view: the page title in the tab title layout.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_title, null);
        ((TextView) view.findViewById(android.R.id.text1)).setText(mFragmentTitleList.get(position));
        return view;
    }
}
