/*
 * Shows coin products as selectable rows that all use one layout. Selection state is held in
 * mSelectedItem, the last clicked position, and in a SparseBooleanArray of selected positions. The
 * click handler updates both and calls notifyItemChanged so the affected rows rebind, and
 * onBindViewHolder reads the array to set each row's selected state. Clicks report the product, or
 * null when a selected row is clicked again, through the holder's onItemClicked, which also
 * rebinds the row at mSelectedItem.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class CoinsShopDialogFragmentAdapter extends
        RecyclerView.Adapter<CoinsShopDialogFragmentAdapter.CoinDFViewHolder> {

    private static final String TAG = CoinsShopDialogFragmentAdapter.class.getName();
    List<CoinProductInfo> coinProductInfoList;
    CoinsShopAdapter.StickerClickListener clickListener;
    private Context mContext;
    private int mOrientation;
    private RecyclerView mRecyclerView;
    /**
     * -1 means no row has been clicked yet.
     */
    private int mSelectedItem = -1;
    private SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    // Constructor for the class
    public CoinsShopDialogFragmentAdapter(RecyclerView mRecyclerView, List<CoinProductInfo> CoinsShopModels, Context context, CoinsShopAdapter.StickerClickListener listner, int mOrientation) {
        this.coinProductInfoList = CoinsShopModels;
        this.mContext = context;
        this.clickListener = listner;
        this.mOrientation = mOrientation;
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public CoinDFViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout.
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(2130903203, viewGroup, false);
        return new CoinDFViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final CoinDFViewHolder itemViewHolder, final int position) {
        final CoinProductInfo mCoinProductInfo = coinProductInfoList.get(position);
        itemViewHolder.mDiamondCount.setText(mCoinProductInfo.getStickerCount());
        itemViewHolder.mDiamondValue.setText(mCoinProductInfo.getPrice());
        Utility mUtility = new Utility(mContext);
        String mImageUrl;
        ViewGroup.LayoutParams mParams = itemViewHolder.mImageViewGift.getLayoutParams();
        mImageUrl = mUtility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), mParams.height, mParams.width, mCoinProductInfo.getImageUrl());
        Utility.setImageFromUrl(mImageUrl, itemViewHolder.mImageViewGift, 2131493094, mContext);
        itemViewHolder.mLinearLayoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemViewHolder.onItemClicked(mCoinProductInfo);
                // Trace: a first click on row 2 deletes key -1 (nothing is stored there), sets
                // mSelectedItem to 2, finds 2 unset and puts it, so row 2 rebinds as selected. A
                // second click on row 2 takes the next branch, clearing it and reporting null. A
                // third click puts it back and reports the product again.
                if (mSelectedItem != position) {

                    // Clearing the old selection
                    mSparseBooleanArray.delete(mSelectedItem);
                    notifyItemChanged(position);
                    mSelectedItem = position;
                    if (mSparseBooleanArray.get(position, false)) {
                        // item is selected we need to
                        // unselect it
                        mSparseBooleanArray.delete(position);
                    } else {
                        // item is not selected we need to
                        // select it
                        mSparseBooleanArray.put(position, true);
                    }

                    // This will trigger onBindViewHolder.
                    notifyItemChanged(position);

                } else if (mSparseBooleanArray.get(position, false)) {
                    mSparseBooleanArray.delete(position);
                    notifyItemChanged(position);
                    itemViewHolder.onItemClicked(null);
                } else {
                    mSparseBooleanArray.put(position, true);
                    notifyItemChanged(position);
                    itemViewHolder.onItemClicked(mCoinProductInfo);
                }
            }
        });
        // SparseBooleanArray.get returns false for a position that was never stored, so unclicked
        // rows show as unselected.
        itemViewHolder.mLinearLayoutParent.setSelected(mSparseBooleanArray.get(position));
    }

    @Override
    public int getItemCount() {
        return coinProductInfoList.size();
    }

    /**
     * An inner class, not static, so it can reach the adapter's clickListener, mSelectedItem and
     * notifyItemChanged.
     */
    public class CoinDFViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageViewGift;
        private TextView mDiamondCount;
        private TextView mDiamondValue;
        private LinearLayout mLinearLayoutParent;

        public CoinDFViewHolder(View mView) {
            super(mView);
            this.mImageViewGift = (ImageView) mView.findViewById(R.id.id_image_view_coin);
            this.mDiamondCount = (TextView) mView.findViewById(R.id.id_text_view_coin_count);
            this.mDiamondValue = (TextView) mView.findViewById(R.id.id_text_view_price);
            this.mLinearLayoutParent = (LinearLayout) mView.findViewById(R.id.ll_coin_shop_parent);
        }

        /**
         * On a click that selects a new row, this runs before mSelectedItem is updated, so the
         * rebind refreshes the previously selected row and clears its highlight.
         */
        void onItemClicked(CoinProductInfo coinProductInfo) {
            clickListener.onStickerClick(coinProductInfo);
            notifyItemChanged(mSelectedItem);
        }
    }

}
