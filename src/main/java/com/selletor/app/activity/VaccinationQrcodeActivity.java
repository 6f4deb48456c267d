/*
 * Shows a child's inoculation card number as a Code 128 barcode. onCreate reads the child id, sets
 * up the title bar, raises screen brightness and requests the child's details from the server.
 * When the reply carries a non-empty card number, CreateBarCodeTask renders the bitmap off the
 * main thread. It then shows the bitmap and the number, with probar visible while it runs.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selletor.app.R;
import com.selletor.app.entity.ChildrenDetail;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailParse;
import com.selletor.app.utils.BrightnessTools;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class VaccinationQrcodeActivity extends BaseActivity {
    private Context mContext;
    private ProgressDialog progressDialog;
    private String childId;
    private TextView barcodeNumber;
    private ImageView qrcode;
    private ProgressBar probar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccination_qrcode);
        mContext = this;
        // childId is passed unchanged as the childid request parameter.
        childId = getIntent().getStringExtra("childId");
        initView();
        getChildDetail();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("接种条形码");
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        barcodeNumber = (TextView) findViewById(R.id.barcodeNumber);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        probar = (ProgressBar) findViewById(R.id.probar);
        // 255 is the top of the platform's 0–255 brightness scale.
        BrightnessTools.setBrightness(VaccinationQrcodeActivity.this, 255);
    }

    private void getChildDetail() {
        if (mContext == null) {
            mContext = this;
        }
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            HttpParams params = new HttpParams();
            params.put("childid", childId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_DETAIL, params, new ChildrenDetailParse(), new ICallBack<ChildrenDetail>() {
                @Override
                public void onError(ApiException e) {
                    // The error path always shows the time-out toast, then dismisses the dialog if
                    // it is still referenced.
                    ToastUtils.show(mContext, getString(R.string.time_out));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(ChildrenDetail data) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null detail or an empty card number leaves the barcode area blank and
                    // shows no message.
                    if (data != null && !TextUtils.isEmpty(data.getInoculationcardnumber())) {
                        //生成条形码
                        new CreateBarCodeTask(data.getInoculationcardnumber()).execute();
                    }
                }
            });
        }
    }

    /**
     * Encodes the number as Code 128 into a matrix requested at 230 by 50 dp in pixels, then
     * copies it into an ARGB_8888 bitmap. w and h are read back from the matrix because the
     * encoder may size it differently from the request. Set modules become opaque black; every
     * other pixel stays 0, which is fully transparent, so the view's background shows through.
     * Throws WriterException when the content can't be encoded.
     */
    public Bitmap createOneDCode(String oneDCodeNumber) throws WriterException {
        int width = CommonUtil.convertDpToPx(mContext, 230);
        int height = CommonUtil.convertDpToPx(mContext, 50);
        BitMatrix result = new MultiFormatWriter().encode(oneDCodeNumber, BarcodeFormat.CODE_128, width, height);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // The array is row-major, so pixel (x, y) sits at y*w + x, e.g. x 3 on row 2 of a
            // 460-wide matrix is index 923.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                if (result.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only a dialog that is still showing, then drops the reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Runs createOneDCode off the UI thread. The bitmap is passed through a field that
     * doInBackground sets and onPostExecute reads.
     */
    class CreateBarCodeTask extends AsyncTask<String, String, String> {
        private String barcodeContent;
        private Bitmap barcodeBitmap;

        public CreateBarCodeTask(String barcodeContent) {
            this.barcodeContent = barcodeContent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            probar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                barcodeBitmap = createOneDCode(barcodeContent);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            probar.setVisibility(View.GONE);
            if (barcodeBitmap != null) {
                qrcode.setImageBitmap(barcodeBitmap);
                barcodeNumber.setText(barcodeContent);
            }
        }
    }
}
