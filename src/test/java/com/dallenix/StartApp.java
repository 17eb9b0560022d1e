/*
 * Starts the stub server and then the app, and answers yes on the agreement screen when start-up
 * lands there instead of on MainView. It waits until the player shows a song title, then prints
 * the app name, one line per enabled section with the tag of its button, and the song.
 */
package com.dallenix;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallenix.activity.setting.AgreementActivity;
import com.dallenix.data.items.SectionItem;
import com.dallenix.yellowpagesapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import globaldata.SeoApplication;

/**
 * The launcher (not a test): starts the content server, starts the app from StartActivity,
 * accepts the agreement when it is asked for, and prints the main screen.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppDriver.server();
		// Asking for Activity accepts whichever screen start-up lands on.
		Activity first = AppDriver.startApp(Activity.class);
		MainView main;
		if (first instanceof AgreementActivity) {
			System.out.println("Agreement: " + ((TextView) first.findViewById(R.id.content)).getText());
			first.findViewById(R.id.yesButton).performClick();
			main = AppDriver.next(first, MainView.class);
		} else {
			main = (MainView) first;
		}
		final TextView song = (TextView) main.findViewById(R.id.albumTextView);
		// The song title is filled in asynchronously, so printing waits until it is non-empty.
		AppDriver.until("the music", () -> song.getText().length() > 0);
		SeoApplication app = (SeoApplication) RuntimeEnvironment.getApplication();
		System.out.println("App: " + app.getAppName());
		LinearLayout buttons = (LinearLayout) main.findViewById(R.id.buttonliner);
		int i = 0;
		// i advances only for enabled sections, so the i-th enabled section is paired with the
		// i-th button in the row.
		for (SectionItem section : app.getSections())
			if (section.isEnabled())
				System.out.println("Button " + (i + 1) + ": " + section.getLabel() + " (" + buttons.getChildAt(i++).getTag() + ")");
		System.out.println("Song: " + song.getText());
	}
}
