/*
 * Robolectric tests of what the app does outside its main screens. They cover the study reminder
 * alarm and its notification, the home-screen widget and the canvas it opens, the rate-me prompt
 * driven by launch counts in the apprater preferences, and how back presses are handled. Widget
 * characters are matched against LEVEL_1, whose positions are the ids the canvas receives.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import net.jalsaza.android.kanjidraw.jlpt5.widget.KanjiWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderWidgetTest {

    /**
     * The twelve level-1 characters in id order, so indexOf gives a character's id.
     */
    private static final String LEVEL_1 = "日一人年大十二本中出三見";

    /** Leaving ActivityMain schedules the reminder; it names a character and schedules the next. */
    @Test
    public void reminderIsScheduledOnStopAndNamesACharacter() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        // The alarm exists only while ActivityMain is stopped: none after setup, one after stop,
        // none again after start.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        main.pause().stop();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        main.start();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // onReceive is called directly, as the alarm would call it, to post the notification and
        // set the next alarm.
        new ReminderBroadcast().onReceive(context, new Intent(context, ReminderBroadcast.class));

        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("STUDY_REMINDER", notification.getChannelId());
        String title = notification.extras.getString(Notification.EXTRA_TITLE);
        // The character is taken as the one before the title's last character, so a 10-character
        // title yields index 8.
        assertTrue(title, LEVEL_1.contains(title.substring(title.length() - 2, title.length() - 1)));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The widget shows an unlocked character; a tap opens the canvas at it, whichever widget showed one last. */
    @Test
    public void widgetShowsACharacterAndOpensTheCanvasAtIt() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget runs the provider's update, which fills the view that getViewFor returns.
        int id = widgets.createWidget(KanjiWidgetProvider.class, R.layout.simple_widget);
        View view = widgets.getViewFor(id);

        String character = ((TextView) view.findViewById(R.id.widget_character)).getText().toString();
        assertTrue(character, LEVEL_1.contains(character));
        // Another widget that shows another character is updated after this one.
        for (int i = 0; i < 50; i++) {
            View other = widgets.getViewFor(widgets.createWidget(KanjiWidgetProvider.class, R.layout.simple_widget));
            // Up to 50 more widgets are made until one shows a different character; if none does,
            // the loop just ends.
            if (!character.equals(((TextView) other.findViewById(R.id.widget_character)).getText().toString())) {
                break;
            }
        }

        // The tap on the first widget must still open the canvas at that widget's own character.
        view.findViewById(R.id.widget_wrapper).performClick();
        Intent canvas = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCanvas.class.getName(), canvas.getComponent().getClassName());
        // The index extra is the character's position in LEVEL_1, as a string.
        assertEquals(String.valueOf(LEVEL_1.indexOf(character)), canvas.getStringExtra("index"));
    }

    /** On the seventh launch, three days on, the rate-me prompt shows; "No thanks" stops it. */
    @Test
    public void rateMePromptAfterSevenLaunchesUntilNoThanks() {
        Context context = RuntimeEnvironment.getApplication();
        // Six earlier launches and a first launch four days back, at 86400000 ms a day, make the
        // setup below the seventh launch more than three days on.
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();

        Robolectric.buildActivity(ActivityMain.class).setup();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The prompt is the latest dialog, and its no-thanks button sets dontshowagain.
        rate.findViewById(R.id.dialog_btn_no_thanks).performClick();

        assertTrue(context.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
    }

    /** Back closes an open drawer first, then asks before quitting; yes hands back to the system. */
    @Test
    public void backClosesTheDrawerThenAsksBeforeQuitting() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.main_view_drawer_layout);
        // The drawer opens without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawer slides on a frame's scroll step, then settles
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        main.getOnBackPressedDispatcher().onBackPressed();
        // The app's callback is still enabled while the quit dialog is up, so this press was
        // handled by the app rather than by the system.
        assertTrue(main.getOnBackPressedDispatcher().hasEnabledCallbacks());
        // The positive button confirms quitting; idling runs what it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The app's callback steps aside and the back press reaches the system (Android 12+ moves
        // a root activity's task to the back rather than finishing it).
        assertFalse(main.getOnBackPressedDispatcher().hasEnabledCallbacks());
    }
}
