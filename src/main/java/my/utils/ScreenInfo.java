package my.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size in pixels and its diagonal in inches.
 */
public class ScreenInfo {

	public int widthPixels;
	private double screenInches;

	public ScreenInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		widthPixels = metrics.widthPixels;
		double x = widthPixels / (double) metrics.xdpi;
		double y = metrics.heightPixels / (double) metrics.ydpi;
		screenInches = Math.sqrt(x * x + y * y);
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public double getScreenInches() {
		return screenInches;
	}
}
