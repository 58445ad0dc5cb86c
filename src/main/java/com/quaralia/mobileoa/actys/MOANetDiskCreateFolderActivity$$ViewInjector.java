/*
 * Binds the create-folder screen's etFolderName EditText into the activity's field when views are
 * injected, and clears that field again on reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * 此类由 ButterKnife 根据注解自动生成.
 */
public class MOANetDiskCreateFolderActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOANetDiskCreateFolderActivity>
		implements
		ButterKnife.Injector<T>
{

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view = null;

		// findRequiredView throws, naming the quoted field, if the layout has no etFolderName
		// view, so a missing view fails at injection rather than as a later null.
		view = finder.findRequiredView(source, R.id.etFolderName, "field 'etFolderName'");
		target.etFolderName = finder.castView(view, R.id.etFolderName, "field 'etFolderName'");
	}

	@Override
	public void reset(T target)
	{
		target.etFolderName = null;
	}
}
