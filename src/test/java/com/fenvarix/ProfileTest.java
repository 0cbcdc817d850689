package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.ImageViewerActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import backend.Server;

/** E1-E7: profiles, their tabs, and following from the profile menu and from the lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ProfileTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        Server.start();
    }

    @After
    public void stopBackend() {
        Server.stop();
    }

    /** Every text shown under a view, joined. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static void waitFor(final View root, final String text) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text) || rows(root).contains(text);
            }
        });
    }

    /** The texts of every row of the lists under a view, each bound by its adapter. */
    @SuppressWarnings("unchecked")
    static String rows(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                b.append(texts(h.itemView));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(rows(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Opens a fame star's profile and waits until its tabs show its follower count. */
    private UserProfileActivity openProfile(String userId, String followers) throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(mContext, UserProfileActivity.class).putExtra("userId", userId)).setup().get();
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tab_layout_season_tabs);
        waitFor(tabs, followers + "\n");
        return profile;
    }

    private static String tab(Activity a, int position) throws Exception {
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout_season_tabs);
        tabs.getTabAt(position).select();
        return texts(tabs.getTabAt(position).getCustomView());
    }

    @Test
    public void followingAFameStarRaisesItsCountAndListsTheFollower() throws Exception {
        Session.signIn(mContext, "riya@fenvarix.example", "Riya@123");
        final UserProfileActivity profile = openProfile("1", "2");
        shadowOf(profile).clickMenuItem(R.id.action_favorite);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserProfileActivity.isFollow;
            }
        });
        profile.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("is_following", false));

        UserProfileActivity again = openProfile("1", "3");
        tab(again, 1);
        waitFor(again.findViewById(R.id.viewPager_userData), "RiyaBeats");
    }

    @Test
    public void unfollowingLowersTheCount() throws Exception {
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
        openProfile("1", "1");
    }

    @Test
    public void aGuestsFollowOpensSignIn() throws Exception {
        Session.configure(mContext);
        UserProfileActivity profile = openProfile("1", "2");
        shadowOf(profile).clickMenuItem(R.id.action_favorite);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromProfileScreen", next.getStringExtra("from"));
    }

    @Test
    public void aProfileListsTheUsersBeamsAndVideos() throws Exception {
        Session.configure(mContext);
        UserProfileActivity profile = openProfile("1", "2");
        View pager = profile.findViewById(R.id.viewPager_userData);
        waitFor(pager, "Songwriting Q&A");
        waitFor(pager, "Studio session");
    }
}
