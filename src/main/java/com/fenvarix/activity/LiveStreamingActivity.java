/*
 * Plays one live beam for a viewer and keeps its chat, counters and coin spending in step.
 * onCreate reads the event id, orientation flag and launch source, builds the views, then asks for
 * the beam details. Only when the beam is on air does it start HLS playback and join the chat,
 * whose reply supplies the channels that the PubNub subscription and history need. Chat events,
 * live or from history, are parsed off the main thread and applied by type to the shared message
 * list and the like, view and diamond counts. Gifts spend mCoinBalance, which other fragments feed
 * through the public setters; a gift that cannot be afforded waits in mPendingGift until a top-up,
 * and onDestroy leaves the chat.
 */
package com.fenvarix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvarix.R;
import com.fenvarix.adapter.ChatAdapter;
import com.fenvarix.async.LoadChatAsyncTask;
import com.fenvarix.fragment.ChatDialogFragment;
import com.fenvarix.fragment.CoinFragment;
import com.fenvarix.fragment.CoinsShopDialogFragment;
import com.fenvarix.fragment.GiftOnBeamFragment;
import com.fenvarix.fragment.PaymentGatewayFragment;
import com.fenvarix.inapppurchase.Inventory;
import com.fenvarix.livestreamhelper.InAppTransactionHelper;
import com.fenvarix.loader.APICaller;
import com.fenvarix.loader.LoaderCallback;
import com.fenvarix.model.ChatMessage;
import com.fenvarix.model.CoinProductInfo;
import com.fenvarix.model.EventInfoLive;
import com.fenvarix.model.EventLikeDislikeInfo;
import com.fenvarix.model.JoinChat;
import com.fenvarix.model.Model;
import com.fenvarix.model.Request;
import com.fenvarix.model.Sticker;
import com.fenvarix.model.TransactionComplete;
import com.fenvarix.parser.EventDetailParserLive;
import com.fenvarix.parser.EventLikeDislikeParser;
import com.fenvarix.parser.JoinChatParser;
import com.fenvarix.parser.MessageParser;
import com.fenvarix.parser.TransactionCompleteParser;
import com.fenvarix.player.FamePlayerView;
import com.fenvarix.player.helper.MetaData;
import com.fenvarix.player.helper.VideoItem;
import com.fenvarix.player.listener.VideoPlayerListener;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PubnubUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A viewer's live beam: HLS playback, the beam chat (joined through the server, carried by
 * PubNub), likes, free stickers and paid gifts, and coin top-ups through the coin shop dialog.
 */
public class LiveStreamingActivity extends BaseActionBarActivity implements CoinFragment.OnCoinBalanceListener,
        PaymentGatewayFragment.OnSelectionGateway, InAppTransactionHelper.UpdateWithPlayStoreData {

    private static final String TAG = LiveStreamingActivity.class.getSimpleName();
    /**
     * Base address for the beam-details request only; the chat, like and gift endpoints are read
     * from stored preference keys instead.
     */
    private static final String MAIN_URL = "https://api.beamapp.example/api/v11_2";
    /**
     * How many past messages are fetched from the main channel's history right after subscribing.
     */
    private static final int CHAT_HISTORY_COUNT = 20;

    /**
     * Same object as this, kept so anonymous listeners and callbacks can pass the activity as a
     * context.
     */
    private Activity mActivity;
    /**
     * Stays 0 when the activity is started without extras.
     */
    private int mEventId;
    /**
     * Launch flag that feeds the stream URL choice and the coin shop.
     */
    private boolean mIsPortrait;
    /**
     * Launch source; "fromNotification" changes Back, and the value is forwarded when the beam is
     * not on air.
     */
    private String mFrom;
    /**
     * Set only by a successful details reply and null before it; the sticker dialog receives it as
     * it stands.
     */
    private EventInfoLive mEventInfo;
    /**
     * Filled by joinChat. A null mChatChannel means not joined or already left, and sendChat and
     * leaveChat return early on it; an empty priority channel means only the main channel is
     * followed.
     */
    private String mChatChannel, mPriorityChannel;
    private Pubnub mPubnub;
    /**
     * Final because the adapter holds this same list, so every add here must be followed by an
     * adapter notify.
     */
    private final List<ChatMessage> mChatMessages = new ArrayList<>();
    private ChatAdapter mChatAdapter;
    /**
     * Last totals reported by joinChat or by chat events; updateCounts formats them for the
     * header.
     */
    private int mLikeCount, mViewCount, mDiamondCount;
    /**
     * This viewer's like state; it decides whether the next tap sends "like" or "dislike" and is
     * only set from the server's reply.
     */
    private boolean mIsLiked;

    /**
     * Given by the sticker fragments through the setters; null until they report, and passed on
     * unchanged to the sticker dialog.
     */
    private List<Sticker> mFreeStickerList, mPaidStickerList;
    /**
     * Balance kept as the text the server sends; comparisons go through parseCount, and "0" holds
     * until a real balance arrives.
     */
    private String mCoinBalance = "0";
    /**
     * While set, stickerClicked shows mBlockedMessage and sends nothing.
     */
    private boolean mIsUserBlocked;
    private String mBlockedMessage;
    /**
     * The coin pack chosen in the shop; a Play purchase is only started when this is non-null.
     */
    private CoinProductInfo mCoinProductInfo;
    /** A gift chosen without enough coins, offered again after a top-up. */
    private Sticker mPendingGift;
    /**
     * Kept so later calls can dismiss or update the open dialogs; each stays null until first
     * shown.
     */
    private ChatDialogFragment mChatDialogFragment;
    private CoinsShopDialogFragment mCoinsShopDialogFragment;
    private PaymentGatewayFragment mPaymentGatewayFragment;

    private View mRootView;
    private ProgressBar mProgressBar;
    private FamePlayerView mFamePlayerView;
    private TextView mTextViewTitle, mTextViewViewers, mTextViewLikes, mTextViewDiamonds, mTextViewStatus;
    private RecyclerView mRecyclerViewChat;
    private View mChatRow;
    private EditText mEditTextChat;
    private ImageView mImageViewLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_streaming);
        mActivity = this;
        // Without extras the fields keep their defaults, so the details request goes out with
        // event id 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEventId = bundle.getInt("eventId");
            mIsPortrait = bundle.getBoolean("isPortrait");
            mFrom = bundle.getString("from");
        }
        // Views must exist before requestBeamDetails, whose reply writes to them.
        initView();
        dismissNavigationBar();
        requestBeamDetails();
    }

    private void initView() {
        mRootView = findViewById(R.id.act_live_root);
        mProgressBar = (ProgressBar) findViewById(R.id.act_live_progress);
        mFamePlayerView = (FamePlayerView) findViewById(R.id.act_live_player);
        mTextViewTitle = (TextView) findViewById(R.id.act_live_title);
        mTextViewStatus = (TextView) findViewById(R.id.act_live_status);
        mTextViewViewers = (TextView) findViewById(R.id.act_live_viewers);
        mTextViewLikes = (TextView) findViewById(R.id.act_live_likes);
        mTextViewDiamonds = (TextView) findViewById(R.id.act_live_diamonds);
        mRecyclerViewChat = (RecyclerView) findViewById(R.id.act_live_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom of the chat list.
        layoutManager.setStackFromEnd(true);
        mRecyclerViewChat.setLayoutManager(layoutManager);
        mChatAdapter = new ChatAdapter(this, mChatMessages);
        mRecyclerViewChat.setAdapter(mChatAdapter);
        mChatRow = findViewById(R.id.act_live_chat_row);
        mEditTextChat = (EditText) findViewById(R.id.act_live_chat_input);
        mImageViewLike = (ImageView) findViewById(R.id.act_live_like);

        // One listener serves all four buttons and branches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Viewing the gifts on the beam is the one action open without signing in.
                if (id == R.id.act_live_gifts) {
                    showGiftsOnBeam(false);
                    return;
                }
                // Chat, likes and stickers need a signed-in user.
                if (!Utility.isLoggedIn(mActivity)) {
                    startActivity(new Intent(mActivity, SignInActivity.class));
                    return;
                }
                if (id == R.id.act_live_chat_send) {
                    String text = mEditTextChat.getText().toString().trim();
                    // The field is cleared before the empty check, so input of only spaces is
                    // discarded without sending.
                    mEditTextChat.setText("");
                    if (!text.isEmpty()) {
                        sendChat(ApiDetails.CHAT_MESSAGE_TYPE.TEXT, text, null);
                    }
                } else if (id == R.id.act_live_like) {
                    requestLike();
                } else if (id == R.id.act_live_sticker) {
                    showStickerDialog();
                }
            }
        };
        findViewById(R.id.act_live_chat_send).setOnClickListener(onClickListener);
        findViewById(R.id.act_live_sticker).setOnClickListener(onClickListener);
        findViewById(R.id.act_live_gifts).setOnClickListener(onClickListener);
        mImageViewLike.setOnClickListener(onClickListener);
    }

    /**
     * fetchLiveOrUpcomingBeamDetail. Only a beam on air is played here; any other status opens
     * the beam's detail screen instead.
     */
    private void requestBeamDetails() {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.fetchLiveOrUpcomingBeamDetail.name());
        Request request = new Request(ApiDetails.ACTION_NAME.fetchLiveOrUpcomingBeamDetail);
        request.setDialogMessage(getString(R.string.loading));
        // No blocking dialog here; the progress bar set above shows the wait instead.
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(MAIN_URL);
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new EventDetailParserLive());
        // requestToServer reports whether a network was available; when it was not, the handler
        // set next is not expected to run, so the offline case is handled below.
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                mProgressBar.setVisibility(View.GONE);
                if (model.getStatus() == 1 && model instanceof EventInfoLive) {
                    mEventInfo = (EventInfoLive) model;
                    // Any status other than on air forwards to the detail screen with the same id,
                    // status and source, and finishing keeps Back from returning here.
                    if (ApiDetails.EVENT_STATUS.getEventStatus(mEventInfo.getEventStatus()) != ApiDetails.EVENT_STATUS.ON_AIR) {
                        Intent intent = new Intent(mActivity, OtherUsersEventDetailsActivity.class);
                        intent.putExtra("eventId", mEventId);
                        intent.putExtra("eventStatus", mEventInfo.getEventStatus());
                        intent.putExtra("from", mFrom);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // Title reads as "beam name - performer name".
                    mTextViewTitle.setText(mEventInfo.getName() + " - " + mEventInfo.getPerformerName());
                    // Playback starts before the chat join, so the stream does not wait for the
                    // chat reply.
                    startPlayer();
                    requestJoinChat();
                } else {
                    // A failed or unexpected reply uses closeScreen true, so OK leaves the screen.
                    showErrorDialog(model.getMessage(), getString(R.string.error_generic), true);
                }
            }
        });
        if (!hasConnectivity) {
            mProgressBar.setVisibility(View.GONE);
            showErrorDialog(getString(R.string.no_net_available), getString(R.string.error_generic), true);
        }
    }

    private void startPlayer() {
        // The event info picks the stream from the launch flag and the current orientation; a null
        // URL leaves only a connection-error status and no playback.
        String url = mEventInfo.getLiveStreamUrl(mIsPortrait, getResources().getConfiguration().orientation);
        if (url == null) {
            mTextViewStatus.setText(R.string.connection_error);
            return;
        }
        // The listener is attached before play so the first state changes already reach the status
        // text.
        mFamePlayerView.addVideoListener(mPlayerListener);
        mFamePlayerView.play(new VideoItem(new Video(url, Video.VideoType.HLS)));
    }

    /**
     * joinChat gives the chat channels and the beam's counts; the channels are then followed
     * over PubNub, starting with the recent history.
     */
    private void requestJoinChat() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("fameName", SharedPreference.getString(mActivity, "fameName"));
        paramMap.put("actionName", ApiDetails.ACTION_NAME.joinChat.name());
        Request request = new Request(ApiDetails.ACTION_NAME.joinChat);
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        // The join endpoint comes from the stored "joinChat" preference.
        request.setUrl(SharedPreference.getString(mActivity, "joinChat"));
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new JoinChatParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Success needs a channel name; otherwise the input row is hidden and nothing is
                // subscribed, so mChatChannel stays null and sending does nothing.
                if (model.getStatus() == 1 && model instanceof JoinChat && ((JoinChat) model).getChannelName() != null) {
                    JoinChat joinChat = (JoinChat) model;
                    mChatChannel = joinChat.getChannelName();
                    mPriorityChannel = joinChat.getPriorityChannel();
                    mLikeCount = joinChat.getLikeCount();
                    mViewCount = joinChat.getViewCount();
                    mDiamondCount = joinChat.getDiamondsCount();
                    updateCounts();
                    // A disabled chat only hides the input row; the channels are still followed,
                    // so messages keep appearing.
                    mChatRow.setVisibility(joinChat.isChatDisabled() ? View.GONE : View.VISIBLE);
                    subscribeChat();
                } else {
                    mChatRow.setVisibility(View.GONE);
                }
            }
        });
    }

    private void subscribeChat() {
        mPubnub = PubnubUtils.getPubnubInstance(mActivity);
        // With no PubNub instance there are no live updates and no history.
        if (mPubnub == null) return;
        Callback callback = new Callback() {
            @Override
            public void successCallback(String channel, Object message) {
                // Only JSON object payloads are passed on; anything else on the channels is
                // dropped.
                if (message instanceof JSONObject) {
                    onChatEvent((JSONObject) message);
                }
            }

            @Override
            public void errorCallback(String channel, PubnubError error) {
                Logger.e(TAG, "chat error on " + channel + ": " + error);
            }
        };
        try {
            // The priority channel is added only when present, giving one or two channels;
            // leaveChat builds the same set to unsubscribe.
            String[] channels = TextUtils.isEmpty(mPriorityChannel) ? new String[]{mChatChannel} : new String[]{mChatChannel, mPriorityChannel};
            mPubnub.subscribe(channels, callback);
        } catch (PubnubException e) {
            // A failed subscribe is only logged; the history fetch below still runs.
            Logger.e(TAG, "subscribe failed: " + e);
        }
        // History covers the main channel only; messages that also arrive live are dropped by the
        // contains check in applyChatMessage, which rests on ChatMessage equality.
        mPubnub.history(mChatChannel, CHAT_HISTORY_COUNT, new Callback() {
            @Override
            public void successCallback(String channel, Object message) {
                // A history reply is [[messages...], start, end].
                if (message instanceof JSONArray) {
                    // optJSONArray gives null when the first element is not an array, and the loop
                    // guard then skips it.
                    JSONArray messages = ((JSONArray) message).optJSONArray(0);
                    for (int i = 0; messages != null && i < messages.length(); i++) {
                        if (messages.opt(i) instanceof JSONObject) {
                            onChatEvent(messages.optJSONObject(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses one chat event on the main thread and applies it: messages join the list, counts and
     * beam states update the header.
     */
    private void onChatEvent(final JSONObject jsonObject) {
        // PubNub calls back off the main thread, while an AsyncTask has to be started from the
        // main thread, so the task is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LoadChatAsyncTask(mActivity, new LoadChatAsyncTask.OnCompleteListener() {
                    @Override
                    public void onComplete(ChatMessage chat) {
                        // A message that failed to parse comes back null and is dropped; a
                        // finishing screen is skipped so no views are touched after leaving.
                        if (chat != null && !isFinishing()) applyChatMessage(chat);
                    }
                }).execute(jsonObject);
            }
        });
    }

    private void applyChatMessage(ChatMessage chat) {
        switch (chat.getChatMessageType()) {
            case TEXT:
            case STICKER:
            case COIN:
                // Marks the message as the viewer's own when its fame name matches the stored one;
                // a null fame name on the message counts as someone else.
                chat.setChatUserType(SharedPreference.getString(mActivity, "fameName").equals(chat.getFameName()));
                // Coin messages carry the beam's new diamond total, so the header follows each
                // gift.
                if (chat.getChatMessageType() == ApiDetails.CHAT_MESSAGE_TYPE.COIN) {
                    mDiamondCount = chat.getDiamondsCount();
                    updateCounts();
                }
                // Duplicates are skipped; a new message goes at the end, for example index 5 when
                // five are shown, and the list scrolls to it.
                if (!mChatMessages.contains(chat)) {
                    mChatMessages.add(chat);
                    mChatAdapter.notifyItemInserted(mChatMessages.size() - 1);
                    mRecyclerViewChat.scrollToPosition(mChatMessages.size() - 1);
                }
                break;
            case LIKE:
            case DISLIKE:
            case VIEW:
                // Like, dislike and view events carry both totals, and both overwrite the local
                // counts; mIsLiked is not touched here.
                mLikeCount = chat.getLikeCount();
                mViewCount = chat.getViewCount();
                updateCounts();
                break;
            case LIVE:
            case PAUSED:
                // The server's text for the new state replaces the status line.
                mTextViewStatus.setText(chat.getMessage());
                break;
            case COMPLETED:
                // Playback stops and the dialog uses closeScreen true, so OK leaves the screen.
                mFamePlayerView.stop();
                showErrorDialog(chat.getMessage(), getString(R.string.act_beam_ended), true);
                break;
            case DISABLED:
                // Only the input row goes; messages already shown stay and new ones still arrive.
                mChatRow.setVisibility(View.GONE);
                break;
            // Other message types are ignored.
            default:
                break;
        }
    }

    private void updateCounts() {
        // Counts go through numberFormatterInK for display.
        mTextViewViewers.setText(Utility.numberFormatterInK(mViewCount));
        mTextViewLikes.setText(Utility.numberFormatterInK(mLikeCount));
        mTextViewDiamonds.setText(Utility.numberFormatterInK(mDiamondCount));
        // The like icon's selected state mirrors mIsLiked.
        mImageViewLike.setSelected(mIsLiked);
    }

    /**
     * Sends a text or sticker message through the server, which publishes it on the chat channel;
     * it then arrives here like any other message.
     */
    private void sendChat(ApiDetails.CHAT_MESSAGE_TYPE type, String message, Sticker sticker) {
        // Before the chat is joined, or after it is left, nothing is sent.
        if (mChatChannel == null) return;
        if (!SharedPreference.getBoolean(mActivity, "isAccountVerified")) {
            // An unverified account gets a dialog with closeScreen false, so OK only restores full
            // screen.
            showErrorDialog(getString(R.string.account_unverified_comment), getString(R.string.error_generic), false);
            return;
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("channel", mChatChannel);
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("fameName", SharedPreference.getString(mActivity, "fameName"));
        // The enum constant's name is sent as text, for example "TEXT".
        paramMap.put("chatMessageType", type.name());
        paramMap.put("message", message);
        // Sticker fields are added only for sticker messages; text messages pass null.
        if (sticker != null) {
            paramMap.put("stickerName", sticker.getName());
            paramMap.put("stickerImageName", sticker.getImageUrl());
            paramMap.put("uuid", sticker.getUuid());
            paramMap.put("isBasic", String.valueOf(sticker.isBasic()));
        }
        paramMap.put("actionName", ApiDetails.ACTION_NAME.sendChatMessage.name());
        Request request = new Request(ApiDetails.ACTION_NAME.sendChatMessage);
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "sendChat"));
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // Only failures are shown; on success the message comes back over the channel and
                // is added there.
                if (model.getStatus() != 1) {
                    new Utility(mActivity).showToastMessage(model.getMessage());
                }
            }
        });
        if (!hasConnectivity) {
            new Utility(mActivity).showToastMessage(getString(R.string.no_net_available));
        }
    }

    private void requestLike() {
        // The action is chosen from the current state: a liked beam sends "dislike".
        final String action = mIsLiked ? "dislike" : "like";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("action", action);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.likedEvent.name());
        Request request = new Request(ApiDetails.ACTION_NAME.likedEvent);
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "likeDislike"));
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new EventLikeDislikeParser());
        // The connectivity result is not read, so an offline tap shows nothing.
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1 && model instanceof EventLikeDislikeInfo) {
                    // The like state is taken from the reply instead of being flipped locally; the
                    // totals arrive separately as chat events.
                    mIsLiked = ((EventLikeDislikeInfo) model).isLiked();
                    updateCounts();
                } else {
                    new Utility(mActivity).showToastMessage(model.getMessage());
                }
            }
        });
    }

    private Point getDialogSize() {
        Point size = Utility.getDisplayPoint(mActivity);
        // Full screen width and half its height, for example 1080 by 1920 gives 1080 by 960.
        return new Point(size.x, size.y / 2);
    }

    private void showStickerDialog() {
        Point size = getDialogSize();
        // This factory takes height before width; the gifts dialog below takes width first.
        mChatDialogFragment = ChatDialogFragment.newInstance(size.y, size.x, getResources().getConfiguration().orientation,
                mPaidStickerList, mFreeStickerList, mCoinBalance, mEventInfo);
        mChatDialogFragment.show(getSupportFragmentManager(), "stickers");
    }

    private void showGiftsOnBeam(boolean isViewAll) {
        Point size = getDialogSize();
        // The event id and diamond count go in as text, and the view-all callback opens a second
        // copy of this dialog in its view-all mode.
        GiftOnBeamFragment.newInstance(String.valueOf(mEventId), String.valueOf(mDiamondCount),
                getResources().getConfiguration().orientation, size.x, size.y, isViewAll,
                new GiftOnBeamFragment.ViewAllClickListener() {
                    @Override
                    public void onViewAllClicked() {
                        showGiftsOnBeam(true);
                    }
                }).show(getSupportFragmentManager(), "gifts");
    }

    private void showCoinsShop() {
        Point size = getDialogSize();
        mCoinsShopDialogFragment = CoinsShopDialogFragment.newInstance(getResources().getConfiguration().orientation,
                size.y, size.x, mIsPortrait);
        mCoinsShopDialogFragment.show(getSupportFragmentManager(), "coins");
    }

    /**
     * A free sticker goes to the chat. A gift is sent when the coin balance covers it; otherwise
     * it is kept and the coin shop opens.
     */
    public void stickerClicked(Sticker sticker) {
        if (mIsUserBlocked) {
            new Utility(mActivity).showToastMessage(mBlockedMessage);
            return;
        }
        // The sticker dialog is closed first, whichever way the sticker goes next.
        if (mChatDialogFragment != null) mChatDialogFragment.dismiss();
        // Basic stickers are free and go to the chat with the sticker's name as the message text.
        if (sticker.isBasic()) {
            sendChat(ApiDetails.CHAT_MESSAGE_TYPE.STICKER, sticker.getName(), sticker);
            return;
        }
        // Example: a balance of "120" and a cost of "150" give 120 < 150, so the gift waits and
        // the shop opens; a cost that cannot be parsed reads as 0, which any balance covers.
        if (parseCount(mCoinBalance) >= parseCount(sticker.getCoinCount())) {
            sendGift(sticker);
        } else {
            mPendingGift = sticker;
            showCoinsShop();
        }
    }

    private static long parseCount(String count) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; a null, empty, non-numeric or
            // too-large value throws and is read as 0.
            return Long.parseLong(count.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * SEND_GIFT_BASE_URL/send spends the gift's coins on this beam; the reply is the new balance.
     */
    private void sendGift(final Sticker gift) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("fameName", SharedPreference.getString(mActivity, "fameName"));
        // The gift's id, name and cost, with the chat channel, tell the server what to charge and
        // where to announce it.
        paramMap.put("giftUuid", gift.getUuid());
        paramMap.put("giftName", gift.getName());
        paramMap.put("coinCount", gift.getCoinCount());
        paramMap.put("channel", mChatChannel);
        Request request = new Request(ApiDetails.ACTION_NAME.send);
        request.setDialogMessage(getString(R.string.loading));
        // This request shows a blocking loading dialog while it runs.
        request.setShowDialog(true);
        request.setParamMap(paramMap);
        // The gift endpoint is the stored base address with "/send" appended.
        request.setUrl(SharedPreference.getString(mActivity, "SEND_GIFT_BASE_URL") + "/send");
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new TransactionCompleteParser());
        boolean hasConnectivity = loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                if (model.getStatus() == 1 && model instanceof TransactionComplete) {
                    // Success clears the waiting gift and applies the new balance, which also
                    // reaches the open paid-sticker list.
                    mPendingGift = null;
                    setCoinBalance(((TransactionComplete) model).getTotalCoinBalance());
                } else {
                    // On failure the waiting gift is kept, so a later top-up can still offer it.
                    showErrorDialog(model.getMessage(), getString(R.string.error_generic), false);
                }
            }
        });
        if (!hasConnectivity) {
            new Utility(mActivity).showToastMessage(getString(R.string.no_net_available));
        }
    }

    /** CoinFragment's "buy now". */
    @Override
    public void onCoinBalanceUpdate() {
        // The sticker dialog is closed before the shop opens over the player.
        if (mChatDialogFragment != null) mChatDialogFragment.dismiss();
        showCoinsShop();
    }

    public void setmFreeStickerList(List<Sticker> freeStickerList) {
        // Stored for the next time the sticker dialog opens.
        mFreeStickerList = freeStickerList;
    }

    public void setCoinSectionData(List<Sticker> paidStickerList, String coinBalance) {
        // The paid list and the balance arrive together and replace both stored values.
        mPaidStickerList = paidStickerList;
        mCoinBalance = coinBalance;
    }

    public void setUserBlocked(boolean isBlocked, String message) {
        mIsUserBlocked = isBlocked;
        mBlockedMessage = message;
    }

    public void setCoinProductInfo(CoinProductInfo coinProductInfo) {
        mCoinProductInfo = coinProductInfo;
    }

    public void setCoinBalance(String coinBalance) {
        mCoinBalance = coinBalance;
        // The new balance also goes to the paid-sticker list when the sticker dialog and that list
        // exist.
        if (mChatDialogFragment != null && mChatDialogFragment.paidStickerFragment != null) {
            mChatDialogFragment.paidStickerFragment.updateCoinBalance(coinBalance);
        }
    }

    /**
     * After a top-up: offers to send the gift that was waiting for coins.
     */
    public void showStickerSendDialog(String coinCount) {
        if (mPendingGift == null) {
            // With no gift waiting, a toast reports the coins added and the balance now held.
            new Utility(mActivity).showToastMessage(getString(R.string.act_coins_added, coinCount, mCoinBalance));
            return;
        }
        // Captured so the dialog still acts on this gift if mPendingGift changes before the tap.
        final Sticker gift = mPendingGift;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.act_send_gift_now, coinCount, gift.getName()))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the full sticker path again, so the block and balance checks
                        // repeat; if coins are still short, the shop opens once more.
                        stickerClicked(gift);
                    }
                })
                .setNegativeButton(R.string.act_later, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the dialog restores the hidden navigation bar.
                        dismissNavigationBar();
                    }
                })
                .show();
    }

    /**
     * @param closeScreen true when the screen cannot go on (no beam, beam ended, billing set-up
     *                    failed in the shop): OK then closes the shop or the screen
     */
    public void showErrorDialog(String message, String title, final boolean closeScreen) {
        // Not cancelable, so the only way out is OK and its handler below.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Errors that need not close anything just restore full screen.
                        if (!closeScreen) {
                            dismissNavigationBar();
                        } else if (mCoinsShopDialogFragment != null && mCoinsShopDialogFragment.isAdded()) {
                            mCoinsShopDialogFragment.dismiss();
                        } else {
                            // Otherwise the screen is left through onBackPressed, which also
                            // finishes it.
                            onBackPressed();
                        }
                    }
                }).show();
    }

    /** The coin shop's billing helper reports the Play inventory here: the packs take its prices. */
    @Override
    public void updatePaidStickerFragment(Inventory inventory) {
        mCoinsShopDialogFragment.updatePaidStickerFragment(inventory);
    }

    /** Shows the payment gateways for the product picked in the coin shop. */
    public void displayPaymentListDialog(String currencyCode) {
        // The currency code from the shop is handed on to the gateway list.
        mPaymentGatewayFragment = PaymentGatewayFragment.newInstance(currencyCode);
        mPaymentGatewayFragment.show(getSupportFragmentManager(), "payment");
    }

    @Override
    public void onGatewaySelected(String gateWayName) {
        // The list is dismissed before either outcome.
        mPaymentGatewayFragment.dismiss();
        // Only the Play gateway, with the shop present and a product chosen, starts a purchase;
        // any other choice gets a toast naming the gateway.
        if (getString(R.string.google_play).equals(gateWayName) && mCoinsShopDialogFragment != null && mCoinProductInfo != null) {
            mCoinsShopDialogFragment.initiatePurchase();
        } else {
            new Utility(mActivity).showToastMessage(getString(R.string.act_gateway_not_in_live, gateWayName));
        }
    }

    /** Keeps the player full screen: hides the navigation bar again after a dialog closes. */
    public void dismissNavigationBar() {
        // Layout-stable with sticky immersive mode: the bar hides, a swipe shows it briefly, and
        // it hides again without the layout moving.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The Play purchase flow reports to this activity; its result goes to the shop's helper. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the billing helper consumed the result; when it
        // did not, or no helper exists, the default handling runs.
        if (mCoinsShopDialogFragment == null || mCoinsShopDialogFragment.getInAppTransactionHelper() == null
                || !mCoinsShopDialogFragment.getInAppTransactionHelper().mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void leaveChat() {
        // mChatChannel is cleared at the end, so a second call returns here and the server is told
        // only once.
        if (mChatChannel == null) return;
        if (mPubnub != null) {
            // Unsubscribes the same one or two channels that subscribeChat followed.
            mPubnub.unsubscribe(TextUtils.isEmpty(mPriorityChannel) ? new String[]{mChatChannel} : new String[]{mChatChannel, mPriorityChannel});
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("eventId", String.valueOf(mEventId));
        paramMap.put("userId", SharedPreference.getString(mActivity, "userId"));
        paramMap.put("channel", mChatChannel);
        paramMap.put("actionName", ApiDetails.ACTION_NAME.leaveChat.name());
        Request request = new Request(ApiDetails.ACTION_NAME.leaveChat);
        request.setShowDialog(false);
        request.setParamMap(paramMap);
        request.setUrl(SharedPreference.getString(mActivity, "leaveChat"));
        request.setRequestType(Request.HttpRequestType.POST);
        LoaderCallback loaderCallback = new LoaderCallback(mActivity, new MessageParser());
        loaderCallback.requestToServer(request);
        loaderCallback.setServerResponse(new APICaller() {
            @Override
            public void onComplete(Model model) {
                // The server's reply is only logged.
                Logger.i(TAG, "leaveChat: " + model.getMessage());
            }
        });
        // Cleared once the leave request is sent, which also stops sendChat from sending.
        mChatChannel = null;
    }

    /**
     * Turns player states into the status line; pause, idle, prepare and metadata are only logged.
     */
    private final VideoPlayerListener mPlayerListener = new VideoPlayerListener() {
        @Override
        public void onPlay() {
            mTextViewStatus.setText(R.string.act_live);
        }

        @Override
        public void onPause() {
            Logger.i(TAG, "player paused");
        }

        @Override
        public void onComplete() {
            mTextViewStatus.setText(R.string.act_beam_ended);
        }

        @Override
        public void onIdle() {
            Logger.i(TAG, "player idle");
        }

        @Override
        public void onBuffer() {
            mTextViewStatus.setText(R.string.loading);
        }

        @Override
        public void onPrepare() {
            Logger.i(TAG, "player prepared");
        }

        @Override
        public void onError(String error) {
            Logger.e(TAG, "player error: " + error);
            mTextViewStatus.setText(R.string.connection_error);
        }

        @Override
        public void onMetaData(MetaData metaData) {
            Logger.i(TAG, "video bitrate: " + metaData.getVideoBitRate());
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating may bring the navigation bar back, so the full-screen flags are applied again.
        dismissNavigationBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity's lifecycle, resuming and pausing with it.
        mFamePlayerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFamePlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        // The chat is left before playback stops, while the channels are still known.
        leaveChat();
        mFamePlayerView.stop();
        super.onDestroy();
    }

    /** After a notification launch, Back goes to the home screen. */
    @Override
    public void onBackPressed() {
        // The home screen is started first, and the activity finishes in either case.
        if ("fromNotification".equals(mFrom)) {
            Utility.showHomeScreen(this);
        }
        finish();
    }
}
