/*
 * Lets the user pick a handwriting pen width and colour. On the right nav-bar button it saves both
 * to ConfigStore and also returns them as "width" and "color" extras with RESULT_OK.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.quaralia.frame.R;
import com.quaralia.frame.core.config.store.ConfigStore;

/**
 * 点聚手写设置：笔宽、颜色
 */
public class MOADJSettingActivity extends MOABaseActivity {
	/**
	 * Radio buttons map to these arrays by child index. For example, the third button in rgWidth
	 * gives 6, and the third in rgColor gives blue.
	 */
	int[] widths = { 2, 4, 6 };
	int[] colors = { Color.rgb(0, 0, 0), Color.rgb(255, 0, 0), Color.rgb(0, 0, 255) };
	RadioGroup rgWidth;
	RadioGroup rgColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_djsetting);
		getNbBar().setNBTitle("手写设置");
		getNbBar().nbRightText.setText("确定");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		rgWidth = (RadioGroup) findViewById(R.id.rgWidth);
		rgColor = (RadioGroup) findViewById(R.id.rgColor);
	}

	@Override
	public void onNBRight() {
		// indexOfChild of the checked button picks the array entry, so the radio order in the
		// layout must match these arrays.
		int width = widths[rgWidth.indexOfChild(findViewById(rgWidth.getCheckedRadioButtonId()))];
		int color = colors[rgColor.indexOfChild(findViewById(rgColor.getCheckedRadioButtonId()))];
		ConfigStore.setValue("DJ_Write_Width", String.valueOf(width));
		ConfigStore.setValue("DJ_Write_Color", String.valueOf(color));
		Intent data = new Intent();
		data.putExtra("width", width);
		data.putExtra("color", color);
		setResult(RESULT_OK, data);
		finish();
	}
}
