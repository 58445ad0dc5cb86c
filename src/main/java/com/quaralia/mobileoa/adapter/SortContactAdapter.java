/*
 * Shows a contact list sorted by sort letter, with a head photo, name and title per row and a
 * letter header on the first row of each letter group. The SectionIndexer methods use a letter's
 * character code as the section number. getView compares a row's position with the first position
 * of its section to decide whether to show the header. setSortModels swaps the list and calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.quaralia.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.mobileoa.model.MOASortModel;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class SortContactAdapter extends BaseAdapter implements SectionIndexer {
	private List<MOASortModel> sortModels = null;
	private Context context;
	ImageLoader imageLoader;

	public SortContactAdapter(Context context, List<MOASortModel> sortModels) {

		this.context = context;
		this.sortModels = sortModels;

		imageLoader = ImageLoader.getInstance();
	}

	public void setSortModels(List<MOASortModel> sortModels) {
		this.sortModels = sortModels;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return sortModels.size();
	}

	public Object getItem(int position) {
		return this.sortModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scans for the first row whose upper-cased sort letter equals the section code, so section 65
	 * matches the first row starting with 'A'. Returns -1 when no row matches. Each call walks the
	 * list, and getView calls this once per row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = sortModels.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the sort letter's first character as an int, without upper-casing it; getSortLetters
	 * must be non-null and non-empty.
	 */
	public int getSectionForPosition(int position) {
		return sortModels.get(position).getSortLetters().charAt(0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		MOASortModel employeeModel = sortModels.get(position);
		if(convertView ==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_sort_adapter_item, null);
           vh.title = (TextView) convertView.findViewById(R.id.title);
           vh.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
           vh.catalog = (TextView) convertView.findViewById(R.id.catalog);
           vh.headImage = (RoundedImageView) convertView.findViewById(R.id.dept_headImageView);
           convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
			}
		
		int section = getSectionForPosition(position);
		
		// Only the first row of each letter group shows the catalog header; the else branch hides
		// it again on recycled rows.
		if(position == getPositionForSection(section)){     
			vh.catalog.setVisibility(View.VISIBLE);     
			vh.catalog.setText(employeeModel.getSortLetters());    
			}    
		else{     
			vh.catalog.setVisibility(View.GONE);    
			}
		//加载图片
        imageLoader.displayImage(sortModels.get(position).photoUrl, new ImageViewAware(vh.headImage,false), WebServiceConfig.createImageOptions(0, R.drawable.img_man_head_bg, true, true));
		vh.title.setText(sortModels.get(position).getName());
		vh.subtitle.setText(sortModels.get(position).getTitle());
		
		return convertView;
	}

	/**
	 * No section array is provided, only the position/section mapping above.
	 */
	public Object[] getSections() {
		return  null;
	}

	final static class ViewHolder{
		TextView catalog,  title, subtitle;
		RoundedImageView headImage;
	}
}
