/*
 * Keeps the app's user, operator, location and UI flag settings in one private SharedPreferences
 * file behind static getters and setters, and also holds an OperatorsBean in memory. The
 * constructor must run before any static accessor, because it assigns the shared sharedPreferences
 * field; until then each accessor throws NullPointerException. Each setter writes one key and
 * calls commit, which writes synchronously, so a later read sees the new value.
 */
package com.braranex.tvexplorer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranex.tvexplorer.models.OperatorsBean;

/* This class stores key-value pairs in the application's
 * "ScreenBee_Prefs" SharedPreferences 
 * */

public class PreferenceUtils {
    
    private static final String TAG = PreferenceUtils.class.getSimpleName();

    /**
     * Name of the preferences file; changing it starts from an empty store and loses the saved
     * values.
     */
    private static final String APP_PREFS = "ScreenBee_Prefs";
    
    /**
     * Holds the context passed to the most recent constructor call.
     */
    public static Context applicationContext;
    
    private static SharedPreferences sharedPreferences;
    
    /**
     * Held only in memory and never written to the preferences file, so it is null after a process
     * restart until setOperatorsBean is called.
     */
    private static OperatorsBean operatorsBean;
    
    
    
    public static OperatorsBean getOperatorsBean() {
		return operatorsBean;
	}

	public static void setOperatorsBean(OperatorsBean ob) {
		PreferenceUtils.operatorsBean = ob;
	}

	/**
	 * Each construction reassigns both static fields, so creating another instance rebinds every
	 * static accessor to the new context.
	 */
	public PreferenceUtils(Context mContext){
            applicationContext = mContext;
            sharedPreferences = applicationContext.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }
        
        public static void setUserName(String username) {
        	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putString("USER_NAME", username); 
            preferencesEditor.commit();
        }

        public static String getUserName() {          
        	// Missing string keys default to "" here and in the other text getters, except
        	// getZipCode and getTwitterHandle, which return null.
        	return sharedPreferences.getString("USER_NAME", "");
        }

        public static void setProfilePicID(String profilePicId) {
        	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putString("PROFILE_PIC_ID", profilePicId); 
            preferencesEditor.commit();
        }

        public static String getProfilePicID() {          
        	return sharedPreferences.getString("PROFILE_PIC_ID", "");
        }

        public static void setFirstName(String firstname) {
        	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putString("USER_FIRST_NAME", firstname); 
            preferencesEditor.commit();
        }

        public static String getFirstName() {          
        	return sharedPreferences.getString("USER_FIRST_NAME", "");
        }

        public static void setOperatorID(String operatorID) {
        	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putString("OPERATOR_ID", operatorID); 
            preferencesEditor.commit();
        }

        public static String getOperatorID() {          
        	return sharedPreferences.getString("OPERATOR_ID", "");
        }
        
    
	/**
	 * Stored under the "MSO_ID" key; the key, not the method name, decides which saved value is
	 * read back.
	 */
	public static void setExtensionID(String extensionID) {
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        preferencesEditor.putString("MSO_ID", extensionID); 
        preferencesEditor.commit();
    }
    
    public static String getExtensionID() {          
        return sharedPreferences.getString("MSO_ID", "");
    }
    
   
        public static void setProfileName(String profileName) {
        	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putString("PROFILE_NAME", profileName); 
            preferencesEditor.commit();
        }

        public static String getProfileName() {          
        	return sharedPreferences.getString("PROFILE_NAME", "");
        }

        
        
        public static void setZipCode(String inZipCode){
		   SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	       preferencesEditor.putString("ZIPCODE", inZipCode); 
	       preferencesEditor.commit();

	   }
        
        /**
         * Returns null when no zip code was saved, so callers must check for null rather than for
         * an empty string.
         */
        public static String getZipCode(){
		   return sharedPreferences.getString("ZIPCODE",null);
	   }
    
    public static boolean isDeviceRegistered(){
		   return sharedPreferences.getBoolean("DEVICE_REGISTERED", false);
	   }
    
    public static void setDeviceRegistered(boolean inRegistered){
		   SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	       preferencesEditor.putBoolean("DEVICE_REGISTERED", inRegistered).commit(); 
	   }
    
    
    
    public static boolean isUserLoggedIn(){
		   return sharedPreferences.getBoolean("LOGGED_IN", false);
	   }
    
    public static void setUserLoggedIn(boolean inLoggedIn){
		   SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	       preferencesEditor.putBoolean("LOGGED_IN", inLoggedIn).commit(); 
	   }
    
    /**
     * Defaults to "0" so that DateFormatter.getTimeOffset parses it as no shift. The value is a
     * minute count kept as text, and storing non-numeric text makes that parse throw.
     */
    public static String getTimeOffSet(){
		   return sharedPreferences.getString("TIME_OFFSET", "0");
	   }
    
    public static void setTimeOffSet(String inTimeOffSet){
		   SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	       preferencesEditor.putString("TIME_OFFSET", inTimeOffSet); 
	       preferencesEditor.commit();
	   }
    
    public static String getTwitterHandle(){
		   return sharedPreferences.getString("TWITTER_HANDLE", null);
	   }
    
    public static void setTwitterHandle(String twitterHandle)
    {
    	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	    preferencesEditor.putString("TWITTER_HANDLE", twitterHandle);
	    preferencesEditor.commit();
    }
    
    public static int getPosition()
    {
    	return sharedPreferences.getInt("POSITION", 0);
    }
    
    public static void setPosition(int position)
    {
    	
    	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	    preferencesEditor.putInt("POSITION", position);
	    preferencesEditor.commit();
        
    }
    
    
    /**
     * Defaults to true; before any setter call, this flag and the first launch, VOD first launch
     * and VOD notification flags below all read true.
     */
    public static boolean isSliderFirstTime()
    {
    	return sharedPreferences.getBoolean("IS_SLIDER_SET", true);
    }
    
    public static void setSliderFirstTime(boolean firsttime)
    {
    	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	    preferencesEditor.putBoolean("IS_SLIDER_SET", firsttime).commit();
    }
    
    public static boolean isFirstLaunch()
    {
    return sharedPreferences.getBoolean("ISFIRSTLAUNCH", true);
    	
    }
    
    public static void setFirstLaunch(boolean isfirstlaunch)
    {
    	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	    preferencesEditor.putBoolean("ISFIRSTLAUNCH", isfirstlaunch).commit();
    }
    
    public static boolean isVODFirstLaunch()
    {
    return sharedPreferences.getBoolean("VOD_FIRST_LAUNCH", true);
    	
    }
    
    public static void setVODFirstLaunch(boolean isfirstlaunch)
    {
    	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	    preferencesEditor.putBoolean("VOD_FIRST_LAUNCH", isfirstlaunch).commit();
    }
    
    public static boolean getVodNotifState()
    {
    return sharedPreferences.getBoolean("VOD_NOTIF_STATE", true);
    	
    }
    
    public static void setVodNotifState(boolean state)
    {
    	SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
	    preferencesEditor.putBoolean("VOD_NOTIF_STATE", state).commit();
    }
	
}
