/*
 * Demo fragment that shows a bulb button in the navigation bar. Tapping it opens an action sheet
 * with two items and reports the chosen item in a toast.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.ToastHelper;

public class SMPActionSheetFragment extends SMPBaseFragment implements ActionSheetDialog.ActionSheetItemListener {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.setTitle("");
        dialog.setItems("选项一", "选项二");
        dialog.setItemClickListener(this);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // The fragment itself is the sheet's item listener, so position is whatever
        // ActionSheetDialog reports for the tapped item and appears in the toast as a number.
        ToastHelper.show(getContext(), "you select " + position);
    }
}
