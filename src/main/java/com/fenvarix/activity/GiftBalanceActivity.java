/*
 * Shows the user's gift balance as three tabs, owned, used and orders, each a fragment in a
 * ViewPager linked to a TabLayout. An InAppTransactionHelper is created on startup. Through the
 * UpdateWithPlayStoreData callback it passes store inventory back, and the activity forwards it to
 * the owned-gifts fragment at tab position 0. The helper's broadcast receiver is unregistered in
 * onDestroy, and activity results are passed to its billing helper.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.fenvarix.R;
import com.fenvarix.adapter.GiftBalanceAdapter;
import com.fenvarix.fragment.GiftOrdersFragment;
import com.fenvarix.fragment.GiftOwnedFragment;
import com.fenvarix.fragment.GiftUsedFragment;
import com.fenvarix.inapppurchase.IabBroadcastReceiver;
import com.fenvarix.inapppurchase.Inventory;
import com.fenvarix.livestreamhelper.InAppTransactionHelper;
import com.fenvarix.utility.Utility;

/**
 * Activity to show owned gifts, used gifts and order records in tabs
 */
public class GiftBalanceActivity extends BaseActionBarActivity implements
        IabBroadcastReceiver.IabBroadcastListener, InAppTransactionHelper.UpdateWithPlayStoreData{
    private GiftBalanceActivity mActivity;

    private TabLayout mTabLayout;
    GiftBalanceAdapter mPagerAdapter;
    private InAppTransactionHelper mInAppTransactionHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        // Kept so the code below can reach strings and Utility through a typed field.
        this.mActivity = this;
        // Built before the views; onDestroy and onActivityResult later read its receiver and
        // billing helper fields.
        mInAppTransactionHelper = new InAppTransactionHelper(this);
        // setting of toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.title_balance, true);
        setBackIconIndicator(R.drawable.cross);
        linkViewsId();
    }

    private void linkViewsId() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerGiftBalance);
        mPagerAdapter = new GiftBalanceAdapter(getSupportFragmentManager(),this);
        // own record fragment
        GiftOwnedFragment balanceFragment = GiftOwnedFragment.newInstance();
        // The order of addFrag fixes tab positions: owned is 0, used is 1 and orders is 2, and
        // updatePaidStickerFragment depends on owned being at 0.
        mPagerAdapter.addFrag(balanceFragment, mActivity.getString(R.string.title_owned));

        //used record fragment
        GiftUsedFragment giftUsedFragment = GiftUsedFragment.newInstance();
        mPagerAdapter.addFrag(giftUsedFragment, mActivity.getString(R.string.title_used));

        // order record fragment
        GiftOrdersFragment giftOrdersFragment = GiftOrdersFragment.newInstance();
        mPagerAdapter.addFrag(giftOrdersFragment, mActivity.getString(R.string.title_orders));
        viewPager.setAdapter(mPagerAdapter);

        // 3 because three tab and default to 1 so need to provide other two ie instantiate
        viewPager.setOffscreenPageLimit(3);
        // Give the TabLayout the ViewPager
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout_gift_balance);
        mTabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.tab_text_label));
        // This creates the tabs from the adapter's pages, so the custom tab views can only be set
        // after it.
        mTabLayout.setupWithViewPager(viewPager);


        // Runs from the last tab to the first and selects each one in turn, so with three tabs the
        // owned tab at index 0 ends up selected.
        for (int i = mTabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
                tab.setTag(mPagerAdapter.getTabView(i));
                tab.select();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A receiver is unregistered only if the helper holds one, which keeps unregisterReceiver
        // from getting null.
        if(mInAppTransactionHelper != null && mInAppTransactionHelper.mBroadcastReceiver != null) {
            unregisterReceiver(mInAppTransactionHelper.mBroadcastReceiver);
        }
        super.onDestroy();
    }
    @Override
    public void receivedBroadcast() {

    }

    @Override
    public void updatePaidStickerFragment(Inventory inventory) {
        // The inventory is passed on only when page 0 is the owned-gifts fragment; otherwise it is
        // dropped.
        if (mPagerAdapter.getItem(0) != null) {
            if (mPagerAdapter.getItem(0) instanceof GiftOwnedFragment) {
                GiftOwnedFragment giftOwnedFragment = (GiftOwnedFragment) mPagerAdapter.getItem(0);
                giftOwnedFragment.updateGridView(inventory);
            }
        }
    }
    public void showMessage(String message) {
        Utility utility = new Utility(mActivity);
        utility.showToastMessage(message);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results go to the billing helper only when one exists.
        if (mInAppTransactionHelper.mIabHelper != null){
            if (!mInAppTransactionHelper.mIabHelper.handleActivityResult(requestCode, resultCode, data)) {

            }
        }
    }
}
