package net.jalsaza.android.kanjidraw;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import net.jalsaza.android.kanjidraw.jlpt5.ApplicationSuper;
import net.jalsaza.android.kanjidraw.jlpt5.R;
import net.jalsaza.android.kanjidraw.utils.Constants;

/**
 * Dialog preference that, when confirmed, wipes the study database, resets levels, reselects study
 * set 10000 and then deletes the files in the app's external files directory.
 */
public class ResetDatabasePreference extends DialogPreference {

	private TextView splashTextView;
	ApplicationSuper mSuper;
	Context mCtx;
	
	public ResetDatabasePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		mSuper = (ApplicationSuper) mCtx.getApplicationContext();
	}

	@Override
	protected View onCreateDialogView() {

		LinearLayout layout = new LinearLayout(mCtx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);

		splashTextView = new TextView(mCtx);
		splashTextView.setText(R.string.pref_database_message);

		layout.addView(splashTextView);
		return layout;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            
        	JalsazaKanjiDrawBean kjdb = new JalsazaKanjiDrawBean(mSuper);
        	// The bean is opened here only if needed, and it is closed once the study set has been
        	// reapplied, before any file is deleted.
        	if (kjdb.isOpen() == false) kjdb.open();
        	kjdb.resetDatabase();
        	mSuper.resetLevels();
        	// [10000] is the all-characters set. The bean and state variable "pss-new" both take
        	// the same list from sp, so all three agree.
        	mSuper.sp.resetStudySets();
        	kjdb.setStudySet(mSuper.sp.getStudySets());
        	mSuper.setStateVarString(Constants.PREFERENCE_STUDY_SETS,mSuper.sp.getStudySets().toString());
        	kjdb.close();

        	// Remove every file stored in the app's external files directory, which is null while
        	// the storage is not mounted
        	File dir = mCtx.getExternalFilesDir(null);
        	if (dir != null) {
        		for (String f: dir.list()) {
					File del = new File(dir, f);
					del.delete();
				}
        	}
        }
        
    }

	
}
