/*
 * Lists paid stickers, each with an image, price, gift count and a buy button that passes the
 * sticker to a StickerGridAdapter.StickerClickListener. A basic sticker whose PNG, named after the
 * sticker, exists in assets is drawn from that bitmap at sizes taken from integer resources. Every
 * other sticker loads from a URL built from the saved baseUrl. That image fills a box whose width
 * is 30% of the display width, rounded up, and whose height is 9/16 of the width.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.Sticker;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class PaidStickerSettingsAdapter extends RecyclerView.Adapter<PaidStickerSettingsAdapter.ViewHolder> {

	private List<Sticker> stickerList;
	Context mContext;
	private Utility utility;
	StickerGridAdapter.StickerClickListener mListener;
	private int width, height;

	public PaidStickerSettingsAdapter(Context context, List<Sticker> stickerList, StickerGridAdapter.StickerClickListener stickerClickListener) {
		mContext = context;
		utility = new Utility(mContext);
		this.stickerList = stickerList;
		mListener = stickerClickListener;
		Point point = Utility.getDisplayPoint(mContext);
		// For a display 1080 pixels wide, width = ceil(324.0) = 324 and height = 324 * 9 / 16 =
		// 182 after integer division.
		width = (int) Math.ceil(point.x * .3f);
		height = (width * 9) / 16;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.sticker_settings_list_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Sticker currentSticker = stickerList.get(position);
		String image_url = null;
		// The asset is looked up for every sticker but used only when the sticker is basic.
		Bitmap mbPaidIcon = Utility.getImageFromAsset(mContext, currentSticker.getStickerName() + ".png");
		if (currentSticker.isBasic() && mbPaidIcon != null) {
			holder.imageViewPaidSticker.setImageBitmap(mbPaidIcon);
			// Asset stickers get new LinearLayout params, which replace the box size the holder
			// was given, so a recycled holder may carry these params into a server-image row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources().getInteger(R.integer.size_100_dp), mContext.getResources().getInteger(2131361794));
			holder.imageViewPaidSticker.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams layoutParams = holder.imageViewPaidSticker.getLayoutParams();
			layoutParams.height = height;
			layoutParams.width = width;
			holder.imageViewPaidSticker.setLayoutParams(layoutParams);
			// The image is requested at the same height and width as the box, with ic_sample shown
			// until it loads.
			image_url = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), height, width, currentSticker.getImageUrl());
			Utility.setImageFromUrl(image_url,holder.imageViewPaidSticker, R.mipmap.ic_sample, mContext);
		}
		holder.textViewPrice.setText(currentSticker.getPrice());
		holder.textViewQuantity.setText(currentSticker.getGiftCount());

		holder.mButtonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter does not buy anything itself; the listener receives the sticker and
				// handles the purchase.
				mListener.onStickerClick(currentSticker);
			}
		});
	}

	@Override
	public int getItemCount() {
		return stickerList.size();
	}

	@Override
	public long getItemId(int i) {
		// The item id is simply the row position.
		return i;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		ImageView imageViewPaidSticker;
		TextView textViewPrice, textViewQuantity;
		Button mButtonBuy;

		public ViewHolder(View itemView) {
			super(itemView);
			imageViewPaidSticker = (ImageView) itemView.findViewById(R.id.imageViewPaidSticker);
			textViewPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
			textViewQuantity = (TextView) itemView.findViewById(R.id.textViewQuantity);
			mButtonBuy = (Button) itemView.findViewById(R.id.buttonBuy);
			// The size is set per holder and restored on bind for server images.
			ViewGroup.LayoutParams layoutParams = imageViewPaidSticker.getLayoutParams();
			layoutParams.height = height;
			layoutParams.width = width;
			imageViewPaidSticker.setLayoutParams(layoutParams);
		}
	}
}
