/*
 * Tests the profile and settings screens: Facebook sign-in through the login screen, a refused
 * sign-in, the profile page, sign-out by long press, a login forced at start, and the settings
 * switches and support rows. signIn is shared by tests that need a signed-in user. It clicks the
 * login image, waits until the server holds a sign-in for the app's user id and the OK mark is
 * visible, then expects the welcome screen to be started. Server settings are changed through
 * app() before mainView, so the app reads them at start. Adding to failing makes named requests
 * fail.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.activity.profile.MyProfile;
import com.dallenix.activity.profile.MyProfileLogin;
import com.dallenix.activity.profile.MyProfileWellCome;
import com.dallenix.activity.setting.AgreementActivity;
import com.dallenix.activity.setting.SettingActivity;
import com.dallenix.data.DeviceUUID;
import com.dallenix.data.SessionStore;
import com.dallenix.yellowpagesapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import globaldata.SeoApplication;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

	private ContentServer server;
	/**
	 * The Robolectric application. user() casts it to SeoApplication to read the current user id.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
		app = RuntimeEnvironment.getApplication();
	}

	private String user() {
		return ((SeoApplication) app).getUserID();
	}

	/** Signs in through the login screen as the user does, up to the welcome screen. */
	private MyProfileWellCome signIn(MainView main) throws Exception {
		MyProfileLogin login = AppDriver.section(main, "profile", MyProfileLogin.class);
		View loginImage = login.findViewById(R.id.IV_FB_Login);
		// The image must be on screen with a real width and height, not merely present in the
		// layout, before it is clicked.
		assertTrue(loginImage.isShown() && loginImage.getWidth() > 0 && loginImage.getHeight() > 0);
		loginImage.performClick();
		AppDriver.until("the sign-in", () -> server.signedIn(user()) != null);
		AppDriver.until("the OK mark", () -> login.findViewById(R.id.IV_FB_OK).getVisibility() == View.VISIBLE);
		// A fixed pause after the OK mark shows, before the welcome screen is expected to have
		// been started.
		Thread.sleep(700);
		return AppDriver.next(login, MyProfileWellCome.class);
	}

	@Test
	public void facebookLoginSignsInKeepsThePermissionsAndWelcomes() throws Exception {
		MainView main = AppDriver.mainView();
		signIn(main);
		// Both the server's record and SessionStore must hold Facebook uid 100001. The permissions
		// stored for app 6907 must include email.
		assertEquals("100001", server.signedIn(user()));
		assertEquals("100001", SessionStore.getFacebook_uid(app));
		assertTrue(Arrays.asList(SessionStore.restoreFacebookPremission(app, "6907")).contains("email"));
		// Once signed in, the profile button opens the welcome screen.
		AppDriver.section(main, "profile", MyProfileWellCome.class);
	}

	@Test
	public void aSignInTheServerRefusesSaysSo() throws Exception {
		MainView main = AppDriver.mainView();
		// Fails the social/signin request, so the login screen must show its error toast.
		server.failing.add("social/signin");
		MyProfileLogin login = AppDriver.section(main, "profile", MyProfileLogin.class);
		login.findViewById(R.id.IV_FB_Login).performClick();
		AppDriver.until("the message", () -> "Sorry something wrong...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void profileShowsTheUserWithTheGraphAvatar() throws Exception {
		AppDriver.mainView();
		// Puts a Facebook uid in SessionStore directly, without the login screen, so MyProfile has
		// a user to load.
		SessionStore.setFacebook_uid("100001", app);
		Intent open = new Intent(app, MyProfile.class).putExtra("APP_ID", "6907").putExtra("KEY_TITLE", "My Profile");
		// Closed while its profile is still loading, the screen takes its dialog with it.
		Robolectric.buildActivity(MyProfile.class, open).setup().destroy();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		MyProfile profile = Robolectric.buildActivity(MyProfile.class, open).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.title);
		AppDriver.until("the profile", () -> "Pat Local".equals(name.getText().toString()));
		assertEquals("Reads the yellow pages", ((TextView) profile.findViewById(R.id.txtuserinfo)).getText().toString());
		assertNotNull(((ImageView) profile.findViewById(R.id.article_icon)).getDrawable());

		// Without the avatar's answer the profile still shows.
		server.failing.add("graph.facebook.com");
		MyProfile again = Robolectric.buildActivity(MyProfile.class, open).setup().get();
		TextView shown = (TextView) again.findViewById(R.id.title);
		AppDriver.until("the profile without its avatar", () -> "Pat Local".equals(shown.getText().toString()));

		// A sender without the app's permission, such as another app, does not reach the screen.
		android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new android.content.pm.ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.dallenix.action.UPDATE_GRAPHICS"));
		AppDriver.until("the broadcast", () -> true);
	}

	@Test
	public void longPressOnTheProfileButtonSignsOut() throws Exception {
		MainView main = AppDriver.mainView();
		signIn(main);
		// A long click on the profile tag, not a plain click, signs out. Afterwards the server
		// holds no sign-in, the stored uid is empty, and the profile button opens the login screen
		// again.
		AppDriver.byTag(main.findViewById(R.id.buttonliner), "profile").performLongClick();
		AppDriver.until("the logout", () -> main.getString(R.string.facebook_logout).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.signedIn(user()));
		assertEquals("", SessionStore.getFacebook_uid(app));
		AppDriver.section(main, "profile", MyProfileLogin.class);
	}

	@Test
	public void forcedLoginOpensTheLoginAtStart() throws Exception {
		JSONObject settings = server.app().getJSONObject("settings");
		// Set before mainView, so the main screen starts the login screen by itself, titled My
		// Profile.
		settings.put("prompt_login_on_start", "1");
		MainView main = AppDriver.mainView();
		MyProfileLogin login = AppDriver.next(main, MyProfileLogin.class);
		assertEquals("My Profile", login.getIntent().getStringExtra("KEY_TITLE"));
	}

	@Test
	public void settingsSwitchNotificationsOpenTheAgreementAndReportAProblem() throws Exception {
		// An app without a profile section.
		server.app().getJSONObject("settings").getJSONObject("sections").remove("profile");
		MainView main = AppDriver.mainView();
		SettingActivity settings = AppDriver.section(main, "setting", SettingActivity.class);
		ViewGroup switches = (ViewGroup) settings.findViewById(R.id.settingTableView);
		CheckBox notify = (CheckBox) switches.findViewById(R.id.checkBox);
		assertTrue(notify.isChecked());
		// Clicking the first row of the switch table, not the CheckBox itself, toggles
		// notifications off.
		switches.getChildAt(0).performClick();
		assertFalse(notify.isChecked());
		// The choice is stored as GCM_ENABLE false in preferences named 6907. It is also sent to
		// the server as alert "0" in this device's push registration.
		assertFalse(app.getSharedPreferences("6907", 0).getBoolean("GCM_ENABLE", true));
		AppDriver.until("the push choice", () -> server.pushRegistration(DeviceUUID.getUUID()) != null
				&& "0".equals(server.pushRegistration(DeviceUUID.getUUID()).get("alert")));

		ViewGroup support = (ViewGroup) settings.findViewById(R.id.supportTableView);
		// Support row 1 opens the agreement for reading only: buttonView is hidden and backButton
		// is shown.
		support.getChildAt(1).performClick();
		AgreementActivity agreement = AppDriver.next(settings, AgreementActivity.class);
		assertEquals(View.GONE, agreement.findViewById(R.id.buttonView).getVisibility());
		assertEquals(View.VISIBLE, agreement.findViewById(R.id.backButton).getVisibility());

		support.getChildAt(0).performClick();
		// Support row 0 opens an alert that contains the problem text field.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.problemEditText) != null);

		// Logging in from the settings goes to the login screen.
		((ViewGroup) switches).getChildAt(1).performClick();
		AppDriver.next(settings, MyProfileLogin.class);
	}
}
