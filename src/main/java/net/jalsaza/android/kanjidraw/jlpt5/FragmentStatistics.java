/*
 * Statistics screen showing overall accuracy, the current level and its characters, and for each
 * rank a count plus a percentage of all characters, along with the locked count. It opens its own
 * database helper in onCreate and closes it in onDestroy. updateFragment reruns on every resume.
 * The rank counts must be read in the order gold, silver, bronze, unranked. Each database total
 * includes the ranks counted before it, and the static STAT_COUNTER carries that running sum from
 * one call to the next.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import net.jalsaza.android.kanjidraw.JalsazaKanjiDrawBean;
import net.jalsaza.android.kanjidraw.utils.Constants;

public class FragmentStatistics extends Fragment {

	protected JalsazaKanjiDrawBean mDatabase;
	ApplicationSuper mSuper;
	ActivityMain mActivity;
	View mView;
	/**
	 * Static, so shared by all instances. It is reset at the start of updateFragment and read and
	 * updated by getStats.
	 */
	protected static int STAT_COUNTER = 0;

	/**
	 * Used only as a switch key for the locked count. It must differ from every score limit
	 * constant, or the duplicate case labels in getStats would not compile.
	 */
	private static final int LOCKED = 101556;
	/**
	 * Fixed divisor for every percentage on this screen.
	 */
	protected static final int TOTAL_CHARACTERS = 2136;
	ExtendedFloatingActionButton floatingActionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSuper = (ApplicationSuper) getActivity()
				.getApplicationContext();
		mActivity = (ActivityMain) getActivity();

		// DB Class to perform DB related operations
		mDatabase = new JalsazaKanjiDrawBean(mActivity);
		// Open the database
		mDatabase.open();

		// Caches the current level so updateFragment can show that level's number and characters.
		mSuper.sp.setCurrentLevel(mDatabase.getCurrentLevel());
	}

	@Override
	public void onDestroy() {
		mDatabase.close();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.fragment_statistics, container, false);

		mView.setBackgroundColor(
				getResources().getColor(R.color.black));

		floatingActionButton = mView.findViewById(
				R.id.btn_fab);
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityCanvas.class);
				mActivity.startActivityForResult(intent, 235);
			}
		});

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		updateFragment();

		/* Ensure that the nav drawer corresponds to
		 * the premium version purchased or not.
		 */
		if (mActivity.mNavigationView != null) {

			TextView appPurchaseStatus = mActivity.mNavigationView.getHeaderView(0).findViewById(R.id.app_purchase_status);
			// Runs on each resume, so the drawer follows a purchase made while this screen was
			// away.
			appPurchaseStatus.setText(ApplicationSuper.ADS_REMOVED ?
					R.string.app_purchase_status_true :
					R.string.app_purchase_status_false);
		}


		// Uses the calling thread's looper, which is the main thread in onResume. The button
		// collapses 5 seconds after every resume.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				floatingActionButton.shrink();
			}
		},5000);

	}

	public void updateFragment() {

		// Without this reset, each resume would subtract the previous update's totals again.
		STAT_COUNTER = 0;

		TextView tvAccuracy, tvCurrentLevelNumber, tvCurrentLevelCharacters, tvGold, tvSilver, tvBronze, tvUnranked, tvLocked;

		int total;

		tvAccuracy = mView.findViewById(R.id.stats_tab_accuracy);
		if (tvAccuracy != null) {
			tvAccuracy.setText(
					ApplicationSuper.decNum.format(mDatabase.getTotalAccuracy() * 100)
							+ " %");
		}

		tvCurrentLevelCharacters = mView
				.findViewById(R.id.stats_tab_current_level_characters);
		if (tvCurrentLevelCharacters != null) {
			tvCurrentLevelCharacters.setText(mDatabase.getLevelCharacters(mSuper.sp
					.getCurrentLevel()));
		}
		tvCurrentLevelNumber = mView
				.findViewById(R.id.stats_tab_current_level_number);
		if (tvCurrentLevelNumber != null) {
			tvCurrentLevelNumber.setText(getResources().getString(R.string.level)
					+ mSuper.sp.getCurrentLevel()
					+ getResources().getString(R.string.of)
					+ mDatabase.getMaxLevel());
		}
		// Gold is read first, while the counter is still 0, so its total is taken as is.
		total = getStats(getActivity(), Constants.SCORE_GOLD_LIMIT);
		tvGold = mView.findViewById(R.id.stats_tab_gold_count_total);
		if (tvGold != null) {
			tvGold.setText(String.valueOf(total));
		}
		tvGold = mView.findViewById(R.id.stats_tab_gold_percent);
		if (tvGold != null) {
			tvGold.setText(getPercentage(total));
		}

		// If gold gave 10 and the silver total is 25, silver shows 15 and the counter becomes 25.
		total = getStats(getActivity(), Constants.SCORE_SILVER_LIMIT);
		tvSilver = mView.findViewById(R.id.stats_tab_silver_count_total);
		if (tvSilver != null) {
			tvSilver.setText(String.valueOf(total));
		}
		tvSilver = mView.findViewById(R.id.stats_tab_silver_percent);
		if (tvSilver != null) {
			tvSilver.setText(getPercentage(total));
		}

		total = getStats(getActivity(), Constants.SCORE_BRONZE_LIMIT);
		tvBronze = mView.findViewById(R.id.stats_tab_bronze_count_total);
		if (tvBronze != null) {
			tvBronze.setText(String.valueOf(total));
		}
		tvBronze = mView.findViewById(R.id.stats_tab_bronze_percent);
		if (tvBronze != null) {
			tvBronze.setText(getPercentage(total));
		}

		total = getStats(getActivity(), Constants.SCORE_LOWER_LIMIT);
		tvUnranked = mView.findViewById(R.id.stats_tab_unranked_count_total);
		if (tvUnranked != null) {
			tvUnranked.setText(String.valueOf(total));
		}
		tvUnranked = mView.findViewById(R.id.stats_tab_unranked_percent);
		if (tvUnranked != null) {
			tvUnranked.setText(getPercentage(total));
		}

		// The locked branch leaves STAT_COUNTER unchanged, so its place in this order does not
		// matter.
		total = getStats(getActivity(), LOCKED);
		tvLocked = mView.findViewById(R.id.stats_tab_locked_count_total);
		if (tvLocked != null) {
			tvLocked.setText(String.valueOf(total));
		}
		tvLocked = mView.findViewById(R.id.stats_tab_locked_percent);
		if (tvLocked != null) {
			tvLocked.setText(getPercentage(total));
		}

	}

	private int getStats(Context context, int category) {
		/* The ranked totals are cumulative, so the running total of the
		 * categories counted before is subtracted and STAT_COUNTER updated.
		 */
		int total;

		switch (category) {
			case LOCKED:
				total = mDatabase.getTotalLockedUnlocked(1);
				break;
			case Constants.SCORE_LOWER_LIMIT:
				// Subtracting the three ranked counts leaves only the characters below bronze.
				total = mDatabase.getTotalRanked(Constants.SCORE_LOWER_LIMIT) - STAT_COUNTER;
				STAT_COUNTER += total;
				break;
			case Constants.SCORE_GOLD_LIMIT:
			case Constants.SCORE_SILVER_LIMIT:
			case Constants.SCORE_BRONZE_LIMIT:
				total = mDatabase.getTotalRanked(category) - STAT_COUNTER;
				STAT_COUNTER += total;
				break;
			default:
				total = 0;
				break;
		}
		return total;
	}

	private String getPercentage(int value) {
		// value * 100 is done in float before dividing, so 213 gives about 9.97 rather than being
		// truncated to a whole number first.
		return ApplicationSuper.decNum.format((float) value * 100 / TOTAL_CHARACTERS) + " %";
	}
}
