// Stand-in for Google Maps v1's MapActivity (com.google.android.maps, the maps.jar add-on, which
// no registry serves): a plain Activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
