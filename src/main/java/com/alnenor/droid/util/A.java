/*
 * View lookup, click-listener and sharing helpers for activities.
 */
package com.alnenor.droid.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

/**
 * Activity and view helpers.
 */
public class A {

	public static View fromId(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * Every given view gets the same listener; a null view among them throws.
	 */
	public static void setOnClickListeners(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * Sends the title, text and picture through the system's share chooser.
	 */
	public static void startSharingIntent(Activity activity, String title, String text, Bitmap picture) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// With a picture, insertImage stores it in the device's image store and returns its uri
		// string, or null when that fails.
		String uri = picture == null ? null
				: MediaStore.Images.Media.insertImage(activity.getContentResolver(), picture, title, text);
		if (uri != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public static class Views {

		public static class Text {

			public static TextView fromId(Activity activity, int id) {
				// The view must be a TextView, or the cast throws.
				return (TextView) activity.findViewById(id);
			}
		}
	}
}
