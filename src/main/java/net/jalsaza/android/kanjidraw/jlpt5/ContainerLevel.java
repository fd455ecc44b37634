/*
 * Holds one level row for the lists: its number, character count, right and wrong counts, score,
 * lock state, character string and row colour. ActivityCanvas compares the score with the bronze
 * limit to decide on unlocking the next level, and the row is never a heading or an empty row.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

/**
 * One level row: its characters and results, filled by the bean's getLevelInfo.
 */
public class ContainerLevel implements ListItem {

	private int level;
	private int characterCount;
	private int correct;
	private int wrong;
	private int score;
	private boolean locked;
	/**
	 * Starts as an empty string rather than null, so getCharacters returns text even before it is
	 * set.
	 */
	private String characters = "";
	private int rowColour;

	@Override
	public boolean isHeading() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setCharacterCount(int characterCount) {
		this.characterCount = characterCount;
	}

	public void setCorrect(int correct) {
		this.correct = correct;
	}

	public void setWrong(int wrong) {
		this.wrong = wrong;
	}

	/**
	 * The lowest score among the level's characters.
	 */
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getCharacters() {
		return characters;
	}

	public void setCharacters(String characters) {
		this.characters = characters;
	}

	public void setRowColour(int rowColour) {
		this.rowColour = rowColour;
	}
}
