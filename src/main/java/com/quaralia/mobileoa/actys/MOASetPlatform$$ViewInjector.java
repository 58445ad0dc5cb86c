/*
 * Binds the platform-settings views to the fields of a MOASetPlatform target and wires their
 * listeners through ButterKnife's Finder, which looks up each id in the given source and casts it
 * to the field's type. inject fills nine view fields. It forwards check changes of the rb_java
 * button to onCheckedChanged, and routes clicks on the test and save buttons to connectTest and
 * save. reset later clears the same nine fields so the target no longer holds those views.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.frame.R;

public class MOASetPlatform$$ViewInjector<T extends MOASetPlatform> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails instead of returning null when the id is absent, so every id
		// looked up here must exist in the layout; the description string only labels that
		// failure.
		view = finder.findRequiredView(source, R.id.etPlatformUrl, "field 'etPlatformUrl'");
		target.etPlatformUrl = finder.castView(view, R.id.etPlatformUrl, "field 'etPlatformUrl'");
		view = finder.findRequiredView(source, R.id.rb_wxx, "");
		target.rbWxx = finder.castView(view, R.id.rb_wxx, "");
		view = finder.findRequiredView(source, R.id.rb_hx, "");
		target.rbHx = finder.castView(view, R.id.rb_hx, "");
		view = finder.findRequiredView(source, R.id.rb_no, "");
		target.rbNo = finder.castView(view, R.id.rb_no, "");
		view = finder.findRequiredView(source, R.id.rb_java, "field 'rbJAVA' and method 'onCheckedChanged'");
		target.rbJAVA = finder.castView(view, R.id.rb_java, "field 'rbJAVA'");
		((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton p0, boolean p1) {
				target.onCheckedChanged(p1);
			}
		});
		view = finder.findRequiredView(source, R.id.rb_net, "field 'rbNet'");
		target.rbNet = finder.castView(view, R.id.rb_net, "field 'rbNet'");
		view = finder.findRequiredView(source, R.id.etJavaWS, "field 'etJavaWS'");
		target.etJavaWS = finder.castView(view, R.id.etJavaWS, "field 'etJavaWS'");
		view = finder.findRequiredView(source, R.id.tv_java, "field 'tvJava'");
		target.tvJava = finder.castView(view, R.id.tv_java, "field 'tvJava'");
		view = finder.findRequiredView(source, R.id.moa_platformset_deviceid, "field 'deviceIdTv'");
		target.deviceIdTv = finder.castView(view, R.id.moa_platformset_deviceid, "field 'deviceIdTv'");
		view = finder.findRequiredView(source, R.id.btTestConnect, "method 'connectTest'");
		// DebouncingOnClickListener drops clicks that arrive while one is already being handled,
		// so a quick double tap does not start two connection tests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.connectTest();
			}
		});
		view = finder.findRequiredView(source, R.id.btSave, "method 'save'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.save();
			}
		});
	}

	@Override
	public void reset(T target) {
		// Only the view fields are cleared; the listeners attached in inject stay on the views.
		target.etPlatformUrl = null;
		target.rbWxx = null;
		target.rbHx = null;
		target.rbNo = null;
		target.rbJAVA = null;
		target.rbNet = null;
		target.etJavaWS = null;
		target.tvJava = null;
		target.deviceIdTv = null;
	}
}
