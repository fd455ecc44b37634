/*
 * Holds app-wide constants: request codes, scoring thresholds, durations in milliseconds,
 * preference keys, state-list rows, purchase product ids and notification channel names.
 */
package net.jalsaza.android.kanjidraw.utils;

public class Constants {
    public static final String LOG_TAG = "JALSAZA_KANJI_DRAW";
    public static final boolean DEBUG = true;

    /** Task Ids **/
    public static final int ACTIVITY_RESULT_CHARACTER_INFO_VIEW = 234;

    /** Game Options **/
    public static final int SCORE_LOWER_LIMIT = -1;
    /**
     * The widget compares a score with a strict greater-than against gold, then silver, then
     * bronze. For example, 7 is gold, 4 to 6 are silver, 2 and 3 are bronze, and 1 or lower takes
     * the default colour.
     */
    public static final int SCORE_BRONZE_LIMIT = 1;
    public static final int SCORE_SILVER_LIMIT = 3;
    public static final int SCORE_GOLD_LIMIT = 6;
    public static final int VIBRATION_PULSE = 100;
    public static final int VIBRATION_LONG = 300;
    public static final float MINIMUM_TABLET_INCHES = 8.0f;
    public static final String STROKE_TOLERANCE_DEFAULT = "1";


    /** Time periods **/
    public static final long twenty_four_hours = 86400000;
    /**
     * Computed in int arithmetic; 604,800,000 stays below the int limit before it is widened to
     * long.
     */
    public static final long one_week_in_mills = 86400000 * 7;
    /**
     * 365.25 days of 86,400,000 ms each.
     */
    public static final long one_year_in_mills = 31557600000L;
    /**
     * One hour in milliseconds.
     */
    public static final long notification_reminder_period = 3600000L;

    /** First time preferences **/
    public static final String FIRST_TIME_CANVAS = "first_time_canvas";
    public static final String FIRST_TIME_LEVELS = "first_time_levels";
    public static final String FIRST_TIME_BACKGROUND_GOLD = "ftbg_322695";
    public static final String FIRST_TIME_BACKGROUND_SILVER = "ftbs_142309";
    public static final String FIRST_TIME_CHARACTER_DRAWN = "v5-first_time_character_drawn";
    public static final String FIRST_TIME_RESTORE_TRANSACTIONS = "first_time_restore_transactions";
    public static final String FIRST_TIME_CHARACTER_UNLOCK_THANKS_NEEDED = "first_time_character_unlock_thanks_needed";
    public static final String FIRST_TIME_AD_REMOVE_THANKS_NEEDED = "first_time_ad_remove_thanks_needed";

    /** Preferences **/
    public static final String PREFERENCE_X_OFFSET          = "v4-12346";
    public static final String PREFERENCE_Y_OFFSET          = "v4-12347";
    public static final String PREFERENCE_MARGIN_BOTTOM     = "v4-margin";
    public static final String PREFERENCE_SCALE             = "v4-12348";
    public static final String PREFERENCE_STROKE            = "v4-12349";
    public static final String PREFERENCE_ALIGN             = "v4-align";
    public static final String PREFERENCE_STUDY_SET         = "12350";
    public static final String PREFERENCE_STUDY_SETS        = "pss-new";
    public static final String PREFERENCE_CHARACTER_MODE    = "12345";



    /** State list **/
    public static final int[][] STATES = new int[][] {
            new int[] { android.R.attr.state_pressed}, // pressed
            new int[] { android.R.attr.state_enabled}, // enabled
            new int[] {-android.R.attr.state_enabled}, // disabled
            new int[] {-android.R.attr.state_checked}, // unchecked
    };


    /** Public key for in app billing **/
    public static final String PURCHASE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhGMa67SOFof+M0XNw3czFkCTuSueZvRpdY61qTidQlmPhkfUOjztGFEI2CfJvYr3H6+aEjWgA3Ry7IGqEcpGqLqOxhVL31dliTSi3eXQoVQjNzHxaeMqQ6TAsfxWUwMaKFLI+FD58nkTDZC1C2w8yXuDuySRNBQ2oYNipLmlSUr7lGAOvX8pm5W2li+RrswZXRfZxxLyEKA+73WaFhvXnzZ6UNjqEiLgWkTV9Kvlngu8Pfkvxad3lI/QhUm8IiSC9xA11/00Ib+VutH5sPHCynG8mKrGEFhzEeuwCIcymKDg+ECNVaED0FFIQRpZ2wgedq24v0cIeSzid3DuN5l+YQIDAQAB";

    public static final String SKU_AD_REMOVAL = "ad.removal";
    public static final String SKU_UNLOCK_CHARACTERS = "character.unlock";
    public static final String PURCHASE_PRODUCT_UNLOCK_CHARACTER_RESET_LEVEL = "char.unlock.level";

    public static final String ANALYTICS_ID = "UA-00000000-0";


    public static final String global_interstitial_ad = "giad65429304329";

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000, held in an int.
     */
    public static final int global_interstitial_gap = 3 * 60 * 60 * 1000; // 3 hours
    public static final int ADS_INTERSTITIAL_SHOW_RATE = 10;

    /** for notifications **/
    public static final String NOTIFICATION_CHANNEL_ID = "STUDY_REMINDER";
    public static final String NOTIFICATION_CHANNEL_NAME = "Study Reminder";
}
