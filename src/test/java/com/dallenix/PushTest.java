/*
 * Tests push messaging and the Conversations screen. At start the device must register with the
 * server under its UUID. receive feeds a message intent into GCMIntentService, waits for the
 * notification count to rise by one and returns that notification. The tests then read the intent
 * saved in each contentIntent to see which screen a tap would open: NewDetails for a news item,
 * MainView otherwise. The last test checks the row of contact tiles.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.activity.Conversations;
import com.dallenix.activity.news.NewDetails;
import com.dallenix.data.DeviceUUID;
import com.dallenix.yellowpagesapp.GCMIntentService;
import com.dallenix.yellowpagesapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import globaldata.SeoApplication;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
	}

	@Test
	public void startUpAuthorisesTheDeviceAndRegistersForPush() throws Exception {
		AppDriver.mainView();
		SeoApplication app = (SeoApplication) RuntimeEnvironment.getApplication();
		// Registration arrives after start, so the test waits until the server holds one for this
		// device's UUID.
		AppDriver.until("the push registration", () -> server.pushRegistration(DeviceUUID.getUUID()) != null);
		Map<String, String> registration = server.pushRegistration(DeviceUUID.getUUID());
		// The registration carries the app's user id, the package name, alert "1" while
		// notifications are on, and a non-empty token.
		assertEquals(app.getUserID(), registration.get("userid"));
		assertEquals("com.dallenix.yellowpagesapp", registration.get("bundle"));
		assertEquals("1", registration.get("alert"));
		assertTrue(registration.get("token").length() > 0);
	}

	/**
	 * Adds the receive action and the service class to the message intent, runs one start of the
	 * service, and returns the notification it posted.
	 */
	private static Notification receive(Intent message) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Counted before the message, so the wait works whatever earlier calls already posted.
		int before = shadowOf(manager).size();
		message.setAction("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class);
		Robolectric.buildIntentService(GCMIntentService.class, message).create().startCommand(0, 1);
		AppDriver.until("the notification", () -> shadowOf(manager).size() == before + 1);
		// The app numbers its notifications; the one just posted has the number before the next.
		int posted = app.getSharedPreferences("current", Context.MODE_PRIVATE).getInt("KEY_NOTIFICATION_ID", 0) - 1;
		// For example, a stored KEY_NOTIFICATION_ID of 3 gives id 2.
		return shadowOf(manager).getNotification(posted);
	}

	@Test
	public void aNewsMessageOpensItsItemAndOthersOpenTheMainScreen() throws Exception {
		AppDriver.mainView();
		// A news message with message_id 1001 must give a notification whose tap opens NewDetails
		// for item 1001.
		Notification news = receive(new Intent().putExtra("tickerText", "New story").putExtra("contentTitle", "Yellow Pages")
				.putExtra("message", "Read news 1").putExtra("application_id", "6907").putExtra("push_type", "news")
				.putExtra("message_id", "1001"));
		assertEquals("New story", news.tickerText.toString());
		// A later message leaves the first notification opening its own item.
		Notification later = receive(new Intent().putExtra("tickerText", "Another story").putExtra("contentTitle", "Yellow Pages")
				.putExtra("message", "Read news 2").putExtra("application_id", "6907").putExtra("push_type", "news")
				.putExtra("message_id", "1002"));
		assertEquals("1002", shadowOf(later.contentIntent).getSavedIntent().getStringExtra("KEY_ITEM_ID"));
		Intent open = shadowOf(news.contentIntent).getSavedIntent();
		assertEquals(NewDetails.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("KEY_ITEM_ID"));

		// A message without push_type must open MainView instead.
		Notification plain = receive(new Intent().putExtra("tickerText", "Hello").putExtra("contentTitle", "Yellow Pages")
				.putExtra("message", "Hello all").putExtra("application_id", "6907"));
		assertEquals(MainView.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void conversationsShowTheContactTiles() throws Exception {
		AppDriver.mainView();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Conversations.class).putExtra("APP_ID", "6907");
		Conversations conversations = Robolectric.buildActivity(Conversations.class, open).setup().get();
		LinearLayout tiles = (LinearLayout) conversations.findViewById(R.id.contactsContainer);
		// Exactly 50 tiles are added to the container.
		assertEquals(50, tiles.getChildCount());
		// The tiles run in one row that scrolls sideways to the last one.
		assertEquals(tiles.getChildAt(0).getTop(), tiles.getChildAt(49).getTop());
		assertEquals(R.id.contactsScroll, ((View) tiles.getParent()).getId());
		// The last tile, at index 49, shows "49", matching its index.
		assertEquals("49", ((TextView) tiles.getChildAt(49).findViewById(R.id.text)).getText().toString());
		assertEquals("Yellow Pages gRoom", ((TextView) conversations.findViewById(R.id.titleText)).getText().toString());
	}
}
