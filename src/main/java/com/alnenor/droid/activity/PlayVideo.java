package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DB;

/**
 * Plays a video in the system's player.
 */
public class PlayVideo {

	public static void playVideo(Activity activity, String url, DB.StateType state, String directory) {
		// setDataAndType sets both at once, because calling setData and setType separately would
		// clear the other one.
		activity.startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse(BestOfUtils.getGenericImageUrl(url)), "video/*"));
	}
}
