/*
 * Defines the share menu choices and their labels.
 */
package com.alnenor.droid.data.menus;

import com.alnenor.droid.R;

public class BarzMenuBuilder {

	/**
	 * The share choices, each with its label.
	 */
	public enum BarzMenuType {
		Facebook(R.string.facebook), Twitter(R.string.twitter), Email(R.string.email), Bookmark(R.string.bookmark),
		Unbookmark(R.string.unbookmark), Share(R.string.share), AddToCalendar(R.string.add_to_calendar);

		/**
		 * A string resource id; showShareOptions turns it into the row text with getString.
		 */
		public final int label;

		BarzMenuType(int label) {
			this.label = label;
		}
	}
}
