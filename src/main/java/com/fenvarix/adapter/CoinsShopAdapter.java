/*
 * Shows a list of coin products in a RecyclerView, with one extra footer row after the last
 * product. getItemViewType picks a row type from the position: the slot past the end of the list
 * is the footer, the last product of an odd-length list gets its own type, and every other product
 * shares one type. onCreateViewHolder maps each type to a layout and holder. onBindViewHolder then
 * fills a product row or stretches the footer to the display width. Pressing a row's Buy button
 * hands that row's product to the listener passed to the constructor.
 */
package com.fenvarix.adapter;

import android.content.Context;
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
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.List;

public class CoinsShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CoinProductInfo> mCoinList;
    /**
     * Receives the product of the row whose Buy button was pressed.
     */
    StickerClickListener clickListener;
    Context mContext;

    public CoinsShopAdapter(Context context, List<CoinProductInfo> coinList, StickerClickListener listner) {
        mContext = context;
        mCoinList = coinList;
        clickListener = listner;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The types come from getItemViewType; types 4 and 3 both use ItemViewHolder but inflate
        // different layouts, and type 5 is the footer.
        if (viewType == 4) {
            itemView = layoutInflater.inflate(2130903204, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == 3) {
            itemView = layoutInflater.inflate(2130903205, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == 5) {
            itemView = layoutInflater.inflate(2130903121, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CoinProductInfo coinProductInfo = mCoinList.get(position);
            // The count is compared as a string, so "1" gets one suffix resource and any other
            // value, such as "10", gets the other.
            if(coinProductInfo.getStickerCount().equalsIgnoreCase("1")){
                itemViewHolder.textViewNoOfCoins.setText(coinProductInfo.getStickerCount() + mContext.getResources().getString(2131165460));
            }else {
                itemViewHolder.textViewNoOfCoins.setText(coinProductInfo.getStickerCount() + mContext.getResources().getString(2131165462));
            }
            itemViewHolder.textViewPrice.setText(coinProductInfo.getPrice());
            Utility mUtility = new Utility(mContext);
            String imageUrl;
            // The image URL is built from the base URL stored under "baseUrl" in shared
            // preferences, the ImageView's layout height and width, and the product's image path.
            ViewGroup.LayoutParams mParams = itemViewHolder.imageViewCoin.getLayoutParams();
            imageUrl = mUtility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl"), mParams.height, mParams.width, coinProductInfo.getImageUrl());
            Utility.setImageFromUrl(imageUrl, itemViewHolder.imageViewCoin, 2131493094, mContext);
            // The listener is set again on every bind, so a recycled row reports the product it
            // shows now rather than the one it was first bound to.
            itemViewHolder.buttonBuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onStickerClick(coinProductInfo);

                }
            });
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder _holder = (FooterViewHolder) holder;
            // The footer's width is set to the display's x size, overriding whatever width its
            // layout gave it.
            Point mPoint = Utility.getDisplayPoint(_holder.mLinearLayoutParent.getContext());
            RecyclerView.LayoutParams _Params = (RecyclerView.LayoutParams) _holder.mLinearLayoutParent.getLayoutParams();
            _Params.width = mPoint.x;
            _holder.mLinearLayoutParent.setLayoutParams(_Params);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example with 5 products: positions 0 to 3 are type 3, position 4 is type 4, and position
        // 5 is the footer. With 4 products, no row is type 4.
        if (position == mCoinList.size()) {
            return 5;
        } else if ((position == mCoinList.size() - 1) && (mCoinList.size() % 2) != 0) {
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return mCoinList.size() + 1; // one extra for footer view holder
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewCoin;
        TextView textViewNoOfCoins;
        TextView textViewPrice;
        Button buttonBuy;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageViewCoin = (ImageView) itemView.findViewById(R.id.id_image_view_coin);
            textViewNoOfCoins = (TextView) itemView.findViewById(R.id.id_text_view_coin_count);
            textViewPrice = (TextView) itemView.findViewById(R.id.id_text_view_price);
            buttonBuy = (Button) itemView.findViewById(R.id.id_button_buy);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayoutParent;
        TextView mTextViewFooterTnc;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLinearLayoutParent = (LinearLayout) itemView.findViewById(R.id.ll_coin_shop_parent);
            mTextViewFooterTnc = (TextView) itemView.findViewById(R.id.tv_coin_shop_footer_tnc);
        }
    }

    /**
     * Callback through which both coin adapters report a chosen product.
     */
    public interface StickerClickListener {
        void onStickerClick(CoinProductInfo coinProductInfo);
    }
}
