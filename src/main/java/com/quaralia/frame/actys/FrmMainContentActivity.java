package com.quaralia.frame.actys;

import android.app.Activity;
import android.os.Bundle;

import com.quaralia.frame.R;

public class FrmMainContentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_maincontentlayout);
    }
}
