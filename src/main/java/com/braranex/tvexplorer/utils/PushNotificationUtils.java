/*
 * Handles incoming push messages for two kinds of alert, reminders and VOD, which are told apart
 * by the "type" extra. displayMessage relays a filtered copy of the extras as an app broadcast.
 * generateNotification builds a status bar notification that opens SplashScreen with the same
 * extras when tapped. getDeviceRegistrationID picks Amazon Device Messaging or GCM by device make
 * to fetch the push registration token.
 */
package com.braranex.tvexplorer.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;
import com.braranex.tvexplorer.R;
import com.braranex.tvexplorer.ui.SplashScreen;
import com.google.android.gcm.GCMRegistrar;

import java.util.Random;

public class PushNotificationUtils {
	
	/**
	 * Action of the broadcast sent by displayMessage; receivers must register for this exact
	 * string.
	 */
	public static final String NOTIFICATION_INTENT_FILTER = "com.braranex.tvexplorer.NOTIFICATION_INTENT_FILTER";
	public static final int VOD_NOTIFICATION_ID = 7777;
	/**
	 * Holds the random ID of the most recent VOD notification and is shared by all callers.
	 */
	public static int vodNotificationID = 0;
	

	// GCM
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	// Push notification indicators
	public static final String VOD_ALERT = "vod";
	public static final String REMINDER_ALERT = "reminder";
	
	// Reminder alert params
	public static final String ALERT = "alert";
	public static final String BADGE = "badge";
	public static final String ID = "id";
	
	// VOD alert params
	public static final String VODAVAILABLEUNTIL = "vodAvailableUntil";
	public static final String MESSAGE = "message";
	public static final String TITLE = "title";
	public static final String SHOWID = "showid";
	public static final String TYPE = "type";
	public static final String THUMBNAIL = "thumbnail";
	public static final String PRID = "prid";


	/**
	 * Copies only the keys for the message's type into a new Bundle and broadcasts it. An intent
	 * with no extras, or with a type that matches neither alert, still sends the broadcast, with
	 * an empty bundle. A missing "type" makes equalsIgnoreCase throw NullPointerException; it is
	 * caught and printed, and nothing is sent.
	 */
	public static void displayMessage (Context context , Intent intent) {

		try 
        {
            
			Bundle extra = new Bundle();
			if (intent != null && intent.getExtras() != null)
			{
				if (intent.getExtras().getString(TYPE).equalsIgnoreCase(REMINDER_ALERT))
				{
					extra.putString(TYPE , intent.getExtras().getString(TYPE));
					extra.putString(ID , intent.getExtras().getString(ID));
					extra.putString(BADGE , intent.getExtras().getString(BADGE));
					extra.putString(ALERT , intent.getExtras().getString(ALERT));
					
				}
				else if (intent.getExtras().getString(TYPE).equalsIgnoreCase(VOD_ALERT))
				{
					extra.putString(MESSAGE , intent.getExtras().getString(MESSAGE));
					extra.putString(VODAVAILABLEUNTIL , intent.getExtras().getString(VODAVAILABLEUNTIL));
					extra.putString(TITLE , intent.getExtras().getString(TITLE));
					extra.putString(SHOWID , intent.getExtras().getString(SHOWID));
					extra.putString(TYPE , intent.getExtras().getString(TYPE));
					extra.putString(PRID , intent.getExtras().getString(PRID));
					extra.putString(THUMBNAIL, intent.getExtras().getString(THUMBNAIL));
					
				}
					
			}
			
			 Intent intent1 = new Intent();
			 intent1.setAction(NOTIFICATION_INTENT_FILTER);
			 intent1.putExtras(extra);
			 context.sendBroadcast(intent1);

		}
		catch (Exception ne)
		{
			ne.printStackTrace();
		}
		
    }
	
	/**
	 * Shows a notification for reminder and VOD messages and does nothing for other types. Unlike
	 * displayMessage it has no try/catch, so a missing "type" or a non-numeric reminder "id"
	 * throws to the caller. The warning is suppressed for the deprecated Notification constructor
	 * and setLatestEventInfo.
	 */
	@SuppressWarnings("deprecation")
	public static void generateNotification(Context context, Intent intent){
		
		int icon = R.drawable.notification_bee_logo;
        long when = System.currentTimeMillis();

        Bundle extra = new Bundle();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);

        
        // set intent so it does not start a new activity
        Intent notificationIntent = new Intent(context, SplashScreen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent1 = null;
        
        if (intent != null && intent.getExtras() != null)
		{
				if (intent.getExtras().getString(TYPE).equalsIgnoreCase(REMINDER_ALERT))
				{
					extra.putString(TYPE , intent.getExtras().getString(TYPE));
					extra.putString(ID , intent.getExtras().getString(ID));
					extra.putString(BADGE , intent.getExtras().getString(BADGE));
					extra.putString(ALERT , intent.getExtras().getString(ALERT));
					
					notificationIntent.putExtras(extra);
			        // The reminder "id" is both the PendingIntent request code and the
			        // notification ID, so a second reminder with the same id replaces the first.
			        // With flags 0, an existing matching PendingIntent with that request code is
			        // reused along with its old extras.
			        intent1 = PendingIntent.getActivity(context, Integer.parseInt(intent.getExtras().getString(ID)), notificationIntent, 0);
			        
			        Notification notification = new Notification(icon, intent.getExtras().getString(ALERT), when);
			        notification.setLatestEventInfo(context, title, intent.getExtras().getString(ALERT), intent1);
			        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
			        notification.flags |= Notification.FLAG_AUTO_CANCEL;
			        // Play default notification sound
			        notification.defaults |= Notification.DEFAULT_SOUND;
			        // Vibrate if vibrate is enabled
			        notification.defaults |= Notification.DEFAULT_VIBRATE;
			        notificationManager.notify(Integer.valueOf(intent.getExtras().getString(ID)), notification);
				}
				else if (intent.getExtras().getString(TYPE).equalsIgnoreCase(VOD_ALERT))
				{
					// Unlike displayMessage, this path does not copy the thumbnail, so
					// SplashScreen does not receive it from here.
					extra.putString(MESSAGE , intent.getExtras().getString(MESSAGE));
					extra.putString(VODAVAILABLEUNTIL , intent.getExtras().getString(VODAVAILABLEUNTIL));
					extra.putString(TITLE , intent.getExtras().getString(TITLE));
					extra.putString(SHOWID , intent.getExtras().getString(SHOWID));
					extra.putString(TYPE , intent.getExtras().getString(TYPE));
					extra.putString(PRID , intent.getExtras().getString(PRID));
					
					notificationIntent.putExtras(extra);
					
					// A random ID in 0..9999 gives each VOD alert its own notification and request
					// code, so several can show at once. Two alerts that draw the same number
					// replace one another.
					vodNotificationID = new Random().nextInt(10000);
			        intent1 = PendingIntent.getActivity(context, vodNotificationID, notificationIntent, 0);
			        
			        Notification notification = new Notification(icon, intent.getExtras().getString(MESSAGE), when);
			        notification.setLatestEventInfo(context, title, intent.getExtras().getString(MESSAGE), intent1);
			        notification.flags |= Notification.FLAG_AUTO_CANCEL;
			        // Play default notification sound
			        notification.defaults |= Notification.DEFAULT_SOUND;
			        // Vibrate if vibrate is enabled
			        notification.defaults |= Notification.DEFAULT_VIBRATE;
			        notificationManager.notify(vodNotificationID, notification);
			        
				}
					
			}
         
        

	}
	
	 /**
	  * True only when the manufacturer is "Amazon", ignoring case, and the model name starts with
	  * "KF".
	  */
	 public static boolean isAmazonDevice() {
		  return Build.MANUFACTURER.equalsIgnoreCase("Amazon") &&
		         Build.MODEL.startsWith("KF");
		}
	 
	 /**
	  * Detects at runtime whether the ADM class can be loaded, without referencing it directly.
	  */
	 public static boolean isADMAvailable() {
		  try {
		    Class.forName("com.amazon.device.messaging.ADM");
		    return true;
		  } catch (ClassNotFoundException e) {
		    return false;
		  }
		}
	 
	 
	/**
	 * Chooses ADM by isAmazonDevice alone, without checking isADMAvailable, and otherwise asks
	 * GCMRegistrar. Any Exception on either path yields "".
	 */
	public static String getDeviceRegistrationID(Context context){
		  
		  String deviceRegistrationID = "";
		  try
		  {
			  if(PushNotificationUtils.isAmazonDevice()){
				  ADM adm = new ADM(context);
				 deviceRegistrationID = adm.getRegistrationId();
			  }
			  else{
				  deviceRegistrationID = GCMRegistrar.getRegistrationId(context);
			  }
		  }
		  catch(Exception e)
		  {
			  deviceRegistrationID = "";
			  e.printStackTrace();
		  }
		  
		  return deviceRegistrationID;
		  
	  }

}
