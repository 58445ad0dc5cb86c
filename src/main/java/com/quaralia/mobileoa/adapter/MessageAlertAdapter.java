/*
 * Binds a list of message models to list rows, filling each row with sender name, rich-text
 * content, a relative time and the subject. The relative time comes from parsing the message's
 * time string with the shared date format and bucketing its age into seconds, minutes, hours,
 * yesterday or the raw string. removeItem edits the shared list and then refreshes the view.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAMessageInfoModel;
import com.quaralia.mobileoa.utils.RichText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAlertAdapter extends BaseAdapter
{

	public Context context;
	public List<MOAMessageInfoModel> messages;
	/**
	 * The pattern must match FeedBackTime strings, otherwise parsing throws and the row's time
	 * stays unset.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public MessageAlertAdapter(Context context, List<MOAMessageInfoModel> messages)
	{
		this.context = context;
		this.messages = messages;
	}

	private long toSeconds(long date)
	{
		// Integer division truncates, so 59999 ms gives 59 seconds.
		return date / 1000L;
	}

	private long toMinutes(long date)
	{
		return toSeconds(date) / 60L;
	}

	private long toHours(long date)
	{
		return toMinutes(date) / 60L;
	}

	/**
	 * 时间转换处理
	 */
	public String formatTime(Date olddate, String defVal)
	{
		// A send time in the future makes this negative, which lands in the first branch and shows
		// 1 second.
		long duration = new Date().getTime() - olddate.getTime();
		if (duration < 1 * 60 * 1000)
		{
			long seconds = toSeconds(duration);
			return (seconds <= 0 ? 1 : seconds) + "秒前";
		}
		else if (duration < 45 * 60 * 1000)
		{
			long minutes = toMinutes(duration);
			return (minutes <= 0 ? 1 : minutes) + "分钟前";
		}
		else if (duration < 24 * 60 * 60 * 1000)
		{
			// Ages from 45 to 59 minutes reach here with 0 hours and show as 1 hour; 150 minutes
			// shows 2.
			long hours = toHours(duration);
			return (hours <= 0 ? 1 : hours) + "小时前";
		}
		else if (duration < 24 * 60 * 60 * 2000)
		{
			// Covers ages from 24 up to 48 hours.
			return "昨天";
		}
		else
		{
			return defVal;
		}
	}

	public void removeItem(Object object)
	{
		messages.remove(object);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return messages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder messageViewHolder = new ViewHolder();

		// A new row is inflated on each call and convertView is never reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.moa_message_alert_adapter, null);

		messageViewHolder.userName = (TextView) convertView.findViewById(R.id.moa_message_alert_adapter_userName);
		messageViewHolder.content = (RichText) convertView.findViewById(R.id.moa_message_alert_adapter_feedContentTv);
		messageViewHolder.dateTime = (TextView) convertView.findViewById(R.id.moa_message_alert_adapter_feedDateTime);
		messageViewHolder.from = (TextView) convertView.findViewById(R.id.moa_message_alert_adapter_from);
		MOAMessageInfoModel message = messages.get(position);

		messageViewHolder.userName.setText(message.DisplayName);

		// 评论时间
		Date senddate = null;
		try
		{
			senddate = dateFormat.parse(message.FeedBackTime);
			messageViewHolder.dateTime.setText(formatTime(senddate, message.FeedBackTime));
		}
		catch (ParseException e)
		{
			// The time view keeps the layout's default text when parsing fails.
			e.printStackTrace();
		}
		messageViewHolder.content.setRichText("<font color=black>" + message.Content + "</font>");
		messageViewHolder.content.setMaxLines(5);
		messageViewHolder.from.setText(message.Subject);
		return convertView;
	}

	public class ViewHolder
	{
		public TextView userName;
		public RichText content;
		public TextView dateTime;
		public TextView from;
	}
}
