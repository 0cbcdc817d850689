package com.fenvarix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.fragment.OthersProfileFragment;
import com.fenvarix.utility.Utility;

/**
 * Another fame star's profile. Hosts OthersProfileFragment for the "userId" extra and hands it
 * the error bar. Closing it returns RESULT_OK with the follow state the fragment left in isFollow.
 */
public class UserProfileActivity extends BaseActionBarActivity {

    /**
     * Follow state of the shown profile. OthersProfileFragment sets it when the profile loads and
     * after each follow or unfollow.
     */
    public static boolean isFollow;

    private String mCalledFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, "", true);

        // A value left from a previously opened profile must not be returned for this one.
        isFollow = false;
        mCalledFrom = getIntent().getStringExtra("from");
        String userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            finish();
            return;
        }

        TextView textViewErrorMsg = (TextView) findViewById(R.id.textView_errorMsg);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layoutFragment, OthersProfileFragment.getInstance(userId, textViewErrorMsg), OthersProfileFragment.TAG)
                    .commit();
        }
    }

    /**
     * Every way out (Back, the toolbar's back view, Home) reports the current follow state.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("is_following", isFollow);
        intent.putExtra(getString(R.string.label_followed), isFollow);
        intent.putExtra(getString(R.string.refresh), true);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, the profile has no screen of the app below it.
        if ("fromNotification".equals(mCalledFrom)) {
            Utility.showHomeScreen(this);
        } else {
            super.onBackPressed();
        }
    }
}
