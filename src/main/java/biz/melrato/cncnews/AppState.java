/*
 * Holds static state shared by every screen for the life of the process: category arrays, ad and
 * popup flags, cache timestamps and the labels string table.
 */
package biz.melrato.cncnews;

import java.util.HashMap;

import org.json.JSONArray;

public final class AppState {

	public static JSONArray categories;
	public static JSONArray subCategories;
	public static JSONArray videoCategories;
	public static MarqueeTextView marquee;
	public static boolean admobEnabled;
	public static boolean popupEnabled;
	public static HashMap<String, Long> cacheTimestamps = new HashMap<String, Long>();
	/**
	 * Classes here index labels directly with no null or bounds check, so it must be filled before
	 * they run.
	 */
	public static String[] labels;
}
