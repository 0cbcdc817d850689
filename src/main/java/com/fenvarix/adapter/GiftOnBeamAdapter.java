/*
 * Lists gifts received on a beam, one row per GiftonBeamModel, showing the giver's square picture,
 * name and gift count. Views are inflated with the activity's own inflater, so the context passed
 * to the constructor must be an Activity.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.GiftonBeamModel;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class GiftOnBeamAdapter extends RecyclerView.Adapter<GiftOnBeamAdapter.ViewHolder> {


    private List<GiftonBeamModel> giftonBeamModels;
    private LayoutInflater mInflater;
    private Context mContext;

    public GiftOnBeamAdapter(List<GiftonBeamModel> list, Context context) {
        this.giftonBeamModels = list;
        mContext = context;
        // The cast throws ClassCastException if a context that is not an Activity is passed.
        mInflater = ((Activity) mContext).getLayoutInflater();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.gift_on_beam_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftOnBeamAdapter.ViewHolder holder, int position) {

        final GiftonBeamModel giftonBeamModel = giftonBeamModels.get(position);
        String imageUrl = "";
        // One dimension sets both the width and height of the picture and is also the size
        // requested in the image URL.
        int height_width = (int) mContext.getResources().getDimension(R.dimen.height_width_gift_beam);
        ViewGroup.LayoutParams layoutParams = holder.imageFamerPic.getLayoutParams();
        layoutParams.height = height_width;
        layoutParams.width = height_width;
        holder.imageFamerPic.setLayoutParams(layoutParams);
        Utility utility = new Utility(mContext);
        // When the giver has no image URL, an empty URL is passed on with the placeholder
        // drawable.
        if (giftonBeamModel.getGiftedByImageUrl() != null && !giftonBeamModel.getGiftedByImageUrl().isEmpty()) {
            // The file type is the JPEG string resource rather than the "format" preference.
            imageUrl = utility.getUserImageUrlRMax(SharedPreference.getString(mContext, "baseUrl"), height_width, giftonBeamModel.getGiftedByImageUrl(), mContext.getString(R.string.file_type_jpeg));
        }
        Utility.setImageFromUrl(imageUrl, holder.imageFamerPic, R.drawable.landingpage_thumbnailbg, mContext);
        holder.textViewFamerName.setText(giftonBeamModel.getGiftedByName());
        holder.textViewBeamCount.setText(giftonBeamModel.getGiftCount());

    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list passed to the constructor must not be null.
        return giftonBeamModels.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageFamerPic;
        private TextView textViewFamerName;
        private TextView textViewBeamCount;


        public ViewHolder(View view) {
            super(view);

            imageFamerPic = (ImageView) view.findViewById(R.id.imageFamerPic);
            textViewFamerName = (TextView) view.findViewById(R.id.textViewFamerName);
            textViewBeamCount = (TextView) view.findViewById(R.id.textViewBeamCount);

        }
    }
}
