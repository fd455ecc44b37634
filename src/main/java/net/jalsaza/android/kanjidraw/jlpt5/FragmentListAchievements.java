package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentListAchievements extends FragmentListBase {
	
	@Override
	public void onResume(){
		super.onResume();
		updateFragmentList();
	}

	/**
	 * The list is built on a worker thread, and the list, adapter and views are then set on the
	 * main thread through the handler, while the fragment still has its view.
	 */
	public void updateFragmentList() {
		Handler handler = new Handler(Looper.getMainLooper());

		mExecutor.execute(() -> {
			ArrayList<ListItem> built = getAchievementList();

			handler.post(() -> {
				if (getView() == null) return;
				list = built;
				populateList();
				mProgressBar.setVisibility(View.GONE);
			});
		});
	}

	/**
	 * Names are paired with ids by position, so achievement_name needs at least as many entries as
	 * achievement_id.
	 */
	protected ArrayList<ListItem> getAchievementList(){

		ArrayList<ListItem> list = new ArrayList<>();

		int[] id = getResources().getIntArray(R.array.achievement_id);
		String[] name = getResources().getStringArray(R.array.achievement_name);
		int a = 0;

		ContainerAchievement ca;

		for (int i: id ) {
			// Just loop round all the achievements
			ca = new ContainerAchievement();
			ca.setId(i);
			ca.setName(name[a++]);
			ca.setDate(mSuper.getAchievementDate(i));
			list.add(ca);
		}
		return list;
	}
	
	/**
	 * With no dividers, no choice mode and a transparent selector, rows show no selection.
	 */
	protected void populateList(){
		jalsazaAchievementListAdapter = new ListAdapterAchievement(getActivity(), R.layout.row_character, list, kjdb);
		setListAdapter(jalsazaAchievementListAdapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
        getListView().setSelector(android.R.color.transparent);
	}
}
