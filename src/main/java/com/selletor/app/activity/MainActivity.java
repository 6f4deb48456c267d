package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.selletor.app.ActivityManagers;
import com.selletor.app.R;
import com.selletor.app.db.LocalData;
import com.selletor.app.entity.ErbaoRsvPay;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.entity.Wxpay;
import com.selletor.app.fragments.FoundFragment;
import com.selletor.app.fragments.HomeFragment;
import com.selletor.app.fragments.MeFragment;
import com.selletor.app.fragments.MessageFragment;
import com.selletor.app.fragments.MyJobDetailsAssertFragment;
import com.selletor.app.fragments.erbaoFragment;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoRsvPayParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ExampleUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

/**
 * ClassName: MainActivity
 * Function: 主页面activity的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    //推送的数据
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    //广播action
    public static final String MESSAGE_RECEIVED_ACTION = "com.selletor.app.MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_LAYOUT = "com.selletor.app.MESSAGE_LAYOUT";
    public static final String HOME_LAYOUT = "com.selletor.app.HOME_LAYOUT";
    public static final String ME_ACCOUNT = "com.selletor.app.ME_ACCOUNT";
    public static final String WXPAY_RESULT = "com.selletor.app.WXPAY_RESULT";
    /**
     * Widget组件
     */
    //底部导航布局
    private LinearLayout erbaoLayout;
    private LinearLayout homeLayout;
    private LinearLayout foundLayout;
    private LinearLayout messageLayout;
    private LinearLayout meLayout;
    //底部导航图标
    private ImageView erbao_iv;
    private ImageView home_iv;
    private ImageView found_iv;
    private ImageView message_iv;
    private ImageView me_iv;
    private TextView erbao_tv;
    private TextView home_tv;
    private TextView found_tv;
    private TextView message_tv;
    private TextView me_tv;
    private static TextView dot_message;
    /**
     * Fragment相关的声明
     */
    private HomeFragment homeFragment;
    private MyJobDetailsAssertFragment detailsAssertFragment;
    private MessageFragment messageFragment;
    private MeFragment meFragment;
    private FoundFragment foundFragment;
    private erbaoFragment erbaoFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    public static boolean isForeground = false;
    /**
     * Others变量
     */
    private Context mContext;
    private ProgressDialog progressDialog;
    //接收页面切换等广播
    private MessageReceiver mMessageReceiver;
    private int hideFragmentNum = 0; //1：messageFragment  2：home/erbao Fragment
    private String uuidStr;
    private String res_5;
    private VaccineMain getVaccineMain;
    private String orderId;

    /**
     * 接受通知
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent() reads in gotoFragment see this new intent's ErrStr and
        // ErrCode.
        setIntent(intent);
        intent.getExtras();
        // A null or unknown message falls through to the default tab, the same as for a home
        // message.
        gotoFragment(intent.getStringExtra("message"));
    }
    private Wxpay wxpay;

    /**
     * 界面加载
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMessageReceiver();
        setContentView(R.layout.activity_main);
        mContext = this;
        initView();
        gotoFragment(getIntent().getStringExtra("message"));
        ActivityManagers.getActivityManager().addActivity(this);

        rootView = findViewById(R.id.mRoot);
        final Handler mHandler = new Handler();
        // The guide overlay needs a laid-out root. The first check runs after 500 ms, and while
        // the width is still 0 it re-posts itself every 100 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView.getWidth() > 0) {
                    String locals = LocalData.findFirst(LocalData.class).getGuide();
                    if (locals == null) {
                        locals = "0";
                    }
                    // The guide is shown only when the stored guide value is null or "0". It is
                    // then set to "1", so it appears once per stored record.
                    if (locals.equals("0")) {
                        try {
                            detailsAssertFragment = new MyJobDetailsAssertFragment(mContext, rootView, viewClick);

                            // commitAllowingStateLoss is used because this runs from a delayed
                            // callback, which can fire after the activity state has been saved.
                            getSupportFragmentManager().beginTransaction().add(R.id.mRoot, detailsAssertFragment).commitAllowingStateLoss();
                            showAssert = true;

                            //讲引导更改
                            long id;
                            id = LocalData.findFirst(LocalData.class).getId();
                            // A fresh LocalData carrying only the guide field is written over the
                            // first record's id.
                            LocalData local = new LocalData();
                            local.setGuide("1");
                            local.update(id);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    mHandler.postDelayed(this, 100);
                }
            }
        }, 500); //防止第一次解析获取高度为0的情况


    }


    /**
     * 跳到另一个界面
     *
     * @param message
     */
    private void gotoFragment(String message) {
        res_5 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(),1);
        // The home tab label depends on the same reserve_5 value as the erbao tab visibility.
        if (!res_5.equals("北京市")) {
            home_tv.setText("首页");
        } else {
            home_tv.setText("计免");
        }


        if (message == null) {
            message = "";
        }
        // "推送消息" opens the message tab. Every other value, including null turned into "", opens
        // erbao when reserve_5 equals "北京市" and home otherwise.
        switch (message) {
            case "推送消息":
                hideFragmentNum = 1;
                messageLayout.performClick();
                break;
            case "erbao":
            case "主页消息":
                // hideFragmentNum must be set before performClick(). The click runs onClick, then
                // setTabSelection, then hideFragment, all synchronously, and hideFragment reads
                // the flag and then resets it to 0.
                hideFragmentNum = 2;
                if (CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(),1).equals("北京市")) {
                    erbaoLayout.performClick();
                } else {
                    homeLayout.performClick();
                }

                break;
            default:
                hideFragmentNum = 2;
                if (CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(),1).equals("北京市")) {
                    erbaoLayout.performClick();
                } else {
                    homeLayout.performClick();
                }
                break;
        }

        // The erbao tab is shown only for "北京市". Its visibility is set after the click above, so a
        // selection is made even when it ends up hidden.
        if (!res_5.equals("北京市")) {
            erbaoLayout.setVisibility(View.GONE);
        } else {
            erbaoLayout.setVisibility(View.VISIBLE);
        }


        //接受一把提示

        errStr = getIntent().getStringExtra("ErrStr");
        errCode = getIntent().getStringExtra("ErrCode");


        // The payment-result request is sent only when the current intent carries an ErrCode
        // extra.
        if (errCode != null) {
            GetExamRsvPayAppResult();
        }


    }

    /**
     * 监听是否有消息
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // A receiver priority affects only ordered broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_LAYOUT);
        filter.addAction(HOME_LAYOUT);
        filter.addAction(ME_ACCOUNT);
        registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onResume() {
        // isForeground is static and is true only between onResume and onPause of this activity.
        isForeground = true;
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity"); //统计页面，"MainActivity"为页面名称，可自定义
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        MobclickAgent.onPageEnd( "MainActivity" );
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in onCreate. Any onDestroy path that skips it would
        // leave the receiver registered.
        unregisterReceiver(mMessageReceiver);
        fragmentManager = null;
        if (dot_message != null && dot_message.getContext() == this) {
            dot_message = null;
        }
        super.onDestroy();
    }

    /**
     * 接收广播
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }

            }
            if (MESSAGE_LAYOUT.equals(intent.getAction())) {
                gotoFragment("推送消息");
            }
            if (HOME_LAYOUT.equals(intent.getAction())) {
                gotoFragment("主页消息");
            }
            if (ME_ACCOUNT.equals(intent.getAction())) {
                if (meFragment != null) {
                    meFragment.updateAccount();
                }
            }
        }
    }


    /**
     * 组件定义
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        /**
         * 初始化主界面布局
         */
        erbaoLayout = (LinearLayout) findViewById(R.id.erbaoLayout);
        erbaoLayout.setOnClickListener(this);
        homeLayout = (LinearLayout) findViewById(R.id.homeLayout);
        homeLayout.setOnClickListener(this);
        foundLayout = (LinearLayout) findViewById(R.id.foundLayout);
        foundLayout.setOnClickListener(this);
        messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        meLayout = (LinearLayout) findViewById(R.id.meLayout);
        meLayout.setOnClickListener(this);
        /**
         * 主界面的图片
         */
        erbao_iv = (ImageView) findViewById(R.id.erbao_iv);
        home_iv = (ImageView) findViewById(R.id.home_iv);
        found_iv = (ImageView) findViewById(R.id.found_iv);
        message_iv = (ImageView) findViewById(R.id.message_iv);
        me_iv = (ImageView) findViewById(R.id.me_iv);
        /**
         * 主界面的文字展示
         */
        erbao_tv = (TextView) findViewById(R.id.erbao_tv);
        home_tv = (TextView) findViewById(R.id.home_tv);
        found_tv = (TextView) findViewById(R.id.found_tv);
        message_tv = (TextView) findViewById(R.id.message_tv);
        me_tv = (TextView) findViewById(R.id.me_tv);
        dot_message = (TextView) findViewById(R.id.dot_message);

        // A null count leaves the badge at its layout default. "0" hides it, and any other text is
        // shown as is.
        String re_4 = LocalData.findFirst(LocalData.class).getReserve_4();
        if (re_4 != null) {
            dot_message.setVisibility(View.VISIBLE);
            dot_message.setText("" + re_4);
            if(dot_message.getText().toString().equals("0")){
                dot_message.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Tab indexes are 0 home, 1 message, 2 me, 3 found and 4 erbao.
        switch (view.getId()) {
            case R.id.erbaoLayout:
                setTabSelection(4);
                break;
            case R.id.foundLayout:
                setTabSelection(3);
                break;
            case R.id.homeLayout:
                setTabSelection(0);
                break;
            case R.id.messageLayout:
                setTabSelection(1);
                break;
            case R.id.meLayout:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    private void clearStatus() {
        erbao_iv.setImageResource(R.drawable.child_care_off);
        erbao_tv.setTextColor(getResources().getColor(
                R.color.main_bottom_text_color_unselect));
        home_iv.setImageResource(R.drawable.home_off);
        home_tv.setTextColor(getResources().getColor(
                R.color.main_bottom_text_color_unselect));
        message_iv.setImageResource(R.drawable.message_off);
        message_tv.setTextColor(getResources().getColor(
                R.color.main_bottom_text_color_unselect));
        me_iv.setImageResource(R.drawable.me_off);
        me_tv.setTextColor(getResources().getColor(
                R.color.main_bottom_text_color_unselect));
        found_iv.setImageResource(R.drawable.found_off);
        found_tv.setTextColor(getResources().getColor(
                R.color.main_bottom_text_color_unselect));
    }

    /**
     * Each tab fragment is created and added on its first selection and only shown after that. All
     * existing fragments are hidden first, so exactly one is visible.
     */
    public void setTabSelection(int item) {
        clearStatus();
        transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (item) {
            case 0:
                home_iv.setImageResource(R.drawable.home_on);
                home_tv.setTextColor(getResources().getColor(
                        R.color.main_bottom_text_color_select));
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.frameLayout, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                message_iv.setImageResource(R.drawable.message_on);
                message_tv.setTextColor(getResources().getColor(
                        R.color.main_bottom_text_color_select));
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.frameLayout, messageFragment);
                } else {
                    // An existing fragment is refreshed before being shown. A newly added one is
                    // not.
                    messageFragment.updateFragment();
                    transaction.show(messageFragment);
                }
                // Opening the message tab stores the unread count as "0". It then posts to
                // handler_messageFirst so the badge is hidden through the same path other senders
                // use.
                LocalData local = LocalData.findFirst(LocalData.class);
                local.setReserve_4("0");
                local.update(local.getId());
                Message m = new Message();
                m.obj = "0";
                handler_messageFirst.sendMessage(m);
                break;
            case 2:
                me_iv.setImageResource(R.drawable.me_on);
                me_tv.setTextColor(getResources().getColor(
                        R.color.main_bottom_text_color_select));
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transaction.add(R.id.frameLayout, meFragment);
                } else {
                    meFragment.updateFragment();
                    transaction.show(meFragment);
                }
                break;
            case 3:
                found_iv.setImageResource(R.drawable.found_on);
                found_tv.setTextColor(getResources().getColor(
                        R.color.main_bottom_text_color_select));
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    transaction.add(R.id.frameLayout, foundFragment);
                } else {
                    transaction.show(foundFragment);
                }
                break;

            case 4:
                erbao_iv.setImageResource(R.drawable.child_care_on);
                erbao_tv.setTextColor(getResources().getColor(
                        R.color.main_bottom_text_color_select));
                if (erbaoFragment == null) {
                    erbaoFragment = new erbaoFragment();
                    transaction.add(R.id.frameLayout, erbaoFragment);
                } else {
                    transaction.show(erbaoFragment);
                }
                break;

            default:
                break;
        }
        // Every tab switch is pushed onto the back stack.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
        if (erbaoFragment != null) {
            transaction.hide(erbaoFragment);
        }
        // Only a switch that came through gotoFragment (flag 2) refreshes the home or erbao
        // fragment. A plain tab tap arrives with 0, so no refresh happens. Which of the two is
        // refreshed follows the same reserve_5 check as gotoFragment.
        switch (hideFragmentNum) {
            case 2:
                String city =CommonUtil.isOnNull( LocalData.findFirst(LocalData.class).getReserve_5(),1);
                if (city.equals("北京市")) {
                    if (erbaoFragment != null) {
                        erbaoFragment.updateFragment();
                    }
                } else {
                    if (homeFragment != null) {
                        homeFragment.updateFragment();
                    }
                }
                break;
            default:
                break;
        }
        // The flag is reset here so the next ordinary tap does not repeat the refresh.
        hideFragmentNum = 0;
    }


    /**
     * 点击返回键
     */
    long exitTime = 0; //退出界面的时候查看

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == (KeyEvent.KEYCODE_BACK)) {
            if (showAssert) {
                return true;
            }
            // A second back press within 2000 ms closes every activity, while the first only shows
            // a toast. Because exitTime starts at 0, the first press always lands in the toast
            // branch.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(mContext, "再按一次返回键退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                fragmentManager = null;
                ActivityManagers.getActivityManager().finishAllActivity();
            }
            return true;
        }
        // Only back is consumed here; other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /************************** 引导语操作 ***********************************/
    private boolean showAssert = false;

    private MyJobDetailsAssertFragment.viewinterFaceClick viewClick = new MyJobDetailsAssertFragment.viewinterFaceClick() {
        @Override
        public void onclick(View view) {
            hideTheAssert();
        }
    };
    private View rootView;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (showAssert && (keyCode == KeyEvent.KEYCODE_BACK)) {
            hideTheAssert();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void hideTheAssert() {
        getSupportFragmentManager().beginTransaction().remove(detailsAssertFragment).commitAllowingStateLoss();
        showAssert = false;
    }


    /**
     * This is static, together with dot_message, so code without a MainActivity reference can
     * refresh the badge. It acts on the view of the most recently created activity.
     */
    public static Handler handler_messageFirst = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LocalData local = LocalData.findFirst(LocalData.class);
            int re_4;
            try {
                // A stored count that fails to parse is treated as 0 and written back as "0".
                re_4 = Integer.parseInt(CommonUtil.isOnNull(local.getReserve_4(), 2));
            } catch (Exception e) {
                re_4 = 0;
                local.setReserve_4("0");
                local.update(local.getId());
            }
            try {

                // The badge is made visible first and hidden again when the text is "0". For
                // example, 3 shows "3", and 0 leaves it gone.
                dot_message.setVisibility(View.VISIBLE);
                dot_message.setText("" + re_4);
                if(dot_message.getText().toString().equals("0")){
                    dot_message.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 接受一把数据
     */
    private String errCode;
    private String errStr;

    private void GetExamRsvPayAppResult() {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在请求支付结果...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The ErrStr and ErrCode extras and fields are cleared as soon as the request is
            // built. A later gotoFragment call, from a broadcast or onNewIntent, then finds
            // errCode null and does not report the same result again.
            HttpParams params = new HttpParams();
            params.put("payOrderId", Instance.getInstance().getPayOrderId());
            // errCode + "" sends the code as a string.
            params.put("appStatus", errCode + "");
            params.put("appMsg", errStr);
            getIntent().removeExtra("ErrStr");
            getIntent().removeExtra("ErrCode");
            errStr = null;
            errCode = null;
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMRSVPAYAPPRESULT, params, new ErbaoRsvPayParse(), new ICallBack<ErbaoRsvPay>() {
                @Override
                public void onError(ApiException e) {
                    // The timeout toast appears only when a dialog exists.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    }
                }

                @Override
                public void onSuccess(ErbaoRsvPay o) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (o != null) {

                        // A toast is shown only when rmid is 0. Success shows the result message,
                        // and failure shows a red "支付失败" heading followed by the same message.
                        if ((o.getRm().getRmid() == 0)) {
                            if (o.getDto().success) {
                                ToastUtils.show(mContext, o.getDto().getResult().getResultMsg(), Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(mContext, Html.fromHtml("<font color='#FB2D2D' size='50px'>支付失败</font>" + "<br><br>" + o.getDto().getResult().getResultMsg()), Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            });

        }
    }
}
