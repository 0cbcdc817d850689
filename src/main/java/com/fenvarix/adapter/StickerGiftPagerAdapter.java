package com.fenvarix.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.R;

/**
 * Pages of the sticker picker in the chat: paid gifts and free stickers.
 */
public class StickerGiftPagerAdapter extends TitledFragmentPagerAdapter {

    public StickerGiftPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
    }

    /**
     * The page title in the tab title layout. A page added without a title (the free stickers) is
     * labelled by the sticker icon instead.
     */
    @Override
    public View getTabView(int position) {
        View view = super.getTabView(position);
        if (TextUtils.isEmpty(mFragmentTitleList.get(position))) {
            ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_sticker, 0, 0);
        }
        return view;
    }
}
