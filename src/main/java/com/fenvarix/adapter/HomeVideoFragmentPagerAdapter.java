package com.fenvarix.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Pages of the home beam tab: live and recorded videos.
 */
public class HomeVideoFragmentPagerAdapter extends TitledFragmentPagerAdapter {

    public HomeVideoFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }
}
