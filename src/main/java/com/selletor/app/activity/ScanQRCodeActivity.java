package com.selletor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.wbtest.zxing.DecodeImage;
import com.google.zxing.Result;
import com.alibaba.fastjson.JSONObject;
import com.selletor.app.R;

/**
 * Scan screen for QR codes and barcodes. On opening it takes a picture with the camera (device.Camera)
 * and decodes the QR code in it with zxing (DecodeImage). What happens with the text depends on
 * "scanfromActivity":
 * <ul>
 * <li>"ErbaoReservedAdapter": finishes with result code 1005, extras "result" (the text) and
 * "examItemId" (passed through);</li>
 * <li>"BindBabyByBarcodeActivity": finishes with RESULT_OK and the extra "result";</li>
 * <li>otherwise the text is acted on here: a payment code (JSON with BodyType and InstitutionId)
 * opens QRCodeVaccinePayActivity, a web address opens WebViewActivity, anything else is shown.</li>
 * </ul>
 */
public class ScanQRCodeActivity extends BaseActivity {

    private TextView tvScanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        showTab(getScreenTitle(), 0);
        tvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        scanPicture();
    }

    /**
     * Takes a picture with the camera and decodes the QR code in it.
     */
    private void scanPicture() {
        Result result = DecodeImage.handleQRCodeFormBitmap(device.Camera.takePicture());
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            onScanned(result.getText());
        } else {
            tvScanResult.setText("未扫描到二维码");
            tvScanResult.setVisibility(View.VISIBLE);
        }
    }

    protected String getScreenTitle() {
        return "扫描二维码";
    }

    /**
     * Hands the scanned text to the screen that asked for it, or acts on it.
     */
    protected void onScanned(String text) {
        String from = getIntent().getStringExtra("scanfromActivity");
        if ("ErbaoReservedAdapter".equals(from)) {
            Intent data = new Intent();
            data.putExtra("result", text);
            data.putExtra("examItemId", getIntent().getStringExtra("examItemId"));
            setResult(1005, data);
            finish();
        } else if ("BindBabyByBarcodeActivity".equals(from)) {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_OK, data);
            finish();
        } else {
            handleResult(text);
        }
    }

    private void handleResult(String text) {
        JSONObject json = null;
        try {
            json = JSON.parseObject(text);
        } catch (Exception e) {
            // Not JSON: handled as plain text below.
        }
        if (json != null && json.containsKey("BodyType") && json.containsKey("InstitutionId")) {
            Intent intent = new Intent(this, QRCodeVaccinePayActivity.class);
            intent.putExtra("result", json.getString("InstitutionId"));
            intent.putExtra("BodyType", json.getString("BodyType"));
            startActivity(intent);
            finish();
        } else if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", text);
            intent.putExtra("title", "扫描结果");
            intent.putExtra("content", "");
            startActivity(intent);
            finish();
        } else {
            tvScanResult.setText("扫描结果：" + text);
            tvScanResult.setVisibility(View.VISIBLE);
        }
    }
}
