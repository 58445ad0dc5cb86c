package com.quaralia.frame.actys.common;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 这是通过zXing实现的扫描二维码
 */
public class FrmScanActivity extends CaptureActivity {

}
