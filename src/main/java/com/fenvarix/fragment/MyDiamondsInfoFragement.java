/*
 * Shows one month's purchased and shared diamond counts from a model handed in through addData,
 * and opens a detail screen for either count when its row is tapped. addData has to be called
 * before the fragment reaches onActivityCreated, because that callback reads the model once to
 * choose between the count rows and a no-data message, and nothing here refreshes the view after a
 * later call. Both row handlers start an activity with the same month and year extras plus the raw
 * count string that matches the tapped row.
 */
package com.fenvarix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.DiamondPurchasedActivity;
import com.fenvarix.activity.DiamondSharedActivity;
import com.fenvarix.model.UserMonthlyCoinAccountModel;
import com.fenvarix.utility.Utility;

public class MyDiamondsInfoFragement extends Fragment {
    /**
     * Set only through addData; when it stays null, onActivityCreated leaves the layout's own
     * default visibility and text untouched.
     */
    private UserMonthlyCoinAccountModel mUserMonthlyCoinAccountModel;
    private TextView mPurchasedDiamond;
    private TextView mSharedDiamond;
    private RelativeLayout mRelativeLayoutPurchased;
    private LinearLayout mLinearlayoutPurchasedShared;
    private RelativeLayout mRelativeLayoutShared;
    private TextView mTextViewNoDataMessage;
    /**
     * Routes taps by view id; the two rows registered in initView share this one listener, and any
     * other id falls through the switch with no action.
     */
    View.OnClickListener mOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.relativelayout_shared:
                    callDiamondSharedActivity();
                    break;

                case R.id.relativelayout_purchased:
                    callDiamondPurchasedActivity();
                    break;

            }
        }
    };


    /**
     * Sends the raw purchased count string under coinCount, not the formatted text shown on
     * screen, next to the extraMonth and extraYear keys.
     */
    private void callDiamondPurchasedActivity() {
        Intent mDiamondPurchasedActivityIntent = new Intent(getActivity(), DiamondPurchasedActivity.class);
        mDiamondPurchasedActivityIntent.putExtra("extraMonth", mUserMonthlyCoinAccountModel.getMonth());
        mDiamondPurchasedActivityIntent.putExtra("extraYear", mUserMonthlyCoinAccountModel.getYear());
        mDiamondPurchasedActivityIntent.putExtra("coinCount",mUserMonthlyCoinAccountModel.getPurchasedCoin());
        startActivity(mDiamondPurchasedActivityIntent);
    }

    /**
     * Same three extras as the purchased screen, except that coinCount carries the shared count.
     */
    private void callDiamondSharedActivity() {
        Intent mDiamondSharedActivityIntent = new Intent(getActivity(), DiamondSharedActivity.class);
        mDiamondSharedActivityIntent.putExtra("extraMonth", mUserMonthlyCoinAccountModel.getMonth());
        mDiamondSharedActivityIntent.putExtra("extraYear", mUserMonthlyCoinAccountModel.getYear());
        mDiamondSharedActivityIntent.putExtra("coinCount",mUserMonthlyCoinAccountModel.getSharedCoin());
        startActivity(mDiamondSharedActivityIntent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragement_my_diamonds_info, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View mView) {
        mPurchasedDiamond = (TextView) mView.findViewById(R.id.textview_purchased_diamond);
        mSharedDiamond = (TextView) mView.findViewById(R.id.textview_shared_diamond);
        mRelativeLayoutPurchased = (RelativeLayout) mView.findViewById(R.id.relativelayout_purchased);
        // This container wraps both count rows, so hiding it removes purchased and shared
        // together.
        mLinearlayoutPurchasedShared = (LinearLayout) mView.findViewById(R.id.linearlayout_purchased);
        mRelativeLayoutShared = (RelativeLayout) mView.findViewById(R.id.relativelayout_shared);
        mTextViewNoDataMessage = (TextView)mView.findViewById(R.id.textview_nodata_message);
        mRelativeLayoutPurchased.setOnClickListener(mOnClickListner);
        mRelativeLayoutShared.setOnClickListener(mOnClickListner);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(mUserMonthlyCoinAccountModel!=null){
            // isPurchased decides the whole display: when it is false neither count is shown, not
            // even the shared one.
            if(mUserMonthlyCoinAccountModel.isPurchased()){
                mLinearlayoutPurchasedShared.setVisibility(View.VISIBLE);
                mTextViewNoDataMessage.setVisibility(View.GONE);
                // Counts arrive as strings; Long.parseLong throws NumberFormatException on any
                // non-numeric text before Utility formats the number.
                mPurchasedDiamond.setText(Utility.numberFormatterFloorInK(Long.parseLong(mUserMonthlyCoinAccountModel.getPurchasedCoin())));
                mSharedDiamond.setText(Utility.numberFormatterFloorInK(Long.parseLong(mUserMonthlyCoinAccountModel.getSharedCoin())));
            }else{
                mLinearlayoutPurchasedShared.setVisibility(View.GONE);
                mTextViewNoDataMessage.setVisibility(View.VISIBLE);
                // The month value is appended directly after the resource text, with no separator
                // added here.
                mTextViewNoDataMessage.setText(getString(R.string.no_record_month) + mUserMonthlyCoinAccountModel.getMonth());
            }
        }
    }

    /**
     * Stores the given reference as is; the data only appears if this runs before
     * onActivityCreated.
     */
    public void addData(UserMonthlyCoinAccountModel userMonthlyCoinModel) {
        this.mUserMonthlyCoinAccountModel = userMonthlyCoinModel;
    }
}
