/*
 * Robolectric tests of the settings screen. Each builds ActivitySettings, finds its preference
 * fragment, and then changes a preference, taps purchase options, feeds a purchase update or
 * confirms a reset. It then checks the effect on canvas scoring, the static unlock flags, the
 * database or the stored drawings.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.Collections;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private ActivitySettings settings;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        // The three static flags are reset so that an earlier test cannot leave the app paid or
        // unlocked.
        ActivityCanvas.TEST_MODE = false;
        ApplicationSuper.ADS_REMOVED = false;
        ApplicationSuper.CHARACTER_UNLOCK = false;
        settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Idling commits the preference fragment so that findFragmentById can find it.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** A relaxed stroke tolerance chosen in the settings lets the canvas accept a stroke drawn off its place. */
    @Test
    public void strokeToleranceReachesTheCanvasScoring() throws Exception {
        ((ListPreference) fragment.findPreference("strokeTolerenceV4")).setValue("2");
        JalsazaKanjiDrawBean db = Practice.database();
        db.markTaught(1);
        db.close();

        ActivityCanvas canvas = Practice.open(1);
        // The first stroke of character 1, shifted 35 pixels down from its guide, still counts as
        // correct under the tolerance set above.
        Practice.stroke(canvas, Practice.strokes(1)[0], false, 35);

        assertEquals(1, Practice.character(1).getCorrect());
    }

    /** A purchase tap asks the billing stand-in, which sells nothing: the app stays unpaid. */
    @Test
    public void purchaseTapLeavesTheAppUnpaid() {
        fragment.findPreference("purchase").performClick();
        fragment.findPreference("purchaseUnlock").performClick();

        assertFalse(ApplicationSuper.ADS_REMOVED);
        assertFalse(ApplicationSuper.CHARACTER_UNLOCK);
        assertFalse(((ApplicationSuper) settings.getApplication()).getStateVarBoolean("ad.removal"));
    }

    /** Test-only: a purchase the store reports as made unlocks every character. */
    @Test
    public void reportedUnlockPurchaseUnlocksAllCharacters() throws Exception {
        // The purchase JSON carries only a product id, a purchase state and a token, with an empty
        // signature.
        Purchase unlock = new Purchase("{\"productIds\":[\"character.unlock\"],\"purchaseState\":1,\"purchaseToken\":\"t\"}", "");
        // The update is passed straight to ActivitySettings with an OK response, the way the
        // billing client's listener would receive it.
        settings.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(unlock));

        assertTrue(ApplicationSuper.CHARACTER_UNLOCK);
        JalsazaKanjiDrawBean db = Practice.database();
        assertEquals(0, db.getTotalLockedUnlocked(1));
        db.close();
    }

    /** Reset, once confirmed, clears the answers, relocks to level 1 and deletes the drawings. */
    @Test
    public void resetDatabaseClearsAnswersAndDrawings() throws Exception {
        // This connection stays open through the reset and is used afterwards to read the level.
        JalsazaKanjiDrawBean db = Practice.database();
        db.markCorrect(0);
        db.unlockLevel(2);
        File drawing = new File(settings.getExternalFilesDir(null), "65e5.png");
        // createNewFile returns false if the file already exists, so this assertion also shows the
        // drawing was not left behind by another test.
        assertTrue(drawing.createNewFile());

        fragment.findPreference("resetDatabase").performClick();
        // The reset runs only after the positive button of the confirmation dialog is clicked;
        // idling then runs what it posts to the main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Practice.character(0).getCorrect());
        assertEquals(1, db.getCurrentLevel());
        assertFalse(drawing.exists());
        db.close();
    }
}
