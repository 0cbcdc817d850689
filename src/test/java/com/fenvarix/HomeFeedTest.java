package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.UserProfileActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.utility.SharedPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;

/** Home's live and recorded feeds from the backend replacement, and the content location choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        Session.configure(RuntimeEnvironment.getApplication());
        SharedPreference.setBoolean(RuntimeEnvironment.getApplication(), "first_launch", true);
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The list with that id, once it holds that many rows. */
    static RecyclerView list(Activity activity, int id, int count) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Scrolls the row at that position into view. */
    static RecyclerView.ViewHolder show(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the view with that id in the row at that position. */
    static void tap(RecyclerView list, int position, int id) throws Exception {
        show(list, position).itemView.findViewById(id).performClick();
    }

    /** The next screen of that class the activity opened (others it opened are passed over). */
    static Intent started(Activity activity, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

    @Test
    public void liveTabListsBeamsPagesToTheEndAndOpensTiles() throws Exception {
        HomeActivity home = home();
        // A guest sees the three upcoming or live beams, then the three videos: five a page.
        RecyclerView live = list(home, R.id.recycler_view_live_videos, 5);
        tap(live, 0, R.id.imgViewBeamVideos);
        Intent beam = started(home, LiveStreamingActivity.class);
        assertEquals(101, beam.getIntExtra("eventId", 0));
        tap(live, 0, R.id.imgViewProfilePic);
        assertEquals("1", started(home, UserProfileActivity.class).getStringExtra("userId"));
        tap(live, 3, R.id.imgViewBeamVideos);
        assertEquals("v1", started(home, VideoDetailsActivity.class).getStringExtra("videoId"));

        // The end of the list loads the next page, the server's last ("-1").
        show(live, 4);
        list(home, R.id.recycler_view_live_videos, 6);
        TextView last = (TextView) show(live, 5).itemView.findViewById(R.id.txtViewBeamName);
        assertEquals("Three beats in ten minutes", last.getText().toString());
    }

    @Test
    public void recordedTabListsTheVideos() throws Exception {
        HomeActivity home = home();
        View beamTab = (View) home.findViewById(R.id.viewpager).getParent();
        ((TabLayout) beamTab.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView videos = list(home, R.id.fragment_home_videos_recyclerView_home_beams, 3);
        tap(videos, 0, R.id.imageView_live_videos);
        assertEquals("v1", started(home, VideoDetailsActivity.class).getStringExtra("videoId"));
    }

    static void chooseContentLocation(HomeActivity home, int row) throws Exception {
        home.findViewById(R.id.btn_cityList).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(row);
    }

    @Test
    public void aGuestsContentLocationIsKeptOnTheDeviceAndFiltersTheFeed() throws Exception {
        HomeActivity home = home();
        list(home, R.id.recycler_view_live_videos, 5);
        chooseContentLocation(home, 2);
        assertEquals("r2", SharedPreference.getString(home, "userViewingRegionId"));
        assertEquals("United States", SharedPreference.getString(home, "userViewingLocationName"));
        // In the United States a guest sees its one beam and the two videos for all.
        list(home, R.id.recycler_view_live_videos, 3);
    }

    @Test
    public void aChosenContentLocationIsSavedOnTheServerAndTheFeedReloads() throws Exception {
        Session.signIn(RuntimeEnvironment.getApplication(), "riya@fenvarix.example", "Riya@123");
        HomeActivity home = home();
        list(home, R.id.recycler_view_live_videos, 5);
        chooseContentLocation(home, 2);
        // Riya follows nobody: in the United States she sees her own beam and the two videos for all.
        list(home, R.id.recycler_view_live_videos, 3);
        assertEquals("r2", SharedPreference.getString(home, "userViewingRegionId"));
        JSONObject profile = Session.post(home, new JSONObject().put("actionName", "userProfileData")
                .put("accessToken", SharedPreference.getString(home, "accessToken")));
        assertEquals("r2", profile.getJSONObject("data").getJSONObject("preference")
                .getJSONObject("userViewingLocation").getString("userViewingRegionId"));
    }
}
