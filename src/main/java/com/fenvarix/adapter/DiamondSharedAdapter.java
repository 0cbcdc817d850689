/*
 * Lists diamonds shared to events in a RecyclerView: each row shows the event name, a
 * day-and-month date, the diamond count and an event image. The image URL is built at the size
 * declared in the image view's layout params and requests webp format.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.DiamondSharedModel;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class DiamondSharedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, and must be non-null for getItemCount.
     */
    private List<DiamondSharedModel> mDiamondSharedList;
    private Activity mActivity;

    public DiamondSharedAdapter(Activity mActivity, List<DiamondSharedModel> mDiamondSharedList)
    {
        this.mDiamondSharedList = mDiamondSharedList;
        this.mActivity = mActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_diamond_shared,parent,false);
        return new DiamondSharedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DiamondSharedModel model = mDiamondSharedList.get(position);
        DiamondSharedViewHolder mDiamondSharedViewHolder = (DiamondSharedViewHolder) holder;
        // The holder passes itself as the second argument, so in setData holder and this refer to
        // the same views.
        mDiamondSharedViewHolder.setData(model,mDiamondSharedViewHolder);

    }

    @Override
    public int getItemCount() {
        return mDiamondSharedList.size();
    }

    public class DiamondSharedViewHolder extends RecyclerView.ViewHolder{

        /**
         * Each holder creates its own Utility, which is used only to build the event image URL.
         */
        Utility utility = new Utility(mActivity);

        ImageView mImageViewBeam;

        TextView mTextViewBeamName;
        TextView mTextViewDate;
        TextView mTextViewDiamondCount;

        public DiamondSharedViewHolder(View itemView) {
            super(itemView);

            mTextViewBeamName = (TextView) itemView.findViewById(R.id.txt_beam_name);
            mTextViewDate = (TextView) itemView.findViewById(R.id.txt_date_time);
            mTextViewDiamondCount = (TextView) itemView.findViewById(R.id.txt_diamond_count);
            mImageViewBeam = (ImageView) itemView.findViewById(R.id.img_beam);

        }

        public void setData(DiamondSharedModel model, DiamondSharedViewHolder holder) {
            mTextViewBeamName.setText(model.getEventName());
            // The date must be a numeric string; it is parsed as a long and shown without the
            // year, and a non-numeric value throws NumberFormatException.
            mTextViewDate.setText(Utility.getDate(Long.parseLong(model.getDate()), "dd MMMM"));
            mTextViewDiamondCount.setText(model.getDiamondCount());

            // The requested image size is taken from the layout params declared in the layout, not
            // from the measured size of the view.
            ViewGroup.LayoutParams params = holder.mImageViewBeam.getLayoutParams();

            String url = utility.getEventImageUrl(SharedPreference.getString(mActivity, "baseUrl"),
                    params.height, params.width, model.getImageName(), "webp");

            // An empty URL skips loading and shows the placeholder colour instead.
            Utility.setImageFromUrl(url, mImageViewBeam, R.color.diamond_bg, mActivity);

        }
    }
}
