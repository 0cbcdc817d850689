/*
 * Drives the genre and sub-tag step of event creation: it loads genres from a local cache or the
 * server, draws them as tappable chips, and mirrors every chip tap into a token input that also
 * offers autocomplete. Genres are cached in two database tables, and the cache is reused only
 * while two timestamps kept in shared preferences agree. Adding or removing a token rebuilds the
 * selection map, redraws the genre chips, and loads or drops that genre's sub-tag chips. The Next
 * and Skip actions turn the selection map into JSON strings and a name list in a bundle for the
 * image step. Genre names gain a leading "#" after loading, and much of the matching below depends
 * on that prefix.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.BeamCreateActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.async.FetchTableDataAsyncTask;
import com.fenvarix.async.FetchTableSelectionDataAsyncTask;
import com.fenvarix.async.InsertDataInTableAsyncTask;
import com.fenvarix.customautocomplete.FilteredArrayAdapter;
import com.fenvarix.customautocomplete.TagCompletionView;
import com.fenvarix.customautocomplete.TokenCompleteTextView;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Genre;
import com.fenvarix.model.GenreData;
import com.fenvarix.model.GenreSubTag;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.parser.GenreSubTagParser;
import com.fenvarix.uicomponent.CustomTextView;
import com.fenvarix.uicomponent.FlowLayout;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * This class will display Genre and Sub Tag
 * Genre and tag can be selected from the local view
 * Either data can be selected from auto-complete text view
 */
public class GoLiveGenreSelectionFragment extends Fragment implements View.OnClickListener, TokenCompleteTextView.TokenListener {
    /**
     * Host activity, cast in onCreate. The fragment calls its navigation methods, so any other
     * host would fail at that cast.
     */
    private BeamCreateActivity mActivity;
    /**
     * Autocomplete adapter over the genre array. It is rebuilt every time setGenreInView redraws
     * the chips.
     */
    FilteredArrayAdapter<Genre> adapter;
    private TextView mTextViewErrorHolder;
    private Button mButtonNext;
    private ImageView mImageViewBack;
    private ImageView mImageViewCancel;
    private TextView mTextViewSkip;
    private View mView;
    private Utility utility;
    /**
     * Recorded by showMessage. Nothing shown here reads it back.
     */
    private AppConstants.POPUP_TYPE mTypeOfError;
    private FlowLayout mFlowLayoutGenre;
    private FlowLayout mFlowLayoutSubTag;
    private List<Genre> mGenreList;
    private RelativeLayout mRelativeLayoutGenre, mRelativeLayoutGenreSubTag;
    private View mImageViewExpandGenre;
    private View mImageViewCollapseGenre;
    private LinearLayout mLinearLayoutExpandCollapse;
    private TagCompletionView mTagCompletionView;
    private TextView mTextViewSubTagHeading;
    /**
     * Single selection map shared by both token types. A genre is stored as its id string mapped
     * to its "#"-prefixed name, and a sub tag as its name mapped to itself. iterateHashMap later
     * tells the two kinds apart by whether the key equals the value.
     */
    private TreeMap<String, String> mGenreSubTagHashMap;
    private GenreData mGenreData;
    /**
     * Genres currently held as tokens, kept in step with the map's genre entries. Next checks its
     * size, and setGenreInView uses it to highlight chips.
     */
    private List<Genre> mPickedGenreList;
    private List<String> mSubTagsList;
    /**
     * Sub tags loaded from the database, keyed by genre id. Only genres whose query returned rows
     * get an entry, and removing a genre drops its entry before the chips are redrawn.
     */
    private HashMap<Integer, List<GenreSubTag>> mSubTagHashMap;
    private FameDatabase mFameDatabase;
    /**
     * Rebuilt from the selection map by iterateHashMap, in the map's string key order. For ids 3
     * and 12 the order is "12" then "3", so genre 12 becomes the first entry and is sent as
     * selectedGenre.
     */
    private List<Genre> mSelectedGenreList;
    /**
     * Refilled by getGenreList just before Next builds its bundle. It is sent as
     * selectedGenreSubTag.
     */
    private ArrayList<String> genreList = new ArrayList<>();
    /**
     * The genre named "Others", if one was loaded. Skip falls back to it when the token input is
     * empty.
     */
    private Genre mGenreOthers;
    /**
     * Set only by the expand and collapse arrows. It decides whether newly loaded sub tags may
     * collapse the genre panel again.
     */
    private boolean mIsGenreViewExpanded = false;
    /**
     * variables to get item ids or names of genreList and tagsList from bundle
     */
    List<String> mLastEventTagsList = new ArrayList<>();
    /**
     * Genre names from the previous event, without the "#" prefix. onCreate replaces both lists
     * with the bundle's lists, which may be null. onTokenRemoved deletes names from this list so
     * the removed chips lose their highlight.
     */
    List<String> mLastEventGenreList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be BeamCreateActivity, and arguments must be set, because the bundle is
        // dereferenced without a null check.
        mActivity = (BeamCreateActivity) getActivity();
        utility = new Utility(mActivity);
        mFameDatabase = new FameDatabase(mActivity);
        // The database is opened before onStart can query it through checkForDataInDatabase.
        mFameDatabase.open();
        Bundle bundle = this.getArguments();

        //To get names or ids of tags and genre from last event bundle and display as prefilled
        mLastEventGenreList = bundle.getStringArrayList("genreList");
        mLastEventTagsList = bundle.getStringArrayList("tagsList");
    }

    /**
     * Make sure keyboard is hidden on window launch when genres are prefilled
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run at this point, so getView() is non-null and its window
        // token can be used to dismiss the keyboard.
        if ((mLastEventGenreList != null) && (mLastEventGenreList.size() > 0)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_go_live_genre_selection, container, false);
        // Page state is reported before any view is bound, so it is sent every time the view is
        // recreated.
        tagAdobePageNames();
        linkViewsId(mView);
        return mView;
    }

    /**
     * This method will tag adobe page names
     */
    private void tagAdobePageNames() {
        // Three custom variables, all taken from string resources, go out with the page state
        // named by R.string.genre.
        HashMap<String, Object> cData = new HashMap<>();
        cData.put(getString(R.string.eVar10), getString(R.string.genreEvar10));
        cData.put(getString(R.string.eVar11), getString(R.string.genreEvar11));
        cData.put(getString(R.string.eVar63), getString(R.string.genreEvar63));

        AdobeAnalytics.trackState(getActivity(), getString(R.string.genre), cData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mGenreList stays filled while the fragment instance lives. Later starts therefore skip
        // the database and network reload and keep the current chips and tokens.
        if (mGenreList == null) {
            checkForDataInDatabase();
        }
    }

    /**
     * This method will link xml IDs to corresponding views
     *
     * @param view Instance of the view
     */
    private void linkViewsId(View view) {
        // All selection collections are created fresh with each view. The listeners wired below
        // read them as soon as tokens arrive.
        mSelectedGenreList = new ArrayList<>();
        mSubTagsList = new ArrayList<>();
        mGenreSubTagHashMap = new TreeMap<>();
        mPickedGenreList = new ArrayList<>();
        mSubTagHashMap = new HashMap<>();
        mFlowLayoutGenre = (FlowLayout) view.findViewById(R.id.flowLayout_genre_tag_container);
        mFlowLayoutSubTag = (FlowLayout) view.findViewById(R.id.flowLayout_sub_tag_container);
        mTextViewErrorHolder = (TextView) view.findViewById(R.id.errorHolder);
        mButtonNext = (Button) view.findViewById(R.id.button_go_next);
        mImageViewBack = (ImageView) view.findViewById(R.id.imageViewBack);
        mImageViewCancel = (ImageView) view.findViewById(R.id.imageViewClose);
        mTextViewSkip = (TextView) view.findViewById(R.id.textViewSkip);
        mRelativeLayoutGenre = (RelativeLayout) view.findViewById(R.id.relativeLayout_genre_tag_container);
        mRelativeLayoutGenreSubTag = (RelativeLayout) view.findViewById(R.id.relativeLayout_sub_tag_container);
        mImageViewExpandGenre = (ImageView) view.findViewById(R.id.imageView_expand);
        mImageViewCollapseGenre = (ImageView) view.findViewById(R.id.imageView_collapse);
        mLinearLayoutExpandCollapse = (LinearLayout) view.findViewById(R.id.linearlayout_expand_collapse);
        mTagCompletionView = (TagCompletionView) view.findViewById(R.id.tagCompletionView);

        mTextViewSubTagHeading = (TextView) view.findViewById(R.id.textView_sub_tag_heading);

        // With duplicates refused, a genre or sub tag cannot appear twice as a token, which keeps
        // the selection map and mPickedGenreList in step.
        mTagCompletionView.allowDuplicates(false);
        mTagCompletionView.setTokenListener(this);
        mTagCompletionView.setVerticalScrollBarEnabled(true);
        // This lets the token field scroll its contents once many tokens wrap past its visible
        // height.
        mTagCompletionView.setMovementMethod(new ScrollingMovementMethod());

        /**
         * Will check focus on AutoCompleteTextView
         * on focus subTagContainer view will be visible otherwise gone
         */
        mTagCompletionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRelativeLayoutGenreSubTag.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayoutGenreSubTag.setVisibility(View.GONE);
                }
            }
        });
        mImageViewExpandGenre.setOnClickListener(this);
        mImageViewCollapseGenre.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mImageViewCancel.setOnClickListener(this);
        mTextViewSkip.setOnClickListener(this);
    }

    /**
     * This method will display error message to user
     *
     * @param errorMessage error message to display
     * @param typeOfPopUp  type of error
     */
    private void showMessage(String errorMessage, AppConstants.POPUP_TYPE typeOfPopUp) {
        // The message stays visible until hideErrorHolder runs. Only loadGenre calls that method,
        // at its start.
        mTypeOfError = typeOfPopUp;
        mTextViewErrorHolder.setVisibility(View.VISIBLE);
        mTextViewErrorHolder.setText(errorMessage);
    }

    /**
     * Check for data present in database
     */
    private void checkForDataInDatabase() {
        // An empty genre table always means a network load. Otherwise the cached timestamps decide
        // whether the cache is reused.
        int genreCount = mFameDatabase.count("genreTable");
        if (genreCount != 0) {
            checkForApiUpdate();
        } else {
            loadGenre();
        }
    }

    /**
     * compare current api time stamp with previous stored api time stamp
     * if are same then get data from database otherwise load data from server
     */
    private void checkForApiUpdate() {
        // last api time stamp that stored in preference
        String updatedTimeStamp = SharedPreference.getString(mActivity, "lastUpdatedGenreTimeStamp");

        // current time stamp from api
        String currentTimeStamp = SharedPreference.getString(mActivity, "currentGenreTimeStamp");

        // Both values are read from preferences under their two keys. Only when they match are the
        // cached tables used. Otherwise both tables are emptied so the insert after the server
        // reply does not pile up on stale rows.
        if (updatedTimeStamp.equals(currentTimeStamp)) {
            Logger.e("fetchGenreListFromDatabase", "fetchGenreListFromDatabase");
            fetchGenreListFromDatabase();
        } else {
            // The sub-tag table is cleared together with the genre table, because sub-tag rows are
            // linked to genres only through genreId.
            mFameDatabase.delete("genreTable", null, null);
            mFameDatabase.delete("subTagTable", null, null);
            loadGenre();
        }
    }

    /**
     * This method will fetch all genre from database
     * and display it in flow layout
     */
    private void fetchGenreListFromDatabase() {
        final List<GenreSubTag> genreSubTagList = new ArrayList<>();
        FetchTableDataAsyncTask.OnCompleteListener onCompleteListener = new FetchTableDataAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Cursor cursor) {
                // An empty or null cursor leaves mGenreList untouched, so no chips are drawn and
                // nothing is prefilled. The cursor is still closed below.
                if (cursor != null && cursor.getCount() != 0) {
                    if (mGenreList != null) {
                        mGenreList.clear();
                    } else {
                        mGenreList = new ArrayList<>();
                    }
                    // Each row becomes a Genre. "Others" is recognised here by its raw name,
                    // before the prefix pass below turns the same object's name into "#Others".
                    if (cursor.moveToFirst()) {
                        do {
                            Genre genre = new Genre();
                            genre.setId(cursor.getInt(cursor.getColumnIndex("genreId")));
                            genre.setImageName(cursor.getString(cursor.getColumnIndex("imageName")));
                            genre.setName(cursor.getString(cursor.getColumnIndex("name")));

                            /**
                             * if Other exists in database store for future use
                             */
                            if (genre.getName().equals("Others")) {
                                mGenreOthers = genre;
                            }

                            mGenreList.add(genre);
                        }
                        while (cursor.moveToNext());
                    }
                    // Adding the prefix in a second pass keeps the stored rows without it and lets
                    // every chip, token and autocomplete entry show "#Name".
                    for (int i = 0; i < mGenreList.size(); i++) {
                        String genreName = mGenreList.get(i).getName();
                        genreName = "#" + genreName;
                        mGenreList.get(i).setName(genreName);
                    }
                    // Chips must exist before prefilling, because showMainGenre looks genres up in
                    // mGenreList by their prefixed names.
                    setGenreInView();
                    prefillGenreSubTag();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        };

        FetchTableDataAsyncTask mFetchTableDataAsyncTask = new FetchTableDataAsyncTask(mActivity, mFameDatabase,
                "genreTable", true, onCompleteListener);
        mFetchTableDataAsyncTask.execute();
    }

    /**
     * This will prefill genre and tags of the last event
     */
    private void prefillGenreSubTag() {
        // Prefilling runs only after genres are loaded, whether from the database or the server,
        // since matching needs the loaded list.
        if (mLastEventGenreList != null && mLastEventGenreList.size() > 0) {
            showMainGenre(mLastEventGenreList);
        }
        if (mLastEventTagsList != null && mLastEventTagsList.size() > 0) {
            showTags(mLastEventTagsList);
        }
    }

    /**
     * This method will access api to get list of genre
     */
    private void loadGenre() {
        hideErrorHolder();
        HashMap<String, String> paramMap = new HashMap<>();
        // The action name goes both into the parameter map and into the Request itself.
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchGenreList.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchGenreList);
        request.setDialogMessage(getResources().getString(R.string.title_getting_genre));
        request.setParamMap(paramMap);
        request.setUrl("https://api.app.example/api/v11_2");
        request.setShowDialog(true);
        request.setRequestType(Request.HttpRequestType.POST);
        // to get list of genre
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new GenreSubTagParser(mActivity));
        // The request is sent before the response callback is attached. The return value reports
        // connectivity and is checked only at the end of this method.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        // This callback runs only if the response was parsed into a model. Other model types skip
        // straight to the empty-list check.
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model instanceof GenreData) {
                    mGenreData = (GenreData) model;
                    // The stored timestamp is refreshed on every server load, so the next
                    // checkForApiUpdate can compare it with the current value.
                    saveUpdatedTimeStamp(mGenreData);
                    // This runs before the "#" loop below. The ContentValues are built at once
                    // from raw names, so the cache never stores the prefix that
                    // fetchGenreListFromDatabase adds on read.
                    saveDataInDatabase(mGenreData);
                    // A list that was already filled is kept as it is. Only an empty or null list
                    // is replaced by the server list and given the prefix.
                    if (mGenreList == null || mGenreList.size() == 0) {
                        mGenreList = mGenreData.getGenreList();
                        for (int i = 0; i < mGenreList.size(); i++) {
                            String genreName = mGenreList.get(i).getName();
                            /**
                             * if Other exists in the list store for future use
                             */
                            if (genreName.equals("Others")) {
                                mGenreOthers = mGenreData.getGenreList().get(i);
                            }
                            genreName = "#" + genreName;
                            mGenreList.get(i).setName(genreName);
                        }
                    }
                    setGenreInView();
                    prefillGenreSubTag();
                }
                // check if get list of genre is empty or not
                if ((mGenreList == null || mGenreList.size() == 0)) {
                    utility.hasNoDataUiUpdate(mFlowLayoutGenre, getString(R.string.message_no_genre_found));
                }
            }
        });
        // With no connectivity, only the validation message is shown. The genre area stays empty
        // until another start finds mGenreList null.
        if (!hasConnectivity) {
            showMessage(getString(R.string.message_no_internet), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
        }
    }

    /**
     * update timestamp to verify DB update time
     *
     * @param genreData genre data received from server
     */
    private void saveUpdatedTimeStamp(GenreData genreData) {
        // This stores the server's own timestamp under the key that checkForApiUpdate compares.
        SharedPreference.setString(mActivity, "lastUpdatedGenreTimeStamp", genreData.getLastUpdatedGenreTimeStamp());
    }

    /**
     * insert genre list data in table
     */
    private void saveDataInDatabase(GenreData genreData) {
        List<ContentValues> mContentValueList = new ArrayList<>();
        List<ContentValues> mContentValueSubTagList = new ArrayList<>();
        // Null data or an empty genre list produces no rows, and both inserts below are skipped.
        if (genreData != null && genreData.getGenreList().size() > 0) {
            for (int genreCount = 0; genreCount < genreData.getGenreList().size(); genreCount++) {
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("genreId", genreData.getGenreList().get(genreCount).getId());
                mContentValues.put("imageName", genreData.getGenreList().get(genreCount).getImageName());
                mContentValues.put("name", genreData.getGenreList().get(genreCount).getName());
                List<GenreSubTag> mGenreSubTagList = genreData.getGenreList().get(genreCount).getSubTagList();
                // Each sub tag row carries its parent's genreId, which is the column that
                // fetchSubTagListFromDatabase filters on later.
                for (int subTagCount = 0; subTagCount < mGenreSubTagList.size(); subTagCount++) {
                    ContentValues mContentValueSubTag = new ContentValues();
                    mContentValueSubTag.put("genreId", genreData.getGenreList().get(genreCount).getId());
                    mContentValueSubTag.put("name", mGenreSubTagList.get(subTagCount).getName());
                    mContentValueSubTagList.add(mContentValueSubTag);
                }
                mContentValueList.add(mContentValues);
            }
        }
        InsertDataInTableAsyncTask.OnCompleteListener onCompleteListenerGenre = new InsertDataInTableAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Boolean isInserted) {
                Logger.e("inserted", isInserted + " genre list");
            }
        };
        // Both inserts run on the thread pool and may finish in either order. Their listeners only
        // log the result.
        if (mContentValueList.size() != 0) {
            InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(mActivity, mFameDatabase, mContentValueList,
                    "genreTable", onCompleteListenerGenre, false);
            insertDataInTableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        InsertDataInTableAsyncTask.OnCompleteListener onCompleteListenerSubTag = new InsertDataInTableAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Boolean isInserted) {
                Logger.e("inserted", isInserted + " sub tag list");
            }
        };
        // This insert is guarded by the genre row count, the same check used for the genre insert
        // above.
        if (mContentValueList.size() != 0) {
            InsertDataInTableAsyncTask insertDataInTableAsyncTask = new InsertDataInTableAsyncTask(mActivity, mFameDatabase, mContentValueSubTagList,
                    "subTagTable", onCompleteListenerSubTag, false);
            insertDataInTableAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * This method will hide error message to user
     */
    private void hideErrorHolder() {
        if (mTextViewErrorHolder.getVisibility() == View.VISIBLE) {
            mTextViewErrorHolder.setVisibility(View.GONE);
        }
    }

    /**
     * This is the callback method that will be called on removing any item
     * Callback method to know which item removed
     *
     * @param token item that was removed
     */
    @Override
    public void onTokenRemoved(Object token) {
        Logger.e("Removed", token.toString());
        if (token instanceof Genre) {
            Genre genre = (Genre) token;
            // The key is the genre id as a string, the same form onTokenAdded used to put it.
            mGenreSubTagHashMap.remove(String.valueOf(genre.getId()));
            // Removing the genre here stops setGenreInView from highlighting its chip again.
            mPickedGenreList.remove(genre);

            /**
             * If the item is present in the pre-filled genre data, remove it from the list
             */
            for (int i = 0; i < mLastEventGenreList.size(); i++) {
                // substring(1) drops the "#" so the name can be compared with the prefix-less
                // names from the previous event. For example, "#Music" becomes "Music".
                if (mLastEventGenreList.get(i).equals(genre.getName().substring(1))) {
                    mLastEventGenreList.remove(i);
                }
            }
            // The sub tags of the remaining genres are redrawn first, then the genre chips or the
            // reset layout.
            displaySubTagFlowLayoutRemove(((Genre) token).getId());
            displayGenreFlowLayout();
        } else if (token instanceof GenreSubTag) {
            // A sub tag is keyed by its own name, so the name alone removes it from the selection
            // map.
            mGenreSubTagHashMap.remove(String.valueOf(((GenreSubTag) token).getName()));
            changeSubTagBackground(((GenreSubTag) token).getName());
        }
        Logger.i("subTags", mGenreSubTagHashMap.toString() + "@");
        updateTokenConfirmation();
    }

    /**
     * This is the callback method that will be called on adding any item
     * Callback method to know which item was added successfully
     *
     * @param token item that was added
     */
    @Override
    public void onTokenAdded(Object token) {
        Logger.e("Added", token.toString());
        if (token instanceof Genre) {
            Genre genre = (Genre) token;
            // A genre key is the id string, for example "12" mapped to "#Music". That key can
            // never equal the "#"-prefixed value, and iterateHashMap relies on this.
            mGenreSubTagHashMap.put(String.valueOf(genre.getId()), genre.getName());
            mPickedGenreList.add(genre);
            displaySubTagFlowLayoutAdd(((Genre) token).getId());
            // setGenreInView only appends views, so the old chips are cleared first. The redraw
            // then highlights the newly picked genre.
            mFlowLayoutGenre.removeAllViews();
            setGenreInView();
        } else if (token instanceof GenreSubTag) {
            // A sub tag's key equals its value, which is how iterateHashMap recognises it as a sub
            // tag and not a genre.
            mGenreSubTagHashMap.put(((GenreSubTag) token).getName(), ((GenreSubTag) token).getName());
        }
        Logger.i("subTags", mGenreSubTagHashMap.toString() + "@");
        updateTokenConfirmation();
    }

    /**
     * This method will create list of the completed tokens(tags) confirmation
     */
    private void updateTokenConfirmation() {
        StringBuilder sb = new StringBuilder("Current tokens:\n");
        // This only builds a log string of the current tokens and changes no state.
        for (Object token : mTagCompletionView.getObjects()) {
            sb.append(token.toString()).append("\n");
        }
        Logger.e("sb", sb.toString());
    }

    /**
     * Adds a token for each previous-event name whose prefixed form matches a loaded genre. For
     * example, "Music" matches "#Music". Names with no matching genre are skipped.
     */
    private void showMainGenre(List<String> genreList) {
        for (int i = 0; i < genreList.size(); i++) {
            for (int j = 0; j < mGenreList.size(); j++) {
                if (mGenreList.get(j).getName().equals("#" + genreList.get(i))) {
                    Genre currentPickedGenre = mGenreList.get(j);
                    mTagCompletionView.setFocusable(true);
                    mTagCompletionView.addObject(currentPickedGenre);
                }
            }
        }
    }

    /**
     * show prefilled trending tags
     */
    private void showTags(List<String> tagsList) {
        // Sub tags from the previous event are not checked against the database. Each name becomes
        // a bare GenreSubTag with a "#" prefix and no genre link.
        for (int i = 0; i < tagsList.size(); i++) {
            GenreSubTag genreSubTag = new GenreSubTag();
            genreSubTag.setName("#" + tagsList.get(i));
            mTagCompletionView.addObject(genreSubTag);
        }
    }

    /**
     * This method will display Genre in flow layout
     */
    private void setGenreInView() {
        // Draws one chip per genre and stores the index in its tag, so the click handler can look
        // the genre up in mGenreList. The list must not be reordered between drawing and clicking.
        if ((mGenreList != null) && (mGenreList.size() > 0)) {
            // A snapshot array of the genres feeds the autocomplete adapter once every chip is
            // built.
            final Genre[] genreArray = new Genre[mGenreList.size()];
            for (int i = 0; i < mGenreList.size(); i++) {
                CustomTextView customTextViewGenre = new CustomTextView(mActivity);
                genreArray[i] = mGenreList.get(i);
                Resources resources = getResources();
                int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.padding_textview_genre), resources.getDisplayMetrics());
                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT);
                int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.generic_margin_8),
                        resources.getDisplayMetrics());
                int marginInPxBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.generic_margin_12),
                        resources.getDisplayMetrics());
                layoutParams.setMargins(0, 0, marginInPx, marginInPxBottom);
                customTextViewGenre.setGravity(Gravity.CENTER);
                customTextViewGenre.setLayoutParams(layoutParams);
                customTextViewGenre.setPadding(marginInPx, 0, marginInPx, 0);
                customTextViewGenre.setBackgroundResource(R.drawable.shape_stroke_red_recteangle);

                customTextViewGenre.setText(mGenreList.get(i).getName());
                customTextViewGenre.setTextColor(getResources().getColor(R.color.color_white));
                Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Calibre-Regular.otf");
                customTextViewGenre.setTypeface(tf);
                customTextViewGenre.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_13));
                // The tag holds the chip's index into mGenreList, and the click listener below
                // reads it back.
                customTextViewGenre.setTag(i);

                //check prefilled #Genre is present in the genre list or not
                if (mPickedGenreList != null || mLastEventGenreList != null) {
                    Genre addedGenre = mGenreList.get(i);
                    // A chip is highlighted if its genre is picked now or its unprefixed name came
                    // from the previous event. For example, "#Music" is highlighted when "Music"
                    // is in mLastEventGenreList.
                    if ((mPickedGenreList.size() > 0 || mLastEventGenreList.size() > 0) && (mPickedGenreList.contains(addedGenre) ||
                            mLastEventGenreList.contains(addedGenre.getName().substring(1)))) {
                        customTextViewGenre.setBackgroundResource(R.drawable.shape_white_filled_recteangle);
                        customTextViewGenre.setTextColor(getResources().getColor(R.color.color_white));
                    }
                }
                mFlowLayoutGenre.addView(customTextViewGenre);

                customTextViewGenre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGenreButtonBackground(v);
                        // The chip highlights at once and then adds the genre token.
                        // allowDuplicates(false) keeps a second tap from adding it again.
                        int position = (int) v.getTag();
                        Genre currentPickedGenre = mGenreList.get(position);
                        mTagCompletionView.setFocusable(true);
                        mTagCompletionView.addObject(currentPickedGenre);
                    }
                });

            }
            // The adapter is replaced on every redraw so autocomplete offers the current genre
            // list.
            setTagCompletionData(genreArray);
        }
    }

    /**
     * This method will change background of button to highlighted
     *
     * @param v View object of the view touched
     */
    private void setGenreButtonBackground(View v) {
        TextView customBUttonPressed = (TextView) v;
        customBUttonPressed.setBackgroundResource(R.drawable.shape_white_filled_recteangle);
        customBUttonPressed.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * This method will display the given sub tags in flow layout
     *
     * @param subTagList         SubTag list to display
     * @param removingSubTagName name of the sub tag that was removed and is shown as not selected, or null
     */
    private void setSubTagInView(final List<GenreSubTag> subTagList, String removingSubTagName) {
        // Chips are appended without clearing the layout, so callers that redraw must remove the
        // old views first.
        for (int i = 0; i < subTagList.size(); i++) {
            CustomTextView customTextViewSubTag = new CustomTextView(mActivity);
            Resources resources = getResources();
            int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.padding_textview_genre), resources.getDisplayMetrics());
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                    FlowLayout.LayoutParams.WRAP_CONTENT);
            int marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.generic_margin_8),
                    resources.getDisplayMetrics());
            layoutParams.setMargins(0, 0, marginInPx, marginInPx);
            customTextViewSubTag.setLayoutParams(layoutParams);
            customTextViewSubTag.setGravity(Gravity.CENTER);

            customTextViewSubTag.setBackgroundResource(R.drawable.shape_stroke_red_recteangle);

            customTextViewSubTag.setText(subTagList.get(i).getName());
            customTextViewSubTag.setPadding(marginInPx, 0, marginInPx, 0);
            customTextViewSubTag.setTextColor(getResources().getColor(R.color.color_white));
            Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Calibre-Regular.otf");
            customTextViewSubTag.setTypeface(tf);
            customTextViewSubTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_13));
            // The index is stored in the tag so the click handler can find the sub tag in
            // subTagList, the list captured for this call.
            customTextViewSubTag.setTag(i);

            // Sub tags already in the selection map are drawn as selected, keyed by their
            // "#"-prefixed name.
            if (mGenreSubTagHashMap != null && mGenreSubTagHashMap.containsKey(subTagList.get(i).getName())) {
                customTextViewSubTag.setBackgroundResource(R.drawable.shape_white_filled_recteangle);
                customTextViewSubTag.setTextColor(getResources().getColor(R.color.color_white));
            }
            // The sub tag being removed is forced back to the unselected style, even if the check
            // above matched it.
            if (removingSubTagName != null && removingSubTagName.equals(subTagList.get(i).getName())) {
                customTextViewSubTag.setBackgroundResource(R.drawable.shape_stroke_red_recteangle);
                customTextViewSubTag.setTextColor(getResources().getColor(R.color.color_white));
            }
            mFlowLayoutSubTag.addView(customTextViewSubTag);
            customTextViewSubTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // A sub tag already in the selection map is ignored on click, so it cannot be
                    // added twice.
                    if (mGenreSubTagHashMap != null && !mGenreSubTagHashMap.containsKey(subTagList.get(position).getName())) {
                        setSubTagButtonBackground(v);
                        mTagCompletionView.setFocusable(true);
                        mTagCompletionView.addObject(subTagList.get(position));
                    }
                }
            });
        }
    }

    /**
     * This method will change background of  sub Tag button to highlighted
     *
     * @param v View object of the view touched
     */
    private void setSubTagButtonBackground(View v) {
        TextView customBUttonPressed = (TextView) v;
        customBUttonPressed.setBackgroundResource(R.drawable.shape_white_filled_recteangle);
        customBUttonPressed.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * This method will remove the sub tags of the removed Genre
     * and display the sub tags of the remaining Genres
     *
     * @param id Genre id of removed Genre
     */
    protected void displaySubTagFlowLayoutRemove(int id) {
        List<GenreSubTag> genreSubTagList = new ArrayList<>();
        // Removing a genre that had no rows is a no-op here, since only genres with loaded sub
        // tags have entries.
        mSubTagHashMap.remove(id);
        // The remaining lists are merged in HashMap iteration order, so the order of sub-tag chips
        // after a removal is not fixed.
        for (Map.Entry<Integer, List<GenreSubTag>> entry : mSubTagHashMap.entrySet()) {
            entry.getKey();
            genreSubTagList.addAll(entry.getValue());
        }
        // The old chips are cleared before redrawing, because setSubTagInView only appends.
        mFlowLayoutSubTag.removeAllViews();
        setSubTagInView(genreSubTagList, null);
    }

    /**
     * This method will display sub tags of a Genre when it is selected
     *
     * @param id Genre id of selected Genre
     */
    private void displaySubTagFlowLayoutAdd(int id) {
        fetchSubTagListFromDatabase(id);
    }

    /**
     * This method will display flowLayout when genre item is not selected
     */
    private void displayGenreFlowLayout() {
        // This resets to the expanded, genre-only layout when nothing is picked or no picked genre
        // has loaded sub tags. Otherwise it only redraws the genre chips to update their
        // highlight.
        if (mPickedGenreList == null || mPickedGenreList.size() == 0 || mSubTagHashMap.size() == 0) {
            mFlowLayoutGenre.removeAllViews();
            mImageViewExpandGenre.setVisibility(View.GONE);
            mFlowLayoutSubTag.setVisibility(View.GONE);
            mTextViewSubTagHeading.setVisibility(View.GONE);
            mImageViewCollapseGenre.setVisibility(View.GONE);
            // The genre panel goes back to full height. mIsGenreViewExpanded is left unchanged.
            expandGenres();
            mFlowLayoutSubTag.setVisibility(View.GONE);
            mFlowLayoutGenre.setVisibility(View.VISIBLE);
            setGenreInView();
        } else {
            // The collapsed or expanded state is kept as it is. The genre chips are rebuilt only
            // to clear the removed genre's highlight.
            mFlowLayoutGenre.removeAllViews();
            setGenreInView();
        }
    }

    /**
     * This method will redraw sub tags with the removed sub tag shown as not selected
     *
     * @param subTagName name of the removed sub tag
     */
    protected void changeSubTagBackground(String subTagName) {
        List<GenreSubTag> genreSubTagList = new ArrayList<>();
        // All loaded sub tags are collected, including the removed one's own genre list, and then
        // drawn again.
        for (Map.Entry<Integer, List<GenreSubTag>> entry : mSubTagHashMap.entrySet()) {
            entry.getKey();
            genreSubTagList.addAll(entry.getValue());
        }
        // The old chips are cleared before redrawing, because setSubTagInView only appends.
        mFlowLayoutSubTag.removeAllViews();
        setSubTagInView(genreSubTagList, subTagName);
    }

    /**
     * This method will fetch sub tags of the selected Genre from database
     *
     * @param genreId id of the selected Genre
     */
    private void fetchSubTagListFromDatabase(final int genreId) {
        // The list is filled on the query's completion and stored in mSubTagHashMap. A genre with
        // no sub-tag rows gets no entry at all.
        final List<GenreSubTag> subTagList = new ArrayList<>();
        FetchTableSelectionDataAsyncTask.OnCompleteListener onCompleteListener = new FetchTableSelectionDataAsyncTask.OnCompleteListener() {
            @Override
            public void onComplete(Cursor cursor) {
                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            GenreSubTag genreSubTag = new GenreSubTag();
                            // Stored names lack the "#", so it is added here to match the
                            // selection map keys and the prefilled tags.
                            genreSubTag.setName("#" + cursor.getString(cursor.getColumnIndex("name")));
                            subTagList.add(genreSubTag);
                            // The same list object is stored again under this genre for every row.
                            // The entry ends up holding all rows for the genre.
                            mSubTagHashMap.put(genreId, subTagList);
                        }
                        while (cursor.moveToNext());
                    }
                    // Only this genre's list is passed on. Its chips are appended after the ones
                    // already shown, so sub tags of several picked genres build up in the layout.
                    checkIfSubTagExists(subTagList);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        };
        // This selects the name column from the sub-tag table where genreId equals the picked
        // genre's id.
        FetchTableSelectionDataAsyncTask fetchTableSelectionDataAsyncTask = new FetchTableSelectionDataAsyncTask(mActivity, mFameDatabase,
                "subTagTable", new String[]{"name"}, "genreId", new String[]{String.valueOf(genreId)}, false, onCompleteListener);
        fetchTableSelectionDataAsyncTask.execute();
    }

    private void setTagCompletionData(final Genre[] genreArray) {
        // The adapter backs autocomplete for genres only. Sub tags are added through their chips
        // or by prefilling.
        adapter = new FilteredArrayAdapter<Genre>(mActivity, R.layout.autocomplete_genre_list_item, genreArray) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // An existing row view is reused when one is given. Only the name text is updated
                // on each call.
                if (convertView == null) {
                    LayoutInflater l = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = l.inflate(R.layout.autocomplete_genre_list_item, parent, false);
                }
                Genre p = getItem(position);
                ((TextView) convertView.findViewById(R.id.text_view_genre_name)).setText(p.getName());
                return convertView;
            }

            @Override
            protected boolean keepObject(Genre person, String mask) {
                // Matching is a case-insensitive substring test on the prefixed name. For example,
                // the mask "MU" becomes "mu" and matches "#Music".
                mask = mask.toLowerCase();
                Logger.i("mask", "" + mask);
                return person.getName().toLowerCase().contains(mask);
            }
        };
        // Tapping a token does nothing special, so tokens are removed only through the field's own
        // editing.
        mTagCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        mTagCompletionView.setAdapter(adapter);
    }

    /**
     * This method will check sub tags list is empty or not
     * if not then display sub tag to user
     *
     * @param subTagList selected sub tag list
     */
    private void checkIfSubTagExists(List<GenreSubTag> subTagList) {
        if (subTagList != null && subTagList.size() > 0) {
            // On the first sub-tag load both arrows are hidden. The genre panel is collapsed and
            // the sub-tag area is revealed along with the expand arrow.
            if (mImageViewExpandGenre.getVisibility() != View.VISIBLE && mImageViewCollapseGenre.getVisibility() != View.VISIBLE) {
                collapseGenres();
                mLinearLayoutExpandCollapse.setVisibility(View.VISIBLE);
                mImageViewExpandGenre.setVisibility(View.VISIBLE);
                mFlowLayoutSubTag.setVisibility(View.VISIBLE);
                mTextViewSubTagHeading.setVisibility(View.VISIBLE);
            } else if (!mIsGenreViewExpanded) {
                collapseGenres();
                mImageViewExpandGenre.setVisibility(View.VISIBLE);
                mFlowLayoutSubTag.setVisibility(View.VISIBLE);
                mTextViewSubTagHeading.setVisibility(View.VISIBLE);
            }
            // Chips are appended whether or not the sub-tag area is currently visible.
            setSubTagInView(subTagList, null);
        }
    }

    private void collapseGenres() {
        // The collapsed panel takes its fixed height from a dimension resource, leaving room for
        // the sub-tag area below it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.height_collapse_genre_top));
        // 32 dp side margins. At a display density of 2.0 this gives 64 px each.
        layoutParams.setMargins(convertDpToPx(32), 0, convertDpToPx(32), 0);
        mRelativeLayoutGenre.setLayoutParams(layoutParams);
    }

    private void expandGenres() {
        // The expanded panel fills its parent. The margins match collapseGenres so the panel keeps
        // its horizontal position.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(convertDpToPx(32), 0, convertDpToPx(32), 0);
        mRelativeLayoutGenre.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                mActivity.onBackPressed();
                break;

            case R.id.imageViewClose:
                mActivity.finish();
                break;

            /**
             * Move to next screen then we pass selected tags and genreIds to selected Image fragment
             */
            case R.id.button_go_next:
                // A single genre token is enough to pass. The list is kept in step with the genre
                // entries of the selection map.
                if (mPickedGenreList.size() == 0) {
                    showMessage(getResources().getString(R.string.please_select_single_genre), AppConstants.POPUP_TYPE.VALIDATION_MESSAGE);
                } else {
                    // Next is disabled to block repeated taps while the next screen opens.
                    // onHiddenChanged enables it again when this fragment is shown.
                    mButtonNext.setClickable(false);
                    // The selection map must be split first, because getGenreList and both JSON
                    // builders below read the lists it fills.
                    iterateHashMap();
                    getGenreList();
                    Bundle bundle = new Bundle();
                    bundle.putString("genreIds", getSelectedGenreIds());
                    bundle.putString("tags", getSubTags());
                    // The first genre in string key order goes on its own. For ids 3 and 12,
                    // "#Music" with id 12 would come first. getGenreList leaves it out of
                    // selectedGenreSubTag.
                    bundle.putString("selectedGenre", mSelectedGenreList.get(0).getName());
                    bundle.putStringArrayList("selectedGenreSubTag", genreList);
                    mActivity.goToSelectImageFragment(bundle);
                }

                break;
            /**
             * If the user did not select any item in this page go to next step. Then we add others in the list.
             */
            case R.id.textViewSkip:
                // Skip is disabled after its first tap until onHiddenChanged shows this fragment
                // again.
                mTextViewSkip.setClickable(false);
                iterateHashMap();
                Bundle bundle = new Bundle();
                // Empty token text means nothing is selected, so the "Others" genre is used in
                // place of a selection.
                if (mTagCompletionView.getText().length() == 0) {
                    JSONArray jsonArray = new JSONArray();
                    // If "Others" was never loaded, genreIds is the empty array "[]" and no
                    // selectedGenre is put in the bundle.
                    if (mGenreOthers != null) {
                        jsonArray.put(mGenreOthers.getId());
                        bundle.putString("selectedGenre", mGenreOthers.getName());
                    }
                    // Example: an "Others" genre with id 7 gives "[7]".
                    bundle.putString("genreIds", jsonArray.toString());
                } else {
                    getGenreList();
                    bundle.putString("genreIds", getSelectedGenreIds());
                    if (mSelectedGenreList.size() > 0) {
                        bundle.putString("selectedGenre", mSelectedGenreList.get(0).getName());
                    }
                }
                bundle.putString("tags", getSubTags());
                // Skip passes the previous event's genre names here, unlike Next, which passes the
                // list built by getGenreList.
                bundle.putStringArrayList("selectedGenreSubTag", (ArrayList<String>) mLastEventGenreList);
                mActivity.goToSelectImageFragment(bundle);
                break;

            case R.id.imageView_expand:
                // The flag set here stops later sub-tag loads in checkIfSubTagExists from
                // collapsing the panel again.
                mIsGenreViewExpanded = true;

                // load the animation
                Animation animTop = AnimationUtils.loadAnimation(mActivity,
                        R.anim.translate_from_top);
                // start the animation
                mLinearLayoutExpandCollapse.startAnimation(animTop);
                // Expanding hides the sub-tag area and swaps the expand arrow for the collapse
                // arrow, then gives the genre panel full height.
                mImageViewExpandGenre.setVisibility(View.GONE);
                mTextViewSubTagHeading.setVisibility(View.GONE);
                mFlowLayoutSubTag.setVisibility(View.GONE);
                mImageViewCollapseGenre.setVisibility(View.VISIBLE);
                expandGenres();

                break;

            case R.id.imageView_collapse:
                // Collapsing brings back the sub-tag area and the expand arrow, then restores the
                // panel's fixed height.
                mIsGenreViewExpanded = false;
                // load the animation
                Animation animDown = AnimationUtils.loadAnimation(mActivity,
                        R.anim.translate_from_bottom);
                // start the animation
                mLinearLayoutExpandCollapse.startAnimation(animDown);
                mImageViewExpandGenre.setVisibility(View.VISIBLE);
                mFlowLayoutSubTag.setVisibility(View.VISIBLE);
                mTextViewSubTagHeading.setVisibility(View.VISIBLE);
                mImageViewCollapseGenre.setVisibility(View.GONE);
                collapseGenres();
                break;
        }
    }

    /**
     * Refills the genreList field. The first selected genre is left out because it is sent on
     * its own as selectedGenre.
     */
    private void getGenreList() {
        // Each call starts a new list. Example: selected genres [#Music, #Dance] and sub tags
        // [#live] give [#Dance, #live].
        genreList = new ArrayList<>();
        /**
         * Add the selected Genres after the first one to genre list
         */
        if (mSelectedGenreList.size() > 1) {
            // The loop starts at index 1 because index 0 is sent separately as selectedGenre.
            for (int i = 1; i < mSelectedGenreList.size(); i++) {
                genreList.add(mSelectedGenreList.get(i).getName());
            }
        }
        /**
         * Add selected sub tags to genre list
         */
        if (mSubTagsList.size() > 0) {
            // Sub tags keep their "#" here, unlike getSubTags, which strips it for the JSON array.
            for (String subGenre : mSubTagsList) {
                genreList.add(subGenre);
            }
        }
    }

    /**
     * This method is used to convert dp to pixels
     * to be used to set margin to the genre container
     *
     * @param dps value in dp
     * @return value in pixels
     */

    private int convertDpToPx(int dps) {
        // The density comes from the current context. getContext() must be non-null, so this runs
        // only while the fragment is attached.
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 32 dp at density
        // 1.5 gives 48.5, which truncates to 48.
        return (int) (dps * scale + 0.5f);
    }

    /**
     * Splits the selection map into sub tags and genres. Both lists are cleared first, so calling
     * it again gives the same result with no duplicates.
     */
    private void iterateHashMap() {
        mSubTagsList.clear();
        mSelectedGenreList.clear();
        for (Map.Entry<String, String> entry : mGenreSubTagHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Sub tags map to themselves. A genre's key is its id string and its value is the
            // prefixed name, so the two can never be equal.
            if (key.equals(value)) {
                mSubTagsList.add(value.toString());
            } else {
                // parseInt works because genre keys are always the id strings written by
                // onTokenAdded.
                Genre genre = new Genre();
                genre.setId(Integer.parseInt(key));
                genre.setName(value.toString());
                mSelectedGenreList.add(genre);
            }
        }
    }

    /**
     * Builds a JSON array of the selected sub tags with one leading "#" removed from each. For
     * example, "#live" becomes ["live"], and an empty selection gives "[]".
     */
    private String getSubTags() {
        JSONArray tagsJsonArray = new JSONArray();
        if (mSubTagsList != null) {
            if (mSubTagsList.size() > 0) {
                for (String subTag : mSubTagsList) {
                    if (subTag.startsWith("#")) {
                        subTag = subTag.substring(1);
                    }
                    tagsJsonArray.put(subTag);
                }
            }
        }
        return tagsJsonArray.toString();
    }

    /**
     * Builds a JSON array of the selected genre ids in the map's string key order. For example,
     * ids 12 and 3 give "[12,3]".
     */
    private String getSelectedGenreIds() {
        JSONArray tagsJsonArray = new JSONArray();
        if (mSelectedGenreList != null) {
            if (mSelectedGenreList.size() > 0) {
                for (Genre genre : mSelectedGenreList) {
                    tagsJsonArray.put(genre.getId());
                }
            }
        }
        return tagsJsonArray.toString();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, both Next and Skip are enabled again after being
        // disabled by their own click handlers.
        if (!hidden) {
            mTextViewSkip.setClickable(true);
            mButtonNext.setClickable(true);
        }
    }

}
