package net.jalsaza.android.kanjidraw.jlpt5;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentListAchievements extends FragmentListBase {
	
	@Override
	public void onResume(){
		super.onResume();
		updateFragmentList();
	}

	/**
	 * The list is built on a worker thread, and the adapter and views are then set on the main
	 * thread through the handler.
	 */
	public void updateFragmentList() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {
			getAchievementList();

			handler.post(() -> {
				populateList();
				mProgressBar.setVisibility(View.GONE);
			});
		});
	}

	/**
	 * Names are paired with ids by position, so achievement_name needs at least as many entries as
	 * achievement_id.
	 */
	protected void getAchievementList(){

		list = new ArrayList<>();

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
