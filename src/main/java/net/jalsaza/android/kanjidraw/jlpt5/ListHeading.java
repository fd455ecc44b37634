/*
 * Holds the display name of a heading row in the lists; isHeading is true and isEmpty false.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

/**
 * A section heading row in the lists.
 */
public class ListHeading implements ListItem {

	private String name;

	@Override
	public boolean isHeading() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
