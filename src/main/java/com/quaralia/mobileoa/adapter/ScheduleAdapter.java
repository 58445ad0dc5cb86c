/*
 * Lists schedule entries as rows showing a time span, an importance badge, the subject and the
 * location. getModel is the single lookup into the list, and getItem delegates to it, so both
 * return the MOAScheduleModel at a position. getView inflates moa_schedule_list_adapter only for
 * fresh rows and reuses recycled ones through the ViewHolder tag.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAScheduleModel;

import java.util.List;

/**
 * 日程adapter
 *
 */
public class ScheduleAdapter extends BaseAdapter
{

	public Context context;
	public List<MOAScheduleModel> scheduleList;

	public MOAScheduleModel getModel(int positon)
	{
		return scheduleList.get(positon);
	}

	/**
	 * 构造器
	 */
	public ScheduleAdapter(Context context, List<MOAScheduleModel> scheduleList)
	{
		this.context = context;
		this.scheduleList = scheduleList;
	}

	@Override
	public int getCount()
	{
		return scheduleList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getModel(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_schedule_list_adapter, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.importance = (TextView) convertView.findViewById(R.id.tvImportance);
			viewHolder.subject = (TextView) convertView.findViewById(R.id.tvSubject);
			viewHolder.location = (TextView) convertView.findViewById(R.id.tvLocation);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MOAScheduleModel schedule = getModel(position);
		// Keeps the second space-separated piece of each start and end value, so "d 09:00" and "d
		// 10:30" become "09:00-10:30". Each value must contain a space, or indexing [1] throws
		// ArrayIndexOutOfBoundsException.
		viewHolder.time.setText(schedule.FromDateTime.split(" ")[1] + "-" + schedule.ToDateTime.split(" ")[1]);
		// Importance "0", "1" and "2" map to the labels 低, 无 and 高 with blue, green and red
		// backgrounds. Any other value sets neither, so a recycled row keeps the previous entry's
		// badge.
		if ("0".equals(schedule.Importance))
		{
			viewHolder.importance.setText("低");
			viewHolder.importance.setBackgroundResource(R.drawable.moa_schedule_blue);
		}
		else if ("1".equals(schedule.Importance))
		{
			viewHolder.importance.setText("无");
			viewHolder.importance.setBackgroundResource(R.drawable.moa_schedule_green);

		}
		else if ("2".equals(schedule.Importance))
		{
			viewHolder.importance.setText("高");
			viewHolder.importance.setBackgroundResource(R.drawable.moa_schedule_red);
		}
		viewHolder.subject.setText(schedule.Subject);
		viewHolder.location.setText(schedule.Location);

		return convertView;
	}

	public class ViewHolder
	{
		public TextView time;
		public TextView importance;
		public TextView subject;
		public TextView location;
	}
}
