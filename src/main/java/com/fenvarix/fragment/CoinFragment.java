/*
 * Shows the user's coin balance and a grid of gift packages in a live-streaming screen. Data
 * either arrives through newInstance or, when the tab becomes visible with no list, is fetched by
 * requestCoins and parsed into a CoinSectionList. Either way displayDataInView writes the balance
 * text and binds a new CoinGridAdapter. updateCoinBalance can change the balance from any thread.
 * The Buy Now label logs an analytics action and then hands control to the host activity.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.adapter.CoinGridAdapter;
import com.fenvarix.adapter.StickerGridAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CoinSectionList;
import com.fenvarix.model.EventInfoLive;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Sticker;
import com.fenvarix.parser.PaidStickerSectionParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinFragment extends Fragment {
	private static final String TAG=CoinFragment.class.getName();
	/**
	 * Passed to each CoinGridAdapter, so package clicks are reported to whoever created this
	 * fragment.
	 */
	StickerGridAdapter.StickerClickListener mClickListener;
	CoinGridAdapter paidStickerGridAdapter;
	private RecyclerView mRecyclerViewGifts;
	/**
	 * Only null makes setUserVisibleHint fetch from the server. The default empty list does not
	 * trigger a fetch, and onCreateView does not bind it.
	 */
	private List<Sticker> stickerList=new ArrayList<>();
	/**
	 * Kept as the text the server or caller gave, and shown as is in the count view.
	 */
	private String coinCountBalance;
	private TextView mTextViewCoinCount;
	private TextView mTextViewBuyNow;
	private EventInfoLive mEventInfo;
	private String mUserName;

	/**
	 * The host activity must implement this, because the Buy Now handler casts getActivity() to
	 * it.
	 */
	public interface OnCoinBalanceListener{
		public void onCoinBalanceUpdate();
	}

	/**
	 * Values go straight into fields rather than an arguments Bundle, so they exist only on this
	 * instance and are not restored if the system recreates the fragment.
	 */
	public static CoinFragment newInstance(String coinCount, List<Sticker> stickerList, StickerGridAdapter.StickerClickListener listener,EventInfoLive eventInfoLive,String userName) {
		CoinFragment fragment = new CoinFragment();
		fragment.stickerList=stickerList;
		fragment.coinCountBalance=coinCount;
		fragment.mClickListener=listener;
		fragment.mEventInfo=eventInfoLive;
		fragment.mUserName=userName;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(TAG, "onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e(TAG, "onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e(TAG, "onPause");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Logger.e(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.paid_stickers_fragment, container, false);
		mRecyclerViewGifts=(RecyclerView)view.findViewById(R.id.rv_stickers);
		// Column count comes from an integer resource, so it can differ per screen configuration.
		GridLayoutManager mGridLayout=new GridLayoutManager(getContext(),getResources().getInteger(R.integer.sticker_column_count));
		mRecyclerViewGifts.setLayoutManager(mGridLayout);
		mTextViewCoinCount=(TextView) view.findViewById(R.id.tv_coin_count);
		mTextViewBuyNow=(TextView)view.findViewById(R.id.tv_buynow);
		mTextViewBuyNow.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Analytics is recorded before the host is told, so the event is logged even if
				// the host then changes screens.
				trackBuyNowAction();
				((OnCoinBalanceListener)getActivity()).onCoinBalanceUpdate();

			}
		});
		// With no data yet the grid stays empty until requestCoins completes and calls
		// displayDataInView.
		if(stickerList!=null && stickerList.size()>0){
			displayDataInView();
		}
		return view;
	}
	/**
	 * Sends a GET to the stored STICKER_BASE_URL plus "/fetchGiftProduct" and parses the reply
	 * with PaidStickerSectionParser. Only the first section of the result is read.
	 */
	public void requestCoins(){
		Request request =new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
		request.setRequestType(Request.HttpRequestType.GET);
		request.setUrl(SharedPreference.getString(getActivity(),"STICKER_BASE_URL")+"/fetchGiftProduct");
		request.setRequestType(Request.HttpRequestType.GET);

		LoaderCallback loaderCallback=new LoaderCallback(getActivity(),new PaidStickerSectionParser());
		loaderCallback.requestToServer(request);
		loaderCallback.setServerResponse(new APICaller() {
			@Override
			public void onComplete(Model response) {
				// Status 1 is success. The first section's packages and balance replace the
				// fields, the view is rebound, and a LiveStreamingActivity host gets the same
				// data.
				if(response.getStatus() == 1) {
					if (response instanceof CoinSectionList) {
						CoinSectionList coinSectionList = (CoinSectionList) response;
						stickerList = coinSectionList
								.getPaidStickerSections().get(0).getGiftPackages();
						coinCountBalance = coinSectionList
								.getPaidStickerSections().get(0).getCoinCountBalance();
						displayDataInView();
						if(getActivity() instanceof LiveStreamingActivity){
							LiveStreamingActivity liveStreamingActivity=(LiveStreamingActivity) getActivity();
							liveStreamingActivity.setCoinSectionData(stickerList, coinCountBalance);
						}
					}
				}
				else if(response.getStatus()==4){
					// Blocked user: still show the coins, then flag the block on the activity
					CoinSectionList coinSectionList = (CoinSectionList) response;
					stickerList = coinSectionList
							.getPaidStickerSections().get(0).getGiftPackages();
					coinCountBalance = coinSectionList
							.getPaidStickerSections().get(0).getCoinCountBalance();
					displayDataInView();
					// Besides receiving the data as in the success case, the host is marked as
					// blocked, with the block_coins_purchase_message text.
					if(getActivity() instanceof LiveStreamingActivity){
						((LiveStreamingActivity) getActivity()).setCoinSectionData(stickerList, coinCountBalance);
						((LiveStreamingActivity) getActivity()).setUserBlocked(true, getString(R.string.block_coins_purchase_message));

					}
				}
				else if(response.getStatus() == 0){
				}
			}
		});
	}
	/**
	 * Needs the views found in onCreateView. It builds a fresh adapter on each call instead of
	 * updating the old one.
	 */
	private void displayDataInView(){
		mTextViewCoinCount.setText(coinCountBalance);
		paidStickerGridAdapter=new CoinGridAdapter(getActivity(),stickerList,mClickListener);
		mRecyclerViewGifts.setAdapter(paidStickerGridAdapter);

	}
	/**
	 * May be called off the main thread. The update is posted to the UI thread because it touches
	 * the TextView, and nothing happens while the fragment has no activity.
	 */
	public void updateCoinBalance(final String coinCount){
		if(getActivity()!=null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run()
				{
					coinCountBalance = coinCount;
					mTextViewCoinCount.setText(coinCountBalance);

				}
			});
		}
	}
	/**
	 * Runs when a pager shows or hides this tab. On show it logs a coins-tab action. The
	 * channel-id key gets getPerformerName() and the performer key gets getName(); both are null
	 * without event info. It then fetches data if none is held.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			HashMap<String,Object> cdata=new HashMap<>();
			cdata.put(getString(R.string.param_page_type),getString(R.string.activity_live_streaming));
			cdata.put(getString(R.string.param_user_name),mUserName);
			cdata.put(getString(R.string.param_channel_id),mEventInfo != null ? mEventInfo.getPerformerName() : null);
			cdata.put(getString(R.string.param_perf_name),mEventInfo != null ? mEventInfo.getName() : null);
			cdata.put(getString(R.string.param_section_name),getString(R.string.main));
			cdata.put(getString(R.string.param_adobe_session_no),"1");
			AdobeAnalytics.trackAction(getString(R.string.coins_tab), cdata);
			Log.e(TAG, "setUserVisibleHint: ");
			if(stickerList==null){
				requestCoins();
			}
		}
	}
	/**
	 * Unlike the tab-view event, the user name here is read from the "fameName" preference rather
	 * than from mUserName.
	 */
	private void trackBuyNowAction() {
		HashMap<String,Object> cdata=new HashMap<>();
		cdata.put(getString(R.string.param_page_type),getString(R.string.activity_live_streaming));
		cdata.put(getString(R.string.param_user_name), SharedPreference.getString(getActivity(),"fameName"));
		cdata.put(getString(R.string.param_channel_id),mEventInfo != null ? mEventInfo.getPerformerName() : null);
		cdata.put(getString(R.string.param_perf_name),mEventInfo != null ? mEventInfo.getName() : null);
		cdata.put(getString(R.string.param_buy_now),"1");
		AdobeAnalytics.trackAction(getString(R.string.coins_buy_now), cdata);
	}

}
