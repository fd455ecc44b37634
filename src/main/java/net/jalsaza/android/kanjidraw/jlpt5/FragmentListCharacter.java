package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.jalsaza.android.kanjidraw.utils.Constants;
import net.jalsaza.android.kanjidraw.utils.DataUtils;
import net.jalsaza.android.kanjidraw.utils.KanjiDriver;
import net.jalsaza.android.kanjidraw.utils.StaticUtils;

public class FragmentListCharacter extends FragmentListBase {

	String sk_mid, sk_pre, level, strokes;

	@Override
	public void onResume() {
		super.onResume();
		// Extra data is loaded on the main thread, and only while the store is empty.
		if (mSuper.mKanjiExtraData.isEmpty()) {
			// Triggered only first time fragment is created.
			DataUtils.setupExtraData(mActivity, mSuper.mKanjiExtraData);
		}
		updateFragmentList();
	}

	public void updateFragmentList() {
		Handler handler = new Handler(Looper.getMainLooper());

		mExecutor.execute(() -> {
			ArrayList<ListItem> built = getKanjiList();

			// The list that clicks read is replaced only here, on the main thread, while the
			// fragment still has its view.
			handler.post(() -> {
				if (getView() == null) return;
				list = built;
				populateList();
				mProgressBar.setVisibility(View.GONE);
			});
		});
	}

	/* This method can be overridden so that a different action
	 * can be taken when clicking different tabs.
	 * 
	 * By default, the sub class will go to the character detail
	 * page,
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		/* Ignore clicks outside the list and on headings.
		 */
		if (position > list.size() - 1 || list.get(position) instanceof ListHeading) {
			return;
		}

		ContainerCharacter cc = (ContainerCharacter) list.get(position);

		// Locked characters do not open the detail page.
		if (cc.isLocked()) {
			return;
		}

		// Fill in the extra character data
		cc.setOnReading(mSuper.mKanjiExtraData.getOnReading(cc.getId()));
		cc.setKunReading(mSuper.mKanjiExtraData.getKunReading(cc.getId()));
		cc.setExample(mSuper.mKanjiExtraData.getExampleSentence(cc.getId()));
		cc.setCompounds(mSuper.mKanjiExtraData.getCompounds(cc.getId()));
		cc.setEnglish(mSuper.mKanjiExtraData.getEnglish(cc.getId()));

		try {
			/* The stroke data is held in a KanjiDriver field named
			 * "s0" followed by the character's hex value.
			 */
			String hex = StaticUtils.toHexValue(cc.getCharacter());
			String fieldName = "s0" + hex;
			// getField finds public fields only. The argument to get is ignored for a static
			// field. A missing field leaves strokes unchanged.
			Field strokeData = KanjiDriver.class.getField(fieldName);

			String[] strokeList = (String[]) strokeData.get(KanjiDriver.class);
			cc.setStrokes(strokeList);

		} catch (Exception ignored) {
			// Ignore as the field may not exist
		}

		Intent characterDetail = new Intent(getActivity(), ActivityCharacterDetail.class);
		characterDetail.putExtra("cc", cc);
		characterDetail.putExtra("newCharacter", false);
		characterDetail.putExtra("jumpToChar", true);
		characterDetail.putExtra("showStrokes", true);
		characterDetail.putExtra("showClose", true);
		characterDetail.putExtra("showPractice", false);
		// The result for request 234 goes to the activity.
		getActivity().startActivityForResult(characterDetail, Constants.ACTIVITY_RESULT_CHARACTER_INFO_VIEW);
	}

	/**
	 * This runs on a worker thread and returns a new list.
	 */
	protected ArrayList<ListItem> getKanjiList() {

		/* List creation happens in the database as this is where the locked
		 * information lies.
		 */
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		ContainerCharacter cc;
		level = getResources().getString(R.string.level);
		strokes = getResources().getString(R.string.title_stroke);

		sk_pre = getResources().getString(R.string.counter_pre_1);
		sk_mid = getResources().getString(R.string.counter_mid_1);

		int gradeFilter = mSuper.getStateVarInt("gradeFilter");
		int sortType = mSuper.getStateVarInt("sortType");

		Integer[] characterID = kjdb.getStudySet(gradeFilter, sortType);

		// val starts at 0, so the first character gets a heading unless its sort value is 0.
		// Headings are only grouped correctly when getStudySet returns rows ordered by the same
		// sort type.
		int val = 0, newVal;
		ListHeading sh;

		for (Integer i : characterID) {
			// Just loop round all the characters and categories
			cc = new ContainerCharacter();
			kjdb.getStatusInfo(cc, i);

			newVal = getSortValue(sortType, cc);

			// Add a heading whenever the sort value changes
			if (newVal != val) {
				val = newVal;
				sh = new ListHeading();
				sh.setName(getSortValueDisplay(sortType, cc));
				list.add(sh);
			}

			// The image path is set only when "<hex>.png" exists in storage. Otherwise it is
			// empty.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = mSuper.getMyStoragePath() + File.separator + StaticUtils.toHexValue(cc.getCharacter()) + ".png";

				cc.setImagePath(new File(path).exists() ? path : "");
			} else {
				cc.setImagePath("");
			}
			list.add(cc);
		}
		return list;
	}

	protected void populateList() {
		try {
			jalsazaKanjiListAdapter = new ListAdapterCharacter(getActivity(), R.layout.row_character, list);
			setListAdapter(jalsazaKanjiListAdapter);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			registerForContextMenu(getListView());
		} catch (NullPointerException e) {
		}

	}

	/**
	 * Only sort types 0 to 3 are handled. Any other returns 0, which equals the starting value, so
	 * no headings are added.
	 */
	private int getSortValue(int sortType, ContainerCharacter cc) {
		int val = 0;

		switch (sortType) {
			case 0:
				val = cc.getLevel();
				break;
			case 1:
				val = cc.getStrokeCount();
				break;
			case 2:
				// Strips the "N", so "N5" gives 5.
				val = Integer.valueOf(cc.getJlpt().substring(1));
				break;
			case 3:
				val = cc.getGrade();
				break;
		}
		return val;
	}

	private String getSortValueDisplay(int sortType, ContainerCharacter cc) {
		String display = "";
		switch (sortType) {
			case 0:
				display = level + " " + cc.getLevel();
				break;
			case 1:
				// No space is added between the count and the stroke title.
				display = cc.getStrokeCount() + strokes;
				break;
			case 2:
				display = cc.getJlpt();
				break;
			case 3:
				display = cc.getGrade() + "";
				break;
		}
		return display;
	}
}
