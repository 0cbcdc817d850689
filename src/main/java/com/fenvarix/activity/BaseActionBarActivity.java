/*
 * Base activity that applies a saved app locale on creation, wires a custom toolbar layout (title
 * text, back image and a shadow view), and tracks a process-wide background flag. Subclasses call
 * one of the setToolbar overloads after setContentView. Each overload binds the toolbar's child
 * views through getViewsId, hides the stock title and up arrow, and sends titles through the
 * setTitle overrides, which update the custom title TextView along with the window title.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.utility.Utility;

public class BaseActionBarActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every subclass: any onStop sets it true and any onStart clears
     * it, leaving it to reflect whichever of these calls ran last across activities.
     */
    public static boolean isAppRunningInBackground = false;
    protected ImageView mImageViewBack;
    TextView mTextViewTitle;
    Activity mActivity = this;
    private TextView mTextViewShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string means no locale change. Otherwise the locale is applied here, before the
        // subclass inflates its layout.
        String local_lang = Utility.checkApplicationLocaleToSet(this);
        if (!local_lang.equals("")) {
            Utility.setApplicationLocale(this, local_lang);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * set toolbar to show and initialize elements
     */
    public void setToolbar(Toolbar toolbar, boolean needBackButton) {
        // Binds the child views before the visibility and title steps, since those steps check
        // mImageViewBack and mTextViewTitle for null.
        setSupportActionBar(toolbar);
        getViewsId(toolbar);
        int paddingTop = 0;

        // Top padding becomes status_bar_height_kitkat from Lollipop on and stays 0 below it. The
        // other three sides are always reset to 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            paddingTop = getResources().getDimensionPixelOffset(R.dimen.status_bar_height_kitkat);
        }

        toolbar.setPadding(0,paddingTop,0,0);



        // The back image is shown or hidden only when the toolbar layout contains imageViewBack.
        if (mImageViewBack != null) {
            if (needBackButton == false) {
                mImageViewBack.setVisibility(View.GONE);
            } else {
                mImageViewBack.setVisibility(View.VISIBLE);
            }
        }
        // The stock up arrow and title are turned off, so only the custom views show them.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * this method set toolbar with title
     */
    public void setToolbar(Toolbar toolbar, CharSequence title, boolean needBackButton) {
        // The title overloads set the toolbar first, because setTitle updates mTextViewTitle only
        // after getViewsId has bound it.
        setToolbar(toolbar, needBackButton);
        setTitle(title);

    }


    public void setToolbar(Toolbar toolbar, int title, boolean needBackButton) {
        setToolbar(toolbar, needBackButton);
        setTitle(title);

    }

    public void setToolbar(Toolbar toolbar, int title, int color, boolean needBackButton) {
        // Same order for the colour variant; color is a colour resource id, resolved through
        // getResources().getColor.
        setToolbar(toolbar, needBackButton);
        setTitle(title, color);

    }


    /**
     * Unlike setToolbar, this variant never adds status-bar padding: all padding is reset to 0
     * whatever the API level.
     */
    public void setCustomToolbar(Toolbar toolbar, String title, int color, boolean needBackButton) {
        setSupportActionBar(toolbar);
        getViewsId(toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        if (mImageViewBack != null) {
            if (needBackButton == false) {
                mImageViewBack.setVisibility(View.GONE);
            } else {
                mImageViewBack.setVisibility(View.VISIBLE);
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(title, color);
    }

    /**
     * Empty in this class, so calls from subclasses have no effect unless a subclass overrides it.
     */
    public void setBackIconIndicator(int resid) {
    }

    /**
     * link toolbar elements
     */
    private void getViewsId(Toolbar toolbar) {
        // Each lookup returns null if the toolbar layout lacks that id, and each later use checks
        // for null.
        mTextViewTitle = (TextView) toolbar.findViewById(R.id.textViewMainTitle);
        mImageViewBack = (ImageView) toolbar.findViewById(R.id.imageViewBack);
        mTextViewShadow = (TextView) toolbar.findViewById(R.id.textViewShadow);
        if (mImageViewBack != null) {
            mImageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back image finishes the activity directly, which bypasses any
                    // onBackPressed override in a subclass.
                    finish();
                }
            });
        }

        if (mTextViewShadow != null) {
            // The shadow view is shown only below Lollipop and hidden from Lollipop on.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mTextViewShadow.setVisibility(View.GONE);
            } else {
                mTextViewShadow.setVisibility(View.VISIBLE);
            }
        }


    }


    @Override
    public void setTitle(int titleId) {
        // super.setTitle keeps the window title in step; the custom TextView is updated only once
        // it is bound.
        super.setTitle(titleId);
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(titleId);
        }

    }

    @Override
    public void setTitle(CharSequence titlechar) {
        super.setTitle(titlechar);
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(titlechar);
        }

    }


    public void setTitle(int titleId, int color) {
        super.setTitle(titleId);
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(titleId);
            mTextViewTitle.setTextColor(getResources().getColor(color));
        }

    }

    public void setTitle(CharSequence titlechar, int color) {
        super.setTitle(titlechar);
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(titlechar);
            mTextViewTitle.setTextColor(getResources().getColor(color));
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // The home item also finishes the activity. Other items go to the default handling,
            // and its result is returned.
            case android.R.id.home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppRunningInBackground = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isAppRunningInBackground) {
            isAppRunningInBackground = false;
        }

    }


}
