/*
 * Holds one character's study data and practice results, and serves as a non-heading, non-empty
 * row in the character lists. The list fragments fill it from the database, and it is passed whole
 * to the detail activity as a Serializable intent extra. Grade and JLPT are stored as power-of-two
 * values and turned back into numbers by a base-2 logarithm when read. The correct and wrong
 * counts drive the accuracy figures, and the trend bits drive the recent-attempts string.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.jalsaza.android.kanjidraw.utils.Constants;

public class ContainerCharacter implements Serializable, ListItem {

	private int id;
	private String character;
	private int joyoCode;
	private int strokeCount;
	private String compounds = null;
	private int grade;
	private int jlpt;
	/**
	 * An empty string means no saved drawing; the list fragment sets this to a file path only when
	 * the PNG exists.
	 */
	private String imagePath = ""; // Default to no file location
	private boolean disabled = false;
	private int rowColour;
	private long trend;
	private int correct;
	private int wrong;
	private String example;
	private String english;
	private String onReading;
	private String kunReading;
	private int score;
	private int level;
	private boolean locked = false;
	private boolean taught = false;
	private String[] strokes;
	private int badStroke = 0;
	private int backgroundAlpha = 100;

	/**
	 * Public and mutable, so list adapters and screens can read and write these directly.
	 */
	public String mDebug = "";
	public List<String> mStrokeColour = new ArrayList<>();

	/**
	 * Per-instance formatter used only by getAccuracyDisplay, giving one decimal place.
	 */
	NumberFormat decNum = new DecimalFormat("##0.0");
	public boolean isClicked = false;

	@Override
	public boolean isHeading(){
		return false;
	}

	@Override
	public boolean isEmpty(){
		return false;
	}

	/**
	 * The three rank tests use strictly greater-than, so a score equal to a limit does not pass
	 * that rank's test.
	 */
	public boolean isBronze() {
		return score > Constants.SCORE_BRONZE_LIMIT;
	}

	public boolean isSilver() {
		return score > Constants.SCORE_SILVER_LIMIT;
	}

	public boolean isGold() {
		return score > Constants.SCORE_GOLD_LIMIT;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getJoyoCode() {
		return "J" + joyoCode;
	}

	public void setJoyoCode(int joyoCode) {
		this.joyoCode = joyoCode;
	}

	public int getStrokeCount() {
		return strokeCount;
	}

	public void setStrokeCount(int strokeCount) {
		this.strokeCount = strokeCount;
	}

	/**
	 * Null and empty both read as "N/A", so callers never get null here.
	 */
	public String getCompounds() {
		if (compounds == null || compounds.length() == 0) {
			return "N/A";
		} else {
			return compounds;
		}
	}

	public void setCompounds(String compounds) {
		this.compounds = compounds;
	}

	/**
	 * Stored grade is a power of two: 8 reads back as 3. A value that is not a power is truncated,
	 * so 6 also reads as 2.
	 */
	public int getGrade() {
		return (int) (Math.log(this.grade) / Math.log(2));
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getJlpt() {
		// Decoded like getGrade: a stored 16 gives "N4". The list fragment strips the leading "N"
		// to get a sort number.
		return "N" + ((int) (Math.log(this.jlpt) / Math.log(2)));
	}

	public void setJlpt(int jlpt) {
		this.jlpt = jlpt;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public int getRowColour() {
		return rowColour;
	}

	public void setRowColour(int rowColour) {
		this.rowColour = rowColour;
	}

	public long getTrend() {
		return trend;
	}

	public void setTrend(long trend) {
		this.trend = trend;
	}

	/**
	 * Returns a fraction in 0..1, with 0 when there are no attempts so there is no divide by zero.
	 */
	public float getAccuracy() {
		return correct + wrong == 0 ?
				0 :
				(float) correct / (correct + wrong);
	}

	public String getAccuracyDisplay() {
		float accuracy = correct + wrong == 0 ?
				0 :
				((float) correct) / (correct + wrong);

		String accuracyDisplay;

		// Zero attempts or zero correct both show "0.0". Otherwise 3 correct and 1 wrong give
		// 0.75, which shows as "75.0".
		if (accuracy <= 0) {
			accuracyDisplay = "0.0";
		} else {
			accuracyDisplay = decNum.format(100 * accuracy);
		}

		return accuracyDisplay;
	}

	public int getCorrect() {
		return correct;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}

	public int getWrong() {
		return wrong;
	}

	public void setWrong(int wrong) {
		this.wrong = wrong;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getOnReading() {
		return onReading;
	}

	public void setOnReading(String onReading) {
		this.onReading = onReading;
	}

	public String getKunReading() {
		return kunReading;
	}

	public void setKunReading(String kunReading) {
		this.kunReading = kunReading;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Matches the score exactly against each limit and returns 0, not a resource id, when none is
	 * equal.
	 */
	public int getRankColourAchieved() {
		if (this.score == Constants.SCORE_BRONZE_LIMIT) {
			return R.color.bronze;
		} else if (this.score == Constants.SCORE_SILVER_LIMIT) {
			return R.color.silver;
		} else if (this.score == Constants.SCORE_GOLD_LIMIT) {
			return R.color.gold;
		}
		return 0;
	}


	/**
	 * Same exact-match rule as getRankColourAchieved, returning a string resource or 0.
	 */
	public int getRankNameAchieved() {
		if (this.score == Constants.SCORE_BRONZE_LIMIT) {
			return R.string.bronze;
		} else if (this.score == Constants.SCORE_SILVER_LIMIT) {
			return R.string.silver;
		} else if (this.score == Constants.SCORE_GOLD_LIMIT) {
			return R.string.gold;
		}
		return 0;
	}


	public int getTotalAttempts() {
		return this.correct + this.wrong;
	}

	/**
	 * Shows at most the last 10 attempts.
	 */
	public String getTrendDisplay(String notHistory, String correctOption, String wrongOption) {
		return getTrendDisplay(notHistory, correctOption, wrongOption, 10);
	}

	public String getTrendDisplay(String notHistory, String correctOption, String wrongOption, int maximumAttempts) {
		/* Trend holds the attempt history as bits. Only as many
		 * digits as there were attempts (up to the maximum) are shown.
		 */
		if (this.getTotalAttempts() <= maximumAttempts) {
			maximumAttempts = this.getTotalAttempts();
		}

		if (maximumAttempts == 0) {
			/* No attempts */
			return notHistory;
		} else {
			/* Setting bit 16 pads the binary string to 17 digits so
			 * that leading zeros are kept; only the last digits are used.
			 */
			String history = Long.toBinaryString(this.trend | 0x10000);
			// For example, trend 0b101 with 3 attempts gives the string "10000000000000101". The
			// last three digits are "101", which read as wrong, correct, wrong.
			String end = history.substring(history.length() - maximumAttempts);
			return end
					.replace("0", correctOption)
					.replace("1", wrongOption);
		}
	}

	public boolean isTaught() {
		return taught;
	}

	public void setTaught(boolean taught) {
		this.taught = taught;
	}

	public String[] getStrokes() {
		return strokes;
	}

	public void setStrokes(String[] strokes) {
		this.strokes = strokes;
	}

	public int getBadStroke() {
		return badStroke;
	}

	public void setBadStroke(int badStroke) {
		this.badStroke = badStroke;
	}

	public int getBackgroundAlpha() {
		return backgroundAlpha;
	}

	public void setBackgroundAlpha(int backgroundAlpha) {
		this.backgroundAlpha = backgroundAlpha;
	}
}
