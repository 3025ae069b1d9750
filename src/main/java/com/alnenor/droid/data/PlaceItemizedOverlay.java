/*
 * Feeds the map overlay its markers from a list that setOverlays replaces.
 */
package com.alnenor.droid.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The map layer of place markers.
 */
public class PlaceItemizedOverlay extends ItemizedOverlay<PlaceOverlay> {

	private final List<PlaceOverlay> mOverlays = new ArrayList<PlaceOverlay>();

	public PlaceItemizedOverlay(Context context, Drawable marker, boolean tappable) {
	}

	public void setOverlays(List<PlaceOverlay> overlays) {
		mOverlays.clear();
		mOverlays.addAll(overlays);
		// populate must follow every change of the list, because it makes the overlay read size
		// and createItem afresh; the list is copied, so later changes to the caller's list don't
		// reach the map.
		populate();
	}

	@Override
	protected PlaceOverlay createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
