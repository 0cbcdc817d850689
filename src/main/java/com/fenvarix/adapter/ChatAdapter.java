/*
 * Feeds a RecyclerView chat list from a caller-supplied list of ChatMessage objects, picking one
 * of seven row kinds per message. getItemViewType maps each message's type and sender flag to an
 * int constant. onCreateViewHolder inflates the matching layout and holder for that int, and
 * onBindViewHolder casts the holder back by the same int and calls its bindData. The holders share
 * the adapter's context, the sender name colouring in chatColor and the clumping rule in
 * messageClumpingChanges, which hides a repeated sender name and swaps the bubble background. The
 * list is held by reference, so deleteItem also changes the caller's list.
 */
package com.fenvarix.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.model.ChatMessage;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import java.util.Collections;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The three switches must agree, because onBindViewHolder casts the holder
     * to a class chosen by this id.
     */
    private final int TEXT_MINE = 0;
    private final int TEXT_OTHER = 1;
    private final int STICKER_MINE = 2;
    private final int STICKER_OTHER = 3;
    private final int COIN_MINE = 4;
    private final int COIN_OTHER = 5;
    /**
     * Fallback type for any message type other than TEXT, STICKER or COIN. It reuses the
     * other-sender text layout but binds through JoinedHolder.
     */
    private final int JOINED = 6;
    /**
     * Starts as an immutable empty list, but the constructor replaces it with the caller's list
     * without copying it.
     */
    List<ChatMessage> mChatMessageList = Collections.emptyList();
    Context mContext;
    /**
     * Six sender name colours filled in the constructor. chatColor indexes this array with the
     * name length modulo 6, so it must keep exactly six entries.
     */
    private int[] chatColorArray;
    private LayoutInflater mLayoutInflater;

    public ChatAdapter(Context context, List<ChatMessage> chatMessageList) {
        mChatMessageList = chatMessageList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Colours are resolved once here so that chatColor only has to index an array on each
        // bind.
        chatColorArray = new int[]{
                mContext.getResources().getColor(R.color.black), mContext.getResources().getColor(R.color.dark_yellow), mContext.getResources().getColor(R.color.gray),
                mContext.getResources().getColor(R.color.brown_text), mContext.getResources().getColor(R.color.white), mContext.getResources().getColor(2131492914)
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Each case pairs a layout with the holder whose constructor looks up that layout's view
        // ids. A mismatched pair would leave the holder's view fields null from findViewById.
        switch (viewType) {
            case TEXT_MINE:
                view = mLayoutInflater.inflate(R.layout.item_mine_message, parent, false);
                viewHolder = new CommentHolder(view);
                break;
            case TEXT_OTHER:
                view = mLayoutInflater.inflate(R.layout.item_message, parent, false);
                viewHolder = new CommentHolder(view);
                break;
            case STICKER_MINE:
                view = mLayoutInflater.inflate(R.layout.item_mine_sticker, parent, false);
                viewHolder = new StickerHolder(view);
                break;
            case STICKER_OTHER:
                view = mLayoutInflater.inflate(R.layout.item_sticker, parent, false);
                viewHolder = new StickerHolder(view);
                break;
            case COIN_MINE:
                view = mLayoutInflater.inflate(R.layout.item_mine_coin_message, parent, false);
                viewHolder = new CoinHolder(view);
                break;
            case COIN_OTHER:
                view = mLayoutInflater.inflate(R.layout.item_coin_message, parent, false);
                viewHolder = new CoinHolder(view);
                break;
            // Reached for JOINED, which uses the same item_message layout as TEXT_OTHER.
            default:
                view = mLayoutInflater.inflate(R.layout.item_message, parent, false);
                viewHolder = new JoinedHolder(view);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage chatMessage = mChatMessageList.get(position);
        // Switches on the holder's own type, so each cast below matches the holder class created
        // for that id in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case TEXT_MINE:
            case TEXT_OTHER:
                CommentHolder commentHolder = (CommentHolder) holder;
                commentHolder.bindData(chatMessage);
                break;
            case STICKER_MINE:
            case STICKER_OTHER:
                StickerHolder stickerHolder = (StickerHolder) holder;
                stickerHolder.bindData(chatMessage);
                break;
            case COIN_MINE:
            case COIN_OTHER:
                CoinHolder coinHolder = (CoinHolder) holder;
                coinHolder.bindData(chatMessage);
                break;
            case JOINED:
                JoinedHolder joinedHolder = (JoinedHolder) holder;
                joinedHolder.bindData(chatMessage);
                break;


        }
    }

    @Override
    public int getItemCount() {
        return mChatMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = JOINED;
        ChatMessage chatMessage = mChatMessageList.get(position);
        /**
         * isChatUserType() returns
         * true if user's message
         * false if other's message
         */
        boolean userType = chatMessage.isChatUserType();
        // TEXT, STICKER and COIN each split on the sender flag into a mine and an other type. For
        // example, a COIN message with isChatUserType() false gives COIN_OTHER (5). Every other
        // message type falls through to JOINED.
        switch (chatMessage.getChatMessageType()) {
            case TEXT:
                viewType = userType ? TEXT_MINE : TEXT_OTHER;
                break;
            case STICKER:
                viewType = userType ? STICKER_MINE : STICKER_OTHER;
                break;
            case COIN:
                viewType = userType ? COIN_MINE : COIN_OTHER;
                break;
            default:
                viewType = JOINED;
                break;

        }
        return viewType;
    }

    /**
     * The position must be inside the list, or List.remove throws. The notify call lets the
     * RecyclerView drop that row and shift the later rows, instead of binding stale positions.
     */
    public void deleteItem(int position) {
        mChatMessageList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns chat_color when the sender name is null or equals the stored fameName preference.
     * Otherwise it picks by name length: a nine-letter name gives 9 % 6 = 3, the fourth entry of
     * chatColorArray.
     */
    public int chatColor(ChatMessage chatMessage) {
        int chatcolor = mContext.getResources().getColor(R.color.chat_color);
        if (chatMessage.getFameName() != null) {
            if (chatMessage.getFameName().equals(SharedPreference.getString(mContext, "fameName")))
                chatcolor = mContext.getResources().getColor(R.color.chat_color);
            else {
                chatcolor = chatColorArray[chatMessage.getFameName().length() % 6];
            }
        }
        return chatcolor;
    }

    /**
     * Clumping is applied only to non-COIN messages, so coin rows keep the look set by their
     * layout.
     */
    private void messageClumpingChanges(ChatMessage chatMessage, LinearLayout linearLayoutContent, TextView textViewFameStar) {
        /**
         * For message clumping-- to show or hide TextViewFameName of message
         * according to last message(of user/other)
         */
        if (chatMessage.getChatMessageType() != ApiDetails.CHAT_MESSAGE_TYPE.COIN) {
            // Both visibility and background are set on every call, so a recycled row never keeps
            // the previous message's state. When the previous message had the same sender name,
            // the name is GONE (it takes no space) and either sender gets
            // previousmessage_background. Otherwise, own messages get message_background_rtl and
            // others get message_background.
            textViewFameStar.setVisibility(chatMessage.isSameLastFamename() ? View.GONE : View.VISIBLE);

            /**
             * Sets chat item background
             * according to sender(user/other)
             */
            if (chatMessage.isChatUserType())
                linearLayoutContent.setBackgroundResource(chatMessage.isSameLastFamename() ? R.drawable.previousmessage_background : R.drawable.message_background_rtl);
            else
                linearLayoutContent.setBackgroundResource(!chatMessage.isSameLastFamename() ? R.drawable.message_background : R.drawable.previousmessage_background);

        }
    }

    /**
     * Holder for JOINED rows, built on the item_message layout. It shows the sender name and
     * message text with the same colouring and clumping as text rows.
     */
    class JoinedHolder extends RecyclerView.ViewHolder {
        TextView textViewFameStar, textViewComment;
        LinearLayout linearlayoutContent;

        public JoinedHolder(View itemView) {
            super(itemView);
            textViewFameStar = (TextView) itemView.findViewById(R.id.text_famestar);
            textViewComment = (TextView) itemView.findViewById(R.id.text_comment);
            linearlayoutContent = (LinearLayout) itemView.findViewById(R.id.linearlayout_chat_content);
        }

        public void bindData(ChatMessage chatMessage) {
            textViewFameStar.setText(chatMessage.getFameName());
            textViewFameStar.setTextColor(chatColor(chatMessage));
            textViewComment.setText(chatMessage.getMessage());
            messageClumpingChanges(chatMessage, linearlayoutContent, textViewFameStar);

        }
    }

    /**
     * Holder for coin rows. It applies no clumping and no name colour, and shows a combined
     * sender-and-label line, a count and a sticker image.
     */
    class CoinHolder extends RecyclerView.ViewHolder {

        ImageView imageViewSticker;
        TextView textViewFameStar;
        TextView textViewDiamondCount;

        public CoinHolder(View itemView) {
            super(itemView);
            imageViewSticker = (ImageView) itemView.findViewById(R.id.image_view_sticker);
            textViewFameStar = (TextView) itemView.findViewById(R.id.text_famestar);
            textViewDiamondCount = (TextView) itemView.findViewById(R.id.text_diamond_count);
        }

        private void bindData(ChatMessage chatMessage) {
            // The text is the sender name followed by the colon string and the donated_coin
            // string.
            textViewFameStar.setText(chatMessage.getFameName()+mContext.getString(R.string.colon)+mContext.getString(R.string.donated_coin));
            // The count text comes from getStickerName(), the same value used to build the asset
            // file name below.
            textViewDiamondCount.setText(String.valueOf(chatMessage.getStickerName()));
            // Looks for a bundled asset named after the sticker plus .png; a null bitmap means no
            // such asset exists.
            Bitmap bitmap = Utility.getImageFromAsset(mContext, chatMessage.getStickerName() + ".png");
            // The size is set from integer resources on every bind, so the image slot has the same
            // fixed size whichever branch loads the image.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getInteger(R.integer.sticker_width), mContext.getResources().getInteger(R.integer.sticker_height));
            imageViewSticker.setLayoutParams(layoutParams);
            // The local asset is used only for basic stickers that have one. Any other sticker is
            // loaded from a URL built from the stored baseUrl, the same width and height and the
            // sticker image name, with placeholder passed as the placeholder drawable.
            if (chatMessage.isBasic() && bitmap != null) {
                imageViewSticker.setImageBitmap(bitmap);
            } else {
                Utility utility = new Utility(mContext);
                String stickerUrl = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl")
                        , mContext.getResources().getInteger(R.integer.sticker_width)
                        , mContext.getResources().getInteger(R.integer.sticker_height)
                        , chatMessage.getStickerImageName());
                Utility.setImageFromUrl(stickerUrl, imageViewSticker, R.drawable.placeholder, mContext);

            }

        }

    }

    /**
     * Holder for sticker rows. It loads images the same way as CoinHolder and adds name colouring
     * and clumping.
     */
    class StickerHolder extends RecyclerView.ViewHolder {
        ImageView imageViewSticker;
        TextView textViewFameStar;
        LinearLayout linearlayoutContent;

        public StickerHolder(View itemView) {
            super(itemView);
            imageViewSticker = (ImageView) itemView.findViewById(R.id.image_view_sticker);
            textViewFameStar = (TextView) itemView.findViewById(R.id.text_famestar);
            linearlayoutContent = (LinearLayout) itemView.findViewById(R.id.linearlayout_chat_content);
        }

        private void bindData(ChatMessage chatMessage) {
            textViewFameStar.setText(chatMessage.getFameName());
            textViewFameStar.setTextColor(chatColor(chatMessage));
            Bitmap bitmap = Utility.getImageFromAsset(mContext, chatMessage.getStickerName() + ".png");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getInteger(R.integer.sticker_width), mContext.getResources().getInteger(R.integer.sticker_height));
            imageViewSticker.setLayoutParams(layoutParams);

            if (chatMessage.isBasic() && bitmap != null) {
                imageViewSticker.setImageBitmap(bitmap);
            } else {
                Utility utility = new Utility(mContext);
                String stickerUrl = utility.getStickerUrl(SharedPreference.getString(mContext, "baseUrl")
                        , mContext.getResources().getInteger(R.integer.sticker_width)
                        , mContext.getResources().getInteger(R.integer.sticker_height)
                        , chatMessage.getStickerImageName());
                Utility.setImageFromUrl(stickerUrl, imageViewSticker, R.drawable.placeholder, mContext);

            }
            // Called on every bind so that a recycled holder takes this message's name visibility
            // and bubble background.
            messageClumpingChanges(chatMessage, linearlayoutContent, textViewFameStar);


        }
    }

    /**
     * Holder for text rows from both senders; the two layouts differ, but both are expected to
     * hold the four view ids looked up here.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        TextView textViewFameStar, textViewComment;
        LinearLayout linearlayoutContent;
        LinearLayout linearLayoutChatRow;

        public CommentHolder(View itemView) {
            super(itemView);
            textViewFameStar = (TextView) itemView.findViewById(R.id.text_famestar);
            textViewComment = (TextView) itemView.findViewById(R.id.text_comment);
            linearLayoutChatRow = (LinearLayout) itemView.findViewById(R.id.linearlayout_chat_row);
            linearlayoutContent = (LinearLayout) itemView.findViewById(R.id.linearlayout_chat_content);
        }

        private void bindData(ChatMessage chatMessage) {
            textViewFameStar.setText(chatMessage.getFameName());
            textViewFameStar.setTextColor(chatColor(chatMessage));
            // The message text colour is reset to chat_color on every bind, separately from the
            // sender-dependent colour used for the name.
            textViewComment.setTextColor(mContext.getResources().getColor(R.color.chat_color));
            textViewComment.setText(chatMessage.getMessage());
            // In landscape, the row padding becomes 10dp at the sides and 2dp at the top and
            // bottom, converted to pixels by Utility.dpToPx. In portrait, the layout's own padding
            // is left as it is.
            int orientation = mContext.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                linearLayoutChatRow.setPadding(Utility.dpToPx(mContext, 10), Utility.dpToPx(mContext, 2), Utility.dpToPx(mContext, 10), Utility.dpToPx(mContext, 2));
            }
            messageClumpingChanges(chatMessage, linearlayoutContent, textViewFameStar);

        }
    }
}
