/*
 * Gives screens one place to call for a navigation drawer; the call changes nothing, whatever the
 * flag.
 */
package com.alnenor.droid.data.uibuilders;

import android.app.Activity;

public class NavigationDrawer {

	/**
	 * Sets up the navigation drawer when asked to. No launcher asks for one, so there is no drawer
	 * to set up.
	 */
	public static void setup(Activity activity, boolean showNavigationDrawer) {
	}
}
