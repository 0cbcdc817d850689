/*
 * Drives the coin shop end to end under Robolectric: each test starts the server, installs the
 * store and signs a user in, then opens the shop, taps a product's buy button and a gateway row,
 * and plays the screen the app launches. Store purchases go through answerPurchaseScreen, which
 * runs the store's purchase screen and relays its result to the shop. The PayU test posts the
 * gateway form itself and feeds the redirect to the payment page's WebViewClient. Outcomes are
 * read back from the server's transaction list and coin count for user id "3", whose starting
 * balance is 505.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.android.vending.billing.PlayBuyActivity;
import com.fenvarix.activity.CoinsShopActivity;
import com.fenvarix.activity.PaymentDetailActivity;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import backend.Server;
import backend.Shop;

/** The coin shop, Play billing and PayU. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void start() throws Exception {
        // Each test begins with a running server, the store installed and a user signed in; stop
        // undoes the paid key and the server so nothing carries into the next test.
        Server.start();
        PlayStore.install();
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
    }

    @After
    public void stop() {
        // Clears the key that paidPlayPurchaseCompletesAndRaisesTheBalance sets, so it does not
        // leak into later tests.
        PlayBillingService.setPaid(null);
        Server.stop();
    }

    static CoinsShopActivity openShop() throws Exception {
        // The grid's adapter and rows can appear after setup returns, so the shop is only handed
        // back once an adapter is set and more than one row is laid out.
        final CoinsShopActivity shop = Robolectric.buildActivity(CoinsShopActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) shop.findViewById(R.id.recycler_view_gift_received);
        Wait.until(() -> grid.getAdapter() != null && grid.getChildCount() > 1);
        return shop;
    }

    @Test
    public void homeCoinTabOpensTheShop() throws Exception {
        com.fenvarix.activity.HomeActivity home = Robolectric.buildActivity(com.fenvarix.activity.HomeActivity.class).setup().get();
        ((android.support.design.widget.TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting tab index 1 must start the shop for a result, not merely switch tabs.
        assertEquals(CoinsShopActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void shopListsTheProductsAndBalance() throws Exception {
        CoinsShopActivity shop = openShop();
        RecyclerView grid = (RecyclerView) shop.findViewById(R.id.recycler_view_gift_received);
        // Four products, and the signed-in user's 505 coins shown as text.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("505", ((TextView) shop.findViewById(R.id.text_view_coins_balance)).getText().toString());
    }

    /** Taps a product's buy button, then (when the gateway list opens) the gateway row at index. */
    static DialogFragment buy(CoinsShopActivity shop, int product) throws Exception {
        RecyclerView grid = (RecyclerView) shop.findViewById(R.id.recycler_view_gift_received);
        // The product argument is a laid-out child index, so that row must be on screen for its
        // buy button to be found.
        grid.getChildAt(product).findViewById(R.id.id_button_buy).performClick();
        // Runs the posted work so a dialog shown by the click is attached before the lookup; the
        // result is null when nothing is tagged "Dialog", as for an unverified user.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // One pixel inside the row's top-left corner, so the touch lands on that row.
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        long t = SystemClock.uptimeMillis();
        // A down/up pair 10 ms apart, sent through the list's own dispatchTouchEvent rather than
        // performClick, so the list's touch handling sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the store's purchase screen the app opened and hands its result back to the shop. */
    static void answerPurchaseScreen(final Activity shop) throws Exception {
        final ShadowActivity shadow = shadowOf(shop);
        // The shop starts the purchase screen through an IntentSender; waiting for that request
        // first means the started intent read next belongs to that screen.
        Wait.until(() -> shadow.getLastIntentSenderRequest() != null);
        Intent screen = shadow.getNextStartedActivity();
        PlayBuyActivity store = Robolectric.buildActivity(PlayBuyActivity.class, screen).setup().get();
        // Replays the store screen's result code and data into the shop under the sender request's
        // code, as the platform would on return.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    static JSONObject lastTransaction(final String status) throws Exception {
        Wait.until(() -> {
            // Only the newest transaction counts; waiting on its status means the one returned has
            // already reached the requested state.
            List<JSONObject> l = Shop.transactions("3");
            return l.get(l.size() - 1).getString("status").equals(status);
        });
        List<JSONObject> l = Shop.transactions("3");
        return l.get(l.size() - 1);
    }

    @Test
    public void unverifiedUserGetsTheVerifyDialog() throws Exception {
        CoinsShopActivity shop = openShop();
        // Clearing the stored flag after the shop opened makes the buy click take the verify
        // branch: nothing in the support manager, a platform dialog tagged "dialog" instead.
        SharedPreference.setBoolean(shop, "isAccountVerified", false);
        assertEquals(null, buy(shop, 0));
        assertNotNull(shop.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void unpaidPlayPurchaseIsCancelledAndCreditsNothing() throws Exception {
        CoinsShopActivity shop = openShop();
        DialogFragment gateways = buy(shop, 0);
        RecyclerView list = (RecyclerView) gateways.getView().findViewById(R.id.recyclerview_payment_gateway);
        // Two gateways; row 0 leads to the store purchase and row 1 to PayU.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 0);
        // With no paid key set, the purchase ends CANCELED with error code -1005 and the balance
        // stays at 505.
        answerPurchaseScreen(shop);
        JSONObject t = lastTransaction("CANCELED");
        assertEquals("-1005", t.getString("errorCode"));
        assertEquals(505, Shop.coins("3"));
    }

    @Test
    @Config(shadows = PlayStore.TestKey.class)
    public void paidPlayPurchaseCompletesAndRaisesTheBalance() throws Exception {
        // Handing the store the private key of PlayStore.KEYS, with the TestKey shadow active for
        // this test only, makes the purchase count as paid.
        PlayBillingService.setPaid(PlayStore.KEYS.getPrivate());
        final CoinsShopActivity shop = openShop();
        // Product 1 through gateway row 0: the balance goes from 505 to 1055, so product 1 is
        // worth 550 coins.
        tap((RecyclerView) buy(shop, 1).getView().findViewById(R.id.recyclerview_payment_gateway), 0);
        answerPurchaseScreen(shop);
        lastTransaction("COMPLETED");
        // On completion the shop finishes and hands the new balance back as the "totalCoinBalance"
        // string extra.
        Wait.until(() -> shop.isFinishing());
        assertEquals("1055", shadowOf(shop).getResultIntent().getStringExtra("totalCoinBalance"));
        assertEquals(1055, Shop.coins("3"));
    }

    @Test
    public void unpaidPayUPaymentIsCancelled() throws Exception {
        final CoinsShopActivity shop = openShop();
        tap((RecyclerView) buy(shop, 0).getView().findViewById(R.id.recyclerview_payment_gateway), 1);
        // Gateway row 1 starts the payment page for a result; its intent holds the gateway url and
        // the form body as postData.
        Wait.until(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        Intent form = shadowOf(shop).getNextStartedActivityForResult().intent;
        PaymentDetailActivity page = Robolectric.buildActivity(PaymentDetailActivity.class, form).setup().get();
        // The device's WebView: post the form to the gateway and follow it back.
        HttpURLConnection c = (HttpURLConnection) new URL(form.getStringExtra("url")).openConnection();
        // Redirects are not followed, so the 303 and its Location stay readable; that Location is
        // what the page's WebView would load next.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getStringExtra("postData").getBytes("UTF-8"));
        }
        assertEquals(303, c.getResponseCode());
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Reporting the redirect target as a page start is what makes the payment page finish, as
        // asserted next.
        shadowOf(web).getWebViewClient().onPageStarted(web, c.getHeaderField("Location"), null);
        assertTrue(page.isFinishing());
        // Relays the page's result to the shop under the form intent, as the platform would when
        // the page closes.
        shadowOf(shop).receiveResult(form, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The cancel is recorded with medium PAYU, a toast tells the user, and no coins are added.
        assertEquals("PAYU", lastTransaction("CANCELED").getString("medium"));
        assertEquals("Transaction cancelled by the customer", ShadowToast.getTextOfLatestToast());
        assertEquals(505, Shop.coins("3"));
    }
}
