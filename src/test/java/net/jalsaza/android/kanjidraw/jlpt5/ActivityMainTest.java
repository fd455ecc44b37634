/*
 * Robolectric tests of ActivityMain. They cover the statistics it shows over the shipped database,
 * how each drawer item is handled, and the round trip from the practice button through the canvas
 * settings button back to the settings screen. The last test hands the canvas's own result code to
 * ActivityMain to trigger what it does on return.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * Reads the text of a view by id; the cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private static String text(ActivityMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The start: ActivityMain shows the statistics of the shipped database; saves target/start.png. */
    @Test
    public void startShowsStatisticsFromTheShippedDatabase() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Idling lets work posted during setup fill in the statistics before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0.0 %", text(activity, R.id.stats_tab_accuracy));
        assertEquals("Level 1 of 9", text(activity, R.id.stats_tab_current_level_number));
        // The characters are joined with a space after each one, including the last.
        assertEquals("日 一 人 年 大 十 二 本 中 出 三 見 ", text(activity, R.id.stats_tab_current_level_characters));
        assertEquals("0", text(activity, R.id.stats_tab_gold_count_total));
        // With nothing practised, the 12 level-1 characters count as unranked and 91 count as
        // locked.
        assertEquals("12", text(activity, R.id.stats_tab_unranked_count_total));
        assertEquals("91", text(activity, R.id.stats_tab_locked_count_total));

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the width or height is zero, so this relies on setup having laid
        // out the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        assertTrue(out.length() > 0);
    }

    /** The drawer: content items replace the fragment, the others start their activity. */
    @Test
    public void drawerOpensFragmentsAndActivities() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Menu menu = activity.mNavigationView.getMenu();

        menu.performIdentifierAction(R.id.nav_levels, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Content items swap the fragment in the content frame, which only shows up after the
        // looper idles.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_view_content_frame) instanceof FragmentListLevel);

        int[] items = {R.id.nav_study_sets, R.id.nav_settings, R.id.nav_about, R.id.nav_help};
        // The two arrays are matched by index, so an item and its expected activity must stay at
        // the same position.
        Class<?>[] screens = {ActivityStudySets.class, ActivitySettings.class, ActivityAbout.class, ActivityHelp.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The practice FAB starts the canvas with request 235; its settings option comes back as settings. */
    @Test
    public void canvasSettingsOptionOpensTheSettings() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        activity.findViewById(R.id.btn_fab).performClick();
        ShadowActivity.IntentForResult practice = shadowOf(activity).getNextStartedActivityForResult();
        // The result of practice comes back to ActivityMain under this request code.
        assertEquals(235, practice.requestCode);

        ActivityCanvas canvas = Robolectric.buildActivity(ActivityCanvas.class, practice.intent).setup().get();
        canvas.findViewById(R.id.btn_canvas_settings).performClick();
        // The settings button finishes the canvas; its result code is what tells ActivityMain to
        // open the settings.
        assertTrue(canvas.isFinishing());

        shadowOf(activity).receiveResult(practice.intent, shadowOf(canvas).getResultCode(), null);
        assertEquals(ActivitySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
