/*
 * Wraps one SQLite database of per-character progress rows (kd_progress3) and user-made study
 * sets, copying it from the app's assets on first use. The nested helper checks that the file
 * opens and holds the progress table. If either check fails, it copies the asset, unlocks level 1,
 * creates the study set tables and carries over counts from an older database file. The outer
 * class must be opened with open() before any other call; that leaves two read-write handles on
 * the same file, mdb and the helper's db, and the methods use one or the other. The app's screens
 * call the rest to pick, lock, score and count characters and to manage study sets.
 */
package net.jalsaza.android.kanjidraw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.jlpt5.ContainerCharacter;
import net.jalsaza.android.kanjidraw.jlpt5.ContainerLevel;
import net.jalsaza.android.kanjidraw.jlpt5.ContainerStudySet;
import net.jalsaza.android.kanjidraw.jlpt5.R;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

public class JalsazaKanjiDrawBean {

    private static final String DATABASE_NAME = "lusilkddb3";
    private static final int DATABASE_VERSION = 1;
    /**
     * Only a starting value: each DatabaseHelper constructor overwrites it with the context's own
     * database directory, and every file path below is built from it.
     */
    private static String DATABASE_PATH = "/data/data/net.jalsaza.android.kanjidraw.jlpt5/databases/";

    /**
     * Application object, used here only for logging in useRTKSet.
     */
    ApplicationSuper mSuper;

    private final Context mCtx;
    private DatabaseHelper fcdb;
    private SQLiteDatabase mdb;

    public static boolean FATAL = false;

    /**
     * Does all of its setup in the constructor rather than in onCreate or onUpgrade, which are
     * empty. By the time the constructor returns, db is an open read-write handle on a database
     * that has the progress table, or an SQLException has been thrown.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context mCtx;
        private SQLiteDatabase db;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mCtx = context;
            // Must run before checkDatabase, copyDatabase and migrateDatabase, which all read
            // DATABASE_PATH.
            DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
            // A file that opens read-only but lacks kd_progress3 is treated the same as no file at
            // all, and gets overwritten by the asset copy.
            if (checkDatabase()) {
                openDatabase();
                if (!checkTableExists()) {
                    /*
                     * Initialise the db.
                     */
                    copyAndMigrate();
                }
            } else {
                /*
                 * The database does not exist.
                 */
                copyAndMigrate();
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        private void copyAndMigrate() {
            try {
                // Letting SQLiteOpenHelper create its database first makes the databases directory
                // and file exist, so the FileOutputStream in copyDatabase has somewhere to write.
                // The helper is closed before the file is overwritten and again after the copy,
                // and only then is the copy reopened through openDatabase.
                this.getReadableDatabase();
                this.close();
                copyDatabase();
                this.close();
                openDatabase();
                /*
                 * Unlock level 1 only.
                 */
                db.execSQL(mCtx.getString(R.string.SQL_UNLOCK_LEVEL) + "1");
                /*
                 * Create the study set tables.
                 */
                db.execSQL(mCtx.getString(R.string.DB_CREATE_STUDY_SET_MASTER));
                // Both study set tables are created only on this fresh-copy path, so an existing
                // database that already has kd_progress3 never reaches these statements.
                db.execSQL(mCtx.getString(R.string.DB_CREATE_STUDY_SET_DETAIL));
                /*
                 * Migrate last db if it exists.
                 */
                migrateDatabase();
            } catch (Exception e) {
                // A half-made file would pass the next start's checks, so it goes, and the caller
                // learns that there is no database.
                mCtx.deleteDatabase(DATABASE_NAME);
                // The original exception is kept as the cause, so the failing step is still
                // visible to whoever calls open().
                throw new SQLException("Could not set up " + DATABASE_NAME, e);
            }
        }

        /**
         * Streams the bundled asset named after the database over the file at DATABASE_PATH in 1
         * KB chunks. The loop ends when read returns -1 at end of stream, and try-with-resources
         * closes both streams even when a write fails.
         */
        private void copyDatabase() throws IOException {
            String dest = DATABASE_PATH + DATABASE_NAME;
            try (InputStream ris = mCtx.getAssets().open(DATABASE_NAME);
                 OutputStream ros = new FileOutputStream(dest)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = ris.read(buffer)) > 0) {
                    ros.write(buffer, 0, read);
                }
                ros.flush();
            }
        }

        /**
         * Sets the helper's own db field, which every later statement in the helper and the outer
         * class's fcdb.db calls go through.
         */
        public void openDatabase() throws SQLException {
            db = SQLiteDatabase.openDatabase(DATABASE_PATH
                    + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }

        /**
         * Opening read-only is the existence test. A missing or unreadable file throws
         * SQLiteException, which leaves checkDb null, and the probe handle is closed at once so it
         * holds no lock.
         */
        private boolean checkDatabase() {
            SQLiteDatabase checkDb = null;
            try {
                checkDb = SQLiteDatabase.openDatabase(DATABASE_PATH
                        + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                /*
                 * The database does not exist.
                 */
            }
            if (checkDb != null) {
                checkDb.close();
            }
            return checkDb != null;
        }

        /**
         * Any cursor row proves the table exists, since count(*) always gives one row when the
         * table is there. A missing table makes rawQuery throw, and that case falls through to
         * false.
         */
        private boolean checkTableExists() {
            Cursor c = null;
            try {
                c = db.rawQuery("select count(*) from kd_progress3",
                        null);
                if (c.moveToNext()) {
                    return true;
                }
            } catch (Exception e) {
                /*
                 * Exception as table does not exist.
                 */
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {

                    }
                }
            }
            return false;
        }

        /**
         * Copies the wrong and correct counts for each character that has any non-zero count from
         * table kd_progress2 in file lusilkddb2 onto the matching char_id in kd_progress3. Rows
         * with no match are skipped by the update.
         */
        private void migrateDatabase() {
            SQLiteDatabase oldDb = null;
            try {
                File oldDbFile = new File(DATABASE_PATH + "lusilkddb2");
                // No older file means nothing to carry over, which is the usual path on a first
                // install.
                if (!oldDbFile.exists()) {
                    return;
                }
                oldDb = SQLiteDatabase.openDatabase(DATABASE_PATH + "lusilkddb2", null, SQLiteDatabase.OPEN_READWRITE);
                if (oldDb == null) {
                    return;
                }
                String[] c1 = mCtx.getResources().getStringArray(R.array.char_code1);
                String[] c2 = mCtx.getResources().getStringArray(R.array.char_code2);
                String[] c3 = mCtx.getResources().getStringArray(R.array.char_code3);
                String[] c4 = mCtx.getResources().getStringArray(R.array.char_code4);
                String[] c5 = mCtx.getResources().getStringArray(R.array.char_code5);
                String[] chars = StaticUtils.concatArrays(c1, c2);
                chars = StaticUtils.concatArrays(chars, c3);
                chars = StaticUtils.concatArrays(chars, c4);
                chars = StaticUtils.concatArrays(chars, c5);
                Cursor c = oldDb.rawQuery("select char_id,wrong,correct from kd_progress2 where wrong>0 or correct>0", null);
                while (c.moveToNext()) {
                    int charId = c.getInt(0);
                    int wrong = c.getInt(1);
                    int correct = c.getInt(2);
                    db.execSQL("update kd_progress3 set wrong=" + wrong + ",correct=" + correct + " where char_id=" + charId);
                }
                c.close();
                // Deleting the old file after copying makes the migration run at most once,
                // because the next setup returns at the exists() check.
                new File(DATABASE_PATH + "lusilkddb2").delete();
            } catch (Exception e) {

            } finally {
                // Every failure inside the migration is swallowed, so a bad old file never stops
                // the new database's setup; the old handle is closed either way.
                if (oldDb != null) {
                    try {
                        oldDb.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

    }

    /**
     * Only stores the context; no database work happens until open().
     */
    public JalsazaKanjiDrawBean(Context ctx) {
        mCtx = ctx;
        mSuper = (ApplicationSuper) ctx.getApplicationContext();
    }

    /**
     * Building the helper may copy and migrate the database, and it leaves fcdb.db open.
     * getWritableDatabase then opens a second connection, mdb, on the same file. Both must be live
     * before any query method is used.
     */
    public JalsazaKanjiDrawBean open() throws SQLException {
        fcdb = new DatabaseHelper(mCtx);
        mdb = fcdb.getWritableDatabase();
        return this;
    }

    public void close() throws SQLException {
        // Closes both handles: mdb and the helper's own db.
        mdb.close();
        fcdb.db.close();
    }

    /**
     * Reports false before open() has been called, because mdb is still null then.
     */
    public boolean isOpen() {
        if (mdb == null) {
            return false;
        }
        return mdb.isOpen();
    }

    /*
     * This method gets the study set char ids as an array.
     */
    public Integer[] getStudySet(int filter, int orderBy) {
        // The filter codes pick the rows: 0 means enabled characters, 1 means all, 2–6 test
        // egrade bits 32 down to 2, and 7–13 test jgrade bits 2 up to 128. Results are always
        // limited to ses_locked=0.
        String filterClause, orderClause = "";
        // A filter code outside 0–13 leaves the clause empty.
        switch (filter) {
            case (0):
                filterClause = "disabled=0 ";
                break;
            case (1):
                filterClause = "1=1 ";
                break;
            case (2):
                filterClause = "(egrade & 32 ) > 0 ";
                break;
            case (3):
                filterClause = "(egrade & 16 ) > 0 ";
                break;
            case (4):
                filterClause = "(egrade & 8 ) > 0 ";
                break;
            case (5):
                filterClause = "(egrade & 4 ) > 0 ";
                break;
            case (6):
                filterClause = "(egrade & 2 ) > 0 ";
                break;
            case (7):
                filterClause = "(jgrade & 2 ) > 0 ";
                break;
            case (8):
                filterClause = "(jgrade & 4 ) > 0 ";
                break;
            case (9):
                filterClause = "(jgrade & 8 ) > 0 ";
                break;
            case (10):
                filterClause = "(jgrade & 16 ) > 0 ";
                break;
            case (11):
                filterClause = "(jgrade & 32 ) > 0 ";
                break;
            case (12):
                filterClause = "(jgrade & 64 ) > 0 ";
                break;
            case (13):
                filterClause = "(jgrade & 128 ) > 0 ";
                break;
            default:
                filterClause = "";
                break;
        }
        // An orderBy outside 0–5 leaves orderClause empty, so rows come back in whatever order
        // SQLite returns them.
        switch (orderBy) {
            case (0):
                orderClause = "order by level";
                break;
            case (1):
                orderClause = "order by strokes";
                break;
            case (2):
                orderClause = "order by egrade desc";
                break;
            case (3):
                orderClause = "order by jgrade";
                break;
            case (4):
                orderClause = "order by wrong desc";
                break;
            case (5):
                // The tiny real literal keeps the divisor from being zero and makes SQLite divide
                // as reals instead of integers. For example, 3 correct and 1 wrong gives 3/4.0… =
                // 0.75, and 0 correct with 0 wrong gives 0 instead of a division by zero.
                orderClause = "order by (correct/(correct+wrong+0.000000000000000001))";
                break;
        }
        ArrayList<Integer> output = new ArrayList<Integer>();
        Cursor c = fcdb.db.rawQuery("select char_id from kd_progress3 where ses_locked=0 and " + filterClause + orderClause, null);
        while (c.moveToNext()) {
            output.add(c.getInt(0));
        }
        c.close();
        return output.toArray(new Integer[0]);
    }

    /**
     * Collects the char ids stored under one study set; duplicate detail rows collapse in the set.
     */
    public HashSet<Integer> getCustomStudySet(int studySetId) {
        HashSet<Integer> collect = new HashSet<Integer>();
        Cursor c = fcdb.db.rawQuery("select ssd_char_id ssd_char_id from kd_study_set_detail where ssd_id=" + studySetId, null);
        while (c.moveToNext()) {
            collect.add(c.getInt(0));
        }
        c.close();
        return collect;
    }

    /**
     * nextInt(101) yields 0 to 100. Values 0–34 (35 of 101) pick the accuracy query, 81–100 (20 of
     * 101) pick the date query, and 35–80 (46 of 101) pick the views query. Each query is a string
     * resource with $current and $levelclause placeholders filled in below.
     */
    public int getRandomNewCharacter(int currentId, int minLevel) {
        Random r = new Random();
        int val = r.nextInt(100 + 1);
        String sql;
        if (val < 35) {
            sql = mCtx.getString(R.string.SQL_GET_CHARACTER_ACCURACY);
        } else if (val > 80) {
            sql = mCtx.getString(R.string.SQL_GET_CHARACTER_DATE);
        } else {
            sql = mCtx.getString(R.string.SQL_GET_CHARACTER_VIEWS);
        }
        sql = sql.replace("$current", String.valueOf(currentId));
        // A minLevel of 0 or less removes the level restriction altogether.
        sql = sql.replace("$levelclause", minLevel > 0 ? "and level=" + minLevel : "");
        Cursor c = fcdb.db.rawQuery(sql, null);
        // Falls back to currentId when the chosen query returns no row.
        int out = currentId;
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    /**
     * Each JSON element is a code: 10000 selects all rows, 10001–10005 test egrade bits 32 down to
     * 2, and 10006–10012 test jgrade bits 2 up to 128. Any other number is treated as a study set
     * id. The terms are ORed into one clause, and every row it matches is re-enabled after all
     * rows were disabled.
     */
    public void setStudySet(JsonArray js) {
        /*
         * Starts off by marking each character as disabled.
         */
        mdb.execSQL("update kd_progress3 set disabled=1");
        // An empty selection enables nothing.
        if (js.size() == 0) {
            return;
        }
        String clause = "(";
        for (int j = 0; j < js.size(); j++) {
            switch (js.get(j).getAsInt()) {
                case (10000):
                    // The clause starts as "(", so the separator is added only once a term is
                    // already present.
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "1=1";
                    break;
                case (10001):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(egrade & 32 ) > 0 ";
                    break;
                case (10002):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(egrade & 16 ) > 0 ";
                    break;
                case (10003):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(egrade & 8 ) > 0 ";
                    break;
                case (10004):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(egrade & 4 ) > 0 ";
                    break;
                case (10005):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(egrade & 2 ) > 0 ";
                    break;
                case (10006):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 2 ) > 0 ";
                    break;
                case (10007):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 4 ) > 0  ";
                    break;
                case (10008):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 8 ) > 0 ";
                    break;
                case (10009):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 16 ) > 0 ";
                    break;
                case (10010):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 32 ) > 0 ";
                    break;
                case (10011):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 64 ) > 0 ";
                    break;
                case (10012):
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "(jgrade & 128 ) > 0 ";
                    break;
                default:
                    if (clause.length() > 1) {
                        clause += " or ";
                    }
                    clause += "char_id in (select ssd_char_id from kd_study_set_detail where ssd_id=" + js.get(j).getAsInt() + ")";
                    break;
            }
        }
        // For [10001, 7] the result is ((egrade & 32 ) > 0  or char_id in (select ssd_char_id from
        // kd_study_set_detail where ssd_id=7)).
        clause += ")";
        /*
         * Now use the clause generated to set disabled=0 for the selected chars.
         */
        mdb.execSQL("update kd_progress3 set disabled=0 where " + clause);
    }

    /**
     * Inserts a new master row with the next id after the current highest and a default name. For
     * example, if the highest ssm_id is 3, the new set gets id 4 and the name "SS 4"; both
     * timestamps hold the same millisecond value.
     */
    public ContainerStudySet insertStudySet() {
        ContainerStudySet css = new ContainerStudySet();
        /*
         * Fetch the highest index number.
         */
        int maxId;
        Cursor c = mdb.rawQuery("select max(ssm_id) from kd_study_set_master", null);
        if (c.moveToNext()) {
            maxId = c.getInt(0);
        } else {
            maxId = 0;
        }
        c.close();
        maxId++;
        css.setId(maxId);
        css.setName("SS " + maxId);
        ContentValues cv = new ContentValues();
        cv.put("ssm_id", css.getId());
        cv.put("ssm_name", css.getName());
        long timeStamp = System.currentTimeMillis();
        cv.put("ssm_modified", timeStamp);
        cv.put("ssm_created", timeStamp);
        mdb.insert("kd_study_set_master", null, cv);
        return css;
    }

    public void updateStudySetName(String studySetName, int studySetId) {
        ContentValues cv = new ContentValues();
        cv.put("ssm_name", studySetName);
        mdb.update("kd_study_set_master", cv, "ssm_id=?", new String[]{Integer.toString(studySetId)});
    }

    /**
     * Deletes the detail rows first, then the master row, so no character rows are left pointing
     * at a deleted set id.
     */
    public void removeStudySet(int studySetId) {
        mdb.delete("kd_study_set_detail", "ssd_id=" + studySetId, null);
        mdb.delete("kd_study_set_master", "ssm_id=" + studySetId, null);
    }

    /**
     * Adds one character to a set. Nothing here prevents the same pair being inserted twice;
     * getCustomStudySet collapses such repeats.
     */
    public void addStudySetCharacter(int charId, int studySetId) {
        ContentValues cv = new ContentValues();
        cv.put("ssd_id", studySetId);
        cv.put("ssd_char_id", charId);
        cv.put("ssd_created", System.currentTimeMillis());
        mdb.insert("kd_study_set_detail", null, cv);
    }

    public void removeStudySetCharacter(int charId, int studySetId) {
        mdb.delete("kd_study_set_detail", "ssd_id=" + studySetId + " and ssd_char_id=" + charId, null);
    }

    /**
     * The resource query has the char id appended to its end; any returned row counts as locked.
     */
    public boolean isLocked(long charId) {
        boolean out = false;
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_IS_LOCKED) + String.valueOf(charId), null);
        if (c.moveToNext()) {
            out = true;
        }
        c.close();
        return out;
    }

    /**
     * Highest level among rows with ses_locked=0.
     */
    public int getCurrentLevel() {
        int out = 1;
        Cursor c = mdb.rawQuery("select max(level) from kd_progress3 where ses_locked=0", null);
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    public int getMaxLevel() {
        int out = 1;
        Cursor c = mdb.rawQuery("select max(level) from kd_progress3", null);
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    public Integer[] getCharacters() {
        List<Integer> output = new ArrayList<Integer>();
        Cursor c = mdb.rawQuery("select char_id from kd_progress3 where ses_locked=0", null);
        while (c.moveToNext()) {
            output.add(c.getInt(0));
        }
        c.close();
        return output.toArray(new Integer[0]);
    }

    /**
     * Appends the level number to the unlock statement from resources, the same way setup and
     * resetDatabase unlock level 1.
     */
    public void unlockLevel(int level) {
        mdb.execSQL(mCtx.getString(R.string.SQL_UNLOCK_LEVEL) + level);
    }

    /**
     * Clears both lock flags on every row, unlike unlockLevel, which works one level at a time.
     */
    public void unlockAllCharacters() {
        mdb.execSQL("update kd_progress3 set ses_locked=0,app_locked=0");
    }

    /**
     * A progressRank of 0 leaves all locks unchanged; any other value is appended to the resource
     * statement.
     */
    public void lockLevels(int progressRank) {
        if (progressRank == 0) {
            return;
        }
        mdb.execSQL(mCtx.getString(R.string.SQL_LOCK_LEVELS) + progressRank);
    }

    /**
     * Joins the characters of one level with a space after each, so two characters A and B give "A
     * B " with a trailing space.
     */
    public String getLevelCharacters(int level) {
        String out = "";
        Cursor c = mdb.rawQuery("select character from kd_progress3 where level=" + level, null);
        while (c.moveToNext()) {
            out += c.getString(0) + " ";
        }
        c.close();
        return out;
    }

    /**
     * gradeType is pasted straight before gradeVal, so the caller passes a column and operator
     * that form a condition with the number, such as "level=" with 3 giving level=3.
     */
    public int getGradeCount(String gradeType, int gradeVal, int isLocked) {
        int out = 0;
        Cursor c = fcdb.db.rawQuery("select count(*) from kd_progress3 where ses_locked=" + isLocked + " and " + gradeType + gradeVal, null);
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    /**
     * Each char of the input becomes a quoted item in an IN list; "AB" becomes 'A','B'. The count
     * covers only unlocked rows.
     */
    public int getRTKActiveCount(String characters) {
        int out = 0;
        char[] chars = characters.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < chars.length; j++) {
            if (j != 0) {
                sb.append(",");
            }
            sb.append("'" + chars[j] + "'");
        }
        Cursor c = fcdb.db.rawQuery("select count(*) from kd_progress3 where ses_locked=0 and character in (" + sb.toString() + ")", null);
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    /**
     * Same steps as useCustomSet, but logs the input and runs through the helper's connection
     * instead of mdb.
     */
    public void useRTKSet(String characters) {
        mSuper.log(characters);
        fcdb.db.execSQL("update kd_progress3 set disabled=1");
        char[] chars = characters.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < chars.length; j++) {
            if (j != 0) {
                sb.append(",");
            }
            sb.append("'" + chars[j] + "'");
        }
        fcdb.db.execSQL("update kd_progress3 set disabled=0 where character in (" + sb.toString() + ")");
    }

    /**
     * Sets the disabled flag to the given value on every row matching the gradeType and gradeVal
     * condition, built as in getGradeCount.
     */
    public void toggleGrade(String gradeType, int gradeVal, int disabled) {
        fcdb.db.execSQL("update kd_progress3 set disabled=" + disabled + " where " + gradeType + gradeVal);
    }

    /**
     * Stamps the current time in milliseconds on one character.
     */
    public void updateLastSeen(long charId) {
        ContentValues cv = new ContentValues();
        cv.put("last_seen", System.currentTimeMillis());
        mdb.update("kd_progress3", cv, "char_id=" + charId, null);
    }

    /**
     * Disables every row, then re-enables only the characters in the string, built into an IN list
     * as in getRTKActiveCount.
     */
    public void useCustomSet(String characters) {
        mdb.execSQL("update kd_progress3 set disabled=1");
        char[] chars = characters.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < chars.length; j++) {
            if (j != 0) {
                sb.append(",");
            }
            sb.append("'" + chars[j] + "'");
        }
        mdb.execSQL("update kd_progress3 set disabled=0 where character in (" + sb.toString() + ")");
    }

    /**
     * The left join keeps study sets that have no detail rows yet. Every returned set gets the
     * same characterCount passed in by the caller, while the unlocked count comes from the joined
     * per-set count.
     */
    public ContainerStudySet[] getStudySets(int characterCount) {
        Cursor c = mdb.rawQuery("select ssm_id,ssm_name,x.cnt from kd_study_set_master left join (" +
                " select ssd_id,count(*) cnt from kd_study_set_detail group by ssd_id " +
                ") x on ssm_id=x.ssd_id", null);
        ArrayList<ContainerStudySet> output = new ArrayList<ContainerStudySet>();
        while (c.moveToNext()) {
            ContainerStudySet css = new ContainerStudySet();
            css.setId(c.getInt(0));
            css.setName(c.getString(1));
            css.setUnlockedCount(c.getInt(2));
            css.setCharacterCount(characterCount);
            output.add(css);
        }
        c.close();
        return output.toArray(new ContainerStudySet[0]);
    }

    /**
     * Sets the taught flag on one character; resetDatabase is the only method here that clears it
     * again.
     */
    public void markTaught(long id) {
        mdb.execSQL("update kd_progress3 set taught = 1 where char_id=" + id);
    }

    public void markCorrect(long charId) {
        // trend keeps the answer history as bits, with the newest answer in the lowest bit: 0 for
        // correct and 1 for a mistake. For example, trend 5 (binary 101) becomes 10 (1010) after a
        // correct answer, or 11 (1011) after a mistake.
        mdb.execSQL("update kd_progress3 set trend = ((trend << 1) + 0), last_seen=" + System.currentTimeMillis() + ", correct=correct+1 where char_id=" + charId);
    }

    public void markMistake(long charId) {
        mdb.execSQL("update kd_progress3 set trend = ((trend << 1) + 1), last_seen=" + System.currentTimeMillis() + ", wrong=wrong+1 where char_id=" + charId);
    }

    /**
     * Fills the caller's container from columns 0–13 of the resource query. When no row matches,
     * the container is left as it was.
     */
    public void getStatusInfo(ContainerCharacter character, long charId) {
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_PROGRESS_INFO_CHARACTER) + String.valueOf(charId), null);
        if (c.moveToNext()) {
            character.setId(c.getInt(0)); // Char id
            character.setJoyoCode(c.getInt(1)); // Joyo code
            character.setLevel(c.getInt(2)); // Level
            character.setStrokeCount(c.getInt(3)); // Stroke count
            character.setGrade(c.getInt(4)); // Grade
            character.setJlpt(c.getInt(5)); // JLPT
            character.setCompounds(c.getString(6)); // compounds
            character.setCharacter(c.getString(7)); // character
            character.setCorrect(c.getInt(8)); // correct
            character.setWrong(c.getInt(9)); // wrong
            character.setTrend(c.getLong(10)); // trend
            character.setDisabled(c.getInt(11) == 1); // disabled
            character.setTaught(c.getInt(12) == 1); // taught
            character.setScore(c.getInt(13)); // score
        }
        c.close();
    }

    public void getLevelInfo(ContainerLevel levels, int levelId) {
        // The level id is appended to the resource query, followed by a group by on level, so the
        // query returns one summary row for that level.
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_PROGRESS_INFO_LEVEL) + levelId + " group by level", null);
        if (c.moveToNext()) {
            levels.setLevel(c.getInt(0)); // level
            levels.setCharacterCount(c.getInt(1)); // character count
            levels.setCorrect(c.getInt(2)); // correct
            levels.setWrong(c.getInt(3)); // wrong
            levels.setScore(c.getInt(4)); // score
            levels.setLocked(c.getInt(5) == 1); // locked
        }
        c.close();
    }

    /**
     * Appends the score threshold to the resource query and returns the first column of its single
     * row, or 0 if there is no row.
     */
    public int getLevelCount(int score) {
        int out = 0;
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_LEVEL_RANKED_ABOVE) + score, null);
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    /**
     * Fills a smaller set of fields than getStatusInfo, from columns 0–6 of its own resource
     * query.
     */
    public void getSke(ContainerCharacter character, long charId) {
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_GET_SKE) + String.valueOf(charId), null);
        if (c.moveToNext()) {
            character.setId(c.getInt(0)); // Char id
            character.setCharacter(c.getString(1)); // character
            character.setCorrect(c.getInt(2)); // correct
            character.setWrong(c.getInt(3)); // wrong
            character.setTrend(c.getLong(4)); // trend
            character.setDisabled(c.getInt(5) == 1); // disabled
            character.setScore(c.getInt(6)); // score
        }
        c.close();
    }

    /**
     * lockType is matched against ses_locked. A count of exactly 142 is reported as 141; every
     * other count is returned unchanged.
     */
    public int getTotalLockedUnlocked(int lockType) {
        int recCount = 0;
        Cursor c = mdb.rawQuery("select count(*) from kd_progress3 where ses_locked=" + lockType, null);
        if (c.moveToNext()) {
            recCount = c.getInt(0);
        }
        c.close();
        if (recCount == 142) {
            recCount = 141;
        }
        return recCount;
    }

    public int getTotalRanked(int score) {
        int out = 0;
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_STATS_RANKED_ABOVE) + score, null);
        if (c.moveToNext()) {
            out = c.getInt(0);
        }
        c.close();
        return out;
    }

    /**
     * Returns the first column of the resource query as a float, or 0 when there is no row.
     */
    public float getTotalAccuracy() {
        float out = 0;
        Cursor c = mdb.rawQuery(mCtx.getString(R.string.SQL_STATS_TOTAL_ACCURACY), null);
        if (c.moveToNext()) {
            out = c.getFloat(0);
        }
        c.close();
        return out;
    }

    /**
     * Zeroes the scores, trend and taught flag, and locks every row. Unlocking level 1 afterwards
     * leaves the user with one open level; disabled and last_seen are not touched.
     */
    public void resetDatabase() {
        mdb.execSQL("update kd_progress3 set correct=0,wrong=0,ses_locked=1,trend=0,taught=0");
        mdb.execSQL(mCtx.getString(R.string.SQL_UNLOCK_LEVEL) + "1");
    }

    /**
     * Assigns levels 1 to 178 to the rows in the order shown, twelve rows per level. For example,
     * level 3 gets rows 24–35, because offset = (3 − 1) × 12. Rows beyond position 2135 keep their
     * old level.
     */
    public void initializeLevels() {
        /*
         * Assigns the characters to levels of 12, ordered by egrade and jgrade.
         */
        String sql = "update kd_progress3 set level = $level where char_id in (select char_id from kd_progress3 order by egrade desc, jgrade limit 12 offset $offset)";
        for (int j = 1; j < 179; j++) {
            mdb.execSQL(sql.replace("$level", String.valueOf(j)).replace("$offset", String.valueOf((j - 1) * 12)));
        }
        // Unlocks only the first level once all levels have been assigned.
        mdb.execSQL(mCtx.getString(R.string.SQL_UNLOCK_LEVEL) + "1");
    }

}
