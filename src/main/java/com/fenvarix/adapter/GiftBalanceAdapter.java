package com.fenvarix.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Pages of the gift balance screen: owned, used and ordered gifts.
 */
public class GiftBalanceAdapter extends TitledFragmentPagerAdapter {

    public GiftBalanceAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }
}
