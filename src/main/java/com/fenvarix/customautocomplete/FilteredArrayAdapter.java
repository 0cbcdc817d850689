/*
 * Keeps a fixed copy of every suggestion and, on each filter pass, rebuilds the adapter's visible
 * list from that copy, keeping the objects that the subclass's keepObject accepts. Filtering runs
 * in performFiltering, off the UI thread, and the result is swapped into the adapter in
 * publishResults on the UI thread. The original copy is only read after construction.
 */
package com.fenvarix.customautocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * ArrayAdapter for the token suggestions whose filter keeps the objects that keepObject accepts
 * for the typed text.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Never cleared or refilled, so every filter pass starts from all of the constructor's
     * objects, not from the previous pass's result.
     */
    private final List<T> mOriginalObjects;
    private Filter mFilter;

    public FilteredArrayAdapter(Context context, int resource, T[] objects) {
        // The adapter's own list changes with each filtering, so it must be a mutable copy.
        super(context, resource, new ArrayList<>(Arrays.asList(objects)));
        mOriginalObjects = new ArrayList<>(Arrays.asList(objects));
    }

    /**
     * Whether the object matches the typed text.
     */
    protected abstract boolean keepObject(T object, String mask);

    @Override
    public Filter getFilter() {
        // Created lazily on the first call; every later call returns the same Filter.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> kept = new ArrayList<>();
                    // Null or empty text keeps everything. For objects [a, b, c], an empty
                    // constraint yields all three, while "b" yields only those that keepObject
                    // accepts for "b".
                    if (constraint != null && constraint.length() > 0) {
                        String mask = constraint.toString();
                        for (T object : mOriginalObjects) {
                            if (keepObject(object, mask)) {
                                kept.add(object);
                            }
                        }
                    } else {
                        kept.addAll(mOriginalObjects);
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Notification is switched off so that clear and addAll don't each announce a
                    // change, and a single notify follows. With zero matches,
                    // notifyDataSetInvalidated is called instead of notifyDataSetChanged.
                    setNotifyOnChange(false);
                    clear();
                    addAll((Collection<T>) results.values);
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
