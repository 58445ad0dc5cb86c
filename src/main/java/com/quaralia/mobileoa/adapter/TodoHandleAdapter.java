/*
 * Lists pending to-do items as rows of title, sender display name and generation time, using the
 * moa_todolist_adapter layout. Rows are recycled through a ViewHolder kept in the view tag.
 * getItem and getItemId return the position, so callers fetch the MOATodoHandleModel from their
 * own list.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOATodoHandleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办处理列表Adapter
 * 
 */
public class TodoHandleAdapter extends BaseAdapter
{

	Context context;
	List<MOATodoHandleModel> todoList = new ArrayList<>();

	/**
	 * Takes the list before the context, the reverse of the other adapters. The list is kept by
	 * reference, so getCount and getView see whatever the caller's list holds when they run.
	 */
	public TodoHandleAdapter(List<MOATodoHandleModel> todoList, Context context)
	{
		this.todoList = todoList;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return todoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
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
		LayoutInflater li = LayoutInflater.from(context);
		if (null == convertView)
		{
			convertView = li.inflate(R.layout.moa_todolist_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tvTodoAdapterTitle);
			viewHolder.user = (TextView) convertView.findViewById(R.id.tvTodoAdapterUser);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tvTodoAdapterTime);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MOATodoHandleModel model = todoList.get(position);
		// 加标题
		viewHolder.title.setText(model.Title);
		viewHolder.user.setText(model.FromDispName);
		viewHolder.time.setText(model.GenerateDate);

		return convertView;
	}

	class ViewHolder
	{
		TextView title;
		TextView user;
		TextView time;
	}
}
