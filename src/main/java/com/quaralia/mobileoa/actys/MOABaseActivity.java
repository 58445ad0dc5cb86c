/*
 * Office screen base; getBaseActivity hands back this instance as its parent type.
 */
package com.quaralia.mobileoa.actys;

import com.quaralia.frame.core.app.EpointBaseActivity;

/**
 * 移动办公页面基类
 */
public class MOABaseActivity extends EpointBaseActivity {

	public EpointBaseActivity getBaseActivity() {
		return this;
	}
}
