/*
 * Holds the pages of a month-by-month diamond account pager, one fragment per month. addFrag
 * pushes each month's account into its fragment and records the month string as that page's title,
 * and the pager then reads pages and titles by position from two parallel lists.
 */
package com.fenvarix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvarix.fragment.MyDiamondsInfoFragement;
import com.fenvarix.model.UserMonthlyCoinAccountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per month of the diamond account, titled with the month's name.
 */
public class ViewPagerMonthlyAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel to the title list: index i of both lists belongs to the same page, which holds only
     * because addFrag appends to both together.
     */
    private final List<MyDiamondsInfoFragement> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerMonthlyAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Hands the month's account to its page and adds the page.
     */
    public void addFrag(MyDiamondsInfoFragement fragment, UserMonthlyCoinAccountModel userMonthlyCoinAccountModel) {
        // The account is handed over before the page joins the list, so the pager never gets this
        // fragment without its data.
        fragment.addData(userMonthlyCoinAccountModel);
        mFragmentList.add(fragment);
        mFragmentTitleList.add(userMonthlyCoinAccountModel.getMonth());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than a new one, so when FragmentStatePagerAdapter
        // asks again for a page it destroyed, it gets back the same fragment that addFrag filled.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the month string from the account model as it was given, with no formatting
        // here.
        return mFragmentTitleList.get(position);
    }
}
