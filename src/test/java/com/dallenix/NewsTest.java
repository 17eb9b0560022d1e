/*
 * Exercises the news section: the paged news list, the item details screen with its like,
 * favourite, share, image and phone links, comment threads and replies, the date parsing of the
 * item classes, and behaviour when server requests fail. Most tests reach a details screen through
 * the details helper. The server from setUp lets a test change app settings through app() before
 * the screens read them, and lets it fail named requests by adding to failing; tests clear that
 * set before retrying. onScroll is called directly with first visible row, visible count and
 * total, which is how a test asks for the next page.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.TimeZone;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.activity.comment.CommentActivity;
import com.dallenix.activity.comment.CommentForm;
import com.dallenix.activity.comment.Comments;
import com.dallenix.activity.news.NewDetails;
import com.dallenix.activity.news.News;
import com.dallenix.activity.profile.MyProfileLogin;
import com.dallenix.activity.qr.QRActivity;
import com.dallenix.data.items.CommentItem;
import com.dallenix.data.items.NewsDetailsItem;
import com.dallenix.data.items.NewsItem;
import com.dallenix.yellowpagesapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import my.utils.PhotoShow;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
	}

	/**
	 * Opens the news section, taps the row at position and returns the details screen only once
	 * its title is non-empty, so callers can press its buttons with the item's data already shown.
	 */
	private NewDetails details(int position) throws Exception {
		News news = AppDriver.section(AppDriver.mainView(), "news", News.class);
		ListView list = (ListView) news.findViewById(R.id.newslist);
		// At least the first page of 30 rows must be listed before position can be tapped.
		AppDriver.until("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 30);
		AppDriver.tapRow(list, position);
		NewDetails details = AppDriver.next(news, NewDetails.class);
		TextView title = (TextView) details.findViewById(R.id.titleText);
		AppDriver.until("the details", () -> title.getText().length() > 0);
		return details;
	}

	@Test
	public void newsListPagesOnScrollAndLockedItemsOpenTheQrScreen() throws Exception {
		News news = AppDriver.section(AppDriver.mainView(), "news", News.class);
		ListView list = (ListView) news.findViewById(R.id.newslist);
		AppDriver.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// First visible 25 plus 5 visible reaches the total of 30, the end of the list, which asks
		// for page 2. That page adds 3 rows, for 33 in all.
		news.onScroll(list, 25, 5, 30);
		AppDriver.until("page 2", () -> list.getAdapter().getCount() == 33);
		// Row 1 carries a QR lock of 1, so tapping it starts QRActivity instead of the details.
		assertEquals(1, ((NewsItem) list.getAdapter().getItem(1)).getQrLock());
		AppDriver.tapRow(list, 1);
		AppDriver.next(news, QRActivity.class);
	}

	@Test
	public void detailsLikeFavouriteShareAndImage() throws Exception {
		NewDetails details = details(0);
		assertEquals("News 1", ((TextView) details.findViewById(R.id.titleText)).getText().toString());
		String user = ((globaldata.SeoApplication) details.getApplication()).getUserID();

		AppDriver.likeFavouriteShare(details);
		// After the like, favourite and share steps, the latest dialog's ok_txt must hold the
		// favourite confirmation.
		assertEquals("Added to Favourites",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_txt)).getText().toString());

		TextView body = (TextView) details.findViewById(R.id.TV_message);
		// The body is read only once its text is Spanned and carries at least one ClickableSpan,
		// that is, once its links exist.
		AppDriver.until("the body", () -> body.getText() instanceof Spanned
				&& ((Spanned) body.getText()).getSpans(0, body.getText().length(), ClickableSpan.class).length > 0);
		Spanned text = (Spanned) body.getText();
		// The body's phone number is a link too; the image is the span that opens PhotoShow.
		Intent shown = null;
		// Each span is clicked in turn and the activity it starts is sorted. An intent with a
		// component is kept in shown as the photo screen. One without a component must be the dial
		// intent for the body's number. Spans that start nothing are passed over.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			span.onClick(body);
			Intent started = shadowOf(details).getNextStartedActivity();
			if (started != null && started.getComponent() != null)
				shown = started;
			else if (started != null)
				assertEquals("tel:555-123-4567", started.getDataString());
		}
		PhotoShow photo = Robolectric.buildActivity(PhotoShow.class, shown).setup().get();
		android.widget.ImageView image = (android.widget.ImageView) photo.findViewById(R.id.iv_photo);
		// A drawable with a positive intrinsic width shows that the photo itself loaded, not
		// merely that the ImageView exists.
		AppDriver.until("the full-size photo", () -> image.getDrawable() != null
				&& image.getDrawable().getIntrinsicWidth() > 0);

		// Reads the details for the same item and user straight from the server, so the like and
		// favourite are checked as stored, not as drawn.
		JSONObject again = new JSONObject(my.utils.NetUtils.fetchString(
				ContentServer.HOST + "/reader/news/details/6907/1001/" + user));
		assertEquals(1, again.getInt("did_i_like"));
		assertEquals(1, again.getInt("did_i_fave"));
	}

	@Test
	public void closedCommentsGiveTheClosedDialog() throws Exception {
		// Row 2's item has comments closed, so the comment button shows an alert instead of
		// opening the form.
		NewDetails details = details(2);
		details.findViewById(R.id.commentImageButton).performClick();
		// The latest dialog of any kind must be that alert, so no other dialog opened after it.
		assertTrue(ShadowDialog.getLatestDialog() == ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(details.getString(R.string.show_commentStatus_Close),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Opens the thread of a top-level comment and posts a reply through its comment button. */
	private void reply(int position, String text) throws Exception {
		// Each call starts from a fresh details screen for row 0 and goes through details,
		// comments list, thread and reply form. Calling it twice with the same position therefore
		// posts two replies under the same comment.
		NewDetails details = details(0);
		details.findViewById(R.id.commentsView).performClick();
		Comments comments = AppDriver.next(details, Comments.class);
		ListView list = (ListView) comments.findViewById(R.id.commentsList);
		// This item's comment list holds exactly 2 top-level comments.
		AppDriver.until("the comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		AppDriver.tapRow(list, position);
		CommentActivity thread = AppDriver.next(comments, CommentActivity.class);
		ListView replies = (ListView) thread.findViewById(R.id.commentsList);
		// The thread must list at least one row before its comment button is used.
		AppDriver.until("the replies", () -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 1);
		assertEquals(View.VISIBLE, thread.findViewById(R.id.commentButton).getVisibility());
		thread.findViewById(R.id.commentButton).performClick();
		CommentForm form = AppDriver.next(thread, CommentForm.class);
		EditText edit = (EditText) form.findViewById(R.id.commentEditText);
		edit.setText(text);
		// The counter shows characters left out of 250. For "It is on Main Street", 20 characters,
		// it reads 230.
		assertEquals(String.valueOf(250 - text.length()), ((TextView) form.findViewById(R.id.countText)).getText().toString());
		form.findViewById(R.id.postButton).performClick();
		AppDriver.until("the post", form::isFinishing);
	}

	@Test
	public void aCommentWithNoRepliesGetsAFirstReplyAndASecond() throws Exception {
		reply(0, "It is on Main Street");
		reply(0, "Next to the bank");
		// Lists every comment of the item, replies included, from the server. Counting those whose
		// comment_parent is 8001 must give exactly the two posted through reply.
		org.json.JSONArray all = new org.json.JSONArray(my.utils.NetUtils.fetchString(ContentServer.HOST + "/reader/comments/listall/6907/1001/1"));
		int replies = 0;
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("comment_parent").equals("8001")) {
				replies++;
				// Posted in the app, listed under the user's name, not the user id.
				assertEquals(server.app().getJSONArray("users").getJSONObject(0).getString("display_name"),
						all.getJSONObject(i).getString("comment_author"));
			}
		assertEquals(2, replies);
	}

	@Test
	public void returningToALongCommentListStartsItAgainWithoutCopies() throws Exception {
		// Posts 30 more comments straight to the server, so the item's comment list runs past one
		// page.
		for (int i = 0; i < 30; i++)
			my.utils.NetUtils.postNameValuePairs(ContentServer.HOST + "/reader/comments/add/6907/1001",
					java.util.Arrays.asList(new org.apache.http.message.BasicNameValuePair("comment_content", "Note " + i)));
		NewDetails details = details(0);
		details.findViewById(R.id.commentsView).performClick();
		// The Comments screen is built from the intent the click started, so the test holds its
		// controller and can pause and resume it.
		org.robolectric.android.controller.ActivityController<Comments> controller = Robolectric
				.buildActivity(Comments.class, AppDriver.started(details)).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.commentsList);
		// The first page shows 29 rows, and the scroll to the end of a 30-row total raises it to
		// 32.
		AppDriver.until("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 29);
		controller.get().onScroll(list, 25, 5, 30);
		AppDriver.until("page 2", () -> list.getAdapter().getCount() == 32);
		// Pausing and resuming must restart the list at page 1: the count drops back to 29 rather
		// than growing past 32. Scrolling again then adds page 2 exactly once.
		controller.pause().resume();
		AppDriver.until("page 1 again", () -> list.getAdapter().getCount() == 29);
		controller.get().onScroll(list, 25, 5, 30);
		AppDriver.until("page 2 again", () -> list.getAdapter().getCount() == 32);
	}

	@Test
	public void loginToCommentSendsTheUserToTheLoginFirst() throws Exception {
		// Changes the settings object the server returns before the details screen opens, so the
		// app reads login_to_comment as "1".
		JSONObject settings = server.app().getJSONObject("settings");
		settings.put("login_to_comment", "1");
		NewDetails details = details(0);
		details.findViewById(R.id.commentImageButton).performClick();
		CommentForm form = AppDriver.next(details, CommentForm.class);
		// With login required, the comment form must start the login screen and finish itself.
		AppDriver.next(form, MyProfileLogin.class);
		assertTrue(form.isFinishing());
	}

	@Test
	public void itemDatesAreReadAsGreenwichTimeOnTheTwentyFourHourClock() throws Exception {
		// One JSON object carries every key the four item classes read, so each class parses the
		// same input.
		JSONObject json = new JSONObject().put("ID", "1").put("title", "t").put("message", "m").put("comment_status", "open")
				.put("comment_count", 0).put("date_gmt", "2026-11-02 12:30:00").put("url", "u").put("gravatar", "g")
				.put("comment_content", "c").put("comment_author", "a").put("comment_parent", "0").put("user_id", "1")
				.put("comment_replies", "0").put("comment_show", "1").put("comment_date_gmt", "2026-11-02 12:30:00")
				.put("playback_count", 0).put("like_count", 0);
		TimeZone local = TimeZone.getDefault();
		// With the default zone at Tokyo, a date read in local time would come out at hour 3 in
		// GMT instead of 12. A 12-hour pattern would read "12" as hour 0.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			for (java.util.Date read : new java.util.Date[] { new NewsItem(json).getDate(), new NewsDetailsItem(json).getDate(),
					new CommentItem(json).getDate(), new com.dallenix.data.items.VideoItem(json).getDate() }) {
				date.setTime(read);
				assertEquals(12, date.get(Calendar.HOUR_OF_DAY));
			}
		} finally {
			// Restores the default zone even when an assertion fails, so later tests in the same
			// JVM are unaffected.
			TimeZone.setDefault(local);
		}
	}

	@Test
	public void failedFetchesAreAskedForAgainAndTheLoadedPageStillShows() throws Exception {
		// Fails only the unlocked-marks request. The first page must still show all 30 rows
		// without it.
		server.failing.add("qr/getUnlocked");
		News news = AppDriver.section(AppDriver.mainView(), "news", News.class);
		ListView list = (ListView) news.findViewById(R.id.newslist);
		AppDriver.until("page 1 without its unlocked marks", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// Now the list request itself fails, so the page-2 scroll must end in the error toast.
		// After failing is cleared, the same scroll must be issued again, and this time it brings
		// page 2.
		server.failing.add("news/listall");
		news.onScroll(list, 25, 5, 30);
		AppDriver.until("the failure", () -> "Sorry, something wrong...".equals(ShadowToast.getTextOfLatestToast()));
		server.failing.clear();
		news.onScroll(list, 25, 5, 30);
		AppDriver.until("page 2", () -> list.getAdapter().getCount() == 33);
	}

	@Test
	public void tapsBeforeTheItemHasLoadedDoNothingAndAFailedFavouriteIsNotLeftOnTheNextOne() throws Exception {
		News news = AppDriver.section(AppDriver.mainView(), "news", News.class);
		ListView list = (ListView) news.findViewById(R.id.newslist);
		AppDriver.until("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// The details request fails, so the screen opens with no item loaded. The four taps below
		// must then start no activity.
		server.failing.add("news/details");
		AppDriver.tapRow(list, 0);
		NewDetails details = AppDriver.next(news, NewDetails.class);
		for (int id : new int[] { R.id.likeImageButton, R.id.commentImageButton, R.id.shareImageButton, R.id.commentsView })
			details.findViewById(id).performClick();
		assertEquals(null, shadowOf(details).getNextStartedActivity());

		server.failing.add("faves/add");
		details.findViewById(R.id.favoriteImageButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addtofav).performClick();
		// Takes the private ok_popup by reflection, so the same dialog can be watched through the
		// failed add and the retry.
		Dialog okPopup = (Dialog) org.robolectric.util.ReflectionHelpers.getField(details, "ok_popup");
		TextView text = (TextView) okPopup.findViewById(R.id.ok_txt);
		AppDriver.until("the failure", () -> "Added to Favourites Fail".equals(text.getText().toString()));
		server.failing.clear();
		// Dismissing before the retry makes isShowing mark the new answer. Its text must then be
		// the plain success, not the earlier fail text.
		okPopup.dismiss();
		details.findViewById(R.id.favoriteImageButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.addtofav).performClick();
		AppDriver.until("the answer", () -> okPopup.isShowing());
		assertEquals("Added to Favourites", text.getText().toString());
	}
}
