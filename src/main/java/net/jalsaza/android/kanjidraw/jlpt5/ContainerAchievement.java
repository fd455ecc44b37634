/*
 * Holds one achievement row for the lists: an id, a name and a date string. isAchieved is simply a
 * non-null date, and the row is never a heading or an empty row.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

/**
 * One achievement row; the date is null until the achievement is earned.
 */
public class ContainerAchievement implements ListItem {

	private int id;
	private String name;
	private String date;

	@Override
	public boolean isHeading() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public boolean isAchieved() {
		return date != null;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
