package com.fenvarix.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base adapter of the paged lists. It watches the list's scrolling and asks its
 * OnLoadMoreListener for the next page when the user nears the end. While a page loads, the owner
 * appends a null item, which shows as a progress row (see getViewType and getProgressViewHolder),
 * and calls setLoaded once the page has arrived.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROGRESS = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * The next page is asked for when the last visible row is this close to the end.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private boolean mLoading;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The list must use a LinearLayoutManager (or a subclass); other layout managers never ask
     * for more.
     */
    public CustomRecyclerViewAdapter(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a downward scroll by the user asks for more; the layout pass reports dy 0.
                if (dy <= 0 || !(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (!mLoading && totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD) {
                    // Stays set until the owner calls setLoaded, so one page is asked for at a time.
                    mLoading = true;
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * True from the moment the next page is asked for until setLoaded.
     */
    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Called when the requested page has arrived, so scrolling may ask for the next one.
     */
    public void setLoaded() {
        mLoading = false;
    }

    /**
     * A null entry in the list stands for the progress row.
     */
    protected int getViewType(List list, int position) {
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
    }

    protected boolean isItemView(int viewType) {
        return viewType == VIEW_ITEM;
    }

    protected boolean isProgerssViewHolder(RecyclerView.ViewHolder holder) {
        return holder instanceof ProgressViewHolder;
    }

    protected RecyclerView.ViewHolder getProgressViewHolder(ViewGroup parent) {
        return ProgressViewHolder.create(parent);
    }

    protected void showProgressBar(RecyclerView.ViewHolder holder) {
        ((ProgressViewHolder) holder).mProgressBar.setIndeterminate(true);
    }
}
