/*
 * Shared cache of downloaded bitmaps by URL, plus a weak set of image views. setBitmap stores a
 * bitmap and pushes it to every registered view whose current URL matches.
 */
package com.alnenor.droid.app;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.alnenor.droid.ui.RemoteImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the fetched bitmaps by url and sets each on the registered images that show its url.
 */
public class BitmapManager {

	public static final BitmapManager INSTANCE = new BitmapManager();

	/**
	 * Weak keys let a view that nothing else references drop out of the set without being
	 * unregistered.
	 */
	private final Set<RemoteImage> mImages = Collections.newSetFromMap(new WeakHashMap<RemoteImage, Boolean>());
	/**
	 * Holds at most 32 bitmaps, counted per entry since sizeOf isn't overridden; the least
	 * recently used one is evicted.
	 */
	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(32);

	public void registerImageListener(RemoteImage image) {
		mImages.add(image);
	}

	public void unregisterImageListener(RemoteImage image) {
		mImages.remove(image);
	}

	public Bitmap getBitmap(String url) {
		return mBitmaps.get(url);
	}

	public void setBitmap(String url, Bitmap bitmap) {
		mBitmaps.put(url, bitmap);
		// Iterates over a copy, so a view that registers or unregisters during setImageBitmap
		// can't disturb the loop.
		for (RemoteImage image : new ArrayList<RemoteImage>(mImages)) {
			// A null url makes the cache's put throw, so url is not null here, and a view without
			// a url never matches.
			if (url.equals(image.getBitmapUrl())) {
				image.setImageBitmap(bitmap);
			}
		}
	}
}
