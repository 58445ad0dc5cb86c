/*
 * Lists the items inside a favourite folder, each with a type icon, a name and a creation date.
 * getView reuses rows through a ViewHolder in the row tag and sets all three views on every bind.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOAFavMoedl;

import java.util.List;

/**
 * 收藏夹中收藏项列表adapter(邮件、信息)
 */
public class CollectFavAdapter extends BaseAdapter{
	Context context;
	List<MOAFavMoedl> models;
	public CollectFavAdapter(Context context,List<MOAFavMoedl> models){
		this.context = context;
		this.models = models;
	}
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_collect_fav_adapter, null);
			vh =new ViewHolder();
			vh.icon = (ImageView)convertView.findViewById(R.id.iv);
			vh.title = (TextView)convertView.findViewById(R.id.tvTitle);
			vh.time = (TextView)convertView.findViewById(R.id.tvTime);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		MOAFavMoedl model = models.get(position);
		// FavType 1:邮件 2:信息
		if("1".equals(model.FavType)){
			vh.icon.setImageResource(R.drawable.moa_collect_mail);
		}else{
			vh.icon.setImageResource(R.drawable.moa_collect_info);
		}
		vh.title.setText(model.FavName);
		// CreatDate is shown as stored, with no date formatting.
		vh.time.setText(model.CreatDate);
		return convertView;
	}
	/**
	 * Holds each row's icon, title and time views.
	 */
	class ViewHolder{
		ImageView icon;
		TextView title;
		TextView time;
	}

}
