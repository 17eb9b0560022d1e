/*
 * Robolectric tests for the video section: the album list, an album's videos, and the details
 * screen with its like, favourite, share and comments, plus retry and teardown. Screens are
 * reached by taps through AppDriver, or built directly with Robolectric when the test must keep
 * the activity controller or supply the intent extras itself. Paths put in server.failing make
 * those answers fail until the list is cleared, so each test sees the failure message first and
 * the retried success after it. ReflectionHelpers reads private fields for the views, the timer
 * and the popup the tests need.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import java.util.Timer;
import java.util.TimerTask;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.activity.comment.CommentActivity;
import com.dallenix.activity.video.VideoAlbum;
import com.dallenix.activity.video.VideoDetails;
import com.dallenix.activity.video.Videos;
import com.dallenix.data.items.AlbumItem;
import com.dallenix.data.items.VideoItem;
import com.dallenix.yellowpagesapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import my.utils.NetUtils;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
	}

	@Test
	public void albumsAlbumDetailsPlayLikeFavouriteShareAndComments() throws Exception {
		Videos videos = AppDriver.section(AppDriver.mainView(), "videos", Videos.class);
		ListView albums = (ListView) videos.findViewById(R.id.videosList);
		// A scroll report of all zeros, where first plus visible already reaches the total of 0,
		// is what asks for the first album page here.
		videos.onScroll(albums, 0, 0, 0);
		// Adapter counts include the list's header views, so they are subtracted. With one header,
		// a count of 3 means 2 albums, and the first album sits at position 1.
		AppDriver.until("the albums", () -> albums.getAdapter() != null
				&& albums.getAdapter().getCount() - albums.getHeaderViewsCount() == 2);
		int first = albums.getHeaderViewsCount();
		assertEquals("Concerts", ((AlbumItem) albums.getAdapter().getItem(first)).getName());
		AppDriver.tapRow(albums, first);

		VideoAlbum album = AppDriver.next(videos, VideoAlbum.class);
		ListView list = (ListView) album.findViewById(R.id.videosList);
		AppDriver.until("the videos", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
		VideoItem opening = (VideoItem) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("Opening night", opening.getCaption());
		assertEquals(10, opening.getPlaybackCount());
		AppDriver.tapRow(list, list.getHeaderViewsCount());

		VideoDetails details = AppDriver.next(album, VideoDetails.class);
		ListView comments = (ListView) details.findViewById(R.id.comments);
		// Position 0 is used below as the video itself and the first row after the headers as a
		// comment, so at least two rows are needed.
		AppDriver.until("the comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() >= 2);
		// The user id is the last part of the details path read below, so that read-back shows
		// this user's like state.
		String user = ((globaldata.SeoApplication) details.getApplication()).getUserID();

		// Tapping the video hands its URL to a player app.
		details.onClick(comments.getAdapter().getView(0, null, comments));
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://apps.example/files/video-1.mp4", play.getDataString());
		AppDriver.likeFavouriteShare(details);

		// Reading the details back from the server for app 6907, video 3001 and this user shows
		// that the like from likeFavouriteShare reached the server, not just the screen.
		JSONObject again = new JSONObject(NetUtils.fetchString(ContentServer.HOST + "/reader/videos/details/6907/3001/" + user));
		assertEquals(1, again.getInt("did_i_like"));
		assertEquals(2, again.getInt("video_like_count"));

		// The first row after the headers is the first comment, and tapping it is expected to open
		// its thread with the same text.
		AppDriver.tapRow(comments, comments.getHeaderViewsCount());
		CommentActivity thread = AppDriver.next(details, CommentActivity.class);
		assertEquals("Loved it", ((TextView) thread.findViewById(R.id.commentText)).getText().toString());
	}

	@Test
	public void aFailedAlbumListIsAskedForAgainAndTheSlideshowStopsWithTheScreen() throws Exception {
		MainView main = AppDriver.mainView();
		// The album list is set to fail before the section opens, so the very first page request
		// fails.
		server.failing.add("videos/listalbums");
		AppDriver.byTag(main.findViewById(R.id.buttonliner), "videos").performClick();
		// Videos is rebuilt from the intent the main view started, so the test holds its
		// ActivityController and can destroy it later.
		ActivityController<Videos> controller = Robolectric.buildActivity(Videos.class, AppDriver.started(main)).setup();
		Videos videos = controller.get();
		ListView albums = (ListView) videos.findViewById(R.id.videosList);
		videos.onScroll(albums, 0, 0, 0);
		AppDriver.until("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
		server.failing.clear();
		// Once the path is cleared, the same zero scroll must ask for the failed page again; two
		// albums show that it did.
		videos.onScroll(albums, 0, 0, 0);
		AppDriver.until("the albums", () -> albums.getAdapter() != null
				&& albums.getAdapter().getCount() - albums.getHeaderViewsCount() == 2);
		// The private timer is read before destroy. java.util.Timer.schedule throws
		// IllegalStateException once the timer is cancelled, so the throw shows that destroying
		// the screen cancelled it.
		Timer slideshow = ReflectionHelpers.getField(videos, "timer");
		controller.destroy();
		assertThrows(IllegalStateException.class, () -> slideshow.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void tapsBeforeTheVideoHasLoadedDoNothingAndAFavouriteAnswersWithItsOwnText() throws Exception {
		AppDriver.mainView();
		// With videos/details failing, the screen is built straight from the app and item ids, and
		// its details never arrive.
		server.failing.add("videos/details");
		VideoDetails details = Robolectric.buildActivity(VideoDetails.class, new Intent().putExtra("APP_ID", "6907")
				.putExtra("KEY_ITEM_ID", "3001")).setup().get();
		// Clicks on the views held in ps, listHeader, shareImageButton and likeImageButton must
		// start nothing while the details are missing.
		for (String view : new String[] { "ps", "listHeader", "shareImageButton", "likeImageButton" })
			details.onClick((View) ReflectionHelpers.getField(details, view));
		assertNull(shadowOf(details).getNextStartedActivity());

		// The favourite button opens a dialog whose addtofav button sends the request. The answer
		// appears in the separate ok_popup dialog, which is read from its field.
		server.failing.add("faves/add");
		details.findViewById(R.id.favoriteImageButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addtofav).performClick();
		Dialog answer = ReflectionHelpers.getField(details, "ok_popup");
		TextView text = (TextView) answer.findViewById(R.id.ok_txt);
		// Clearing drops both failing paths. The popup is dismissed first so that its showing
		// again proves a new answer came, and that answer's text must be the success one.
		AppDriver.until("the failure", () -> "Added to Favourites Fail".equals(text.getText().toString()));
		server.failing.clear();
		answer.dismiss();
		details.findViewById(R.id.favoriteImageButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addtofav).performClick();
		AppDriver.until("the answer", answer::isShowing);
		assertEquals("Added to Favourites", text.getText().toString());
	}
}
