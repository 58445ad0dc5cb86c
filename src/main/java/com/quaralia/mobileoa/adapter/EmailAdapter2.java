/*
 * Binds a list of mail entries to rows of the moa_email_adapter layout, showing date, title,
 * sender or reply count, and an attachment icon. getView inflates a row only when no recycled view
 * is passed in. It caches the row's child views in a ViewHolder set as the row's tag, so later
 * calls skip the findViewById lookups. getCount and getView both read the caller's list directly.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAWebInfoModel;

import java.util.List;

public class EmailAdapter2 extends BaseAdapter
{

	public Context context;
	public List<MOAWebInfoModel> emails;

	public EmailAdapter2(Context context, List<MOAWebInfoModel> emails)
	{
		this.context = context;
		this.emails = emails;
	}

	@Override
	public int getCount()
	{
		return emails.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_email_adapter, null);
			viewHolder.attach = (ImageView) convertView.findViewById(R.id.ivAttach);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.sender = (TextView) convertView.findViewById(R.id.tvSender);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MOAWebInfoModel email = emails.get(position);
		viewHolder.time.setText(email.PostDate);
		viewHolder.title.setText(email.txtTitle);
		// Only an IsRead of exactly "1" counts as read; null or any other value paints the title
		// red as unread.
		if ("1".equals(email.IsRead))
		{
			viewHolder.title.setTextColor(Color.BLACK);
		}
		else
		{
			viewHolder.title.setTextColor(Color.RED);
		}
		// A FeedBackCount of "0" shows the sender; any other value is shown as a count, so "3"
		// becomes "3条回复".
		if ("0".equals(email.FeedBackCount))
		{
			viewHolder.sender.setText(email.PostUserName);
		}
		else
		{
			viewHolder.sender.setText(email.FeedBackCount + "条回复");
		}

		// Both branches set visibility because a recycled row still carries the previous entry's
		// state.
		if ("1".equals(email.HasAttach))
		{
			viewHolder.attach.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.attach.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder
	{
		public TextView title;
		public TextView sender;
		public TextView time;
		public ImageView attach;
	}
}
