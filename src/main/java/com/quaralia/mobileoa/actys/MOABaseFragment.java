package com.quaralia.mobileoa.actys;

import com.quaralia.frame.core.app.EpointBaseFragment;

/**
 * 移动办公Fragment基类
 */
public class MOABaseFragment extends EpointBaseFragment {
}
