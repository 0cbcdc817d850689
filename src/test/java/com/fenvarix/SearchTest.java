/*
 * Drives the search screen against the local backend. Before each test the server starts, a user
 * signs in, SearchableActivity is built, and the default genre suggestions are awaited. Each test
 * then types or submits queries in the SearchView and polls, through Wait.until, until the wanted
 * texts show in the suggestion list or in one of the four pager tabs. The helpers find views by
 * type and collect visible texts in depth-first order. After each test, the latest dialog must be
 * gone before the server stops.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.OtherUsersEventDetailsActivity;
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.services.SearchDataDumpService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import backend.Server;

/** Suggestions while typing, results in four tabs, the chosen result opened and logged. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h6000dp")
public class SearchTest {

    private SearchableActivity mActivity;
    private SearchView mSearchView;

    @Before
    public void open() throws Exception {
        // The server must run before signIn, which posts the configuration and login requests to
        // it.
        Server.start();
        Session.signIn(RuntimeEnvironment.getApplication(), "amit@fenvarix.example", "Amit@123");
        // setup() takes the activity through create, start and resume, so the SearchView exists
        // once this returns.
        mActivity = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        mSearchView = find(mActivity.getWindow().getDecorView(), SearchView.class);
        // With no query yet, the suggestion list shows the genre tags, so waiting for "#Music"
        // means each test starts from a loaded list.
        shows(-1, "#Music");
    }

    @After
    public void stop() throws Exception {
        // Lets a tab's request (shown with a progress dialog) finish before the next test.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLatestDialog is null when no dialog was shown in this test, and that also
                // ends the wait.
                return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Server.stop();
    }

    /**
     * Pre-order search that returns the first view of the type, checking the view itself before
     * its children, or null if there is none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof test in the loop condition skips leaf views without a separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T t = find(((ViewGroup) view).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static List<String> texts(View view, List<String> out) {
        // Only shown, non-empty TextViews count. The depth-first order matters because some tests
        // compare the whole list with assertEquals.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The suggestion list (-1) or a result tab's page. */
    private View view(int page) {
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.viewpager);
        // The page index goes to the adapter's getItem. That fragment's getView() can be null
        // before its page is created, which is why shows checks for null.
        return page < 0 ? mActivity.findViewById(R.id.recycler_view) : ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** Waits until the suggestions (-1) or a tab's page show every one of these texts. */
    private List<String> shows(final int page, final String... wanted) throws Exception {
        // Cleared on every poll, so the returned list holds only the texts of the poll that ended
        // the wait.
        final List<String> seen = new ArrayList<>();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                seen.clear();
                if (view(page) != null) texts(view(page), seen);
                // containsAll ignores order and extra texts, so tests that need an exact list
                // assert it themselves.
                return seen.containsAll(Arrays.asList(wanted));
            }
        }, seen);
        return seen;
    }

    @Test
    public void twoLettersListServerSuggestionsOneLetterOnlyTheGenres() throws Exception {
        // With submit false, only the suggestions update and the result tabs are left alone.
        mSearchView.setQuery("no", false);
        // Two letters go to the server. The exact list shows that only the matching user comes
        // back, with no genre tags.
        assertEquals(Arrays.asList("NovaStar"), shows(-1, "NovaStar"));
        mSearchView.setQuery("n", false);
        // One letter does not query users and falls back to the four genre tags, in this order.
        assertEquals(Arrays.asList("#Music", "#Comedy", "#Gaming", "#Others"), shows(-1, "#Music"));
    }

    @Test
    public void aSubmittedQueryFillsEachTabAndSeeMoreSwitches() throws Exception {
        // With submit true, the search runs and fills every tab.
        mSearchView.setQuery("nova", true);
        List<String> all = shows(0, "NovaStar", "Friday night acoustic", "Songwriting Q&A", "Rock covers", "Studio session");
        assertFalse(all.contains("Beat battle"));
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Tab 1 lists the three events but not "Studio session", which shows on tab 3 next to the
        // recorded entry.
        assertFalse(shows(1, "Friday night acoustic", "Songwriting Q&A", "Rock covers").contains("Studio session"));
        pager.setCurrentItem(2);
        shows(2, "NovaStar");
        pager.setCurrentItem(3);
        shows(3, "Rock covers (recorded)", "Studio session");

        mSearchView.setQuery("music", true);
        pager.setCurrentItem(0);
        shows(0, "Beat battle");
        // The first tab's "see more" must switch the pager to tab 1, where the same result is
        // listed.
        view(0).findViewById(R.id.relativeLayoutSeeMoreContainer).performClick();
        assertEquals(1, pager.getCurrentItem());
        shows(1, "Beat battle");
    }

    @Test
    public void aTappedResultOpensItsScreenAndIsLogged() throws Exception {
        mSearchView.setQuery("beat battle", true);
        shows(0, "Beat battle");
        view(0).findViewById(R.id.relativeLayoutLiveVideosContainer).performClick();
        Intent opened = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(OtherUsersEventDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Started services whose intent has no component are skipped until the explicit one for
        // the logging service.
        Intent log = shadowOf(mActivity).getNextStartedService();
        while (log.getComponent() == null) log = shadowOf(mActivity).getNextStartedService();
        assertEquals(SearchDataDumpService.class.getName(), log.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the intent is handled here, and
        // the record exists only after this call.
        Robolectric.buildIntentService(SearchDataDumpService.class, log).create().handleIntent();
        // The newest record is the one this handleIntent just saved.
        JSONObject saved = Backend.records.get(Backend.records.size() - 1);
        assertEquals("saveSearchResult", saved.getString("type"));
        assertEquals("beat battle", saved.getJSONObject("data").getString("keyword"));
        assertEquals("EVENT", saved.getJSONObject("data").getString("resultType"));
        assertEquals("104", saved.getJSONObject("data").getString("contentId"));
    }

    @Test
    public void aRejectedTokenOnSuggestionsLogsOut() throws Exception {
        // The backend rejects this token. A suggestion request carrying it must sign the user out
        // and start HomeActivity.
        SharedPreference.setString(mActivity, "accessToken", "expired");
        mSearchView.setQuery("no", false);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity can still read it
                // below.
                return shadowOf(mActivity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(HomeActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreference.getBoolean(mActivity, "isLoggedIn"));
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void unfollowingFromABeamRowWhileTheFameStarRowIsOutOfSightKeepsTheList() throws Exception {
        mSearchView.setQuery("nova", true);
        shows(0, "Songwriting Q&A");
        // Clicks the first follow button found in tab 0's view tree. The shorter screen set by
        // this test's qualifier keeps part of the list out of sight.
        view(0).findViewById(R.id.imageButtonFollow).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Unfollowed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the "Unfollowed" toast, the row must still be listed.
        shows(0, "Songwriting Q&A");
    }
}
