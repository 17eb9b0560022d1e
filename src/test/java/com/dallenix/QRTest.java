/*
 * Drives the QR section end to end against the stub content server, which setUp starts before any
 * screen is touched. The QR screen's menu rows open the camera scanner and a numbered help list. A
 * camera frame carrying a generated QR code is pushed through the scanner's preview callback, and
 * the scanner hands the text back to QRActivity in KEY_URL. QRActivity sends unlock codes to the
 * server and records them in the application's unlocked items, which changes how the news list
 * reports the item. Web, vCard and TEL codes become view, share and dial intents instead.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.activity.news.NewDetails;
import com.dallenix.activity.news.News;
import com.dallenix.activity.qr.QRActivity;
import com.dallenix.activity.qr.QRCameraActivity;
import com.dallenix.activity.qr.QRHelpActivity;
import com.dallenix.data.items.NewsItem;
import com.dallenix.yellowpagesapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import globaldata.SeoApplication;
import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class QRTest {

	/**
	 * Prefix of every unlock code; tests append an item id such as 1002, and the last test makes
	 * this host fail.
	 */
	private static final String UNLOCK = "https://unlock-service.example/reader/qr/unlock/6907/";

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
	}

	/**
	 * Opens QRActivity the way the scanner hands a code back, with APP_ID and the scanned text in
	 * KEY_URL, and runs it through create, start and resume before returning it; callers that wait
	 * on a server answer poll afterwards.
	 */
	private static QRActivity withCode(String code) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), QRActivity.class).putExtra("APP_ID", "6907")
				.putExtra("KEY_URL", code);
		return Robolectric.buildActivity(QRActivity.class, open).setup().get();
	}

	@Test
	public void qrScreenOpensTheScannerAndTheNumberedHelp() throws Exception {
		QRActivity qr = AppDriver.section(AppDriver.mainView(), "qr", QRActivity.class);
		ListView actions = (ListView) qr.findViewById(R.id.actionsList);
		// Positions on the list include header views, so the scanner row sits at the header count
		// and the help row just after it.
		int first = actions.getHeaderViewsCount();
		AppDriver.tapRow(actions, first);
		assertEquals(QRCameraActivity.class.getName(), AppDriver.started(qr).getComponent().getClassName());
		AppDriver.tapRow(actions, first + 1);
		QRHelpActivity help = AppDriver.next(qr, QRHelpActivity.class);
		ListView tips = (ListView) help.findViewById(R.id.actionsList);
		// The help list has five tips, and the first row's number view shows 1.
		assertEquals(5, tips.getAdapter().getCount());
		TextView number = (TextView) tips.getAdapter().getView(0, null, tips).findViewById(R.id.numberText);
		assertTrue(number.getText().toString().contains("1"));
	}

	/** The device's part: the preview surface comes up. */
	private static void showPreview(QRCameraActivity scanner) {
		// The scanner's preview SurfaceView is the first child of the content frame; no real
		// surface ever appears, so each registered holder callback is told by hand that it was
		// created and sized to 640 by 480.
		SurfaceView surface = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.contentSurface)).getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 640, 480);
		}
	}

	@Test
	public void scanningACameraFrameHandsTheCodeBackToTheQrScreen() throws Exception {
		AppDriver.mainView();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), QRCameraActivity.class).putExtra("APP_ID", "6907");
		ActivityController<QRCameraActivity> controller = Robolectric.buildActivity(QRCameraActivity.class, open).setup();
		QRCameraActivity scanner = controller.get();
		showPreview(scanner);
		// mCamera is read by reflection before pausing so the same instance can later be checked
		// for release.
		Camera first = ReflectionHelpers.getField(scanner, "mCamera");
		// Each finished focus asks for the next one a second later.
		shadowOf(first).invokeAutoFocusCallback(true, first);
		// Moving the main looper a second ahead runs the delayed request for the next focus.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(shadowOf(first).hasRequestedAutoFocus());

		// Leaving the screen gives the camera back; coming back takes it again.
		controller.pause().resume();
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		// After pause and resume the first camera must be released and a different, unreleased one
		// held in mCamera.
		assertTrue(shadowOf(first).isReleased() && camera != null && !shadowOf(camera).isReleased());
		// The newly acquired camera needs the surface callbacks again before it delivers frames.
		showPreview(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		String code = UNLOCK + "1002";
		// The symbol's side is the shorter preview side minus 40, which leaves a 20-pixel white
		// margin on each side once drawn at offset 20; for 640 by 480 the symbol is 440 pixels
		// square and covers rows 20 to 459.
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, Math.min(size.width, size.height) - 40,
				Math.min(size.width, size.height) - 40);
		// A 4:2:0 frame is width times height luma bytes plus half as many again for chroma; only
		// the luma plane is painted, and the chroma bytes stay zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) {
				// Pixels are shifted by 20 so the symbol starts at (20, 20); anything outside the
				// matrix stays white at 255, dark modules become 0.
				int mx = x - 20, my = y - 20;
				boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		// Delivering this frame makes the scanner decode it and start QRActivity with the decoded
		// text.
		shadowOf(camera).invokePreviewCallback(frame);
		Intent back = AppDriver.started(scanner);
		assertEquals(QRActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(code, back.getStringExtra("KEY_URL"));
	}

	@Test
	public void anUnlockCodeUnlocksTheNewsItemForThisUser() throws Exception {
		MainView main = AppDriver.mainView();
		SeoApplication app = (SeoApplication) RuntimeEnvironment.getApplication();
		News news = AppDriver.section(main, "news", News.class);
		ListView list = (ListView) news.findViewById(R.id.newslist);
		AppDriver.until("the news", () -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// Row 1 reports getQrLock 1 before the code for item 1002 is sent and 2 afterwards.
		assertEquals(1, ((NewsItem) list.getAdapter().getItem(1)).getQrLock());

		// The returned activity is unused; the unlock finishes in the background, so the test
		// waits on the application's unlocked items and the toast instead.
		withCode(UNLOCK + "1002");
		AppDriver.until("the unlock", () -> app.getUnlockedItems() != null && app.getUnlockedItems().contains("1002"));
		assertEquals("Qr Code Unlocked!", ShadowToast.getTextOfLatestToast());

		// A fresh News from the same intent reloads the list so it reflects the unlocked item.
		ActivityController<News> again = Robolectric.buildActivity(News.class, news.getIntent()).setup();
		ListView relisted = (ListView) again.get().findViewById(R.id.newslist);
		AppDriver.until("the news again", () -> relisted.getAdapter() != null && relisted.getAdapter().getCount() == 30);
		assertEquals(2, ((NewsItem) relisted.getAdapter().getItem(1)).getQrLock());
		AppDriver.tapRow(relisted, 1);
		AppDriver.next(again.get(), NewDetails.class);
	}

	@Test
	public void anUnknownCodeIsRefusedAndOtherCodesOpenOrShare() throws Exception {
		AppDriver.mainView();
		// With the unlock host failing, the request ends in the generic error toast.
		ContentServer.start().failing.add("unlock-service.example");
		withCode(UNLOCK + "1002");
		AppDriver.until("the failure", () -> "Sorry, something wrong...".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast keeps the next wait from passing on the earlier message.
		ShadowToast.reset();
		ContentServer.start().failing.clear();
		// With the server answering again, an unlock for item 1005 still ends in the same message.
		withCode(UNLOCK + "1005");
		AppDriver.until("the refusal", () -> "Sorry, something wrong...".equals(ShadowToast.getTextOfLatestToast()));

		// A plain web address is opened with ACTION_VIEW on the same address.
		QRActivity web = withCode("https://apps.example/promo");
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://apps.example/promo", view.getDataString());

		QRActivity card = withCode("BEGIN:VCARD\nFN:Pat Local\nEND:VCARD");
		Intent share = shadowOf(card).getNextStartedActivity();
		assertEquals("text/x-vcard", share.getType());

		QRActivity phone = withCode("TEL:555-123-4567");
		Intent dial = shadowOf(phone).getNextStartedActivity();
		// A TEL: code becomes ACTION_DIAL with a lowercase tel: address.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-123-4567", dial.getDataString());
	}
}
