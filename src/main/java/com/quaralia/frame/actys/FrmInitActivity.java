/*
 * Shows a splash layout with the navigation bar hidden, then after one second opens the login
 * screen and finishes itself.
 */
package com.quaralia.frame.actys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.EpointBaseActivity;

public class FrmInitActivity extends EpointBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().root.setVisibility(View.GONE);
        setLayout(R.layout.frm_initlayout);
        // The no-argument Handler is tied to the looper of the thread running onCreate, so the
        // Runnable runs on the UI thread after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //start actual activity

                Intent mainIntent = new Intent(FrmInitActivity.this,
                        FrmLoginActivity.class);
                FrmInitActivity.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from the login screen
                // does not return here.
                FrmInitActivity.this.finish();
            }
        }, 1000);

    }
}
