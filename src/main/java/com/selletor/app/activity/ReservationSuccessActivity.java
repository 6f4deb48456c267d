/*
 * Shows a finished booking as a QR code and lets the user go home or cancel. onCreate reads the
 * booking fields from the launching Intent, sets QRCODE_SIZE, then starts CreateQRCodeTask. That
 * task encrypts the "data" extra with AESUtils off the UI thread and turns the result into a
 * bitmap through createQRCodeBitmap. It then shows the bitmap on the UI thread. The confirm button
 * goes back to MainActivity, and CancelReservation passes the stored IDs on to
 * ReservationCancelActivity.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selletor.app.R;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.utils.AESUtils;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;

import java.util.Hashtable;

public class ReservationSuccessActivity extends BaseActivity {
	private Context mContext;
	private String data;
	private TextView qrcode, rightbar;
	private ProgressBar probar;
	private Button sure;
	/**
	 * Side length in pixels of the square QR bitmap: 200 dp converted for the current screen
	 * density.
	 */
	private int QRCODE_SIZE;
	private String reservationid, institutionId, vaccineId, childId, vaccineStepId, timeRangeId, workDate;
	private int cardId;
	private VaccineMain getvaccineMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_success);
		mContext = this;
		// Plaintext that is encrypted and encoded into the QR code; the other extras are only
		// passed on to the cancel screen.
		data = getIntent().getStringExtra("data");
		reservationid = getIntent().getStringExtra("reservationid");
		vaccineId = getIntent().getStringExtra("vaccineId");
		childId = getIntent().getStringExtra("childId");
		vaccineStepId = getIntent().getStringExtra("vaccineStepId");
		timeRangeId = getIntent().getStringExtra("timeRangeId");
		workDate = getIntent().getStringExtra("workDate");
		institutionId = getIntent().getStringExtra("institutionId");
		qrcode = (TextView) findViewById(R.id.qrcode);
		rightbar = (TextView) findViewById(R.id.rightbar);
		probar = (ProgressBar) findViewById(R.id.probar);
		// Must come after rightbar is looked up, because initView hides and labels it.
		initView();
		// Must be set before the task starts, because createQRCodeBitmap reads it on the
		// background thread.
		QRCODE_SIZE = CommonUtil.convertDpToPx(mContext, 200);
		rightbar.setOnClickListener(new CancelReservation());
		// Encryption and bitmap building run on a worker thread; the views change only in
		// onPostExecute.
		new CreateQRCodeTask().execute();
	}

	/**
	 * 初始化各个控件
	 */
	private void initView() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
				top1.setVisibility(View.VISIBLE);
			}
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("预约");

			// The cancel bar starts hidden; its click listener is attached in onCreate.
			rightbar.setVisibility(View.GONE);
			rightbar.setText("取消预约");

			sure = (Button) findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MainActivity.class);
					Bundle data = new Bundle();
					// MainActivity gets the VaccineMain held by the Instance singleton under the
					// key "getvaccineMain".
					data.putSerializable("getvaccineMain", Instance.getInstance().getVaccineMain());
					intent.putExtras(data);
					intent.putExtra("message", "主页消息");
					// If MainActivity is already in the back stack, the activities above it are
					// removed, so the user returns to that existing screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class CreateQRCodeTask extends AsyncTask<String, String, String> {

		private Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if encryption throws; the task then returns early, bitmap stays null and
			// no QR code is shown.
			String desData = null;
			try {
				desData = new String(AESUtils.Encrypt(data, AESUtils.password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (desData == null) {
				return "";
			}
			Log.v("fuck", desData);
			// Written here on the worker thread and read by onPostExecute on the UI thread.
			bitmap = createQRCodeBitmap(desData);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs whether or not a bitmap was made, so the progress bar always goes away and the
			// confirm button appears.
			hideView();
			// The QR picture, with the hint text under it, appears only when encoding produced a
			// bitmap. A WriterException leaves it null.
			if (bitmap != null) {
				qrcode.setText("为节省您的时间,防止过号,请提前15分钟到场,扫码领取预约号");
				// Places the QR image above the hint text at the bitmap's own size.
				qrcode.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);

			}
		}
	}

	/**
	 * 创建二维码
	 */
	private Bitmap createQRCodeBitmap(String str_content) {
		// 用于设置QR二维码参数
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<>();
		// 设置QR二维码的纠错级别——这里选择最高H级别
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// UTF-8 makes any non-ASCII characters in the payload encode the same way on every device.
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		Bitmap bitmap = null;
		// 这里是生成图片
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(str_content, BarcodeFormat.QR_CODE, QRCODE_SIZE,
					QRCODE_SIZE, qrParam);
			// Width and height are read back from the matrix and not assumed to equal QRCODE_SIZE.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// One packed ARGB int per pixel, row by row: with width 200, pixel x=3, y=2 sits at
			// index 2*200+3 = 403.
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Set modules become opaque black and unset ones opaque white, so the code
						// has no transparent areas.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// ARGB_8888 matches the packed 32-bit colour values in pixels.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		} catch (WriterException e) {
			// An encoding failure returns null, which onPostExecute treats as "no QR code".
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Switches from the loading state to the result: it reveals the result views and hides only
	 * the progress bar.
	 */
	private void hideView() {
		sure.setVisibility(View.VISIBLE);
		probar.setVisibility(View.GONE);
		qrcode.setVisibility(View.VISIBLE);
		findViewById(R.id.reservation_succecs).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends every stored booking ID to the cancel screen, then finishes so Back does not return to
	 * this QR screen.
	 */
	class CancelReservation implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ReservationCancelActivity.class);
			intent.putExtra("reservationid", reservationid);
			intent.putExtra("institutionId", institutionId);
			intent.putExtra("childId", childId);
			intent.putExtra("vaccineId", vaccineId);
			intent.putExtra("vaccineStepId", vaccineStepId);
			intent.putExtra("workDate", workDate);
			intent.putExtra("timeRangeId", timeRangeId);
			startActivity(intent);
			finish();
		}
	}
}
