/*
 * Shows the inherited gallery preview with its operation button hidden, and clears the
 * image-selection helper's cache when destroyed.
 */
package com.quaralia.mobileim.actys;

import android.os.Bundle;

import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.selectphotos.helper.ImageSelectHelper;

public class IMGalleryPreviewActivity extends FrmGalleryPreviewActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		hideOperationBtn();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		ImageSelectHelper.clearCache();
	}
}
