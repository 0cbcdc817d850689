/*
 * Shows paged search results for either events or videos, chosen by the actionName argument, and
 * tracks a matching analytics state when the fragment becomes visible. Every request posts the
 * keyword, current cursor, saved search timestamp, access token, viewing country and action. A
 * successful page is appended and its next cursor stored. Scrolling fires the adapter's load-more
 * listener, which appends a null placeholder row as a progress indicator. That row is removed when
 * a response arrives or the request fails. setKeyWord clears the list and requests again, and
 * clearNextCursor sends the next search back to the first page.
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

import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.adapter.CustomRecyclerViewAdapterSearch;
import com.fenvarix.adapter.SearchEventsVideosAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SearchAllList;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.parser.SearchEventsVodsParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SearchEventVideoFragment extends Fragment
{
	private static final String TAG = SearchEventVideoFragment.class
	        .getSimpleName();
	private RecyclerView                   mRecyclerViewSearchEvents;
	private SearchEventsVideosAdapter mSearchAllAdapter;
	private List<SearchAllModel>           mSearchAllModels;
	private LinearLayoutManager            mLinearLayoutManager;
	private String                         mKeyWord             = "";
	/**
	 * "0" asks for the first page; each successful page replaces it with the server's next cursor,
	 * and null or empty stops load-more.
	 */
	private String                         mNextCursor          = "0";
	private String                         mActionName;
	/**
	 * Once set by load-more it stays true until clearNextCursor, and it decides whether requests
	 * show a dialog.
	 */
	private boolean                        isPagination         = false;
	private TextView                       mtextViewErrorHolder;
	private OnFragmentInteractionListener mListener;

	public SearchEventVideoFragment()
	{
		// Required empty public constructor
	}


	/**
	 * The action name lives in the arguments so it survives recreation; onCreate reads it back
	 * into mActionName.
	 */
	public static SearchEventVideoFragment newInstance(String actionName)
	{
		SearchEventVideoFragment fragment = new SearchEventVideoFragment();
		Bundle                   args     = new Bundle();
		args.putString("actionName", actionName);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mActionName = getArguments()
			        .getString("actionName");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// mActionName is null before onCreate runs, and action names other than the two below
		// track nothing.
		if (isVisibleToUser && mActionName != null)
		{
			if (mActionName.equals(ApiDetails.ACTION_NAME.searchEvents.name()))
			{
				HashMap<String, Object> cData = new HashMap<String, Object>();
				cData.put(getString(2131166247), getString(2131166379));
				cData.put(getString(2131166249), getString(2131166382));
				cData.put(getString(2131166248), getString(2131166381));
				AdobeAnalytics.trackState(getActivity(), getString(2131166380), cData);
			}
			else if (mActionName.equals(ApiDetails.ACTION_NAME.searchVods.name()))
			{
				HashMap<String, Object> cData = new HashMap<String, Object>();
				cData.put(getString(2131166247), getString(2131166387));
				cData.put(getString(2131166249), getString(2131166390));
				cData.put(getString(2131166248), getString(2131166389));
				AdobeAnalytics.trackState(getActivity(), getString(2131166388), cData);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//Remove searchview focus
		((SearchableActivity)getActivity()).removeSearchViewFocus();

		Logger.e(TAG, "onCreateView getting called" + mActionName);
		View view = inflater.inflate(2130903186, container, false);
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		// Each new view starts with an empty list, so results from an earlier view are not carried
		// over.
		mSearchAllModels = new LinkedList<>();
		mtextViewErrorHolder = (TextView) view.findViewById(2131624560);
		mRecyclerViewSearchEvents = (RecyclerView) view.findViewById(2131624561);
		mRecyclerViewSearchEvents.setLayoutManager(mLinearLayoutManager);
		mSearchAllAdapter = new SearchEventsVideosAdapter(getActivity(), mSearchAllModels,
		        mRecyclerViewSearchEvents);
		// Sets isPagination even when there is no cursor, but only requests when the cursor is
		// non-null and non-empty.
		mSearchAllAdapter.setOnLoadMoreListener(new CustomRecyclerViewAdapterSearch.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				isPagination = true;
				if (mNextCursor != null && !mNextCursor.equals(""))
				{
					Logger.e(TAG, "setOnLoadMoreListener onLoadMore");
					setDownloadingProgress(true);
					requestSearchEvents();
				}

			}
		});
		mRecyclerViewSearchEvents.setAdapter(mSearchAllAdapter);

		return view;
	}

	/**
	 * true appends a null row as the loading indicator; false removes the last row only if it is
	 * null, so real rows stay when no placeholder was added. Example: 10 results plus the
	 * placeholder make 11 rows; index 10 is removed and notifyItemRemoved(10) uses the size after
	 * removal. The true branch needs onCreateView to have run, since the list is not null-checked
	 * there.
	 */
	private void setDownloadingProgress(boolean status)
	{

		if (status)
		{
			mSearchAllModels.add(null);
			mSearchAllAdapter.notifyItemInserted(mSearchAllModels.size() - 1);
		}
		else if (mSearchAllModels != null && mSearchAllModels.size() > 0)
		{
			if (mSearchAllModels.get(mSearchAllModels.size() - 1) == null)
			{
				mSearchAllModels.remove(mSearchAllModels.size() - 1);
				mSearchAllAdapter.notifyItemRemoved(mSearchAllModels.size());
			}
		}

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	private void requestSearchEvents()
	{
		new Utility(getActivity());
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("keyword", mKeyWord);
		paramMap.put("nextCursor", mNextCursor);
		paramMap.put("searchTimestamp", SharedPreference.getString(getActivity(), "SEARCHTIMESTAMP"));
		paramMap.put("accessToken", SharedPreference.getString(getActivity(), "accessToken"));
		paramMap.put("countryCode", Utility.getUserViewingLocationId(getActivity()));

		// Any action other than searchEvents sends searchVods; mActionName must already be set by
		// onCreate.
		if (mActionName.equals(ApiDetails.ACTION_NAME.searchEvents.name()))
			paramMap.put("actionName", ApiDetails.ACTION_NAME.searchEvents.name());
		else
			paramMap.put("actionName", ApiDetails.ACTION_NAME.searchVods.name());

		// The request id is searchAllContent for both kinds; the actionName parameter tells the
		// server which one.
		Request request = new Request(ApiDetails.ACTION_NAME.searchAllContent);
		request.setParamMap(paramMap);
		request.setRequestType(Request.HttpRequestType.POST);
		Logger.e(TAG, "mActionName" + mActionName);
		Logger.e(TAG, "isPagination" + isPagination);
		// First-page requests show a dialog, while pagination relies on the placeholder row
		// instead.
		request.setShowDialog(!isPagination);
		request.setUrl(SharedPreference.getString(getActivity(), "elasticSearchV1Url"));
		SearchEventsVodsParser searchEventsVodsParser = new SearchEventsVodsParser();
		LoaderCallback         loaderCallback         = new LoaderCallback(getActivity(), searchEventsVodsParser);
		loaderCallback
		        .setServerResponse(new APICaller()
		        {
			        @Override
			        public void onComplete(Model model)
			        {
				        if (model instanceof SearchAllList)
				        {
					        // The placeholder is removed and setLoaded called on every response,
					        // before the status is checked.
					        setDownloadingProgress(false);
					        mSearchAllAdapter.setLoaded();
					        if (model.getStatus() == 1)
					        {
						        updateRecyclerData(model);
					        }
					        else
					        {
						        //Remove searchview focus
						        ((SearchableActivity)getActivity()).removeSearchViewFocus();
						        // A failed response resets the cursor so the next request starts
						        // from the first page.
						        mNextCursor = "0";
						        mtextViewErrorHolder.setText(model.getMessage());
						        mRecyclerViewSearchEvents.setVisibility(View.GONE);
						        mtextViewErrorHolder.setVisibility(View.VISIBLE);
						        mtextViewErrorHolder.setText(model.getMessage());
					        }
				        }
				        else
				        {
					        setDownloadingProgress(false);
					        mSearchAllAdapter.setLoaded();
					        mNextCursor = "0";
					        mtextViewErrorHolder.setText(model.getMessage());
					        mRecyclerViewSearchEvents.setVisibility(View.GONE);
					        mtextViewErrorHolder.setVisibility(View.VISIBLE);
					        mtextViewErrorHolder.setText(model.getMessage());
				        }
			        }
		        });
		boolean status = loaderCallback
		        .requestToServer(request);
		// If the request was not started, the placeholder is removed, and the message is shown
		// only when the host is a SearchableActivity.
		if (!status)
		{
			setDownloadingProgress(false);
			if (getActivity() instanceof SearchableActivity)
			{
				((SearchableActivity) getActivity())
				        .showMessage(getString(2131165636));
			}
		}
	}

	/**
	 * Pages are appended, not replaced; setKeyWord clears the list before a new search. An empty
	 * result hides the list and resets the cursor only when nothing is shown yet.
	 */
	private void updateRecyclerData(Model model)
	{
		SharedPreference.setString(getActivity(), "SEARCHTIMESTAMP", ((SearchAllList) model).getSearchTimestamp());

		// An empty page while rows are already shown takes the else branch. Example: 20 rows shown
		// and a page of 0 leaves 20 rows and stores the server's cursor.
		if (((SearchAllList) model).getSearchAllModels().size() == 0 && mSearchAllModels.isEmpty())
		{
			mNextCursor = "0";
			mtextViewErrorHolder.setText(model.getMessage());
			mRecyclerViewSearchEvents.setVisibility(View.GONE);
			mtextViewErrorHolder.setVisibility(View.VISIBLE);
			mtextViewErrorHolder.setText(model.getMessage());
		}
		else
		{
			mtextViewErrorHolder.setVisibility(View.GONE);
			mRecyclerViewSearchEvents.setVisibility(View.VISIBLE);
			// A null or empty cursor from the server stops further load-more requests.
			mNextCursor = ((SearchAllList) model).getNextCursor();
			mSearchAllModels.addAll(((SearchAllList) model).getSearchAllModels());

			mSearchAllAdapter.notifyDataSetChanged();

		}
		//Remove searchview focus
		((SearchableActivity)getActivity()).removeSearchViewFocus();
	}

	public String getKeyWord()
	{
		return mKeyWord;
	}

	/**
	 * Leaves the cursor as it is, so a new search starts from the first page only if
	 * clearNextCursor ran before. It only requests once the view exists.
	 */
	public void setKeyWord(String keyWord)
	{
		Logger.e(TAG, "setKeyWord");

		if (mSearchAllAdapter != null)
		{
			mSearchAllAdapter.isLoading();
		}

		this.mKeyWord = keyWord;
		if (mSearchAllModels != null)
		{

			mSearchAllModels.clear();
			mSearchAllAdapter.notifyDataSetChanged();

			requestSearchEvents();

		}

	}

	/**
	 * Resets the paging state so the next request shows a dialog and asks for the first page.
	 */
	public void clearNextCursor()
	{
		isPagination = false;
		this.mNextCursor = "0";
	}

	public interface OnFragmentInteractionListener
	{
	}
}
