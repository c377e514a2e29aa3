/*
 * Handles push messages from GoogleCloudMessaging on the IntentService worker thread and posts
 * notifications that open Main. The "msg" extra is either plain text or four "{s;}"-separated
 * fields: id, text, update date and key. When an id is present and the cached date for the key
 * matches, the cached JSON files are searched for that article. On a hit the article JSON goes
 * into the notification intent's map; on a miss a plain notification is posted. With a stale
 * cache, a network request takes over, with GcmResponseListener receiving all the data.
 * onHandleIntent sets the message and matchMode fields before each prepareNotification call,
 * because prepareNotification reads them, and the wakeful intent is always completed at the end.
 */
package biz.melrato.cncnews;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.android.volley.my.MyNetworkRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GCMIntentService extends IntentService
{
	/**
	 * Keeps the raw "msg" text, separators included, so prepareNotification can rebuild display
	 * text from it.
	 */
	private String message = "";
	/**
	 * −1 at the start of each message, 1 after a cached article matched, 0 after a cache search
	 * found nothing. prepareNotification uses it to pick how to clean the text when it gets no
	 * article.
	 */
	int matchMode;

	public GCMIntentService() 
	{
		super("");
	}
	
	private void showNotification(Intent intent, String subTitle, String text, int id)
	{
		try
		{
			// NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
			// replaces any existing task with Main.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			// PendingIntents are matched ignoring extras, and every call here uses request code 0.
			// A unique action keeps each notification's intent distinct; without it,
			// FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications.
			intent.setAction(Long.toString(System.currentTimeMillis()));

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
																	PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
			notification.setContentIntent(pendingIntent);
			
			int ImageResource = android.os.Build.VERSION.SDK_INT >= 21 ? R.drawable.icon5 : R.drawable.ic_launcher;
			notification.setSmallIcon(ImageResource);
			notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			notification.setContentTitle(subTitle);
			notification.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
			notification.setContentText(text);
			
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			// Silent mode adds neither sound nor vibration, vibrate mode adds only vibration, and
			// normal mode adds the default notification sound plus vibration.
			switch(am.getRingerMode()) // Check the audio mode
			{
			    case AudioManager.RINGER_MODE_SILENT:
			        break;
			 
			    case AudioManager.RINGER_MODE_VIBRATE:
			        // No initial delay, vibrate for 200 ms, then pause for 500 ms.
			        long[] pattern = { 0, 200, 500 };
			        notification.setVibrate(pattern); // vibrate the phone
			        break;
			 
			    case AudioManager.RINGER_MODE_NORMAL:
			        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // Use default notification ringtone.
			        notification.setSound(notificationSound); // play default notification sound
			 
			        long[] pattern2 = { 0, 200, 500 };
			        notification.setVibrate(pattern2); // vibrate the phone
			        break;
			    default:
			    	// do nothing ..
			    	break;
			}
			
			// The LED is on for 3000 ms and off for 3000 ms.
			notification.setLights(Color.BLUE, 3000, 3000);
			
			NotificationManager mng = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting reuses an id, so a message for the same article replaces the earlier one;
			// every message without an id shares −1 and replaces the previous one.
			mng.notify(id, notification.build());
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Gives callers that hold the service instance access to the private prepareNotification.
	 */
	static void dispatchNotification(GCMIntentService service, JSONObject jItem, Intent intent, String message, String subject)
	{
		service.prepareNotification(jItem, intent, message, subject);
	}
	
	private void prepareNotification(JSONObject jItem, Intent intent, String message, String subject) 
	{
		int id = -1;
		
		try
		{
			HashMap<String, String> notifMap = new HashMap<String, String>();
			
			if(jItem != null)
			{
				// Stores the article JSON and "0" under the same keys Detail.onCreate reads, so
				// Detail opens it with fromBookmark false.
				id = jItem.getInt(AppState.labels[4]);
			
				notifMap.put(AppState.labels[19], ""+jItem.toString());
				notifMap.put(AppState.labels[48], ""+"0");
			}
			else if(matchMode == 0)
			{
				// After a failed cache search the text is rebuilt from the raw message's first two
				// segments, e.g. "42{s;}Flood{s;}D{s;}K" → "42 Flood". Fewer than two segments
				// throws, and the finally block still posts the text as passed in.
				String[] msgSegments = this.message.split("\\{s;\\}");
				message = msgSegments[0] + " " + msgSegments[1];
			}
			else
			{
				// For matchMode −1, or 1 with no article, every separator becomes a space.
				message = this.message.replace("{s;}", " ");
			}
			
			// The id goes into the map in every case, as the string "-1" when there was no
			// article.
			notifMap.put(AppState.labels[4], ""+id);
			
			intent.putExtra("map", notifMap);
		}
		catch(Exception ex)
		{
			// Do NOT push notification..
		}
		finally
		{
			// Being in finally, the notification is posted whether or not the map was filled,
			// using whatever text and id were reached.
			showNotification(intent, subject, message, id);
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		try
		{
			Bundle extras = intent.getExtras();
			
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			
			// The getMessageType() intent parameter must be the intent you received
			// in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);
	
			// Only non-empty data messages are processed; other types skip straight to the finally
			// block.
			if(!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				// Reset per message because one service instance can handle several intents in
				// turn.
				matchMode = -1;
				
				int id = -1;
				
				this.message = intent.getExtras().getString("msg");
				
				String key = "";
				String dateUpdated = "";
				// This local copy shadows the field, which keeps the raw text.
				String message = this.message;
				
				try
				{
					if(this.message.contains("{s;}"))
					{
						// Example: "42{s;}Flood{s;}D{s;}K" gives id 42, text "Flood", date "D" and
						// key "K". A non-numeric id or too few parts sends execution to the catch,
						// which sets id to −1; fields assigned before the failure keep their
						// values.
						String[] cosplitMsg = this.message.split("\\{s;\\}");
						
						id = Integer.parseInt(cosplitMsg[0]);
						message = cosplitMsg[1];
						dateUpdated = cosplitMsg[2];
						key = cosplitMsg[3];
					}
				}
				catch(Exception ex)
				{
					id = -1;
				}
				
				// Empty text posts no notification.
				if(message.length() > 0)
				{
					String subTitle = getString(R.string.app_name);
					
					try
					{
						Intent notificationIntent = new Intent(GCMIntentService.this, Main.class);
						
						if(id >= 0)
						{
							// The cache counts as current only if the text stored under prefix +
							// key equals the pushed date, ignoring case.
							boolean cacheOk = AppUtils.getInstance().readCachedText(GCMIntentService.this, AppState.labels[0] + key).equalsIgnoreCase(dateUpdated);
							
							if(cacheOk)
							{
								String ext = AppState.labels[0] + key + "-";
								ArrayList<String> files = AppUtils.getInstance().getCachedFileNames(GCMIntentService.this, ext);
								
								for(int i = 0; i < files.size(); i++)
								{
									try
									{
										// Each cached file holds a JSON array of articles. The
										// first one whose id matches wins, and matchMode 1 breaks
										// both loops; an unreadable file is skipped.
										String fContent = AppUtils.getInstance().readFile(GCMIntentService.this, files.get(i), false);
										JSONArray cachedData = new JSONArray(fContent);
										
										for(int j = 0; j < cachedData.length(); j++)
										{
											JSONObject jsonObject = cachedData.getJSONObject(j);
							    			int iId = jsonObject.getInt(AppState.labels[4]);
											
							    			if(iId == id)
							    			{
							    				matchMode = 1;
							    				
							    				prepareNotification(jsonObject, notificationIntent, message, subTitle);
							    				
							    				break;
							    			}
										}
										
										if(matchMode == 1)
										{
											break;
										}
									}
									catch(Exception e)
									{
										// Do nothing.
									}
								}
								
								// No match in any file: matchMode 0 makes prepareNotification
								// rebuild the text from the raw message.
								if(matchMode != 1)
								{
									matchMode = 0;
									prepareNotification(null, notificationIntent, message, subTitle);
								}
							}
							else
							{
								// With a stale cache, the key is sent under the id label, "0"
								// under label 17, and dateUpdated is passed along. The listener
								// receives everything needed to post the notification later.
								Map<String, String> params = new HashMap<String, String>();
								params.put(AppState.labels[4], key);
								params.put(AppState.labels[17], "0");
								
								MyNetworkRequest.getInstance().makeStringRequest(this, 
																				 String.valueOf(AppState.labels[0] + AppState.labels[13]), 
																				 dateUpdated, 
																				 params, 
																				 new GcmResponseListener(GCMIntentService.this, key, dateUpdated, id, notificationIntent, message, subTitle), 
																				 new GcmErrorListener(GCMIntentService.this),
																				 false);
							}
						}
						else
						{
							// No usable id: matchMode is still −1, so the separators are replaced
							// by spaces.
							prepareNotification(null, notificationIntent, message, subTitle);
						}
					}
					catch(Exception e)
					{
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.getMessage();
		}
		finally
		{
			// Very-IMPORTANT!!!
			// Release the wake lock provided by the WakefulBroadcastReceiver, also after a failure.
			GCMBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}
