/*
 * Runs a bottom-anchored dialog for buying coin packs through in-app billing inside
 * LiveStreamingActivity. On resume it fetches the product list from the server, fills a
 * three-column grid, and has InAppTransactionHelper query the store inventory.
 * updatePaidStickerFragment then copies store prices from an Inventory onto the products. Tapping
 * a pack stores it here and on the activity. Buy Now asks the activity for payment options, and
 * initiatePurchase starts billing. On a successful purchase the new balance goes to the activity
 * and the dialog closes, and onDismiss then opens the sticker-send dialog. mActivity is set in
 * onAttach and is used by almost every later step.
 */
package com.fenvarix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.adobe.mobile.Analytics;
import com.fenvarix.R;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.adapter.CoinsShopAdapter;
import com.fenvarix.adapter.CoinsShopDialogFragmentAdapter;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.inapppurchase.Inventory;
import com.fenvarix.inapppurchase.SkuDetails;
import com.fenvarix.livestreamhelper.InAppTransactionHelper;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.CoinInfo;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.TransactionComplete;
import com.fenvarix.parser.CoinProductParser;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinsShopDialogFragment extends DialogFragment {
    private static final String TAG = CoinsShopDialogFragment.class.getName();
    private RecyclerView mRecyclerViewCoins;
    private Button mBuyButton;
    /**
     * The selected pack, null until a grid item is tapped. It gates Buy Now, initiatePurchase and
     * the sticker dialog shown after dismissal.
     */
    private CoinProductInfo mCoinProductInfo;
    private CoinInfo mCoinInfo;
    /**
     * Null until a status 1 or 4 response arrives. onResume fetches again on every resume while it
     * stays null.
     */
    private List <CoinProductInfo> mCoinList;
    private View mView;
    private InAppTransactionHelper mInAppTransactionHelper;
    private int mDialogHeight;
    private int mDialogWidth;
    private int mOrientation;
    /**
     * When true it overrides mOrientation, and the dialog always uses the full given size at the
     * bottom.
     */
    private boolean misPortrait;
    /**
     * Assigned only in onAttach, and only when the host is a LiveStreamingActivity.
     */
    private LiveStreamingActivity mActivity;
    private boolean mIsBlockedUser;

    public CoinProductInfo getCoinProductInfo(){
        return mCoinProductInfo;
    }

    /**
     * The dialog already exists at this stage, since onCreateDialog runs before onActivityCreated,
     * so its window can be given the fade animation.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation_fade;
    }

    /**
     * Argument keys: param1 is height, param2 is width, param3 is orientation, param4 is the
     * portrait flag. Because they sit in the arguments Bundle, they survive fragment recreation.
     */
    public static CoinsShopDialogFragment newInstance(int orientation, int dialogHeight, int dialogWidth, boolean isPortrait){
        CoinsShopDialogFragment fragment = new CoinsShopDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("param3", orientation);
        bundle.putInt("param1", dialogHeight);
        bundle.putInt("param2", dialogWidth);
        bundle.putBoolean("param4", isPortrait);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One helper per fragment. Billing setup failures are shown through the activity with true
        // as the third argument, while purchase failures in buyProduct pass false.
        mInAppTransactionHelper=new InAppTransactionHelper(getActivity());
        mInAppTransactionHelper.setOnInAppBillingFailListener(new InAppTransactionHelper.OnInAppBillingFailListener() {
            @Override
            public void onFail(String msg) {
                String title=getString(R.string.alert_in_app_billing_exception);
                mActivity.showErrorDialog(msg,title,true);
            }
        });
        // Without arguments the sizes and orientation stay 0 and the portrait flag stays false.
        if(getArguments()!=null){
            mOrientation = getArguments().getInt("param3");
            mDialogHeight = getArguments().getInt("param1");
            mDialogWidth = getArguments().getInt("param2");
            misPortrait = getArguments().getBoolean("param4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_coins_shop_dialog, container, false);
        mBuyButton=(Button)mView.findViewById(R.id.btn_buynow_coins);
        mBuyButton.setOnClickListener(mOnClickListener);
        mRecyclerViewCoins=(RecyclerView)mView.findViewById(R.id.recycler_view_coins);
        // Fixed at three columns, unlike the resource-driven count used for the sticker grid.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mActivity,3);
        mRecyclerViewCoins.setLayoutManager(gridLayoutManager);
        // The analytics page state is logged each time the view is created.
        tagAdobePageNames();
        return mView;
    }

    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id=view.getId();
            switch (id){
                // If no pack is chosen the user gets a toast. Otherwise the activity shows payment
                // options for the pack's currency code.
                case R.id.btn_buynow_coins:{
                    if(mCoinProductInfo!=null){
                        mActivity.displayPaymentListDialog(mCoinProductInfo.getPriceCurrencyCode());
                    }else{
                        showMessage(getString(R.string.message_select_sticker));
                    }
                    break;
                }
            }
        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For any other host mActivity stays null.
        if (context instanceof Activity) {
            if(context instanceof LiveStreamingActivity){
                mActivity=(LiveStreamingActivity)context;
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a bare translucent, untitled dialog with a placeholder layout, a white background
        // and cancel-on-outside-touch. DialogFragment later puts the onCreateView view into it,
        // and onResume replaces this initial full-width, wrap-height size.
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
    public InAppTransactionHelper getInAppTransactionHelper(){
        return mInAppTransactionHelper;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while no product list is held, so returning to the dialog does not reload
        // it.
        if(mCoinList==null) {
            requestCoins();
        }

        // Portrait, by flag or orientation, uses the given width and height at the bottom.
        // Landscape uses half the width at the bottom left; for example, a width of 1920 gives
        // 960. Any other orientation value keeps the size set in onCreateDialog.
        Window window=getDialog().getWindow();
        if(misPortrait) {
            window.setLayout(mDialogWidth,mDialogHeight);
            window.setGravity(Gravity.BOTTOM);
        }else{
            if(mOrientation==Configuration.ORIENTATION_PORTRAIT) {
                window.setLayout(mDialogWidth, mDialogHeight);
                window.setGravity(Gravity.BOTTOM);
            }else if(mOrientation==Configuration.ORIENTATION_LANDSCAPE){
                window.setLayout(mDialogWidth/2, mDialogHeight);
                window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Expects mCoinList and the grid adapter from a successful requestCoins. For each product with
     * a matching SKU it copies the store price, currency and JSON. Amount is micros divided by
     * 1,000,000 in long arithmetic, so 1,990,000 micros becomes "1". Products without a SKU keep
     * their server values, and the last matched currency code is saved to preferences. The grid is
     * then redrawn.
     */
    public void updatePaidStickerFragment(Inventory inventory){
        for (CoinProductInfo coinProductInfo:mCoinList
            ) {
            SkuDetails skuDetails=inventory.getSkuDetails(coinProductInfo.getProductId());
            if(skuDetails != null) {
                coinProductInfo.setPrice(skuDetails.getPrice());
                coinProductInfo.setCurrency(skuDetails.getPriceCurrencyCode());
                coinProductInfo.setAmount(String.valueOf(skuDetails.getPriceAmountMicros() / 1000000L));
                coinProductInfo.setSkuJson(skuDetails.getMJson());
                coinProductInfo.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
                SharedPreference.setString(mActivity,"currencyCode",skuDetails.getPriceCurrencyCode());
            }
        }
        mRecyclerViewCoins.getAdapter().notifyDataSetChanged();
    }
    /**
     * Does nothing when no pack is selected.
     */
    public void initiatePurchase(){
        if(mCoinProductInfo!=null){
            buyProduct(mCoinProductInfo);
        }
    }
    /**
     * Restores the navigation bar state through the activity. The sticker-send dialog, sized by
     * the pack's sticker count, opens only after a completed purchase.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if(mActivity!=null) {
            mActivity.dismissNavigationBar();
            if(mCoinProductInfo!=null && isTransactionCompleted) {
                mActivity.showStickerSendDialog(mCoinProductInfo.getStickerCount());
            }
        }

    }
    /**
     * Set to true only by the purchase-success callback. onDismiss reads it to decide whether to
     * open the sticker dialog.
     */
    boolean isTransactionCompleted=false;
    /**
     * GETs STICKER_BASE_URL plus "/products/ANDROID" and parses the reply with CoinProductParser.
     * The return value of requestToServer is treated as a connectivity flag, and when it is false
     * a network-error toast follows the listener setup.
     */
    public void requestCoins(){
        Request request =new Request(ApiDetails.ACTION_NAME.getUserPaidStickerList);
        request.setRequestType(Request.HttpRequestType.GET);
        request.setUrl(SharedPreference.getString(mActivity,"STICKER_BASE_URL")+"/products/ANDROID");
        LoaderCallback loaderCallback=new LoaderCallback(mActivity,new CoinProductParser());
        boolean hasConnectivity=loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model response) {
                // Statuses 1 and 4 are handled the same way, except that 4 also marks the user as
                // blocked. Any other status shows the server's message, and a response that is not
                // a CoinInfo is ignored.
                if(response.getStatus() == 1 || response.getStatus()==4) {
                    if (response instanceof CoinInfo) {
                        if(response.getStatus()==4){
                            mIsBlockedUser=true;
                        }
                        mCoinInfo=(CoinInfo) response;
                        mCoinList=mCoinInfo.getProductList();
                        // A tap stores the pack here and on the activity, then styles Buy Now as
                        // active, or inactive if the value is null.
                        CoinsShopAdapter.StickerClickListener stickerClickListener = new CoinsShopAdapter.StickerClickListener() {
                            @Override
                            public void onStickerClick(CoinProductInfo clickedSticker) {
                                mCoinProductInfo=clickedSticker;
                                mActivity.setCoinProductInfo(mCoinProductInfo);
                                // Keep the padding, setBackground resets it
                                int padR = mBuyButton.getPaddingRight();
                                int padL = mBuyButton.getPaddingLeft();
                                int padT = mBuyButton.getPaddingTop();
                                int padB = mBuyButton.getPaddingBottom();
                                if(mCoinProductInfo!=null) {
                                    mBuyButton.setTextColor(getResources().getColor(R.color.white));
                                    mBuyButton.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_coin_active,0);
                                    mBuyButton.setBackground(getResources().getDrawable(R.drawable.button_bg));


                                }else{
                                    mBuyButton.setTextColor(getResources().getColor(R.color.colorDarkGray));
                                    mBuyButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_coin_inactive, 0);
                                    mBuyButton.setBackground(getResources().getDrawable(R.drawable.button_bg_inactive));

                                }
                                mBuyButton.setPadding(padL, padT, padR, padB);


                            }
                        };
                        // Each response gets a new adapter, which receives the orientation and the
                        // RecyclerView itself.
                        CoinsShopDialogFragmentAdapter coinsShopDialogFragmentAdapter=new CoinsShopDialogFragmentAdapter(mRecyclerViewCoins,mCoinList,getActivity(),stickerClickListener,mOrientation);
                        mRecyclerViewCoins.setAdapter(coinsShopDialogFragmentAdapter);
                        // Handing the product ids to the billing helper and querying the inventory
                        // is what leads to store prices for updatePaidStickerFragment.
                        if(mInAppTransactionHelper!=null && mCoinList!=null) {
                            mInAppTransactionHelper.setStoreIds(mCoinList);
                            mInAppTransactionHelper.queryInAppProductInventory();
                        }

                    }
                }
                else{
                    showMessage(response.getMessage());
                }
            }
        });
        if(!hasConnectivity){
            showMessage(getResources().getString(R.string.alert_network_error));
        }
    }
    /**
     * The screen name is formatted from the category resource and used as the page name and the
     * section.
     */
    private void tagAdobePageNames(){
        String screenname=String.format(getString(R.string.screen_category_listing_section), getString(R.string.category_game));
        HashMap<String,Object> cData=new HashMap<>();

        cData.put(getString(R.string.param_page_template),getString(R.string.page_template_dash_board));
        cData.put(getString(R.string.param_page_name),screenname);
        cData.put(getString(R.string.param_page_section), screenname);
        AdobeAnalytics.trackState(mActivity, screenname, cData);
        Logger.e(TAG,"Adobe Page name event fired");
    }
    /**
     * Checks run in order: connectivity, then the "isAccountVerified" preference, then a non-null
     * pack. The completion and failure listeners are registered right after the transaction
     * request starts.
     */
    private void buyProduct(final CoinProductInfo coinProductInfo){
        if(Utility.hasConnectivity(mActivity)) {
            if(SharedPreference.getBoolean(mActivity,"isAccountVerified")) {

                if (coinProductInfo != null) {
                    mInAppTransactionHelper.requestTransactionBegin(coinProductInfo);
                    mInAppTransactionHelper.setOnTransactionCompleteListener(new InAppTransactionHelper.OnTransactionCompleteListener() {
                        @Override
                        public void onSuccess(TransactionComplete transactionComplete) {
                            // The completed flag is set before dismiss(), so onDismiss sees it and
                            // opens the sticker dialog. The activity's balance is updated before
                            // the success toast.
                            endAppOpenTimeTracking();
                            isTransactionCompleted=true;
                            Resources resources=getResources();
                            mActivity.setCoinBalance(transactionComplete.getTotalCoinBalance());
                            showMessage(String.format(resources.getString(R.string.coins_purchase_success),transactionComplete.getTotalCoinBalance()));
                            dismiss();
                        }
                    });
                    mInAppTransactionHelper.setOnTransactionFailListener(new InAppTransactionHelper.OnTransactionFailListener() {
                        @Override
                        public void onFail(String msg) {
                            String title=getString(R.string.alert_in_app_billing_exception);
                            mActivity.showErrorDialog(msg,title,false);
                        }
                    });

                }
            }else{
                mActivity.showErrorDialog(getResources().getString(R.string.alert_account_not_verfied_message),getResources().getString(R.string.alert_account_not_verfied_title),false);
            }
        }
        else{
            showMessage(getString(R.string.alert_network_error));
        }
    }
    /**
     * Toasts go through a Utility bound to the host activity.
     */
    private void showMessage(String message) {
        Utility utility=new Utility(mActivity);
        utility.showToastMessage(message);


    }
    /**
     * Returns the same value as getCoinProductInfo, including null when nothing is selected.
     */
    public CoinProductInfo getSelectedCoinInfo(){
        if(mCoinProductInfo!=null){
            return mCoinProductInfo;
        }
        else
            return null;
    }
    /**
     * The helper's broadcast receiver is unregistered from the activity before the fragment goes
     * away, if it exists.
     */
    @Override
    public void onDestroy() {
        if(mInAppTransactionHelper!=null && mInAppTransactionHelper.mBroadcastReceiver!=null){
            mActivity.unregisterReceiver(mInAppTransactionHelper.mBroadcastReceiver);
        }
        super.onDestroy();
    }
    /**
     * Ends the "TimeTakenToBuyGift" timed action. The callback only logs the total duration and
     * the current epoch seconds, then returns true.
     */
    private void endAppOpenTimeTracking() {
        Analytics.trackTimedActionEnd("TimeTakenToBuyGift", new Analytics.TimedActionBlock<Boolean>() {
            @Override
            public Boolean call(long inAppDuration, long totalDuration, Map<String, Object> contextData) {
                Logger.e("timetotal",""+totalDuration);
                Logger.e("timeTotalend",""+ System.currentTimeMillis()/1000);
                return true;
            }
        });
    }

    /**
     * Only logs the request code; no result is acted on here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("requestCode","RequestCode"+requestCode);
    }
}
