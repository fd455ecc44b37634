/*
 * Settings entry that wipes the app's progress after the user confirms. On OK it resets the
 * database, the levels and the study sets, stores the reset study-set list as a state string, and
 * deletes top-level files in the app's external files directory. Skip does nothing.
 */
package net.jalsaza.android.kanjidraw.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import java.io.File;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.jlpt5.R;

public class PreferenceResetDatabase extends Preference {

    private final Context mCtx;
    ApplicationSuper mSuper;

    public PreferenceResetDatabase(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        mCtx = ctx;
        // The application context must be an ApplicationSuper, or construction throws
        // ClassCastException.
        mSuper = (ApplicationSuper) ctx.getApplicationContext();
    }

    @Override
    protected void onClick(){
        new AlertDialog.Builder( mCtx )
                .setTitle(R.string.pref_database_title)
                .setMessage(R.string.pref_database_message)
                .setPositiveButton(R.string.dialog_ok, (a,b) -> {
                    // The bean is built from the application, not mCtx. It is opened only if not
                    // already open and is closed after the reset.
                    JalsazaKanjiDrawBean kjdb = new JalsazaKanjiDrawBean(mSuper);
                    if (!kjdb.isOpen()) {
                        kjdb.open();
                    }
                    kjdb.resetDatabase();
                    mSuper.resetLevels();
                    // Study sets are reset before they are serialised, so the stored
                    // PREFERENCE_STUDY_SETS string matches the reset list.
                    mSuper.sp.resetStudySets();
                    mSuper.setStateVarString(Constants.PREFERENCE_STUDY_SETS,mSuper.sp.getStudySets().toString());
                    kjdb.close();
                    File dir = mCtx.getExternalFilesDir(null);
                    // Only top-level entries are removed; File.delete fails quietly on a non-empty
                    // directory. There is no directory while the storage is not mounted.
                    if (dir != null) {
                        for(String ft: dir.list()) {
                            File f = new File(dir, ft);
                            f.delete();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_btn_skip, ( a,b) -> {})
                .create()
                .show();
    }
}
