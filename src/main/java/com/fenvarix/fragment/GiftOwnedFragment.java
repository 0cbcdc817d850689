/*
 * Shows the gift packages the user holds as a grid, filled from a server request sent as soon as
 * the fragment is created. On a successful response, the request callback appends each section's
 * gift packages to stickerList, builds a PaidStickerSettingsAdapter over that list and installs a
 * grid layout manager whose column count comes from a resource. onCreateView also sets a one-time
 * layout listener that derives a column count from the measured width. updateGridView later writes
 * store prices into the same Sticker objects and refreshes the adapter that a successful response
 * created. Clicking a sticker only shows a connectivity or verification message.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenvarix.R;
import com.fenvarix.activity.GiftBalanceActivity;
import com.fenvarix.adapter.PaidStickerSettingsAdapter;
import com.fenvarix.adapter.StickerGridAdapter;
import com.fenvarix.inapppurchase.Inventory;
import com.fenvarix.inapppurchase.SkuDetails;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CoinSectionList;
import com.fenvarix.model.PaidStickerSection;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Sticker;
import com.fenvarix.parser.PaidStickerSectionParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.ArrayList;

public class GiftOwnedFragment extends Fragment {
    private View mView;

    private PaidStickerSettingsAdapter paidStickerSettingsGridAdapter;

    private RecyclerView mRecyclerViewGiftsOwned;
    private GridLayoutManager mLayoutManager;
    /**
     * Shared by the response handler, which appends to it, and updateGridView, which edits its
     * stickers in place; the same list object is handed to the adapter.
     */
    ArrayList<Sticker> stickerList=new ArrayList<>();

    public static GiftOwnedFragment newInstance() {
        return new GiftOwnedFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent in onCreate, before any view exists, and it reads the base URL
        // through getActivity(), so the fragment must already be attached here.
        requestPaidSticker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView =inflater.inflate(R.layout.fragment_gift_settings, container, false);
        mRecyclerViewGiftsOwned =  (RecyclerView)mView.findViewById(R.id.recycler);
        mRecyclerViewGiftsOwned.setHasFixedSize(true);
        // Runs on the first layout pass, when the RecyclerView has a measured width, and then
        // unregisters itself; the mLayoutManager null check stops it from rebuilding the manager.
        mRecyclerViewGiftsOwned.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(mLayoutManager == null) {
                            mRecyclerViewGiftsOwned.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            final int viewWidth = mRecyclerViewGiftsOwned.getMeasuredWidth();
                            final float cardViewWidth = getActivity().getResources().getInteger(R.integer.card_item_width);
                            // cardViewWidth is a float, so the division keeps its fraction before
                            // floor; e.g. width 1080 and card width 320 give 3.375, so 3 columns.
                            int newSpanCount = (int) Math.floor(viewWidth / cardViewWidth);
                            Logger.i("spanCount",""+newSpanCount);
                            mLayoutManager = new GridLayoutManager(getActivity(), newSpanCount);
                            mRecyclerViewGiftsOwned.setLayoutManager(mLayoutManager);
                            mLayoutManager.requestLayout();
                        }
                    }
                });
        return mView;
    }

    public void requestPaidSticker()
    {
        // GET to the stored sticker base URL plus "/fetchGiftProduct"; the reply is parsed by
        // PaidStickerSectionParser and delivered to onComplete.
        Request request = new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(getActivity(), "STICKER_BASE_URL") + "/fetchGiftProduct");

        LoaderCallback loaderCallback = new LoaderCallback(getActivity(),new PaidStickerSectionParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {

                // Status 0 shows the server's message through the host activity; status 1 fills
                // the grid only when the parsed model is a CoinSectionList; any other status is
                // ignored.
                switch(model.getStatus())
                {
                    case 0:
                        ((GiftBalanceActivity)getActivity()).showMessage(model.getMessage());
                        break;

                    case 1:
                        if (model instanceof CoinSectionList) {
                            CoinSectionList coinSectionList =(CoinSectionList) model;
                            if(coinSectionList!=null){
                                // Items are appended, so repeated successful responses add to the
                                // list already held.
                                // The parser fills the sections' gift packages, not getStickerList().
                                for (PaidStickerSection section : coinSectionList.getPaidStickerSections()) {
                                    stickerList.addAll(section.getGiftPackages());
                                }
                            }

                            // A new adapter and a grid manager with the grid_count resource's
                            // column count are set on every successful response, replacing
                            // whatever manager the layout listener installed.
                            paidStickerSettingsGridAdapter =  new PaidStickerSettingsAdapter(getActivity(),stickerList,mStickerClickListener);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),getResources().getInteger(R.integer.grid_count));
                            mRecyclerViewGiftsOwned.setLayoutManager(gridLayoutManager);
                            mRecyclerViewGiftsOwned.setAdapter(paidStickerSettingsGridAdapter);

                            // An empty list hides the grid and shows the empty-gift message
                            // instead.
                            noDataUi(stickerList.size()==0?false:true);
                        }
                        break;


                }
            }
        });
        // requestToServer returns false when there is no connectivity; the user then gets the
        // no_network message.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        if(!hasConnectivity) {
            ((GiftBalanceActivity)getActivity()).showMessage(getString(R.string.no_network));
        }
    }

    /**
     * Stickers whose store id has no SkuDetails in the inventory keep their current price and
     * currency; the refresh goes to the adapter created by the last successful response.
     */
    public void updateGridView(Inventory inventory) {

        for (Sticker sticker : stickerList) {
            SkuDetails skuDetails = inventory.getSkuDetails(sticker.getStoreId());
            if (skuDetails != null) {
                sticker.setPrice(skuDetails.getPrice());
                sticker.setCurrency(skuDetails.getPriceCurrencyCode());
            }
        }
        paidStickerSettingsGridAdapter.notifyDataSetChanged();
    }

    /**
     * Only shows messages: offline gives the disconnected warning, online with an unverified
     * account gives the purchase warning, and online with a verified account does nothing.
     */
    StickerGridAdapter.StickerClickListener mStickerClickListener=new StickerGridAdapter.StickerClickListener() {
        @Override
        public void onStickerClick(Sticker clickedSticker) {
            if (Utility.hasConnectivity(getActivity())) {
                if (!SharedPreference.getBoolean(getActivity(), "isAccountVerified")) {
                    ((GiftBalanceActivity) getActivity()).showMessage(getString(R.string.token_by_purchase_warn));
                }
            } else {
                ((GiftBalanceActivity) getActivity()).showMessage(getString(R.string.internet_disconnected));
            }
        }
    };


    /**
     * isdata true shows the grid and hides the no-data view; false does the opposite. The no-data
     * title is passed as an empty string.
     */
    private void noDataUi(boolean isdata){
        mRecyclerViewGiftsOwned.setVisibility(isdata?View.VISIBLE:View.GONE);
        Utility utility=new Utility(getActivity());
        String message= getActivity().getResources().getString(R.string.gift_owned_empty_message);
        utility.hasNoDataUiUpdate(mView,"",message,isdata?View.GONE:View.VISIBLE);
    }
}
