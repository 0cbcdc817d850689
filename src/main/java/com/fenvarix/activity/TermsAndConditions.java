/*
 * Displays the static terms-and-conditions layout; it has no logic of its own.
 */
package com.fenvarix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvarix.R;

public class TermsAndConditions extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

    }
}
