/*
 * Shows payment orders in a RecyclerView. The items are held by the RecyclerArrayAdapter base
 * class and read through getItem. Each row shows the transaction id, the date, the first sticker's
 * name and count, the price, and a container that gets one TextView added at bind time.
 * onViewRecycled empties that container, so the next bind, which adds a view only when the
 * container is empty, starts from nothing.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.PaymentOrder;

public class GiftOrderAdapter extends RecyclerArrayAdapter<PaymentOrder, GiftOrderAdapter.ViewHolder> {

    private Context mContext;

    public GiftOrderAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_order_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The item comes from the base class's storage; this adapter keeps no list of its own.
        PaymentOrder orderDetails = getItem(position);
        holder.textViewOrderId.setText(orderDetails.getTransactionId());
        holder.textViewOrderDate.setText(orderDetails.getFormattedDate());
        // Only the first sticker is shown, so an order whose sticker list is empty throws
        // IndexOutOfBoundsException here.
        holder.textViewGoldCrown.setText(orderDetails.getStickerList().get(0).getName());
        holder.textViewGoldCrownQty.setText(orderDetails.getStickerList().get(0).getGiftCount());
        holder.textViewTotalPrice.setText(orderDetails.getPrice());

        // The empty check stops a rebind of the same holder from adding a second TextView. Holders
        // reused after recycling were cleared in onViewRecycled, so they get a new one labelled
        // with the new position.
        if (holder.mLinearLayout.getChildCount() == 0) {
            TextView tv = new TextView(mContext);
            tv.setText("Text Position" + position);
            holder.mLinearLayout.addView(tv);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        // Clearing here is what lets the next bind add its TextView again. Without it, a reused
        // holder would keep the label from its previous position.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder usedGiftHolder = viewHolder;
            usedGiftHolder.mLinearLayout.removeAllViews();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Finds the row's views once per inflation; mLinearLayout is the container that
     * onBindViewHolder fills and onViewRecycled empties.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewOrderId, textViewOrderDate, textViewGoldCrown, textViewGoldCrownQty, textViewPaymentMedium, textViewTotalPrice;
        LinearLayout mLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewOrderId = (TextView) itemView.findViewById(R.id.tv_order_id);
            textViewOrderDate = (TextView) itemView.findViewById(R.id.tv_order_date);
            textViewGoldCrown = (TextView) itemView.findViewById(R.id.tv_gold_crown);
            textViewGoldCrownQty = (TextView) itemView.findViewById(R.id.tv_gold_crown_qty);
            textViewPaymentMedium = (TextView) itemView.findViewById(R.id.tv_pay_medium);
            textViewTotalPrice = (TextView) itemView.findViewById(R.id.tv_total_price);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_gift_container);
        }
    }


}
