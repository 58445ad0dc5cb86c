/*
 * Binds the folder name and folder description input boxes of the category-creation screen to the
 * target's fields by id, failing on a missing or wrongly typed view; reset drops both references.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

public class MOACollectCreateCategoryActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOACollectCreateCategoryActivity>
		implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.etFolderName = (EditText) finder.castView((View) finder.findRequiredView(source,
				R.id.et_folder_name, "field 'etFolderName'"),
				R.id.et_folder_name, "field 'etFolderName'");
		target.etFolderDes = (EditText) finder.castView((View) finder.findRequiredView(source,
				R.id.et_folder_des, "field 'etFolderDes'"),
				R.id.et_folder_des, "field 'etFolderDes'");
	}

	/**
	 * Clearing both fields stops the target from holding views from a layout it no longer uses.
	 */
	@Override
	public void reset(T target) {
		target.etFolderName = null;
		target.etFolderDes = null;
	}
}
