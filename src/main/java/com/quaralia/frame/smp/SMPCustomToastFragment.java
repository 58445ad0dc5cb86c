/*
 * Demo fragment whose bulb button shows two toasts on every tap: first the standard one from
 * ToastHelper.show, then the custom style from ToastHelper.showCustom.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ToastHelper;

public class SMPCustomToastFragment extends SMPBaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        ToastHelper.show(getActivity(), "系统Toast");
        ToastHelper.showCustom(getActivity(), "自定义Toast");
    }
}
