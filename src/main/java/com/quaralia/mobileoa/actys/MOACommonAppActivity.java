/*
 * Loads the common app list and shows it. onCreate sets the layout, shows progress and starts a
 * CommonApp request. Its callback shows a no-network status on a null result, or else installs an
 * AppListAdapter over the returned models. Tapping a row builds an apk path under the storage apps
 * directory from the model's name and, if that path stays inside the directory, starts a
 * DownloadThread for the model's url. The adapter and the click handler share the list field,
 * which only the callback sets.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.app.WebServiceConfig;
import com.quaralia.frame.app.theme.ThemeHelper;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.async.DataCallback;
import com.quaralia.frame.core.download.DownloadThread;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.quaralia.mobileoa.request.CommonApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MOACommonAppActivity extends MOABaseActivity implements
		AdapterView.OnItemClickListener {
	@InjectView(R.id.appList)
	ListView appList;
	List<MOACommonAppModel> list;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		setLayout(R.layout.moa_appextend);
		showProgress();
		CommonApp commonApp = new CommonApp();
		commonApp.callback = new DataCallback.DataRefreshCallback() {

			@Override
			public void refresh(Object obj) {
				hideProgress();
				// The adapter and click listener are attached only after data arrives, so list is
				// non-null whenever they run.
				if (obj == null) {
					showStatus(ThemeHelper.getWifiIcon(), ThemeHelper.getNoNetworkMessage());
				} else {
					list = (List<MOACommonAppModel>) obj;
					appList.setAdapter(new AppListAdapter());
					appList.setOnItemClickListener(MOACommonAppActivity.this);
				}
			}
		};
		commonApp.start();
	}

	class AppListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view and holder are inflated only when no convertView is given,
			// and otherwise the holder kept in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.moa_appcommon_adapter, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.tvAppTitle = (TextView) convertView
						.findViewById(R.id.tvAppTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MOACommonAppModel model = list.get(position);
			imageLoader.displayImage(model.icon, holder.ivIcon, WebServiceConfig
					.createImageOptions(0, 0, true, true));
			holder.tvAppTitle.setText(model.name);
			return convertView;
		}
	}

	public class ViewHolder {
		public ImageView ivIcon;
		public TextView tvAppTitle;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MOACommonAppModel model = list.get(position);
		String appsDir = AppUtil.getStoragePath() + "/apps/";
		String apkPath = appsDir + model.name + ".apk";
		// A name such as ../x resolves outside appsDir, so that row starts no download.
		if (!isInsideDir(appsDir, apkPath)) {
			return;
		}
		DownloadThread task = new DownloadThread(getActivity(), model.url,
				apkPath);
		task.start();
	}

	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so that a sibling such as /apps2/ does not count as inside
			// /apps/, and an IOException while resolving also rejects the path.
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
