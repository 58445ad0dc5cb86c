/*
 * Demonstrates a loading dialog: the fragment sets its layout, and each tap on its button opens a
 * ShapeLoadingDialog with the text "loading...".
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.shapeloadview.ShapeLoadingDialog;

/**
 * 一个可以在加载时显示的图层。
 */
public class SMPShapeLoadingViewFragment extends SMPBaseFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_shapeloading);
        Button btn= (Button) findViewById(R.id.openBtn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created on every click, and nothing here dismisses it.
                ShapeLoadingDialog lv=new ShapeLoadingDialog(getActivity());
                lv.setLoadingText("loading...");
                lv.show();
            }
        });
    }
}
