/*
 * Shows a non-satellite map with a pin at the address passed in the intent. onCreate reads the app
 * id, back-button text, title and address, wires the home row to open MainView, and asks
 * DataFetcher to geocode the address. When at least two coordinates come back, the callback starts
 * a GPS listener, adds a pin overlay at that point, pans there and zooms in. The listener field is
 * shared with onDestroy, which removes the listener only if the callback created it.
 */
package com.dallenix.activity.shows;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.dallenix.MainView;
import com.dallenix.data.DataFetcher;
import com.dallenix.yellowpagesapp.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import globaldata.SeoApplication;

import java.util.ArrayList;
import java.util.List;

public class ShowMap extends MapActivity implements  View.OnClickListener {
	public static final String TAG = "ShowMap";
	LinearLayout mainlinerlayout;
	 private String appID;
		private String backText;
		

	MapController mc;
	private MapView mapView;
	TableRow home;
	private String title;

	SeoApplication application;
	GeoPoint p;
	/**
	 * latitude and longitude hold microdegrees, filled in by the geocoding callback.
	 */
	int latitude, longitude, width, height;
	private String address;
	/** Listens from the time the pin is placed until the screen is destroyed. */
	private LocationListener mlocListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmap);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		application = (SeoApplication) getApplicationContext();
		width = application.getdevWidth();
		height = application.getdevHeight();
		
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	        appID = extras.getString("APP_ID");
	        backText = extras.getString("KEY_BACK_BUTTON_TEXT");
	        title = extras.getString("KEY_TITLE");
	        address = extras.getString("KEY_ADDRESS");
	    }

		mainlinerlayout = (LinearLayout) findViewById(R.id.mainlinerlayout);
		home = (TableRow) findViewById(R.id.homepage);
		home.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);

		getCoordinates();
		
	}

	private void getCoordinates() {
		DataFetcher.fetchGeoCoordinatesByAddress(address,
				new DataFetcher.DataFetcherCallback<Double>() {
					// A failed lookup leaves the map without a pin and starts no GPS listener.
					@Override
					public void onFailed() {	}

					@Override
					public void onComplete(ArrayList<Double> arrayList) {
						// An address the geocoder does not know gives no coordinates and no pin.
						if (arrayList.size() < 2)
							return;
						// Zero time and distance thresholds ask for every GPS fix. The listener
						// does nothing with fixes and only shows toasts on provider changes, so
						// this mainly keeps GPS running while the screen lives.
						LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						mlocListener = new MyLocationListener();
						mlocManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
						List<Overlay> mapOverlays = mapView.getOverlays();
						Drawable drawable = ShowMap.this.getResources()
								.getDrawable(R.drawable.pin);
						HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(
								drawable, ShowMap.this);

						// The callback list holds latitude at index 0 and longitude at index 1.
						// GeoPoint takes integer microdegrees. For example, 40.7128 becomes
						// 40712800, and the cast truncates toward zero.
						latitude = (int) (arrayList.get(0) * 1E6);
						longitude = (int) (arrayList.get(1) * 1E6);

						GeoPoint point = new GeoPoint(latitude, longitude);
						// The pin has an empty title and snippet, so only its position matters.
						OverlayItem overlayitem2 = new OverlayItem(point, "", "");
						itemizedoverlay.addOverlay(overlayitem2);
						mapOverlays.add(itemizedoverlay);

						// The runnable runs once the pan to the point finishes. It then zooms in
						// one level per call until the map is at level 15 or closer, and a map
						// already at 15 or more stays as it is.
						mapView.getController().animateTo(point,
								new Runnable() {
									@Override
									public void run() {
										// Zoom in
										while (mapView.getZoomLevel() < 15) {
											mapView.getController().zoomIn();
										}
									}
								});

					}
				});
	}

	/**
	 * Location values are ignored. Each provider or status change just shows a short toast.
	 */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
		}

		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Disabled",
					Toast.LENGTH_SHORT).show();
		}

		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled",
					Toast.LENGTH_SHORT).show();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Toast.makeText(getApplicationContext(), "statd",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// The listener only exists when geocoding returned two values, hence the null check.
		// Removing it stops GPS updates once the screen is gone.
		if (mlocListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
		super.onDestroy();
	}

	/**
	 * MapActivity requires this method, and false reports that no route is drawn on the map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		
	// Only the home row is registered with this listener, and tapping it starts MainView on top of
	// this screen.
	if (v == home) {
		Intent i = new Intent(this, MainView.class);
		startActivity(i);
	
	}
	}

	
}
