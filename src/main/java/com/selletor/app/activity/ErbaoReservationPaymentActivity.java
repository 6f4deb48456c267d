/*
 * Presents two payment choices after an exam reservation. Online payment forwards the exam name,
 * type, reservation id and price from the launching Intent to ErbaoPurchaseMessageActivity and
 * keeps this screen in the back stack. Paying at the hospital returns to MainActivity with the
 * message "erbao" and the exam data held by Instance, then finishes. The back key takes the same
 * route as hospital payment.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.selletor.app.R;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.utils.Instance;

public class ErbaoReservationPaymentActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "MicroMsg.SDKSample.ErbaoReservationPaymentActivity";

    private Context mContext;

    private ProgressDialog progressDialog;

    private Button onlinePay,
                   hospitalPay;

    private IWXAPI api;

    /**
     * Kept as the string received in the "Price" extra and passed on unchanged.
     */
    private String priceValue;                          //体检总费用

    private String examName, examType, examReservationId;

    // 返回结果
    private ErbaoExamMain examMainlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.erbao_reservation_success_payment);

        mContext = this;

        // All four extras are read as strings. A missing extra becomes null and is forwarded as
        // null.
        examName = getIntent().getStringExtra("ExamName");
        examType = getIntent().getStringExtra("ExamType");
        examReservationId = getIntent().getStringExtra("ExamReservationId");
        priceValue = getIntent().getStringExtra("Price");

        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 19) {
            ((LinearLayout) findViewById(R.id.top1)).setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("支付");

        onlinePay = (Button)findViewById(R.id.online_pay);
        onlinePay.setOnClickListener(this);
        hospitalPay = (Button)findViewById(R.id.hospital_pay);
        hospitalPay.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.online_pay:
                // This activity is not finished here, so leaving the purchase screen comes back to
                // these payment choices.
                Intent inte = new Intent(mContext, ErbaoPurchaseMessageActivity.class);
                inte.putExtra("ExamName", examName);
                inte.putExtra("ExamType", examType);
                inte.putExtra("ExamReservationId", examReservationId);
                inte.putExtra("Price", priceValue);
                startActivity(inte);
                break;
            case R.id.hospital_pay:

                    // CLEAR_TOP brings an existing MainActivity forward and drops the activities
                    // above it. The "erbao" message and the serialized exam data travel in the
                    // Intent.
                    Intent intent = new Intent(mContext, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("message", "erbao");
                    intent.putExtras(bundle);

                    startActivity(intent);
                    ErbaoReservationPaymentActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is turned into the same navigation as hospital payment.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
            intent.putExtra("message", "erbao");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);

            startActivity(intent);
            ErbaoReservationPaymentActivity.this.finish();
        }
        // Every key event, back included, is still passed on to the superclass handler afterwards.
        return super.onKeyDown(keyCode, event);
    }

}
