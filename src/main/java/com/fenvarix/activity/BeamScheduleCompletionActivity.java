/*
 * Confirms a scheduled beam by showing its start date and time, then opens MyEventDetailsActivity
 * for the event after three seconds and closes itself. A CountDownTimer drives that hand-off.
 * onDestroy and onBackPressed cancel the timer, so the event screen does not open after the user
 * has left; back goes to HomeActivity instead.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.utility.SharedPreference;

public class BeamScheduleCompletionActivity extends BaseActionBarActivity {

    private String mEventID, mDateTime, mMainGenre;
    private CountDownTimer mCountDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beam_schedule_completion);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar, getString(R.string.title_beam_a_fenvarix), false);

        // eventId arrives as a string and is parsed in showMyEventScreen; a missing or non-numeric
        // value makes Integer.parseInt throw when the timer fires.
        mEventID = getIntent().getStringExtra("eventId");
        mDateTime = getIntent().getStringExtra("beamScheduleDate");
        mMainGenre = getIntent().getStringExtra("genreName");
        String mBeamName = getIntent().getStringExtra("beamName");

        SharedPreference.getString(mActivity, "userId");

        TextView textViewStartDateTime = (TextView) findViewById(R.id.textViewStartDateTime);

        textViewStartDateTime.setText(mDateTime);

        startCountdownTimer();


    }

    private void startCountdownTimer() {
        // 3000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish has an
        // effect.
        mCountDownTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                showMyEventScreen();
            }
        };

        mCountDownTimer.start();
    }

    private void showMyEventScreen() {

        Intent intent = new Intent(this, MyEventDetailsActivity.class);
        intent.putExtra("eventId", Integer.parseInt(mEventID));
        // CLEAR_TOP removes any activities above an existing MyEventDetailsActivity in the task,
        // and finish then closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps onFinish from starting MyEventDetailsActivity after home is
        // shown. showHomeScreen already calls finish, and super.onBackPressed finishes the
        // activity again.
        mCountDownTimer.cancel();
        showHomeScreen();
        super.onBackPressed();

    }

    private void showHomeScreen() {
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
