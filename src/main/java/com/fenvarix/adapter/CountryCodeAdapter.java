/*
 * Keeps two lists: mAllCountries holds everything added, and mCountries is what the RecyclerView
 * shows. addAll appends to the full list and shows a copy of it. The Filter scans the full list
 * and swaps in a new shown list, and the item count, rows and headers are all read from that list.
 * The header id is the upper-cased first letter of the name, and the header row turns it back into
 * that letter.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.CountryCodeModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Country list of the country code picker: name and dialling code per row, grouped under sticky
 * headers by the first letter of the name, filtered by the search text.
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder>
        implements StickyRecyclerHeadersAdapter<CountryCodeAdapter.HeaderViewHolder>, Filterable {

    private Context mContext;
    /**
     * Receives the country of a tapped row.
     */
    private ItemClickListner mItemClickListner;
    /**
     * Every country loaded; the filter picks from this list.
     */
    private final List<CountryCodeModel> mAllCountries = new ArrayList<>();
    /**
     * The countries shown.
     */
    private List<CountryCodeModel> mCountries = new ArrayList<>();
    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter mFilter;

    public interface ItemClickListner {
        void itemClicked(CountryCodeModel countryCodeModel);
    }

    public CountryCodeAdapter(Context context, ItemClickListner itemClickListner) {
        mContext = context;
        mItemClickListner = itemClickListner;
    }

    /**
     * Adds countries to the full list and shows the full list.
     */
    public void addAll(List<CountryCodeModel> countryCodeModels) {
        mAllCountries.addAll(countryCodeModels);
        // A fresh copy, so later filter results never replace or change the full list. Any filter
        // text in effect is dropped: after addAll, every country is shown.
        mCountries = new ArrayList<>(mAllCountries);
        notifyDataSetChanged();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_country_code, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // The row's country is captured, not its position, so a tap reports the country that was
        // bound to the row.
        final CountryCodeModel country = mCountries.get(position);
        holder.mTextViewName.setText(country.getName());
        holder.mTextViewTelephoneCode.setText(country.getTelephoneCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListner.itemClicked(country);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCountries.size();
    }

    /**
     * Rows share a header while their names start with the same letter; a nameless row gets none.
     */
    @Override
    public long getHeaderId(int position) {
        // Read from the shown list, so the headers follow the filtered rows.
        String name = mCountries.get(position).getName();
        if (name == null || name.isEmpty()) {
            return -1;
        }
        // For example, "india" and "Iceland" both give 'I', which is 73. Adjacent rows with equal
        // ids sit under one header.
        return Character.toUpperCase(name.charAt(0));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_country_code_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // Casts the id back to a character, so 73 becomes "I".
        holder.mTextViewHeader.setText(String.valueOf((char) getHeaderId(position)));
    }

    /**
     * Keeps the countries whose name contains the text, ignoring case, or whose dialling code
     * contains it. Empty text shows every country.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<CountryCodeModel> kept = new ArrayList<>();
                    // Trimmed and lower-cased once. For example, " In " becomes "in".
                    String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    for (CountryCodeModel country : mAllCountries) {
                        // A null name counts as empty, so it can only match by its dialling code
                        // or by an empty query.
                        String name = country.getName() == null ? "" : country.getName().toLowerCase(Locale.getDefault());
                        // Compared without a case change. For example, a query of "91" matches a
                        // code of "+91".
                        String telephoneCode = country.getTelephoneCode() == null ? "" : country.getTelephoneCode();
                        // With the query "in", "India" is kept because of its name. A country
                        // named "Chile" is kept only if its code contains "in".
                        if (query.isEmpty() || name.contains(query) || telephoneCode.contains(query)) {
                            kept.add(country);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the shown list with the new list from performFiltering; the full
                    // list is untouched.
                    mCountries = (List<CountryCodeModel>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    /**
     * Looks up the two text views once per row view, so binding does not search for them again.
     */
    static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewName;
        TextView mTextViewTelephoneCode;

        CountryViewHolder(View itemView) {
            super(itemView);
            mTextViewName = (TextView) itemView.findViewById(R.id.text_country_name);
            mTextViewTelephoneCode = (TextView) itemView.findViewById(R.id.text_country_telephone_code);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTextViewHeader = (TextView) itemView.findViewById(R.id.text_country_header);
        }
    }
}
