/*
 * Base list fragment that the character, level and achievement lists extend. onCreate opens a
 * database helper and makes the app's external files directory, and onCreateView inflates the
 * shared layout with its progress bar, list and action button. Subclasses build their lists on
 * mExecutor and hand them to the main thread. onDestroy queues the database close on that same
 * executor, so the close waits for any build already queued.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.ListFragment;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;

public class FragmentListBase extends ListFragment {

	protected JalsazaKanjiDrawBean kjdb;
	protected ArrayList<ListItem> list;
	
	/**
	 * Static, so shared by every list fragment. It is set to false once storage is found
	 * unmounted, and nothing here sets it back to true.
	 */
	protected static boolean SHOW_STORAGE_MESSAGE = true;

	/**
	 * Builds the list off the main thread, one rebuild after another.
	 */
	protected final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	protected ProgressBar mProgressBar;
	ApplicationSuper mSuper;

	protected ListView mListView;
	protected ListAdapterCharacter jalsazaKanjiListAdapter;
	protected ListAdapterLevel jalsazaLevelListAdapter;
	protected ListAdapterAchievement jalsazaAchievementListAdapter;
	protected ListAdapterStudySets jalsazaStudySetListAdapter;



	ActivityMain mActivity;
	ExtendedFloatingActionButton mFloatingActionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The casts require the app's application class to be ApplicationSuper and the host to be
		// ActivityMain; any other host throws ClassCastException.
		mSuper = (ApplicationSuper) getActivity().getApplicationContext();
		mActivity = (ActivityMain) getActivity();
		
		// DB Class to perform DB related operations
		kjdb = new JalsazaKanjiDrawBean(getActivity());
		// Open the database
		if (kjdb.isOpen() == false) {
			kjdb.open();
		}

		// Unmounted storage has no external files directory to make.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SHOW_STORAGE_MESSAGE = false;
			return;
		}
		// Skipped by the early return when storage is unmounted, because there is then no
		// directory to create.
		getActivity().getExternalFilesDir(null).mkdirs();
	}

	@Override
	public void onDestroy() {
		// The database closes after any rebuild still queued, and the worker thread then ends.
		mExecutor.execute(kjdb::close);
		// Tasks already queued still run after shutdown, but any later execute call is rejected.
		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_list, container, false);
		
		rootView.setBackgroundColor(getResources().getColor(R.color.black));

		mProgressBar = rootView.findViewById(R.id.progress_bar);
		
		// ListFragment needs a list with android.R.id.list in the inflated layout.
		mListView = rootView.findViewById(android.R.id.list);

		mFloatingActionButton = rootView.findViewById(
				R.id.btn_fab);
		mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityCanvas.class);
				// The request is started through the activity, so ActivityMain receives the result
				// under code 235.
				mActivity.startActivityForResult(intent, 235);
			}
		});

		return rootView;

	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
 
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


}
