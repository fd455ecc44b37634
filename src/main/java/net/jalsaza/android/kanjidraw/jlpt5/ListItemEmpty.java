/*
 * A placeholder row that is always empty and never a heading.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

public class ListItemEmpty implements ListItem {

	@Override
	public boolean isHeading() {
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		return true;
	}

}
