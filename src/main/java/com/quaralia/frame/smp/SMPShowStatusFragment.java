/*
 * Demonstrates the base fragment's status view: a right title-bar text toggles a status with icon
 * and message on and off, and taps on the status icon and its text each show their own toast.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ToastHelper;

/*
 * 显示界面状态的例子
 */
public class SMPShowStatusFragment extends SMPBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNbBar().nbRightText.setText("显示");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show(getActivity(), "点击图标");
            }
        });
        getStatusItem().getTvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show(getActivity(), "点击文字");
            }
        });
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        // The button text itself holds the toggle state. While it reads "显示" the status is hidden,
        // so a tap shows the status and relabels the button "隐藏"; the next tap reverses both.
        if (getNbBar().nbRightText.getText().toString().equals("显示")) {
            getNbBar().nbRightText.setText("隐藏");
            showStatus(R.drawable.ico_message_bubble, "没有新消息");
        } else {
            getNbBar().nbRightText.setText("显示");
            hideStatus();
        }
    }
}
