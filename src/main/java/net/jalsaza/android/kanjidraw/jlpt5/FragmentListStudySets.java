/*
 * Lists every study set the user can pick, grouped under headings: the all-characters set,
 * user-defined sets, JLPT levels, school grades and lesson sets read from the
 * rtk_lessong_characters array. updateFragmentList runs RetrieveStudySets, which shows a progress
 * dialog, builds the rows in getStudySetList off the UI thread and then binds them through
 * populateList. Tapping a built-in set that has unlocked characters makes it the active set in sp,
 * in the saved state and in the database bean. Tapping a custom set opens an options menu that can
 * also activate it, hand its id to the hosting activity for editing, rename it or delete it.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.Popups;

public class FragmentListStudySets extends FragmentListBase {
	
	ApplicationSuper mSuper;
	
	private OnKanjiSelectListener onKanjiSelectListener = null;

	public interface OnKanjiSelectListener {
		/**
		 * The hosting activity must implement this interface; onActivityCreated casts the activity
		 * to it, and an activity that does not implement it fails with ClassCastException.
		 */
		public void onShowKanjiSelectFragment(int ssId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);
		
		mSuper = (ApplicationSuper)getActivity().getApplicationContext();
		// The application is initialised before updateFragmentList starts loading rows.
		mSuper.initialize();
		
		updateFragmentList();
		
		onKanjiSelectListener = (OnKanjiSelectListener) getActivity();
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Headings and empty placeholders are presentational rows only
		if (list.get(position) instanceof ListHeading) return;
		if (list.get(position) instanceof ListItemEmpty) return;
		
		final ContainerStudySet css = (ContainerStudySet) list.get(position);
		
		if (css.isCustom()) {

			final String[] items = getResources().getStringArray(R.array.custom_study_set_options);
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT < 11) {
				builder = new AlertDialog.Builder(getActivity());
			} else {
				builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
			}
			builder.setTitle(R.string.options)
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Item 0, and any index outside 1 to 3, lands in default. The set becomes the
					// saved current set and the bean's study set, but it joins sp's study sets
					// only if it has unlocked characters.
					default:
						if (css.getUnlockedCount() > 0) mSuper.sp.addStudySet(css.getId());
                        mSuper.setStateVarInt(Constants.PREFERENCE_STUDY_SET, css.getId());
                        kjdb.setStudySet(mSuper.sp.getStudySets());
                        updateFragmentList();
						break;
					case 1:
						onKanjiSelectListener.onShowKanjiSelectFragment(css.getId());
						break;
					case 2:
						Dialog d = Popups.createEditStudySetName(getActivity(), css);
						// The list is reloaded only after the rename dialog closes, so the new
						// name is shown.
						d.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								updateFragmentList();
							}
						});
						d.show();
						break;
					case 3:
						kjdb.removeStudySet(css.getId());
						updateFragmentList();
						break;

					}
				}
			});
			builder.show();
		} else if (css.getUnlockedCount() > 0) {
			mSuper.sp.addStudySet(css.getId());
            updateFragmentList();
            mSuper.setStateVarInt(Constants.PREFERENCE_STUDY_SET, css.getId());
            if (css.isRememberingTheKanji()) {
                String[] rtk = getResources().getStringArray(R.array.rtk_lessong_characters);
                // Ids run 10000 for all characters, 10001–10005 for N5 to N1, 10006–10012 for G1
                // to G7+, and from 10013 for the lessons. Subtracting 10013 therefore gives the
                // lesson's index: lesson 1, id 10013, reads rtk[0].
                kjdb.useRTKSet(rtk[css.getId() - 10013]);
            } else {
                kjdb.setStudySet(mSuper.sp.getStudySets());
            }
		}
	}
	
	public void updateFragmentList() {
		new RetrieveStudySets().execute();
	}
	
	private class RetrieveStudySets extends AsyncTask<String, Void, ArrayList<ListItem>> 
    {
    /**
     * The dialog is created with the fragment's activity when the task is constructed. It is shown
     * before the background work and dismissed after it.
     */
    private ProgressDialog dialog = new ProgressDialog(getActivity());
    
    protected void onPreExecute() 
    {
    	this.dialog.setMessage(getResources().getText(R.string.loading));
       this.dialog.show();
    }
    
    protected ArrayList<ListItem> doInBackground(String... params) {
       return getStudySetList();
    }

    protected void onPostExecute(ArrayList<ListItem> result) {
    	// The list that taps read is replaced only here, on the UI thread.
    	list = result;
    	populateList();
        if (dialog.isShowing()) {
               dialog.dismiss();
        }
    }

 }
 
	protected ArrayList<ListItem> getStudySetList() {
		
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		
		String heading = getResources().getString(R.string.title_study_set);
		ListHeading h1 = new ListHeading();
		h1.setName(getResources().getString(R.string.label_default) + heading);
		list.add(h1);
		
		ContainerStudySet ss = new ContainerStudySet();
		ss.setId(10000);
		ss.setName(getResources().getString(R.string.title_all_characters));
		ss.setUnlockedCount(kjdb.getTotalLockedUnlocked(0));
		// This row's character count is the FragmentStatistics.TOTAL_CHARACTERS constant rather
		// than a query result.
		ss.setCharacterCount(FragmentStatistics.TOTAL_CHARACTERS);
		list.add(ss);
		
		h1 = new ListHeading();
		h1.setName(getResources().getString(R.string.title_user_definied) + heading);
		list.add(h1);
		
		ContainerStudySet[] userStudySets = kjdb.getStudySets(kjdb.getTotalLockedUnlocked(0));
		// When no custom sets exist, an empty placeholder row is shown under the user-defined
		// heading.
		if (userStudySets.length > 0) {
			for (int i = 0; i < userStudySets.length; i++) {
				list.add(userStudySets[i]);
			}
		} else {
			ListItemEmpty le = new ListItemEmpty();
			list.add(le);
		}
		
		h1 = new ListHeading();
		h1.setName(getResources().getString(R.string.jlpt) + heading);
		list.add(h1);
		
		// One counter numbers every built-in set after the all-characters set, in list order.
		// Changing the loop order or bounds changes the ids that onListItemClick relies on.
		int studySetId = 10001;
		
		// The loop counts down so that N5 comes first. The value passed is 2 to the power of the
		// level, so N5 queries 32 and N1 queries 2. The counts fetched with last argument 0 and 1
		// are stored as unlocked and locked, and their sum is the set's size.
		for (int i = 5; i > 0; i--) {
			int unlocked = kjdb.getGradeCount("egrade=", (int)Math.pow(2, i), 0);
			int locked = kjdb.getGradeCount("egrade=", (int)Math.pow(2, i), 1);
			int totalCount = unlocked + locked;
			ContainerStudySet studySet = new ContainerStudySet();
			studySet.setId(studySetId++);
			studySet.setName("N" + i);
			studySet.setUnlockedCount(unlocked);
			studySet.setCharacterCount(totalCount);
			list.add(studySet);
		}
		
		h1 = new ListHeading();
		h1.setName(getResources().getString(R.string.elementary) + heading);
		list.add(h1);
		
		// Grades 1 to 7 query the values 2 to 128; the seventh grade is labelled "G7+".
		for (int i = 1; i <= 7; i++) {
			int unlocked = kjdb.getGradeCount("jgrade=", (int)Math.pow(2, i), 0);
			int locked = kjdb.getGradeCount("jgrade=", (int)Math.pow(2, i), 1);
			int totalCount = unlocked + locked;
			ContainerStudySet studySet = new ContainerStudySet();
			studySet.setId(studySetId++);
			studySet.setName("G" + i + (i == 7 ? "+" : ""));
			studySet.setUnlockedCount(unlocked);
			studySet.setCharacterCount(totalCount);
			list.add(studySet);
		}
		
		h1 = new ListHeading();
		h1.setName(getResources().getString(R.string.remembering_the_kanji) + heading);
		list.add(h1);
		
		String[] lessons = getResources().getStringArray(R.array.rtk_lessong_characters);
		
		// Each lesson string holds that lesson's characters, so its length is the lesson's size,
		// and the string itself is shown in the row name.
		for (int i = 1; i <= lessons.length; i++) {
			int unlocked = kjdb.getRTKActiveCount(lessons[i-1]);
			int total = lessons[i-1].length();
			ContainerStudySet studySet = new ContainerStudySet();
			studySet.setId(studySetId++);
			studySet.setName(getResources().getString(R.string.lesson) + i + " (" + lessons[i-1] + ")");
			studySet.setUnlockedCount(unlocked);
			studySet.setCharacterCount(total);
			list.add(studySet);
		}

		return list;
	}
	
	protected void populateList() {
		
		try {
			// A new adapter is built on every refresh. A NullPointerException during binding is
			// caught and leaves the list as it was.
			jalsazaStudySetListAdapter = new ListAdapterStudySets(getActivity(),
					R.layout.row_study_set, list);
			
			this.setListAdapter(jalsazaStudySetListAdapter);
			
			this.getListView().setDivider(null);
			this.getListView().setDividerHeight(0);
		} catch (NullPointerException e) {
			 
		}
			
	}
}
