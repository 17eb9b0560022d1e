/*
 * Keeps at most one dialog in a static field. showDialog replaces it with a new OK dialog, and
 * closeProgressDialog dismisses whichever dialog is stored and clears the field. zoomDrawable
 * rebuilds a BitmapDrawable at the new size.
 */
package my.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Message dialogs and the drawable scaling used by the HTML screens.
 */
public class Tools {

	private static Dialog dialog;

	public static void showDialog(Context context, int messageId) {
		showDialog(context, messageId, null);
	}

	public static void showDialog(Context context, int messageId, DialogInterface.OnClickListener okListener) {
		// A null okListener leaves the OK button only closing the dialog.
		dialog = new AlertDialog.Builder(context).setMessage(messageId)
				.setPositiveButton(android.R.string.ok, okListener).create();
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}

	public static ScreenInfo getScreenInfo(Context context) {
		return new ScreenInfo(context);
	}

	/**
	 * Scales the drawable by scale, or, when scale is 0, to the largest size that fits w x h.
	 */
	public static Drawable zoomDrawable(Drawable drawable, float w, float h, float scale, ScreenInfo screen) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (scale <= 0)
			scale = Math.min(w / width, h / height);
		// Only BitmapDrawable input works here; any other drawable type fails this cast.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Sizes are rounded and never drop below 1 pixel, because createScaledBitmap rejects a
		// size of 0.
		Bitmap zoomed = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		BitmapDrawable result = new BitmapDrawable(zoomed);
		result.setTargetDensity(zoomed.getDensity());
		return result;
	}
}
