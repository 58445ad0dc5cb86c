/*
 * Looks up, by resource name through ResourceHelper, the ids of the base layout "frmbase" and of
 * its "baseContent" view.
 */
package com.quaralia.frame.core.app;

import com.quaralia.frame.core.resource.ResourceHelper;

public class BaseLayoutUtil
{
	public static int getBaseContentId()
	{
		return ResourceHelper.getViewId("baseContent");
	}
	
	public static int getBaseLayoutId()
	{
		return ResourceHelper.getLayoutId("frmbase");
	}
}
