/*
 * Robolectric tests that drive VideoDetailsActivity against a seeded backend server, which is
 * started before and stopped after every test, and check both the screen and what the server
 * holds. Each test first signs in or sets up a guest session, then opens the activity and acts on
 * its views. Because the activity's backend calls finish in the background, checks on their
 * results go through Wait.until, which keeps the main looper running until a condition holds. The
 * ask helper reads the server's state directly through Session.post, apart from the screen. A test
 * that stops the server mid-way must restart it and sign in again before using it.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.activity.SignInActivity;
import com.fenvarix.activity.VideoDetailsActivity;
import com.fenvarix.services.WatchSecondService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import backend.Backend;
import backend.Server;

/** A recorded video plays with its details, comments, like, report, and the watch record on leaving. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The application context is used for session calls, for ask and for the clipboard, so none of
     * these depends on a particular activity instance.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set by open() or by a test that builds its own activity; the lifecycle test drives it
     * through pause, stop and destroy.
     */
    private ActivityController<VideoDetailsActivity> mController;

    @Before
    public void startBackend() {
        // Every test starts from the server's seed, so counts and comment lists asserted below are
        // the seeded values. The registered media info has a duration of 60000 ms and no
        // preparation delay.
        Server.start();
        // The device's media stack: the replacement's stream of v1 lasts a minute.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://" + Server.API_HOST + "/media/v1.m3u8"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stopBackend() {
        // Also runs after tests that stopped and restarted the server themselves.
        Server.stop();
    }

    /** Opens video v1 and waits until its details and comments show. */
    private VideoDetailsActivity open() throws Exception {
        // setup() takes the activity through create, start and resume. The "videoId" extra selects
        // the seeded video v1.
        mController = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(mContext, VideoDetailsActivity.class).putExtra("videoId", "v1")).setup();
        VideoDetailsActivity video = mController.get();
        // This text is a seeded comment that later tests find as a row of the comments list, so
        // returning here means the comments have been loaded.
        Screen.waitFor(video.getWindow().getDecorView(), "Best cover of the night!");
        return video;
    }

    private static JSONObject ask(Context c, String action) throws Exception {
        // Asks for the first page of at most 50 items, with an empty cursor, and returns only the
        // "data" object; tests use it with "getComments" and "getVideoInfo".
        return Session.post(c, new JSONObject().put("actionName", action).put("videoId", "v1").put("max", "50")
                .put("nextCursor", "")).getJSONObject("data");
    }

    private static void comment(VideoDetailsActivity video, String text) {
        ((EditText) video.findViewById(R.id.edittext_enter_comment)).setText(text);
        // Sends whatever text was set, including blank text, so the activity itself decides
        // whether to post.
        video.findViewById(R.id.send_button).performClick();
    }

    /** Whether a service of this class was started since the last look. */
    private static boolean started(Class<?> service) {
        boolean found = false;
        Intent next;
        // Each call to getNextStartedService removes one intent from the queue, so one call of
        // started() drains every start so far. A later call sees only services started after it.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Uses |= rather than returning on the first match, so the queue is always fully
            // drained.
            found |= next.getComponent() != null && next.getComponent().getClassName().equals(service.getName());
        }
        return found;
    }

    @Test
    public void theVideoPlaysWithItsTitleUploaderAndCounts() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        final VideoDetailsActivity video = open();
        String shown = Screen.texts(video.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Rock covers (recorded)") && shown.contains("NovaStar"));
        // The seeded video has 44 likes, 951 views and 20 diamonds.
        assertEquals("44", ((TextView) video.findViewById(R.id.text_desc_like_count)).getText().toString());
        assertEquals("951", ((TextView) video.findViewById(R.id.text_desc_view_count)).getText().toString());
        assertEquals("20", ((TextView) video.findViewById(R.id.text_desc_diamond_count)).getText().toString());
        // The keep-screen-on flag is not checked straight after open(); the looper must run before
        // it appears.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
            }
        });
    }

    @Test
    public void aLinkToAVideoThatIsGoneShowsWhy() throws Exception {
        Session.configure(mContext);
        // A VIEW intent with a web link, as a shared link would arrive. The server has no video
        // v404, so the activity must show why.
        mController = Robolectric.buildActivity(VideoDetailsActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.fenvarix.example/video/v404"), mContext, VideoDetailsActivity.class)).setup();
        Screen.waitFor(mController.get().getWindow().getDecorView(), "This video does not exist");
    }

    @Test
    public void aPostedCommentShowsAndIsHeldAndAnEmptyOneIsNotSent() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        VideoDetailsActivity video = open();
        comment(video, "   ");
        // Checked at once: the seed holds two comments, and sending only spaces must leave that
        // count unchanged.
        assertEquals(2, ask(video, "getComments").getJSONArray("comments").length());

        comment(video, "What a set");
        // The comment shows in the list first; the wait below then checks that the server stored
        // it too.
        Screen.waitFor(video.findViewById(R.id.comments_recycler_view), "What a set");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ask(mContext, "getComments").getJSONArray("comments").toString().contains("What a set");
            }
        });
    }

    @Test
    public void aCommentThatFailedIsResentFromItsRow() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        VideoDetailsActivity video = open();
        // The seeded row's error view starts hidden, so a visible error view later comes from the
        // failed send.
        assertEquals(View.GONE, Screen.row(video.findViewById(R.id.comments_recycler_view), "Best cover of the night!").findViewById(R.id.textViewError).getVisibility());
        Server.stop();
        // With the server stopped the post fails, but the row still appears, with its error view
        // shown.
        comment(video, "Encore please");
        View failed = Screen.row(video.findViewById(R.id.comments_recycler_view), "Encore please").findViewById(R.id.textViewError);
        assertEquals(View.VISIBLE, failed.getVisibility());
        Server.start(); // back from its seed: a new sign-in
        // The restarted server has forgotten the earlier session, so the resend needs a new
        // sign-in.
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        failed.performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The error view is hidden again only once the resend succeeds; the server is
                // checked after that.
                return failed.getVisibility() == View.GONE;
            }
        });
        assertTrue(ask(mContext, "getComments").getJSONArray("comments").toString().contains("Encore please"));
    }

    @Test
    public void aLikeCountsOnce() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        VideoDetailsActivity video = open();
        video.findViewById(R.id.linear_layout_like).performClick();
        // The count rises from 44 to 45 on screen at once, before the server answers.
        assertEquals("45", ((TextView) video.findViewById(R.id.text_desc_like_count)).getText().toString());
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ask(mContext, "getVideoInfo").getInt("likeCountFame") == 45;
            }
        });
        // A second tap must change neither the shown count nor the server's count, so one user's
        // like counts once.
        video.findViewById(R.id.linear_layout_like).performClick();
        assertEquals("45", ((TextView) video.findViewById(R.id.text_desc_like_count)).getText().toString());
        assertEquals(45, ask(mContext, "getVideoInfo").getInt("likeCountFame"));
    }

    @Test
    public void aGuestsLikeOpensSignIn() throws Exception {
        // Sets up a session without signing in, so the user is a guest.
        Session.configure(mContext);
        VideoDetailsActivity video = open();
        video.findViewById(R.id.linear_layout_like).performClick();
        // A guest's like starts SignInActivity instead of changing the count.
        assertEquals(SignInActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReportDialogListsTheCriteriaAndAReportIsStored() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        VideoDetailsActivity video = open();
        video.findViewById(R.id.popupmenu).performClick();
        // Opens the overflow popup, then taps its report item.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_report).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog shows only after the looper has run, so its type is polled.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four criteria are listed, with "Spam or misleading" first.
        assertEquals(4, dialog.getListView().getCount());
        assertEquals("Spam or misleading", dialog.getListView().getItemAtPosition(0));
        // The positive button is pressed without choosing a row; the wait below expects the first
        // criterion to be stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Backend.records is checked as JSON text for the stored criterion.
                return Backend.records.toString().contains("\"reportCriteria\":\"Spam or misleading\"");
            }
        });
    }

    @Test
    public void shareCopiesALinkThatOpensTheVideo() throws Exception {
        // A guest can share, so no sign-in is needed.
        Session.configure(mContext);
        VideoDetailsActivity video = open();
        video.findViewById(R.id.popupmenu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_share).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The Branch sheet lists the apps that take a shared link; here only its own "Copy".
        ListView sheet = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The sheet's row views are built fresh with getView, and the row whose text contains
        // "Copy" is clicked at its position, with the position also used as its id.
        for (int k = 0; k < sheet.getAdapter().getCount(); k++) {
            View row = sheet.getAdapter().getView(k, null, sheet);
            if (Screen.texts(row).contains("Copy")) sheet.performItemClick(row, k, k);
        }
        final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clipboard.hasPrimaryClip();
            }
        });
        // The link opens the video through the app's own VIEW routing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        // Resolving through the package manager checks that the app's own intent filters route the
        // copied link to VideoDetailsActivity.
        assertEquals(VideoDetailsActivity.class.getName(), mContext.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The video is opened from the link alone, with no videoId extra, and its title must show.
        VideoDetailsActivity opened = Robolectric.buildActivity(VideoDetailsActivity.class, link).setup().get();
        Screen.waitFor(opened.getWindow().getDecorView(), "Rock covers (recorded)");
    }

    @Test
    public void theUploaderDeletesAComment() throws Exception {
        // Signs in as the video's uploader, who may delete other users' comments.
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        VideoDetailsActivity video = open();
        RecyclerView list = (RecyclerView) video.findViewById(R.id.comments_recycler_view);
        // Only rows laid out on screen are searched; long-pressing the commenter area of the
        // seeded row brings up the delete control on the activity.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains("Best cover")) {
                list.getChildAt(i).findViewById(R.id.linearLayoutCommenter).performLongClick();
            }
        }
        video.findViewById(R.id.comment_delete_iv).performClick();
        // The confirmation is a support-library AlertDialog, unlike the report dialog.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Checks the whole data object's text, so the comment must be gone from every
                // field.
                return !ask(mContext, "getComments").toString().contains("Best cover");
            }
        });
        // The list on screen must also lose the row, not just the server.
        assertFalse(Screen.rows(list).contains("Best cover"));
    }

    @Test
    public void theUploaderDeletesACommentThatWasResent() throws Exception {
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        VideoDetailsActivity video = open();
        // The comment is sent while the server is down, so its row first shows as failed.
        Server.stop();
        comment(video, "Thanks all");
        final View row = Screen.row(video.findViewById(R.id.comments_recycler_view), "Thanks all");
        Server.start(); // back from its seed: a new sign-in
        Session.signIn(mContext, "nova@fenvarix.example", "Nova@123");
        row.findViewById(R.id.textViewError).performClick();
        // The row is deleted only after the resend has hidden its error view, so the delete acts
        // on a comment the server now holds.
        Wait.until(() -> row.findViewById(R.id.textViewError).getVisibility() == View.GONE);
        row.findViewById(R.id.linearLayoutCommenter).performLongClick();
        video.findViewById(R.id.comment_delete_iv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server must no longer list the resent comment.
        Wait.until(() -> !ask(mContext, "getComments").toString().contains("Thanks all"));
    }

    @Test
    public void leavingAfterWatchingStartsWatchSecondService() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        final VideoDetailsActivity video = open();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
            }
        });
        // Lets more than a second of real time pass while the video plays.
        Thread.sleep(1100);
        // While the activity is still open, no WatchSecondService start is queued; this call also
        // drains the queue.
        assertFalse(started(WatchSecondService.class));
        mController.pause().stop().destroy();
        // Only starts after the check above are seen, so the start comes from leaving the
        // activity.
        assertTrue(started(WatchSecondService.class));
    }

    @Test
    public void aCommentWrittenInBracketsIsHeldAsWritten() throws Exception {
        Session.signIn(mContext, "amit@fenvarix.example", "Amit@123");
        VideoDetailsActivity video = open();
        // The square brackets must reach the server exactly as written.
        comment(video, "[standing ovation]");
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ask(mContext, "getComments").getJSONArray("comments").toString().contains("[standing ovation]");
            }
        });
    }
}
