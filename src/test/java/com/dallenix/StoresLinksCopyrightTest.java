package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.activity.Copyright;
import com.dallenix.activity.Links;
import com.dallenix.activity.MicroBrowser;
import com.dallenix.activity.Stores;
import com.dallenix.yellowpagesapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StoresLinksCopyrightTest {

	/**
	 * Content server whose item JSON and failing paths the tests change between steps.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
	}

	@Test
	public void storeLoadsInTheScreenOrOutsideWhenMarked() throws Exception {
		MainView main = AppDriver.mainView();
		Stores stores = AppDriver.section(main, "stores", Stores.class);
		WebView web = (WebView) stores.findViewById(R.id.storeWebView);
		// When item 7001 is not marked, the store page is expected inside storeWebView rather than
		// in another app.
		AppDriver.until("the store page", () -> "https://apps.example/store/main".equals(shadowOf(web).getLastLoadedUrl()));

		// Editing item 7001 marks the store to open outside. It takes effect only because the
		// section is opened again afterwards, and that new Stores is expected to start a browser
		// intent for the same URL instead.
		org.json.JSONObject store = server.item("7001");
		store.put("open_in_browser", 1);
		Stores outside = AppDriver.section(main, "stores", Stores.class);
		Intent browser = AppDriver.started(outside);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://apps.example/store/main", browser.getDataString());

		// No store at all opens nothing.
		store.put("kind", "none");
		server.item("7002").put("kind", "none");
		Stores none = AppDriver.section(main, "stores", Stores.class);
		// With no store, nothing visible happens that the test could wait for. So it sleeps half a
		// second and passes AppDriver.until a condition that is always true, then checks that no
		// activity was started and the web view loaded no URL.
		Thread.sleep(500);
		AppDriver.until("the empty answer", () -> true);
		assertNull(shadowOf(none).getNextStartedActivity());
		assertNull(shadowOf((WebView) none.findViewById(R.id.storeWebView)).getLastLoadedUrl());
	}

	@Test
	public void linksPageAndOpenInTheBrowserScreenOrOutside() throws Exception {
		Links links = AppDriver.section(AppDriver.mainView(), "links", Links.class);
		ListView list = (ListView) links.findViewById(R.id.linksList);
		AppDriver.until("the links", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// While links/listall fails, a scroll report of first visible 25 plus 5 visible reaches
		// the 30 loaded rows, which asks for the next page; that request must end in the error
		// toast.
		server.failing.add("links/listall");
		links.onScroll(list, 25, 5, 30);
		AppDriver.until("the failure", () -> "Sorry something wrong...".equals(ShadowToast.getTextOfLatestToast()));
		server.failing.clear();
		// The same scroll after clearing must ask for the failed page again. A count of 35 means
		// the second page added 5 links to the 30.
		links.onScroll(list, 25, 5, 30);
		AppDriver.until("page 2", () -> list.getAdapter().getCount() == 35);

		// Row 0 is expected to open inside the app's MicroBrowser with its URL and title, while
		// row 1 is expected to leave the app as an ACTION_VIEW intent.
		AppDriver.tapRow(list, 0);
		MicroBrowser browser = AppDriver.next(links, MicroBrowser.class);
		WebView web = (WebView) browser.findViewById(R.id.webView);
		assertEquals("https://apps.example/links/1", shadowOf(web).getLastLoadedUrl());
		assertEquals("Link 1", ((TextView) browser.findViewById(R.id.titleText)).getText().toString());

		AppDriver.tapRow(list, 1);
		Intent outside = AppDriver.started(links);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://apps.example/links/2", outside.getDataString());
	}

	@Test
	public void copyrightShowsTheAppAndItsTextAndTheIconOpensTheBugReport() throws Exception {
		Copyright copyright = AppDriver.section(AppDriver.mainView(), "copyright", Copyright.class);
		TextView message = (TextView) copyright.findViewById(R.id.TV_message);
		AppDriver.until("the copyright text", () -> message.getText().toString().contains("made by Dallenix"));
		assertEquals("Yellow Pages", ((TextView) copyright.findViewById(R.id.nameText)).getText().toString());
		// The build date: the day this code was built, not the epoch and not after today.
		Date built = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
				.parse(((TextView) copyright.findViewById(R.id.dateText)).getText().toString());
		// The lower bound is the start of 1971 in the default time zone, which rejects a date made
		// from a zero timestamp. The upper bound rejects any date later than the clock now.
		assertTrue(built.after(new SimpleDateFormat("yyyy").parse("1971")) && !built.after(new Date()));
		assertNotNull(((android.widget.ImageView) copyright.findViewById(R.id.appIconImage)).getDrawable());

		View bar = copyright.findViewById(R.id.bottomRelative);
		// getHeight is above zero only after layout, so this checks that the bar is laid out and
		// visible before it is clicked.
		assertTrue(bar.isShown() && bar.getHeight() > 0);
		bar.performClick();
		MicroBrowser maker = AppDriver.next(copyright, MicroBrowser.class);
		assertEquals("https://apps.example/about", shadowOf((WebView) maker.findViewById(R.id.webView)).getLastLoadedUrl());

		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, never ACTION_UP, and then the main looper runs 2.6 seconds of
		// delayed work, so the press counts as held. The bug report dialog must therefore appear
		// within that time.
		copyright.findViewById(R.id.appIconImage).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(report.isShowing());
		((EditText) report.findViewById(R.id.nameEditText)).setText("Pat");
		((EditText) report.findViewById(R.id.phoneEditText)).setText("555-0100");
		((EditText) report.findViewById(R.id.problemEditText)).setText("The map is empty");
		// Sending the report starts an intent that wraps the mail intent under EXTRA_INTENT, as a
		// chooser does, so the type and body are read from that inner intent.
		report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent mail = shadowOf(copyright).getNextStartedActivity();
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("The map is empty"));
	}
}
