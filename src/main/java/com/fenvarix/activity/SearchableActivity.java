/*
 * Runs a search screen that suggests '#'-prefixed genres as the user types and, on submit, hands
 * the query to whichever of four result tabs is showing. Genres are read from a local table when
 * two stored timestamps match. Otherwise they are requested from the server, written back to the
 * genre and sub-tag tables, and turned into suggestions. Typed text passes through a delayed
 * Handler message before it filters the suggestion adapter, and a tapped suggestion is resubmitted
 * as a query without its '#'. Changing tabs pushes the last submitted query into that tab's
 * fragment, and every edit or submit resets the paging cursors of three tabs.
 */
package com.fenvarix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.SearchFilterAdapter;
import com.fenvarix.adapter.SearchFragmentPagerAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.async.FetchTableDataAsyncTask;
import com.fenvarix.async.InsertDataInTableAsyncTask;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.fragment.SearchAllFragment;
import com.fenvarix.fragment.SearchEventVideoFragment;
import com.fenvarix.fragment.SearchFameStarsFragment;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Genre;
import com.fenvarix.model.GenreData;
import com.fenvarix.model.GenreSubTag;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.model.SearchAutoSuggestModel;
import com.fenvarix.parser.GenreSubTagParser;
import com.fenvarix.services.SearchDataDumpService;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own item-touch listener for the suggestion list and its own query listener for the
 * toolbar SearchView; goToPage, startSearchService, showMessage and removeSearchViewFocus are
 * public for other components to call.
 */
public class SearchableActivity extends BaseActionBarActivity implements RecyclerView.OnItemTouchListener, android.support.v7.widget.SearchView.OnQueryTextListener {

    private static final String TAG = SearchableActivity.class.getSimpleName();

    private android.support.v7.widget.SearchView mSearchView;
    private FameDatabase mFameDatabase;
    private RecyclerView mRecyclerView_Suggestion;

    private SearchFilterAdapter mAdapter;
    /**
     * The suggestion list shared with every SearchFilterAdapter built in onStart;
     * setSuggestionsInAdapter empties and refills this same object rather than replacing it.
     */
    private List<SearchAutoSuggestModel> mModels;
    private GenreData mGenreData;
    /**
     * Genres whose names already carry the '#' prefix; it stays null until a load finishes, and
     * onStart starts a load only while it is null.
     */
    private List<Genre> mGenreList;
    /**
     * Holds the tabbed results; it and the suggestion RecyclerView are swapped so that a text
     * change shows suggestions and a submit shows results.
     */
    private LinearLayout mLinearLayout;

    private ViewPager mViewPager;

    private SearchAllFragment mSearchAllFragment;
    private SearchEventVideoFragment mSearchEventFragment;
    private SearchFameStarsFragment mSearchFameStarsFragment;
    private SearchEventVideoFragment mSearchVODFragment;
    /**
     * The last submitted query, null until the first submit; while it is null, onPageSelected
     * takes its else branch and shows the no-connection message.
     */
    private String queryString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Created here, before onStart wraps it in the adapter and the genre callbacks fill it.
        mModels = new ArrayList<>();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(mToolbar, true);
        setBackIconIndicator(R.drawable.ic_back);

        HashMap<String, Object> cData = new HashMap<String, Object>();
        cData.put(getString(R.string.pageName), getString(R.string.adobe_search));
        cData.put(getString(R.string.state), getString(R.string.adobe_search_start));
        // Reports the screen to analytics as the start of a search, with page-name and state
        // entries.
        AdobeAnalytics.trackState(mActivity, getString(R.string.adobe_search_order), cData);


        mRecyclerView_Suggestion = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.search_fragment_container);

        // Each of the four fragments is created once and kept in a field, so later keyword and
        // paging calls reach the same instances the pager shows; the events and video tabs share
        // one class and differ only by action name.
        mSearchAllFragment = SearchAllFragment.newInstance("", "");
        mSearchEventFragment = SearchEventVideoFragment.newInstance(ApiDetails.ACTION_NAME.searchEvents.name());
        mSearchFameStarsFragment = SearchFameStarsFragment.newInstance();
        mSearchVODFragment = SearchEventVideoFragment.newInstance(ApiDetails.ACTION_NAME.searchVods.name());

        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mViewPager.setOffscreenPageLimit(getResources().getInteger(2131361827));

        SearchFragmentPagerAdapter searchFragmentPagerAdapter = new SearchFragmentPagerAdapter(getSupportFragmentManager(), this);
        // This order sets the page positions that onPageSelected, onQueryTextSubmit and goToPage
        // compare against the limit_one to limit_four integer resources: All, events, stars,
        // videos.
        searchFragmentPagerAdapter.addFrag(mSearchAllFragment, getString(R.string.tabname_all));
        searchFragmentPagerAdapter.addFrag(mSearchEventFragment, getString(R.string.tabname_beam));
        searchFragmentPagerAdapter.addFrag(mSearchFameStarsFragment, getString(R.string.tabname_starts));
        searchFragmentPagerAdapter.addFrag(mSearchVODFragment, getString(R.string.tabname_videos));

        mViewPager.setAdapter(searchFragmentPagerAdapter);



        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab change takes keyboard focus away from the search box first.
                removeSearchViewFocus();
                Logger.e(TAG, "Page selected" + position);
                // A fragment gets setKeyWord only when the device is online, a query has been
                // submitted and the fragment's keyword differs, so a tab already showing that
                // query is not reloaded. Example: submit "jazz" on All, then swipe to stars; stars
                // gets "jazz"; swiping back to All finds "jazz" already set and does nothing.
                if (Utility.hasConnectivity(SearchableActivity.this) && queryString != null) {
                    if (position == getResources().getInteger(R.integer.limit_one) && !queryString.equals(mSearchAllFragment.getKeyWord())) {
                        mSearchAllFragment.setKeyWord(queryString);
                    } else if (position == getResources().getInteger(R.integer.limit_two) && !queryString.equals(mSearchEventFragment.getKeyWord())) {
                        mSearchEventFragment.setKeyWord(queryString);
                    } else if (position == getResources().getInteger(R.integer.limit_three) && !queryString.equals(mSearchFameStarsFragment.getKeyword())) {
                        mSearchFameStarsFragment.setKeyword(queryString);
                    } else if (mSearchVODFragment.getKeyWord() != null && position == getResources().getInteger(R.integer.limit_four) && !queryString.equals(mSearchVODFragment.getKeyWord())) {
                        mSearchVODFragment.setKeyWord(queryString);
                    }
                } else {
                    showMessage(getString(R.string.no_internet));
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Replaces each tab's default label with the adapter's custom view for the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(searchFragmentPagerAdapter.getTabView(i));
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The database is opened on the first start; the suggestion adapter is rebuilt on every
        // start. The adapter wraps the same mModels list each time.
        if (mFameDatabase == null) {
            mFameDatabase = new FameDatabase(this);
            // Must be open before checkForDataInDatabase below, which counts rows in it.
            mFameDatabase.open();
        }

        mRecyclerView_Suggestion.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchFilterAdapter(this, mModels);
        mRecyclerView_Suggestion.setAdapter(mAdapter);
        // A null detector marks the first start, so the scroll and item-touch listeners are added
        // once; without this guard each restart would stack another copy. The detector itself is
        // rebuilt on every start after the check.
        if (mGestureDetector == null) {
            mRecyclerView_Suggestion.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Logger.e(TAG, "Searchable Activity onScrollStateChanged");
                }

                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Logger.e(TAG, "Searchable Activity OnScrolled");
                }
            });
            // Touches on the list reach onInterceptTouchEvent, which feeds them to the gesture
            // detector.
            mRecyclerView_Suggestion.addOnItemTouchListener(this);
        }

        mGestureDetector = new GestureDetectorCompat(this, new RecyclerViewOnGestureListener());

        // Loading is skipped once a genre list exists, and later starts reuse the suggestions
        // already in mModels.
        if (mGenreList == null) {
            checkForDataInDatabase();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchable, menu);

        // Expands the action view and un-iconifies it, so the search field is open and editable as
        // soon as the menu appears.
        mSearchView = (android.support.v7.widget.SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.searchViewAction));
        menu.findItem(R.id.searchViewAction).expandActionView();
        mSearchView.setIconified(false);
        mSearchView.setOnQueryTextListener(this);


        // search_plate is the SearchView's internal field background, repainted white here.
        View v = mSearchView.findViewById(R.id.search_plate);
        v.setBackgroundColor(getResources().getColor(R.color.white));

        // Returning true consumes the close action, so the SearchView does not run its default
        // clear-and-collapse.
        mSearchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return true;
            }
        });

        android.support.v7.widget.SearchView.SearchAutoComplete searchAutoComplete = (android.support.v7.widget.SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        SpannableStringBuilder ssb = new SpannableStringBuilder("");

        ssb.append(getString(R.string.search_artist_events_etc));

        // Invisible zero-sized span so the hint shows without the default search icon
        Drawable searchIcon = new ColorDrawable(Color.TRANSPARENT);
        searchIcon.setBounds(0, 0, 0, 0);
        ssb.setSpan(new ImageSpan(searchIcon), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchAutoComplete.setHint(ssb);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit invalidates paging state from earlier results and blanks the stored search
        // timestamp.
        clearAllPaginationData();
        SharedPreference.setString(SearchableActivity.this, "SEARCHTIMESTAMP", "");

        // Debounce: a pending filter message (what 100) is dropped and a new one is posted for 200
        // ms later. Example: typing "r" then "ro" within 200 ms cancels "r", so only "ro" reaches
        // filterData.
        mHandler.removeMessages(100);
        // Editing after a submit hides the results and brings the suggestions back.
        if (mLinearLayout.getVisibility() == View.VISIBLE) {
            mLinearLayout.setVisibility(View.GONE);
            mRecyclerView_Suggestion.setVisibility(View.VISIBLE);
        }
        if (newText.length() >= 2 || newText.length() == 0 || newText.length() == 1) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(100, newText), 200);
        } else {
            Logger.e(TAG, "Not triggering query for one character");
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Stores the query before routing so onPageSelected can later hand it to other tabs; only
        // the visible tab loads now.
        removeSearchViewFocus();
        clearAllPaginationData();
        queryString = query;
        mRecyclerView_Suggestion.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.VISIBLE);

        if (mViewPager.getCurrentItem() == getResources().getInteger(R.integer.limit_one)) {
            mSearchAllFragment.setKeyWord(query);
        } else if (mViewPager.getCurrentItem() == getResources().getInteger(R.integer.limit_two)) {
            mSearchEventFragment.setKeyWord(query);
        } else if (mViewPager.getCurrentItem() == getResources().getInteger(R.integer.limit_three)) {
            mSearchFameStarsFragment.setKeyword(query);
        } else if (mViewPager.getCurrentItem() == getResources().getInteger(R.integer.limit_four)) {
            mSearchVODFragment.setKeyWord(query);
        }
        return true;
    }


    /**
     * Created on the main thread, so filtering runs there; msg.obj carries the text posted by
     * onQueryTextChange. The adapter check covers messages handled before onStart has built an
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            if (mAdapter != null) {
                filterData(String.valueOf(msg.obj));
            }

        }
    };

    /**
     * Hands the text to the adapter's Filter, which per Android's Filter contract filters on a
     * worker thread and publishes results afterwards.
     */
    private void filterData(String s) {

        if (TextUtils.isEmpty(s)) {
            mAdapter.getFilter().filter("");
        } else {
            mAdapter.getFilter().filter(s);
        }

    }

    private void checkForDataInDatabase() {
        // A non-empty genre table leads to a timestamp check; an empty one goes straight to the
        // server.
        int genreCount = mFameDatabase.count("genreTable");
        if (genreCount != 0) {
            checkForApiUpdate();
        } else {
            loadGenre();
        }
    }

    private void checkForApiUpdate() {
        // lastUpdatedGenreTimeStamp is written by saveUpdatedTimeStamp after each server load, and
        // currentGenreTimeStamp is only read in this class. When they match, the cached rows are
        // used.
        String updatedTimeStamp = SharedPreference.getString(mActivity, "lastUpdatedGenreTimeStamp");
        String currentTimeStamp = SharedPreference.getString(mActivity, "currentGenreTimeStamp");

        if (updatedTimeStamp.equals(currentTimeStamp)) {
            Logger.e("fetchGenreListFromDatabase", "fetchGenreListFromDatabase");
            fetchGenreListFromDatabase();

        } else {
            // A null where clause removes every row from both tables, so the inserts after the
            // refetch do not add to stale rows.
            mFameDatabase.delete("genreTable", null, null);
            mFameDatabase.delete("subTagTable", null, null);

            loadGenre();

        }
    }

    private void loadGenre() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchGenreList.name());

        // A POST with no progress dialog; GenreSubTagParser turns the response into the model
        // passed to onComplete.
        Request request = new Request(ApiDetails.ACTION_NAME.fetchGenreList);
        request.setDialogMessage(getResources().getString(R.string.please_wait));
        request.setParamMap(paramMap);
        request.setUrl("https://api.streaming.example/api/v11_2");
        request.setShowDialog(false);
        request.setRequestType(Request.HttpRequestType.POST);

        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new GenreSubTagParser(mActivity));
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(final Model model) {
                // Other model types are ignored. saveDataInDatabase copies the names into
                // ContentValues before the loop below adds '#', so the tables keep plain names and
                // the prefix is applied again on every read.
                if (model instanceof GenreData) {
                    mGenreData = (GenreData) model;
                    saveUpdatedTimeStamp(mGenreData);
                    saveDataInDatabase(mGenreData);
                    // An existing non-empty list is kept and only re-sent to the adapter.
                    // Otherwise the list comes from the response, and the prefix loop changes
                    // those Genre objects in place.
                    if (mGenreList == null || mGenreList.size() == 0) {
                        mGenreList = mGenreData.getGenreList();
                        for (int i = 0; i < mGenreList.size(); i++) {
                            String genreName = mGenreList.get(i).getName();
                            genreName = "#" + genreName;
                            mGenreList.get(i).setName(genreName);
                        }
                    }

                    setSuggestionsInAdapter(mGenreList);
                }
                if (mGenreList != null && mGenreList.size() == 0) {

                }
            }
        });

    }

    private void saveUpdatedTimeStamp(GenreData mGenreData) {
        SharedPreference.setString(mActivity, "lastUpdatedGenreTimeStamp", mGenreData.getLastUpdatedGenreTimeStamp());

    }

    /**
     * Builds one row per genre and one row per sub-tag keyed by its genre's id, then runs each
     * batch's insert on the shared thread pool, so the two batches can run at the same time.
     * Example: two genres with 3 and 0 sub-tags give 2 genre rows and 3 sub-tag rows.
     */
    private void saveDataInDatabase(final GenreData mGenreData) {
        List<ContentValues> mContentValueList = new ArrayList<>();
        List<ContentValues> mContentValueSubTagList = new ArrayList<>();
        for (int genreCount = 0; genreCount < mGenreData.getGenreList().size(); genreCount++) {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("genreId", mGenreData.getGenreList().get(genreCount).getId());
            mContentValues.put("imageName", mGenreData.getGenreList().get(genreCount).getImageName());
            mContentValues.put("name", mGenreData.getGenreList().get(genreCount).getName());

            List<GenreSubTag> mGenreSubTagList = mGenreData.getGenreList().get(genreCount).getSubTagList();
            for (int subTagCount = 0; subTagCount < mGenreSubTagList.size(); subTagCount++) {
                ContentValues mContentValueSubTag = new ContentValues();
                mContentValueSubTag.put("genreId", mGenreData.getGenreList().get(genreCount).getId());
                mContentValueSubTag.put("name", mGenreSubTagList.get(subTagCount).getName());
                mContentValueSubTagList.add(mContentValueSubTag);
            }
            mContentValueList.add(mContentValues);
        }


        InsertDataInTableAsyncTask.OnCompleteListener onCompleteListenerGenre = new InsertDataInTableAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Boolean updated) {
                Logger.e("inserted", updated + " genre list");
            }
        };

        if (mContentValueList.size() != 0) {
            InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(mActivity, mFameDatabase, mContentValueList, "genreTable", onCompleteListenerGenre, false);
            insertDataInTableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        InsertDataInTableAsyncTask.OnCompleteListener onCompleteListenerSubTag = new InsertDataInTableAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Boolean updated) {

                Logger.e("inserted", updated + " sub tag list");
            }
        };

        if (mContentValueList.size() != 0) {
            InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(mActivity, mFameDatabase, mContentValueSubTagList, "subTagTable", onCompleteListenerSubTag, false);
            insertDataInTableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Reads the genre table through FetchTableDataAsyncTask; sub-tags are not read back here.
     */
    private void fetchGenreListFromDatabase() {
        FetchTableDataAsyncTask.OnCompleteListener onCompleteListener = new FetchTableDataAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(final Cursor cursor) {
                // A null or empty cursor leaves the current list and suggestions untouched;
                // otherwise an existing list is cleared so rows are not appended to an earlier
                // load.
                if (cursor != null && cursor.getCount() != 0) {
                    if (mGenreList != null) {
                        mGenreList.clear();
                    } else {
                        mGenreList = new ArrayList<>();
                    }
                    if (cursor.moveToFirst()) {
                        do {
                            Genre genre = new Genre();
                            genre.setId(cursor.getInt(cursor.getColumnIndex("genreId")));
                            genre.setImageName(cursor.getString(cursor.getColumnIndex("imageName")));
                            genre.setName(cursor.getString(cursor.getColumnIndex("name")));

                            mGenreList.add(genre);
                        } while (cursor.moveToNext());
                    }
                    // Names are stored without the prefix, so each one gets '#' here, e.g. "Rock"
                    // becomes "#Rock".
                    for (int outer = 0; outer < mGenreList.size(); outer++) {
                        String genreName = mGenreList.get(outer).getName();
                        genreName = "#" + genreName;
                        mGenreList.get(outer).setName(genreName);
                    }

                    setSuggestionsInAdapter(mGenreList);

                }
                if (cursor != null) {
                    // The cursor is closed whether or not it returned rows.
                    cursor.close();
                }

            }
        };


        FetchTableDataAsyncTask mFetchTableDataAsyncTask = new FetchTableDataAsyncTask(mActivity, mFameDatabase, "genreTable", true, onCompleteListener);
        mFetchTableDataAsyncTask.execute();

    }


    /**
     * Refills mModels in place with one suggestion per genre name, then gives it to the adapter as
     * its unfiltered source and redraws the list.
     */
    private void setSuggestionsInAdapter(List<Genre> genreList) {
        mModels.clear();
        for (int i = 0; i < genreList.size(); i++) {
            SearchAutoSuggestModel searchAutoSuggestModel = new SearchAutoSuggestModel();
            searchAutoSuggestModel.setKeyWord(genreList.get(i).getName());
            mModels.add(searchAutoSuggestModel);
        }
        mAdapter.setOriginalData(mModels);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Built in onStart and still null before the first start, which onStart uses as its first-run
     * test.
     */
    private GestureDetectorCompat mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // The detector sees each intercepted touch, but returning false leaves the RecyclerView to
        // scroll and handle the event as usual.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {


    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Maps a see-more type to its tab, and any other type leaves the page as it is; changing the
     * page fires onPageSelected, which passes the submitted query to that tab.
     */
    public void goToPage(SearchAllModel.SeeMoreType seeMoreType) {

        if (seeMoreType == SearchAllModel.SeeMoreType.BEAM) {
            mViewPager.setCurrentItem(getResources().getInteger(R.integer.limit_two));
        } else if (seeMoreType == SearchAllModel.SeeMoreType.FAMESTAR) {
            mViewPager.setCurrentItem(getResources().getInteger(R.integer.limit_three));
        } else if (seeMoreType == SearchAllModel.SeeMoreType.VIDEO) {
            mViewPager.setCurrentItem(getResources().getInteger(R.integer.limit_four));
        }
    }


    /**
     * mSearchView is null until onCreateOptionsMenu has run, so earlier calls do nothing.
     */
    public void removeSearchViewFocus() {
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }

    }


    /**
     * Turns a confirmed single tap on a suggestion row into a submitted query.
     */
    private class RecyclerViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Taps that land between or below rows find no child view and are ignored.
            View view = mRecyclerView_Suggestion.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                mRecyclerView_Suggestion.getChildAdapterPosition(view);
                TextView queryTextview = (TextView) view.findViewById(R.id.textViewSearchItem);

                String queryString = queryTextview.getText().toString();
                // Removes the display prefix, e.g. "#Jazz" becomes "Jazz". setQuery with submit
                // true sets the text, which fires onQueryTextChange, and then calls
                // onQueryTextSubmit, which switches back to the results.
                if (queryString.charAt(0) == '#') {
                    queryString = queryString.substring(1, queryString.length());
                }

                mSearchView.setQuery(queryString, true);
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View view = mRecyclerView_Suggestion.findChildViewUnder(e.getX(), e.getY());
            mRecyclerView_Suggestion.getChildAdapterPosition(view);

            super.onLongPress(e);

        }
    }

    /**
     * Resets the next-page cursors so each tab's next request starts from the first page; the All
     * fragment has no cursor reset here.
     */
    private void clearAllPaginationData() {
        mSearchEventFragment.clearNextCursor();
        mSearchVODFragment.clearNextCursor();
        mSearchFameStarsFragment.clearNextCursor();
    }

    /**
     * Starts SearchDataDumpService with the result type, content id and last submitted query,
     * which may still be null. "BEAM" is sent as "EVENT"; every other type passes through
     * unchanged.
     */
    public void startSearchService(String seeAllType, String contentId) {
        Logger.e(TAG, "seeAllType.name()" + seeAllType);
        Logger.e(TAG, "contentId" + contentId);
        Intent startSearchDataservice = new Intent(SearchableActivity.this, SearchDataDumpService.class);
        Bundle bundle = new Bundle();

        if (seeAllType.equals("BEAM")) {
            bundle.putString("resultType", "EVENT");
        } else {
            bundle.putString("resultType", seeAllType);
        }
        bundle.putString("contentId", contentId);
        bundle.putString("query", queryString);

        startSearchDataservice.putExtras(bundle);

        startService(startSearchDataservice);
    }

    /**
     * Shows a toast through Utility, as onPageSelected does for the no-connection case.
     */
    public void showMessage(String message) {
        Utility utility = new Utility(SearchableActivity.this);
        utility.showToastMessage(message);
    }


}
