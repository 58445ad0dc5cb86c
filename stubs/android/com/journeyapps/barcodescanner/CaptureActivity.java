// Stand-in for the zxing-android-embedded library's CaptureActivity (com.journeyapps.barcodescanner), a camera scanner: a plain stand-in where the code is typed, written from this app's callers.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The code is typed instead of scanned; "确定" returns it the way zxing's IntentIntegrator reads a scan. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setId(android.R.id.edit);
        code.setHint("请输入二维码/条码内容");
        layout.addView(code);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent("com.google.zxing.client.android.SCAN");
                result.putExtra("SCAN_RESULT", code.getText().toString());
                result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
