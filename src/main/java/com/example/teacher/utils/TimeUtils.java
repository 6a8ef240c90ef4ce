/*
 * Converts between text in the yyyy-MM-dd HH:mm:ss pattern, read in the device's default time
 * zone, and Unix timestamps in seconds. Shorter forms come from cutting the formatted text at
 * fixed character positions. The formatting methods keep their formatter and results in static
 * fields rather than locals, so calls from different threads share them.
 */
package com.example.teacher.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") public class TimeUtils {
	private static SimpleDateFormat sdf;
	private static String result_time;
	private static String times;

	/**
	 * Returns whole seconds as text with the milliseconds dropped, or null when the text does not
	 * match the pattern.
	 */
	public static String getStrTime(String str_time){
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result_time = null;

		try {
			Date d = sdf.parse(str_time);
			Long l = d.getTime();
			result_time = String.valueOf(l / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result_time;
	}
	// The time arguments below are Unix timestamps in seconds
	public static String getTime(String time){
		if(time == null || "".equals(time)){
			times = "";
		}else{
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result_time = null;
			// Non-numeric text makes Long.valueOf throw NumberFormatException out of the method;
			// only null and empty input give an empty result.
			Long ti = Long.valueOf(time);
			result_time = sdf.format(new Date(ti*1000));
			// Characters 11 to 15 of the formatted text are HH:mm.
			times = result_time.substring(11, 16);
		}
		return times;

	}
	public static String getTimes(String time){
		if(time == null || "".equals(time)){
			times = "";
		}else{
			sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			result_time = null;
			Long ti = Long.valueOf(time);
			result_time = sdf.format(new Date(ti*1000));
			// Characters 0 to 9 are yyyy-MM-dd.
			times = result_time.substring(0, 10);
		}
		return times;
		
	}
	public static String getTimess(String time){
		if(time == null || "".equals(time)){
			times = "";
		}else{
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result_time = null;
			Long ti = Long.valueOf(time);
			result_time = sdf.format(new Date(ti*1000));
			// Characters 5 to 15 are MM-dd HH:mm.
			times = result_time.substring(5, 16);
		}
		return times;

	}
	public static String getT(String time){
		if(time == null || "".equals(time)){
			times = "";
		}else{
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		result_time = null;
			Long ti = Long.valueOf(time);
			result_time = sdf.format(new Date(ti*1000));
			// Characters 0 to 15 are yyyy-MM-dd HH:mm, which drops the seconds.
			times = result_time.substring(0, 16);
		}
		return times;

	}

	
	// Formats a duration given in milliseconds as HH:mm:ss
	public static  String getTimeBySecond(int time){
		int hour;
		int min;
		int second;
		// Leftover milliseconds are dropped. For example, 3725000 gives 1, 2 and 5, printed as
		// 01:02:05.
		hour=time/3600/1000;
		min=(time-hour*3600*1000)/60/1000;
		second=(time-hour*3600*1000-min*60*1000)/1000;
		
		String ch="";
		String cm="";
		String cs="";
		// Values up to 9 get a leading zero, and hours of 100 or more print with three digits.
		if (hour<=9) {
			ch="0"+hour;
		}else {
			ch=""+hour;
		}
		if (min<=9) {
			cm="0"+min;
		}else {
			cm=min+"";
		}
		if (second<=9) {
			cs="0"+second;
		}else {
			cs=""+second;
		}
		result_time=ch+":"+cm+":"+cs;
		return result_time;
	}
	public static String getCurrentTime(){
		
		Date currentTime = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(currentTime);
		
	}
	@SuppressWarnings("static-access") 
	public static int getCurrentWeek(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		 // DAY_OF_WEEK_IN_MONTH counts which occurrence of today's weekday this is in the month,
		 // read in GMT+8. Days 1 to 7 give 1, and day 10 gives 2.
		 int week = calendar.get(calendar.DAY_OF_WEEK_IN_MONTH);
		return week;
		
	}
}
