package com.fenvarix.uicomponent;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The theme's list divider between the rows of a vertical list.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Activity activity) {
        super(activity, LinearLayoutManager.VERTICAL, 0);
    }
}
