/*
 * Writes debug log lines under one tag.
 */
package com.alnenor.droid.util;

import android.util.Log;

/**
 * Logging.
 */
public class L {

	private static final String TAG = "Barz";

	public static void p(String message) {
		// valueOf turns a null message into "null".
		Log.d(TAG, String.valueOf(message));
	}
}
