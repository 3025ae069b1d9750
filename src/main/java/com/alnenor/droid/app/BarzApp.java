/*
 * Application object that publishes itself as INSTANCE and creates the shared BestOfDB in
 * onCreate, before any activity runs. It also holds two bitmaps that screens pass to each other
 * through it.
 */
package com.alnenor.droid.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.alnenor.droid.data.BestOfDB;

public class BarzApp extends Application {

	public static BarzApp INSTANCE;

	private Bitmap mSharingBitmap;
	private Bitmap mPoiPictureBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		// Other code reaches the store only through BestOfDB.INSTANCE, which stays null until this
		// line runs.
		BestOfDB.INSTANCE = new BestOfDB(this);
	}

	/**
	 * Closes every screen of the app.
	 */
	public void closeApp(Activity activity) {
		activity.finishAffinity();
	}

	public void setSharingBitmap(Bitmap bitmap) {
		mSharingBitmap = bitmap;
	}

	/**
	 * Returns the bitmap stored by setSharingBitmap.
	 */
	public Bitmap getSocialBitmap() {
		return mSharingBitmap;
	}

	public void setPoiPictureBitmap(Bitmap bitmap) {
		mPoiPictureBitmap = bitmap;
	}

	public Bitmap getPoiPictureBitmap() {
		return mPoiPictureBitmap;
	}
}
