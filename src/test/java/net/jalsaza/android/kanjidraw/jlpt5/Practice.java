/*
 * Helpers shared by the tests. They open database connections for seeding and reading progress,
 * open a canvas for a character id, and look up stroke templates by character. They also draw
 * strokes as touch events mapped through the canvas's guide scale and offsets. The helpers that
 * open a connection close it themselves, except database(), whose caller must close it.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.KanjiDriver;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: opens the canvas as ActivityMain's jump does and draws strokes as touch events. */
final class Practice {

    static JalsazaKanjiDrawBean database() {
        // Returns an open connection that the caller must close.
        return new JalsazaKanjiDrawBean(RuntimeEnvironment.getApplication()).open();
    }

    static ContainerCharacter character(int id) {
        JalsazaKanjiDrawBean db = database();
        ContainerCharacter cc = new ContainerCharacter();
        // Fills a fresh ContainerCharacter with the stored status of the id, then closes the
        // connection before returning it.
        db.getStatusInfo(cc, id);
        db.close();
        return cc;
    }

    static ActivityCanvas open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCanvas.class)
                .putExtra("index", String.valueOf(id));
        ActivityCanvas canvas = Robolectric.buildActivity(ActivityCanvas.class, intent).setup().get();
        // Idling runs what the canvas posts during setup, such as the detail it starts for a new
        // character.
        shadowOf(Looper.getMainLooper()).idle();
        return canvas;
    }

    static String[] strokes(int id) throws Exception {
        // The templates are read from a public static field of KanjiDriver named "s0" plus the
        // character's hex value from StaticUtils.
        return (String[]) KanjiDriver.class.getField("s0" + StaticUtils.toHexValue(character(id).getCharacter())).get(null);
    }

    /** Draws one template stroke ("M x1,y1 C ... x2,y2") straight where the guide shows it, or backwards. */
    static void stroke(ActivityCanvas canvas, String svg, boolean backwards) {
        stroke(canvas, svg, backwards, 0);
    }

    /** The same, shifted down by dy pixels. */
    static void stroke(ActivityCanvas canvas, String svg, boolean backwards, float dy) {
        // Stripping M and C and splitting on spaces and commas leaves the numbers in order: start
        // point, two control points, end point; only the first curve's end is used.
        String[] n = svg.replaceAll("[MC]", " ").trim().split("[ ,]+");
        Float[] a = canvas.mScaleXOffYOff;
        // Each point is scaled by a[0] and offset by a[1] and a[2]: with a = {2, 10, 20}, the
        // point (50, 30) lands at (110, 80).
        float x1 = Float.parseFloat(n[0]) * a[0] + a[1], y1 = Float.parseFloat(n[1]) * a[0] + a[2] + dy;
        float x2 = Float.parseFloat(n[6]) * a[0] + a[1], y2 = Float.parseFloat(n[7]) * a[0] + a[2] + dy;
        if (backwards) {
            float x = x1, y = y1;
            x1 = x2; y1 = y2; x2 = x; y2 = y;
        }
        View view = canvas.findViewById(R.id.canvas_stroke_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten moves step evenly from start to end, one millisecond apart, and the last one lands
        // on the end point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Idles the main looper until the condition holds, for lists that a worker thread builds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 250 tries 20 ms apart, about five seconds; if the condition never holds it
        // returns without throwing, so the caller's next step fails instead.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws every stroke of the character right. */
    static void drawRight(ActivityCanvas canvas, int id) throws Exception {
        for (String svg : strokes(id)) {
            stroke(canvas, svg, false);
        }
    }
}
