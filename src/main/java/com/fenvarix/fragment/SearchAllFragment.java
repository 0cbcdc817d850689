/*
 * Shows one list of mixed search results for a keyword and tracks an analytics state each time the
 * fragment becomes visible. onCreateView builds the list, adapter and views, then requests data
 * unless an earlier response already arrived. setKeyWord stores the keyword and, once the view
 * exists, clears the list and asks again. Each request posts the keyword, access token, viewing
 * country and the search timestamp saved by the last successful response. A successful response
 * saves the new timestamp and refills the shared list; otherwise the server message replaces the
 * list.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.adapter.SearchAllAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.SearchAllList;
import com.fenvarix.model.SearchAllModel;
import com.fenvarix.parser.SearchAllParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchAllFragment extends Fragment
{
	private static final String TAG = SearchAllFragment.class
	        .getSimpleName();
	private RecyclerView mRecyclerViewSearchAll;
	private SearchAllAdapter mSearchAllAdapter;
	private List<SearchAllModel> mSearchAllModel;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Stays empty until setKeyWord runs, so a view created first requests with an empty keyword.
	 */
	private String   mKeyWord             = "";
	private TextView mtextViewErrorHolder;
	/**
	 * Set on any SearchAllList response, whether it succeeded or not, so a recreated view keeps
	 * the old list and skips the request; other model types leave it false, so the next view
	 * retries.
	 */
	private boolean isDataLoaded = false;


	public static SearchAllFragment newInstance(String param1, String param2)
	{
		SearchAllFragment fragment = new SearchAllFragment();
		Bundle              args     = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public SearchAllFragment()
	{
		// Required empty public constructor
	}




	@Override
	public void onResume()
	{
		super.onResume();
	}


	public String getKeyWord()
	{
		return mKeyWord;
	}

	/**
	 * Only requests when the list exists, that is after onCreateView; before that the keyword is
	 * just stored and the first request in onCreateView uses it. Clearing and notifying first
	 * hides the old results while the new ones load.
	 */
	public void setKeyWord(String mKeyWord)
	{
		Logger.e(TAG, "setKeyWord");
		this.mKeyWord = mKeyWord;
		if (mSearchAllModel != null)
		{
			mSearchAllModel.clear();
			mSearchAllAdapter.notifyDataSetChanged();
			requestSearchAllData();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{

		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Tracks only when the fragment becomes visible, not when it is hidden.
		if (isVisibleToUser)
		{
			HashMap<String, Object> cData = new HashMap<String, Object>();
			cData.put(getString(2131166247), getString(2131166375));
			cData.put(getString(2131166249), getString(2131166378));
			cData.put(getString(2131166248), getString(2131166377));
			AdobeAnalytics.trackState(getActivity(), getString(2131166376), cData);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.e(TAG, "onCreateView getting called");
		View view = inflater.inflate(2130903185, container, false);
		// The list is made once and handed to the adapter of each view. updateRecyclerData fills
		// this same instance with clear and addAll instead of replacing it.
		if (mSearchAllModel == null)
		mSearchAllModel = new ArrayList<>();


		mRecyclerViewSearchAll = (RecyclerView) view.findViewById(2131624559);
		mtextViewErrorHolder = (TextView) view.findViewById(2131624560);

		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerViewSearchAll.setLayoutManager(mLinearLayoutManager);

		mSearchAllAdapter = new SearchAllAdapter(getActivity(), mSearchAllModel);
		mRecyclerViewSearchAll.setAdapter(mSearchAllAdapter);

		if(!isDataLoaded)
		requestSearchAllData();

		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

	}

	/**
	 * Builds a POST to the URL stored under elasticSearchV1Url and hands it to LoaderCallback with
	 * SearchAllParser, which delivers the parsed model to the listener below.
	 */
	private void requestSearchAllData()
	{
		new Utility(getActivity());

		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("keyword", mKeyWord);
		paramMap.put("actionName", ApiDetails.ACTION_NAME.searchAllContent.name());
		paramMap.put("accessToken", SharedPreference.getString(getActivity(), "accessToken"));
		paramMap.put("countryCode", Utility.getUserViewingLocationId(getActivity()));
		// Sends the timestamp that updateRecyclerData saved from the previous successful response.
		paramMap.put("searchTimestamp", SharedPreference.getString(getActivity(), "SEARCHTIMESTAMP"));

		Request request = new Request(ApiDetails.ACTION_NAME.searchAllContent);
		request.setParamMap(paramMap);
		request.setRequestType(Request.HttpRequestType.POST);
		request.setUrl(SharedPreference.getString(getActivity(), "elasticSearchV1Url"));



		SearchAllParser searchAllParser = new SearchAllParser();
		LoaderCallback  loaderCallback  = new LoaderCallback(getActivity(), searchAllParser);

		boolean status = loaderCallback
		        .requestToServer(request);

		loaderCallback
		        .setServerResponse(new APICaller()
		        {
			        @Override
			        public void onComplete(Model model)
			        {
				        if (model instanceof SearchAllList)
				        {
					        isDataLoaded = true;
					        // Status 1 counts as success; any other value shows the server message
					        // in place of the list.
					        if (model.getStatus() == 1)
					        {
						        updateRecyclerData(model);
					        }
					        else
					        {
								/*Remove searchview focus*/
								((SearchableActivity) getActivity()).removeSearchViewFocus();
						        mRecyclerViewSearchAll.setVisibility(View.GONE);
						        mtextViewErrorHolder.setVisibility(View.VISIBLE);
						        mtextViewErrorHolder.setText(model.getMessage());
					        }
				        }
				        else
				        {
					        mRecyclerViewSearchAll.setVisibility(View.GONE);
					        mtextViewErrorHolder.setVisibility(View.VISIBLE);
					        mtextViewErrorHolder.setText(model.getMessage());
				        }
			        }
		        });
		// A false status means the request was not started, so no response will arrive and only
		// the message is shown.
		if (!status && getActivity() instanceof SearchableActivity)
		{
			((SearchableActivity) getActivity())
			        .showMessage(getString(2131165636));
		}

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Logger.e(TAG, "onDestroyView getting called");
	}

	private void updateRecyclerData(Model model)
	{
		// Saved even when the result is empty, so the next search always sends the latest
		// timestamp.
		SharedPreference.setString(getActivity(), "SEARCHTIMESTAMP", ((SearchAllList)model).getSearchTimestamp());
		// With no results the list is hidden and the message shown; the old items stay in the list
		// but are not visible.
		if (((SearchAllList) model).getSearchAllModels().size() == 0)
		{
			mRecyclerViewSearchAll.setVisibility(View.GONE);
			mtextViewErrorHolder.setVisibility(View.VISIBLE);
			mtextViewErrorHolder.setText(model.getMessage());
		}
		else
		{
			mtextViewErrorHolder.setVisibility(View.GONE);
			mRecyclerViewSearchAll.setVisibility(View.VISIBLE);
			// Clear then addAll keeps the same list instance the adapter holds, so
			// notifyDataSetChanged sees the new rows.
			mSearchAllModel.clear();
			mSearchAllModel.addAll(((SearchAllList) model).getSearchAllModels());
			mSearchAllAdapter.notifyDataSetChanged();
		}
		/*Remove searchview focus*/
		((SearchableActivity) getActivity()).removeSearchViewFocus();
	}
}
