package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentListLevel extends FragmentListBase {

	@Override
	public void onResume() {
		super.onResume();
		updateFragmentList();
	}

	public void updateFragmentList() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {
			getLevelList();
			handler.post(() -> {
				populateList();
				mProgressBar.setVisibility(View.GONE);
			});
		});
	}

	/**
	 * Runs on a worker thread and lists levels 1 to currentLevel. A current level below 1 gives an
	 * empty list.
	 */
	protected void getLevelList() {

		list = new ArrayList<>();
		ContainerLevel cl;

		int currentLevel = kjdb.getCurrentLevel();

		int val = 0;
		ListHeading sh;

		for (int i = 1; i <= currentLevel; i++) {
			// One heading and one entry for each level up to the current one
			if (val != i) {
				val = i;
				sh = new ListHeading();
				// No separator is added between the label and the number.
				sh.setName(getResources().getString(R.string.level) + i);
				list.add(sh);
			}

			cl = new ContainerLevel();
			cl.setLevel(i);
			list.add(cl);
		}
	}

	protected void populateList() {
		try {
			jalsazaLevelListAdapter = new ListAdapterLevel(getActivity(), R.layout.row_level, list, kjdb);
			setListAdapter(jalsazaLevelListAdapter);
			getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
			getListView().setSelector(android.R.color.transparent);
		} catch (NullPointerException ignore) {
		}
	}
}
