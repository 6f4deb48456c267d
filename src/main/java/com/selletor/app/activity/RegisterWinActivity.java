/*
 * Shows a QR code for the child whose id arrives as the "childId" intent extra. onCreate starts
 * the getchildNew request and then runs initView, which finds the qrcode ImageView. That view is
 * only used once the bitmap is ready in onPostExecute. A successful response stores the QR text in
 * qrcode_string and writes the inoculation card number into the first stored ParentInfo row.
 * CreateQRCodeTask then renders the text off the UI thread through createQRCodeBitmap, and the
 * back key needs two presses within two seconds to exit the app.
 */
package com.selletor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selletor.app.ActivityManagers;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ChildrenDetail_New;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailNEW;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.Hashtable;

public class RegisterWinActivity extends Activity {

	private Context mContext;
	private String childId;
	private ImageView qrcode;
	/**
	 * Width and height in pixels requested from the encoder; the bitmap takes its size from the
	 * returned matrix.
	 */
	private int QRCODE_SIZE = 200;
	/**
	 * Text to encode, set only by a successful getchildNew response; while it is null the task
	 * draws nothing.
	 */
	private String qrcode_string;
	
	long exitTime = 0;						//记录第一次点击退出键的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_win);
		mContext = this;
		childId = getIntent().getStringExtra("childId");
		getchildNew();
		initView();
	}

	private void initView() {

		// The top1 bar is made visible only on API 19 and above; on older versions it keeps its
		// layout visibility.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("登记建卡");
		qrcode = (ImageView) findViewById(R.id.qrcode);
	}

	/**
	 * 格式化数据
	 */
	private String dataFormat(String childId) {

		StringBuffer data = new StringBuffer();
		data.append("YM");

		// Left-pads the id with zeros to 13 characters after the "YM" prefix, e.g. "4521" gets 9
		// zeros and gives "YM0000000004521"; ids of 13 or more characters are appended unchanged
		// since the loop runs zero times.
		for (int i = 0; i < 13 - childId.length(); i++) {
			data.append("0");
		}
		data.append(childId);
		return data.toString();
	}

	/**
	 * 生成二维码
	 */
	private Bitmap createQRCodeBitmap(String desData) {

		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		// Level H gives the highest damage tolerance the format offers, at the cost of more
		// modules; UTF-8 makes non-ASCII text encode as UTF-8 bytes.
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(desData, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, qrParam);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] data = new int[width * height];
			// Converts the matrix row by row into ARGB pixels: set modules become opaque black
			// 0xff000000 and the rest -1, which is 0xffffffff, opaque white; the index y * width +
			// x matches the stride of width passed to setPixels.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						data[y * width + x] = 0xff000000;
						continue;
					}
					data[y * width + x] = -1;
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(data, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 根据宝宝ID，查询宝宝信息
	 */
	private void getchildNew() {

		// Offline, only a toast is shown and no request is made, so the QR image stays empty.
		if (!CommonUtil.hasNetwork(mContext)) {
			ToastUtils.show(mContext, getString(R.string.network_exception));
		} else {
			HttpParams params = new HttpParams();
			params.put("AsyncId", childId);
			params.put("AsyncObj", "child");
			params.put("HashCode", "");
			HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_NEW, params, new ChildrenDetailNEW(),
					new ICallBack<ChildrenDetail_New>() {

						@Override
						public void onError(ApiException e) {
							ToastUtils.show(mContext, getString(R.string.time_out));
						}

						@Override
						public void onSuccess(ChildrenDetail_New data) {
							if (data != null) {
								qrcode_string = data.getDto().getQRCode();
								// A new ParentInfo carrying just the card number is applied to the
								// id of the first stored row, so a stored row must already exist.
								long accountId = ParentInfo.findFirst(ParentInfo.class).getId();
								ParentInfo parentInfo = new ParentInfo();
								parentInfo.setDefault_InoculationCardNumber(data.getDto().getInoculationCardNumber());
								parentInfo.update(accountId);
								new CreateQRCodeTask().execute();
							}
						}
					});
		}
	}

	/**
	 * 异步生成二维码
	 */
	class CreateQRCodeTask extends AsyncTask<String, String, String> {

		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			// If no response has set the text, the task finishes without a bitmap.
			if (qrcode_string == null) {
				return "";
			}
			Log.v("fuck", qrcode_string);
			// Encoding runs on the background thread and the result is held in the task's field,
			// so onPostExecute can set it on the UI thread.
			bitmap = createQRCodeBitmap(qrcode_string);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (null != bitmap) {
				qrcode.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 两秒内连按两次返回键退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				ToastUtils.show(mContext, "再按一次返回键退出应用");
				exitTime = System.currentTimeMillis();
			} else {
				ActivityManagers.getActivityManager().AppExit(mContext);
			}
		}
		// The event is reported as not handled, whichever key was pressed.
		return false;
	}
}
