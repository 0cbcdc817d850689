/*
 * Walks the app's first screens by touch at a 360 by 740 dp size with native graphics: from the
 * splash through home, sign-in, manual sign-in, search and a live video, then, signed in, the
 * coins shop, beam creation, the profile tab and settings. touch draws frames until the target is
 * shown with a visible rectangle, checks the whole window with fits, then sends a down and an up
 * at that rectangle's centre and idles the main looper. open builds the screen an intent names,
 * gives it 1.5 seconds to settle and checks it with fits. fits collects visible views depth first;
 * each clickable or non-empty text view with a visible parent needs a size, a place on the screen
 * unless a scrolling ancestor can bring it there, and must take a touch at its visible centre
 * itself or through a child.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvarix.activity.BeamCreateActivity;
import com.fenvarix.activity.CoinsShopActivity;
import com.fenvarix.activity.HomeActivity;
import com.fenvarix.activity.LiveStreamingActivity;
import com.fenvarix.activity.ManualSignInActivity;
import com.fenvarix.activity.SearchableActivity;
import com.fenvarix.activity.SettingsActivity;
import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import backend.Server;

/**
 * The first screens on a phone of 360 by 740 dp, drawn natively and walked by touch from the start:
 * on every screen reached, each shown control and text has a size, lies on the screen (or in a
 * list or scroll view that can bring it there), and a touch at a control's centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

    /**
     * The application under test; the sign-in and the intent for the signed-in home both use it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each walk starts against a fresh server and stops it after.
        Server.start();
    }

    @After
    public void tearDown() {
        Server.stop();
    }

    @Test
    public void fromTheStartEveryControlFitsThePhoneAndATouchReachesIt() throws Exception {
        // The splash is set up normally; SplashTest.launchUntilHome supplies the intent it leads
        // to, and open checks the home screen that intent names.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = open(splash, SplashTest.launchUntilHome(splash));
        // For a guest, tab 4 leads to sign-in, as the started intent read next shows.
        touch(home, home.mTabLayout.getTabAt(4).view);
        Activity signIn = open(home, HomeFeedTest.started(home, SignInActivity.class));
        touch(signIn, signIn.findViewById(R.id.btn_fl));
        open(signIn, HomeFeedTest.started(signIn, ManualSignInActivity.class));
        // Screens opened by open are separate activity objects, so home's own window still takes
        // this touch.
        touch(home, home.findViewById(R.id.btn_search));
        open(home, HomeFeedTest.started(home, SearchableActivity.class));
        RecyclerView live = HomeFeedTest.list(home, R.id.recycler_view_live_videos, 5);
        // The first row is shown first, then its image is touched, which starts the live player.
        touch(home, HomeFeedTest.show(live, 0).itemView.findViewById(R.id.imgViewBeamVideos));
        open(home, HomeFeedTest.started(home, LiveStreamingActivity.class));

        // After signing in, a new HomeActivity is opened so the signed-in tabs are walked on a
        // fresh screen.
        Session.signIn(mApp, "nova@fenvarix.example", "Nova@123");
        HomeActivity signedIn = open(home, new Intent(mApp, HomeActivity.class));
        touch(signedIn, signedIn.mTabLayout.getTabAt(1).view);
        open(signedIn, HomeFeedTest.started(signedIn, CoinsShopActivity.class));
        touch(signedIn, signedIn.mTabLayout.getTabAt(2).view);
        open(signedIn, HomeFeedTest.started(signedIn, BeamCreateActivity.class));
        touch(signedIn, signedIn.mTabLayout.getTabAt(4).view);
        // For a signed-in user, tab 4 starts no other screen and only moves home's pager to page
        // 4, so the pager position is what gets checked.
        assertEquals(4, signedIn.viewPager.getCurrentItem());
        touch(signedIn, signedIn.findViewById(R.id.image_view_setting));
        open(signedIn, HomeFeedTest.started(signedIn, SettingsActivity.class));
    }

    /** Opens the screen the intent names, lets it load, and checks that it fits. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, Intent intent) throws Exception {
        // The class comes from the intent's component so one method can open any screen; the cast
        // to T is not checked at runtime.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Settling before fits lets loading and movement finish, so the sizes and places checked
        // are the final ones.
        settle();
        fits(activity.getWindow().getDecorView());
        return activity;
    }

    /** Lets the screen load, move and draw. */
    private static void settle() throws Exception {
        // Wait.until serves as a 1.5 second pause here: the condition only turns true after the
        // end time.
        final long end = System.currentTimeMillis() + 1500;
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    /** A touch at the centre of the view, after checking that it is there to be touched. */
    private static void touch(Activity activity, View view) throws Exception {
        View root = activity.getWindow().getDecorView();
        final Rect seen = new Rect();
        // Drawing a frame, as the screen does, lets a moving pager page come to rest.
        final Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // isShown requires the view and all its ancestors to be visible, and getGlobalVisibleRect
        // must report a visible part, which it also writes into seen; the touch then aims at the
        // centre of that visible part, not the whole view.
        Wait.until(() -> {
            root.draw(new Canvas(frame));
            return view.isShown() && view.getGlobalVisibleRect(seen);
        }, name(view) + " on the screen");
        // The window is checked again at the moment of each touch, so content that loaded after
        // opening is checked too.
        fits(root);
        // Down and up share one down time, and the up comes 50 ms later, which makes a short tap
        // rather than a long press.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0));
        // Idling the main looper runs the click and whatever it posts, such as starting the next
        // screen, before the caller reads the started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every shown control and text under the root has a size and a place on it; a touch reaches each control. */
    private static void fits(View root) {
        List<View> shown = new ArrayList<>();
        collect(root, shown);
        Rect screen = new Rect();
        // The root's visible rectangle is the bound that every view outside a scroll container
        // must fit inside.
        root.getGlobalVisibleRect(screen);
        for (View view : shown) {
            // Only TextViews with text count as text, so empty ones need no size.
            boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
            Rect parent = new Rect();
            // Views that are neither clickable nor non-empty text are skipped, and so are views
            // whose parent has no visible part, as on a pager page off the screen.
            if (!(view.isClickable() || text) || !((View) view.getParent()).getGlobalVisibleRect(parent)) {
                continue;
            }
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // The view's full box in screen coordinates: a 100 by 40 view at (20, 600) gives
            // Rect(20, 600, 120, 640), and that box must lie inside screen.
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // A view under a list, pager or scroll view may lie beyond the screen because
            // scrolling can bring it in, so only its size is checked.
            if (!scrolls(view)) {
                assertTrue(name(view) + " at " + place + " is off the screen " + screen, screen.contains(place));
            }
            Rect seen = new Rect();
            // Only the centre of the visible part is tried, so a partly clipped control is touched
            // where it can be seen.
            if (view.isClickable() && view.getGlobalVisibleRect(seen)) {
                View reached = receiver(shown, seen.centerX(), seen.centerY());
                // Passes when the receiver is the view or one of its descendants, since a
                // clickable child inside a clickable row still belongs to it. Fails when a
                // later-drawn view takes the point, or when no clickable view does, which names
                // the receiver as nothing.
                assertTrue(name(view) + " is covered by " + name(reached), within(reached, view));
            }
        }
    }

    /** The view a touch at that point goes to: the last-drawn clickable view there. */
    private static View receiver(List<View> shown, int x, int y) {
        // collect adds each parent before its children and children in index order, so the last
        // match in the list is the one drawn last at that point.
        View top = null;
        for (View view : shown) {
            Rect seen = new Rect();
            if (view.isClickable() && view.getGlobalVisibleRect(seen) && seen.contains(x, y)) {
                top = view;
            }
        }
        return top;
    }

    private static void collect(View view, List<View> out) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, since its children
        // cannot be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean within(View view, View ancestor) {
        // The walk starts at the view itself, so a view counts as within itself, and stops at the
        // first parent that is not a View.
        for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
            if (at == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Whether a list, pager or scroll view above the view can bring it onto the screen. */
    private static boolean scrolls(View view) {
        // The walk starts at the parent, so a list is not excused by being a list itself;
        // ViewPager counts because its other pages lie beside the screen.
        for (Object at = view.getParent(); at instanceof View; at = ((View) at).getParent()) {
            if (at instanceof ScrollView || at instanceof NestedScrollView || at instanceof HorizontalScrollView
                    || at instanceof RecyclerView || at instanceof AbsListView || at instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the label used in failure messages: the class name, then the id's entry name if the
     * view has an id, then the text in quotes for a TextView.
     */
    private static String name(View view) {
        // receiver returns null when no clickable view covers the point.
        if (view == null) {
            return "nothing";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            name += " " + view.getResources().getResourceEntryName(view.getId());
        }
        return view instanceof TextView ? name + " '" + ((TextView) view).getText() + "'" : name;
    }
}
