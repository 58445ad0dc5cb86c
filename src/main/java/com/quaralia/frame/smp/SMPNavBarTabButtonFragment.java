/*
 * Demo fragment that places a two-segment control in the navigation bar and shows the title of the
 * tapped segment in a toast.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegmentListener;
import com.quaralia.frame.core.controls.ToastHelper;

/**
 * 导航栏分段按钮示例
 */
public class SMPNavBarTabButtonFragment extends SMPBaseFragment implements SegmentListener {

    private final static String[] titles = new String[]{"标签一", "标签二"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNbBar().addNBCustomView(
                new ActionBarSeg(getActivity(), this, titles, R.drawable.frm_nav_tab_bg, 0).build());
    }

    @Override
    public void segAction(int index) {
        // index is used directly into titles, the same array the control was built from, so with
        // two titles it is expected to be 0 or 1.
        ToastHelper.show(getContext(), titles[index]);
    }
}
