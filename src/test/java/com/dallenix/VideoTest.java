package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RobolectricTestRunner;

import my.utils.NetUtils;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
	}

	@Test
	public void albumsAlbumDetailsPlayLikeFavouriteShareAndComments() throws Exception {
		Videos videos = AppDriver.section(AppDriver.mainView(), "videos", Videos.class);
		ListView albums = (ListView) videos.findViewById(R.id.videosList);
		videos.onScroll(albums, 0, 0, 0);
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
		AppDriver.until("the comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() >= 2);
		String user = ((globaldata.SeoApplication) details.getApplication()).getUserID();

		// Tapping the video hands its URL to a player app.
		details.onClick(comments.getAdapter().getView(0, null, comments));
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://apps.example/files/video-1.mp4", play.getDataString());
		AppDriver.likeFavouriteShare(details);

		JSONObject again = new JSONObject(NetUtils.fetchString(ContentServer.HOST + "/reader/videos/details/6907/3001/" + user));
		assertEquals(1, again.getInt("did_i_like"));
		assertEquals(2, again.getInt("video_like_count"));

		AppDriver.tapRow(comments, comments.getHeaderViewsCount());
		CommentActivity thread = AppDriver.next(details, CommentActivity.class);
		assertEquals("Loved it", ((TextView) thread.findViewById(R.id.commentText)).getText().toString());
	}
}
