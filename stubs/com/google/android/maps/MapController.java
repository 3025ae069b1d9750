// Stand-in for Google Maps v1's MapController: it keeps the centre and zoom for the MapView stand-in.
package com.google.android.maps;

public class MapController {

	GeoPoint mCenter;
	int mZoom = 1;

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}

	public int setZoom(int zoom) {
		// The zoom is stored and returned as given. Google Maps v1 clamps it to the map's zoom
		// range.
		mZoom = zoom;
		return zoom;
	}
}
