/*
 * Shows a ten-item health questionnaire made of yes/no radio pairs plus a free-text field, checks
 * that the first nine items are answered, and posts the answers to the server. initView binds the
 * views and routes each radio button and the submit button to onClick. On submit, onClick
 * validates, fills the shared lists field with one problem per item, then calls getHealth, which
 * serializes lists and sends it with the default child's id. A successful reply returns the user
 * to MainActivity; any other outcome only shows a toast and leaves the form open.
 */
package com.selletor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so every bound view funnels into onClick, which only
 * acts on the submit button's id.
 */
public class HealthTableActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText animalHea;
    private EditText message;
    private Button submit;
    /**
     * yesN and noN form the answer pair for item N. At submit time the answer is yesN's label when
     * it is checked and noN's label otherwise.
     */
    private RadioButton yes1, yes2, yes3, yes4, yes5, yes6, yes7, yes8, yes9, yes10;
    private RadioButton no1, no2, no3, no4, no5, no6, no7, no8, no9, no10;
    private String strings;
    /**
     * Filled by onClick, replaced with a fresh list on each accepted submit, and read by
     * getHealth, so it must be filled before getHealth runs.
     */
    private List<Object> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_table);
        // Kept for the toasts and the network callback, which run after onCreate and need the
        // activity rather than the anonymous callback's own this.
        this.mContext=this;
        initView();
    }

    private void initView() {
        // The top1 layout is made visible only on API 19 and newer; on older versions it keeps
        // whatever visibility the layout file gives it.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top1 = (LinearLayout) findViewById(R.id.top1);
            top1.setVisibility(View.VISIBLE);
        }
        TextView textView =(TextView)findViewById(R.id.title);
        textView.setText("受种者健康状况询问表");
        LinearLayout back = (LinearLayout) findViewById(R.id.back_button);
        back.setVisibility(View.VISIBLE);
        animalHea = (EditText) findViewById(R.id.animalHea);
        message = (EditText) findViewById(android.support.design.R.id.message);
        submit = (Button) findViewById(R.id.submit);
        yes1 = (RadioButton) findViewById(R.id.yes1);
        yes2 = (RadioButton) findViewById(R.id.yes2);
        yes3 = (RadioButton) findViewById(R.id.yes3);
        yes4 = (RadioButton) findViewById(R.id.yes4);
        yes5 = (RadioButton) findViewById(R.id.yes5);
        yes6 = (RadioButton) findViewById(R.id.yes6);
        yes7 = (RadioButton) findViewById(R.id.yes7);
        yes8 = (RadioButton) findViewById(R.id.yes8);
        yes9 = (RadioButton) findViewById(R.id.yes9);
        yes10 = (RadioButton) findViewById(R.id.yes10);
        no1 = (RadioButton) findViewById(R.id.no1);
        no2 = (RadioButton) findViewById(R.id.no2);
        no3 = (RadioButton) findViewById(R.id.no3);
        no4 = (RadioButton) findViewById(R.id.no4);
        no5 = (RadioButton) findViewById(R.id.no5);
        no6 = (RadioButton) findViewById(R.id.no6);
        no7 = (RadioButton) findViewById(R.id.no7);
        no8 = (RadioButton) findViewById(R.id.no8);
        no9 = (RadioButton) findViewById(R.id.no9);
        no10 = (RadioButton) findViewById(R.id.no10);
        // Radio clicks also reach onClick, but they hit its default branch and do nothing; the
        // checked state of each button is only read when submit is tapped.
        yes1.setOnClickListener(this);
        yes2.setOnClickListener(this);
        yes3.setOnClickListener(this);
        yes4.setOnClickListener(this);
        yes5.setOnClickListener(this);
        yes6.setOnClickListener(this);
        yes7.setOnClickListener(this);
        yes8.setOnClickListener(this);
        yes9.setOnClickListener(this);
        yes10.setOnClickListener(this);
        no1.setOnClickListener(this);
        no2.setOnClickListener(this);
        no3.setOnClickListener(this);
        no4.setOnClickListener(this);
        no5.setOnClickListener(this);
        no6.setOnClickListener(this);
        no7.setOnClickListener(this);
        no8.setOnClickListener(this);
        no9.setOnClickListener(this);
        no10.setOnClickListener(this);
        submit.setOnClickListener(this);
    }


    /**
     * Holds one question title and the chosen answer. onClick builds one per item, and getHealth
     * hands the list to fastjson, which reads the values through these getters.
     */
    class problem {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        private String title;
        private String answer;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Items are checked in order and the method returns at the first one with neither
            // button checked, so only one missing item is reported per tap. For example, if items
            // 2 and 5 are both blank, only item two's toast appears.
            case R.id.submit:
                if (yes1.isChecked() == false && no1.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第一项！");
                    return;
                }
                if (yes2.isChecked() == false && no2.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第二项！");
                    return;
                }
                if (yes3.isChecked() == false && no3.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第三项！");
                    return;
                }
                if (yes4.isChecked() == false && no4.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第四项！");
                    return;
                }
                if (yes5.isChecked() == false && no5.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第五项！");
                    return;
                }
                if (yes6.isChecked() == false && no6.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第六项！");
                    return;
                }
                if (yes7.isChecked() == false && no7.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第七项！");
                    return;
                }
                if (yes8.isChecked() == false && no8.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第八项！");
                    return;
                }
                if (yes9.isChecked() == false && no9.isChecked() == false) {
                    ToastUtils.show(mContext, "请选择第九项！");
                    return;
                } else {
                    /**
                     * 获取问答题目答案
                     */
                    lists = new ArrayList<Object>();
                    // The checks above guarantee that one button of each pair is checked, so
                    // falling back to noN's label when yesN is unchecked records the real choice.
                    problem problems1 = new problem();
                    problems1.setTitle(mContext.getString(R.string.num1));
                    problems1.setAnswer(yes1.isChecked() ? yes1.getText().toString() : no1.getText().toString());
                    lists.add(problems1);
                    problem problems2 = new problem();
                    problems2.setTitle(mContext.getString(R.string.num2));
                    problems2.setAnswer(yes2.isChecked() ? yes2.getText().toString() : no2.getText().toString());
                    lists.add(problems2);
                    problem problems3 = new problem();
                    problems3.setTitle(mContext.getString(R.string.num3));
                    problems3.setAnswer(yes3.isChecked() ? yes3.getText().toString() : no3.getText().toString());
                    lists.add(problems3);
                    problem problems4 = new problem();
                    problems4.setTitle(mContext.getString(R.string.num4));
                    problems4.setAnswer(yes4.isChecked() ? yes4.getText().toString() : no4.getText().toString());
                    lists.add(problems4);
                    problem problems5 = new problem();
                    problems5.setTitle(mContext.getString(R.string.num5));
                    problems5.setAnswer(yes5.isChecked() ? yes5.getText().toString() : no5.getText().toString());
                    lists.add(problems5);
                    problem problem6 = new problem();
                    problem6.setTitle(mContext.getString(R.string.num6));
                    problem6.setAnswer(yes6.isChecked() ? yes6.getText().toString() : no6.getText().toString());
                    lists.add(problem6);

                    problem problem7 = new problem();
                    problem7.setTitle(mContext.getString(R.string.num7));
                    problem7.setAnswer(yes7.isChecked() ? yes7.getText().toString() : no7.getText().toString());
                    lists.add(problem7);
                    problem problem8 = new problem();
                    problem8.setTitle(mContext.getString(R.string.num8));
                    problem8.setAnswer(yes8.isChecked() ? yes8.getText().toString() : no8.getText().toString());
                    lists.add(problem8);
                    problem problem9 = new problem();
                    problem9.setTitle(mContext.getString(R.string.num9));
                    problem9.setAnswer(yes9.isChecked() ? yes9.getText().toString() : no9.getText().toString());
                    lists.add(problem9);
                    // The tenth entry takes its answer from the free-text field instead of a radio
                    // pair, so its answer may be an empty string.
                    problem problem10 = new problem();
                    problem10.setTitle("其他原因:");
                    problem10.setAnswer(message.getText().toString());
                    lists.add(problem10);
                    //网络请求
                    getHealth();
                }

                break;
            default:
                break;
        }
    }

    private void getHealth() {
        HttpParams params = new HttpParams();
        // Uses the first stored ParentInfo row, and that row's default child id, as the subject of
        // the submission.
        ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
        String id = info.getDefault_child_id();
        // id and reservationid are always sent as the fixed value "0" from this screen.
        params.put("id","0");
        params.put("childid",id);
        params.put("reservationid", "0");
        // The ordered answer list becomes one JSON array string sent as a single form field. Entry
        // order therefore follows item numbers 1 to 10, with the free-text entry last.
        final JSONArray jsonArray = new JSONArray(lists);
        String lis = jsonArray.toJSONString().toString();
        params.put("list", lis);
        // The reply is delivered as a String and parsed by hand in onSuccess below.
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().SET_HEALTH, params, new newStringParse(), new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Every request-level failure shows the same time_out message, whatever the cause
                // of the ApiException.
                ToastUtils.show(mContext, getString(R.string.time_out));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject rm = json.getJSONObject("rm");
                    // Success needs both rm.rmid equal to 0 and dto equal to "1". For example,
                    // rmid 0 with dto "0" falls to the else branch and shows the server's rmsg
                    // text.
                    if(rm.getInt("rmid")==0&&json.getString("dto").equals("1")){
                        ToastUtils.show(mContext, "已提交预检");
                        Intent intent = new Intent(mContext, MainActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the vaccine data held by the Instance singleton back to
                        // MainActivity, together with a fixed message extra.
                        bundle.putSerializable("getvaccineMain", Instance.getInstance().getVaccineMain());
                        intent.putExtras(bundle);
                        intent.putExtra("message", "主页消息");
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // MainActivity in the task. The finish() call then closes this form so
                        // that Back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else{
                        ToastUtils.show(mContext, rm.getString("rmsg"));
                    }

                }catch (Exception e){
                    // Malformed JSON, a missing rm, rmid, dto or rmsg key, or a value of the wrong
                    // type all end here with a generic retry message, including a failure while
                    // reading rmsg in the else branch.
                    ToastUtils.show(mContext, "提交失败，请重试");
                }


            }
        });
    }

}
