/*
 * Static status strings and one process-wide list of activities, shared by all callers.
 */
package my.utils;

import android.app.Activity;

import java.util.ArrayList;

public class CeoData {
public static String StatusOpen="open";
public static String StatusClosed="closed";
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
}
