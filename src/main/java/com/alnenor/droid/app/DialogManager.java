/*
 * Remembers the last OK/Cancel dialog shown for each activity, so callers can ask whether one is
 * showing and dismiss it, for example when the activity pauses.
 */
package com.alnenor.droid.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The dialog each screen shows.
 */
public class DialogManager {

	/**
	 * Only one dialog per activity is remembered; showing another replaces the entry without
	 * dismissing the first.
	 */
	private static final Map<Activity, Dialog> mDialogs = new WeakHashMap<Activity, Dialog>();

	public static void showSimpleOkCancelDialog(Activity activity, String ok, String message, String cancel, String title,
			final Runnable onOk, final Runnable onCancel) {
		Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// onOk must not be null, whereas onCancel may be.
						onOk.run();
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onCancel != null) {
							onCancel.run();
						}
					}
				})
				.show();
		mDialogs.put(activity, dialog);
	}

	public static boolean isDisplayingDialog(Activity activity) {
		Dialog dialog = mDialogs.get(activity);
		// False when no dialog was shown for the activity or it has already been dismissed.
		return dialog != null && dialog.isShowing();
	}

	public static void hideDialogs(Activity activity) {
		// Removed from the map, so a second call finds nothing and does nothing.
		Dialog dialog = mDialogs.remove(activity);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
