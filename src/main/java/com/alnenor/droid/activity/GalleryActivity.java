/*
 * Shows a node's images full screen. show packs the image list, the starting position and the
 * title into the intent, and onCreate reads them back to build a Gallery backed by GalleryAdapter.
 * The adapter is closed in onDestroy so its image views stop receiving bitmaps from BitmapManager.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;

import com.alnenor.droid.adapter.GalleryAdapter;
import com.alnenor.droid.data.BarzImage;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.rest.RestStatic;

import java.util.ArrayList;

/**
 * All the images of a node, opened at one of them.
 */
public class GalleryActivity extends Activity {

	private static final String EXTRA_IMAGES = "images";
	private static final String EXTRA_POSITION = "position";

	private GalleryAdapter mAdapter;

	public static void show(Activity activity, ArrayList<BarzImage> images, String name, String splashPhotoUrl,
			DB.StateType state, long id, RestStatic.BarzDataType type, int position) {
		// The list travels as a Serializable extra, so BarzImage has to stay Serializable.
		activity.startActivity(new Intent(activity, GalleryActivity.class)
				.putExtra(EXTRA_IMAGES, images)
				.putExtra(EXTRA_POSITION, position)
				.putExtra(Intent.EXTRA_TITLE, name));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
		Gallery gallery = new Gallery(this);
		// The unchecked cast is why the warning is suppressed above; it holds because show always
		// puts an ArrayList of BarzImage under this key.
		mAdapter = new GalleryAdapter(this, (ArrayList<BarzImage>) getIntent().getSerializableExtra(EXTRA_IMAGES),
				DB.StateType.DUMP, null, -1);
		gallery.setAdapter(mAdapter);
		// A missing position extra opens at the first image.
		gallery.setSelection(getIntent().getIntExtra(EXTRA_POSITION, 0));
		setContentView(gallery);
	}

	@Override
	protected void onDestroy() {
		// Unregisters every image view the adapter made before the activity goes.
		mAdapter.close();
		super.onDestroy();
	}
}
