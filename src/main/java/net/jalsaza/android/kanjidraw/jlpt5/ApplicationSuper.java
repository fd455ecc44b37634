/*
 * Holds app-wide state for every screen: static flags, adjustment and study properties, a shared
 * database bean, the extra character data, button colour lists and a typeface made on first use.
 * Screens call initialize before they use ap or sp, and only the first call loads anything. State
 * variables live in the default SharedPreferences, and their getters fall back to 0, false or an
 * empty string. recordAchievements scans the R.integer fields by name and stamps each
 * achievement's date there once. onCreate only registers the notification channel, and only on API
 * 26 and above.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.KanjiExtraData;

/**
 * The application: shared settings (adjustments, study properties, purchase flags), the state
 * variables kept in the default SharedPreferences, and app-wide resources.
 */
public class ApplicationSuper extends Application {

    /**
     * Gates log, so messages reach logcat only in debug builds.
     */
    public static boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Static so any screen can read these flags without the instance; both stay false until
     * initialize reads the purchase state.
     */
    public static boolean ADS_REMOVED = false;
    public static boolean CHARACTER_UNLOCK = false;
    /**
     * One decimal place, at least one integer digit: 12 formats as "12.0" and 3.14159 as "3.1".
     */
    public static NumberFormat decNum = new DecimalFormat("##0.0");

    public AdjustmentProperties ap;
    public StudyProperties sp;
    public JalsazaKanjiDrawBean db;
    /**
     * Filled by ActivityCanvas the first time it finds this empty.
     */
    public KanjiExtraData mKanjiExtraData = new KanjiExtraData();

    public ColorStateList defaultColorStateList;
    public ColorStateList goldColorStateList;
    public ColorStateList silverColorStateList;
    public ColorStateList bronzeColorStateList;

    private Typeface mFontAwesomeSolid;

    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel exists only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    Constants.NOTIFICATION_CHANNEL_ID, Constants.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Loads the adjustments, the study properties, the purchase flags and the button colours once.
     */
    public void initialize() {
        // ap serves as the marker that initialize already ran.
        if (ap != null) {
            return;
        }
        ap = new AdjustmentProperties();
        // Defaults are set first, then the stored values override them, with the defaults used for
        // any key that is missing.
        ap.restoreDefaults(this);
        ap.setScale(getPrefs().getFloat(Constants.PREFERENCE_SCALE, ap.getScale()));
        ap.setAlignment(getPrefs().getInt(Constants.PREFERENCE_ALIGN, ap.getAlignment()));
        ap.setMarginBottom(getPrefs().getInt(Constants.PREFERENCE_MARGIN_BOTTOM, ap.getMarginBottom()));

        sp = new StudyProperties();
        String studySets = getStateVarString(Constants.PREFERENCE_STUDY_SETS);
        // An unset key reads as an empty string, so parsing is skipped. Stored text that is not a
        // JSON array makes the parse or getAsJsonArray throw.
        if (!studySets.isEmpty()) {
            sp.setStudySets(JsonParser.parseString(studySets).getAsJsonArray());
        }
        // initStudySets runs whether or not stored sets were found.
        sp.initStudySets();

        ADS_REMOVED = getStateVarBoolean(Constants.SKU_AD_REMOVAL);
        CHARACTER_UNLOCK = getStateVarBoolean(Constants.SKU_UNLOCK_CHARACTERS);

        defaultColorStateList = colorStateList(R.color.green_standard);
        goldColorStateList = colorStateList(R.color.gold);
        silverColorStateList = colorStateList(R.color.silver);
        bronzeColorStateList = colorStateList(R.color.bronze);
    }

    /** Pressed text is black on the coloured button; disabled text is grey. */
    private ColorStateList colorStateList(int colour) {
        int c = ContextCompat.getColor(this, colour);
        // The colours pair up in order with Constants.STATES: black, the given colour, the
        // disabled grey, and the given colour again.
        return new ColorStateList(Constants.STATES, new int[]{ContextCompat.getColor(this, R.color.black), c,
                ContextCompat.getColor(this, R.color.disabled_list), c});
    }

    public void log(String message) {
        if (DEBUG) {
            Log.d(Constants.LOG_TAG, message);
        }
    }

    /**
     * Creates the shared bean once and reopens it whenever it has been closed.
     */
    public void openDb() {
        if (db == null) {
            db = new JalsazaKanjiDrawBean(this);
        }
        if (!db.isOpen()) {
            db.open();
        }
    }

    /** Back to level 1 as the current level, as a reset database has it. */
    public void resetLevels() {
        // initialize ensures sp exists before the current level is set.
        initialize();
        sp.setCurrentLevel(1);
    }

    public String getMyStoragePath() {
        // The root of the app's external files directory, where ActivityCanvas saves the drawings.
        return getExternalFilesDir(null).getAbsolutePath();
    }

    /** The date an achievement was earned, or null while it is not. */
    public String getAchievementDate(int id) {
        // A stored value of 0, the default for a missing key, means the achievement is not earned.
        long when = getStateVarLong("achievement" + id);
        return when == 0 ? null : DateFormat.getDateInstance().format(new Date(when));
    }

    /**
     * Dates, once, each achievement whose threshold is reached: the R.integer name
     * ACHIEVEMENT_{SILVER|GOLD}_{CHARACTER|LEVEL}_{threshold}_ID says what is counted.
     */
    public void recordAchievements(JalsazaKanjiDrawBean database) {
        // Example: ACHIEVEMENT_GOLD_LEVEL_3_ID splits into ACHIEVEMENT, GOLD, LEVEL, 3 and ID, so
        // it counts levels at the gold limit and needs at least 3. Anything but GOLD uses the
        // silver limit, and anything but LEVEL counts characters.
        for (Field field : R.integer.class.getFields()) {
            String[] name = field.getName().split("_");
            if (!name[0].equals("ACHIEVEMENT")) {
                continue;
            }
            int limit = name[1].equals("GOLD") ? Constants.SCORE_GOLD_LIMIT : Constants.SCORE_SILVER_LIMIT;
            int count = name[2].equals("LEVEL") ? database.getLevelCount(limit) : database.getTotalRanked(limit);
            try {
                // The field value is a resource id, and getInteger reads the integer it names;
                // that integer forms the state key "achievement" plus id.
                int id = getResources().getInteger(field.getInt(null));
                // A date is written only when none exists, so the first date earned is kept. A
                // fourth name part that is not a number makes parseInt throw here.
                if (count >= Integer.parseInt(name[3]) && getStateVarLong("achievement" + id) == 0) {
                    setStateVarLong("achievement" + id, System.currentTimeMillis());
                }
            } catch (IllegalAccessException e) {
                log(e.getMessage());
            }
        }
    }

    public Typeface getFontAwesomeSolidTypeface() {
        if (mFontAwesomeSolid == null) {
            // The asset is loaded on the first call and the same Typeface is returned afterwards.
            mFontAwesomeSolid = Typeface.createFromAsset(getAssets(), "kd.ttf");
        }
        return mFontAwesomeSolid;
    }

    public String getBannerAdUnitId() {
        return getString(R.string.banner_ad_unit_id);
    }

    /**
     * Every getter and setter fetches the default preferences anew; apply updates memory at once
     * and writes to disk in the background.
     */
    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public int getStateVarInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public void setStateVarInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public long getStateVarLong(String key) {
        return getPrefs().getLong(key, 0);
    }

    public void setStateVarLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public float getStateVarFloat(String key) {
        return getPrefs().getFloat(key, 0);
    }

    public void setStateVarFloat(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    public boolean getStateVarBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public boolean getStateVarBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void setStateVarBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public String getStateVarString(String key) {
        return getPrefs().getString(key, "");
    }

    public void setStateVarString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
