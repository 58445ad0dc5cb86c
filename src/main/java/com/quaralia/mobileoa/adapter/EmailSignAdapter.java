/*
 * Lists who has signed for a mail and lets the user tick people. Ticks live in each model's
 * isSelect as "1" or "0": the checkbox writes it on click, selectAll sets every row, and
 * getSelectedUserGuids reads them back into one string.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAEmailSignModel;

import java.util.List;

/**
 * 邮件签收信息adapter，可勾选要收回的人员
 */
public class EmailSignAdapter extends BaseAdapter
{

	public Context context;
	public List<MOAEmailSignModel> signs;

	public EmailSignAdapter(Context context, List<MOAEmailSignModel> signs)
	{
		this.context = context;
		this.signs = signs;
	}

	/**
	 * 全选("1")或全不选("0")
	 */
	public void selectAll(String isSelect)
	{
		// Sets every model and then redraws, so visible checkboxes follow; any value other than
		// "1" shows as unticked.
		for (MOAEmailSignModel sign : signs)
		{
			sign.isSelect = isSelect;
		}
		notifyDataSetChanged();
	}

	/**
	 * 已勾选人员的guid，以分号分隔
	 */
	public String getSelectedUserGuids()
	{
		// Each selected guid is followed by ";", the last one included. For example, ticking A and
		// C gives "A;C;", and ticking nobody gives "".
		String guids = "";
		for (MOAEmailSignModel sign : signs)
		{
			if ("1".equals(sign.isSelect))
			{
				guids += sign.SignUserGuid + ";";
			}
		}
		return guids;
	}

	@Override
	public int getCount()
	{
		return signs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return signs.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_email_sign_adapter, null);
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.cbSelect);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.dept = (TextView) convertView.findViewById(R.id.tvDept);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MOAEmailSignModel sign = signs.get(position);
		viewHolder.name.setText(sign.SignUserDispName);
		viewHolder.dept.setText(sign.DeptName);
		// An empty or missing SignDate is shown as "未签收".
		viewHolder.date.setText(TextUtils.isEmpty(sign.SignDate) ? "未签收" : sign.SignDate);
		// The checked state comes from the model, not from the recycled view.
		viewHolder.check.setChecked("1".equals(sign.isSelect));
		// A click listener is used instead of a change listener, so setChecked during binding
		// doesn't write to the model. Each bind replaces the listener so it points at the current
		// row's model.
		viewHolder.check.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sign.isSelect = ((CheckBox) v).isChecked() ? "1" : "0";
			}
		});

		return convertView;
	}

	public class ViewHolder
	{
		public CheckBox check;
		public TextView name;
		public TextView dept;
		public TextView date;
	}
}
