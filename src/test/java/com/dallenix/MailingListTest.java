/*
 * Drives the mailing-list sign-up form from the main screen and checks the result against what the
 * content server recorded. Each test takes the server from AppDriver in setUp, opens the
 * "maillist" section, fills fields through the type helper, clicks a send control, then reads the
 * latest toast and the server's record for the app's user id. The first test reopens the form
 * after a successful sign-up to check that a second one is refused and the first email is kept.
 * The second test checks that one empty required field is named alone and leaves the form open.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dallenix.activity.MailingList;
import com.dallenix.yellowpagesapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import globaldata.SeoApplication;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MailingListTest {

	/**
	 * Replaced before each test. Tests look up what it stored for a user through subscriber.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
	}

	/**
	 * Sets the text directly on the EditText with the given id, so no key events are sent. The
	 * view must be an EditText, or the cast throws.
	 */
	private static void type(MailingList form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	@Test
	public void signUpPostsTheShownFieldsAndASecondSignUpIsRefused() throws Exception {
		MainView main = AppDriver.mainView();
		MailingList form = AppDriver.section(main, "maillist", MailingList.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.LL_name).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.LL_country).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.LL_birthday).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.LL_company_name).getVisibility());
		// A hidden row takes its label and field off the screen with it.
		assertFalse(form.findViewById(R.id.birthdayText).isShown() || form.findViewById(R.id.birthdayEdit).isShown());
		assertTrue(form.findViewById(R.id.countryEdit).isShown());
		Spinner country = (Spinner) form.findViewById(R.id.countryEdit);
		// More than 200 entries shows that the spinner holds a full country list rather than being
		// empty.
		assertTrue(country.getAdapter().getCount() > 200);

		type(form, R.id.nameEdit, "Pat Local");
		type(form, R.id.emailEdit, "pat@apps.example");
		type(form, R.id.commentEdit, "Weekly please");
		form.findViewById(R.id.signupButton).performClick();
		// performClick only starts the sign-up. The toast and the server record are read once the
		// form is finishing.
		AppDriver.until("the sign-up", form::isFinishing);
		assertEquals("Complete.", ShadowToast.getTextOfLatestToast());
		String user = ((SeoApplication) form.getApplication()).getUserID();
		Map<String, String> posted = server.subscriber(user);
		assertEquals("pat@apps.example", posted.get("email"));
		assertEquals("Weekly please", posted.get("comments"));
		// No country was picked, so the value posted must be the one the spinner shows by default.
		assertEquals(country.getSelectedItem().toString(), posted.get("country"));

		MailingList again = AppDriver.section(main, "maillist", MailingList.class);
		type(again, R.id.nameEdit, "Pat Local");
		type(again, R.id.emailEdit, "other@apps.example");
		// The second attempt clicks the LL_send row rather than signupButton, so both send
		// controls are exercised.
		again.findViewById(R.id.LL_send).performClick();
		AppDriver.until("the answer", () -> "You already subscribed to Mailing List!".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second sign-up must leave the first address on record for the same user id.
		assertEquals("pat@apps.example", server.subscriber(user).get("email"));
	}

	@Test
	public void anEmptyRequiredFieldIsRefused() throws Exception {
		MailingList form = AppDriver.section(AppDriver.mainView(), "maillist", MailingList.class);
		type(form, R.id.nameEdit, "Pat Local");
		form.findViewById(R.id.signupButton).performClick();
		AppDriver.until("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("You must fill in"));
		// A name was typed but the email was not, so the message must name Email and not Name.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Email"));
		assertFalse(ShadowToast.getTextOfLatestToast().contains("Name"));
		assertFalse(form.isFinishing());
	}
}
