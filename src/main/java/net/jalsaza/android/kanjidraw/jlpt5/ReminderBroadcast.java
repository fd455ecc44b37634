/*
 * Runs each time its alarm fires. It picks a random new character from the kanji database and
 * posts a low-priority, auto-cancelling reminder that names the character and opens the main
 * activity when tapped. It then schedules the next alarm for this same receiver, so reminders keep
 * chaining one after another. The fixed notification id means each reminder replaces the one
 * before it.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;

public class ReminderBroadcast extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {

		Intent mainIntent = new Intent(context, ActivityMain.class);
		PendingIntent pendingIntent;
		// FLAG_IMMUTABLE only exists from API 23, so older devices use FLAG_UPDATE_CURRENT alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
	       pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		JalsazaKanjiDrawBean kanjiDrawBean = new JalsazaKanjiDrawBean(context);
		// The database must be open for both queries and is closed before the notification is
		// built.
		kanjiDrawBean.open();
		int id = kanjiDrawBean.getRandomNewCharacter(-1, 0);
		
		ContainerCharacter character = new ContainerCharacter();

		// getStatusInfo fills the passed character object in place for the chosen id.
		kanjiDrawBean.getStatusInfo(character, id);

		kanjiDrawBean.close();
		
		String title = context.getResources().getString(R.string.reminder_description) + " " + character.getCharacter() + "?";

		Notification notification = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_reminder)
				.setContentTitle(title)
				.setPriority(NotificationCompat.PRIORITY_LOW)
				.setCategory(NotificationCompat.CATEGORY_REMINDER)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

		// notificationId is a unique int for each notification that you must define
		notificationManager.notify(1, notification);
		
        // Rescheduling here keeps the chain going, because each firing sets only the next alarm.
        createOrCancelNotificationReminder(context);
	}
	
    private void createOrCancelNotificationReminder(Context context){

    	// The same component and request code 0 with FLAG_UPDATE_CURRENT yield a matching
    	// PendingIntent each time. The set call below therefore replaces any pending alarm for
    	// this receiver instead of adding a second one.
    	Intent reminderIntent = new Intent(context, ReminderBroadcast.class);
    	PendingIntent pendingIntent;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        pendingIntent = PendingIntent.getBroadcast(context, 0, reminderIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    	} else {
	       pendingIntent = PendingIntent.getBroadcast(context, 0, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	}
    	
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
	    // one or two hours from now
	    long interval = (new Random().nextInt(2) +1)*Constants.notification_reminder_period;

		// RTC_WAKEUP measures against wall-clock time and wakes the device. set fires once, with
		// no repeat.
		manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+interval, pendingIntent);

    }
}
