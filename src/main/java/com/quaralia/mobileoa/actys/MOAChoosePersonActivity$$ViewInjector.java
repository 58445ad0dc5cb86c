/*
 * Binds seven views of the choose-person screen to fields of the target activity. inject finds
 * each view by resource id in the source, checks its type and stores it, and reset sets those same
 * fields back to null. inject needs a source that already holds these ids.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOAChoosePersonActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAChoosePersonActivity>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails with the quoted field text if the id is absent, and castView
		// checks the view against the field's type, so a missing or wrong widget fails here rather
		// than at first use.
		target.backTv = (TextView) finder.castView((View) finder.findRequiredView(source,
				R.id.moa_chooseperson_back_tv, "field 'backTv'"),
				R.id.moa_chooseperson_back_tv, "field 'backTv'");
		target.checkAllTv = (TextView) finder.castView((View) finder.findRequiredView(source,
				R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'"),
				R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
		target.clearTv = (TextView) finder.castView((View) finder.findRequiredView(source,
				R.id.moa_chooseperson_clear_tv, "field 'clearTv'"),
				R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
		target.operatorIv = (ImageView) finder
				.castView((View) finder.findRequiredView(source,
						R.id.moa_chooseperson_opterator_iv,
						"field 'operatorIv'"),
						R.id.moa_chooseperson_opterator_iv,
						"field 'operatorIv'");
		target.listView = (ListView) finder.castView((View) finder.findRequiredView(source,
				R.id.moa_chooseperson_listview, "field 'listView'"),
				R.id.moa_chooseperson_listview, "field 'listView'");
		// There is no castView here because the field is a plain View, so any widget at this id is
		// accepted.
		target.line = (View) finder.findRequiredView(source,
				R.id.moa_chooseperson_line, "field 'line'");
		target.topBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
				R.id.moa_chooseperson_bar, "field 'topBar'"),
				R.id.moa_chooseperson_bar, "field 'topBar'");
	}

	@Override
	public void reset(T target) {
		target.backTv = null;
		target.checkAllTv = null;
		target.clearTv = null;
		target.operatorIv = null;
		target.listView = null;
		target.line = null;
		target.topBar = null;
	}
}
