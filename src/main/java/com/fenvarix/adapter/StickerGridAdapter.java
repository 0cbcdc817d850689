/*
 * Shows stickers in a RecyclerView grid and reports each tap to a StickerClickListener with the
 * tapped Sticker. A basic sticker whose bundled asset, named after the sticker plus ".png", loads
 * as a bitmap is shown from that asset. Every other sticker is loaded from a URL built from the
 * stored baseUrl and the sticker size resources. The list is held by reference, not copied.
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

import com.fenvarix.R;
import com.fenvarix.model.Sticker;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.ViewHolder> {

    private List<Sticker> stickerList;
    Context mContext;

    StickerClickListener mListener;


    public StickerGridAdapter(Context context, List<Sticker> stickerList, StickerClickListener mListener){
        this.mContext = context;
        this.stickerList = stickerList;
        this.mListener = mListener;
    }

    public interface StickerClickListener{
        void onStickerClick(Sticker sticker);
    }

    @Override
    public StickerGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sticker,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerGridAdapter.ViewHolder holder, int position) {
        final Sticker currentSticker = stickerList.get(position);

        // A null bitmap sends even a basic sticker down the URL path.
        Bitmap emoji = Utility.getImageFromAsset(mContext, currentSticker.getStickerName()+".png");
        // The integer resources are used directly as pixel sizes. The URL below gets the same two
        // numbers, passed in height then width order.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getInteger(R.integer.sticker_width), mContext.getResources().getInteger(R.integer.sticker_height));
        holder.imageViewSticker.setLayoutParams(params);
        if (currentSticker.isBasic() && ( emoji != null )){
            holder.imageViewSticker.setImageBitmap(emoji);
        }
        else{
            Utility utility = new Utility(mContext);
            String imgUrl = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), mContext.getResources().getInteger(R.integer.sticker_height), mContext.getResources().getInteger(R.integer.sticker_width), currentSticker.getImageUrl());
            Utility.setImageFromUrl(imgUrl, holder.imageViewSticker, R.drawable.placeholder_sticker , mContext);
        }

        holder.imageViewSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the Sticker captured at bind time; the listener given to the
                // constructor must not be null.
                mListener.onStickerClick(currentSticker);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewSticker;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewSticker = (ImageView) itemView.findViewById(R.id.imageViewSticker);
        }

    }

}
