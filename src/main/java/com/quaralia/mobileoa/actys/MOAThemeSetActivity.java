/*
 * Shows the available themes as a list in which each row shows the theme's nav bar image and marks
 * the current theme. Tapping a row's image saves that theme's id, redraws the list so the mark
 * moves to it, and rebuilds the top bar. onCreate loads itemList before it attaches the adapter,
 * because the adapter and selectTheme both index into that same list.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.app.theme.ThemeInfo;
import com.quaralia.frame.core.resource.ResourceHelper;

import java.util.List;

/**
 * 主题设置
 */
public class MOAThemeSetActivity extends MOABaseActivity {

	ListView themeListView;
	ThemeListAdapter adapter;
	List<ThemeInfo> itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().setNBTitle("主题选择");
		setLayout(R.layout.moa_theme);

		themeListView = (ListView) findViewById(R.id.themeListView);
		// This must be assigned before setAdapter, because the ListView calls getCount, which
		// reads the size of this list, as soon as an adapter is set.
		itemList = ThemeHelper.getThemes();

		adapter = new ThemeListAdapter();
		themeListView.setAdapter(adapter);
	}

	/**
	 * The position comes from a row's click listener and indexes itemList. The id is saved before
	 * notifyDataSetChanged because the redraw asks isCurrentTheme which row to mark; in the
	 * reverse order, the old theme would stay marked.
	 */
	public void selectTheme(int position) {
		ThemeInfo ti = itemList.get(position);
		String themeId = ti.themeId;
		ThemeHelper.saveThemeId(themeId);
		adapter.notifyDataSetChanged();
		// 重新初始化顶栏
		initNB();
	}

	public class ViewHolder {
		public ImageView themeBgItem;
		public ImageView isSelectedItem;
	}

	class ThemeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated and its holder is stored in the tag. A recycled row reuses
			// its holder and skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_themelist_adapter, null);
				holder.themeBgItem = (ImageView) convertView.findViewById(R.id.themeBgItem);
				holder.isSelectedItem = (ImageView) convertView.findViewById(R.id.isSelectedItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ThemeInfo item = itemList.get(position);
			holder.themeBgItem.setImageResource(ResourceHelper.getDrawableId(item.navBarImage));
			holder.isSelectedItem.setVisibility(ThemeHelper.isCurrentTheme(item.themeId) ? View.VISIBLE : View.GONE);

			// The listener is replaced on every bind so that a recycled row selects its current
			// position, not the one it first showed.
			holder.themeBgItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTheme(position);
				}
			});

			return convertView;
		}
	}
}
