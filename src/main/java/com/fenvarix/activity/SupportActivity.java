/*
 * Shows the support screen: a toolbar titled for support above a container into which
 * SupportFragment is placed at creation. Both the toolbar's back image and the system back key go
 * through onBackPressed, which pops any fragment pushed onto the back stack before leaving the
 * activity.
 */
package com.fenvarix.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvarix.R;
import com.fenvarix.fragment.SupportFragment;

/**
 * To execute the Support functionality.
 */
public class SupportActivity extends BaseActionBarActivity {

    private FrameLayout mFrameLayoutContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        initView();
        setFragment();
    }

    /**
     * Initialize the xml views.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolbar(toolbar, R.string.title_support, true);

        mFrameLayoutContainer = (FrameLayout) findViewById(R.id.frameSupport);

        // Sends the toolbar back image through onBackPressed, so it pops fragments the same way
        // the back key does.
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Set the Main fragment of this activity.
     */
    private void setFragment() {
        SupportFragment supportFragment = new SupportFragment();
        // Not added to the back stack, so backing out of this first fragment closes the activity.
        getFragmentManager().beginTransaction()
                .replace(R.id.frameSupport, supportFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // If a fragment has pushed one entry, the first back press pops it and the activity stays
        // open; with none, the activity closes.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
