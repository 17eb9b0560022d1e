/*
 * Static helpers for dp-to-pixel conversion, sampled image decoding, phone links in HTML and the
 * build time.
 */
package my.utils;

import java.io.File;
import java.util.Date;
import java.util.zip.ZipFile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Small static helpers shared by the screens.
 */
public class Utils {

	public static int convertDpToPixel(float dp, Context context) {
		// Rounds to the nearest pixel, so 10 dp at density 1.5 gives 15.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Decodes the image file at filePath subsampled to about reqWidth x reqHeight; throws when the
	 * file can't be decoded.
	 */
	public static BitmapDrawable decodeSampledBitmapFromResource(Resources res, String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image bounds and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubles the sample while another halving still covers the request. For 4000x3000 asked
		// as 1000x700, the sample goes 1, 2, 4 and stops there, because 4000/8 < 1000, giving a
		// 1000x750 decode. A zero or negative request keeps the sample at 1.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null)
			throw new IllegalArgumentException("cannot decode " + filePath);
		return new BitmapDrawable(res, bitmap);
	}

	/**
	 * Wraps the phone numbers of an HTML text in tel: links; numbers inside tags and links stay.
	 */
	public static String replcacePhoneOnLinks(String html) {
		if (html == null)
			return "";
		// The lookbehind skips digits attached to words, paths, attributes or signs. A number
		// needs at least seven characters, starting and ending with a digit. The lookaheads skip
		// numbers that sit inside a tag or inside link text. For example, "Call 555 123 4567"
		// becomes "Call <a href="tel:555 123 4567">555 123 4567</a>".
		return html.replaceAll("(?<![\\w/=.#%\"'+-])(\\+?\\d[\\d ()-]{5,}\\d)(?![\\w/\"']|\\.\\w)(?![^<]*>)(?![^<]*</a>)",
				"<a href=\"tel:$1\">$1</a>");
	}

	/**
	 * The time the app's code was built: the date of classes.dex in its package or, where the
	 * package holds no classes.dex, the date of the class file this code was built into.
	 */
	public static Date getBuildDate(Context context) {
		try {
			ZipFile zip = new ZipFile(context.getPackageCodePath());
			// If the package cannot be read as a zip or has no such entry, the class file's time
			// is used instead, and the current time after that. A Date is therefore always
			// returned.
			long time = zip.getEntry("classes.dex").getTime();
			zip.close();
			return new Date(time);
		} catch (Exception e) {
			try {
				return new Date(new File(Utils.class.getResource("Utils.class").toURI()).lastModified());
			} catch (Exception e1) {
				return new Date();
			}
		}
	}
}
