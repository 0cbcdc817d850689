/*
 * Exercises the settings screens against the local backend. Each test starts Server and signs in,
 * then builds an activity and checks what its clicks lead to. That can be the screen it starts, a
 * value stored in SharedPreference, a record the backend keeps, or the toast it shows. Replies
 * arrive asynchronously, so each step either polls with Wait.until or idles the main looper to run
 * posted work. waitForRows must hold before a list row is tapped through CoinsTest.tap.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.fenvarix.activity.BankDetailActivity;
import com.fenvarix.activity.CoinReceivedActivity;
import com.fenvarix.activity.GiftBalanceActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.MyDiamondActivity;
import com.fenvarix.activity.PremiumFameStarActivity;
import com.fenvarix.activity.PremiumFameStarRulesActivity;
import com.fenvarix.activity.PushNotificationSettingsActivity;
import com.fenvarix.activity.SettingsActivity;
import com.fenvarix.activity.SupportActivity;
import com.fenvarix.activity.TnCActivity;
import com.fenvarix.fragment.SupportDescriptionFragment;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Server;
import backend.Shop;
import org.json.JSONObject;

/** The settings hub, app language, subscription, support complaint and terms, and the premium row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void start() throws Exception {
        // The server must be up before signIn posts its configuration and login requests.
        Server.start();
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
    }

    @After
    public void stop() {
        // Stopped after every test, so each test's start() finds no running server.
        Server.stop();
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // rows and screens are parallel arrays: clicking rows[k] must start screens[k].
        int[] rows = {R.id.act_settings_push_notification, R.id.act_settings_my_diamonds, R.id.act_settings_coins_received,
                R.id.act_settings_gift_balance, R.id.act_settings_bank_details, R.id.act_settings_support, R.id.act_settings_terms};
        Class<?>[] screens = {PushNotificationSettingsActivity.class, MyDiamondActivity.class, CoinReceivedActivity.class,
                GiftBalanceActivity.class, BankDetailActivity.class, SupportActivity.class, TnCActivity.class};
        for (int k = 0; k < rows.length; k++) {
            settings.findViewById(rows[k]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration reads only
            // the intent from its own click.
            assertEquals(screens[k].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The premium row's screen as the user's state implies it: the rules without gifts received, earnings with gifts and a bank account. */
    @Test
    public void premiumOpensTheRulesOrTheEarningsTheUsersStateImplies() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The first user has no gifts received. The rules screen must open with the flag false,
        // and the default true in getBooleanExtra makes a missing extra fail as well.
        Intent next = premium(settings);
        assertEquals(PremiumFameStarRulesActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("eligibleForPremiumPartner", true));

        // Signing in again replaces the stored token and login info that the following requests
        // read.
        Session.signIn(RuntimeEnvironment.getApplication(), "nova@fenvarix.example", "Nova@123");
        Utility utility = new Utility(settings);
        // Registers a bank account through the app's own post helper, so this user has both the
        // gifts and the account that lead to the earnings screen.
        utility.doPost("https://api.streaming-app.example/user/v1/bankdetail", new JSONObject().put("accessToken", SharedPreference.getString(settings, "accessToken"))
                .put("accountName", "Nova Star").put("accountNumber", "123456789").put("bankName", "First Bank"), utility.deviceInfo());
        next = premium(settings);
        assertEquals(PremiumFameStarActivity.class.getName(), next.getComponent().getClassName());
        // The amount and symbol are passed through from the premium reply for this user.
        assertEquals("0.45", next.getStringExtra("RedeemableAmount"));
        assertEquals("$", next.getStringExtra("currencySymbol"));
    }

    private static Intent premium(final SettingsActivity settings) throws Exception {
        settings.findViewById(R.id.act_settings_premium).performClick();
        // The premium reply arrives asynchronously, so this polls with peek, which leaves the
        // intent for the return line.
        Wait.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void bahasaIndonesiaChangesTheLanguageAndLocale() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.act_settings_language).performClick();
        // Idling runs the posted fragment transaction, so findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((android.support.v4.app.DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("languageDialog")).getDialog();
        android.widget.ListView list = dialog.getListView();
        // Finds the language by its label, so the order of entries doesn't matter. A missing label
        // would run past the end and throw.
        int k = 0;
        while (!"Bahasa Indonesia".equals(list.getAdapter().getItem(k))) k++;
        // Clicks the laid-out child at k, which runs the dialog's item listener: it stores the
        // choice, switches the locale and restarts HomeActivity.
        list.performItemClick(list.getChildAt(k), k, k);
        assertEquals("Bahasa Indonesia", SharedPreference.getString(settings, "locale_language"));
        // Java's Locale still uses the legacy code "in" for Indonesian, so the expected locale is
        // built with "in", not "id".
        assertEquals(new java.util.Locale("in", "ID"), settings.getResources().getConfiguration().locale);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is built into a real HomeActivity, and its content must show the
        // Indonesian string "Rekaman".
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        Screen.waitFor(home.findViewById(android.R.id.content), "Rekaman");
    }

    @Test
    public void subscriptionToggleIsStored() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final SwitchCompat toggle = (SwitchCompat) settings.findViewById(R.id.act_settings_subscription);
        // The switch appears only once the settings reply has arrived.
        Wait.until(() -> toggle.isShown());
        assertTrue(toggle.isChecked()); // the server's value (subscribed until changed), not a local default
        toggle.performClick();
        final boolean chosen = toggle.isChecked();
        // Whichever state the click leaves, the stored preference must match it, and so must the
        // backend's flag for user id "3".
        Wait.until(() -> SharedPreference.getBoolean(settings, "isSubscribed") == chosen);
        assertEquals(chosen, Backend.isSubscribed("3"));
    }

    @Test
    public void termsLoadTheirPageOrCloseWithoutOne() throws Exception {
        Intent terms = new Intent().putExtra("tncType", "https://api.streaming-app.example/pages/terms").putExtra("tncTitle", "Terms");
        TnCActivity page = Robolectric.buildActivity(TnCActivity.class, terms).setup().get();
        // The URL passed in the tncType extra is loaded as is.
        assertEquals("https://api.streaming-app.example/pages/terms", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        TnCActivity empty = Robolectric.buildActivity(TnCActivity.class).setup().get();
        // With no extras, the activity finishes during setup and shows the no-data toast.
        assertTrue(empty.isFinishing());
        assertEquals(empty.getString(R.string.error_no_tnc_data_available), ShadowToast.getTextOfLatestToast());
    }

    static void waitForRows(final RecyclerView list) throws Exception {
        // Both the adapter and at least one laid-out row must exist, because the tap helper needs
        // a child view to click.
        Wait.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @Test
    public void supportComplaintIsRaisedAndAnEmptyOneAsksForText() throws Exception {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        RecyclerView categories = (RecyclerView) support.findViewById(R.id.recyclerview_queries);
        waitForRows(categories);
        CoinsTest.tap(categories, 0);
        // Idling shows the chosen category's questions before that list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView questions = (RecyclerView) support.findViewById(R.id.recyclerview_query);
        waitForRows(questions);
        CoinsTest.tap(questions, 0);
        shadowOf(Looper.getMainLooper()).idle();
        EditText complaint = (EditText) support.findViewById(R.id.editText_complain);
        // Whitespace only counts as empty, which the enter_complain toast confirms.
        complaint.setText("   ");
        support.findViewById(R.id.button_submit).performClick();
        assertEquals(support.getString(R.string.enter_complain), ShadowToast.getTextOfLatestToast());
        complaint.setText("My 550 coins did not arrive");
        support.findViewById(R.id.button_submit).performClick();
        // Shop.tickets() fills once the complaint request reaches the backend.
        Wait.until(() -> !Shop.tickets().isEmpty());
        JSONObject ticket = Shop.tickets().get(0);
        // The ticket carries the subcategory id of the question tapped above.
        assertEquals("11", ticket.getString("subcategoryId"));
        assertEquals("My 550 coins did not arrive", ticket.getString("description"));
    }

    @Test
    public void premiumEarningsOfflineStopTheSpinnerAndSaySo() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen's connectivity check fails before any request is
        // made.
        shadowOf(network).setActiveNetworkInfo(null);
        PremiumFameStarActivity earnings = Robolectric.buildActivity(PremiumFameStarActivity.class).setup().get();
        // The spinner must be hidden, not left running, when the load stops because there is no
        // network.
        assertEquals(View.GONE, earnings.findViewById(R.id.progressBarPremiumFameStar).getVisibility());
        assertEquals(earnings.getString(R.string.unable_to_connect_internet), ShadowToast.getTextOfLatestToast());
    }
}
