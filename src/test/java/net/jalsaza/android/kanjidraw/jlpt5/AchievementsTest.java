/*
 * Robolectric tests of the achievements list that the drawer of ActivityMain opens. One test earns
 * a gold entry by answering a character correctly through the canvas, then reads the rows that the
 * list adapter builds. The other destroys the activity while the list may still be in progress.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    /** Practising a first character to gold dates "1 gold character"; the list shows it gold, the rest N/A. */
    @Test
    public void aFirstGoldCharacterIsAchievedAndListed() throws Exception {
        // TEST_MODE is static and the educate test leaves it true, so it is reset before the
        // canvas opens.
        ActivityCanvas.TEST_MODE = false;
        JalsazaKanjiDrawBean db = Practice.database();
        db.markTaught(2);
        for (int i = 0; i < 6; i++) {
            db.markCorrect(2);
        }
        db.close();
        ActivityCanvas canvas = Practice.open(2);
        Practice.drawRight(canvas, 2);
        // Six correct answers marked straight in the database plus the one that the drawing adds
        // give the score of 7.
        assertEquals(7, Practice.character(2).getScore());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.mNavigationView.getMenu().performIdentifierAction(R.id.nav_achievements, 0);
        // Idling the main looper lets the fragment transaction commit before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment fragment = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_view_content_frame);
        Practice.waitUntil(() -> fragment.getListAdapter() != null);
        ListView list = fragment.getListView();

        // Row 6 is the one-gold-character entry; passing null as the convert view builds a fresh
        // row instead of recycling one.
        View gold = list.getAdapter().getView(6, null, list);
        TextView name = gold.findViewById(R.id.row_level_text1);
        assertEquals("1 gold character", name.getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.gold), name.getCurrentTextColor());
        assertNotEquals("N/A", ((TextView) gold.findViewById(R.id.row_level_text2)).getText().toString());
        View silver = list.getAdapter().getView(0, null, list);
        assertEquals("N/A", ((TextView) silver.findViewById(R.id.row_level_text2)).getText().toString());
    }

    /** Leaving the achievements before their list is built drops that list. */
    @Test
    public void leavingBeforeTheListIsBuiltDropsIt() throws Exception {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        main.get().mNavigationView.getMenu().performIdentifierAction(R.id.nav_achievements, 0);
        main.get().getSupportFragmentManager().executePendingTransactions();
        main.pause().stop().destroy();

        // The sleep gives work done off the main thread time to finish, and the idle then runs
        // whatever it posted back after destruction; with no assertion, the test passes as long as
        // none of that throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
