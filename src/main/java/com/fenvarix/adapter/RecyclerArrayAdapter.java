package com.fenvarix.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter backed by its own list of items, in the manner of an ArrayAdapter.
 * Subclasses create and bind the holders and read their rows through getItem.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * A copy of what was added: callers may change their own list afterwards and refill the
     * adapter with clear and addAll.
     */
    private final List<T> mItems = new ArrayList<>();

    /**
     * Appends the items and tells the list about the inserted range.
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null && !items.isEmpty()) {
            int start = mItems.size();
            mItems.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }

    /**
     * Removes every item.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
