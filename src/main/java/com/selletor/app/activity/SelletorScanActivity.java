package com.selletor.app.activity;

/**
 * "扫一扫" of the home page: the same scan screen as ScanQRCodeActivity, started without a caller
 * waiting for a result, so the scanned text is always acted on here.
 */
public class SelletorScanActivity extends ScanQRCodeActivity {

    @Override
    protected String getScreenTitle() {
        return "扫一扫";
    }
}
