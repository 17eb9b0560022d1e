/*
 * Reads the display width in pixels once, at construction. A later rotation does not update it.
 */
package my.utils;

import android.content.Context;

/**
 * The display's width in pixels.
 */
public class ScreenInfo {

	public int widthPixels;

	public ScreenInfo(Context context) {
		widthPixels = context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getWidthPixels() {
		return widthPixels;
	}
}
