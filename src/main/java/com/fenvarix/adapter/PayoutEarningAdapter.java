/*
 * Binds a mixed list of monthly earnings, payout details, "show more" rows and no-data messages to
 * four row layouts, and supplies the sticky-header callbacks that group rows under a header.
 * getItemViewType picks a type code from the item's class. onCreateViewHolder and onBindViewHolder
 * switch on that code to inflate and fill the matching holder. getHeaderId gives monthly-earning
 * and no-data rows the same header id whenever their payout type strings are equal, and the header
 * shows that payout type. The currency symbol is read from shared preferences once, in the
 * constructor, and is passed to every earning row.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.MonthlyEarning;
import com.fenvarix.model.NoPayoutData;
import com.fenvarix.model.PayoutDetails;
import com.fenvarix.model.ShowMore;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class PayoutEarningAdapter extends RecyclerArrayAdapter<Object, RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder, so a change
     * to one set of cases must be made in all three.
     */
    private final int BEAM_ITEM = 0;
    private final int SHOW_MORE = 1;
    private final int PAYOUT_DETAIL = 2;
    private final int NO_PAYOUT_DATA = 3;
    private Context mContext;
    private String mCurrencySymbol;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Object item, int position);
    }

    public PayoutEarningAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        // Read only here, so a currency symbol saved after the adapter is built does not reach
        // rows bound later.
        mCurrencySymbol = SharedPreference.getString(mContext, "currencySymbol");
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch(viewType) {
            case BEAM_ITEM:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pr_item_used_gift, viewGroup, false);
                viewHolder = new UsedGiftHolder(view, mContext);
                break;

            case SHOW_MORE:
                View moreView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pr_item_show_more, viewGroup, false);
                viewHolder = new ShowMoreHolder(moreView, mContext);
                break;

            case PAYOUT_DETAIL:
                View viewPayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pr_item_payout, viewGroup, false);
                viewHolder = new PayoutDetailHolder(viewPayout, mContext);
                break;

            case NO_PAYOUT_DATA:
                View viewNoPayoutData = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pr_item_no_payout_data, viewGroup, false);
                viewHolder = new NoPayoutDataHolder(viewNoPayoutData, mContext);
                break;
        }
        return viewHolder;
    }

    static class UsedGiftHolder extends RecyclerView.ViewHolder {
        TextView textViewMonth;
        TextView textVewiAmount;
        TextView textViewCurrencySymbol;
        TextView textViewPaid;

        UsedGiftHolder(View view, Context context) {
            super(view);
            textVewiAmount = (TextView) view.findViewById(R.id.prItemUsedGiftTextVew);
            textViewMonth = (TextView) view.findViewById(R.id.prItemUsedGiftPrice);
            textViewCurrencySymbol = (TextView) view.findViewById(R.id.prItemUsedGiftCurrency);
            textViewPaid = (TextView) view.findViewById(R.id.prItemUsedGiftTextPaid);
        }

        /**
         * Both branches set the paid label's visibility and the amount colour, because a recycled
         * holder keeps whatever an earlier item left. For example, a paid row reused for an unpaid
         * month would otherwise still show "paid".
         */
        public void bind(MonthlyEarning item, final OnItemClickListener listener, final Context mContext, int position, final String currencySymbol) {

            textViewMonth.setText(item.getMonth());
            textViewCurrencySymbol.setText(currencySymbol);
            textVewiAmount.setText(item.getAmount());

            if (item.isPayoutDone()) {
                textViewPaid.setVisibility(View.VISIBLE);
                textVewiAmount.setTextColor(mContext.getResources().getColor(R.color.prActivatedGreen));
            } else {
                textViewPaid.setVisibility(View.GONE);
                textVewiAmount.setTextColor(mContext.getResources().getColor(R.color.prDarkGreen));
            }
        }
    }

    static class ShowMoreHolder extends RecyclerView.ViewHolder {

        TextView textViewShowMore;

        ShowMoreHolder(View view, Context context) {
            super(view);
            textViewShowMore = (TextView) view.findViewById(R.id.prItemShowMore);
        }

        public void bind(final ShowMore showMore, final OnItemClickListener listener, Context mContext, final int position) {

            // A new listener replaces the old one on every bind. It reports the ShowMore item
            // together with the position it had at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(showMore, position);
                }
            });
        }
    }

    static class PayoutDetailHolder extends RecyclerView.ViewHolder {
        private TextView textViewCurrency;
        private TextView textViewAmount;

        PayoutDetailHolder(View view, final Context context) {
            super(view);
            textViewCurrency = (TextView) view.findViewById(R.id.prItemUsedGiftCurrency);
            textViewAmount = (TextView) view.findViewById(R.id.prItemEarningReceivedTextVew);
        }

        public void bind(final PayoutDetails payoutDetails, final OnItemClickListener listener, Context mContext, final int position) {

            // Null or empty currency hides the label, so a recycled row does not show an earlier
            // row's currency.
            if (payoutDetails.getCurrency() != null && !payoutDetails.getCurrency().isEmpty()) {
                textViewCurrency.setText(payoutDetails.getCurrency());
                textViewCurrency.setVisibility(View.VISIBLE);
            } else {
                textViewCurrency.setVisibility(View.GONE);
            }

            // An empty or null amount clears the text of the recycled view. A non-empty
            // amount must parse as a double.
            if (payoutDetails.getAmount() != null && !payoutDetails.getAmount().isEmpty()) {
                double amountInDouble = Double.parseDouble(payoutDetails.getAmount());
                // Only amounts strictly above 1000 are shortened. For example, "2500.75" is cut to
                // the long 2500 before the thousands formatter runs, while "1000" is shown exactly
                // as received.
                if (amountInDouble > 1000) {
                    long amountValue = (long) amountInDouble;
                    String amount = Utility.numberFormatterFloorInK(amountValue);
                    textViewAmount.setText(amount);
                } else {
                    textViewAmount.setText(payoutDetails.getAmount());
                }
            } else {
                textViewAmount.setText("");
            }
        }
    }

    static class NoPayoutDataHolder extends RecyclerView.ViewHolder {
        TextView textViewNoPayoutData;

        NoPayoutDataHolder(View view, final Context context) {
            super(view);
            textViewNoPayoutData = (TextView) view.findViewById(R.id.prItemNoPayoutData);
        }

        public void bind(final NoPayoutData noPayoutData, final OnItemClickListener listener, Context mContext, final int position) {

            textViewNoPayoutData.setText(noPayoutData.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        // getItemViewType decided this holder's type when it was created, so each cast below
        // expects the item at this position to be of the class that produced that code.
        switch (vh.getItemViewType()) {

            case BEAM_ITEM:
                UsedGiftHolder usedGiftHolder = (UsedGiftHolder) vh;
                Logger.i("Position", "" +  position);
                MonthlyEarning coinsReceivedBeamDetail = (MonthlyEarning) getItem(position);
                usedGiftHolder.bind(coinsReceivedBeamDetail, listener, mContext, position, mCurrencySymbol);
                break;

            case SHOW_MORE:
                ShowMoreHolder showMoreHolder = (ShowMoreHolder) vh;
                ShowMore showMore = (ShowMore) getItem(position);
                showMoreHolder.bind(showMore, listener, mContext, position);
                break;

            case PAYOUT_DETAIL:
                PayoutDetailHolder payoutDetailHolder = (PayoutDetailHolder) vh;
                PayoutDetails payoutDetails = (PayoutDetails) getItem(position);
                payoutDetailHolder.bind(payoutDetails, listener, mContext, position);
                break;

            case NO_PAYOUT_DATA:
                NoPayoutDataHolder noPayoutDataHolder = (NoPayoutDataHolder) vh;
                NoPayoutData noPayoutData = (NoPayoutData) getItem(position);
                noPayoutDataHolder.bind(noPayoutData, listener, mContext, position);
                break;
        }
    }

    @Override
    public long getHeaderId(int position) {

        if (getItem(position) instanceof MonthlyEarning) {
            MonthlyEarning monthlyEarning = (MonthlyEarning) getItem(position);
            // Equal payout type strings give equal hash codes, so neighbouring rows with the same
            // payout type share one header.
            int headerIdInt =  monthlyEarning.getPayoutType().hashCode();
            // Masking with 0xFFFFFFFFL reads the int hash as unsigned, so the id is never
            // negative. For example, a hash of -1 becomes 4294967295.
            return headerIdInt & 0xFFFFFFFFL;
        } else if (getItem(position) instanceof NoPayoutData) {
            NoPayoutData noPayoutDataHeader = (NoPayoutData) getItem(position);
            int headerIdInt =  noPayoutDataHeader.getPayoutType().hashCode();
            return headerIdInt & 0xFFFFFFFFL;
        } else {
            // Show-more and payout-detail rows all return this same id.
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Checks ShowMore first, then MonthlyEarning, PayoutDetails and NoPayoutData, and returns
        // -1 for any other class.
        return (getItem(position) instanceof ShowMore) ? SHOW_MORE : ((getItem(position) instanceof MonthlyEarning) ? BEAM_ITEM : ((getItem(position) instanceof PayoutDetails) ? PAYOUT_DETAIL : ((getItem(position) instanceof NoPayoutData) ? NO_PAYOUT_DATA: -1)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pr_item_month_new, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // header layout.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        configureHeaderData(holder, position);

    }

    /**
     * Only MonthlyEarning and NoPayoutData items set the header text. Any other item leaves the
     * recycled header's text unchanged.
     */
    private void configureHeaderData(RecyclerView.ViewHolder holder, int position) {

        if (getItem(position) instanceof MonthlyEarning) {

            MonthlyEarning coinsReceivedBeamDetail = (MonthlyEarning) getItem(position);
            TextView  textViewMonth = (TextView) holder.itemView.findViewById(R.id.prItemMonth);
            textViewMonth.setText(coinsReceivedBeamDetail.getPayoutType());

        } else if (getItem(position) instanceof NoPayoutData) {

            NoPayoutData noPayoutData = (NoPayoutData) getItem(position);
            TextView  textViewMonth = (TextView) holder.itemView.findViewById(R.id.prItemMonth);
            textViewMonth.setText(noPayoutData.getPayoutType());
        }

    }
}
