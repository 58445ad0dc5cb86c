/*
 * String helpers for "yyyy-MM-dd HH:mm:ss" timestamps: the current time, labels relative to today,
 * a one-minute gap test and the previous calendar day. All of them use the device's default time
 * zone.
 */
package com.quaralia.mobileim.database2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils
{
 public static String getCurrentTime()
 {
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  String time = sdf.format(new Date());
  return time;
 }
 
 public static String formatRelativeTime(String time)
 {
  if(time==null)
  {
   return "";
  }
  
  // Only the date part is compared with today, yesterday and the day before. A timestamp from
  // yesterday at 09:30:00 becomes "昨天 09:30:00", one from today just "09:30:00", and older ones
  // are returned whole.
  String t = time.split(" ")[0];
  String today = DateUtils.getCurrentTime().split(" ")[0];
  String previousday = DateUtils.getPreviousDay(today);
  String previouspreviousday = DateUtils.getPreviousDay(previousday);
 
  if(t.equals(today))
  {
   return time.split(" ")[1];
  }
  else
  {
   if(previousday.equals(t))
   {
    return "昨天 " + time.split(" ")[1];
   }
   else
   {
    if(previouspreviousday.equals(t))
    {
     return "前天 " + time.split(" ")[1];
    }
    else
    {
     return time;
    }
   }
  }
 }
 
 public static boolean isFarApart(String time /*yyyy-MM-dd HH:mm:ss*/,String preTime/*yyyy-MM-dd HH:mm:ss*/) 
 {
  String t1 = time.split(" ")[0];
  String t2 = preTime.split(" ")[0];  
  
  // Different dates always count as far apart, even across midnight. On the same day the clock
  // difference must exceed 60 seconds either way, so 10:00:00 against 10:01:30 (90) is true and
  // against 10:01:00 (60) is false.
  if(!t1.equals(t2))
  {
	  return true; 
  }
  else
  {
	  int sec = (Integer.parseInt(time.split(" ")[1].split(":")[0]) * 60 * 60 +
			  Integer.parseInt(time.split(" ")[1].split(":")[1]) * 60 +
			  Integer.parseInt(time.split(" ")[1].split(":")[2])) 	-
			  
			  (Integer.parseInt(preTime.split(" ")[1].split(":")[0]) * 60 * 60 +
			  Integer.parseInt(preTime.split(" ")[1].split(":")[1]) * 60 +
			  Integer.parseInt(preTime.split(" ")[1].split(":")[2]));
	  
	  return (sec > 60 * 1 || sec < -60 * 1)?true:false; 
  }
 }
 
  public static String getCurrentCompactTime()
  { 
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); 
    String time = sdf.format(new Date());  
    return time;
  }
  
  public static String formatShortDate(String time)
  {
    if(time==null)
    {
      return null;
    }
    // Unlike formatRelativeTime, yesterday and the day before yield only the label with no time,
    // and older timestamps yield just the date.
    if(!time.contains(" "))
    {
      return time;
    }
    
    String t = time.split(" ")[0];
    String today = DateUtils.getCurrentTime().split(" ")[0];
    String previousday = DateUtils.getPreviousDay(today);
    String previouspreviousday = DateUtils.getPreviousDay(previousday);
   
    if(t.equals(today))
    {
      return time.split(" ")[1];
    }
    else
    {
      if(previousday.equals(t))
      {
       return "昨天 ";
      }
      else
      {
       if(previouspreviousday.equals(t))
       {
        return "前天 ";
       }
       else
       {
        return time.split(" ")[0];
       }
      }
    }
  }
  
  public static String getPreviousDay(String time)
  {
   Calendar date = Calendar.getInstance();     
   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");     
   Date date2 = null;   
   try {   
    date2 = format.parse(time);   
   } catch (ParseException e) {   
    e.printStackTrace();   
   }   
   date.setTime(date2);   
   int day = date.get(Calendar.DATE);     
   // Calendar is lenient by default, so on the first of a month day 0 rolls back to the last day
   // of the previous month.
   date.set(Calendar.DATE, day - 1);  
   
    return format.format(date.getTime());
  }
}
