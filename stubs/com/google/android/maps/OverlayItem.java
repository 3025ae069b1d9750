// Stand-in for Google Maps v1's OverlayItem: a marked point; the stand-in shows no title or snippet.
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint mPoint;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		// The title and snippet are dropped here. Google Maps v1 keeps them for getTitle() and
		// getSnippet().
		mPoint = point;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
