/*
 * Lists extension modules with one switch each. Flipping a switch updates the model's configValue
 * ("1" for on, "0" for off) and passes the new state to GuideUtil.setGuideState by module id.
 */
package com.quaralia.mobileoa.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.GuideUtil;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

/**
 * 扩展功能列表适配器：开关控制模块是否显示
 */
public class AppExtendAdapter extends BaseAdapter {
	private Activity activity;
	private List<MOAAppConfigModel> apps;

	public AppExtendAdapter(Activity activity, List<MOAAppConfigModel> apps) {
		this.activity = activity;
		this.apps = apps;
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
		// Rows are recycled without a holder, so views are looked up by id on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.moa_appextend_adapter, null);
		}
		final MOAAppConfigModel model = apps.get(position);
		((TextView) convertView.findViewById(R.id.tvAppName)).setText(model.moduleName);
		Switch swApp = (Switch) convertView.findViewById(R.id.swApp);
		// The listener is cleared before setChecked so that restoring a recycled row's state
		// doesn't fire the previous row's listener and overwrite that row's model.
		swApp.setOnCheckedChangeListener(null);
		swApp.setChecked("1".equals(model.configValue));
		swApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writing to the model keeps the switch correct when the row is rebound later.
				model.configValue = isChecked ? "1" : "0";
				GuideUtil.setGuideState(model.moduleId, isChecked);
			}
		});
		return convertView;
	}
}
