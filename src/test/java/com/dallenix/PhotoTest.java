/*
 * Covers the photo screens: the album list and its category level, the paged photo grid, and the
 * gallery opened from the grid. The albums helper starts an album list loading and waits for a
 * given count. Every tap and item lookup on an album list is offset by getHeaderViewsCount,
 * because the list carries header rows ahead of the albums. The grid test builds PhotoGrid from
 * its own intent and follows the tapped position into PhotoGallery.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.widgets.FooterableGridView;
import com.dallenix.activity.photo.PhotoAlbums;
import com.dallenix.activity.photo.PhotoGallery;
import com.dallenix.activity.photo.PhotoGrid;
import com.dallenix.data.items.AlbumItem;
import com.dallenix.yellowpagesapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
	}

	/**
	 * Calls onScroll with zeros to start loading, then returns the list once it holds exactly
	 * count albums, not counting header rows.
	 */
	private static ListView albums(PhotoAlbums screen, int count) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.photosList);
		screen.onScroll(list, 0, 0, 0);
		AppDriver.until("the albums", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() == count);
		return list;
	}

	@Test
	public void categoryOpensItsAlbumsAndAnAlbumWithoutOneOpensItsGrid() throws Exception {
		MainView main = AppDriver.mainView();
		AppDriver.byTag(main.findViewById(R.id.buttonliner), "photos").performClick();
		ActivityController<PhotoAlbums> controller = Robolectric.buildActivity(PhotoAlbums.class, AppDriver.started(main)).setup();
		PhotoAlbums top = controller.get();
		ListView list = albums(top, 2);
		int first = list.getHeaderViewsCount();
		// The second album starts PhotoGrid directly with item id 402, while the first opens
		// another PhotoAlbums level.
		AppDriver.tapRow(list, first + 1);
		Intent grid = org.robolectric.Shadows.shadowOf(top).getNextStartedActivity();
		assertEquals(PhotoGrid.class.getName(), grid.getComponent().getClassName());
		assertEquals("402", grid.getStringExtra("KEY_ITEM_ID"));

		AppDriver.tapRow(list, first);
		PhotoAlbums category = AppDriver.next(top, PhotoAlbums.class);
		ListView inCategory = albums(category, 1);
		assertEquals("Streets", ((AlbumItem) inCategory.getAdapter().getItem(inCategory.getHeaderViewsCount())).getName());
		AppDriver.tapRow(inCategory, inCategory.getHeaderViewsCount());
		PhotoGrid photos = AppDriver.next(category, PhotoGrid.class);
		assertEquals("401", photos.getIntent().getStringExtra("KEY_ITEM_ID"));

		// The covers' slideshow stops with its screen.
		java.util.Timer slideshow = org.robolectric.util.ReflectionHelpers.getField(top, "timer");
		controller.destroy();
		assertThrows(IllegalStateException.class, () -> slideshow.schedule(new java.util.TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void gridPagesWithItsFooterAndTheGalleryOpensAtTheTappedPhoto() throws Exception {
		Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PhotoGrid.class)
				.putExtra("APP_ID", "6907").putExtra("KEY_ITEM_ID", "401").putExtra("KEY_TITLE", "Streets")
				.putExtra("KEY_BACK_BUTTON_TEXT", "Photos");
		// Called only for its effect on the app; the returned screen is not used.
		AppDriver.mainView();
		PhotoGrid grid = Robolectric.buildActivity(PhotoGrid.class, open).setup().get();
		FooterableGridView footerable = (FooterableGridView) grid.findViewById(R.id.photoGrid);
		// The grid is wrapped in FooterableGridView, so the adapter and taps go through
		// getGridView.
		GridView photos = footerable.getGridView();
		AppDriver.until("page 1", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 30);
		// First visible 27 plus 3 visible reaches the total of 30, which loads page 2 with 5 more
		// photos, 35 in all.
		grid.onScroll(photos, 27, 3, 30);
		AppDriver.until("page 2", () -> photos.getAdapter().getCount() == 35);

		// Position 31 is on page 2. The gallery must be started at that same zero-based position
		// under KEY_POSITIOM, and its caption "Street photo 32" counts from one.
		AppDriver.tapRow(photos, 31);
		Intent started = org.robolectric.Shadows.shadowOf(grid).getNextStartedActivity();
		assertEquals(31, started.getIntExtra("KEY_POSITIOM", -1));
		PhotoGallery gallery = Robolectric.buildActivity(PhotoGallery.class, started).setup().get();
		Gallery pager = (Gallery) gallery.findViewById(R.id.gallery1);
		assertEquals(31, pager.getSelectedItemPosition());
		assertEquals("Street photo 32", ((TextView) gallery.findViewById(R.id.photoname)).getText().toString());
		// Moving the gallery to position 32 must change the caption to the following photo.
		pager.setSelection(32);
		AppDriver.until("the next caption", () -> ((TextView) gallery.findViewById(R.id.photoname)).getText().toString()
				.equals("Street photo 33"));
	}
}
