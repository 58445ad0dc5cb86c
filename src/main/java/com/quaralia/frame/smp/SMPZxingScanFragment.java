/*
 * Launches a barcode scan through IntentIntegrator from a button and shows the decoded text in
 * tvResult when the result comes back to this fragment.
 */
package com.quaralia.frame.smp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;

/**
 * 二维码工具：通过zXing扫描二维码，显示扫描结果
 */
public class SMPZxingScanFragment extends SMPBaseFragment {

    TextView tvResult;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.smp_zxingscan);
        tvResult = (TextView) findViewById(R.id.tvResult);
        Button btn = (Button) findViewById(R.id.btScan);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(SMPZxingScanFragment.this);
                // Restricts the scan intent to this app's own package, so the scanner activity has
                // to be bundled with the app.
                integrator.setSingleTargetApplication(getActivity().getPackageName());
                integrator.initiateScan();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that did not come from the scanner. A
        // cancelled scan has null contents and leaves the previous text in place.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            tvResult.setText(result.getContents());
        }
    }
}
