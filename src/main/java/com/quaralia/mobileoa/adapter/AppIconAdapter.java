/*
 * Binds the app grid: each cell shows a module's icon, name and badge. The badge text is read from
 * ConfigStore using the module's className as the key, so whatever is stored under that key
 * controls the badge. Views are cached in a ViewHolder kept in the row's tag.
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
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.RequestUtil;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 应用宫格适配器：图标、名称、提示数（按模块类名保存在ConfigStore中）
 */
public class AppIconAdapter extends BaseAdapter {
	/**
	 * apps is public; after changing it, notifyDataSetChanged is needed for the grid to redraw.
	 */
	public List<MOAAppConfigModel> apps;
	private Context context;

	public AppIconAdapter(List<MOAAppConfigModel> apps, Context context) {
		this.apps = apps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.moa_appicon_adapter, null);
			holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
			holder.tvAppTips = (TextView) convertView.findViewById(R.id.tvAppTips);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MOAAppConfigModel model = apps.get(position);
		holder.tvAppName.setText(model.moduleName);
		// The icon address is built by RequestUtil.getIconUrl from the model's imageUrl.
		ImageLoader.getInstance().displayImage(RequestUtil.getIconUrl(model.imageUrl), holder.ivAppIcon,
				WebServiceConfig.createImageOptions(0, 0, true, true));
		String tips = ConfigStore.getValue(model.className);
		holder.tvAppTips.setText(tips);
		// The badge hides for empty text or "0". For example, "3" shows a badge reading 3, while
		// "0" hides it.
		holder.tvAppTips.setVisibility(tips.length() == 0 || "0".equals(tips) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Caches the three views found once per inflated cell.
	 */
	class ViewHolder {
		ImageView ivAppIcon;
		TextView tvAppName;
		TextView tvAppTips;
	}
}
