/*
 * Shows favourite folders as rows with a name and a description. A ViewHolder stored in the row
 * tag keeps the two TextViews, so recycled rows skip findViewById. Items come straight from the
 * list, and each id is its position.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;

import java.util.List;

/**
 * 收藏夹列表adapter
 */
public class CollectCategoryAdapter extends BaseAdapter{
	Context context;
	List<MOACollectCategoryInfoModel> models;
	public CollectCategoryAdapter(List<MOACollectCategoryInfoModel> models,Context context){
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
			// Inflating with a null parent means the list does not apply the row root's layout
			// params.
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_collect_category_adapter, null);
			vh =new ViewHolder();
			vh.name = (TextView)convertView.findViewById(R.id.tvName);
			vh.des = (TextView)convertView.findViewById(R.id.tvDes);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// Text is set on every call, recycled rows included, so a reused row never shows the
		// previous folder.
		MOACollectCategoryInfoModel model = models.get(position);
		vh.name.setText(model.CateGoryName);
		vh.des.setText(model.CategoryDes);
		return convertView;
	}
	class ViewHolder{
		TextView name;
		TextView des;
	}

}
