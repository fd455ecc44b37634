/*
 * Shows a sectioned list of study sets (a default all-characters set, user-defined sets, JLPT N5
 * to N1, school grades G1 to G7+, and Remembering the Kanji lessons) and lets the user pick one or
 * manage a custom one. updateFragmentList queues getStudySetList on a single-thread executor,
 * which queries the activity's database bean and posts the finished list to the main thread, where
 * populateList swaps in a new adapter. onItemClick indexes the current list field by tap position.
 * Selecting a set records its id in the application's sp object, saves that as a preference string
 * and passes it to the database bean. The bean opened in onCreate must stay open until the close
 * task that onDestroy queues behind any pending rebuild.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;
import net.jalsaza.android.kanjidraw.utils.Popups;

public class ActivityStudySets extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Each instance opens its own database handle in onCreate and closes it in onDestroy.
	 */
	private JalsazaKanjiDrawBean kjdb;
	/**
	 * Builds the list off the main thread, one rebuild after another.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * The list currently shown; it is replaced only on the main thread, so the positions
	 * onItemClick receives match the adapter's rows.
	 */
	protected ArrayList<ListItem> list;
	protected ListAdapterStudySets jalsazaStudySetListAdapter;
	protected ListView mListView;
	protected JsonArray studySets = new JsonArray();
	/**
	 * Application object; it is initialized in onCreate, and its sp field holds the chosen study
	 * sets.
	 */
	ApplicationSuper mSuper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_sets);

		mSuper = (ApplicationSuper) getApplicationContext();
		mSuper.initialize();

		View statusBar = findViewById(R.id.status_bar_bg);
		// Sizes the background view to the system status bar's height.
		statusBar.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
		statusBar.requestLayout();

		setupActionBar();

		ExtendedFloatingActionButton fab = findViewById(R.id.btn_fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses its own local bean, opened on each click and closed once the set is in,
				// rather than the activity's one.
				JalsazaKanjiDrawBean kjdb = new JalsazaKanjiDrawBean(ActivityStudySets.this);
				if(!kjdb.isOpen()){
					kjdb.open();
				}
				kjdb.insertStudySet();
				kjdb.close();
				updateFragmentList();
			}
		});

		studySets.add(10000);
		// Opened here so that the first rebuild, started from onResume after onCreate, finds the
		// bean open.
		kjdb = new JalsazaKanjiDrawBean(this);
		if(!kjdb.isOpen()){
			kjdb.open();
		}

		mListView = findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The database closes after any rebuild still queued, and the worker thread then ends.
		mExecutor.execute(kjdb::close);
		mExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * Rebuilds each time the activity comes to the front, so sets added or renamed elsewhere, and
	 * the first load, show up.
	 */
	public void onResume(){
		updateFragmentList();
		super.onResume();
	}

	private void setupActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(view -> finish());
	}

	public void updateFragmentList(){
		Handler handler = new Handler(Looper.getMainLooper());
		// The list is built off the main thread and only handed to the ListView, and to the
		// field that taps read, through the main-looper handler, because views may only be
		// touched on the UI thread.
		mExecutor.execute(() -> {
			ArrayList<ListItem> built = getStudySetList();
			handler.post(() -> {
				list = built;
				populateList();
			});
		});
	}

	/**
	 * Ids are handed out in order: the default set is 10000, N5 to N1 take 10001 to 10005, G1 to
	 * G7+ take 10006 to 10012, and RTK lesson i takes 10012 + i; onItemClick relies on this to map
	 * id minus 10013 back to the lesson array, e.g. lesson 1 is 10013 and index 0.
	 */
	protected ArrayList<ListItem> getStudySetList(){
		ArrayList<ListItem> list = new ArrayList<>();
		String title = getResources().getString(R.string.title_study_set);
		ListHeading heading = new ListHeading();
		heading.setName(getResources().getString(R.string.label_default)+title);
		list.add(heading);

		ContainerStudySet defaultContainer = new ContainerStudySet();
		defaultContainer.setId(10000);
		defaultContainer.setName(getResources().getString(R.string.title_all_characters));
		// The unlocked count comes from getTotalLockedUnlocked(0), and the size comes from the
		// fixed total in FragmentStatistics.
		defaultContainer.setUnlockedCount(kjdb.getTotalLockedUnlocked(0));
		defaultContainer.setCharacterCount(FragmentStatistics.TOTAL_CHARACTERS);
		list.add(defaultContainer);

		heading = new ListHeading();
		heading.setName(getResources().getString(R.string.title_user_definied)+title);
		list.add(heading);
		// The same total is passed on to getStudySets.
		ContainerStudySet[] studySets = kjdb.getStudySets(kjdb.getTotalLockedUnlocked(0));
		int len = studySets.length;
		// With no user sets, one placeholder row takes their place, and taps on it do nothing.
		if(len > 0){
			for(int i=0; i<len; i++){
				list.add(studySets[i]);
			}
		}else{
			ListItemEmpty emptyItem = new ListItemEmpty();
			list.add(emptyItem);
		}

		heading = new ListHeading();
		heading.setName(getResources().getString(R.string.jlpt)+title);
		list.add(heading);

		int count = 10001;
		ContainerStudySet css;
		// Counts down so that N5 is listed first with id 10001; the grade flag is 2^i, so N5
		// queries 32 and N1 queries 2, and the counts for third argument 0 and 1 are summed to
		// give the size.
		for(int i=5; i>0; --i){
			int unlocked   = kjdb.getGradeCount("egrade=", (int)Math.pow(2, i), 0);
			int characters = unlocked + kjdb.getGradeCount("egrade=", (int)Math.pow(2, i), 1);

			css = new ContainerStudySet();
			css.setId(count++);
			css.setName("N" + i);
			css.setUnlockedCount(unlocked);
			css.setCharacterCount(characters);
			list.add(css);
		}

		heading = new ListHeading();
		heading.setName(getResources().getString(R.string.elementary)+title);
		list.add(heading);

		// Grades 1 to 7 use flags 2^i from 2 up to 128, and the last one is labelled G7+.
		for(int i=1; i<8; i++){
			int unlocked   = kjdb.getGradeCount("jgrade=", (int)Math.pow(2, i), 0);
			int characters = kjdb.getGradeCount("jgrade=", (int)Math.pow(2, i), 1) + unlocked;
			css = new ContainerStudySet();
			css.setId(count++);
			css.setName("G"+i+(i==7?"+":""));
			css.setUnlockedCount(unlocked);
			css.setCharacterCount(characters);
			list.add(css);
		}

		heading = new ListHeading();
		heading.setName(getResources().getString(R.string.remembering_the_kanji)+title);
		list.add(heading);

		String[] rtk = getResources().getStringArray(R.array.rtk_lessong_characters);
		// i is the 1-based lesson number for the label, and i-1 indexes the array; the size is the
		// string's length in chars.
		for(int i=1; i<=rtk.length; i++){
			int unlocked = kjdb.getRTKActiveCount(rtk[i-1]);
			int chars    = rtk[i-1].length();
			css = new ContainerStudySet();
			css.setId(count++);
			css.setName(getResources().getString(R.string.lesson)+i+" ("+rtk[i-1]+")");
			css.setUnlockedCount(unlocked);
			css.setCharacterCount(chars);
			list.add(css);
		}
		return list;
	}

	/**
	 * Builds a new adapter over the current list on each rebuild and removes the row dividers.
	 */
	protected void populateList(){
		try{
			jalsazaStudySetListAdapter = new ListAdapterStudySets(this, R.layout.row_study_set, list);
			mListView.setAdapter(jalsazaStudySetListAdapter);
			mListView.setDivider(null);
			mListView.setDividerHeight(0);
		}catch(NullPointerException ignored){
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Heading and placeholder rows ignore taps; every other row is treated as a
		// ContainerStudySet.
		if(list.get(position) instanceof ListHeading){

		}else if(list.get(position) instanceof ListItemEmpty){

		}else{
			final ContainerStudySet css = (ContainerStudySet)list.get(position);
			// Custom sets open an options menu: index 1 edits characters, 2 renames and rebuilds
			// once the dialog closes, 3 deletes, and anything else (index 0) selects the set.
			if(css.isCustom()){
				final String[] options = getResources().getStringArray(R.array.custom_study_set_options);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							case 1:
								Intent intent = new Intent(ActivityStudySets.this, ActivityStudySetsCharacterSelection.class);
								intent.putExtra("ssId", css.getId());
								startActivity(intent);
								break;
							case 2:
								Dialog builder = Popups.createEditStudySetName(ActivityStudySets.this, css);
								builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										updateFragmentList();
									}
								});
								builder.show();
								break;
							case 3:
								kjdb.removeStudySet(css.getId());
								updateFragmentList();
								break;
							default:
								// A set can be selected only if it has unlocked characters;
								// otherwise an alert explains why.
								if(css.getUnlockedCount() > 0){
									// Adds the id, saves the collection's string form under
									// PREFERENCE_STUDY_SETS, hands the same collection to the
									// database, then rebuilds.
									mSuper.sp.addStudySet(css.getId());
									mSuper.setStateVarString(Constants.PREFERENCE_STUDY_SETS, mSuper.sp.getStudySets().toString());
									kjdb.setStudySet(mSuper.sp.getStudySets());
									updateFragmentList();
								}else{
									Popups.showAlertDialog(ActivityStudySets.this, "Error",
											"This study set cannot be selected until you add characters to it.");
								}
								break;
						}
					}
				});
				builder.show();
			}else{
				// Built-in sets skip the menu; RTK lessons are applied by their character string,
				// found at id minus 10013, and all others through setStudySet.
				if(css.getUnlockedCount() > 0){
					mSuper.sp.addStudySet(css.getId());
					updateFragmentList();
					mSuper.setStateVarString(Constants.PREFERENCE_STUDY_SETS, mSuper.sp.getStudySets().toString());
					if(css.isRememberingTheKanji()){
						kjdb.useRTKSet(getResources().getStringArray(R.array.rtk_lessong_characters)[css.getId() - 10013]);
					}else{
						kjdb.setStudySet(mSuper.sp.getStudySets());
					}
				}
			}
		}
	}
}
