/*
 * Lists received gifts with the sender's name, a "name X count" line, a price prefixed by the
 * given currency symbol, and a sticker image. The image size is worked out once in the constructor
 * from the display point. It is applied to every holder's ImageView and requested in every sticker
 * URL, so the fetched image matches its view.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.GiftInfo;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class GiftReceivedDetailAdapter extends RecyclerView.Adapter<GiftReceivedDetailAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Must not be null: getItemCount and onBindViewHolder use it without a check.
     */
    private List<GiftInfo> mOrdersList = null;
    private final Utility utility;
    /**
     * Sticker width: 30% of the display point's x value, rounded up.
     */
    private final int width;
    /**
     * Height in a 16:9 ratio to the width, truncated by integer division.
     */
    private final int height;
    private String currencySymbol;

    public GiftReceivedDetailAdapter(Context context, List<GiftInfo> ordersList, String currencySymbol) {
        mContext = context;
        this.mOrdersList = ordersList;
        this.currencySymbol = currencySymbol;
        utility = new Utility(mContext);
        final Point point = Utility.getDisplayPoint(mContext);
        // For point.x = 1080: 1080 × 0.3 gives a width of 324, and 324 × 9 / 16 = 182.25 truncates
        // to a height of 182.
        width = (int) Math.ceil(point.x * 0.3f);
        height = width * 9 / 16;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_list_cell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GiftInfo orderDetails = mOrdersList.get(position);
        holder.textViewGiftedByName.setText(orderDetails.getGiftedByName());
        // Shows the gift name, then " X ", then the count; e.g. a count of 3 reads as the name
        // followed by " X 3".
        holder.textViewGiftCount.setText(orderDetails.getGiftName() + " X " + orderDetails.getGiftCount());
        holder.textViewGiftPrice.setText(currencySymbol + " " + orderDetails.getGiftPrice());
        // Requests the sticker at the precomputed size, so each bind reuses the constructor's
        // values without measuring again.
        final String imageUrl = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), height, width, orderDetails.getGiftImageUrl());
        Utility.setImageFromUrl(imageUrl, holder.imageViewGiftImage, R.drawable.sticker_placeholder, mContext);
    }

    @Override
    public int getItemCount() {
        return mOrdersList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Non-static so it can read the adapter's width and height; the image size is set once per
     * inflation here rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewGiftedByName, textViewGiftCount, textViewGiftPrice;
        private ImageView imageViewGiftImage;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewGiftedByName = (TextView) itemView.findViewById(R.id.tv_gifted_by_name);
            textViewGiftCount = (TextView) itemView.findViewById(R.id.tv_gift_count);
            textViewGiftPrice = (TextView) itemView.findViewById(R.id.tv_gift_price);
            imageViewGiftImage = (ImageView) itemView.findViewById(R.id.iv_gift_item);
            //adjust gift image width & height
            ViewGroup.LayoutParams layoutParams = imageViewGiftImage.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            imageViewGiftImage.setLayoutParams(layoutParams);
        }
    }
}
