/*
 * Checks the helper contracts the screens depend on. NetUtils answers null, or "0" for a post,
 * when the stub server refuses a request or the host is unknown. Downloads land under the app's
 * graphics path, and a file already present is never fetched again. Phone numbers in text become
 * tel links except inside tags or anchors, and a large image decoded for a small target comes back
 * subsampled.
 */
package com.dallenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.dallenix.data.GrathicFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.utils.NetUtils;
import my.utils.Utils;
import stubserver.ContentServer;

/** The rules the screens rest on: how the network helpers fail, phone links, image subsampling. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.server();
	}

	@Test
	public void networkHelpersAnswerNullOnFailureAndKeepDownloadedFiles() throws Exception {
		// Each of these four requests fails, either at the stub server or at a host that cannot
		// resolve.
		assertNull(NetUtils.fetchString(ContentServer.HOST + "/reader/nothing/here/6907"));
		assertNull(NetUtils.fetchJSONObject(ContentServer.HOST + "/reader/apps/getAppServer/yellowpagesapp"));
		assertNull(NetUtils.fetchJSONArray("https://unknown-host.invalid/list"));
		assertEquals("0", NetUtils.postNameValuePairs(ContentServer.HOST + "/reader/likes/add/6907/9999/101", null));

		String dir = GrathicFetcher.getMainPath("6907") + "rules/";
		// The pin image cannot be fetched and gives null, while thumb is saved as the given name
		// plus extension inside dir.
		String saved = NetUtils.fetchImage(ContentServer.HOST + "/files/pin.png", dir, "pin", "png");
		assertNull(saved);
		saved = NetUtils.fetchImage(ContentServer.HOST + "/files/thumb.png", dir, "thumb", "png");
		assertEquals(dir + "thumb.png", saved);
		File song = new File(dir + "song1.mp3");
		NetUtils.fetchNonExistsFile(ContentServer.HOST + "/files/song1.mp3", dir);
		// Backdating the file to 1000 and fetching again shows the second call leaves an existing
		// file alone, since its modification time stays 1000.
		song.setLastModified(1000);
		NetUtils.fetchNonExistsFile(ContentServer.HOST + "/files/song1.mp3", dir);
		assertEquals(1000, song.lastModified());
	}

	@Test
	public void phoneNumbersBecomeLinksOutsideTagsAndLinks() {
		assertEquals("Call <a href=\"tel:555-123-4567\">555-123-4567</a>.", Utils.replcacePhoneOnLinks("Call 555-123-4567."));
		String image = "<img src=\"https://apps.example/files/news-photo-60x40.png\"/>";
		assertEquals(image, Utils.replcacePhoneOnLinks(image));
		String link = "<a href=\"https://apps.example/p/5551234567\">5551234567</a>";
		assertEquals(link, Utils.replcacePhoneOnLinks(link));
	}

	@Test
	public void aLargeImageIsDecodedSubsampled() throws Exception {
		String dir = GrathicFetcher.getMainPath("6907") + "rules/";
		String landing = NetUtils.fetchImage(ContentServer.HOST + "/files/landing_image.png", dir, "landing", "png");
		// Asking for a 20 by 30 target yields a bitmap under 90 pixels wide, which shows the
		// landing image was decoded subsampled.
		assertTrue(Utils.decodeSampledBitmapFromResource(null, landing, 20, 30).getBitmap().getWidth() < 90);
	}
}
