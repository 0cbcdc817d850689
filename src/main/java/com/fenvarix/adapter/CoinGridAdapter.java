/*
 * Shows a grid of coin stickers, each with an image and a coin count, and reports a tap on the
 * image to a StickerGridAdapter.StickerClickListener. Each bind uses the bundled <name>.png asset
 * for basic stickers that have one. Other stickers are loaded from a URL built from the stored
 * baseUrl, the integer sticker size and the sticker's image URL field.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.Sticker;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class CoinGridAdapter extends RecyclerView.Adapter<CoinGridAdapter.ViewHolder> {

    Context mContext;
    StickerGridAdapter.StickerClickListener mListener;
    private List<Sticker> stickerList;

    public CoinGridAdapter(Context context, List<Sticker> stickers, StickerGridAdapter.StickerClickListener stickerClickListener) {
        mContext = context;
        stickerList = stickers;
        mListener = stickerClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.sticker_coin_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Sticker sticker = stickerList.get(position);
        Bitmap bitmap = Utility.getImageFromAsset(mContext, sticker.getStickerName() + ".png");
        // The fixed layout size is applied only in the asset branch; URL-loaded images keep the
        // size set in sticker_coin_layout.
        if (sticker.isBasic() && bitmap != null) {
            holder.imageViewPaidSticker.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getInteger(R.integer.sticker_width), mContext.getResources().getInteger(R.integer.sticker_height));
            holder.imageViewPaidSticker.setLayoutParams(layoutParams);
        } else {
            Utility utility = new Utility(mContext);
            String stickerUrl = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), mContext.getResources().getInteger(R.integer.sticker_width), mContext.getResources().getInteger(R.integer.sticker_height), sticker.getImageUrl());
            Utility.setImageFromUrl(stickerUrl, holder.imageViewPaidSticker, R.drawable.placeholder, mContext);
        }
        // A new listener is set on each bind and captures this position's sticker, so a recycled
        // holder reports the item it now shows.
        holder.imageViewPaidSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onStickerClick(sticker);
            }
        });
        holder.textViewNoOfCoins.setText(sticker.getCoinCount());
    }

    /**
     * Ids are positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it caches the two views looked up once per
     * inflated cell.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewPaidSticker;
        TextView textViewNoOfCoins;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewPaidSticker = (ImageView) itemView.findViewById(R.id.image_view_paid_sticker);
            textViewNoOfCoins = (TextView) itemView.findViewById(R.id.text_view_no_coins);
        }
    }
}
