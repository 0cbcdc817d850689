/*
 * Lists the gifts the user has used, loading them one page at a time with a server cursor.
 * onCreateView sets up a linear list with sticky headers and an endless-scroll listener, then asks
 * for the first page. Each successful response stores the next cursor, appends the page to
 * usedStickerModels and the adapter, and switches between the list and an empty-state view. The
 * scroll listener and the request callback share loading, previousTotal, pagesLeft and
 * mNextCursor: a request sets loading, its callback clears it, and a response without a cursor
 * ends paging.
 */
package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenvarix.R;
import com.fenvarix.activity.GiftBalanceActivity;
import com.fenvarix.adapter.UsedGiftRecyclerViewAdapter;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.UsedStickerModel;
import com.fenvarix.model.UsedStickerModelList;
import com.fenvarix.parser.UsedStickerParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftUsedFragment extends Fragment {

    private View mView;

    ProgressBar mProgressBar;
    RecyclerView mUsedrecyclerView;
    UsedGiftRecyclerViewAdapter usedGiftRecyclerViewAdapter;
    List<UsedStickerModel> usedStickerModels=new ArrayList<>();
    private LinearLayoutManager mlayoutManager;
    /**
     * A new page is requested once the user scrolls to within this many items of the end of the
     * list.
     */
    int visibleThreshold = 5;
    /**
     * The request type only decides whether a progress dialog is shown; only FIRST_LOAD shows one.
     */
    enum REQUEST_TYPE
    {
        FIRST_LOAD,PAGINATION,REFRESH
    }
    int visibleItemCount;
    int totalItemCount ;
    /**
     * Item count recorded while a request was in flight, so the listener can tell when new rows
     * have arrived.
     */
    int previousTotal = 0 ;
    int firstVisibleItem ;
    boolean pagesLeft=true;
    /**
     * Empty until the first page returns a cursor; while it is empty, no nextCursor parameter is
     * sent.
     */
    private String mNextCursor="";
    private boolean loading=true;
    public static GiftUsedFragment newInstance() {
        return new GiftUsedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView= inflater.inflate(R.layout.fragment_used_gift, container, false);
        mProgressBar= (ProgressBar) mView.findViewById(R.id.progressBarGiftUsed);
        mUsedrecyclerView =  (RecyclerView)mView.findViewById(R.id.recycler);
        usedGiftRecyclerViewAdapter = new UsedGiftRecyclerViewAdapter(getContext());
        mUsedrecyclerView.setAdapter(usedGiftRecyclerViewAdapter);
        mlayoutManager=new LinearLayoutManager(getActivity());
        mUsedrecyclerView.setLayoutManager(mlayoutManager);
        mUsedrecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mUsedrecyclerView.getChildCount();
                totalItemCount = mlayoutManager.getItemCount();

                firstVisibleItem = mlayoutManager.findFirstVisibleItemPosition();

                // This block only records growth in the item count; loading stays true here and is
                // cleared only by the request callback.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = true;
                        previousTotal = totalItemCount;
                    }
                }

                // E.g. 20 items, 6 visible, first visible at 9: 20-6=14 <= 9+5=14, so the next
                // page loads; at position 8 it would be 14 <= 13 and nothing happens.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && pagesLeft) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    requestUsedSticker(REQUEST_TYPE.PAGINATION);
                }
            }
        });
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(usedGiftRecyclerViewAdapter);
        mUsedrecyclerView.addItemDecoration(headersDecor);
        requestUsedSticker(REQUEST_TYPE.FIRST_LOAD);
        return mView;
    }

    void requestUsedSticker(REQUEST_TYPE requestType)
    {
        // Set before sending so further scroll events do not start duplicate page requests until
        // the callback clears it.
        loading=true;
        HashMap<String, String> map = new HashMap<>();
        map.put("nextCursor",mNextCursor);
        Request request = new Request(ApiDetails.ACTION_NAME.getUsedStickers);
        request.setShowDialog(requestType== REQUEST_TYPE.FIRST_LOAD);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(getActivity(), "GIFT_BASE_URL")+"/usedGifts");
        // The cursor is attached only after an earlier page returned one, so the first request
        // carries no parameters.
        if(!TextUtils.isEmpty(mNextCursor))
            request.setParamMap(map);
        LoaderCallback loaderCallback = new LoaderCallback(getActivity(),new UsedStickerParser());
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // The progress bar is hidden and loading is cleared for every response, including
                // status 0 and unexpected model types.
                hideProgressBar();
                loading=false;
                if(model instanceof UsedStickerModelList) {
                    UsedStickerModelList usedStickerModelList= (UsedStickerModelList) model;
                    switch(usedStickerModelList.getStatus())
                    {
                        case 0:
                            ((GiftBalanceActivity)getActivity()).showMessage(model.getMessage());
                            break;
                        case 1:
                            // A non-empty cursor is kept for the next request; a null or empty one
                            // marks the last page, and from then on requestUsedSticker sends
                            // nothing.
                            String nextCursor=usedStickerModelList.getCusrsor();
                            if (!TextUtils.isEmpty(nextCursor)) {
                                mNextCursor =nextCursor;
                            }else {
                                pagesLeft=false;
                            }
                            usedStickerModels.addAll(usedStickerModelList.getUsedStickerModels());
                            usedGiftRecyclerViewAdapter.addAll(usedStickerModelList.getUsedStickerModels());
                            Logger.e("Size","Size"+usedStickerModelList.getUsedStickerModels().size());
                            // usedStickerModels already includes this page after the addAll above,
                            // so the empty state shows only when nothing has been loaded at all.
                            noDataUi(usedStickerModelList.getUsedStickerModels().isEmpty()&&usedStickerModels.isEmpty()?false:true);
                            break;
                    }
                }
            }
        });

        // When no pages are left, no request is sent and loading stays true from above, so the
        // scroll listener stops asking for more.
        if(pagesLeft) {
            boolean hasConnectivity = loaderCallback.requestToServer(request);
            if (!hasConnectivity) {
                ((GiftBalanceActivity) getActivity()).showMessage(getString(R.string.no_network));
            }
        }
    }


    private void noDataUi(boolean isdata){
        mUsedrecyclerView.setVisibility(isdata?View.VISIBLE:View.GONE);
        Utility utility=new Utility(getActivity());
        String message= getActivity().getResources().getString(R.string.gift_used_empty_message);
        utility.hasNoDataUiUpdate(mView,"",message,isdata?View.GONE:View.VISIBLE);
    }
    /**
     * Guarded against a null progress bar.
     */
    private void hideProgressBar()
    {
        if (mProgressBar!=null)
            mProgressBar.setVisibility(View.GONE);
    }



}
