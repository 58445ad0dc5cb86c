/*
 * Fills one calendar grid cell per day with the day number, the chineseDay text, a dot for days
 * that have schedules, and colors for out-of-month, selected and today states. Every flag on
 * MOAScheduleCalendarModel is a string tested against "0" or "1". getView recycles cells through a
 * ViewHolder tag and then applies the styling in a fixed order, with later steps overriding
 * earlier ones.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAScheduleCalendarModel;

import java.util.List;

public class ScheduleCalendarAdapter extends BaseAdapter
{

	public Context context;
	public List<MOAScheduleCalendarModel> calendarDays;

	public ScheduleCalendarAdapter(Context context, List<MOAScheduleCalendarModel> calendarDays)
	{
		this.context = context;
		this.calendarDays = calendarDays;
	}

	@Override
	public int getCount()
	{
		return calendarDays.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_schedule_cal_adapter, null);
			viewHolder.point = (ImageView) convertView.findViewById(R.id.ivPoint);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.llCal);
			viewHolder.day = (TextView) convertView.findViewById(R.id.tvDay);
			viewHolder.chineseDay = (TextView) convertView.findViewById(R.id.tvChineseDay);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MOAScheduleCalendarModel calander = calendarDays.get(position);

		// Days outside the shown month are drawn in the noMonth color resource.
		int grayColor = ContextCompat.getColor(context, R.color.noMonth);
		if ("1".equals(calander.hasSchedule))
		{
			viewHolder.point.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.point.setVisibility(View.GONE);
		}

		viewHolder.day.setText(calander.dayofmonth);
		// Out-of-month days are grayed first; the selected branch below then overrides this with
		// white.
		if ("0".equals(calander.isShowMonth))
		{
			viewHolder.day.setTextColor(grayColor);
			viewHolder.chineseDay.setTextColor(grayColor);
		}
		viewHolder.chineseDay.setText(calander.chineseDay);
		// Selected takes precedence over today: a selected cell is white on the date background
		// even when isToday is "1".
		if ("1".equals(calander.isSelected))
		{
			viewHolder.layout.setBackgroundResource(R.drawable.moa_schedule_date_bg);

			viewHolder.day.setTextColor(Color.WHITE);
			viewHolder.chineseDay.setTextColor(Color.WHITE);
			viewHolder.point.setImageResource(R.drawable.moa_schedule_point_bg_selected);
		}
		else
		{
			viewHolder.point.setImageResource(R.drawable.moa_schedule_point_bg);
			// When isShowMonth is "0", the day text keeps the gray set above; otherwise both texts
			// are reset, which also clears colors left on a recycled cell.
			if ("0".equals(calander.isShowMonth))
			{
				viewHolder.chineseDay.setTextColor(grayColor);
			}
			else
			{
				viewHolder.chineseDay.setTextColor(Color.GRAY);
				viewHolder.day.setTextColor(Color.BLACK);
			}
			// Passing 0 removes any selected background left on a recycled cell.
			viewHolder.layout.setBackgroundResource(0);
			if ("1".equals(calander.isToday))
			{
				viewHolder.day.setTextColor(Color.RED);
				viewHolder.chineseDay.setTextColor(Color.RED);
			}
		}
		// Today's day number is drawn at 15sp instead of 18sp, in both selected and unselected
		// cells.
		float size = 18;
		if ("1".equals(calander.isToday))
		{
			size = 15;
		}
		viewHolder.day.setTextSize(size);
		return convertView;
	}

	public class ViewHolder
	{
		public TextView day;
		public TextView chineseDay;
		public ImageView point;
		public RelativeLayout layout;
	}
}
