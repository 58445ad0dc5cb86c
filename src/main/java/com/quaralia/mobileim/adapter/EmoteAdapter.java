/*
 * Shows emoticon images in a list or grid. Each item is a string key, which is looked up in the
 * emoticons map to get a drawable resource id. Cell views are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.quaralia.mobileim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaralia.frame.R;

import java.util.List;
import java.util.Map;

public class EmoteAdapter extends ListBaseAdapter {

	public Map<String, Integer> emoticons;

	public EmoteAdapter(Context context, List<String> data, Map<String, Integer> emoticons) {
		super(context, data);
		this.emoticons = emoticons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_listitem_emote, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.emote_item_iv_image);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String key = (String) getItem(position);
		// Every key in the data must be present in the map: a missing key gives null, and unboxing
		// that into int throws NullPointerException.
		int resource = emoticons.get(key);
		viewHolder.image.setImageResource(resource);

		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}
}
