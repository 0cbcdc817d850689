/*
 * Shows used gift records in a RecyclerView, grouped under sticky month headers. The constructor
 * works out one image size from the display width, and every row uses it twice: the holder sizes
 * its image view to it, and onBindViewHolder asks for an image URL of that size. Row text goes
 * through checkStringVal, so missing values show as blank text. getHeaderId and
 * onBindHeaderViewHolder both read the item's month: one groups rows under a header, the other
 * picks the header label.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.UsedStickerModel;
import com.fenvarix.utility.CalenderUtility;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class UsedGiftRecyclerViewAdapter extends RecyclerArrayAdapter<UsedStickerModel,RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    Context mContext;
    private int width;
    private int height;
    private Utility utility;

    public UsedGiftRecyclerViewAdapter(Context context) {
        mContext=context;
        utility=new Utility(mContext);
        Point point=Utility.getDisplayPoint(mContext);
        // Width is 30% of the screen width, rounded up. Height keeps a 16:9 ratio. For example,
        // point.x = 1080 gives 0.3 × 1080 = 324, so width = 324.
        width = (int)Math.ceil(0.3F*point.x);
        // Integer division drops the fraction: 324 × 9 = 2916, and 2916 / 16 = 182.25, so height =
        // 182.
        height = width*9/16;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_used_gift_list_item, parent, false);
        return new UsedGiftHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UsedGiftHolder usedGiftHolder=(UsedGiftHolder)holder;

        usedGiftHolder.performerName.setText(checkStringVal(getItem(position).getPerformerName()));
        // The relative date string also goes through checkStringVal, so a null result shows as
        // empty text.
        usedGiftHolder.beamDate.setText(checkStringVal(CalenderUtility.getRelativeTimeDisplayString(mContext, getItem(position).getGiftedDate(), CalenderUtility.FORMAT_USED_STICKER)));
        usedGiftHolder.beamName.setText(checkStringVal(getItem(position).getBeamName()));
        usedGiftHolder.giftAmount.setText(checkStringVal(getItem(position).getGiftPrice()));

        // The URL asks for the same size that the holder applies to the image view. When the URL
        // is empty, the placeholder is shown instead.
        String giftImageUrl = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), height, width, getItem(position).getGiftImageUrl());
        Utility.setImageFromUrl(giftImageUrl, usedGiftHolder.giftImage, R.drawable.no_user_image, mContext);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the month value. Adjacent items with the same month share one sticky
        // header.
        return getItem(position).getMonth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        // RecyclerView.ViewHolder is abstract, so the header holder is an empty anonymous
        // subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textViewDate = (TextView) holder.itemView.findViewById(R.id.textViewDate);
        // The month is used directly as an index into R.array.months. It must lie between 0 and
        // the array length minus one, or the lookup throws.
        textViewDate.setText(mContext.getResources().getStringArray(R.array.months)[getItem(position).getMonth()]);
        holder.itemView.setBackgroundColor(Color.WHITE);
    }


    /**
     * This is an inner (non-static) class so that it can read the adapter's width and height
     * fields.
     */
    class UsedGiftHolder extends RecyclerView.ViewHolder {
        TextView performerName;
        TextView beamName;
        TextView beamDate;
        TextView giftAmount;
        ImageView giftImage;

        UsedGiftHolder(View itemView) {
            super(itemView);
            performerName = (TextView) itemView.findViewById(R.id.textViewPerformerName);
            beamName=(TextView)itemView.findViewById(R.id.textViewName);
            giftAmount=(TextView)itemView.findViewById(R.id.textViewGiftAmount);
            beamDate=(TextView)itemView.findViewById(R.id.textViewBeamDate);
            giftImage=(ImageView)itemView.findViewById(R.id.giftImage);

            // The size is fixed when the holder is created, before any image loads. This keeps the
            // view the same size as the one requested in the URL.
            ViewGroup.LayoutParams layoutParams = giftImage.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            giftImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns "" for null, for an empty string, and for the literal text "null". Any other value
     * is returned unchanged, so "null" becomes "" but "Null" stays as it is.
     */
    private String checkStringVal(String checkString) {
        if (TextUtils.isEmpty(checkString)) {
            checkString = "";
        } else {
            if (checkString.equals("null")) {
                checkString = "";
            }
        }
        return checkString;
    }
}
