/*
 * Turns second-based timestamps into short Chinese relative-time labels. Stamps are converted to
 * Date, then difference compares them with the current time and picks a unit by the size of the
 * gap. The constants below give each unit in milliseconds.
 */
package com.mm.aiduoduo.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class UtilsDate {
	
	public static final int second = 1000;
	public static final int minute = 60*second;
	public static final int hour = 60*minute;
	public static final int day = 24*hour;
	
	/**
	 * The label is a unit count followed by 前 when forward is later than start, or 后 when it is
	 * earlier. A gap under a minute either way gives 刚刚. Example: a 5,400,000 ms gap is 90
	 * minutes, so it falls through to hours and yields 1小时前. Gaps of six days or more print start
	 * as yyyy-MM-dd.
	 */
	public static String difference(Date start, Date forward){
		
			long time1 = start.getTime();
			long time2 = forward.getTime();
			
			long diff = 0;
			String directionof = "";
			diff = time2 - time1;
		    
			if ( diff > 0 ){
				directionof="前";
			}else if(diff<0){
				directionof="后";
			}else{
				return "刚刚";
			}
		    
			diff = Math.abs(diff);
			Log.i("difference", diff+"");

		    
		    if(diff < minute){
		    	return "刚刚";
		    }else if((diff/minute) < 60){
		    	return (diff/minute)+"分钟"+directionof;
		    }else if((diff/hour) < 24){
		    	return (diff/hour)+"小时"+directionof;
		    }else if((diff/day) <= 5){
		    	return (diff/day)+"天"+directionof;
		    }else{
		    	return DateFormat.format("yyyy-MM-dd", start).toString();
		    }
	}
	
	public static Date fromUnixStamp(long UnixTimestamp){
		// Converts seconds to milliseconds.
		return new Date(UnixTimestamp*1000);
	}

	public static String formatUnixStamp(String sUnixTimestamp){

		// Empty text, or any non-digit including a minus sign, returns an empty string before
		// parsing.
		if(TextUtils.isEmpty(sUnixTimestamp) || !TextUtils.isDigitsOnly(sUnixTimestamp))
			return "";
		
		long UnixTimestamp = Long.parseLong(sUnixTimestamp);
		
		Date date = UtilsDate.fromUnixStamp(UnixTimestamp);

		return difference(date, new Date());
	}
	
	public static String formatUnixStampOfUTC(String sUnixTimestamp){
		
		if(TextUtils.isEmpty(sUnixTimestamp) || !TextUtils.isDigitsOnly(sUnixTimestamp))
			return "";
		
		long UnixTimestamp = Long.parseLong(sUnixTimestamp);
		
		// shift the UTC stamp by eight hours
		Date date = UtilsDate.fromUnixStamp(UnixTimestamp+8*60*60);
		
		return difference(date, new Date());
		
	}
	
	public static String formatUnixStamp(long UnixTimestamp){
		Date date = UtilsDate.fromUnixStamp(UnixTimestamp);
		return difference(date, new Date());
	}
	
	/**
	 * Get utc time in seconds
	 */
	public static long getCurrentUtcTime(){
		Calendar cal = Calendar.getInstance();
		System.out.println(cal.getTime());
		
		// Keeps the first ten digits of the millisecond count, so 1234567890123 becomes 1234567890
		// seconds.
		return Long.parseLong(String.valueOf(cal.getTimeInMillis()).substring(0, 10));
	}
}
