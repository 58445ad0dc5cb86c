/*
 * Shows one row per information category, displaying only its CategoryName in the
 * moa_webinfocategory_adapter layout. Rows are recycled by storing the ViewHolder as the view's
 * tag, so a reused row only needs its text reset.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;

import java.util.List;

public class WebInfoCategoryAdapter extends BaseAdapter
{

	public Context context;
	public List<MOAWebInfoCateGoryModel> categories;

	public WebInfoCategoryAdapter(Context context, List<MOAWebInfoCateGoryModel> categories)
	{
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount()
	{
		return categories.size();
	}

	@Override
	public Object getItem(int position)
	{
		// getItem gives null and getItemId gives 0 for every row, so click handlers must read
		// categories at the position themselves.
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
		ViewHolder vh;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_webinfocategory_adapter, null);
			vh.title = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		MOAWebInfoCateGoryModel category = categories.get(position);
		vh.title.setText(category.CategoryName);

		return convertView;
	}

	public class ViewHolder
	{
		public TextView title;
	}
}
