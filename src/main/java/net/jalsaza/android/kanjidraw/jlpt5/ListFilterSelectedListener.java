/*
 * Saves the position chosen in a spinner under "gradeFilter" in the default shared preferences. It
 * closes the owning dialog only when that position differs from the value read at construction. A
 * first callback that reports the stored position therefore saves it again and leaves the dialog
 * open.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class ListFilterSelectedListener implements AdapterView.OnItemSelectedListener {
	ArrayAdapter<CharSequence> mAdapter;
	Context mContext;
	Dialog dialog;
	int gradeFilter;
	SharedPreferences sharedPreferences;
	
	public ListFilterSelectedListener(Context context, ArrayAdapter<CharSequence> adapter, Dialog dialog){
		this.mAdapter = adapter;
		this.mContext = context;
		this.dialog = dialog;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		// Read once. Defaults to 0 when nothing is stored yet.
		this.gradeFilter = sharedPreferences.getInt("gradeFilter", 0);
	}

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      
        SharedPreferences.Editor editor = sharedPreferences.edit();

      	editor.putInt("gradeFilter", pos);

        // commit writes synchronously, so the new value is already stored when the dialog is
        // dismissed.
        editor.commit();

        // gradeFilter is never updated, so every callback compares against the construction value.
        if (this.gradeFilter != pos){
        	this.dialog.dismiss();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
      // Do nothing.
    }
}
