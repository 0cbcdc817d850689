/*
 * Lists diamond purchases in a RecyclerView, one row per model in the given list, showing the
 * diamond count with one of two suffixes, the formatted transaction date, a currency label and the
 * price.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.DiamondPurchasedInfoModel;
import com.fenvarix.utility.Utility;

import java.util.List;

public class DiamondPurchasedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference, not copied, and must not be null because getItemCount calls
     * size on it directly.
     */
    private List<DiamondPurchasedInfoModel> mPurchasedInfoModelList;
    private Activity mActivity;


    public DiamondPurchasedAdapter(Activity mActivity, List<DiamondPurchasedInfoModel> mPurchasedInfoModelList) {

        this.mActivity = mActivity;
        this.mPurchasedInfoModelList = mPurchasedInfoModelList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_diamond_purchased_list_item_row,parent,false);
        return new DiamondPurchasedHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DiamondPurchasedInfoModel  purchasedInfoModel = mPurchasedInfoModelList.get(position);
        // Every holder comes from onCreateViewHolder, so this cast always succeeds.
        DiamondPurchasedHolder mPurchasedHolder = (DiamondPurchasedHolder) holder;
        mPurchasedHolder.setData(purchasedInfoModel);
    }

    @Override
    public int getItemCount() {
        return mPurchasedInfoModelList.size();
    }


    public class DiamondPurchasedHolder extends RecyclerView.ViewHolder{

        TextView textViewDiamonds;
        TextView textViewDate;
        TextView textViewCurrency;
        TextView textViewPrice;

        public DiamondPurchasedHolder(View itemView) {
            super(itemView);

            textViewDiamonds = (TextView) itemView.findViewById(R.id.txt_diamonds);
            textViewDate = (TextView) itemView.findViewById(R.id.txt_date_time);
            textViewCurrency = (TextView) itemView.findViewById(R.id.txt_currency);
            textViewPrice = (TextView) itemView.findViewById(R.id.txt_price);
        }

        public void setData(DiamondPurchasedInfoModel model) {

            // The count is compared as a string with the diamond_l resource: on a match the
            // diamond_l_text suffix is appended, otherwise the diamond_s_text suffix is.
            if(model.getCoinCount().equals(mActivity.getString(R.string.diamond_l))) {
                textViewDiamonds.setText(model.getCoinCount() + mActivity.getString(R.string.diamond_l_text));
            }else {
                textViewDiamonds.setText(model.getCoinCount() + mActivity.getString(R.string.diamond_s_text));
            }

            // The transaction date must be a numeric string; it is parsed as a long and shown as
            // day, full month name and year, and a non-numeric value throws NumberFormatException.
            textViewDate.setText(Utility.getDate(Long.parseLong(model.getTransactionDate()),"dd MMMM, yyyy"));

            // When the currency equals the rupee_symbol resource, the rupees string is shown in
            // place of the model's currency symbol.
            if(model.getCurrency().equals(mActivity.getString(R.string.rupee_symbol)))
            {
                textViewCurrency.setText(R.string.rupees);
            }else
            {
                textViewCurrency.setText(model.getCurrencySymbol());
            }
            textViewPrice.setText(model.getPrice());

        }
    }
}
