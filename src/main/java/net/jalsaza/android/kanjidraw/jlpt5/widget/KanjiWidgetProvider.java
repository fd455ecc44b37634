package net.jalsaza.android.kanjidraw.jlpt5.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.jlpt5.ActivityCanvas;
import net.jalsaza.android.kanjidraw.jlpt5.ContainerCharacter;
import net.jalsaza.android.kanjidraw.jlpt5.R;
import net.jalsaza.android.kanjidraw.utils.Constants;

/**
 * Shows one randomly chosen character per widget instance, coloured by its score, with its trend
 * stars and accuracy.
 */
public class KanjiWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int id = appWidgetIds[i];
            // Keyed per widget id, so each widget keeps its own value. The stored value is the
            // previous pick plus one, so this is that pick, or -1 when this widget has never been
            // updated.
            int currentCharacter = prefs.getInt("widget" + id, 0) - 1;
            updateWidget(context, id, currentCharacter);
        }
    }

    /**
     * Picks a character other than exception, fills the widget views, then saves the pick. A new
     * bean is made on every call and is always closed at the end.
     */
    static void updateWidget(Context context, int id, int exception) {

        JalsazaKanjiDrawBean kanjiDrawBean = new JalsazaKanjiDrawBean(context);
        if (!kanjiDrawBean.isOpen()) {
            kanjiDrawBean.open();
        }

        ContainerCharacter containerCharacter = new ContainerCharacter();

        int nextCharacter = 0;
        // Only ends when the bean returns a non-negative index different from exception. There is
        // no retry limit.
        do {
            nextCharacter = kanjiDrawBean.getRandomNewCharacter(exception, 0);
        } while (nextCharacter < 0 || nextCharacter == exception);

        kanjiDrawBean.getStatusInfo(containerCharacter, nextCharacter);

        // Create an Intent to launch the drawing canvas for the chosen character
        Intent intent = new Intent(context, ActivityCanvas.class);
        // The index is sent as a String extra, not an int.
        intent.putExtra("index", String.valueOf(nextCharacter));
        // The widget id is the request code, so each widget has a PendingIntent of its own.
        // FLAG_UPDATE_CURRENT replaces its extras, so this widget's last update decides its index.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Get the layout for the App Widget and attach an on-click listener
        // to the wrapper
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.simple_widget);
        views.setOnClickPendingIntent(R.id.widget_wrapper, pendingIntent);

        // Checked highest first with strict >, e.g. score 7 is gold, 4 to 6 silver, 2 or 3 bronze,
        // anything lower default.
        int textColor =     containerCharacter.getScore() > Constants.SCORE_GOLD_LIMIT ?   R.color.gold :
            (containerCharacter.getScore() > Constants.SCORE_SILVER_LIMIT ? R.color.silver :
                    (containerCharacter.getScore() > Constants.SCORE_BRONZE_LIMIT ? R.color.bronze : R.color.enabled_list));
        int color = context.getResources().getColor(textColor);

        views.setTextViewText(R.id.widget_character, containerCharacter.getCharacter());
        views.setTextColor(R.id.widget_character, color);
        views.setTextViewText(R.id.widget_trend, containerCharacter.getTrendDisplay(context.getResources().getString(R.string.none),
                context.getResources().getString(R.string.star_f),
                context.getResources().getString(R.string.star_e), 5));
        views.setTextColor(R.id.widget_trend, color);
        views.setTextViewText(R.id.widget_details, containerCharacter.getAccuracyDisplay() + context.getResources().getString(R.string.counter_post_1));
        views.setTextColor(R.id.widget_details, color);

        // Tell the AppWidgetManager to perform an update on the current app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(id, views);
        SharedPreferences.Editor editPrefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Saved as nextCharacter+1; onUpdate takes the one off and passes it back as the next
        // exception.
        editPrefs.putInt("widget" + id, nextCharacter+1);
        // commit writes synchronously, so the next onUpdate reads this value.
        editPrefs.commit();

        kanjiDrawBean.close();
    }
}
