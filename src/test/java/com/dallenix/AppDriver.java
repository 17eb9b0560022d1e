/*
 * Static helpers that drive the app under Robolectric the way a device and a user would. server
 * clears what the previous test left behind, binds the music service and starts the content
 * server. until is the one waiting loop: it idles the main looper and polls a condition every 20
 * ms for up to 20 s. started, next, registerForPush and likeFavouriteShare are all built on until.
 * mainView chains start-up with an accepted agreement and push registration, and section and
 * tapRow then navigate from the main screen.
 */
package com.dallenix;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.dallenix.service.MusicService;
import com.dallenix.yellowpagesapp.R;
import com.dallenix.yellowpagesapp.GCMIntentService;

import stubserver.ContentServer;

/**
 * The host's part for tests and the launcher: starts the content server, describes the device's
 * media, and runs the app's main looper until something shows up.
 */
public class AppDriver {

	/** The music service that MainView binds to, created as the device would. */
	public static ServiceController<MusicService> music;

	public static ContentServer server() throws Exception {
		// A fetch an earlier test left running must not answer into this one: wait for the
		// background tasks to end, then drop the results they posted.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits for at most 20 s. After that, tasks still running are left alone, and only the
		// results they have already posted are dropped.
		long end = System.currentTimeMillis() + 20000;
		while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// getMainHandler is private, so reflection is used to reach the handler AsyncTask posts
		// its results through. Clearing it drops onPostExecute calls still queued for an earlier
		// test's activities.
		Method mainHandler = AsyncTask.class.getDeclaredMethod("getMainHandler");
		mainHandler.setAccessible(true);
		((Handler) mainHandler.invoke(null)).removeCallbacksAndMessages(null);
		Application app = RuntimeEnvironment.getApplication();
		// The service is built but not created. bindService on the app then hands back this
		// instance's binder, so MainView and the test share one MusicService.
		music = Robolectric.buildService(MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				music.get().onBind(null));
		// Every data source reports a 60000 ms duration and no preparation delay, so any source a
		// player is given is accepted.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		// Each test is a new process: no Facebook session of an earlier test is still open.
		com.facebook.Session.setActiveSession(null);
		return ContentServer.start();
	}

	/** Runs the main looper until the condition holds; fails after the time limit. */
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first runs everything already posted, so a condition that follows from queued
			// work holds on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok = condition.call();
			// A null result counts as false.
			if (ok != null && ok)
				return;
			// The limit is checked after the condition, so a condition that holds on the last pass
			// still succeeds.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and brings that one up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
		Intent started = started(from);
		// The started class is resolved by name and only checked to be the expected type or a
		// subclass of it, so a subclass screen also passes.
		Class<?> actual = Class.forName(started.getComponent().getClassName());
		if (!expected.isAssignableFrom(actual))
			throw new AssertionError("started " + actual.getName());
		// setup runs create, start and resume with the captured intent, so the new screen sees the
		// extras its caller sent.
		return (T) Robolectric.buildActivity((Class<? extends Activity>) actual, started).setup().get();
	}

	/** Waits for the activity to start another one and returns the intent. */
	public static Intent started(final Activity from) throws Exception {
		// The one-element array lets the callback hand the intent back out.
		final Intent[] started = new Intent[1];
		until("an activity to start", new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so each started intent is returned
				// only once.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts the app as the launcher does and returns the screen it opens after start-up. */
	public static Activity startApp(Class<? extends Activity> expected) throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		return next(start, expected);
	}


	/** Starts the app with the agreement accepted before, up to the main screen. */
	public static MainView mainView() throws Exception {
		// Written before startApp, so start-up already finds the agreement accepted.
		RuntimeEnvironment.getApplication().getSharedPreferences("6907", 0).edit().putBoolean("KEY_AGREEMENT_ACCEPT", true).commit();
		MainView main = (MainView) startApp(MainView.class);
		registerForPush();
		return main;
	}

	/** The device's part of push: runs the registration that start-up handed to GCMIntentService. */
	public static void registerForPush() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		until("the push registration", () -> {
			Intent started = shadowOf(app).peekNextStartedService();
			// Other services started ahead of it are taken off the queue one per pass, so the peek
			// eventually reaches the registration. The registration itself stays queued for the
			// next line.
			if (started != null && !started.getComponent().getClassName().endsWith("GCMIntentService"))
				shadowOf(app).getNextStartedService();
			return started != null && started.getComponent().getClassName().endsWith("GCMIntentService");
		});
		Intent registration = shadowOf(app).getNextStartedService();
		// Creates the service and runs its start command directly, as the system would deliver the
		// intent.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().startCommand(0, 1);
		// "0" is treated as no user id yet. The wait ends once the registration has set a real
		// one.
		until("the user id", () -> !"0".equals(((globaldata.SeoApplication) app).getUserID()));
	}

	/** Taps the main screen's button of the section type and brings up the screen it opens. */
	public static <T extends Activity> T section(MainView main, String type, Class<T> expected) throws Exception {
		// The button is the first view inside the button container whose tag contains the type,
		// for example "blog".
		byTag(main.findViewById(R.id.buttonliner), type).performClick();
		return next(main, expected);
	}

	/** Taps a row of a list as the user would. */
	public static void tapRow(android.widget.AdapterView<?> list, int position) {
		// Passes a null row view, so the click handlers must not rely on the row view.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** Likes, favourites and shares the item of a details screen, waiting for each answer. */
	public static void likeFavouriteShare(Activity details) throws Exception {
		details.findViewById(R.id.likeImageButton).performClick();
		// Waits for the like's alert before the next tap, so the later dialogs cannot be mistaken
		// for it.
		until("the like confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		details.findViewById(R.id.favoriteImageButton).performClick();
		// The favourite offer is expected right after the tap, and its addtofav button sends the
		// request.
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.addtofav).performClick();
		// Done when a newer dialog that has an ok_txt view has replaced the offer.
		until("the favourite confirmation", () -> ShadowDialog.getLatestDialog() != offer
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok_txt) != null);
		details.findViewById(R.id.shareImageButton).performClick();
		Intent share = shadowOf(details).getNextStartedActivity();
		// Sharing must open a chooser at once, without any wait.
		if (!Intent.ACTION_CHOOSER.equals(share.getAction()))
			throw new AssertionError("share opened " + share);
	}

	/** Clicks the first view in the tree whose tag contains the text. */
	public static View byTag(View root, String tag) {
		// Searches depth-first in child order, checking the root before its children. It returns
		// the match, or null when no tag matches, and clicks nothing itself.
		if (root.getTag() != null && root.getTag().toString().contains(tag))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byTag(((ViewGroup) root).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}
}
