package com.fenvarix.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base adapter of the paged search result lists. Paging works as in CustomRecyclerViewAdapter;
 * the subclass chooses its own view types and hands out the progress row for the null entry.
 */
public abstract class CustomRecyclerViewAdapterSearch extends CustomRecyclerViewAdapter {

    public CustomRecyclerViewAdapterSearch(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
