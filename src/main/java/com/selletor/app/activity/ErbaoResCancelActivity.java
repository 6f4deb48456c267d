/*
 * Confirmation screen shown for a cancelled reservation: a title and one OK button. Both the OK
 * button and the back key open MainActivity with the cached exam main from the Instance singleton
 * and the message "erbao". The intent uses CLEAR_TOP to drop activities stacked above an existing
 * MainActivity, and then this screen finishes.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.utils.Instance;

public class ErbaoResCancelActivity extends BaseActivity implements View.OnClickListener {

    private Button ok;
    private Context mContext;
    private ErbaoExamMain examMainlist;
    private ProgressBar probar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erbao_reservation_cancel);
        mContext = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // top1 is only made visible on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("取消预约");
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                Intent intent = new Intent(mContext, MainActivity.class);
                Bundle bundle = new Bundle();
                // The exam main is read from the singleton at click time, so MainActivity receives
                // whatever value it holds then, possibly null.
                bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
                intent.putExtra("message", "erbao");
                //设置flag
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same route as OK, and the super call still runs after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("getErbaoExamMain", Instance.getInstance().getExamMain());
            //设置flag
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("message", "erbao");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
