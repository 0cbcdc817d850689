package com.fenvarix.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Pages of the search screen, one per kind of result.
 */
public class SearchFragmentPagerAdapter extends TitledFragmentPagerAdapter {

    public SearchFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }
}
