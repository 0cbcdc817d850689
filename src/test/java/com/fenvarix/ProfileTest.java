/*
 * Exercises performer profiles, the signed-in user's own profile tab and the picture viewer
 * against a backend restarted for each test. openProfile builds a profile for a user id and waits
 * until its tab strip shows the given follower count followed by a line break; tab selects a tab
 * by position and returns the texts of its custom view. The tests follow and unfollow from the
 * menu and from list rows, and send a guest to sign-in with a from extra naming the screen. They
 * also check the beams and videos lists, the next page asked for again after a lost connection, a
 * recreated screen, and the counts on an on-air card. The counts asserted depend on who signed in:
 * user 1 shows 2 followers before Riya follows and 3 after.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.ImageViewerActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backend.Server;

/** Profiles, their tabs, and following from the profile menu and from the lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileTest {

    /**
     * The application context, used for sign-in, intents and system services.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // A fresh backend for every test, so a follow made in one test does not change the counts
        // another test expects.
        Server.start();
    }

    @After
    public void stopBackend() {
        Server.stop();
    }

    /** Opens a fame star's profile and waits until its tabs show its follower count. */
    private UserProfileActivity openProfile(String userId, String followers) throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(mContext, UserProfileActivity.class).putExtra("userId", userId)).setup().get();
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tab_layout_season_tabs);
        // The follower count is matched together with the line break after it in the tabs' texts.
        Screen.waitFor(tabs, followers + "\n");
        return profile;
    }

    private static String tab(Activity a, int position) throws Exception {
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout_season_tabs);
        // Selecting the tab brings its page into the pager, which callers then search for rows.
        tabs.getTabAt(position).select();
        return Screen.texts(tabs.getTabAt(position).getCustomView());
    }

    @Test
    public void followingAFameStarRaisesItsCountAndListsTheFollower() throws Exception {
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        // Riya does not follow user 1 yet, so the count starts at 2. isFollow is a static field,
        // so the wait reads it from the class.
        final UserProfileActivity profile = openProfile("1", "2");
        shadowOf(profile).clickMenuItem(R.id.action_favorite);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserProfileActivity.isFollow;
            }
        });
        // Finishing must give RESULT_OK with is_following true, the result a screen that opened
        // the profile receives.
        profile.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("is_following", false));

        // A new screen must show 3 followers, and its followers tab must list RiyaBeats.
        UserProfileActivity again = openProfile("1", "3");
        tab(again, 1);
        Screen.waitFor(again.findViewById(R.id.viewPager_userData), "RiyaBeats");
    }

    @Test
    public void unfollowingLowersTheCount() throws Exception {
        // Amit already follows user 1, so isFollow is true on open and one menu tap unfollows,
        // lowering the count from 2 to 1.
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        UserProfileActivity profile = openProfile("1", "2");
        assertTrue(UserProfileActivity.isFollow);
        shadowOf(profile).clickMenuItem(R.id.action_favorite);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserProfileActivity.isFollow;
            }
        });
        // Reopening waits for the server's count of 1, not only the local flag.
        openProfile("1", "1");
    }

    @Test
    public void aGuestsFollowOpensSignIn() throws Exception {
        Session.configure(mContext);
        UserProfileActivity profile = openProfile("1", "2");
        shadowOf(profile).clickMenuItem(R.id.action_favorite);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The from extra tells sign-in which screen sent the guest: fromProfileScreen for the menu
        // and fromFollowerScreen for a list row.
        assertEquals("fromProfileScreen", next.getStringExtra("from"));

        tab(profile, 1);
        // Following from a follower's row as a guest also leads to sign-in.
        Screen.row(profile.findViewById(R.id.viewPager_userData), "AmitFan").findViewById(R.id.imageButtonFollow).performClick();
        next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromFollowerScreen", next.getStringExtra("from"));
    }

    @Test
    public void followingFromAListRaisesThatUsersCount() throws Exception {
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        UserProfileActivity profile = openProfile("1", "2");
        tab(profile, 1);
        View row = Screen.row(profile.findViewById(R.id.viewPager_userData), "AmitFan");
        // AmitFan starts with "0 Fan"; after one follow the same row must show "1 Fan".
        assertTrue(Screen.texts(row).contains("0 Fan"));
        row.findViewById(R.id.imageButtonFollow).performClick();
        Screen.waitFor(profile.findViewById(R.id.viewPager_userData), "AmitFan\n1 Fan");
    }

    @Test
    public void myProfileTabShowsMyDetailsAndCounts() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        // The user's own profile is tab 4 of home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(4).select();
        View root = home.getWindow().getDecorView();
        Screen.waitFor(root, "Singer and songwriter, live every week.");
        Screen.waitFor(root, "NovaStar");
        Screen.waitFor(root, "Pune, Maharashtra, India");
        View pager = root.findViewById(R.id.view_pager_user_data);
        // The tabs are looked up from the pager's parent because home's own tab strip shares the
        // tab_layout id.
        TabLayout tabs = (TabLayout) ((View) pager.getParent()).findViewById(R.id.tab_layout);
        Screen.waitFor(tabs.getTabAt(1).getCustomView(), "2\n"); // followers
        Screen.waitFor(tabs.getTabAt(2).getCustomView(), "1\n"); // following
        root.findViewById(R.id.image_view_profile_pic).performClick();
        // Tapping the profile picture hands its image path, users/nova, to the viewer.
        assertEquals("users/nova", HomeFeedTest.started(home, ImageViewerActivity.class).getStringExtra("imagePath"));
    }

    @Test
    public void thePictureViewerShowsTheImageAndClosesWithoutOne() throws Exception {
        Session.configure(mContext);
        final ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent(mContext, ImageViewerActivity.class).putExtra("title", "NovaStar").putExtra("imagePath", "users/nova")).setup().get();
        // The picture loads asynchronously, so the drawable is polled until it is a bitmap of the
        // expected width.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.graphics.drawable.Drawable d = ((android.widget.ImageView) viewer.findViewById(R.id.zoomable_image_view)).getDrawable();
                // the image host's picture is 16 x 16
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 16;
            }
        });
        assertFalse(viewer.isFinishing());
        // Built with no extras, the viewer finishes at once, so isFinishing is already true after
        // setup.
        assertTrue(Robolectric.buildActivity(ImageViewerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aProfileListsTheUsersBeamsAndVideos() throws Exception {
        Session.configure(mContext);
        UserProfileActivity profile = openProfile("1", "2");
        View pager = profile.findViewById(R.id.viewPager_userData);
        Screen.waitFor(pager, "Songwriting Q&A");
        Screen.waitFor(pager, "Studio session");
        profile.findViewById(R.id.imageView_profilePic).performClick();
        // The viewer's title is the profile's user name, NovaStar.
        assertEquals("NovaStar", HomeFeedTest.started(profile, ImageViewerActivity.class).getStringExtra("title"));
    }

    @Test
    public void aBeamPageAskedForOfflineIsAskedForAgainOnceOnline() throws Exception {
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        // Creates 25 more events for Riya, the signed-in user, dated 2030-01-01 to 2030-01-25 at
        // 10:00, so her beams list has more than one page and Beat battle is only reached by
        // paging.
        for (int day = 1; day <= 25; day++) {
            Session.post(mContext, new JSONObject().put("actionName", "createEvent").put("accessToken", SharedPreference.getString(mContext, "accessToken"))
                    .put("name", "Set " + day).put("duration", 30).put("genreIds", "1").put("startTime", String.format("2030-01-%02d 10:00:00", day)));
        }
        // Riya's own profile is user 2, which has 2 followers.
        UserProfileActivity profile = openProfile("2", "2");
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.liveFragment_recycleview);
        // Set 25 appearing means the list has loaded its first rows.
        Screen.waitFor(list, "Set 25");
        ConnectivityManager network = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the scroll to the end asks for the next page while the app sees
        // no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        list.scrollBy(0, 100000);
        shadowOf(network).setActiveNetworkInfo(online);
        // After the network is restored, each round scrolls up a little and back to the end so the
        // list asks again, until Beat battle is among its rows.
        Wait.until(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            return Screen.rows(list).contains("Beat battle");
        });
    }

    @Test
    public void aTurnedProfileStillShowsTheUsersBeamsAndFollowers() throws Exception {
        Session.configure(mContext);
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(mContext, UserProfileActivity.class).putExtra("userId", "1")).setup();
        Screen.waitFor(controller.get().findViewById(R.id.viewPager_userData), "Studio session");
        // After recreation, the beams list and the followers tab must still load their data.
        UserProfileActivity turned = controller.recreate().get();
        Screen.waitFor(turned.findViewById(R.id.viewPager_userData), "Studio session");
        tab(turned, 1);
        Screen.waitFor(turned.findViewById(R.id.viewPager_userData), "AmitFan");
    }

    @Test
    public void anOnAirBeamBelowTheTopShowsItsViewersAndComments() throws Exception {
        Session.configure(mContext);
        UserProfileActivity profile = openProfile("1", "2");
        // The on-air card is found by its title below the top of the list; its viewer count must
        // read 340 and its comment count 2.
        View card = Screen.row(profile.findViewById(R.id.viewPager_userData), "Friday night acoustic");
        assertEquals("340", ((TextView) card.findViewById(R.id.textViewCountView)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.textViewCommentCount)).getText().toString());
    }
}
