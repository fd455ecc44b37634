/*
 * Tab identifiers whose toString gives the label shown for each tab.
 */
package net.jalsaza.android.kanjidraw.utils;

public enum CanvasTabs {
	history {
		public String toString() {
			return "History";
		}
	},
	current {
		public String toString() {
			return "Current";
		}
	},
	options {
		public String toString() {
			return "Options";
		}
	}
}
