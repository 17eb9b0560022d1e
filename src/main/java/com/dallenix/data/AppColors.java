/*
 * Turns the app's theme settings, stored as color strings in the SharedPreferences file named by
 * the app ID, into color ints and drawables. Each color getter parses its key with
 * Color.parseColor, which throws IllegalArgumentException for a string it cannot read. The
 * transparent and gradient variants build on the main color. The main wallpaper is decoded into a
 * static cache shared by all callers.
 */
package com.dallenix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.dallenix.misc.Constants;

import globaldata.SeoApplication;

import my.utils.Utils;

public class AppColors {

	/**
	 * Alpha values out of 255 for getMainTransperentColor; 127 is about half opacity.
	 */
	public static final int TRANSPERENT_HALF = 127;
	public static final int TRANSPERENT_LIGHT = 75;
	public static final int TRANSPERENT_MIDLE = 150;
	private static BitmapDrawable mainBG;

	public static int getMainColor(final Context iContext, final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("main_color", "0"));
	}

	/**
	 * Keeps the main color's RGB and replaces its alpha. With main color #3366CC and
	 * TRANSPERENT_HALF, the result is argb(127, 51, 102, 204).
	 */
	public static int getMainTransperentColor(Context iContext, String appID,
			int transperentType) {
		int mainColor = getMainColor(iContext, appID);
		return Color.argb(transperentType, Color.red(mainColor),
				Color.green(mainColor), Color.blue(mainColor));
	}

	public static GradientDrawable getMainGradient(Context iContext,
			String appID) {

		int mainColor = getMainColor(iContext, appID);

		int red = Color.red(mainColor);
		int green = Color.green(mainColor);
		int blue = Color.blue(mainColor);

		// Brightens each channel by COLOR_FACTOR. A channel that reaches 255 or more is instead
		// set halfway between its value and 255, so red 200 becomes (200 + 255) / 2 = 227.
		int r = (int) (red + red * Constants.COLOR_FACTOR);
		int g = (int) (green + green * Constants.COLOR_FACTOR);
		int b = (int) (blue + blue * Constants.COLOR_FACTOR);

		if (r >= 255) {
			r = (red + 255) / 2;
		}
		if (g >= 255) {
			g = (green + 255) / 2;
		}
		if (b >= 255) {
			b = (blue + 255) / 2;
		}

		int highColor = Color.rgb(r, g, b);

		// A black top stop becomes dark gray, and a white top stop turns the bottom stop light
		// gray.
		if (highColor == Color.BLACK) {
			highColor = Color.DKGRAY;
		}
		if (highColor == Color.WHITE) {
			mainColor = Color.LTGRAY;
		}

		// The top stop is the lighter shade and the bottom stop is the main color.
		int[] colors = new int[] { highColor, mainColor };
		return new GradientDrawable(Orientation.TOP_BOTTOM, colors);
	}

	public static int getButtonColor(final Context iContext, final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("sub_button_color", "0"));
	}

	public static GradientDrawable getButtomDravable(Context iContext,
			String appID, float radius) {
		int mainColor = getButtonColor(iContext, appID);
		// Two equal stops give a solid fill with the requested corner radius.
		int[] colors = new int[] { mainColor, mainColor };
		GradientDrawable btDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		btDrawable.setCornerRadius(radius);
		return btDrawable;
	}

	public static int getMainTextColor(final Context iContext, final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("main_text_and_button", "0"));
	}

	public static int getSubTextColor(final Context iContext, final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("sub_text", "0"));
	}

	public static int getContentTextColor(final Context iContext,
			final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("content_box_text", "0"));
	}

	public static int getContentSubTextColor(final Context iContext,
			final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("content_box_sub_text", "0"));
	}

	public static int getContentColor(final Context iContext,
			final String appID) {
		SharedPreferences prefs = iContext.getSharedPreferences(appID, Context.MODE_PRIVATE);
		return Color.parseColor(prefs.getString("content_box_color", "0"));
	}

	public static Drawable getMainBackground(Context context, String appID) {

		// Decodes only when nothing is cached or the cached bitmap was recycled. Otherwise the
		// same drawable is returned, whatever context or app ID the caller passes.
		if (mainBG == null || mainBG.getBitmap().isRecycled()) {
			String mainPath = GrathicFetcher.getMainPath(appID);
			SeoApplication iApp = (SeoApplication) context
					.getApplicationContext();
			// Loads the wallpaper file from the app's main graphics folder, passing the device
			// width and height taken from the application object.
			mainBG = Utils.decodeSampledBitmapFromResource(
					context.getResources(), mainPath
							+ "general_wallpaper.png",
					iApp.getdevWidth(), iApp.getdevHeight());
		}
		return mainBG;
	}

	public static String getMainBackgroundPath(Context context, String appID) {

		// Builds the same path that getMainBackground loads, without decoding the file.
		return GrathicFetcher.getMainPath(appID) + "general_wallpaper.png";

	}
}
