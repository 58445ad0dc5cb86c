/*
 * Binds a list of net-disk entry models to list rows, reusing each row through a ViewHolder kept
 * in the view's tag. The list passed in is held by reference, so getCount and getView read
 * whatever it holds when the list is refreshed. Icons for non-folder entries come from a
 * NetDiskAction built in the constructor, so the context must be a MOABaseActivity or the cast
 * there throws.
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
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.mobileoa.action.NetDiskAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;

import java.util.List;

/**
 * 网络硬盘文件(夹)列表adapter
 */
public class NetDiskFileAdapter extends BaseAdapter{
	Context context;
	List<MOANetDiskFileInfoModel> models;
	NetDiskAction netDiskAction;
	public NetDiskFileAdapter(List<MOANetDiskFileInfoModel> models,Context context){
		this.context = context;
		this.models = models;
		this.netDiskAction = new NetDiskAction((MOABaseActivity) context);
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
		// The row position doubles as the id, so an id follows the position and not the entry when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a freshly inflated row looks up its three child views; a recycled row takes them
		// from the tag set below.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_netdisk_file_adapter, null);
			vh =new ViewHolder();
			vh.icon = (ImageView)convertView.findViewById(R.id.iv);
			vh.name = (TextView)convertView.findViewById(R.id.tvName);
			vh.info = (TextView)convertView.findViewById(R.id.tvInfo);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		MOANetDiskFileInfoModel model = models.get(position);
		// Only the exact string "1" marks a folder; any other value, null included, is drawn as a
		// file with its size appended.
		if("1".equals(model.IsFolder)){
			vh.icon.setImageResource(R.drawable.img_netdisk_folder);
			vh.info.setText(model.UpLoadDate);
		}else{
			// Files get an icon chosen from the file name, while folders use one fixed drawable.
			vh.icon.setImageBitmap(netDiskAction.getFileIcon(model.Name));
			vh.info.setText(model.UpLoadDate + "  " + FileSizeFormatter.formatSize(model.FileLength));
		}
		vh.name.setText(model.Name);
		return convertView;
	}
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView info;
	}

}
