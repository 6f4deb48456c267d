/*
 * Runs the school-entry vaccination check for the user's children. initData asks
 * SchoolCheckChildListPresenter for the children of the default child's record. The presenter
 * reports back through the SchoolCheckChildListView callbacks: showVaccineMain fills the list,
 * getCheckd marks a passed check and FailedError shows errors. Tapping a row selects one child
 * through MyAdapter.update, which sets selectChildren and selectPosition. The search and email
 * buttons use those fields. A checked and selected child makes the email button visible during
 * binding.
 */
package com.selletor.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selletor.app.R;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Children;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.presenter.SchoolCheckChildListPresenter;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.view.SchoolCheckChildListView;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class SchoolCheckChildListActivity extends Activity implements SchoolCheckChildListView {

    /**
     * One list instance, cleared and refilled on each load; the adapter keeps this same reference
     * after updateData.
     */
    private List<Children> childrenList = new ArrayList<>();
    private MyAdapter mAdapter;
    private Button btnSendEmial;
    private SchoolCheckChildListPresenter presenter;
    /**
     * When set, showVaccineMain dismisses it and clears the field once data arrives.
     */
    private ProgressDialog prg;
    /**
     * Null until a row is tapped; both buttons refuse to act and show a toast while it is null.
     */
    private Children selectChildren;
    /**
     * Index of the selected row, used by getCheckd to mark that row as checked.
     */
    private int selectPosition;
    private TextView tvBabayListWarn;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts this screen from any Activity; it needs no extras.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, SchoolCheckChildListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 19–20 the status bar is made translucent by a window flag. From API 21 the
        // content is laid out behind the bar and the bar's colour is set to transparent. Both
        // paths call requestWindowFeature before setContentView, as the platform requires.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTranslucentStatus(true);
        } else if (Build.VERSION.SDK_INT >= 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_school_check_child_list);
        initView();
        initData();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit; the AND with its complement clears only
            // that bit and leaves the other flags alone.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initData() {
        // The list is keyed by the default child ID stored in the first ParentInfo record.
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        // A new presenter is made on every load, including each pull-to-refresh.
        presenter = new SchoolCheckChildListPresenter(this, this);
        presenter.getVaccineMain(childId);

    }

    private void initView() {
        RecyclerView llBabayList = (RecyclerView) findViewById(R.id.ll_babay_list);
        Button btnSearch = (Button) findViewById(R.id.btn_search);
        btnSendEmial = (Button) findViewById(R.id.btn_send_emial);
        tvBabayListWarn = (TextView) findViewById(R.id.tv_babay_list_warn);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.blue_1, R.color.icon_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the reload goes on, and its result arrives later
                // in showVaccineMain.
                swipeRefreshLayout.setRefreshing(false);
                initData();
            }
        });
        llBabayList.setLayoutManager(new LinearLayoutManager(this));
        llBabayList.setAdapter(mAdapter = new MyAdapter());

        TextView title = (TextView) findViewById(R.id.title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLayout);
        title.setText("入学入园查验");
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectChildren != null) {
                    // The result arrives through getCheckd on success or FailedError on failure.
                    presenter.getChecked(selectChildren.getChildid());
                } else {
                    ToastUtils.show(SchoolCheckChildListActivity.this, "请点击选择小孩，进行查询操作");
                }
            }
        });

        btnSendEmial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectChildren != null) {
                    SendEmailActivity.show(SchoolCheckChildListActivity.this, selectChildren.getChildid());
                } else {
                    ToastUtils.show(SchoolCheckChildListActivity.this, "请点击选择小孩，进行查询操作");
                }
            }
        });
    }

    @Override
    public void showVaccineMain(VaccineMain vaccineMain) {
        if (prg != null) {
            prg.dismiss();
            prg = null;
        }

        // An rmid of 0 counts as success here: the list is replaced. Any other value shows rmsg
        // and leaves the list as it was.
        if (vaccineMain.getRm().getRmid() == 0) {
            childrenList.clear();
            childrenList.addAll(vaccineMain.getDto().getChildren());
            mAdapter.updateData(childrenList);
        } else {
            ToastUtils.show(this, vaccineMain.getRm().getRmsg());
        }
    }

    @Override
    public void getCheckd(String result) {
        // Marks the stored row as selected and checked; on rebinding, that row makes the email
        // button visible.
        mAdapter.update(selectPosition, true);
    }

    @Override
    public void FailedError(String type, ApiException e, String errorMsg) {
        // Compared with ==, so only the same String object the presenter got from RequestUrl takes
        // this branch.
        if (type == RequestUrl.getInstance().getCheckInoculation) {
            // Any failed check hides the email button first, before deciding how to show the
            // message.
            btnSendEmial.setVisibility(View.INVISIBLE);
            JSONObject parse = null;
            try {
                // Non-JSON text throws here and leaves parse null, so the raw message is toasted.
                parse = JSONObject.parseObject(errorMsg);
            } catch (RuntimeException ex) {
                // Not JSON: the raw message is toasted below.
            }
            JSONObject modelState = parse == null ? null : parse.getJSONObject("ModelState");
            // The whole dotted string is a single key inside ModelState, not a path. For example
            // {"ModelState":{"InoculationFiles.InoculationFiles_Analysis":[…]}} shows that value's
            // text in red.
            Object analysis = modelState == null ? null : modelState.get("InoculationFiles.InoculationFiles_Analysis");
            if (analysis != null) {
                tvBabayListWarn.setText("校验失败：" + analysis.toString());
                tvBabayListWarn.setTextColor(getResources().getColor(R.color.red_color));
            } else {
                ToastUtils.show(this, errorMsg);
            }
        } else {
            ToastUtils.show(this, errorMsg);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<BabayListViewHolder> {
        /**
         * Null until the first updateData; getItemCount then reports 0 rows.
         */
        private List<Children> dataList;

        @Override
        @NonNull
        public BabayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_babay_list, parent, false);
            BabayListViewHolder viewHolder = new BabayListViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull BabayListViewHolder holder, int position) {
            holder.bindData(dataList.get(position));
        }

        public void updateData(List<Children> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Keeps a single selection: it clears every row's selected flag, then marks one. Row taps
         * pass the child's current checked flag, so they change only the selection; getCheckd
         * passes true.
         */
        public void update(int position, boolean isChecked) {
            for (Children children : dataList) {
                children.setSelected(false);
            }
            // These are the outer activity's fields, so the search and email buttons see the new
            // selection.
            selectChildren = dataList.get(position);
            selectPosition = position;
            dataList.get(position).setSelected(true);
            dataList.get(position).setChecked(isChecked);
            notifyDataSetChanged();
        }
    }

    class BabayListViewHolder extends RecyclerView.ViewHolder {
        private final TextView babaySex;
        private final TextView bayName;
        private final TextView bababayAge;

        public BabayListViewHolder(View itemView) {
            super(itemView);
            babaySex = (TextView) itemView.findViewById(R.id.tv_babay_sex);
            bayName = (TextView) itemView.findViewById(R.id.tv_babay_name);
            bababayAge = (TextView) itemView.findViewById(R.id.tv_babay_age);
        }

        public void bindData(final Children children) {
            // The thumb value is shown in the sex view.
            babaySex.setText(children.getThumb());
            bayName.setText(children.getName());
            bababayAge.setText(children.getAge());
            if (children.isSelected()) {
                babaySex.setTextColor(getResources().getColor(R.color.icon_green));
                bayName.setTextColor(getResources().getColor(R.color.icon_green));
                bababayAge.setTextColor(getResources().getColor(R.color.icon_green));
                // The email button follows the selected row's checked flag. Only the selected row
                // changes it, so with no selection it keeps its last state.
                if (children.isChecked()) {
                    btnSendEmial.setVisibility(View.VISIBLE);
                } else {
                    btnSendEmial.setVisibility(View.INVISIBLE);
                }
            } else {
                babaySex.setTextColor(getResources().getColor(R.color.black));
                bayName.setTextColor(getResources().getColor(R.color.black));
                bababayAge.setTextColor(getResources().getColor(R.color.black));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time,
                    // because a holder can be rebound to another row.
                    int adapterPosition = getAdapterPosition();
                    mAdapter.update(adapterPosition, children.isChecked());

                }
            });
        }
    }
}
