package com.quaralia.mobileoa.model;

public class MOAScheduleCalendarModel {
	
	public String dayofmonth;
	
	public String chineseDay;
	
	public String dateStr;
	
	public String hasSchedule = "0";//0没有日历 1有
	
	public String isToday = "0";//0不是 1 是
	
	public String isShowMonth = "1";//每月第一天为1，这个属性用于月日历
	
	public String isSelected = "0";//0没选择 1选择
}
