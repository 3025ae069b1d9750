/*
 * An ImageView that remembers the url of the bitmap it should show; once registered with
 * BitmapManager and the bitmap downloaded, the image shows it, as ContentTest checks.
 */
package com.alnenor.droid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnenor.droid.data.DB;

/**
 * An image that shows the bitmap of its url once BitmapManager has it.
 */
public class RemoteImage extends ImageView {

	private String mBitmapUrl;

	public RemoteImage(Context context) {
		super(context);
	}

	public RemoteImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapUrl(DB.StateType state, String url) {
		// Only the url is kept.
		mBitmapUrl = url;
	}

	public String getBitmapUrl() {
		return mBitmapUrl;
	}
}
