/*
 * Shows a child's vaccination home screen. On creation it opens a loading dialog and asks the
 * presenter for the main data of the default child stored in ParentInfo, and the presenter answers
 * through the show* callbacks. showVaccineMain fills the child header and the sibling strip,
 * writes the returned child and institution back into the stored ParentInfo row, and then requests
 * the reservation list, the institution details and the work plan. showGetInstitution in turn
 * requests the map image. The lists data, childrenList, vaccineCycles and workPlans back their
 * adapters, so they are cleared and refilled in place rather than replaced.
 */
package com.selletor.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.selletor.app.ActivityManagers;
import com.selletor.app.R;
import com.selletor.app.adapter.InoculationMainAdapter;
import com.selletor.app.adapter.InoculationMainBabyAdapter;
import com.selletor.app.adapter.InoculationMainWorkPlanAdapter;
import com.selletor.app.bean.InstitutionList;
import com.selletor.app.bean.WorkPlan;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.dialog.dialog.CustomDialog;
import com.selletor.app.dialog.nicedialog.BaseNiceDialog;
import com.selletor.app.entity.Children;
import com.selletor.app.entity.VaccineCycle;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.presenter.InoculationMainPresenter;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.view.InoculationMianView;
import com.zhouyou.http.exception.ApiException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接种主页面
 */
public class InoculationMainActivity extends BaseActivity implements View.OnClickListener,
        InoculationMianView, OnRefreshListener {
    private RecyclerView recyclerView, recyclerview_kc, rl_baby;
    private Button btn_inoculation;
    private ImageView insitution_search, iv_baby, btn_close_normal, insitution_record, iv_qr_code, insitution_reservation, insitution_case;
    private ImageView insitution_moveout, iv_switch, insitution_num, iv_map;
    private InoculationMainPresenter presenter;
    private InoculationMainAdapter adapter;
    private InoculationMainBabyAdapter bAdapter;
    private Context mContext;
    /**
     * Backs the reservable-vaccine list and is handed whole to InoculationActivity. The
     * Serializable cast there holds because this is an ArrayList and is only ever refilled, never
     * reassigned.
     */
    private List<VaccineData> data = new ArrayList<>();
    /**
     * Holds sibling children for the horizontal strip; showVaccineMain removes the child currently
     * shown, so a tap on an item switches to another child.
     */
    private List<Children> childrenList = new ArrayList<>();
    private List<VaccineCycle> vaccineCycles = new ArrayList<>();
    /**
     * Set only by showGetInstitution; it stays false until that reply arrives, so booking is
     * refused before then.
     */
    private boolean CanReservation;
    /**
     * Initial value until showVaccineMain stores the real institution id; while it holds this
     * value, the switch icon does nothing.
     */
    private String defaultinstitutionid = "0000";
    private Intent intent;
    private TextView title, tv_flag, tv_InstitutionName, tv_Description, tv_baby_name, tv_baby_age, tv_baby_add;
    private LinearLayout ll;
    private InoculationMainWorkPlanAdapter workPlanAdapter;
    private List<WorkPlan> workPlans = new ArrayList<>();
    /**
     * Turns false when any listed vaccine has a non-zero status; while it is true, the booking
     * button stays greyed out and disabled.
     */
    private boolean Preview = true;
    /**
     * The first-load dialog, shown in initView and dismissed by showVaccineMain or FailedError.
     */
    private ProgressDialog progressDialog;
    private VaccineMain mVaccineMain;
    /**
     * Stops pull-to-refresh from stacking requests; showVaccineMain and FailedError clear it.
     */
    private boolean isRefresh = false;
    private RefreshLayout refreshLayout;
    /**
     * Holds the map URL received in showMapImage, which the map dialog reuses.
     */
    private String mapUrl;
    private BaseNiceDialog mMapDialog;
    /**
     * Cycles through 0, 1 and 2 to rotate among three baby pictures, advancing once per successful
     * main load.
     */
    private int mPosition = 0;
    /**
     * Dialog shown only while switching babies; showVaccineMain nulls it so the next tap creates a
     * new one.
     */
    private ProgressDialog prg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inoculation_main);
        mContext = this;
        showTab("", 0);
        // The presenter must exist before initView, which attaches the view and issues the first
        // request. Any exception from initView is only printed, so a failed lookup leaves the
        // screen partly wired.
        presenter = new InoculationMainPresenter(mContext, this);
        ActivityManagers.getActivityManager().addActivity(this);
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();
    }

    /**
     * Binds views, sets up the three lists with their adapters, shows the loading dialog and
     * requests main data for the stored default child.
     */
    private void initView() throws Exception {
        btn_inoculation = (Button) find(R.id.btn_inoculation);
        insitution_record = (ImageView) find(R.id.insitution_record);
        insitution_reservation = (ImageView) find(R.id.insitution_reservation);
        insitution_case = (ImageView) find(R.id.insitution_case);
        insitution_moveout = (ImageView) find(R.id.insitution_moveout);
        insitution_search = (ImageView) find(R.id.insitution_search);
        iv_qr_code = (ImageView) find(R.id.iv_qr_code);
        recyclerView = (RecyclerView) find(R.id.recyclerview_main);
        rl_baby = (RecyclerView) find(R.id.rl_baby);
        tv_baby_name = (TextView) find(R.id.tv_baby_name);
        tv_baby_age = (TextView) find(R.id.tv_baby_age);
        btn_close_normal = (ImageView) find(R.id.btn_close_normal);
        btn_close_normal.setOnClickListener(this);
        title = (TextView) find(R.id.title);
        iv_switch = (ImageView) find(R.id.iv_switch);
        tv_flag = (TextView) find(R.id.tv_flag);
        tv_InstitutionName = (TextView) find(R.id.tv_InstitutionName);
        tv_Description = (TextView) find(R.id.tv_Description);
        recyclerview_kc = (RecyclerView) find(R.id.recyclerview_kc);
        ll = (LinearLayout) find(R.id.ll);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        insitution_num = (ImageView) findViewById(R.id.insitution_num);
        iv_baby = (ImageView) find(R.id.iv_baby);
        iv_map = (ImageView) find(R.id.iv_map);
        refreshLayout.setOnRefreshListener(this);
        insitution_num.setOnClickListener(this);
        // Vertical list of reservable vaccines, backed by data.
        LinearLayoutManager mlLayoutManagers = new LinearLayoutManager(mContext);
        mlLayoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mlLayoutManagers);
        adapter = new InoculationMainAdapter(R.layout.activity_inoculation_main_item, data);
        recyclerView.setAdapter(adapter);
        // Work-plan list shown inside the collapsible ll panel.
        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(mContext);
        mlLayoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_kc.setLayoutManager(linearLayoutManagers);
        workPlanAdapter = new InoculationMainWorkPlanAdapter(R.layout.activity_inoculation_main_kc_item, workPlans);
        recyclerview_kc.setAdapter(workPlanAdapter);
        // Horizontal strip of sibling children, with an add-baby footer placed after them.
        LinearLayoutManager bLayoutManagers = new LinearLayoutManager(mContext);
        rl_baby.setLayoutManager(bLayoutManagers);
        bLayoutManagers.setOrientation(LinearLayoutManager.HORIZONTAL);
        bAdapter = new InoculationMainBabyAdapter(R.layout.activity_rlbaby_item, childrenList);
        rl_baby.setAdapter(bAdapter);
        // Inflated against rl_baby for layout params but not attached, so the adapter can own it
        // as a footer.
        View footer = LayoutInflater.from(this).inflate(R.layout.activity_rlbaby_add, rl_baby, false);
        bAdapter.addFooterView(footer, 0, LinearLayout.HORIZONTAL);
        tv_baby_add = (TextView) footer.findViewById(R.id.tv_baby_add);
        btn_inoculation.setOnClickListener(this);
        insitution_record.setOnClickListener(this);
        insitution_reservation.setOnClickListener(this);
        insitution_case.setOnClickListener(this);
        iv_qr_code.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
        insitution_moveout.setOnClickListener(this);
        insitution_search.setOnClickListener(this);
        tv_baby_add.setOnClickListener(this);
        presenter.attachView(this);
        iv_map.setOnClickListener(this);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("数据加载中，请稍后...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Expects a ParentInfo row to exist already; its default child id decides whose data loads
        // first.
        ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
        String childId = info.getDefault_child_id();
        presenter.getVaccineMain(childId);
        //点击切换宝宝
        bAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    //初始化进度条
                    prg = new ProgressDialog(mContext);
                    prg.setMessage("正在切换宝宝..");
                    //设置弹出框 点击空白处不能取消
                    prg.setCanceledOnTouchOutside(false);
                    prg.show();
                    // childrenList holds only siblings, so position picks another child. The reply
                    // arrives in showVaccineMain, which makes that child the stored default.
                    presenter.getMain(childrenList.get(position).getChildid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // Only a launch extra "city" equal to "city" triggers this extra main request, in addition
        // to the getVaccineMain call made in initView.
        if (getIntent().getStringExtra("city").equals("city")) {
            //默认孩子的计划
            ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
            presenter.getMain(info.getDefault_child_id());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_normal:
                ll.setVisibility(View.GONE);
                break;
            case R.id.btn_inoculation://预约接种
                // CanReservation comes from showGetInstitution and data from showResrvationList,
                // so both checks reflect the last replies received.
                if (!CanReservation) {
                    ToastUtils.show(mContext, "当前接种点没开通预约");
                } else {
                    if (data.size() == 0) {
                        ToastUtils.show(mContext, "当前无可预约疫苗");
                    } else {
                        intent = new Intent(InoculationMainActivity.this, InoculationActivity.class);
                        intent.putExtra("data", (Serializable) data);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.insitution_record://预约接种记录
                startActivity(ReservationRecordActivity.class);
                break;
            case R.id.insitution_reservation://疫苗接种计划
                intent = new Intent(InoculationMainActivity.this, InoculationPlanMainActivity.class);
                // Month list from the last successful showVaccineMain.
                intent.putExtra("vaccineCycles", (Serializable) vaccineCycles);
                startActivity(intent);
                break;
            case R.id.insitution_case://病例
                startActivity(CaseActivity.class);
                break;
            case R.id.insitution_moveout://档案
                intent = new Intent(mContext, FileCaseActivity.class);
                intent.putExtra("home", "home");
                startActivity(intent);
                break;
            case R.id.insitution_num:
                ToastUtils.show(mContext, "此功能即将开放,尽请期待！");
                break;
            case R.id.iv_qr_code://二维码
                intent = new Intent(mContext, BabyQrcodeActivity.class);
                // Read from the stored row, which showVaccineMain rewrites after every switch, so
                // the QR code follows the child currently shown.
                ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                String cId = parentInfo.getDefault_child_id();
                intent.putExtra("childId", cId);
                startActivity(intent);
                break;
            case R.id.iv_switch://切换接种点
                // Switching is refused with a message for "1668", and ignored silently while the
                // id is still the initial "0000", that is, before main data has loaded.
                if (defaultinstitutionid.equals("1668")) {
                    ToastUtils.show(mContext, "当前接种点不支持切换");
                } else {
                    if (!defaultinstitutionid.equals("0000")) {
                        startActivity(InstitutionActivity.class);
                    }
                }
                break;
            case R.id.insitution_search:
                //查询接种日程
                if (!workPlans.isEmpty()) {
                    ll.setVisibility(View.VISIBLE);
                } else {
                    ll.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_baby_add:
                intent = new Intent(mContext, RelationBabyActivity.class);
                intent.putExtra("from", "from");
                startActivity(intent);
                break;
            case R.id.iv_map:
                // A new map dialog is built on each tap; its close button dismisses through
                // mMapDialog, the instance returned by show.
                mMapDialog = CustomDialog.newInstance(R.layout.dialog_map)
                        .setViewCreateListner(new CustomDialog.ViewCreateListener() {
                            @Override
                            public void onViewCreate(ViewGroup viewGroup, BaseNiceDialog dialog) {
                                TextView tvAddressName = (TextView) viewGroup.findViewById(R.id.tv_address_name);
                                ImageView iv_close = (ImageView) viewGroup.findViewById(R.id.iv_close);
                                ImageView iv_map = (ImageView) viewGroup.findViewById(R.id.iv_map);
                                TextView tv_address_detail = (TextView) viewGroup.findViewById(R.id.tv_address_detail);
                                // Tolerates a tap before any main data arrived, leaving the name
                                // view unchanged.
                                String defaultinstitutionname = mVaccineMain != null ? mVaccineMain.getDto().getDefaultinstitutionname() : null;
                                if (!TextUtils.isEmpty(defaultinstitutionname)) {
                                    tvAddressName.setText(defaultinstitutionname);
                                }
                                tv_address_detail.setVisibility(View.INVISIBLE);
                                // Reuses the URL stored by showMapImage.
                                Glide.with(InoculationMainActivity.this).load(mapUrl).centerCrop().into(iv_map);
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMapDialog.dismiss();
                                    }
                                });
                            }
                        })
                        .setMargin(30)
                        .setOutCancel(true)
                        .show(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        insitution_record.setBackground(null);
        insitution_reservation.setBackground(null);
        insitution_case.setBackground(null);
        insitution_moveout.setBackground(null);
    }

    /**
     * Dialogs and refresh state are reset before rmid is checked, so even a server-reported error
     * unblocks the screen.
     */
    @Override
    public void showVaccineMain(VaccineMain vaccineMain) {
        //关闭进度条
        if (prg != null) {
            prg.dismiss();
            prg = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isRefresh = false;
        refreshLayout.finishRefresh(true);
        // An rmid of 0 is treated as success; any other value only toasts rmsg and leaves the
        // previous contents shown.
        if (vaccineMain.getRm().getRmid() == 0) {
            mVaccineMain = vaccineMain;
            childrenList.clear();
            vaccineCycles.clear();
            // Publishes the institution list through the Instance holder.
            Instance.getInstance().setInstitutionlist(vaccineMain.getDto().getInstitutionlist());
            tv_baby_name.setText(vaccineMain.getDto().getChildname());
            tv_baby_age.setText(vaccineMain.getDto().getAge());
            title.setText(vaccineMain.getDto().getChildname() + "-预约接种");
            childrenList.addAll(vaccineMain.getDto().getChildren());
            // Drops the entry whose id equals the current child, so only siblings stay in the
            // strip.
            for (int i = 0; i < childrenList.size(); i++) {
                if (vaccineMain.getDto().getChildid().equals(childrenList.get(i).getChildid())) {
                    childrenList.remove(i);
                }
            }
            bAdapter.notifyDataSetChanged();
            vaccineCycles.addAll(vaccineMain.getDto().getMonthlist());
            // Three successive loads show baby1, baby2 and baby3; the fourth wraps back to baby1
            // because mPosition resets to 0.
            if (mPosition == 0) {
                Glide.with(this)
                        .load(R.drawable.baby1)
                        .into(iv_baby);
                mPosition++;
            } else if (mPosition == 1) {
                Glide.with(this)
                        .load(R.drawable.baby2)
                        .into(iv_baby);
                mPosition++;
            } else {
                Glide.with(this)
                        .load(R.drawable.baby3)
                        .into(iv_baby);
                mPosition = 0;
            }
            // Overwrites the first ParentInfo row by its id, so the stored default child and
            // institution follow the server's reply. Refresh and the QR code later read these
            // values.
            long id = ParentInfo.findFirst(ParentInfo.class).getId();
            ParentInfo parentInfo = new ParentInfo();
            parentInfo.setDefault_institution_name(vaccineMain.getDto().getDefaultinstitutionname());
            parentInfo.setDefault_institution_id(vaccineMain.getDto().getDefaultinstitutionid());
            parentInfo.setBaby_name(vaccineMain.getDto().getChildname() + "");
            parentInfo.setDefault_child_id(vaccineMain.getDto().getChildid());
            parentInfo.update(id);
            defaultinstitutionid = vaccineMain.getDto().getDefaultinstitutionid();
            // Reads back the child id just written. The three requests are answered in
            // showResrvationList, showGetInstitution and showWorkPlan.
            presenter.getResrvationList(ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
            presenter.GetInstitution(vaccineMain.getDto().getDefaultinstitutionid());
            presenter.getWorkPlan(vaccineMain.getDto().getDefaultinstitutionid());
        } else {
            ToastUtils.show(mContext, vaccineMain.getRm().getRmsg());
        }
    }

    @Override
    public void showResrvationList(VaccineList vaccineList) {
        // On a null or failed reply, the list is emptied and hidden instead.
        if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
            Preview = true;
            data.clear();
            data.addAll(vaccineList.getDto().getItem());
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            data.clear();
            adapter.notifyDataSetChanged();
        }
        // With at least one vaccine, the button is enabled unless every status is 0. For example,
        // statuses [0, 0] keep Preview true and grey the button at alpha 100, while [0, 1] set
        // Preview false and leave it enabled.
        if (data.size() > 0) {
            tv_flag.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            btn_inoculation.setBackgroundDrawable(getResources().getDrawable(R.drawable.inoculation));
            btn_inoculation.setEnabled(true);
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getStatus() != 0) {
                        Preview = false;
                        break;
                    }
                }
            }
            if (Preview) {
                btn_inoculation.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disabled));
                btn_inoculation.setEnabled(false);
                btn_inoculation.getBackground().setAlpha(100);
            }
        } else {
            tv_flag.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            btn_inoculation.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_disabled));
            btn_inoculation.setEnabled(false);
        }
    }

    @Override
    public void showGetInstitution(String result) {
        // Parses the raw JSON here rather than in the presenter, then chains the map request using
        // the institution code.
        InstitutionList institutionList = JSON.parseObject(result, InstitutionList.class);
        tv_InstitutionName.setText(institutionList.getDto().getInstitutionname());
        tv_Description.setText(institutionList.getDto().getDescription());
        CanReservation = institutionList.getDto().isCanReservation();
        presenter.getMapImage(institutionList.getDto().getInstitutionCode());
    }

    @Override
    public void showWorkPlan(String result) {
        workPlans.clear();

        // Refills in place so the adapter keeps its list reference.
        workPlans.addAll(JSON.parseArray(result, WorkPlan.class));
        workPlanAdapter.notifyDataSetChanged();
        ll.setVisibility(View.GONE);
    }

    @Override
    public void showMapImage(String result) {
        // An empty result keeps the previous mapUrl and image.
        if (!TextUtils.isEmpty(result)) {
            // A quoted reply such as "abc" has every double quote stripped, leaving abc.
            if (result.startsWith("\"")) {
                mapUrl = result.replace("\"", "");
            } else {
                mapUrl = result;
            }
            Glide.with(this)
                    .load(mapUrl)
                    .centerCrop()
                    .into(iv_map);
        }
    }


    /**
     * Performs the same cleanup as showVaccineMain but marks the refresh as failed; no message is
     * shown to the user.
     */
    @Override
    public void FailedError(ApiException e) {
        try {
            if (prg != null) {
                prg.dismiss();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            isRefresh = false;
            refreshLayout.finishRefresh(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for analytics, paired with onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("InoculationMainActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("InoculationMainActivity");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ignores pulls while a request is pending. It reloads data for the stored default child,
        // which showVaccineMain may have changed.
        if (!isRefresh) {
            isRefresh = true;
            ParentInfo info = ParentInfo.findFirst(ParentInfo.class);
            presenter.getMain(info.getDefault_child_id());
        }
    }
}
