/*
 * Binds the view with id lvNetDisk into the activity's listView field on injection, and nulls that
 * field on reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * 此类由 ButterKnife 根据注解自动生成.
 */
public class MOANetdiskActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOANetdiskActivity> implements
		ButterKnife.Injector<T>
{

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view = null;

		// The description names the Java field listView, not the resource id, so an injection
		// error points at the field.
		view = finder.findRequiredView(source, R.id.lvNetDisk, "field 'listView'");
		target.listView = finder.castView(view, R.id.lvNetDisk, "field 'listView'");
	}

	@Override
	public void reset(T target)
	{
		target.listView = null;
	}
}
