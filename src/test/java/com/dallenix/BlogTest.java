/*
 * Robolectric tests of the blog section against the content server. They cover paging the post
 * list, opening a post, like, favourite and share, comments, the closed-comments dialog, a failed
 * page asked for again, local dates in rows, and taps before a post has loaded. Each test starts
 * from AppDriver.server and reaches the blog list through mainView and section. post is the shared
 * path to an open, loaded details screen.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.activity.blog.Blog;
import com.dallenix.activity.blog.BlogDetails;
import com.dallenix.activity.comment.CommentForm;
import com.dallenix.activity.comment.Comments;
import com.dallenix.yellowpagesapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import my.utils.NetUtils;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {

	/**
	 * Kept so tests can make chosen request paths fail through its failing list.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
	}

	/**
	 * Waits for the first page of 30 rows, optionally scrolls to load a second page, taps the row
	 * and waits until the details screen shows a title.
	 */
	private BlogDetails post(int position, boolean secondPage) throws Exception {
		Blog blog = AppDriver.section(AppDriver.mainView(), "blog", Blog.class);
		ListView list = (ListView) blog.findViewById(R.id.bloglist);
		AppDriver.until("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		if (secondPage) {
			// Reporting rows 25 to 29 visible out of 30 puts the last row on screen. The second
			// page then brings the list to 33 rows.
			blog.onScroll(list, 25, 5, 30);
			AppDriver.until("page 2", () -> list.getAdapter().getCount() == 33);
		}
		AppDriver.tapRow(list, position);
		BlogDetails details = AppDriver.next(blog, BlogDetails.class);
		TextView title = (TextView) details.findViewById(R.id.titleText);
		AppDriver.until("the post", () -> title.getText().length() > 0);
		return details;
	}

	@Test
	public void blogListPagesAndDetailsLikeFavouriteShare() throws Exception {
		// Row 32 is the last row of page 2, so this checks that a paged row opens the right post.
		BlogDetails details = post(32, true);
		assertEquals("Post 33", ((TextView) details.findViewById(R.id.titleText)).getText().toString());
		String user = ((globaldata.SeoApplication) details.getApplication()).getUserID();

		AppDriver.likeFavouriteShare(details);

		// Asks the server again as the same user, so the asserted values reflect what the taps
		// stored rather than what the screen shows.
		JSONObject again = new JSONObject(NetUtils.fetchString(ContentServer.HOST + "/reader/blog/details/6907/2033/" + user));
		assertEquals(1, again.getInt("did_i_like"));
		assertEquals(1, again.getInt("did_i_fave"));
		assertEquals(1, again.getInt("like_count"));
	}

	@Test
	public void blogCommentsOpenAndANewCommentIsCounted() throws Exception {
		BlogDetails details = post(0, false);
		TextView count = (TextView) details.findViewById(R.id.commentCountText);
		// Post 0 starts with one comment, so after one more is posted the server's count must be
		// 2.
		assertEquals("1", count.getText().toString());
		details.findViewById(R.id.commentsView).performClick();
		Comments comments = AppDriver.next(details, Comments.class);
		ListView list = (ListView) comments.findViewById(R.id.commentsList);
		AppDriver.until("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		details.findViewById(R.id.commentImageButton).performClick();
		CommentForm form = AppDriver.next(details, CommentForm.class);
		((EditText) form.findViewById(R.id.commentEditText)).setText("Lovely");
		form.findViewById(R.id.postButton).performClick();
		// The wait ends when the form finishes itself after posting.
		AppDriver.until("the post", form::isFinishing);
		JSONObject again = new JSONObject(NetUtils.fetchString(ContentServer.HOST + "/reader/blog/details/6907/2001"));
		assertEquals(2, again.getInt("comment_count"));
	}

	@Test
	public void closedBlogCommentsGiveTheClosedDialog() throws Exception {
		BlogDetails details = post(2, false);
		// Post 2 has its comments closed, and the dialog is checked right after the tap, with no
		// wait.
		details.findViewById(R.id.commentImageButton).performClick();
		assertEquals(details.getString(R.string.show_commentStatus_Close),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedPageIsAskedForAgainAndRowsShowTheLocalDate() throws Exception {
		TimeZone local = TimeZone.getDefault();
		// The default zone is moved to UTC+14 and restored in finally, so other tests keep the
		// real zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		try {
			Blog blog = AppDriver.section(AppDriver.mainView(), "blog", Blog.class);
			ListView list = (ListView) blog.findViewById(R.id.bloglist);
			AppDriver.until("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
			View row = list.getAdapter().getView(0, null, list);
			// 12:30 GMT is already the next day at UTC+14.
			assertEquals("03 Nov, 2026", ((TextView) row.findViewById(R.id.txtdate)).getText().toString());
			// Making blog/listall fail turns the next page request into the error toast. After the
			// failure is cleared, scrolling again must still load page 2.
			server.failing.add("blog/listall");
			blog.onScroll(list, 25, 5, 30);
			AppDriver.until("the failure", () -> "Sorry something wrong...".equals(ShadowToast.getTextOfLatestToast()));
			server.failing.clear();
			blog.onScroll(list, 25, 5, 30);
			AppDriver.until("page 2", () -> list.getAdapter().getCount() == 33);
		} finally {
			TimeZone.setDefault(local);
		}
	}

	@Test
	public void tapsBeforeThePostHasLoadedDoNothing() throws Exception {
		Blog blog = AppDriver.section(AppDriver.mainView(), "blog", Blog.class);
		ListView list = (ListView) blog.findViewById(R.id.bloglist);
		AppDriver.until("the posts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// Only details requests fail, so the details screen opens but its post never loads.
		server.failing.add("blog/details");
		AppDriver.tapRow(list, 0);
		BlogDetails details = AppDriver.next(blog, BlogDetails.class);
		for (int id : new int[] { R.id.likeImageButton, R.id.commentImageButton, R.id.shareImageButton, R.id.commentsView })
			details.findViewById(id).performClick();
		// Nothing may have been started by any of the taps, so the next started activity must be
		// null.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}
}
