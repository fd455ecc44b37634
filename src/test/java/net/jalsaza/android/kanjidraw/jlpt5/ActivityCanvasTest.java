/*
 * Robolectric tests that drive ActivityCanvas through Practice, which opens it for a character id
 * and feeds strokes as touch events. Each test checks the results in the database, in the detail
 * activity started for result, in saved drawings and in view state. Progress is seeded by marking
 * characters taught or correct in JalsazaKanjiDrawBean and closing it before the canvas opens, and
 * results are read back through new connections. The adjustments screen and the educate mode are
 * checked through what they change on the canvas.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import com.larvalabs.svgandroid.SVGParser;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.StrokeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityCanvasTest {

    @Before
    public void setUp() {
        // Both flags are static, so values left by an earlier test are reset here.
        ActivityCanvas.TEST_MODE = false;
        ApplicationSuper.ADS_REMOVED = false;
    }

    /** A new character is taught first, then drawn right stroke by stroke and counted correct. */
    @Test
    public void drawingEveryStrokeRightCountsTheCharacterCorrect() throws Exception {
        // Character 0 has not been taught, so opening it marks it taught and starts the detail for
        // result with newCharacter set, before any stroke is drawn.
        ActivityCanvas canvas = Practice.open(0);

        ShadowActivity shadow = shadowOf(canvas);
        Intent detail = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityCharacterDetail.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("newCharacter", false));
        assertTrue(Practice.character(0).isTaught());
        // Sending the no-action result back returns control to the canvas so that the strokes can
        // be drawn.
        shadow.receiveResult(detail, ActivityCharacterDetail.CHAR_DETAIL_RESULT_NO_ACTION, null);

        Practice.drawRight(canvas, 0);

        assertEquals(1, Practice.character(0).getCorrect());
        assertEquals(0, Practice.character(0).getWrong());
        assertEquals(1, ((ListView) canvas.findViewById(R.id.canvas_history)).getAdapter().getCount());
        ApplicationSuper app = (ApplicationSuper) canvas.getApplication();
        // The drawing is saved in the app storage path under the character's hex code, 65e5 for 日.
        assertTrue(new File(app.getMyStoragePath(), "65e5.png").exists());

        // Then the next character of level 1 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView current = canvas.findViewById(R.id.canvas_current).findViewById(R.id.character);
        assertNotEquals("日", current.getText().toString());
    }

    /** A stroke drawn the wrong way is a mistake that opens the detail with that stroke marked. */
    @Test
    public void aWrongStrokeIsAMistakeShownInTheDetail() throws Exception {
        JalsazaKanjiDrawBean db = Practice.database();
        db.markTaught(1);
        db.close();
        ActivityCanvas canvas = Practice.open(1);

        // Drawing the first stroke from its end back to its start counts as wrong.
        Practice.stroke(canvas, Practice.strokes(1)[0], true);

        assertEquals(1, Practice.character(1).getWrong());
        Intent detail = shadowOf(canvas).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCharacterDetail.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("newCharacter", true));
        // The bad stroke is 1 for the first stroke, so this number starts at one.
        assertEquals(1, ((ContainerCharacter) detail.getSerializableExtra("cc")).getBadStroke());
    }

    /** The last character of level 1 to pass bronze's limit unlocks level 2. */
    @Test
    public void finishingALevelUnlocksTheNext() throws Exception {
        JalsazaKanjiDrawBean db = Practice.database();
        // Id 0 gets one correct answer and ids 1 to 11 get two each, so level 1 stays current
        // until the drawing gives id 0 its second.
        for (int id = 0; id < 12; id++) {
            db.markTaught(id);
            db.markCorrect(id);
            if (id > 0) {
                db.markCorrect(id);
            }
        }
        assertEquals(1, db.getCurrentLevel());
        db.close();

        ActivityCanvas canvas = Practice.open(0);
        Practice.drawRight(canvas, 0);

        db = Practice.database();
        assertEquals(2, db.getCurrentLevel());
        db.close();
    }

    /** Making the canvas smaller on the adjustments screen is saved and sizes the practice canvas. */
    @Test
    public void adjustmentsResizeThePracticeCanvas() throws Exception {
        ActivityCanvasAdjustments adjustments = Robolectric.buildActivity(ActivityCanvasAdjustments.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        adjustments.findViewById(R.id.btn_adjustment_size_down).performClick();

        ApplicationSuper app = (ApplicationSuper) adjustments.getApplication();
        // The click stores 0.9 under the scale preference, which the canvas reads the next time it
        // opens.
        assertEquals(0.9f, app.getStateVarFloat(Constants.PREFERENCE_SCALE), 0.001f);

        JalsazaKanjiDrawBean db = Practice.database();
        db.markTaught(0);
        db.close();
        ActivityCanvas canvas = Practice.open(0);
        // The expected width is the scale times ActivityCanvasAdjustments.mCharacterHW, truncated
        // by the int cast.
        assertEquals((int) (0.9f * ActivityCanvasAdjustments.mCharacterHW),
                canvas.findViewById(R.id.canvas_kana_diagram_wrapper).getLayoutParams().width);
    }

    /** The guide keeps the same share of its box on a dense screen, and a straight stroke has a size. */
    @Test
    public void theGuideIsSizedAlikeOnEveryScreen() throws Exception {
        ActivityCanvas canvas = Practice.open(0);
        // Element 0 of mScaleXOffYOff is the scale that Practice also applies to stroke points;
        // dividing it by the wrapper width gives a share that should not depend on screen density.
        float share = canvas.mScaleXOffYOff[0] / canvas.findViewById(R.id.canvas_kana_diagram_wrapper).getLayoutParams().width;

        // New qualifiers apply to activities built afterwards, so the canvas is opened again.
        RuntimeEnvironment.setQualifiers("xhdpi");
        canvas = Practice.open(0);
        float dense = canvas.mScaleXOffYOff[0] / canvas.findViewById(R.id.canvas_kana_diagram_wrapper).getLayoutParams().width;
        // The two shares may differ by at most 2% of the first.
        assertEquals(share, dense, share * 0.02f);

        // The path runs 100 units along x and none along y, and 200 over 100 gives the expected 2.
        assertEquals(2f, StrokeUtils.getStandardizedSizeScale(SVGParser.parsePath("M10,10 L110,10"), 200), 0.05f);
    }

    /** Educate toggles TEST_MODE: the guide goes and the panel shows only what the setting chooses. */
    @Test
    public void educateHidesTheGuideAndTheCharacter() throws Exception {
        JalsazaKanjiDrawBean db = Practice.database();
        db.markTaught(1);
        db.close();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("zeroTransparency", "english").commit();
        ActivityCanvas canvas = Practice.open(1);
        // A backwards first stroke opens the detail, whose educate result is then sent back.
        Practice.stroke(canvas, Practice.strokes(1)[0], true);
        Intent detail = shadowOf(canvas).getNextStartedActivityForResult().intent;

        shadowOf(canvas).receiveResult(detail, ActivityCharacterDetail.CHAR_DETAIL_RESULT_EDUCATE, null);

        assertTrue(ActivityCanvas.TEST_MODE);
        // Alpha 0 hides the guide background, with no tolerance allowed.
        assertEquals(0f, canvas.findViewById(R.id.jalsaza_kana_background).getAlpha(), 0f);
        View current = canvas.findViewById(R.id.canvas_current);
        // With the "english" setting, the English text is the only one of the three checked parts
        // of the current-character panel that stays visible.
        assertEquals(View.GONE, current.findViewById(R.id.wrapper_character).getVisibility());
        assertEquals(View.VISIBLE, current.findViewById(R.id.english).getVisibility());
        assertEquals(View.GONE, current.findViewById(R.id.wrapper_on).getVisibility());
    }
}
