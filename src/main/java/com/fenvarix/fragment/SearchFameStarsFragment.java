/*
 * Shows fame-star search results as a paged vertical list that grows as the user scrolls.
 * setKeyword clears the shared list and sends the first request, and the adapter's load-more
 * callback asks for the next page using mNextCursor. Every response goes through onComplete: it
 * removes the trailing null loading row, then either appends that page's stars or replaces the
 * list with a message. mArrayListFameStar is the same list object the adapter draws from, so each
 * change to it is followed by an adapter notify call. isPagination decides whether the request
 * shows a blocking dialog.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.adapter.CustomRecyclerViewAdapter;
import com.fenvarix.adapter.SearchFameStarAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.FameStar;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SearchAllList;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.parser.SearchEventsVodsParser;
import com.fenvarix.uicomponent.DividerItemDecoration;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Use the {@link SearchFameStarsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchFameStarsFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private List<FameStar> mArrayListFameStar;
    private RecyclerView mRecyclerViewFamersList;
    private TextView mTextViewErrorHolder;
    private String keyword;
    private SearchFameStarAdapter mSearchFameStarAdapter;
    private String mNextCursor = "";
    private boolean isPagination = false;

    public SearchFameStarsFragment() {
        // Required empty public constructor
    }

    public static SearchFameStarsFragment newInstance() {
        SearchFameStarsFragment fragment = new SearchFameStarsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True appends a null row at the end of the list. False removes the last row only when it is
     * null, so calling it without a prior true call changes nothing. Example: 10 stars plus a null
     * has size 11; the null at index 10 is removed, and the notify call gets size(), which is now
     * 10, the index that was removed.
     */
    private void setDownloadingInProgress(boolean status) {
        if (status) {
            // Only onLoadMore passes true, and that runs after onCreateView has created the list.
            mArrayListFameStar.add(null);
            mSearchFameStarAdapter.notifyItemInserted(mArrayListFameStar.size() - 1);
        } else if (null != mArrayListFameStar && mArrayListFameStar.size() > 0 && null == mArrayListFameStar.get(mArrayListFameStar.size() - 1)) {
            mArrayListFameStar.remove(mArrayListFameStar.size() - 1);
            mSearchFameStarAdapter.notifyItemRemoved(mArrayListFameStar.size());
        }
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Before onCreateView the list is null, so this only stores the keyword and sends no request.
     * mNextCursor is not reset here; the request sends whatever cursor the last page or
     * clearNextCursor left.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (null != mSearchFameStarAdapter)
            mSearchFameStarAdapter.isLoading();
        if (null != mArrayListFameStar) {
            mArrayListFameStar.clear();
            mSearchFameStarAdapter.notifyDataSetChanged();
            // A new search is not a page load, so the request below shows its dialog.
            isPagination = false;
            requestSearchFameStars();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Each time this page becomes visible to the user, its page name, channel and subcategory are
     * sent to the analytics wrapper as a state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HashMap<String, Object> cData = new HashMap<String, Object>();
            cData.put(getString(R.string.ADOBE_TAGGING_PAGE_NAME), getString(R.string.search_fameStars_title_one));
            cData.put(getString(R.string.ADOBE_TAGGING_PAGE_SUBCATEGORY), getString(R.string.search_fameStars_title_three));
            cData.put(getString(R.string.ADOBE_TAGGING_PAGE_CHANNEL), getString(R.string.search_fameStars_title_two));
            AdobeAnalytics.trackState(getActivity(), getString(R.string.search_fameStars_title_four), cData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_fame_stars, container, false);
        // A new backing list is made on each view creation and handed to the adapter below. The
        // adapter reads this exact object, so items must be added to or removed from it, not to a
        // replacement list.
        mArrayListFameStar = new ArrayList<FameStar>();
        mRecyclerViewFamersList = (RecyclerView) view.findViewById(R.id.recyclerview_famers_list);
        mTextViewErrorHolder = (TextView) view.findViewById(R.id.textView_errorHolder);
        mRecyclerViewFamersList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0));
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewFamersList.setLayoutManager(linearLayoutManager);
        mSearchFameStarAdapter = new SearchFameStarAdapter(getActivity(), mArrayListFameStar, mRecyclerViewFamersList);
        mSearchFameStarAdapter.setOnLoadMoreListener(new CustomRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty or null cursor means no further page, so scrolling to the end sends
                // nothing. The field starts as "", and the first page is requested with that
                // value.
                if (null != mNextCursor && !mNextCursor.equals("")) {
                    isPagination = true;
                    // The null row is added before the request so that onComplete's
                    // setDownloadingInProgress(false) has a row to remove.
                    setDownloadingInProgress(true);
                    requestSearchFameStars();
                }
            }
        });

        mRecyclerViewFamersList.setAdapter(mSearchFameStarAdapter);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Builds a POST request. keyword and mNextCursor come from fields, and accessToken, the
     * viewing location and searchTimestamp come from preferences. searchTimestamp is the value
     * updateRecyclerData saved from the last non-empty page.
     */
    private void requestSearchFameStars() {

        Utility utility = new Utility(getActivity());
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("keyword", keyword);
        paramMap.put("nextCursor", mNextCursor);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.searchFameStars.name());
        paramMap.put("accessToken", SharedPreference.getString(getActivity(), "accessToken"));
        paramMap.put("countryCode", Utility.getUserViewingLocationId(getActivity()));
        paramMap.put("searchTimestamp", SharedPreference.getString(getActivity(), "SEARCHTIMESTAMP"));
        Request request = new Request(ApiDetails.ACTION_NAME.searchFameStars);
        // A dialog is shown only for the first page of a search. Page loads rely on the null row
        // instead.
        request.setShowDialog(isPagination ? false : true);
        request.setRequestType(Request.HttpRequestType.POST);
        request.setParamMap(paramMap);
        // The endpoint is read from preferences on every call, so changing that key changes where
        // later searches go.
        request.setUrl(SharedPreference.getString(getActivity(), "elasticSearchV1Url"));
        SearchEventsVodsParser searchEventsVodsParser = new SearchEventsVodsParser();
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(), searchEventsVodsParser);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                ((SearchableActivity) getActivity()).removeSearchViewFocus();
                // The loading row is removed before any new stars are appended, so it never stays
                // in the middle of the list.
                setDownloadingInProgress(false);
                // Status 1 with a SearchAllList appends results. Status 1 with any other model,
                // and every other status, hide the list and show the model's message instead.
                if (model.getStatus() == 1) {
                    if (model instanceof SearchAllList) {
                        mSearchFameStarAdapter.setLoaded();
                        updateRecyclerData(model);
                    } else {
                        mRecyclerViewFamersList.setVisibility(View.GONE);
                        mTextViewErrorHolder.setVisibility(View.VISIBLE);
                        mTextViewErrorHolder.setText(model.getMessage());
                    }
                } else {
                    mRecyclerViewFamersList.setVisibility(View.GONE);
                    mTextViewErrorHolder.setVisibility(View.VISIBLE);
                    mTextViewErrorHolder.setText(model.getMessage());
                }
            }
        });
        // A false result is handled as no connectivity.
        boolean hasConnectivity = loaderCallback.requestToServer(request);

        if (!hasConnectivity) {
            // Removes any loading row left by onLoadMore. The no-internet message is shown only
            // when the host is a SearchableActivity.
            setDownloadingInProgress(false);
            if (getActivity() instanceof SearchableActivity) {
                ((SearchableActivity) getActivity()).showMessage(getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * A page with no models shows the message only when nothing is listed yet, so an empty later
     * page keeps the rows already shown and leaves mNextCursor unchanged. Otherwise only the first
     * SearchAllModel's stars are appended.
     */
    private void updateRecyclerData(Model model) {
        if (((SearchAllList) model).getSearchAllModels().size() == 0) {
            if (mArrayListFameStar.isEmpty()) {
                mRecyclerViewFamersList.setVisibility(View.GONE);
                mTextViewErrorHolder.setVisibility(View.VISIBLE);
                mTextViewErrorHolder.setText(model.getMessage());
            }
        } else {
            mTextViewErrorHolder.setVisibility(View.GONE);
            mRecyclerViewFamersList.setVisibility(View.VISIBLE);
            // The cursor is replaced by the server's value, so an empty value here stops
            // onLoadMore from asking for more pages.
            mNextCursor = ((SearchAllList) model).getNextCursor();
            mArrayListFameStar.addAll(((SearchAllModel) ((SearchAllList) model).getSearchAllModels().get(0)).getFameStarArrayList());
            // Saving the timestamp means the next request, page or new search, sends the value
            // from this response.
            SharedPreference.setString(getActivity(), "SEARCHTIMESTAMP", ((SearchAllList) model).getSearchTimestamp());
            mSearchFameStarAdapter.notifyDataSetChanged();
        }
        ((SearchableActivity) getActivity()).removeSearchViewFocus();
    }

    /**
     * Sets the cursor to "0". That value is not empty, so onLoadMore still treats more pages as
     * available and sends "0" as the cursor.
     */
    public void clearNextCursor() {
        mNextCursor = "0";
    }
}
