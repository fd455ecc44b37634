/*
 * Lets the user add characters to, or remove them from, the custom study set whose id arrives in
 * the "ssId" extra. Each change to the search text queues getKanjiList on a single-thread executor
 * that uses the activity's database bean, and the result is posted to the main thread, where
 * populateList builds the grid adapter and hides the progress bar. A grid tap flips the
 * character's isClicked flag and writes the add or remove to the database at once. The bean opened
 * in onCreate is closed by a task that onDestroy queues behind any pending rebuild.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.DisplayUtils;

public class ActivityStudySetsCharacterSelection extends AppCompatActivity {
	private JalsazaKanjiDrawBean mDatabase;
	/**
	 * Builds the grid off the main thread, one rebuild after another, so the last search wins.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	ListAdapterCharacterSelect jalsazaKanjiSelectListAdapter;
	ArrayList<ListItem> list;
	ProgressBar mProgressBar;
	EditText editText;
	int mSsId;
	ApplicationSuper mSuper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_sets_character_selection);
		mSuper = (ApplicationSuper) getApplicationContext();
		View statusBar = findViewById(R.id.status_bar_bg);
		statusBar.getLayoutParams().height = DisplayUtils.getStatusBarHeight(this);
		statusBar.requestLayout();

		// Falls back to 0 when the extra is absent.
		mSsId = getIntent().getIntExtra("ssId", 0);
		mDatabase = new JalsazaKanjiDrawBean(this);
		mDatabase.open();

		mProgressBar = findViewById(R.id.progress_bar);

		editText = findViewById(R.id.grid_view_search);
		TextWatcher filterTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				updateFragmentList();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		};
		editText.addTextChangedListener(filterTextWatcher);

		// The first build runs with empty search text, so every candidate character is shown.
		updateFragmentList();
	}

	@Override
	protected void onDestroy() {
		// The database closes after any rebuild still queued, and the worker thread then ends.
		mExecutor.execute(mDatabase::close);
		mExecutor.shutdown();
		super.onDestroy();
	}

	public void updateFragmentList(){
		Handler handler = new Handler(Looper.getMainLooper());
		// The search text is read here, on the UI thread, and each rebuild fills its own list.
		String search = editText.getText().toString();
		mExecutor.execute(() -> {  // On a background thread
			ArrayList<ListItem> built = getKanjiList(search);

			handler.post(() -> { // Now on UI thread
				list = built;
				populateList();
				// Once the first build arrives the bar stays hidden, and later rebuilds leave it
				// gone.
				mProgressBar.setVisibility(View.GONE);
			});
		});
	}

	/**
	 * getStudySet(1, 0) supplies the candidate ids, and getCustomStudySet supplies those already
	 * in this set; a character passes the filter when the search text contains it, so searching
	 * "日月" shows both 日 and 月.
	 */
	protected ArrayList<ListItem> getKanjiList(String search){
		ArrayList<ListItem> list = new ArrayList<>();
		Integer[] characters = mDatabase.getStudySet(1, 0);
		HashSet<Integer> customChars = mDatabase.getCustomStudySet(mSsId);

		// Characters already in the study set are always shown; the rest are filtered by the search text
		ContainerCharacter ci;
		for(Integer charId: characters){
			ci = new ContainerCharacter();
			// Fills the container's character and status fields from the database.
			mDatabase.getStatusInfo(ci, charId);
			if(customChars.contains(charId)){
				ci.isClicked = true;
			}else{
				if(search.length() == 0 ||
						search.contains(ci.getCharacter())){

				}else{
					continue;
				}
			}
			list.add(ci);
		}
		return list;
	}

	protected void populateList(){
		try{
			// The adapter and tap listener are set again on each rebuild, so taps always act on
			// the newest list.
			final GridView gv = findViewById(R.id.grid_view);
			jalsazaKanjiSelectListAdapter = new ListAdapterCharacterSelect(this, R.layout.row_character_select, list);
			gv.setAdapter(jalsazaKanjiSelectListAdapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					ContainerCharacter selected = (ContainerCharacter) gv.getItemAtPosition(position);
					// The flag is flipped in place and the database is written right away; the
					// grid is only redrawn through notifyDataSetChanged, not rebuilt.
					selected.isClicked = !selected.isClicked;
					if(selected.isClicked){
						mDatabase.addStudySetCharacter(selected.getId(), mSsId);
					}else{
						mDatabase.removeStudySetCharacter(selected.getId(), mSsId);
					}
					jalsazaKanjiSelectListAdapter.notifyDataSetChanged();
				}
			});
		}catch (NullPointerException ignored){
        }
	}
}
