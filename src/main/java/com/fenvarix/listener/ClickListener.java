/*
 * Empty click and long-click hooks with item position; subclasses override what they need.
 */
package com.fenvarix.listener;

import android.view.View;

public abstract class ClickListener {

    public void onClick(View view, int position) {
    }

    public void onLongClick(View view, int position) {
    }

}
