/*
 * Turns a node's position, title and address into one map marker.
 */
package com.alnenor.droid.data;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * The marker of a node's position.
 */
public class PlaceOverlay extends OverlayItem {

	public PlaceOverlay(BarzDrupalNode node) {
		// GeoPoint takes microdegrees: a latitude of 36.068 becomes about 36068000, the cast
		// cutting the fraction off toward zero; the address is the snippet.
		super(new GeoPoint((int) (node.getLat() * 1e6), (int) (node.getLon() * 1e6)), node.getTitle(), node.getAddress());
	}
}
