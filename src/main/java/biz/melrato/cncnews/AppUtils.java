/*
 * Collects the app's helpers for cached JSON data, local file storage, screen sizes, navigation
 * and image URL sizing. History and favourites are JSON arrays kept in files. They are read by
 * loadHistory and loadFavorites, changed through containsItem, withoutItem and removeItemAt, and
 * written back through writeToFile. writeToFile, like readFile with isHashedKey set, maps the key
 * through hashFileKey, so reader and writer resolve the same file name. Cached network responses
 * are found in three steps: a stored URL is read from a file, MyFunctionVolley turns it into a
 * cache key, and MyNetworkRequest returns the body. Most methods catch every exception and fall
 * back to an empty, null or unchanged result.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers sit beside a lazily created shared instance from getInstance, which holds the
 * date format and history limit used by the instance methods.
 */
public final class AppUtils {
	/**
	 * Day-month-year with a 12-hour clock and an AM/PM marker; Locale.US fixes the marker text
	 * whatever the device language.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mma", Locale.US);
	/**
	 * Upper bound used by addToHistory: once the history holds this many entries, the oldest is
	 * dropped before a new one is appended.
	 */
	private int maxItems = 10;
	private static AppUtils instance;
	
	/**
	 * The cached body for key labels[0]+labels[1] must be a JSON object with text, color and link.
	 * All three must be present, because getString throws before any of them is applied, and the
	 * catch then leaves the view unchanged.
	 */
	protected final void loadMarqueeText(final Context context, final MarqueeTextView marqueeTextView){
		
		try
		{
			// Get MarqueeText from Cache
			String url = AppUtils.readCachedText(context, AppState.labels[0] + AppState.labels[1]);
			// The tag is derived from the same key and stored URL as when the response was cached,
			// so a changed URL finds nothing.
			String tag = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + AppState.labels[1], url);	
			String result = MyNetworkRequest.getInstance().getCache(context, tag);
			
			if(result != null && result.length() > 0){
				
				JSONObject jsonObj = new JSONObject(result);
				
	           String text = jsonObj.getString("text"); 								
	           String color = jsonObj.getString("color"); 
	           String link = jsonObj.getString("link");
				
				// Empty text keeps the current marquee text; the scroll settings are applied
				// before setText, and restartScroll comes last.
				if(text.length() > 0){
					marqueeTextView.resetSpaceCount();
					marqueeTextView.setLongRestartDelay();
					marqueeTextView.setFastScrollSpeed();
					marqueeTextView.setText(text);
					marqueeTextView.restartScroll();
				}
				
				if(color.length() > 0){
					// The colour is stored without '#', so "FF0000" becomes "#FF0000". An invalid
					// value makes parseColor throw, and the outer catch then also skips the link
					// and font steps below.
					marqueeTextView.setTextColor(Color.parseColor("#" + color));
				}
				
				// A link that java.net.URL accepts makes the whole marquee clickable with press
				// feedback; otherwise both listeners are cleared, so a link from an earlier load
				// stops firing.
				if(isValidUrl(link)){	
					marqueeTextView.setOnClickListener(new LinkClickListener(this, link, context));
					setTouchFeedback(marqueeTextView, false);
				}
				else{
					marqueeTextView.setOnClickListener(null);
					marqueeTextView.setOnTouchListener(null);
				}
								
				TypefaceManager.getInstance().applyFont(context, marqueeTextView);			
			}
		
		}
		catch(Exception ex)
		{
		}
		
	}
	
	@SuppressLint("ClickableViewAccessibility") 
	public final void setTouchFeedback(View view, boolean doRefresh){
		try {
	       view.setOnTouchListener(new PressDimListener(this, view));
			
			if(doRefresh){
		        Handler handler = new Handler();
		        Runnable runnable = new RelayoutRunnable(this, view);
		        handler.postDelayed(runnable, 1000);
			}

		} catch (Exception e) {
			
		}	
	}
	
	// Shows the message on the UI thread, posting it there when called from another thread
	protected final void showMessageOnUiThread(final Context mainContext, final String message) {
		try {
	        // runOnUiThread needs mainContext to be an Activity; otherwise the cast throws and the
	        // message is dropped without a toast.
	        if (Looper.myLooper() != Looper.getMainLooper()) {
	        	((Activity) mainContext).runOnUiThread(new MessageRunnable(this, mainContext, message));
	        } else {
	        	ToastUtils.show(mainContext, message);
	        }

       } catch(Exception ex) {
       }
   }

	/**
	 * Newest entries go last. An entry whose labels[4] value matches an existing one, ignoring
	 * case, is moved to the end instead of being duplicated. A new entry arriving at a full list
	 * first drops index 0, so with maxItems 10 a list of 10 stays at 10.
	 */
	protected final void addToHistory(Context context, JSONObject selectedObj){
		try
		{
			JSONArray historyObjArray = loadHistory(context);
			
			if(!containsItem(historyObjArray, selectedObj)){
			
				if(historyObjArray.length() >= maxItems){
					historyObjArray = AppUtils.removeItemAt(historyObjArray, 0);
				}
							
				historyObjArray.put(selectedObj);
			}
			else{
				// withoutItem removes every entry with that key, and re-appending puts it last, so
				// reselecting moves it to the newest position without changing the count.
				historyObjArray = AppUtils.withoutItem(historyObjArray, selectedObj);
				historyObjArray.put(selectedObj);
			}	
			
			String targetContents = historyObjArray.toString();
			
			// writeToFile hashes labels[48] just as loadHistory's readFile call does, so both use
			// the same file.
			AppUtils.writeToFile(context, AppState.labels[48], targetContents);
		}
		catch(Exception ex)
		{
		}
		
	}
	
	/**
	 * Events in the past and under 8 hours old get a localized minutes-ago or hours-ago string.
	 * Future times, older events and unparseable text are returned unchanged. Integer division
	 * truncates: 59 minutes gives hour 0 and minute 59, while 150 minutes gives hour 2.
	 */
	protected final String getRelativeTime(final Context context, String textobj){
		
		String relativeText = textobj;
			
		try
		{
				Date eventDate = dateFormat.parse(textobj);
				Date minuteDate = new Date();
				long duration = minuteDate.getTime() - eventDate.getTime(); 
				long minute = duration/1000/60;
				long hour = minute/60;
				
				if(eventDate.before(minuteDate) && hour < 8){								
					
					if (hour == 0){
						relativeText = context.getString(R.string.minute_ago, minute);
						
						if(minute <= 1){
							relativeText = relativeText.replace("s", "");
						}
					}
					else{
						relativeText = context.getString(R.string.hour_ago, hour);
						
						if(hour <= 1){
							relativeText = relativeText.replace("s", "");
						}
					}
				}
			
		}
		catch(Exception ex)
		{
		}
		
		return relativeText;
	}
	
	public static void openUrl(final Context context, String url){
		try
		{		
				if(!url.startsWith("http"))
				{
					url = "http://" + url;
				}        
						
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Width in pixels from the resources' display metrics, which follow the current orientation; 0
	 * if the metrics cannot be read.
	 */
	public static int getScreenWidth(Context context) {
		int width = 0;
		
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return metrics.widthPixels;
			
		} catch (Exception e) {

		}
		
	    return width;
	}

	/**
	 * Height counterpart of getScreenWidth, also following orientation and returning 0 on failure.
	 */
	public static int getScreenHeight(Context context) {
		int height = 0;
		
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return metrics.heightPixels;
			
		} catch (Exception e) {

		}
		
	    return height;
	}
	
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		
	    // getIdentifier returns 0 when the platform defines no such dimension, so the result then
	    // stays 0.
	    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = context.getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	/**
	 * The smaller side, so a 1080x1920 screen gives 1080 in either orientation.
	 */
	public static int getMinScreenDimension(Context context) {
		int minDimension;
		
		int width = getScreenWidth(context);
		int height = getScreenHeight(context);
		
		if(width >= height){
			minDimension = height;
		}
		else{
			minDimension = width;
		}

	    return minDimension;
	}
	
	public static int scaleByRatio(int value, int targetWidth, int sourceWidth) {
		// Truncates toward zero: (100, 720, 1080) gives 66.67, returned as 66. A sourceWidth of 0
		// does not throw, because the division is done in double.
		double ratio = (double) targetWidth/sourceWidth;
		double scaledValue = value * ratio;
		return (int) scaledValue;
	}
	
	/**
	 * The article path uses the labels[4] value joined by "-" to the labels[47] alias, URL-encoded
	 * as UTF-8. Items whose labels[9] equals the myreport string, ignoring case, get a section
	 * path built from that string, and the rest get the generic item path. A missing field returns
	 * null.
	 */
	protected static String buildNewsUrl(Context context, JSONObject newsObj){

        String targetUrl = null;
        String alias;
		
		try
		{
			alias = newsObj.getString(AppState.labels[47]);
	        String targetAlias = newsObj.getString(AppState.labels[4]) + "-" + alias;
			
			if(newsObj.getString(AppState.labels[9]).equalsIgnoreCase(context.getString(R.string.myreport))){
				targetUrl = "http://news-portal.example/news/" + URLEncoder.encode(context.getString(R.string.myreport), "utf-8") + "/10-" + URLEncoder.encode(context.getString(R.string.myreport), "utf-8") + "/" + URLEncoder.encode(targetAlias, "utf-8");               			
			}
			else{
				targetUrl = "http://news-portal.example/news/component/k2/item/" + URLEncoder.encode(targetAlias, "utf-8");
			}
		}
		catch(Exception ex)
		{
		}
		
		return targetUrl;
	}
	
	/**
	 * The loop copies dataKeyAltBytes character by character, so the result equals that string.
	 * version is appended by its code point, not its decimal digits.
	 */
	protected static String buildDataKey(int version){

		char dataKeyAltByte1;
		String dataKey = "";		
		String dataKeyAltBytes = "" + (char) (100) + (char)(97) + (char)(116) + (char)(97) + (char)version;
		
		for(int i=0; i < dataKeyAltBytes.length(); i++){
			dataKeyAltByte1 = dataKeyAltBytes.charAt(i);
			dataKey = dataKey + dataKeyAltByte1;
		}
		return dataKey;
	}
	
	/**
	 * Items match by their labels[4] string, ignoring case, not by object equality. A missing
	 * labels[4] on either side throws JSONException to the caller.
	 */
	private static boolean containsItem(JSONArray jsonArray, JSONObject jsonObject) throws JSONException {
	    boolean found = false; 	
		
	    for(int i =0; i < jsonArray.length(); i++) { 
	        JSONObject objectInArray = jsonArray.getJSONObject(i);
	        if(objectInArray.getString(AppState.labels[4]).equalsIgnoreCase(jsonObject.getString(AppState.labels[4]))) {
	        	found = true;
	            break; 
	        } 
	    }
	  
	    return found;
	}
	
	/**
	 * A missing or empty file gives a new empty array, and malformed content throws JSONException.
	 * readFile has already trimmed and joined the lines.
	 */
	protected static JSONArray loadHistory(Context context) throws JSONException{
		
		String targetContents = AppUtils.readFile(context, AppState.labels[48], true);
		JSONArray jsonObj = null;

		if(targetContents.length() > 0){
    		jsonObj = new JSONArray(targetContents);
    	}
    	else{
    		jsonObj = new JSONArray();		
    	}

		return jsonObj;
	}
	
	/**
	 * Same as loadHistory, but for the favourites file labels[49].
	 */
	protected static JSONArray loadFavorites(Context context) throws JSONException{
		
		String targetContents = AppUtils.readFile(context, AppState.labels[49], true);
		JSONArray jsonObj = null;

		if(targetContents.length() > 0){
    		jsonObj = new JSONArray(targetContents);
    	}
    	else{
    		jsonObj = new JSONArray();		
    	}

		return jsonObj;
	}
	
	/**
	 * Uses the same case-insensitive labels[4] match as containsItem, not full object equality.
	 */
	protected static boolean isFavorite(Context context, JSONObject selectedObj) throws JSONException{
		
		JSONArray favorites = loadFavorites(context);
		
		return containsItem(favorites, selectedObj);
	}
	
	@SuppressWarnings("unchecked")
	protected static HashMap<String, String> getMapExtra(Intent defIntent){
		HashMap<String, String> extraMap = null;
		Object extraObj;
		
		if(defIntent == null){
			return extraMap;
		}
		
		try
		{
    		extraObj = defIntent.getSerializableExtra("map");
    		
    		if(extraObj != null){
    			extraMap = (HashMap<String, String>) extraObj;
    		}

		}
		catch(Exception ex)
		{
			
		}
		return extraMap;
	}
	
	/**
	 * A new item is appended; a duplicate key leaves the file untouched.
	 */
	protected static void addToFavorites(Context context, JSONObject selectedObj){
		try
		{
			JSONArray favorites = loadFavorites(context);
			
			if(!containsItem(favorites, selectedObj)){
											
				favorites.put(selectedObj);
				
				String targetContents = favorites.toString();
				
				AppUtils.writeToFile(context, AppState.labels[49], targetContents);
			}
		}
		catch(Exception ex)
		{
			
		}
		
	}
	
	/**
	 * The file is rewritten even when no entry matched, with every entry sharing the key removed.
	 */
	protected static void removeFromFavorites(Context context, JSONObject selectedObj){
		try
		{
			JSONArray favorites = loadFavorites(context);
						
			favorites = AppUtils.withoutItem(favorites, selectedObj);
									
			String targetContents = favorites.toString();
			
			AppUtils.writeToFile(context, AppState.labels[49], targetContents);
		}
		catch(Exception ex)
		{
			
		}
		
	}
	/**
	 * Keeps cached section items whose comma-separated labels[9] list contains category exactly,
	 * with no trimming or case folding, and whose labels[40]–labels[41] range covers today.
	 * "3,7,12" matches "7" but not "1". A missing field throws mid-loop, and the items gathered so
	 * far are still returned.
	 */
	protected static ArrayList<JSONObject> getCachedItems(Context context, String sectionLabel, String category){
		
		ArrayList<JSONObject> targetObjs = new ArrayList<JSONObject>();
		
		try
		{
	    	String url = AppUtils.readFile(context, AppState.labels[0] + sectionLabel, true);					        
			String tag = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + sectionLabel, url);	
			String result = MyNetworkRequest.getInstance().getCache(context, tag);
			
	        // The cache may hold the literal text "null", which is treated like no data.
	        if(result != null && result.length() > 0 && !result.equals("null")){   
	           JSONArray jsonArray = new JSONArray(result);
	         
		       for (int i = 0; i < jsonArray.length(); i++) { 
		    	  JSONObject object = jsonArray.getJSONObject(i);
		    	  String objCategories[] = object.getString(AppState.labels[9]).split(",");
		    	  String startdate = object.getString(AppState.labels[40]);
		    	  String enddate = object.getString(AppState.labels[41]);
		    	  if(Arrays.asList(objCategories).contains(category)){
			    	  if(AppUtils.getInstance().isDateInRange(startdate, enddate)){
			    		  targetObjs.add(object);
			    	  }
		    	  }  
	          }
	        }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return targetObjs;
	}
	
	// Dates are given as yyyyMMdd; true when today lies between start and end
	protected static boolean isDateInRange(String startDate, String endDate){
		
		boolean inRange = false;
		
		try
		{
			// Fewer than 8 characters or non-digits throw, and the catch leaves the result false.
			int endYear = Integer.parseInt(endDate.substring(0, 4));
			int endMonth = Integer.parseInt(endDate.substring(4, 6));
			int endDay = Integer.parseInt(endDate.substring(6, 8));
			int startYear = Integer.parseInt(startDate.substring(0, 4));
			int startMonth = Integer.parseInt(startDate.substring(4, 6));
			int startDay = Integer.parseInt(startDate.substring(6, 8));
			
			Calendar today = Calendar.getInstance(TimeZone.getDefault());
			Calendar end = (Calendar) today.clone();
			// Only the date fields are set, so both calendars keep today's exact time of day and
			// an item is in range on its first and last day.
			end.set(endYear, endMonth - 1, endDay);
			Calendar start = (Calendar) today.clone();
			start.set(startYear, startMonth - 1, startDay);
			
			int startCompare = start.compareTo(today);
			int endCompare = today.compareTo(end);
			
			// Calendar.compareTo returns exactly -1, 0 or 1. A start of today gives 0 and an end
			// of tomorrow gives -1, so the item counts as in range.
			if((startCompare == 0 || startCompare == -1) && (endCompare == 0 || endCompare == -1)){
				inRange = true;
			}
		}
		catch(Exception ex)
		{
			
		}
		
		return inRange;
	}
	
	/**
	 * The category comes from categories[adapterPosition].labels[5], and subCategories is filtered on
	 * labels[7]. Any error, including an out-of-range position, returns null rather than an empty
	 * array.
	 */
	protected static JSONArray getItemsByCategory(int adapterPosition){
		
		JSONArray targetArr = null;
		// The result holds the same objects as AppState.subCategories, in their original order.
		JSONArray sourceArr = AppState.subCategories;
		
		try
		{
			JSONObject listObj = AppState.categories.getJSONObject(adapterPosition);
	    	int category = listObj.getInt(AppState.labels[5]);
	    	targetArr = new JSONArray();
	    	
		       for (int i = 0; i < sourceArr.length(); i++) { 
		    	  JSONObject sourceObj = sourceArr.getJSONObject(i);
		    	  if(sourceObj.getInt(AppState.labels[7]) == category){
		    		  targetArr.put(sourceObj);
		    	  }
	          }

		}
		catch(Exception ex)
		{
			targetArr = null;
		}
		
		return targetArr;
	}
	
	protected static void setViewAlpha(View view, float alpha){
		
		try
		{
			// A zero-length animation with fillAfter keeps the view drawn at that alpha. The
			// view's own alpha property is not changed, so clearing the animation restores full
			// opacity.
			AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
			alphaAnim.setDuration(0);
			alphaAnim.setFillAfter(true);
			view.startAnimation(alphaAnim);

		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * context must be an Activity for the fade. Otherwise the cast throws after startActivity has
	 * already run, so the screen opens without the transition.
	 */
	protected static void startActivityWithFade(Context context, Class<?> activity){

		try
		{
			Intent intent = new Intent(context, activity);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
	/**
	 * overridePendingTransition right after finish sets the animation used for leaving this
	 * screen.
	 */
	protected static void finishWithFade(Context context){

		try
		{
			
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		catch(Exception ex)
		{
			
		}

	}
	
	protected static void startActivityWithMap(Context context, Class<?> activity, HashMap<String, String> hashMap){

		try
		{
			Intent intent = new Intent(context, activity);
			
			// HashMap is Serializable, so getMapExtra reads it back under the same "map" key.
			intent.putExtra("map", hashMap);
			context.startActivity(intent);
			
			((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		catch(Exception ex)
		{
			
		}

	}
		
	/**
	 * The intent is pinned to the package named by R.string.googleplay, with data R.string.market
	 * plus targetPackage. If that app is absent, startActivity throws and nothing opens.
	 */
	protected static void openInPlayStore(Context context, String targetPackage){
		try
		{		
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setPackage(context.getString(R.string.googleplay));
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setData(Uri.parse(context.getString(R.string.market) + targetPackage));
			    context.startActivity(intent);
		}
		catch(Exception ex)
		{
		}
	}
	
	protected static void cancelDefaultNotification(Context context) {
		 
		final int NOTIFY_DEFAULT_ID = -100;
	    // NotificationManager.cancel does nothing when no notification with that id is showing.
	    AppUtils.cancelNotification(context, NOTIFY_DEFAULT_ID);

	}
	
	/**
	 * Called by Main before it opens Home: the default notification is cleared.
	 */
	protected static void prepareLaunch(Context context) {
		cancelDefaultNotification(context);
	}
	
	/**
	 * Called by Main when a push notification opened it with only an id: that notification is
	 * cleared, since Home then opens without the article.
	 */
	protected static void openCategory(Context context, int notifyId) {
		cancelNotification(context, notifyId);
	}
	
	/**
	 * Called by Main when its extras could not be used: they are dropped, so plain Home opens.
	 */
	protected static void resetLaunch(Activity activity) {
		// Once the extra is removed, getMapExtra(activity.getIntent()) returns null.
		activity.getIntent().removeExtra("map");
	}
	
	/**
	 * There is no catch here, so a failure reaches the caller.
	 */
	protected static void cancelNotification(Context context, int notifyId) {
		 
		 NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 mNotificationManager.cancel(notifyId);
		 
	}
	
	/**
	 * The process is killed right after the start request, so everything held in memory, such as
	 * AppState, is lost; System.exit only runs if killProcess returns.
	 */
	protected static void restartToActivity(Context context, Class<?> activity){
		try
		{
			startActivityWithFade(context, activity);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * A chooser titled with the app name is always shown. There is no catch, so a failing start
	 * throws to the caller.
	 */
	protected static void shareText(Context context, String subject, String body){
		
		    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		    sharingIntent.setType("text/plain");
		    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		    context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.app_name)));
		
	}
	
	/**
	 * The number of ad slots in a list: one per interval items, at most adCount. (2000, 4, 500)
	 * gives 4. (3000, 4, 500) gives 6, capped to 4. Returns 0 when there are no ads or the list is
	 * not longer than one interval. interval must be positive once itemCount exceeds it.
	 */
	protected static int countAdSlots(int itemCount, int adCount, int interval){
		
		int slotCount = 0;
		int fullIntervals = 0;
		  
		if(adCount > 0 && itemCount > interval){
			// Integer division floors, so 1999 items at interval 500 give 3.
			fullIntervals = itemCount/interval; 
			  
			if(fullIntervals <= adCount){
				slotCount = fullIntervals;
			}
			else{
				slotCount = adCount; 
			}
		} 
		
		  return slotCount;
	}
	
	/**
	 * Only checks that java.net.URL can parse the text with a known protocol; no connection is
	 * made.
	 */
	private static boolean isValidUrl(String urlbody) {
	    URL url = null;
	    try {
	        url = new URL(urlbody);
	    } catch (MalformedURLException e) {
	    }
	    return url != null;
	}
	
	/**
	 * Scans the installed package list for an exact name match; a null packageName returns false.
	 */
	protected static boolean isPackageInstalled(Context context, String packageName) {
	    final PackageManager pm = context.getPackageManager();
	    List<PackageInfo> apps = pm.getInstalledPackages(0);

	    if (apps != null && packageName != null) {	
		    for (PackageInfo info : apps) {
		        if (packageName.equals(info.packageName)) { 
		           return true;
		        }
		    }
	    }
	    return false;
	}
	
	// A request is allowed again once five minutes have passed since the recorded time
	protected static boolean isRequestAllowed(String requestUrl) {
		
		try
		{
		    // Only URLs already present as keys are ever stamped. Recorded 3 minutes ago gives
		    // false; 7 minutes ago gives true and resets the stamp to now. A URL absent from the
		    // map is always allowed and never recorded. toMinutes truncates, so 4 min 59 s counts
		    // as 4.
		    if (AppState.cacheTimestamps.get(requestUrl) != null) {
		    	
		    	long currentTime = System.currentTimeMillis();
		    	
		        long elapsed = currentTime - AppState.cacheTimestamps.get(requestUrl); 
		        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed);  
		    	
		    	int requestCooldown = 5;
		        if (minutes < requestCooldown) {
		        return false;
		        }else if (AppState.cacheTimestamps.containsKey(requestUrl)) {
		        	AppState.cacheTimestamps.put(requestUrl, System.currentTimeMillis());
		        }
		    }
		    else if (AppState.cacheTimestamps.containsKey(requestUrl)) {
		    	AppState.cacheTimestamps.put(requestUrl, System.currentTimeMillis());
		    }
			}
			catch(Exception ex)
			{
				
			}
	    
	    return true;
	}
	
	/**
	 * Always hashes the name, matching how writeToFile stores it.
	 */
	protected static String readCachedText(Context context, String filePath){
    	return readFile(context, filePath, true);
    }
    
    /**
     * Lists every stored file whose name starts with the hashed form of filePath cut after its
     * last '-', so all suffix versions of one name are found. For "abc-123" the prefix is
     * hash("abc") plus "-". A name without '-' uses its whole hash as the prefix.
     */
    protected static ArrayList<String> getCachedFileNames(Context context, String filePath){
    	
    	String filePrefix = hashFileKey(filePath);
    	
    	if(filePrefix.contains("-")){
    		int lastIndex = filePrefix.lastIndexOf("-");
    		filePrefix = filePrefix.substring(0, lastIndex) + "-";
    	}
    	
    	ArrayList<String> fileNames = new ArrayList<String>();
    	File[] files = context.getFilesDir().listFiles();
    	
    	for(int i = 0; i < files.length; i++){
    		String name = files[i].getName();
    		if(name.startsWith(filePrefix)){
    			fileNames.add(name);
    		}
    	}
    	
    	return fileNames;
    }
    
    /**
     * Removes the item at removalIndex, along with any others sharing its key, and writes the rest
     * reversed. A list held newest-first is thus stored back in the oldest-first order
     * addToHistory uses.
     */
    protected static void saveHistoryWithout(Context context, JSONArray sourceArr, int removalIndex){
    	try
    	{
			JSONArray historyObjArray = AppUtils.reverseArray(AppUtils.removeItemAt(sourceArr, removalIndex));
			
			String targetContents = historyObjArray.toString();
			
			AppUtils.writeToFile(context, AppState.labels[48], targetContents);
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Same as saveHistoryWithout but writes the favourites file labels[49].
     */
    protected static void saveFavoritesWithout(Context context, JSONArray sourceArr, int removalIndex){
    	try
    	{
			JSONArray favorites = AppUtils.reverseArray(AppUtils.removeItemAt(sourceArr, removalIndex));
			
			String targetContents = favorites.toString();
			
			AppUtils.writeToFile(context, AppState.labels[49], targetContents);
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
	
    /**
     * Removal goes by key, not position, so every entry sharing that entry's labels[4] value goes
     * too; an out-of-range index throws JSONException.
     */
    protected static JSONArray removeItemAt(JSONArray jsonArray, int removalIndex) throws JSONException {
    	  
    	  return withoutItem(jsonArray, jsonArray.getJSONObject(removalIndex));
    	}
    
    /**
     * Returns a new array and leaves the source unchanged; every element must be a JSONObject or
     * JSONException is thrown.
     */
    protected static JSONArray reverseArray(JSONArray sourceArray) throws JSONException{
    	  
    	  List<JSONObject> targetArray = new ArrayList<JSONObject>();
    	  
    	    for(int i =0; i < sourceArray.length(); i++) { 
    	        JSONObject objectInArray = sourceArray.getJSONObject(i);
    	        targetArray.add(objectInArray);
    	    }
    	    
    	  Collections.reverse(targetArray);
    	  return new JSONArray(targetArray);
    	}
    
	/**
	 * Builds a new array in the original order without touching the input; a missing labels[4] on
	 * any element throws.
	 */
	private static JSONArray withoutItem(JSONArray jsonArray, JSONObject jsonObject) throws JSONException {
 
	  JSONArray result = new JSONArray();
	  
	    for(int i =0; i < jsonArray.length(); i++) { 
	        JSONObject objectInArray = jsonArray.getJSONObject(i);
	        if(!objectInArray.getString(AppState.labels[4]).equalsIgnoreCase(jsonObject.getString(AppState.labels[4]))) {
	        	
	        	result.put(objectInArray);
	        }
	    }
	  
	  return result;
	}
		
	/**
	 * Landscape gives 2 columns; portrait and any other orientation value give 1.
	 */
	protected static int getOrientationColumns(Context context){
		
		int gridColumn = 1;

		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	        
			gridColumn = 1;
			
	    }
		else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        
			gridColumn = 2;
			
	    }
		
		return gridColumn;
	}
	
	/**
	 * readFile, readAsset and writeToFile all use this name, so stored text is written and read
	 * with the same encoding.
	 */
	private static String getCharsetName() {
		String charsetName = "";
		int[] altByte = {85, 84, 70, 45, 56};
		
		for(int i=0; i < altByte.length; i++){
			charsetName = charsetName + (char) altByte[i];
		}
		return charsetName;
	}
	
	// Stored file names use the hash of the key, keeping any suffix after the last '-'
	private static String hashFileKey(String fileName) {
		String hashValue = fileName;
		
		if(fileName != null && fileName.length() > 0){
			if(!fileName.contains("-")){
				// A negative hash's '-' becomes '#', so -42 turns into "#42". This leaves the
				// suffix separator as the only '-' that getCachedFileNames splits on.
				hashValue = (fileName.hashCode() + "").replace("-", "#");
			}
			else if(fileName != null && fileName.length() > 0 && fileName.contains("-")) {
				
				int lastIndex = fileName.lastIndexOf("-");
				String namePart = fileName.substring(0, lastIndex);
				// The suffix keeps its leading '-': "news-171" becomes hash("news") plus "-171".
				String timestamp = fileName.substring(lastIndex, fileName.length());
				
				hashValue = (namePart.hashCode() + "").replace("-", "#") + timestamp;
			}
		}

		return hashValue;
	}
	
	/**
	 * Files live in the app-private internal files directory.
	 */
	private static File getCacheFile(Context context, String filename) {
		return new File(context.getFilesDir(), filename);
	}
	
	/**
	 * Widths of 900 and above keep the XL image; below that a smaller marker is chosen, so 500
	 * gives "_M." and 250 gives "_S.". Only the uppercase "_XL." marker is replaced.
	 */
	private static String replaceImageSize(String url, int imageWidth){	
		String scaledUrl = url;
				
		try
		{
			if(imageWidth < 900){
				if(imageWidth >= 600){
					scaledUrl = url.replace("_XL.", "_L.");
				}else if(imageWidth >= 400){
					scaledUrl = url.replace("_XL.", "_M.");
				}else if(imageWidth >= 300){
					scaledUrl = url.replace("_XL.", "_Generic.");
				}
				else if(imageWidth >= 200){
					scaledUrl = url.replace("_XL.", "_S.");
				}else{
					scaledUrl = url.replace("_XL.", "_XS.");
				}
			}
			
		}
		catch(Exception ex)
		{
		}
		
		return scaledUrl;
	}
	
	/**
	 * Accepts either an image URL or JSON array text whose first object holds the URL under
	 * labels[16]. URLs ending in _xl.jpg or _xl.png get a size marker swap; others get a size
	 * prefix on the file name. Null, empty or "null" input comes back unchanged, as does input
	 * whose JSON fails to parse.
	 */
	protected static String resizeImageUrl(String imageString, int imageWidth){
		String scaledImage = null;
		
			try
			{
				scaledImage = imageString;
				
				if(scaledImage != null && scaledImage.length() > 0 && !scaledImage.equals("null")){
					if(scaledImage.toLowerCase().endsWith("_xl.jpg") || scaledImage.toLowerCase().endsWith("_xl.png")){
						
						scaledImage = replaceImageSize(scaledImage, imageWidth);
						return scaledImage;
					}
					
					// Anything not starting with "http" is parsed as JSON array text.
					if(!scaledImage.startsWith("http")){
						JSONArray jsonArr = new JSONArray(scaledImage);
						
						JSONObject existingObj = jsonArr.getJSONObject(0);
						
						scaledImage = existingObj.getString(AppState.labels[16]);
					}
					
					if(scaledImage.toLowerCase().endsWith("_xl.jpg") || scaledImage.toLowerCase().endsWith("_xl.png")){
						scaledImage = replaceImageSize(scaledImage, imageWidth);	
					}else{
						scaledImage = prefixImageSize(scaledImage, imageWidth);
					}
				}
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		
		return scaledImage;
	}
	
	/**
	 * Created on the first call and reused afterwards, so dateFormat and maxItems are shared by
	 * all callers.
	 */
	public static AppUtils getInstance(){
		
		if(instance == null){
			instance = new AppUtils();
		}
		
		return instance;
	}
	
	/**
	 * Each line is trimmed and the lines are joined with nothing between them, so "a\n  b" reads
	 * as "ab". This suits JSON but changes multi-line text. A missing file or read error returns
	 * "".
	 */
	protected static String readFile(Context context, String filePath, boolean isHashedKey){
    
    	String loadedText = "";
		
		try 
		{
			String targetFileName = filePath;

			if(isHashedKey){
				targetFileName = hashFileKey(filePath);
			}
			
			File cacheFile = getCacheFile(context, targetFileName);
			
			if (cacheFile.exists()) 
			{
				
				FileInputStream inputStream = new FileInputStream(cacheFile);
				
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, getCharsetName());
	
	            // read the required text file to be parsed
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            StringBuilder stringBuilder = new StringBuilder();
	            String receiveString = "";
	            	
	    		while ( (receiveString = bufferedReader.readLine()) != null ) 
	    		{
	
	    			stringBuilder.append(receiveString.trim());  
	    		}
	    
	            
	            bufferedReader.close();
	            inputStream.close();
	            
	            loadedText = stringBuilder.toString();

			}

		} catch(Exception ex) 
		{
		}
		
		return loadedText;
    }
    
    /**
     * Same trimming and joining as readFile, but for a bundled asset; a missing asset returns "".
     */
    protected static String readAsset(Context context, String filePath){
    	
    	String loadedText = "";
		
		try 
		{
			DataInputStream inputStream = new DataInputStream(context.getAssets().open(filePath));
	            
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, getCharsetName());
	
	            // read the required text file to be parsed
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            StringBuilder stringBuilder = new StringBuilder();
	            String receiveString = "";
	            	
	    		while ( (receiveString = bufferedReader.readLine()) != null ) 
	    		{
	
	    			stringBuilder.append(receiveString.trim());  
	    		}
	    
	            
	            bufferedReader.close();
	            inputStream.close();
	            
	            loadedText = stringBuilder.toString();

		} catch(Exception ex) 
		{
		}
		
		return loadedText;
    }
    
    /**
     * The name is always hashed, so readers must pass isHashedKey as true. FileOutputStream
     * replaces any existing contents, and errors are swallowed.
     */
    protected static void writeToFile(Context context, String filePath, String contents){

		String targetFileName = hashFileKey(filePath);

		try 
		{
	    	File cacheFile = getCacheFile(context, targetFileName);

	    	Writer outputWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile), getCharsetName()));
	    	
	    	outputWriter.write(contents);

	    	outputWriter.close();

		} 
		catch (Exception ex) 
		{
		}
    }
    
    /**
     * Inserts a size prefix before the last path segment, so "a/b/photo.jpg" at width 500 becomes
     * "a/b/medium_photo.jpg". Widths under 320 get "generic_", the same as 768–1079. Any error
     * returns the url unchanged.
     */
    private static String prefixImageSize(String url, int imageWidth){	
		String scaledUrl = url;
				
		try
		{
			File file = new File(url);
			String filename = file.getName();
			String imgPrefix = "large_";
			
			scaledUrl = url.substring(0, url.length()-filename.length());
			
			if(imageWidth >= 1080){
				imgPrefix = "large_";
			}
			else if(imageWidth >= 768){
				imgPrefix = "generic_";
			}
			else if(imageWidth >= 480){
				imgPrefix = "medium_";
			}else if(imageWidth >= 320){
				imgPrefix = "small_";
			}else{
				imgPrefix = "generic_";
			}
			
			scaledUrl = scaledUrl + imgPrefix + filename;
			
		}
		catch(Exception ex)
		{
			scaledUrl = url;
		}
		
		return scaledUrl;
	}

}
