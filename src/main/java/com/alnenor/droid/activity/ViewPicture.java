/*
 * Shows, in a bare ImageView, whatever bitmap was last stored with BarzApp.setPoiPictureBitmap.
 * The intent carries nothing, so the caller must set that bitmap before calling show.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.alnenor.droid.app.BarzApp;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.rest.RestStatic;

/**
 * Shows the picture that BarzApp holds.
 */
public class ViewPicture extends Activity {

	public static void show(Activity activity, DB.StateType state, RestStatic.BarzDataType type, long id) {
		activity.startActivity(new Intent(activity, ViewPicture.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView picture = new ImageView(this);
		// A null bitmap leaves the view empty.
		picture.setImageBitmap(BarzApp.INSTANCE.getPoiPictureBitmap());
		setContentView(picture);
	}
}
