/*
 * Binds mail list rows: subject, time, a person column and an attachment icon. The boxType chosen
 * with setFilter decides what the person column shows and which flag turns the subject red. Rows
 * reuse a ViewHolder from the tag.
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
import com.quaralia.mobileoa.actys.MOAMailListActivity;
import com.quaralia.mobileoa.model.MOAEmaiListlModel;

import java.util.List;

/**
 * 邮件列表adapter
 */
public class EmailAdapter extends BaseAdapter
{

	public Context context;
	public List<MOAEmaiListlModel> emails;
	/**
	 * 当前邮箱类型(收件箱、发件箱、任务邮件、未读邮件)
	 */
	private String boxType = MOAMailListActivity.boxType_receive;

	public EmailAdapter(Context context, List<MOAEmaiListlModel> emails)
	{
		this.context = context;
		this.emails = emails;
	}

	/**
	 * Only stores the type and does not call notifyDataSetChanged, so rows already drawn keep
	 * their old look until the list redraws.
	 */
	public void setFilter(String boxType)
	{
		this.boxType = boxType;
	}

	@Override
	public int getCount()
	{
		return emails.size();
	}

	@Override
	public Object getItem(int position)
	{
		return emails.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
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

		MOAEmaiListlModel email = emails.get(position);
		viewHolder.time.setText(email.SENDTIME);
		viewHolder.title.setText(email.Subject);
		// Only boxType_send takes this branch; every other type, an unknown one included, takes
		// the inbox branch.
		if (MOAMailListActivity.boxType_send.equals(boxType))
		{
			// 发件箱显示收件人，未全部签收的标红
			viewHolder.sender.setText(email.ToUserDispNameList);
			// For example, IsAllSign "1" gives a black subject, while "0" or null gives red.
			viewHolder.title.setTextColor("1".equals(email.IsAllSign) ? Color.BLACK : Color.RED);
		}
		else
		{
			// 收件箱、任务邮件、未读邮件显示发件人，未读的标红
			viewHolder.sender.setText(email.FROMDISPNAME);
			viewHolder.title.setTextColor("1".equals(email.haveread) ? Color.BLACK : Color.RED);
		}

		// HasAttach "1" shows the clip; any other value hides it, which also clears a recycled
		// row.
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
