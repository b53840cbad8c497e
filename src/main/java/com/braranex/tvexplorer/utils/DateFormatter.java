/*
 * Converts server timestamps into display strings and epoch values, shifting them by a minute
 * offset read from PreferenceUtils. Input is parsed as UTC, the offset is added to the epoch
 * value, and the result is formatted in UTC again, so the printed time is UTC plus the offset,
 * whatever the device's zone.
 */
package com.braranex.tvexplorer.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

	
	/**
	 * Reads the stored offset text, "0" by default; a non-numeric stored value makes
	 * Integer.valueOf throw NumberFormatException into every caller below.
	 */
	public static int getTimeOffset(){
		
		int s = Integer.valueOf(PreferenceUtils.getTimeOffSet());
		return s;
		
	}
	
	
	/**
	 * Returns {date, time} as "MM/dd/yyyy" and "hh:mm a". formatType 0 expects
	 * "yyyy-MM-dd'T'HH:mm:ss" and any other value expects "MMM d, yyyy hh:mm:ss a". With an offset
	 * of -300, an input of 18:00 UTC gives "01:00 PM". Returns null, not an array, when parsing
	 * fails.
	 */
	public static  String[]  getFormatedDate(String org_date, int formatType){
		
				String[] dateAndTime = new String[2];
				final String Format2 ="MMM d, yyyy hh:mm:ss a";
				final String Format1= "yyyy-MM-dd'T'HH:mm:ss";
				
				DateFormat sdf;
				if (formatType == 0) {
					sdf = new SimpleDateFormat(Format1);
					sdf.setTimeZone((TimeZone.getTimeZone("UTC")));
				}
				else {
					sdf = new SimpleDateFormat(Format2);
					sdf.setTimeZone((TimeZone.getTimeZone("UTC")));
				}
				
				 try {
				        Date tempdate =  sdf.parse(org_date);
				        	        
				        Date tempdate1 = new Date(tempdate.getTime() +  (getTimeOffset() * 60 *1000));
				        
				        SimpleDateFormat date1 = new SimpleDateFormat("MM/dd/yyyy");
				        SimpleDateFormat date2 = new SimpleDateFormat("hh:mm a");
				        
				        
				        date1.setTimeZone(TimeZone.getTimeZone("UTC"));
						date2.setTimeZone(TimeZone.getTimeZone("UTC"));
				        String date = date1.format(tempdate1);
				        String time = date2.format(tempdate1);
				        
				        dateAndTime[0] = date; 
				        dateAndTime[1] = time; 
				        
				    } catch (ParseException e) {
				        dateAndTime = null;
				        e.printStackTrace();
				    }
					return dateAndTime;
			}
	/**
	 * Turns a minute count into zero-padded "HH:mm": "125" is 2 h 5 min, so it gives "02:05".
	 * Hours are not wrapped, so 1500 gives "25:00". Zero returns the input as given, untrimmed,
	 * and non-numeric input throws NumberFormatException.
	 */
	public static String getConvertTime(String Mintes){
		String convert;
		int Value=Integer.parseInt(Mintes.trim());
		if (Value != 0) {
			int min, hour;

			min = Value % 60;
			hour = Value / 60;

			String mintxt = String.valueOf(min);
			String hourtxt = String.valueOf(hour);
			if (min <= 9 || hour <= 9) {
				if (min < 10) {
					mintxt = "0" + min;
				}
				if (hour < 10) {
					hourtxt = "0" + hour;
				}
			}

			convert = hourtxt + ":" + mintxt;

		} else {

			convert = String.valueOf(Mintes);

		}
        return convert;
	 }

	/**
	 * Returns the current epoch milliseconds rounded down to the last half hour, so 10:47:12
	 * becomes 10:30:00.000. The rounding happens in the device's default time zone calendar.
	 */
	public static long getCurrentTimeUTC(){
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		Calendar cal = Calendar.getInstance(); // creates calendar
		cal.setTime(date);               // sets calendar time/date
		int min = cal.get(Calendar.MINUTE);
		if (min >=30)
			min = 30;
		else
			min = 0;
		
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		
		long rounded_time =  cal.getTimeInMillis();
	
		return rounded_time;
	}
	
	/**
	 * Produces "EEEE, MM/dd@hh:mm a" from a UTC "yyyy-MM-dd'T'HH:mm:ss" string after the offset
	 * shift, so callers can split it on "@". Returns "" on any failure.
	 */
	public static  String getAiringTime(String airingTimeUTC){
		final String Format1= "yyyy-MM-dd'T'HH:mm:ss";
	
			String airingTime = "";
		
			DateFormat sdf;
			
			sdf = new SimpleDateFormat(Format1);
			sdf.setTimeZone((TimeZone.getTimeZone("UTC")));
			
			String date;
			
			 try {
			        Date tempdate =  sdf.parse(airingTimeUTC);
			        	        
			        Date tempdate1 = new Date(tempdate.getTime() +  (getTimeOffset() * 60 *1000));
			        
			        SimpleDateFormat date1 = new SimpleDateFormat("MM/dd/yyyy");
			        SimpleDateFormat date2 = new SimpleDateFormat("hh:mm a");
			        
			        
			        date1.setTimeZone(TimeZone.getTimeZone("UTC"));
					date2.setTimeZone(TimeZone.getTimeZone("UTC"));
			        
			        date = date1.format(tempdate1);
			        String time = date2.format(tempdate1);

					// Re-parsing the already shifted "MM/dd/yyyy" text with two default-zone
					// formatters keeps the weekday on the same calendar day as the printed date.
					SimpleDateFormat srcDateFormat = new SimpleDateFormat("MM/dd/yyyy");
					SimpleDateFormat desDateFormat = new SimpleDateFormat("EEEE, MM/dd");
				
					Date srcdate = srcDateFormat.parse(date);
	                date = desDateFormat.format(srcdate);
	                
	                airingTime = date + "@" + time;

	                
			    } catch (Exception e) {
			        airingTime = "";
			        e.printStackTrace();
			    }
				return airingTime;
		}
	
	
	/**
	 * Parses a UTC "yyyy-MM-dd'T'HH:mm:ss" string into epoch milliseconds without the stored
	 * offset; returns 0 on failure.
	 */
	public static  long getAiringTimeMillis(String originaltime){
		final String Format1= "yyyy-MM-dd'T'HH:mm:ss";
	
			Long timeMillies = 0L;
			DateFormat sdf;
			
			sdf = new SimpleDateFormat(Format1);
			sdf.setTimeZone((TimeZone.getTimeZone("UTC")));
			
			 try {
			        Date tempdate =  sdf.parse(originaltime);
			        
			        timeMillies = tempdate.getTime();
			        
			    } catch (Exception e) {
			    	
			    	timeMillies = 0L;
			        e.printStackTrace();
			    }
				return timeMillies;
		}
	
	
}
