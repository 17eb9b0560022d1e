// Stand-in for Google Maps v1's OverlayItem (com.google.android.maps): a pin at a point.
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;

	/**
	 * Title and snippet are dropped here.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
