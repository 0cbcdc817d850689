/*
 * Hosts BeamLaterFragment and passes it the beam details from the launching intent. onCreate reads
 * the name, genre, image, tag and preference extras, writes them back into the intent's extras
 * bundle, and hands that bundle to the fragment as its arguments.
 */
package com.fenvarix.activity;

import android.os.Bundle;

import com.fenvarix.R;
import com.fenvarix.fragment.BeamLaterFragment;

import java.util.HashMap;

public class BeamLaterActivity extends BaseActionBarActivity {

    private int REQUEST_CODE_LOCATION_PERMISSION = 105;
    String genreIds, subTags, selectedGenre, cloudinaryImagePath;
    BeamLaterFragment mFragment;

    HashMap<String, HashMap<String, String>> locationMap;
    private String mBeamName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_beam_now_later);

        mBeamName = getIntent().getStringExtra("name");
        genreIds = getIntent().getStringExtra("genreIds");
        cloudinaryImagePath = getIntent().getStringExtra("imageName");
        subTags = getIntent().getStringExtra("tags");
        selectedGenre = getIntent().getStringExtra("selectedGenre");
        // The new HashMap is replaced at once by the preference extra, so locationMap is null when
        // that extra is absent.
        locationMap =new HashMap<>();
        locationMap=(HashMap)getIntent().getSerializableExtra("preference");

        // b already holds every intent extra, so putting the same keys again leaves their values
        // as they were; an intent without extras gives null here, and the first putString then
        // throws.
        Bundle b= getIntent().getExtras();
        b.putString("name",mBeamName);
        b.putString("genreIds",genreIds);
        b.putString("imageName",cloudinaryImagePath);
        b.putString("tags",subTags);
        b.putString("selectedGenre",selectedGenre);
        b.putSerializable("preference",locationMap);


        mFragment = new BeamLaterFragment();

        mFragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, mFragment).commit();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back always finishes the activity and pops no fragment back stack.
     */
    @Override
    public void onBackPressed() {

        finish();

    }
}
