/*
 * Shows one heading and one entry for each level from 1 up to the database's current level. The
 * list is built on the base class executor. It is then set and bound to the adapter on the main
 * thread, and only if the fragment still has its view.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentListLevel extends FragmentListBase {

	@Override
	public void onResume() {
		super.onResume();
		updateFragmentList();
	}

	public void updateFragmentList() {
		Handler handler = new Handler(Looper.getMainLooper());

		mExecutor.execute(() -> {
			ArrayList<ListItem> built = getLevelList();
			// The list is handed over on the main thread, while the fragment still has its view.
			handler.post(() -> {
				if (getView() == null) return;
				list = built;
				populateList();
				mProgressBar.setVisibility(View.GONE);
			});
		});
	}

	protected ArrayList<ListItem> getLevelList() {

		ArrayList<ListItem> list = new ArrayList<>();
		ContainerLevel cl;

		// A current level of 0 or less gives an empty list.
		int currentLevel = kjdb.getCurrentLevel();

		int val = 0;
		ListHeading sh;

		for (int i = 1; i <= currentLevel; i++) {
			// One heading and one entry for each level up to the current one
			if (val != i) {
				val = i;
				sh = new ListHeading();
				sh.setName(getResources().getString(R.string.level) + i);
				list.add(sh);
			}

			cl = new ContainerLevel();
			cl.setLevel(i);
			list.add(cl);
		}
		return list;
	}

	protected void populateList() {
		// A NullPointerException while binding is swallowed, leaving the previous adapter in
		// place.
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
