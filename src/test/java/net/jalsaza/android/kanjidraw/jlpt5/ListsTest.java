/*
 * Robolectric tests of the list screens: the character and level lists that ActivityMain's drawer
 * shows as list fragments, the character detail and its stroke animation, and ActivityStudySets
 * with its custom-set editor. Lists built off the main thread are awaited through
 * Practice.waitUntil before rows are read. Rows are built through the adapter's getView, and taps
 * go through performItemClick with the position also passed as the id. Study-set choices are
 * checked both on screen and through JalsazaKanjiDrawBean.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import net.jalsaza.android.kanjidraw.CharInfoStrokeView;
import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Opens a drawer item and, once the fragment it puts in the content frame has an adapter,
     * returns that fragment's ListView; the cast fails if the item opens some other kind of
     * fragment.
     */
    private static ListView openList(ActivityMain main, int navigationItem) throws InterruptedException {
        main.mNavigationView.getMenu().performIdentifierAction(navigationItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment fragment = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_view_content_frame);
        Practice.waitUntil(() -> fragment.getListAdapter() != null);
        return fragment.getListView();
    }

    /**
     * Builds ActivityStudySets and waits until its list has an adapter; it returns the activity so
     * that callers can reach both the list and the FAB.
     */
    private static ActivityStudySets openStudySets() throws InterruptedException {
        ActivityStudySets studySets = Robolectric.buildActivity(ActivityStudySets.class).setup().get();
        ListView list = studySets.findViewById(android.R.id.list);
        Practice.waitUntil(() -> list.getAdapter() != null);
        return studySets;
    }

    /** Characters: a tap opens the detail; its jump returns id + 1 and ActivityMain opens the canvas there. */
    @Test
    public void characterListOpensTheDetailWhoseJumpOpensTheCanvas() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = openList(main, R.id.nav_characters);
        // One heading plus the twelve characters of level 1 make 13 entries.
        assertEquals(13, list.getAdapter().getCount());
        TextView heading = (TextView) list.getAdapter().getView(0, null, list);
        // The heading text has two spaces between the word and the number.
        assertEquals("Level  1", heading.getText().toString());

        // Position 2 is the second character, 一, because position 0 is the heading.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        ContainerCharacter cc = (ContainerCharacter) detail.getSerializableExtra("cc");
        assertEquals("一", cc.getCharacter());
        assertEquals("イチ、イツ", cc.getOnReading());

        ActivityCharacterDetail screen = Robolectric.buildActivity(ActivityCharacterDetail.class, detail).setup().get();
        assertEquals("イチ、イツ", ((TextView) screen.findViewById(R.id.dialog_info_on)).getText().toString());
        screen.findViewById(R.id.dialog_btn_jump_to_char).performClick();
        // The jump returns the character id plus one as the result code; for an id of 1 that is 2.
        assertEquals(cc.getId() + 1, shadowOf(screen).getResultCode());

        shadowOf(main).receiveResult(detail, shadowOf(screen).getResultCode(), null);
        Intent canvas = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCanvas.class.getName(), canvas.getComponent().getClassName());
        // ActivityMain takes the one off again and passes the id as a string under index.
        assertEquals(String.valueOf(cc.getId()), canvas.getStringExtra("index"));
    }

    /**
     * Reads a private field of CharInfoStrokeView by reflection; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException.
     */
    private static Object field(CharInfoStrokeView view, String name) throws Exception {
        Field field = CharInfoStrokeView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }

    /** The detail's stroke animation starts afresh when shown again, and stops with the screen. */
    @Test
    public void detailAnimationStartsAfreshAndStopsWithTheScreen() throws Exception {
        ContainerCharacter cc = Practice.character(2);
        String[] strokes = Practice.strokes(2);
        cc.setStrokes(strokes);
        cc.setCompounds("");
        cc.setExample("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCharacterDetail.class)
                .putExtra("cc", cc).putExtra("showStrokes", true);
        ActivityController<ActivityCharacterDetail> detail = Robolectric.buildActivity(ActivityCharacterDetail.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CharInfoStrokeView view = detail.get().findViewById(R.id.dialog_kanji_background);

        // Restarting the animation builds one path per stroke and leaves animationIndex at 1
        // straight away.
        view.showStrokeAnimation(strokes, 0xFFFFFFFF, 200, 20, -1);
        assertEquals(strokes.length, ((List<?>) field(view, "mPaths")).size());
        assertEquals(1, field(view, "animationIndex"));

        // The listeners are added only after the screen is destroyed, so they count only starts
        // that happen after destruction.
        detail.pause().stop().destroy();
        int[] started = {0};
        for (Object animation : (List<?>) field(view, "mAnimations")) {
            ((Animator) animation).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator a) {
                    started[0]++;
                }
            });
        }
        // Ten seconds of idling gives any remaining animation time to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, started[0]);
    }

    /** Levels: one heading and one row for each level up to the current one, with its characters. */
    @Test
    public void levelListShowsTheUnlockedLevels() throws Exception {
        JalsazaKanjiDrawBean db = Practice.database();
        // With level 2 unlocked, the list holds two headings and two rows.
        db.unlockLevel(2);
        db.close();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = openList(main, R.id.nav_levels);

        assertEquals(4, list.getAdapter().getCount());
        // Position 3, the last, is the row for level 2.
        android.view.View row = list.getAdapter().getView(3, null, list);
        assertEquals("Level  2", ((TextView) row.findViewById(R.id.row_level_text1)).getText().toString());
        assertEquals("月 生 五 上 四 金 九 入 立 手 学 円 ", ((TextView) row.findViewById(R.id.row_level_text2)).getText().toString());
    }

    /** A built-in set (a lesson) chosen in the study sets becomes what the character list shows. */
    @Test
    public void selectingALessonChangesThePractisedCharacters() throws Exception {
        ActivityStudySets studySets = openStudySets();
        ListView list = studySets.findViewById(android.R.id.list);
        // Lesson 1 is the fourth entry from the end of the list.
        int lesson1 = list.getAdapter().getCount() - 4;
        assertTrue(((ContainerStudySet) list.getAdapter().getItem(lesson1)).isRememberingTheKanji());

        list.performItemClick(null, lesson1, lesson1);

        ApplicationSuper app = (ApplicationSuper) studySets.getApplication();
        // The choice is stored under pss-new as a JSON array of set ids.
        assertEquals("[10013]", app.getStateVarString("pss-new"));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView characters = openList(main, R.id.nav_characters);
        assertEquals(5, characters.getAdapter().getCount()); // Level 1: 一 十 二 三
    }

    /** Any selection, mixed, empty or custom, enables its characters with a query that runs. */
    @Test
    public void everyStudySetSelectionEnablesItsCharacters() {
        JalsazaKanjiDrawBean db = Practice.database();
        // getStudySet(0, 0) returns the enabled characters, so its length shows that each
        // selection took effect: 12 for the two ids, 0 for the empty array and one per character
        // of the custom string.
        db.setStudySet(JsonParser.parseString("[10001, 10000]").getAsJsonArray());
        assertEquals(12, db.getStudySet(0, 0).length);
        db.setStudySet(new JsonArray());
        assertEquals(0, db.getStudySet(0, 0).length);
        db.useCustomSet("一二");
        assertEquals(2, db.getStudySet(0, 0).length);
        db.close();

        StudyProperties sp = new StudyProperties();
        // setStudySets is given an empty array first, and addStudySet then appends to it.
        sp.setStudySets(new JsonArray());
        sp.addStudySet(10001);
        assertEquals("[10001]", sp.getStudySets().toString());
    }

    /** A custom set: created by the FAB, empty so not selectable, then edited, renamed and deleted. */
    @Test
    public void customStudySetIsCreatedEditedRenamedAndDeleted() throws Exception {
        ActivityStudySets studySets = openStudySets();
        studySets.findViewById(R.id.btn_fab).performClick();
        ListView list = studySets.findViewById(android.R.id.list);
        // The new set shows up at position 3 once the list has been rebuilt off the main thread.
        Practice.waitUntil(() -> list.getAdapter().getItem(3) instanceof ContainerStudySet);
        ContainerStudySet custom = (ContainerStudySet) list.getAdapter().getItem(3);
        assertEquals("SS 1", custom.getName());

        list.performItemClick(null, 3, 3);
        // Item 0 of the options dialog selects the set; an empty set gets a message instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("This study set cannot be selected until you add characters to it.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        list.performItemClick(null, 3, 3);
        // Item 1 opens the character selection for this set.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent edit = shadowOf(studySets).getNextStartedActivity();
        ActivityStudySetsCharacterSelection selection =
                Robolectric.buildActivity(ActivityStudySetsCharacterSelection.class, edit).setup().get();
        GridView grid = selection.findViewById(R.id.grid_view);
        Practice.waitUntil(() -> grid.getAdapter() != null);
        // Tapping the first grid cell adds one character to the custom set at once.
        grid.performItemClick(null, 0, 0);
        // This connection is opened after the first edit and stays open to read the rename and the
        // delete as well.
        JalsazaKanjiDrawBean db = Practice.database();
        assertEquals(1, db.getCustomStudySet(custom.getId()).size());

        list.performItemClick(null, 3, 3);
        // Item 2 opens the rename dialog, whose entry field and button are driven directly.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_entry_value)).setText("Numbers");
        rename.findViewById(R.id.dialog_entry_btn).performClick();
        // getStudySets(0) holds just this custom set here, so the renamed set is at index 0.
        assertEquals("Numbers", db.getStudySets(0)[0].getName());

        list.performItemClick(null, 3, 3);
        // Item 3 deletes the set, which leaves getStudySets(0) empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(0, db.getStudySets(0).length);
        db.close();
    }
}
