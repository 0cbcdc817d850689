/*
 * Lists support categories in a RecyclerView, with one item_support row per SupportItemModel
 * showing its category text. The list passed to the constructor is kept by reference and read
 * directly on every bind and count.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.SupportItemModel;

import java.util.ArrayList;

public class SupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity mActivity;
    /**
     * The empty starting list is always replaced by the constructor's argument, which must not be
     * null, since getItemCount reads its size.
     */
    private ArrayList<SupportItemModel> mSupportArrayList = new ArrayList<>();


    public SupportAdapter(Activity activity, ArrayList<SupportItemModel> supportArrayList) {
        mActivity = activity;
        mSupportArrayList = supportArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_support, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleHolder viewholder = (TitleHolder) holder;
        SupportItemModel supportModel = mSupportArrayList.get(position);
        viewholder.mTextViewSupport.setText(supportModel.getCategory());
    }

    @Override
    public int getItemCount() {
        return mSupportArrayList.size();
    }

    /**
     * Holds the single text view of the item_support layout.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {

        TextView mTextViewSupport;

        public TitleHolder(View itemView) {
            super(itemView);
            mTextViewSupport = (TextView) itemView.findViewById(R.id.textViewSupportItem);
        }
    }
}
