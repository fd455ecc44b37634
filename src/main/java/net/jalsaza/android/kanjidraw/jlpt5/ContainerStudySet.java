package net.jalsaza.android.kanjidraw.jlpt5;

/**
 * One study set row. Ids 10000-10020 are the built-in sets (all, JLPT, school grade, lessons);
 * any other id is a custom set from kd_study_set_master.
 */
public class ContainerStudySet implements ListItem {

	private int id;
	private String name;
	private int unlockedCount;
	private int characterCount;

	@Override
	public boolean isHeading() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public boolean isCustom() {
		return id < 10000 || id > 10020;
	}

	public boolean isRememberingTheKanji() {
		return id >= 10013 && id <= 10020;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUnlockedCount() {
		return unlockedCount;
	}

	public void setUnlockedCount(int unlockedCount) {
		this.unlockedCount = unlockedCount;
	}

	public int getCharacterCount() {
		return characterCount;
	}

	public void setCharacterCount(int characterCount) {
		this.characterCount = characterCount;
	}
}
