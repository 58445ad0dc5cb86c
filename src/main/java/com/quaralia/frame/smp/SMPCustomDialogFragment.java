/*
 * Demo fragment whose bulb button opens a MessageDialog with a title, a long fixed message, and
 * confirm and cancel buttons, each of which reports the press in a toast.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.MessageDialog;
import com.quaralia.frame.core.controls.ToastHelper;

public class SMPCustomDialogFragment extends SMPBaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle("提示");
        // Each button has its own listener, so the toast text tells which one was pressed. The
        // dialog is shown only after both buttons and the message are set.
        dialog.setConfirmButton("确定", new MessageDialog.ButtonClickListener() {

            @Override
            public void onClick(Button button) {
                ToastHelper.show(getActivity(), "点击确定");
            }
        });
        dialog.setCancelButton("取消", new MessageDialog.ButtonClickListener() {

            @Override
            public void onClick(Button button) {
                ToastHelper.show(getActivity(), "点击取消");
            }
        });
        // The message is long enough to wrap over several lines.
        dialog.setMessage("有“神创板”之称的创业板上半年涨幅94.23%，经历近两周调整后退守2800点。东方财富成为创业板唯一一家市值超过千亿元的公司，乐视网市值逾900亿元紧随其后。"
                + "另外，据深交所最新数据显示，创业板整体市盈率102倍。创业板共有281只个股市盈率超100倍(含100倍)，近60只个股超500倍。其中，启源装备242658倍位列第一，北信源10041倍。");
        dialog.show();
    }
}
