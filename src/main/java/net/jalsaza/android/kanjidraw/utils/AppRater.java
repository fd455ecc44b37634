/*
 * Counts app launches in a private preferences file and opens the rate-me popup once enough
 * launches and days have passed. It does this only while the network is available.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {

	private final static int AV_DAYS_UNTIL_PROMPT = 3;
	private final static int AV_LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		// Once this flag is set, launches are no longer counted.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (StaticUtils.isNetworkAvailable(context) && launch_count >= AV_LAUNCHES_UNTIL_PROMPT) {
			// 3 days is 259,200,000 ms, so with a first launch at time T the popup is first
			// possible at T plus that amount, and only on the seventh launch or later.
			if (System.currentTimeMillis() >= date_firstLaunch + 
					(AV_DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				Popups.createRateMePopUp(context, editor);
			}
		}

		editor.commit();
	}   
}
