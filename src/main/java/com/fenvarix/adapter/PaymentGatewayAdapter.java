/*
 * Shows payment gateways as a list of images, one per model, each row's ImageView set from the
 * model's drawable resource id. Rows have no click handling. The activity is kept only to inflate
 * rows, and the caller's list is used as it is, so its size gives the item count.
 */
package com.fenvarix.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvarix.R;
import com.fenvarix.model.PaymentGatewayListModel;

import java.util.ArrayList;

public class PaymentGatewayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public PaymentGatewayAdapter(Activity activity,ArrayList<PaymentGatewayListModel> paymentGatewayList){
		mActivity=activity;
		mArrayListPaymentGateway=paymentGatewayList;
	}
	Activity mActivity;
	ArrayList<PaymentGatewayListModel> mArrayListPaymentGateway;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.payment_gateway_list_item, parent, false);
		return new PaymentGatewayHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final PaymentGatewayListModel paymentGatewayListModel = mArrayListPaymentGateway.get(position);
		final PaymentGatewayHolder transactionHolder = (PaymentGatewayHolder) holder;
		// The model carries a drawable resource id, so nothing is loaded from the network.
		transactionHolder.imageViewPaymentGateway.setImageResource(paymentGatewayListModel.getPaymentGatewayResId());
	}

	@Override
	public int getItemCount() {
		// The list is used without a null check, unlike a guarded count.
		return mArrayListPaymentGateway.size();
	}

	class PaymentGatewayHolder extends RecyclerView.ViewHolder {

		ImageView imageViewPaymentGateway;

		public PaymentGatewayHolder(View itemView) {
			super(itemView);
			imageViewPaymentGateway = (ImageView) itemView.findViewById(R.id.imageViewPaymentGateway);
		}
	}
}
