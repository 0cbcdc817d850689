package com.fenvarix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/** Reading what a screen shows: its texts, and the rows of its lists. */
final class Screen {

    private Screen() {
    }

    /** Every text shown under a view, joined. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static void waitFor(final View root, final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text) || rows(root).contains(text);
            }
        });
    }

    /** The texts of every row of the lists under a view, each bound by its adapter. */
    @SuppressWarnings("unchecked")
    static String rows(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                b.append(texts(h.itemView));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(rows(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The row of a list under root that shows the text, once it is laid out. */
    static View row(final View root, final String text) throws Exception {
        final View[] found = new View[1];
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (found[0] = row(root, text, null)) != null;
            }
        });
        return found[0];
    }

    private static View row(View v, String text, View none) {
        if (v.getParent() instanceof RecyclerView && v.isShown() && texts(v).contains(text)) return v;
        if (!(v instanceof ViewGroup)) return none;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = row(((ViewGroup) v).getChildAt(i), text, none);
            if (r != null) return r;
        }
        return none;
    }

}
