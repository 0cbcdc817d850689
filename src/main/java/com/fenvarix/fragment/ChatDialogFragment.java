/*
 * Shows a bottom dialog with a two-tab pager of sticker pages, a paid page that shows the coin
 * count and a free page, over a live-streaming screen. newInstance keeps the sticker lists, coin
 * count and event info on fields and puts the size and orientation into the arguments, which
 * onCreate reads back. Sticker clicks from both pages pass through one listener to the hosting
 * LiveStreamingActivity. When the dialog is dismissed, that activity is told to dismiss its
 * navigation bar. onResume sizes and places the window from the stored width, height and
 * orientation.
 */
package com.fenvarix.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenvarix.R;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.adapter.StickerGiftPagerAdapter;
import com.fenvarix.adapter.StickerGridAdapter;
import com.fenvarix.model.EventInfoLive;
import com.fenvarix.model.Sticker;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import java.util.List;

public class ChatDialogFragment extends DialogFragment {

    private static final String TAG = ChatDialogFragment.class.getName();

    private View mView;

    private StickerGiftPagerAdapter stickerGiftPagerAdapter;
    private ViewPager mViewPagerSticker;
    private TabLayout mTabHost;
    private int mDialogHeight;
    private int mDialogWidth;
    public StickerChatFragment stickerFragment;
    public CoinFragment paidStickerFragment;
    private String mCoinCount;
    private List<Sticker> paidStickerList, freeStickerList;
    private int mOrientation;
    private EventInfoLive mEventInfo;
    /**
     * Shared by both pages; clicks are forwarded only when the host is LiveStreamingActivity and
     * are otherwise dropped.
     */
    StickerGridAdapter.StickerClickListener stickerClickListener=new StickerGridAdapter.StickerClickListener() {
        @Override
        public void onStickerClick(Sticker clickedSticker) {
            if (getActivity() instanceof LiveStreamingActivity) {
                ((LiveStreamingActivity) getActivity()).stickerClicked(clickedSticker);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog window exists by this point; the style animates the dialog
        // in and out.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.InAndOutAnim;

    }

    /**
     * Arguments are passed in the order height, width, orientation, stored as param1, param3 and
     * param2. Only these three ints go through the arguments; the lists, coin count and event info
     * live only on the fields set here.
     */
    public static ChatDialogFragment newInstance(int param1,int param3, int param2,
                                                 final List<Sticker> sticketMergeList,
                                                 List<Sticker> freeStickerList,
                                                 String coinCount,EventInfoLive eventInfo) {
        ChatDialogFragment fragment = new ChatDialogFragment();
        fragment.paidStickerList = sticketMergeList;
        fragment.freeStickerList = freeStickerList;
        fragment.mCoinCount= coinCount;
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putInt("param3", param3);
        args.putInt("param2", param2);
        fragment.setArguments(args);
        fragment.mEventInfo=eventInfo;
        return fragment;
    }

    public ChatDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e(TAG,"onCreate");
        if (getArguments() != null) {
            mDialogHeight = getArguments().getInt("param1");
            mDialogWidth = getArguments().getInt("param3");
            mOrientation = getArguments().getInt("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.e(TAG,"onCreateView");

        mView = inflater.inflate(R.layout.fragment_sticker, container, false);

        stickerGiftPagerAdapter = new StickerGiftPagerAdapter(getChildFragmentManager(), getActivity());

        // The stored fame name is handed to both sticker pages.
        String fameName=SharedPreference.getString(getActivity(),"fameName");
        stickerFragment =
                StickerChatFragment.newInstance(freeStickerList,stickerClickListener,mEventInfo,fameName);
        Logger.e("Coin Balance", "In Chat Dialog Fragment" + mCoinCount);
        paidStickerFragment =
                CoinFragment.newInstance(mCoinCount,paidStickerList, stickerClickListener,mEventInfo,fameName);

        paidStickerFragment =
                CoinFragment.newInstance(mCoinCount,paidStickerList, stickerClickListener,mEventInfo,fameName);

        // The paid page goes in first, so it is tab 0; the free page is tab 1 with an empty title,
        // so its custom view shows it.
        stickerGiftPagerAdapter.addFrag(paidStickerFragment, getString(R.string.diamond));
        stickerGiftPagerAdapter.addFrag(stickerFragment, "");

        mTabHost = (TabLayout) mView.findViewById(R.id.tabLayout);
        mViewPagerSticker = (ViewPager) mView.findViewById(R.id.viewPager_StickerFragment);
        mViewPagerSticker.setAdapter(stickerGiftPagerAdapter);
        mTabHost.setupWithViewPager(mViewPagerSticker);
        // Runs from the last tab to the first, setting each custom view and selecting it, so the
        // tab left selected is index 0: with two tabs it selects 1 and then 0.
        for (int i = mTabHost.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = mTabHost.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(stickerGiftPagerAdapter.getTabView(i));
                tab.select();
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG,"onResume");
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Value 1 uses the full given width at the bottom. Value 2 uses half the width at the
        // bottom left, for example 1920 becomes 960. Any other value keeps the match-parent width
        // and wrap-content height set in onCreateDialog.
        if (mOrientation == 1) {
            window.setLayout( mDialogWidth, mDialogHeight);
            window.setGravity(Gravity.BOTTOM);
        } else if (mOrientation == 2) {
            window.setLayout(mDialogWidth / 2, mDialogHeight);
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.e(TAG,"onCreateDialog");

        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // A translucent, untitled dialog with a white background that closes on a touch outside
        // it, holding an empty root layout.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.e(TAG,"onDismiss");
        Log.e("CallBack","CallBack");
        // getActivity() is checked because it can be null once the fragment is detached.
        if(getActivity()!=null&&getActivity() instanceof LiveStreamingActivity){
            ((LiveStreamingActivity)getActivity()).dismissNavigationBar();
        }
    }
}
