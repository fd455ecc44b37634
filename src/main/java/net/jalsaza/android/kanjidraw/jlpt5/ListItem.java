/*
 * The row contract for the study set list: an item is a heading, an empty placeholder, or
 * otherwise a content row.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

interface ListItem {
	public boolean isHeading();
	public boolean isEmpty();
}
