/*
 * Robolectric tests for the diamond balance, monthly statements, fame-star earnings, the premium
 * partner request, the coins-received list and the gift balance, run against a backend that is
 * started before each test and stopped after it. Each test signs in a seeded user through Session
 * and builds a screen with open. It then uses rows to wait until a RecyclerView's adapter holds at
 * least one item, and asserts on text or on the next activity recorded by Robolectric's shadow.
 * Lists are measured and laid out at a fixed size so that their rows get bound views the test can
 * read.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.activity.BankDetailActivity;
import com.fenvarix.activity.CoinReceivedActivity;
import com.fenvarix.activity.CoinsShopActivity;
import com.fenvarix.activity.GiftBalanceActivity;
import com.fenvarix.activity.DiamondPurchasedActivity;
import com.fenvarix.activity.DiamondSharedActivity;
import com.fenvarix.activity.MyDiamondActivity;
import com.fenvarix.activity.PremiumFameStarActivity;
import com.fenvarix.activity.PremiumFameStarRulesActivity;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Server;

/** Diamonds, monthly statements, earnings and the premium partner request. */
@RunWith(RobolectricTestRunner.class)
public class DiamondsTest {

    /**
     * Runs before every test, because the sign-ins and requests below need the backend running.
     */
    @Before
    public void start() {
        Server.start();
    }

    /**
     * Paired with start, so each test has its own backend run.
     */
    @After
    public void stop() {
        Server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and first requests
     * are in place when this returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Passing the root view lets this check both an activity's decor view and a fragment's view.
     */
    static void rows(final View root, final int listId) throws Exception {
        Wait.until(() -> {
                // The null checks are needed because the list may not be inflated yet, or its
                // adapter may not be set yet, while the first page is still loading.
                RecyclerView list = (RecyclerView) root.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void myDiamondsShowsTheBalanceAndOpensTheMonthStatements() throws Exception {
        // Amit is the account whose balance the screen is expected to show as 505.
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        final MyDiamondActivity diamonds = open(MyDiamondActivity.class, null);
        // The shared-statement row appears only once the screen has loaded, so the count is read
        // after that.
        Wait.until(() -> diamonds.findViewById(R.id.relativelayout_shared) != null);
        assertTrue(((TextView) diamonds.findViewById(R.id.textViewCoinCount)).getText().toString().contains("505"));
        diamonds.findViewById(R.id.relativelayout_shared).performClick();
        // The click only records an intent; opening that intent by hand checks that the screen it
        // targets loads its statement rows.
        Intent shared = shadowOf(diamonds).getNextStartedActivity();
        DiamondSharedActivity sharedScreen = open(DiamondSharedActivity.class, shared);
        rows(sharedScreen.getWindow().getDecorView(), R.id.recycler_view_diamond_share);
        diamonds.findViewById(R.id.buyDiamonds).performClick();
        // Buy diamonds starts the coin shop for a result, so it is recorded by
        // getNextStartedActivityForResult and not by getNextStartedActivity.
        assertEquals(CoinsShopActivity.class.getName(), shadowOf(diamonds).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void purchasedStatementListsThePurchase() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        // The month name is formatted in English and the time in GMT, so the extras do not depend
        // on the device locale or zone.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.ENGLISH);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        // 14400 minutes × 60000 ms is 864,000,000 ms, so the month and year are taken from ten
        // days before now. The single space in the "MMMM yyyy" pattern splits the result into
        // [month name, year].
        String[] monthYear = f.format(new java.util.Date(System.currentTimeMillis() - 14400 * 60000L)).split(" ");
        Intent intent = new Intent().putExtra("extraMonth", monthYear[0]).putExtra("extraYear", monthYear[1]).putExtra("coinCount", "550");
        DiamondPurchasedActivity purchased = open(DiamondPurchasedActivity.class, intent);
        rows(purchased.getWindow().getDecorView(), R.id.recycler_view_diamond_purchased);
    }

    @Test
    public void fameStarSeesEarningsAndRequestsPremiumPartnership() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "nova@fenvarix.example", "Nova@123");
        // The redeemable amount and the currency symbol are passed as string extras, not as
        // numbers.
        PremiumFameStarActivity earnings = open(PremiumFameStarActivity.class, new Intent().putExtra("RedeemableAmount", "0.45").putExtra("currencySymbol", "$"));
        rows(earnings.getWindow().getDecorView(), R.id.recyclerViewPremiumFameStar);
        final PremiumFameStarRulesActivity rules = open(PremiumFameStarRulesActivity.class, new Intent().putExtra("eligibleForPremiumPartner", false));
        // The request is tapped while the extra says the user is not eligible; the test then waits
        // for the fragment tagged "dialog" before it checks what the backend recorded.
        rules.findViewById(R.id.llPremiumPartner).performClick();
        Wait.until(() -> rules.getFragmentManager().findFragmentByTag("dialog") != null);
        // The backend's Shop must have a premium request recorded for user id "1".
        assertTrue(backend.Shop.premiumRequested("1"));
    }

    @Test
    public void noEarningsPromptsBeamingAndEditOpensBankDetails() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        final CoinReceivedActivity received = open(CoinReceivedActivity.class, null);
        // Amit has no coins received, so the screen should show the beam-more prompt instead of a
        // list.
        Wait.until(() -> received.findViewById(R.id.linearLayout_beam_more).isShown());
        received.findViewById(R.id.textView_edit).performClick();
        Intent edit = shadowOf(received).getNextStartedActivity();
        assertEquals(BankDetailActivity.class.getName(), edit.getComponent().getClassName());
        // The bank-details screen is told which screen opened it through the "from" extra.
        assertEquals("CoinReceivedActivity", edit.getStringExtra("from"));
    }

    /** The coins-received list once its first page is in, laid out so its rows are bound. */
    private static RecyclerView receivedList(CoinReceivedActivity received) throws Exception {
        // Without the measure and layout steps that follow, the RecyclerView would have no
        // children to read, even when its adapter has items.
        View decor = received.getWindow().getDecorView();
        rows(decor, R.id.recycler_view_gift_received);
        RecyclerView list = (RecyclerView) decor.findViewById(R.id.recycler_view_gift_received);
        // A measure spec of 0 is UNSPECIFIED with size 0; the layout that follows gives a 480×2000
        // frame, which is tall enough to bind the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void fameStarSeesCoinsReceivedPerBeamUnderMonthHeaders() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "nova@fenvarix.example", "Nova@123");
        RecyclerView list = receivedList(open(CoinReceivedActivity.class, null));
        assertTrue(list.getChildCount() > 0);
        // Row 0 is read as the first bound child after the layout above.
        TextView beam = (TextView) list.getChildAt(0).findViewById(R.id.prItemUsedGiftPrice);
        assertEquals("Friday night acoustic", beam.getText().toString());
    }

    @Test
    public void aMonthOfMoreThanThreeBeamsKeepsTheRestForShowMore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session.signIn(app, "nova@fenvarix.example", "Nova@123");
        // This creates a fourth beam for nova and reads its new id from data.eventId, so the month
        // can hold more than three beams.
        int fourth = Session.post(app, new JSONObject().put("actionName", "createEvent").put("accessToken", SharedPreference.getString(app, "accessToken"))
                .put("name", "Late set").put("duration", 30).put("genreIds", "1").put("startTime", "2030-01-01 10:00:00")).getJSONObject("data").getInt("eventId");
        // One rose is sent to each of beams 101, 102 and 103 and to the new beam, so each of them
        // shows under the month header.
        for (int beamId : new int[] {101, 102, 103, fourth}) {
            new Utility(app).doPost(SharedPreference.getString(app, "SEND_GIFT_BASE_URL") + "/send",
                    new JSONObject().put("userId", "3").put("eventId", beamId).put("giftUuid", "gift-rose"), null);
        }
        CoinReceivedActivity received = open(CoinReceivedActivity.class, null);
        RecyclerView list = receivedList(received);
        // With four beams in the month, the newest one shows and the earlier one is kept back
        // until show more is tapped.
        assertTrue(Screen.rows(list).contains("Late set") && !Screen.rows(list).contains("Friday night acoustic"));
        Screen.row(list, received.getString(R.string.label_pr_item_show_more)).performClick();
        assertTrue(Screen.rows(list).contains("Friday night acoustic"));
    }

    @Test
    public void giftBalanceListsOwnedGiftsAndOrders() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        GiftBalanceActivity balance = open(GiftBalanceActivity.class, null);
        View decor = balance.getWindow().getDecorView();
        // Both the owned-gifts list and the orders list must load before the used-gifts tab is
        // searched.
        rows(decor, R.id.recycler);
        rows(decor, R.id.rv_orders);
        for (android.support.v4.app.Fragment f : balance.getSupportFragmentManager().getFragments()) {
            // Only the first GiftUsedFragment found is checked; the test returns as soon as it has
            // asserted on it.
            if (f instanceof com.fenvarix.fragment.GiftUsedFragment) {
                rows(f.getView(), R.id.recycler);
                RecyclerView used = (RecyclerView) f.getView().findViewById(R.id.recycler);
                used.measure(0, 0);
                // The 480×800 layout binds the rows, so getChildAt(0) is not null.
                used.layout(0, 0, 480, 800);
                TextView beam = (TextView) used.getChildAt(0).findViewById(R.id.textViewName);
                assertEquals("Friday night acoustic", beam.getText().toString());
                return;
            }
        }
        // This is reached only when no used-gifts fragment was attached.
        throw new AssertionError("no used-gifts tab");
    }
}
