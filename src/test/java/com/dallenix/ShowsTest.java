/*
 * Exercises the shows section against the stub content server. It covers the paged shows list and
 * its upcoming and past tabs, and the details screen's went, comments, photos and info tabs with
 * their like, share and went buttons. It also covers the map with its geocoded pin and location
 * listener, and a picture's path from a gallery pick through Addphoto to an upload. Server data is
 * edited before screens open, for example ticket_url on show 5001, and read back through the
 * details endpoint to confirm what the screens posted. The details screen's private tab buttons
 * are reached by reflection.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.activity.MicroBrowser;
import com.dallenix.activity.photo.PhotoGrid;
import com.dallenix.activity.shows.Addphoto;
import com.dallenix.activity.shows.HelloItemizedOverlay;
import com.dallenix.activity.shows.ShowDetails;
import com.dallenix.activity.shows.ShowMap;
import com.dallenix.activity.shows.Shows;
import com.dallenix.data.DataFetcher;
import com.dallenix.data.items.ShowItem;
import com.dallenix.yellowpagesapp.R;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import globaldata.SeoApplication;
import my.utils.NetUtils;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShowsTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
	}

	/**
	 * Waits until the shows list adapter holds exactly count rows and returns the list; the
	 * adapter is re-read on each poll because it may not exist yet.
	 */
	private static ListView shows(Shows screen, int count) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.showsList);
		AppDriver.until(count + " shows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Reads a show's details from the server directly for the current user id, so tests can
	 * confirm what a screen sent without relying on its display.
	 */
	private static JSONObject details(String show) throws Exception {
		String user = ((SeoApplication) RuntimeEnvironment.getApplication()).getUserID();
		return new JSONObject(NetUtils.fetchString(ContentServer.HOST + "/reader/shows/details/6907/" + show + "/" + user));
	}

	@Test
	public void upcomingAndPastTabsFillAndTheNextPageIsRead() throws Exception {
		Shows screen = AppDriver.section(AppDriver.mainView(), "shows", Shows.class);
		ListView list = shows(screen, 30);
		assertEquals("Show 1", ((ShowItem) list.getAdapter().getItem(0)).getTitle());
		// Scrolling with first visible 25, five visible and 30 in total reaches the end of the
		// list (25 + 5 = 30), which loads the next page and brings the list to 33.
		screen.onScroll(list, 25, 5, 30);
		shows(screen, 33);
		// The past tab shows three shows, greys the upcoming label to 0xFF616161 and lists the
		// past show first.
		screen.findViewById(R.id.pastRelative).performClick();
		shows(screen, 3);
		assertEquals(0xFF616161, ((TextView) screen.findViewById(R.id.upcomingText)).getCurrentTextColor());
		assertEquals("Past show 34", ((ShowItem) list.getAdapter().getItem(0)).getTitle());
	}

	/**
	 * Opens a freshly started shows section, taps the row at position and waits until the details
	 * list has its header, which marks the show as loaded.
	 */
	private ShowDetails open(int position) throws Exception {
		Shows screen = AppDriver.section(AppDriver.mainView(), "shows", Shows.class);
		ListView list = shows(screen, 30);
		AppDriver.tapRow(list, position);
		ShowDetails details = AppDriver.next(screen, ShowDetails.class);
		ListView tabs = (ListView) details.findViewById(R.id.listView);
		AppDriver.until("the show", () -> tabs.getAdapter() != null && tabs.getHeaderViewsCount() > 0);
		return details;
	}

	/**
	 * Finds the first adapter row whose view id equals id, clicks it through the list as a tap
	 * would, and returns it; rows are built fresh with no recycled view. Fails with an
	 * AssertionError when no row has that id.
	 */
	private static View row(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.getId() == id) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return row;
			}
		}
		throw new AssertionError("no row " + id);
	}

	@Test
	public void detailsWentCountLikeFavouriteTicketsAndMap() throws Exception {
		// The ticket address is set on the server before the show opens, so the info tab offers a
		// tickets row for it.
		ContentServer.start().item("5001").put("ticket_url", "https://apps.example/tickets/5001");
		ShowDetails details = open(0);
		ListView list = (ListView) details.findViewById(R.id.listView);
		((Button) ReflectionHelpers.getField(details, "wentButtonTab")).performClick();
		// The went tab fills three rows after the headers, and its first row reads "2 People Went"
		// before the button is pressed.
		AppDriver.until("the went list", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
		View header = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("2 People Went", ((TextView) header.findViewById(R.id.text)).getText().toString());
		((Button) header.findViewById(R.id.button)).performClick();
		// Pressing the went button marks did_i_go on the server and raises went_count from 2 to 3.
		AppDriver.until("the went mark", () -> details("5001").getInt("did_i_go") == 1);
		assertEquals(3, details("5001").getInt("went_count"));

		// Coming back to the screen reads the count again, and it stays the server's.
		Intent same = details.getIntent();
		// A second details screen on the same intent starts from the server's data, so its went
		// list now holds four rows.
		ActivityController<ShowDetails> again = Robolectric.buildActivity(ShowDetails.class, same).setup();
		ListView relisted = (ListView) again.get().findViewById(R.id.listView);
		AppDriver.until("the show again", () -> relisted.getAdapter() != null && relisted.getHeaderViewsCount() > 0);
		((Button) ReflectionHelpers.getField(again.get(), "wentButtonTab")).performClick();
		AppDriver.until("the went list again", () -> relisted.getAdapter().getCount() - relisted.getHeaderViewsCount() == 4);
		// Pausing and resuming rereads the show; the short sleep and second wait let that refetch
		// finish before the count row is read.
		again.pause().resume();
		Thread.sleep(500);
		AppDriver.until("the refetch", () -> relisted.getAdapter().getCount() - relisted.getHeaderViewsCount() == 4);
		View counted = relisted.getAdapter().getView(relisted.getHeaderViewsCount(), null, relisted);
		assertEquals("3 People Went", ((TextView) counted.findViewById(R.id.text)).getText().toString());

		// The like button posts to the server, which then reports did_i_like as 1.
		details.findViewById(R.id.likeImageButton).performClick();
		AppDriver.until("the like", () -> details("5001").getInt("did_i_like") == 1);

		((Button) ReflectionHelpers.getField(details, "commentButtonTab")).performClick();
		AppDriver.until("the comments", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		details.findViewById(R.id.shareImageButton).performClick();
		// Share hands the show to an ACTION_CHOOSER.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());

		((Button) ReflectionHelpers.getField(details, "infoButtonTab")).performClick();
		// On the info tab, the row with id 0 opens MicroBrowser on the ticket address, and the row
		// with id 1 starts ShowMap, which is built here from the intent the details screen sent.
		row(list, 0);
		MicroBrowser tickets = AppDriver.next(details, MicroBrowser.class);
		assertEquals("https://apps.example/tickets/5001", tickets.getIntent().getStringExtra("KEY_URL"));
		row(list, 1);
		ActivityController<ShowMap> mapScreen = Robolectric.buildActivity(ShowMap.class, AppDriver.started(details)).setup();
		ShowMap map = mapScreen.get();
		MapView view = (MapView) map.findViewById(R.id.mapview);
		AppDriver.until("the pin", () -> view.getOverlays().size() == 1);
		List<Overlay> overlays = view.getOverlays();
		HelloItemizedOverlay pins = (HelloItemizedOverlay) overlays.get(0);
		// The pin and the map centre share the same latitude in microdegrees, and the map opens at
		// zoom 15.
		assertEquals(39781700, pins.getItem(0).getPoint().getLatitudeE6());
		assertEquals(39781700, view.getMapCenter().getLatitudeE6());
		assertEquals(15, view.getZoomLevel());
		android.location.LocationManager gps = (android.location.LocationManager) map.getSystemService(android.content.Context.LOCATION_SERVICE);
		// ShowMap holds one location listener while it lives and removes it when destroyed.
		assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
		mapScreen.destroy();
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());

		// An address the geocoder does not know shows the map without a pin.
		ShowMap nowhere = Robolectric.buildActivity(ShowMap.class, new Intent(map.getIntent()).putExtra("KEY_ADDRESS", "Nowhere"))
				.setup().get();
		Thread.sleep(500);
		AppDriver.until("the geocoder's answer", () -> true);
		assertEquals(0, ((MapView) nowhere.findViewById(R.id.mapview)).getOverlays().size());

		// With the geocoding host failing, fetchGeoCoordinatesByAddress reports through onFailed;
		// a one-element array lets the anonymous callback set a flag the lambda can read.
		ContentServer.start().failing.add("maps.googleapis.com");
		final boolean[] failed = new boolean[1];
		DataFetcher.fetchGeoCoordinatesByAddress("1 Main St", new DataFetcher.DataFetcherCallback<Double>() {
			public void onFailed() {
				failed[0] = true;
			}

			public void onComplete(java.util.ArrayList<Double> coordinates) {
			}
		});
		AppDriver.until("the failure", () -> failed[0]);
	}

	@Test
	public void aPickedPictureIsUploadedWithItsCaptionAndCounted() throws Exception {
		ShowDetails details = open(2);
		ListView list = (ListView) details.findViewById(R.id.listView);
		((Button) ReflectionHelpers.getField(details, "photosButtonTab")).performClick();
		// The photos tab holds two rows after the headers: the add row first and the count row
		// after it.
		AppDriver.until("the photos tab", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		View addRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		addRow.findViewById(R.id.button).performClick();
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		// A picked entry that the gallery no longer holds adds nothing.
		shadowOf(details).getNextStartedActivity();
		// A result pointing at gallery entry 999, which does not exist, starts nothing.
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/999")));
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		// Pressing add again yields a fresh pick request to answer with a real picture.
		addRow.findViewById(R.id.button).performClick();
		pick = shadowOf(details).getNextStartedActivityForResult().intent;

		// The gallery app's part: a picture and its content entry.
		android.content.ContentValues entry = new android.content.ContentValues();
		// The media store assigns the entry a DATA path; writing a 40 by 30 JPEG there lets the
		// screen read an actual file through the returned uri.
		entry.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		entry.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = details.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2E7D32);
		android.database.Cursor stored = details.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		stored.moveToFirst();
		java.io.File picture = new java.io.File(stored.getString(0));
		stored.close();
		picture.getParentFile().mkdirs();
		java.io.OutputStream out = new java.io.FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// The pick result opens Addphoto; the caption is typed, upload pressed, and the test waits
		// until the activity finishes.
		Addphoto add = AppDriver.next(details, Addphoto.class);
		((EditText) add.findViewById(R.id.captionEdit)).setText("Front row");
		add.findViewById(R.id.uploadButton).performClick();
		AppDriver.until("the upload", add::isFinishing);
		// The server now counts one photo for show 5003, and its photo listing carries the
		// caption.
		assertEquals(1, details("5003").getInt("photo_count"));
		String photos = NetUtils.fetchString(ContentServer.HOST + "/reader/photos/listall/6907/5003/0/1");
		assertTrue(photos.contains("Front row"));

		// A fresh details screen reads the new count; the row after the add row says "1 photos
		// added" and opens PhotoGrid.
		ActivityController<ShowDetails> again = Robolectric.buildActivity(ShowDetails.class, details.getIntent()).setup();
		ListView relisted = (ListView) again.get().findViewById(R.id.listView);
		AppDriver.until("the show again", () -> relisted.getAdapter() != null && relisted.getHeaderViewsCount() > 0);
		((Button) ReflectionHelpers.getField(again.get(), "photosButtonTab")).performClick();
		View countRow = relisted.getAdapter().getView(relisted.getHeaderViewsCount() + 1, null, relisted);
		assertEquals("1 photos added", ((TextView) countRow.findViewById(R.id.nameText)).getText().toString());
		countRow.performClick();
		AppDriver.next(again.get(), PhotoGrid.class);
	}
}
