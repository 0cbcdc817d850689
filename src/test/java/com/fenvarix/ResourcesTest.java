/*
 * Checks resources against the built app under Robolectric. One test inflates each layout file
 * found on disk, looking it up through the R.layout field of the same name, and collects every
 * failure instead of stopping at the first. The other test asks Resources for the type name of
 * each literal id, and of each field in the nested classes of the mediaframework R. The two tests
 * share no state.
 */
package com.fenvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the app's resources: every layout in src/main/res/layout inflates in an AppCompat-themed activity, and every
 * resource number the code writes literally (and every number of the hand-written mediaframework R) names a resource
 * of the type the code uses it as.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyAppLayoutInflates() throws Exception {
        // Activities inflate these layouts, and views such as FamePlayerView need their Activity context.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Set before any inflation, so that theme attributes the layouts refer to resolve against
        // the app's theme.
        context.setTheme(R.style.AppTheme);
        // The path is relative, so the test must run with the module directory as the working
        // directory. File.list() returns null for a missing directory, and the next assert turns
        // that into a failure.
        String[] files = new File("src/main/res/layout").list();
        assertNotNull(files);
        // File.list() gives no fixed order, so sorting keeps the failure message in the same order
        // from run to run.
        Arrays.sort(files);
        List<String> failures = new ArrayList<>();
        for (String file : files) {
            // Strips the extension, so "row.xml" becomes "row", the name of its R.layout field.
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                // A file with no matching field throws NoSuchFieldException, which is caught and
                // reported like an inflation error.
                int id = R.layout.class.getField(name).getInt(null);
                // The throwaway parent lets the root's layout params resolve, while attachToRoot
                // false keeps the view out of it.
                assertNotNull(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
            } catch (Throwable t) {
                // Catching Throwable lets one broken layout be recorded as "name: error" without
                // hiding the ones after it.
                failures.add(name + ": " + t);
            }
        }
        // The whole failure list is the message, so one run names every layout that failed.
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void numericIdsResolveToTheirType() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // For each literal, the type name must equal the given one. An id with no resource makes
        // getResourceTypeName throw Resources.NotFoundException, which also fails the test.
        check(res, "drawable",
                2130837594, 2130837625, 2130837764, 2130837820, 2130837825, 2130837871,
                2130837905, 2130837980);
        check(res, "layout",
                2130903076, 2130903121, 2130903185, 2130903186, 2130903203, 2130903204,
                2130903205, 2130903250);
        check(res, "string",
                2131165329, 2131165426, 2131165460, 2131165462, 2131165590, 2131165591,
                2131165620, 2131165636, 2131165661, 2131165669, 2131165708, 2131165709,
                2131165793, 2131165821, 2131165840, 2131165855, 2131165867, 2131165870,
                2131165872, 2131165873, 2131165874, 2131165875, 2131165882, 2131165885,
                2131165886, 2131165887, 2131165896, 2131165897, 2131165905, 2131165924,
                2131165925, 2131165931, 2131165938, 2131165948, 2131165960, 2131165961,
                2131165962, 2131165963, 2131165981, 2131166093, 2131166105, 2131166166,
                2131166168, 2131166178, 2131166236, 2131166247, 2131166248, 2131166249,
                2131166294, 2131166295, 2131166332, 2131166340, 2131166341, 2131166342,
                2131166353, 2131166375, 2131166376, 2131166377, 2131166378, 2131166379,
                2131166380, 2131166381, 2131166382, 2131166387, 2131166388, 2131166389,
                2131166390, 2131166405, 2131166406, 2131166407, 2131166419, 2131166420,
                2131166422, 2131166430, 2131166438, 2131166441, 2131166442, 2131166443,
                2131166444, 2131166445, 2131166446, 2131166448, 2131166453, 2131166458,
                2131166461, 2131166464, 2131166470, 2131166471, 2131166494, 2131166502);
        check(res, "dimen",
                2131296564, 2131296642);
        check(res, "integer",
                2131361794, 2131361827);
        check(res, "color",
                2131492914, 2131493019, 2131493021, 2131493022, 2131493046, 2131493082,
                2131493094);
        check(res, "id",
                2131624159, 2131624160, 2131624267, 2131624559, 2131624560, 2131624561);
        // Each nested class of this R is named after a resource type, so each of its fields must
        // resolve to that class's simple name.
        for (Class<?> type : com.google.android.libraries.mediaframework.R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                assertEquals(type.getSimpleName() + "." + field.getName(), type.getSimpleName(),
                        res.getResourceTypeName(field.getInt(null)));
            }
        }
    }

    /**
     * Stops at the first mismatch, and the message is the bare number because a literal has no
     * name.
     */
    private static void check(Resources res, String type, int... ids) {
        for (int id : ids) {
            assertEquals(String.valueOf(id), type, res.getResourceTypeName(id));
        }
    }
}
