// Stand-in for Google Maps v1's MapController (com.google.android.maps): moves and zooms its
// MapView at once.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Jumps at once here; Google Maps animates first.
	 */
	public void animateTo(GeoPoint point, Runnable whenDone) {
		mapView.center = point;
		if (whenDone != null)
			whenDone.run();
	}

	public boolean zoomIn() {
		if (mapView.zoomLevel >= MapView.MAX_ZOOM)
			return false;
		mapView.zoomLevel++;
		return true;
	}
}
