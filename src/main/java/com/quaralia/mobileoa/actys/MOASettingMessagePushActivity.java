/*
 * Shows the message-push preferences as four switches loaded from
 * MessagePushHelper.getPushSettings, and saves each change right away through
 * MessagePushHelper.savePushSetting under that switch's own key. Turning the notify switch off
 * hides the subSetItem layout. The rl_wxx row and the iv_line1 and iv_line2 views are hidden when
 * MOABaseInfo.isWxxEnable() returns 0.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MessagePushHelper;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class MOASettingMessagePushActivity extends MOABaseActivity {

	MOASetMessagePushModel model;
	@InjectView(R.id.switchNotify)
	Switch switchNotify;

	@InjectView(R.id.switchSound)
	Switch switchSound;
	@InjectView(R.id.switchViba)
	Switch switchViba;
	@InjectView(R.id.switchMicroBackReceive)
	Switch switchMicroBackReceive;

	@InjectView(R.id.subSetItem)
	LinearLayout subSetItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_set_messagepush);
		getNbBar().setNBTitle("");

		// The switches are set before the listeners are attached, so loading the stored states
		// does not write them back through savePushSetting.
		model = MessagePushHelper.getPushSettings();
		switchNotify.setChecked(model.isNotifhyEnable());
		// This only hides the layout; when notify starts enabled, subSetItem keeps the visibility
		// the layout gives it.
		if (!model.isNotifhyEnable()) {
			subSetItem.setVisibility(View.GONE);
		}

		switchSound.setChecked(model.isSoundEnable());
		switchViba.setChecked(model.isVibaEnable());
		switchMicroBackReceive.setChecked(model.isMicroBackEnable());

		switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isCheck) {
				// Visibility follows the switch and the new value is stored at once; there is no
				// separate save step to cancel.
				subSetItem.setVisibility(isCheck ? View.VISIBLE : View.GONE);
				MessagePushHelper.savePushSetting("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY", isCheck);
			}
		});
		switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isCheck) {
				MessagePushHelper.savePushSetting("MOAConfigKeys_MESSAGEPUSH_SET_SOUND", isCheck);
			}
		});
		switchViba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isCheck) {
				MessagePushHelper.savePushSetting("MOAConfigKeys_MESSAGEPUSH_SET_VIBA", isCheck);
			}
		});
		switchMicroBackReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isCheck) {
				MessagePushHelper.savePushSetting("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE", isCheck);
			}
		});
		// Checked once when the screen is created, so a messaging type saved elsewhere takes
		// effect here only when this screen is opened again.
		if (MOABaseInfo.isWxxEnable() == 0) {
			findViewById(R.id.rl_wxx).setVisibility(View.GONE);
			findViewById(R.id.iv_line1).setVisibility(View.GONE);
			findViewById(R.id.iv_line2).setVisibility(View.GONE);
		}
	}

}
