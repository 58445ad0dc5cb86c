/*
 * Binds the four push-setting switches and the subSetItem layout of MOASettingMessagePushActivity
 * by id through ButterKnife's Finder, failing with the field's description when an id is missing
 * from the layout. No listeners are set here, since the activity attaches them itself. reset sets
 * the same five fields back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOASettingMessagePushActivity$$ViewInjector<T extends MOASettingMessagePushActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.switchNotify, "field 'switchNotify'");
		target.switchNotify = finder.castView(view, R.id.switchNotify, "field 'switchNotify'");
		view = finder.findRequiredView(source, R.id.switchSound, "field 'switchSound'");
		target.switchSound = finder.castView(view, R.id.switchSound, "field 'switchSound'");
		view = finder.findRequiredView(source, R.id.switchViba, "field 'switchViba'");
		target.switchViba = finder.castView(view, R.id.switchViba, "field 'switchViba'");
		view = finder.findRequiredView(source, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'");
		target.switchMicroBackReceive = finder.castView(view, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'");
		view = finder.findRequiredView(source, R.id.subSetItem, "field 'subSetItem'");
		target.subSetItem = finder.castView(view, R.id.subSetItem, "field 'subSetItem'");
	}

	@Override
	public void reset(T target) {
		// Only the fields are cleared; listeners the activity attached stay on the switches.
		target.switchNotify = null;
		target.switchSound = null;
		target.switchViba = null;
		target.switchMicroBackReceive = null;
		target.subSetItem = null;
	}
}
