/*
 * Covers start-up and the main screen against the stub server. It checks the agreement flow and
 * its stored flag, the section buttons, and how an unknown app name or a failed lookup ends
 * start-up. It follows the music service's play order, the contact mail and the graphics refresh
 * on resume. It checks which update stamps are kept when a download fails, what earlier runs
 * stored, archive unpacking, and the player's states when its service or song list is missing.
 * setUp keeps the server handle so tests can edit its app data and failing list, and it empties
 * the static SeoApplication.MusicList so songs do not carry over between tests.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.activity.setting.AgreementActivity;
import com.dallenix.data.DeviceUUID;
import com.dallenix.data.GrathicFetcher;
import com.dallenix.service.MusicService;
import com.dallenix.yellowpagesapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import globaldata.SeoApplication;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private Application app;
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
		app = RuntimeEnvironment.getApplication();
		SeoApplication.MusicList.clear();
	}

	/**
	 * Storing the accepted flag in the preferences file named by the app id lets start-up go
	 * straight to MainView.
	 */
	private void acceptedBefore() {
		app.getSharedPreferences("6907", 0).edit().putBoolean("KEY_AGREEMENT_ACCEPT", true).commit();
	}

	/**
	 * Reads the top-left pixel with alpha masked off, so colours compare as plain 0xRRGGBB values.
	 */
	private static int colorOf(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(0, 0) & 0xFFFFFF;
	}

	private static int widthOf(ImageView view) {
		// Answers 0 while no drawable is set, so waits can poll before the image arrives.
		return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void startUpShowsOneButtonPerEnabledSectionInPositionOrder() throws Exception {
		acceptedBefore();
		MainView main = (MainView) AppDriver.startApp(MainView.class);
		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.buttonliner);
		// Thirteen enabled sections, listed in the position order their buttons must follow.
		String[] types = { "news", "blog", "videos", "photos", "shows", "stores", "links", "copyright", "maillist",
				"profile", "qr", "contact", "setting" };
		assertEquals(types.length, buttons.getChildCount());
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], buttons.getChildAt(i).getTag());
		assertEquals(0xD32F2F, colorOf((ImageView) buttons.getChildAt(0)));
		assertEquals(90, widthOf((ImageView) main.findViewById(R.id.mainimg)));
		assertEquals("Yellow Pages", ((SeoApplication) app).getAppName());
	}

	@Test
	public void unknownAppNameShowsTheToastAndGoesNoFurther() throws Exception {
		// server.app() is the app data the server answers with, so changing code_name here makes
		// start-up's name check fail.
		JSONObject data = server.app();
		data.put("code_name", "another");
		final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry Wrong Application Name"));
		// After the wrong-name toast, nothing else is started.
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void agreementYesRemembersItAndOpensTheMainScreen() throws Exception {
		AgreementActivity agreement = (AgreementActivity) AppDriver.startApp(AgreementActivity.class);
		TextView content = (TextView) agreement.findViewById(R.id.content);
		// The agreement text loads asynchronously, so the test waits for it before pressing yes.
		AppDriver.until("the agreement text", () -> content.getText().toString().contains("you agree to these terms"));
		agreement.findViewById(R.id.yesButton).performClick();
		AppDriver.next(agreement, MainView.class);
		assertTrue(app.getSharedPreferences("6907", 0).getBoolean("KEY_AGREEMENT_ACCEPT", false));
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void agreementNoEndsTheApp() throws Exception {
		AgreementActivity agreement = (AgreementActivity) AppDriver.startApp(AgreementActivity.class);
		agreement.findViewById(R.id.noButton).performClick();
		Intent back = shadowOf(agreement).getNextStartedActivity();
		// No sends StartActivity an intent with FINISH set, and StartActivity finishes at once on
		// it.
		assertTrue(back.getBooleanExtra(StartActivity.FINISH, false));
		StartActivity start = Robolectric.buildActivity(StartActivity.class, back).setup().get();
		assertTrue(start.isFinishing());
		// For 1.5 seconds the main looper is drained every 50 ms so any delayed start-up work
		// would run; afterwards nothing may have been started, and the flag must still be unset.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(app.getSharedPreferences("6907", 0).getBoolean("KEY_AGREEMENT_ACCEPT", false));
	}

	@Test
	public void musicPlaysPausesResumesAndGoesThroughTheAlbumInOrder() throws Exception {
		final List<String> played = new ArrayList<String>();
		// Records the last path segment of every data source the player opens, read from
		// DataSource's private dataSource field, and gives each song 60000 ms so its end can be
		// reached by moving the clock.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				try {
					java.lang.reflect.Field name = DataSource.class.getDeclaredField("dataSource");
					name.setAccessible(true);
					played.add(String.valueOf(name.get(source)).replaceAll(".*/", ""));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		acceptedBefore();
		MainView main = (MainView) AppDriver.startApp(MainView.class);
		AppDriver.until("the music to start", () -> {
			Intent started = shadowOf(app).getNextStartedService();
			return started != null && started.getComponent().getClassName().endsWith("MusicService");
		});
		// Once MainView has asked for MusicService, the service is created and sent a start
		// command through AppDriver.music.
		AppDriver.music.create().startCommand(0, 1);
		AppDriver.until("the first song", () -> played.size() == 1);
		assertEquals("song1.mp3", played.get(0));
		// The player starts on the service's background task, after the song was opened.
		AppDriver.until("the first song to play", () -> {
			java.lang.reflect.Field player = MusicService.class.getDeclaredField("mPlayer");
			player.setAccessible(true);
			android.media.MediaPlayer current = (android.media.MediaPlayer) player.get(AppDriver.music.get());
			return current != null && current.isPlaying();
		});
		// A song that ends moves on to the next one.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		AppDriver.until("the second song", () -> played.size() == 2);
		assertEquals("song2.mp3", played.get(1));

		ImageView play = (ImageView) main.findViewById(R.id.playImageView);
		// Play toggles the tag between play and stop without opening another song, so two songs
		// are still recorded.
		play.performClick();
		assertEquals("play", play.getTag());
		play.performClick();
		assertEquals("stop", play.getTag());
		Thread.sleep(300);
		AppDriver.until("idle", () -> true);
		assertEquals(2, played.size());

		// Forward goes through the three-song album and wraps from song3 back to song1.
		String[] expected = { "song3.mp3", "song1.mp3", "song2.mp3" };
		for (int i = 0; i < expected.length; i++) {
			main.findViewById(R.id.forwarImageView).performClick();
			final int count = i + 3;
			AppDriver.until("song " + count, () -> played.size() == count);
			assertEquals(expected[i], played.get(i + 2));
		}
	}

	@Test
	public void contactOpensAMailChooserToTheAppsAddress() throws Exception {
		acceptedBefore();
		MainView main = (MainView) AppDriver.startApp(MainView.class);
		// The contact button opens a chooser around an ACTION_SEND whose first recipient is the
		// app's address.
		AppDriver.byTag(main.findViewById(R.id.buttonliner), "contact").performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void newerGraphicsOnTheServerReloadTheLandingImageAndButtons() throws Exception {
		acceptedBefore();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// MainView is built from the intent StartActivity sent, so its controller can pause and
		// resume it.
		ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class, AppDriver.started(start)).setup();
		MainView main = controller.get();
		JSONObject theme = server.app().getJSONObject("theme");
		JSONObject settings = server.app().getJSONObject("settings");
		JSONObject blog = settings.getJSONObject("sections").getJSONObject("blog");
		// Newer image_update stamps on theme and settings, a landing image 60 pixels wide and a
		// disabled blog section make the next refresh reload everything.
		theme.put("image_update", "2015-01-01 00:00:00").put("landing_image", ContentServer.HOST + "/files/button-news.png");
		settings.put("image_update", "2015-01-01 00:00:00");
		blog.put("enabled", 0);
		// MainView refreshes the graphics whenever it comes back to the front.
		AppDriver.until("the first refresh", () -> widthOf((ImageView) main.findViewById(R.id.mainimg)) == 90);
		Thread.sleep(500);
		controller.pause().resume();
		final ImageView image = (ImageView) main.findViewById(R.id.mainimg);
		final LinearLayout buttons = (LinearLayout) main.findViewById(R.id.buttonliner);
		// After the refresh there are twelve buttons with no blog button, and the landing image is
		// 60 pixels wide.
		AppDriver.until("the new graphics", () -> buttons.getChildCount() == 12 && widthOf(image) == 60);
		assertNull(AppDriver.byTag(buttons, "blog"));
	}

	@Test
	public void aServerLookupThatFailsEndsStartUpWithAMessage() throws Exception {
		// A failing app lookup shows the connection message and finishes StartActivity.
		server.failing.add("apps/getAppServer");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AppDriver.until("the message", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry connetction down"));
		assertTrue(start.isFinishing());
	}

	@Test
	public void whatAnEarlierRunStoredIsReadBack() throws Exception {
		SeoApplication application = (SeoApplication) app;
		// The user id is read from the current preferences file; an empty SECTIONS object gives no
		// sections.
		app.getSharedPreferences("current", 0).edit().putString("KEY_USER_ID", "77").commit();
		assertEquals("77", application.getUserID());
		application.setAppID("6907");
		app.getSharedPreferences("6907", 0).edit().putString("SECTIONS", "{}").commit();
		assertEquals(0, application.getSections().size());
		// An empty stored id file still yields a 36-character id, and the static uuid is cleared
		// first so it is read again rather than taken from memory.
		File idFile = new File(android.os.Environment.getExternalStorageDirectory(), ".uuid/device-uuid");
		idFile.getParentFile().mkdirs();
		new FileOutputStream(idFile).close();
		ReflectionHelpers.setStaticField(DeviceUUID.class, "uuid", null);
		assertEquals(36, DeviceUUID.getUUID().length());
	}

	@Test
	public void anImageThatFailsToLoadKeepsItsUpdateDueForTheNextStart() throws Exception {
		acceptedBefore();
		// With the landing image failing, the main-data stamp keeps its earlier value while the
		// icons' stamp advances.
		server.failing.add("files/landing_image");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class, AppDriver.started(start)).setup();
		SharedPreferences prefs = app.getSharedPreferences("6907", 0);
		assertEquals("2013-12-05 00:00:00", prefs.getString("lastmaindataupdate", null));
		assertEquals("2014-01-10 10:00:00", prefs.getString("lasticonsupdate", null));

		// The second round lets the landing image load but fails an icon file while the server
		// offers newer icons.
		server.failing.clear();
		server.failing.add("files/icon-fave");
		server.app().getJSONObject("icons").put("image_update", "2015-01-01 00:00:00");
		Thread.sleep(500);
		controller.pause().resume();
		AppDriver.until("the main images", () -> "2014-01-10 10:00:00".equals(prefs.getString("lastmaindataupdate", null)));
		// Background updates run one after another: once this one is through, so is the icons' update.
		final boolean[] through = new boolean[1];
		// An empty task queued after the updates; its onPostExecute sets the flag once the tasks
		// before it are done.
		new android.os.AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				return null;
			}

			protected void onPostExecute(Void none) {
				through[0] = true;
			}
		}.execute();
		AppDriver.until("the icons' update", () -> through[0]);
		// The failed icon download leaves the icons' stamp where it was, so the update is
		// attempted again on the next start.
		assertEquals("2014-01-10 10:00:00", prefs.getString("lasticonsupdate", null));
	}

	@Test
	public void archiveEntriesWithoutAPrefixOrAnExtensionAndFoldersAreUnpacked() throws Exception {
		String main = GrathicFetcher.getMainPath("6907");
		new File(main).mkdirs();
		// Writes an archive with a folder entry, a file with no extension, a plain file and a
		// button- file, each holding its own name as content.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(main + "test.zip"));
		for (String name : new String[] { "extra/", "README", "plain.png", "button-news.png" }) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		// unpackZip is called by reflection; the button- entry lands in the buttons path as
		// news.png with its prefix removed.
		assertTrue((Boolean) ReflectionHelpers.callStaticMethod(GrathicFetcher.class, "unpackZip",
				ReflectionHelpers.ClassParameter.from(String.class, main + "test.zip"),
				ReflectionHelpers.ClassParameter.from(String.class, "6907")));
		assertTrue(new File(main + "README").isFile());
		assertTrue(new File(main + "plain.png").isFile());
		assertTrue(new File(GrathicFetcher.getButtonsPath("6907") + "news.png").isFile());
	}

	@Test
	public void thePlayerWaitsForItsServiceAndASongListThatFailsHidesIt() throws Exception {
		acceptedBefore();
		// With MusicService unbindable the player never connects, and its controls are pressed
		// while it waits.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
		MainView main = (MainView) AppDriver.startApp(MainView.class);
		AppDriver.until("the player", () -> main.findViewById(R.id.progressPanel).getVisibility() == View.GONE);
		main.findViewById(R.id.forwarImageView).performClick();
		ImageView play = (ImageView) main.findViewById(R.id.playImageView);
		play.performClick();
		play.performClick();

		// With the song list failing, a fresh MainView hides the play button once its progress
		// panel is gone.
		server.failing.add("music/");
		MainView again = (MainView) AppDriver.startApp(MainView.class);
		AppDriver.until("the screen", () -> again.findViewById(R.id.progressPanel).getVisibility() == View.GONE);
		assertEquals(View.GONE, again.findViewById(R.id.playImageView).getVisibility());
	}
}
