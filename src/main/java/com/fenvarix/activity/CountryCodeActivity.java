/*
 * Shows a searchable, sticky-header list of countries and returns the one the user picks to the
 * activity that started it. onCreate sets up the toolbar and then calls linkViewIds. linkViewIds
 * keeps the SearchView expanded and then runs LoadLocalJsonAsyncTask on a local JSON file. When
 * the load completes, the same list fills both mList and a new CountryCodeAdapter, which is then
 * attached to the RecyclerView. Typing or submitting a query runs the adapter's filter. Tapping a
 * row ends the activity with RESULT_OK and the country's details as extras.
 */
package com.fenvarix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.R;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.fenvarix.adapter.CountryCodeAdapter;
import com.fenvarix.async.LoadLocalJsonAsyncTask;
import com.fenvarix.model.CountryCodeModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeActivity extends BaseActionBarActivity implements
		SearchView.OnQueryTextListener {

	/**
	 * Created only inside the load callback, so it stays null until the country list arrives; the
	 * query handlers check for that.
	 */
	private CountryCodeAdapter mcountryCodeAdapter;
	private SearchView mSearchView;
	private RecyclerView mRecyclerCountryCode;
	private List<CountryCodeModel> mList;

	/**
	 * Returns the field itself; it is empty until the load callback has run, and null if called
	 * before onCreate.
	 */
	public List<CountryCodeModel> getCountries() {
		return mList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903076);
		Toolbar toolbar = (Toolbar) findViewById(2131624267);
		setSupportActionBar(toolbar);
		linkViewIds();
	}

	private void linkViewIds() {
		mRecyclerCountryCode = (RecyclerView) findViewById(2131624160);

		Toolbar toolbar = (Toolbar) findViewById(2131624267);
		setToolbar(toolbar, 2131165793, true);
		setBackIconIndicator(2130837764);

		mSearchView = (SearchView) findViewById(2131624159);
		// Expands the search field at once instead of showing only the search icon.
		mSearchView.setIconified(false);
		mSearchView.setOnQueryTextListener(this);
		View v = mSearchView.findViewById(R.id.search_plate);
		v.setBackgroundColor(getResources().getColor(2131493094));

		// Keep the search view open when the close button is pressed
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning true consumes the close event, so the SearchView does not collapse
				// back to its icon.
				return true;
			}
		});
		SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) mSearchView
				.findViewById(R.id.search_src_text);
		SpannableStringBuilder
				ssb = new SpannableStringBuilder(
				"");

		ssb.append(getString(2131165426));
		Drawable searchIcon = new ColorDrawable(0);
		searchIcon.setBounds(0, 0, 0, 0);
		// The span covers the range 0 to 0 and its drawable has zero size, so the hint shows only
		// the appended text.
		ssb.setSpan(new ImageSpan(searchIcon), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		searchAutoComplete.setHint(ssb);

		// Created empty before the load starts, so getCountries does not return null after
		// onCreate; the callback fills it.
		mList=new ArrayList<>();
		LoadLocalJsonAsyncTask.onCompleteListener onCompleteListener=new LoadLocalJsonAsyncTask.onCompleteListener() {
            @Override
            public void onComplete(List<CountryCodeModel> countryCodeModels) {
                mList.addAll(countryCodeModels);
                CountryCodeAdapter.ItemClickListner itemClickListner=new CountryCodeAdapter.ItemClickListner() {
                    @Override
                    public void itemClicked(CountryCodeModel countryCodeModel) {
                        // Puts the chosen country's code, telephone code and name in the result
                        // intent. finish() then returns RESULT_OK to the activity that started
                        // this one.
                        Intent intent = new Intent();
                        intent.putExtra("code", countryCodeModel.getCode());
                        intent.putExtra("telephoneCode", countryCodeModel.getTelephoneCode());
                        intent.putExtra("name",countryCodeModel.getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
                mcountryCodeAdapter = new CountryCodeAdapter(CountryCodeActivity.this,itemClickListner);

                mcountryCodeAdapter.addAll(countryCodeModels);

                mRecyclerCountryCode.setLayoutManager(new LinearLayoutManager(CountryCodeActivity.this));
                // The decoration draws section headers supplied by the adapter, so it is built
                // from the same adapter instance that is set on the list below.
                StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mcountryCodeAdapter);

                mRecyclerCountryCode.addItemDecoration(headersDecor);
                mRecyclerCountryCode.setAdapter(mcountryCodeAdapter);
            }
        };

		LoadLocalJsonAsyncTask loadLocalJsonAsyncTask=new LoadLocalJsonAsyncTask(onCompleteListener,CountryCodeActivity.this);
		// Starts the load after the listener and views are ready; onComplete receives the parsed
		// country list.
		loadLocalJsonAsyncTask.execute("countrycode.json");
	}


	@Override
	public boolean onQueryTextSubmit(String query) {
		// The adapter only exists once the country list has been loaded
		if (mcountryCodeAdapter != null) {
			mcountryCodeAdapter.getFilter().filter(query);
		}
		// Returning true tells the SearchView the query was handled, so it takes no default
		// action.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (mcountryCodeAdapter != null) {
			// Filters on every keystroke. Text typed before the list loads is ignored and not
			// applied later.
			mcountryCodeAdapter.getFilter().filter(newText);
		}
		return true;
	}

}
