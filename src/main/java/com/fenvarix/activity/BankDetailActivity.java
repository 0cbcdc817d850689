/*
 * Hosts PaymentUserDetailFragment for the payment screen and passes on where the screen was opened
 * from. onCreate sets the toolbar, binds the views and reads the from extra before it builds the
 * fragment, because attachFragment copies isFromCoinReceived and mFrom into the fragment's
 * arguments.
 */
package com.fenvarix.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.fragment.PaymentUserDetailFragment;

public class BankDetailActivity extends BaseActionBarActivity {
    private final int code = 5;
    TextView mTextViewUserDetails, mTextViewBankDetails;
    ImageSwitcher mImageSwitcherBankDetails, mImageSwitcherUserDetails;
    private boolean isFromCoinReceived;
    private String mFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        linkViewsId();
        fromCoinDetail();
        attachFragment();

    }

    /**
     * Sets isFromCoinReceived only when the from extra equals CoinReceivedActivity. mFrom takes
     * the raw extra, which replaces its empty-string default with null when the extra is missing.
     */
    private void fromCoinDetail() {
        if (getIntent() != null) {
            if ("CoinReceivedActivity".equals(getIntent().getStringExtra("from"))) {
                isFromCoinReceived = true;
            }
            mFrom = getIntent().getStringExtra("from");
        }
    }

    private void attachFragment() {
        PaymentUserDetailFragment paymentDetailsFragment = new PaymentUserDetailFragment();
        Bundle bundle = new Bundle();
        // These argument keys must match the keys the fragment reads back.
        bundle.putBoolean("fromCoinRecieved", isFromCoinReceived);
        bundle.putString("from",mFrom);
        paymentDetailsFragment.setArguments(bundle);
        // replace swaps out whatever is in layoutFragment and adds no back stack entry, so by
        // itself it leaves onBackPressed with nothing to pop.
        getFragmentManager().beginTransaction().replace(R.id.layoutFragment, paymentDetailsFragment).commit();
    }

    private void linkViewsId() {
        // The toolbar is set a second time here, with the payment title and a back button;
        // setBackIconIndicator has an empty body in the base class.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, R.string.title_payment, true);
        setBackIconIndicator(R.drawable.ic_back_orange);
        mImageSwitcherBankDetails = (ImageSwitcher) findViewById(R.id.imageswitcherBankDetails);
        mImageSwitcherUserDetails = (ImageSwitcher) findViewById(R.id.imageswitcherUserDetails);
        mTextViewUserDetails = (TextView) findViewById(R.id.textViewUserDetails);
        mTextViewBankDetails = (TextView) findViewById(R.id.textViewBankDetails);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Pops the platform FragmentManager's back stack first; back closes the activity only when
        // that stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Advances the user-details switcher to its next child.
     */
    public void switchUserImage() {
        mImageSwitcherUserDetails.showNext();
    }
}
