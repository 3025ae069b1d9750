/*
 * Feeds a Gallery with one RemoteImage per visible image. getView reuses or makes a view,
 * registers it with BitmapManager, records the URL it should show and asks RestHelper to download
 * that URL. Bitmaps arrive through BitmapManager.setBitmap, which fills every registered view
 * whose URL matches. The adapter keeps each view it made, so onPause, onResume and close can
 * unregister and re-register them together.
 */
package com.alnenor.droid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alnenor.droid.app.BitmapManager;
import com.alnenor.droid.data.BarzImage;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.rest.RestHelper;
import com.alnenor.droid.rest.RestStatic;
import com.alnenor.droid.ui.RemoteImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a node in a gallery, each fetched from the server.
 */
public class GalleryAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<BarzImage> mImages;
	private final DB.StateType mState;
	/**
	 * Every view this adapter created; a reused view is not added again.
	 */
	private final List<RemoteImage> mViews = new ArrayList<RemoteImage>();

	public GalleryAdapter(Context context, List<BarzImage> images, DB.StateType state, RestStatic.BarzDataType type, long id) {
		mContext = context;
		mImages = images;
		mState = state;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public BarzImage getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteImage image = convertView instanceof RemoteImage ? (RemoteImage) convertView : new RemoteImage(mContext);
		// Only new views get the fixed 240x180 size and centre crop, and only they join mViews.
		if (image != convertView) {
			image.setLayoutParams(new Gallery.LayoutParams(240, 180));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mViews.add(image);
		}
		// Registering a reused view again adds no duplicate, because the manager keeps a set.
		BitmapManager.INSTANCE.registerImageListener(image);
		String url = BestOfUtils.getGenericImageUrl(mImages.get(position).url);
		// Clearing first keeps a reused view from showing the previous image until the new one
		// arrives.
		image.setImageDrawable(null);
		image.setBitmapUrl(mState, url);
		// When BitmapManager.setBitmap later gets a bitmap for this url, the bitmap is set on this
		// view, since the view is registered and carries the same url.
		RestHelper.INSTANCE.downloadImage(mContext, url);
		return image;
	}

	/**
	 * The bitmap of the first image, once it has been fetched.
	 */
	public Bitmap getCachedBitmap() {
		// Null for an empty list, or when the first image's bitmap is not in the cache because it
		// hasn't been fetched yet or was evicted.
		return mImages.isEmpty() ? null : BitmapManager.INSTANCE.getBitmap(BestOfUtils.getGenericImageUrl(mImages.get(0).url));
	}

	public Bitmap getBitmap(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		// Null when the view shows no bitmap, for example right after getView cleared it.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	public void onResume() {
		for (RemoteImage image : mViews) {
			BitmapManager.INSTANCE.registerImageListener(image);
		}
	}

	public void onPause() {
		for (RemoteImage image : mViews) {
			BitmapManager.INSTANCE.unregisterImageListener(image);
		}
	}

	public void close() {
		// Unregisters and then forgets the views, so a later onResume re-registers nothing.
		onPause();
		mViews.clear();
	}
}
