/*
 * Holds SortType, the orders the list sorter offers, each tied to the string and drawable
 * resources that show it.
 */
package com.alnenor.droid.data;

import com.alnenor.droid.R;

public class BarzDB {

	/**
	 * GAME sorts by start time, NAME by title, SUGGESTED keeps the order loaded; each with the
	 * sorter's label and icon.
	 */
	public enum SortType {
		GAME(R.string.sort_game, R.drawable.sort_game), NAME(R.string.sort_name, R.drawable.sort_name),
		SUGGESTED(R.string.sort_suggested, R.drawable.sort_suggested);

		/**
		 * String resource id of the option's label.
		 */
		public final int label;
		public final int icon;

		SortType(int label, int icon) {
			this.label = label;
			this.icon = icon;
		}
	}
}
