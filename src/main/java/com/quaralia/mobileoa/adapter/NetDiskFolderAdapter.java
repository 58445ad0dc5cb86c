/*
 * Shows the root folders of a network disk as rows of an icon plus the folder name, choosing the
 * icon from the folder's FolderID. Rows are recycled through a ViewHolder kept in the view tag.
 * getItem and getItemId both return the position itself rather than the model, so callers look the
 * model up in the list they passed in.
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
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;

import java.util.ArrayList;
import java.util.List;

public class NetDiskFolderAdapter extends BaseAdapter{
	Context context;
	List<MOANetDiskFolderInfoModel> models = new ArrayList<>();
	public NetDiskFolderAdapter(Context context,List<MOANetDiskFolderInfoModel> models){
		this.context = context;
		this.models = models;
	}
	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_netdisk_rootfolder_adapter, null);
			vh =new ViewHolder();
			vh.icon = (ImageView)convertView.findViewById(R.id.iv);
			vh.name = (TextView)convertView.findViewById(R.id.tvName);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		MOANetDiskFolderInfoModel model = models.get(position);
		// FolderID must be non-null because equals is called on it. Matching is exact and
		// case-sensitive, so "User" gets the fallback icon.
		if(model.FolderID.equals("user")){
			vh.icon.setImageResource(R.drawable.moa_netdisk_personarea);
		}else if(model.FolderID.equals("share")){
			vh.icon.setImageResource(R.drawable.moa_netdisk_sharearea);
		}else if(model.FolderID.equals("myshare"))
		{
			vh.icon.setImageResource(R.drawable.moa_netdisk_myshare);
		}else if(model.FolderID.equals("ou")){
			vh.icon.setImageResource(R.drawable.moa_netdisk_publicarea);
		}else{
			// unknown folders fall back to the personal area icon
			vh.icon.setImageResource(R.drawable.moa_netdisk_personarea);
		}
				
		vh.name.setText(model.FolderName);
		return convertView;
	}
	class ViewHolder{
		ImageView icon;
		TextView name;
	}

}
