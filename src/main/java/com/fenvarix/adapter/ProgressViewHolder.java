package com.fenvarix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The "loading more" row that the paging adapters append while the next page is requested: an
 * indeterminate progress bar centred in a full-width row.
 */
public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar mProgressBar;

    ProgressViewHolder(FrameLayout row, ProgressBar progressBar) {
        super(row);
        mProgressBar = progressBar;
    }

    /**
     * Builds the row for the given list.
     */
    static ProgressViewHolder create(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        row.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new ProgressViewHolder(row, progressBar);
    }
}
