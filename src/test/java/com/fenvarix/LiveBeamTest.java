/*
 * Robolectric tests that watch live beam 101: a chat message round trip over backend.Chat, likes,
 * gifts sent from the sticker dialog, the coin shop and payment, a guest being redirected and a
 * beam that is not on air. watch signs in, or sets up a guest, builds LiveStreamingActivity into
 * mController and waits until the viewer count is shown and Chat is listening on "beam_101". Tests
 * then click views and wait on fragments found by tag ("stickers", "gifts", "coins", "payment").
 * mController is shared state: @After pauses, stops and destroys whichever screen it holds last,
 * before stopping the server. The assertions rely on seeded values: 12 likes, a balance of 505 and
 * a rose costing 10 coins.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.SignInActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Chat;
import backend.Server;
import backend.Shop;

/** Watching a live beam (chat over the PubNub replacement, likes), gifts, the coin shop. */
@RunWith(RobolectricTestRunner.class)
public class LiveBeamTest {

    /**
     * This is null until watch runs, so teardown has to check it. A test that calls watch twice
     * destroys the first screen itself, because the field then only holds the second one.
     */
    private ActivityController<LiveStreamingActivity> mController;

    @Before
    public void startBackend() {
        Server.start();
    }

    @After
    public void stopBackend() {
        // The screen is torn down before the backend is stopped, so the backend is still running
        // while the screen is destroyed.
        if (mController != null) mController.pause().stop().destroy();
        Server.stop();
    }

    /** Signs in (a guest when email is null), opens the live beam 101 and waits until its chat is joined. */
    private LiveStreamingActivity watch(String email, String password) throws Exception {
        // For a guest the password is ignored and no sign-in is made.
        if (email == null) Session.configure(RuntimeEnvironment.getApplication());
        else Session.signIn(RuntimeEnvironment.getApplication(), email, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class).putExtra("eventId", 101);
        mController = Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup();
        final LiveStreamingActivity activity = mController.get();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold: the viewer count has been filled in and the chat
                // channel is joined, so messages published after watch returns reach the screen.
                return text(activity, R.id.act_live_viewers).length() > 0 && Chat.listening("beam_101");
            }
        });
        return activity;
    }

    static String text(LiveStreamingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This is a thin alias that the tests below use for every condition they wait on.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Wait.until(condition);
    }

    @Test
    public void aChatMessageAViewerSendsComesBackIntoTheChatList() throws Exception {
        final LiveStreamingActivity activity = watch("amit@fenvarix.example", "Amit@123");
        final RecyclerView chat = (RecyclerView) activity.findViewById(R.id.act_live_chat_list);
        // The count is taken before sending, so the wait below expects exactly one new row,
        // whether or not there is earlier history.
        final int before = chat.getAdapter().getItemCount();
        ((EditText) activity.findViewById(R.id.act_live_chat_input)).setText("Hello from the front row");
        activity.findViewById(R.id.act_live_chat_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.getAdapter().getItemCount() == before + 1;
            }
        });
        // The newest message on the channel must be the one just sent, and it must carry the
        // sender's fame name.
        JSONObject published = (JSONObject) Chat.messages("beam_101").get(Chat.messages("beam_101").size() - 1);
        assertEquals("Hello from the front row", published.getString("message"));
        assertEquals("AmitFan", published.getString("fameName"));
    }

    @Test
    public void aLikeCountsOnce() throws Exception {
        final LiveStreamingActivity first = watch("amit@fenvarix.example", "Amit@123");
        // The beam starts at 12 likes; one like should raise the count to 13 and select the like
        // button.
        assertEquals("12", text(first, R.id.act_live_likes));
        first.findViewById(R.id.act_live_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13".equals(text(first, R.id.act_live_likes)) && first.findViewById(R.id.act_live_like).isSelected();
            }
        });
        // The same viewer liking again from a new screen does not count twice.
        mController.pause().stop().destroy();
        // The new screen's count rises from 12 to 13 as the history replays, so the test waits for
        // 13 before it likes again.
        final LiveStreamingActivity second = watch("amit@fenvarix.example", "Amit@123");
        // The chat history replays the earlier counts before the latest.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13".equals(text(second, R.id.act_live_likes));
            }
        });
        second.findViewById(R.id.act_live_like).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.findViewById(R.id.act_live_like).isSelected();
            }
        });
        // Liking again selects the button but leaves the count at 13.
        assertEquals("13", text(second, R.id.act_live_likes));
    }

    /** Opens the sticker dialog and taps the first gift of its coin tab (a Rose, 10 coins). */
    private static void sendFirstGift(final LiveStreamingActivity activity) throws Exception {
        activity.findViewById(R.id.act_live_sticker).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("stickers");
                // The dialog's view and the list inside it appear later than the fragment itself,
                // so each step is null-checked.
                RecyclerView gifts = dialog == null || dialog.getView() == null ? null : (RecyclerView) dialog.getView().findViewById(R.id.rv_stickers);
                return gifts != null && gifts.getAdapter() != null && gifts.findViewHolderForAdapterPosition(0) != null;
            }
        });
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("stickers");
        RecyclerView gifts = (RecyclerView) dialog.getView().findViewById(R.id.rv_stickers);
        // The paid sticker image of the first gift is tapped, not the whole row.
        gifts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_paid_sticker).performClick();
    }

    @Test
    public void aGiftWithEnoughCoinsLowersTheBalanceAndShowsOnTheBeamsGifts() throws Exception {
        final LiveStreamingActivity activity = watch("amit@fenvarix.example", "Amit@123");
        sendFirstGift(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment stickers = activity.getSupportFragmentManager().findFragmentByTag("stickers");
                // The stickers fragment closing, or being gone altogether, is taken as the sign
                // that the gift was sent.
                return stickers == null || !stickers.isAdded();
            }
        });
        // The performer's received gifts on this beam now start with the viewer's rose.
        activity.findViewById(R.id.act_live_gifts).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment gifts = activity.getSupportFragmentManager().findFragmentByTag("gifts");
                RecyclerView list = gifts == null || gifts.getView() == null ? null : (RecyclerView) gifts.getView().findViewById(R.id.rv_gift_on_beam);
                // After the send, the gifts list on this beam is expected to hold two entries.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // The balance shown next time is the server's: 505 - 10.
        sendFirstGiftDialogBalance(activity, "495");
    }

    private static void sendFirstGiftDialogBalance(final LiveStreamingActivity activity, final String balance) throws Exception {
        // The gifts fragment is removed with commitNow, so it is gone before the sticker button is
        // tapped again.
        activity.getSupportFragmentManager().findFragmentByTag("gifts").getFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentByTag("gifts")).commitNow();
        activity.findViewById(R.id.act_live_sticker).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("stickers");
                // The reopened dialog's coin count is read from the server, so it matches the
                // expected balance only after the reload.
                return dialog != null && dialog.getView() != null
                        && balance.equals(((TextView) dialog.getView().findViewById(R.id.tv_coin_count)).getText().toString());
            }
        });
    }

    @Test
    public void buyNowInTheGiftsOfATurnedBeamOpensTheCoinShop() throws Exception {
        watch("amit@fenvarix.example", "Amit@123").findViewById(R.id.act_live_sticker).performClick();
        waitFor(() -> mController.get().getSupportFragmentManager().findFragmentByTag("stickers") != null);
        // recreate() rebuilds the activity, as a rotation would; the stickers dialog must come
        // back under the same tag with its buy-now view.
        final LiveStreamingActivity turned = mController.recreate().get();
        waitFor(() -> {
            Fragment dialog = turned.getSupportFragmentManager().findFragmentByTag("stickers");
            return dialog != null && dialog.getView() != null && dialog.getView().findViewById(R.id.tv_buynow) != null;
        });
        turned.getSupportFragmentManager().findFragmentByTag("stickers").getView().findViewById(R.id.tv_buynow).performClick();
        // Buy now must open the fragment tagged "coins" on the rebuilt activity.
        waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag("coins") != null);
    }

    @Test
    public void aGiftWithoutEnoughCoinsOffersTheCoinShop() throws Exception {
        // Riya is the account that cannot afford the rose, so the gift opens the coin shop instead
        // of being sent.
        final LiveStreamingActivity activity = watch("riya@fenvarix.example", "Riya@123");
        sendFirstGift(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("coins") != null;
            }
        });
        // No message containing "COIN" may be published to the beam's chat when the gift is not
        // sent.
        assertTrue(Chat.messages("beam_101").toString().indexOf("COIN") < 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("coins"));
    }

    @Test
    public void buyingCoinsInTheBeamReachesThePaymentChoiceAndTheStoresUnpaidAnswer() throws Exception {
        // The test store is installed before the screen is built, so it is in place when the coin
        // packs load their prices.
        PlayStore.install();
        final LiveStreamingActivity activity = watch("riya@fenvarix.example", "Riya@123");
        sendFirstGift(activity);
        // The packs show the store's prices once its inventory is in.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment coins = activity.getSupportFragmentManager().findFragmentByTag("coins");
                RecyclerView packs = coins == null || coins.getView() == null ? null : (RecyclerView) coins.getView().findViewById(R.id.recycler_view_coins);
                RecyclerView.ViewHolder first = packs == null ? null : packs.findViewHolderForAdapterPosition(0);
                // The packs are ready only once the first price begins with the expected currency
                // character, which shows that the store's inventory has arrived.
                return first != null && ((TextView) first.itemView.findViewById(R.id.id_text_view_price)).getText().toString().startsWith("\u20b9");
            }
        });
        View coins = activity.getSupportFragmentManager().findFragmentByTag("coins").getView();
        ((RecyclerView) coins.findViewById(R.id.recycler_view_coins)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_coin_shop_parent).performClick();
        coins.findViewById(R.id.btn_buynow_coins).performClick();
        // Idling runs the work posted by buy now, so the "payment" fragment is present before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment gateways = activity.getSupportFragmentManager().findFragmentByTag("payment");
        CoinsTest.tap((RecyclerView) gateways.getView().findViewById(R.id.recyclerview_payment_gateway), 0);
        // Choosing the first gateway leads to the store's purchase screen, which
        // CoinsTest.answerPurchaseScreen then answers.
        CoinsTest.answerPurchaseScreen(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<JSONObject> riyas = Shop.transactions("2");
                // Riya's newest transaction with the Shop, under user id "2", must end as
                // CANCELED.
                return !riyas.isEmpty() && "CANCELED".equals(riyas.get(riyas.size() - 1).getString("status"));
            }
        });
    }

    @Test
    public void aGuestIsSentToSignInAndABeamNotOnAirOpensItsDetails() throws Exception {
        LiveStreamingActivity guest = watch(null, null);
        guest.findViewById(R.id.act_live_like).performClick();
        // A guest's like opens sign-in and must not change the count of 12.
        assertEquals(SignInActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12", text(guest, R.id.act_live_likes));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class).putExtra("eventId", 102);
        // Beam 102 is not on air, so the live screen is expected to finish and open the beam's
        // details instead.
        final LiveStreamingActivity upcoming = Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upcoming.isFinishing();
            }
        });
        Intent next = shadowOf(upcoming).getNextStartedActivity();
        assertEquals(OtherUsersEventDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the same eventId that the live screen was given.
        assertEquals(102, next.getIntExtra("eventId", 0));
    }
}
