/*
 * Counts resumes in the shared preferences and, on exactly the fifth, shows a dialog that offers
 * to open the app's store page. Because the count keeps rising past five, the prompt appears only
 * once unless the stored count is cleared. onPause dismisses an open dialog so it doesn't outlive
 * its activity.
 */
package com.alnenor.droid.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alnenor.droid.R;
import com.alnenor.droid.data.BarzSettings;

/**
 * Counts the uses of the app and, at the set count, asks once to rate it in the store.
 */
public class AppRater {

	public static final AppRater INSTANCE = new AppRater();

	static final int USES_UNTIL_PROMPT = 5;

	private AlertDialog mDialog;

	public void onResume(final Activity activity) {
		SharedPreferences preferences = BarzSettings.INSTANCE.getPreferences();
		// Every onResume counts, not every launch of the app.
		int uses = preferences.getInt("app_rater_uses", 0) + 1;
		preferences.edit().putInt("app_rater_uses", uses).apply();
		// Testing for equality rather than >= is what limits the prompt to one time; a prompt
		// closed by onPause is not shown again.
		if (uses == USES_UNTIL_PROMPT) {
			mDialog = new AlertDialog.Builder(activity)
					.setMessage(R.string.rate_prompt)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						}
					})
					.setNegativeButton(android.R.string.no, null)
					.show();
		}
	}

	public void onPause(Activity activity) {
		if (mDialog != null) {
			// Cleared so that a later pause doesn't dismiss a dialog twice.
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
