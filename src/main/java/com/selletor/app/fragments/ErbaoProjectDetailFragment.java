/*
 * Shows one exam item's details: price, introduction and a list of optional add-ons that the user
 * toggles to change the total before booking. onCreateView builds the views and then sends two
 * POST requests. GetExamItemDetail fetches the item detail, and getInstitution asks whether the
 * institution allows reservations. Pull-to-refresh repeats both, using GetExamItemDetail_updata,
 * which reports back through handler so the refresh spinner stops. Option clicks keep shared state
 * in priceVal, listview_height and list_index, and the reservation button reads the checked rows
 * and this state and passes them to ErbaoReservationActivity.
 */
package com.selletor.app.fragments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoProjectDetailActivity;
import com.selletor.app.activity.ErbaoReservationActivity;
import com.selletor.app.adapter.ErbaoProjectDetailAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamItemDetail;
import com.selletor.app.entity.ErbaoOptionsItem;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoExamItemParse;
import com.selletor.app.parse.newStringParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.swiperefresh.PullToRefreshBase;
import com.selletor.swiperefresh.PullToRefreshScrollView;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ErbaoProjectDetailFragment extends Fragment {
    private View baseView;
    private TextView price_tv, criterion_price, itemState;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    private Context mContext;
    private ErbaoProjectDetailActivity activity;
    /**
     * 选项
     **/
    private List<ErbaoOptionsItem> optionsList = new ArrayList<>();
    private ListView mListView;
    private ErbaoProjectDetailAdapter adapter;
    private LinearLayout probar;//加载
    private LinearLayout hideView, layout_item, headr_ischarge1, headr_ischarge2, headr_ischarge3, foot_order;
    private LinearLayout.LayoutParams mListView_params, scrollLayoutParams, itemStateLayoutParams;
    /**
     * Current list height in pixels. It is taken from the measured height on the first option
     * click, then moved by each toggle's cached row height, so later animations start where the
     * last one ended.
     */
    private int listview_height = 0;
    /**
     * Cached measured height of each row's item_state view, indexed by list position; zero means
     * not yet recorded. The cache keeps the full height after the view has been animated down to
     * zero, when measuring it again would give zero.
     */
    private List<Integer> list_index = new ArrayList<>();
    /**
     * List view from the most recent option click. It stays null until an option is clicked, and
     * then the reservation button sends no option ids.
     */
    private AdapterView<?> parent;
    private String reservationState;
    private TextView proVa;
    private ProgressDialog progressDialog;
    /**
     * priceVal is the displayed total as a decimal string, adjusted by each option toggle.
     * priceValTwo holds the base price from the latest detail response and is what is passed on as
     * ExamPrice.
     */
    private String priceVal, priceValTwo, introVal, optionalItemPrice, examType, examName;
    /**
     * Option ids are joined here when the reservation button is pressed, each followed by a comma,
     * e.g. "12,15,".
     */
    private String optionalItemId = "";
    private List<Object> itemList = new ArrayList<>();//选项集合
    private Button reservationBtn;
    private String examItemId;//考试项目ID
    /**
     * Holds the string the institution query returned. Only the exact value "false" blocks
     * booking, so the empty start value lets the button proceed before that reply arrives.
     */
    private String CanReservation = "";//是否可预约
    private String Subdistrict = "";
    /**
     * Once true, detail responses from GetExamItemDetail no longer overwrite priceVal and the
     * price text, so the toggled total survives a reload through refresh().
     */
    private boolean switchValue = false;

    /**
     * Stores the exam item id sent with every detail request. It must be set before onCreateView,
     * which sends the first request.
     */
    public void setValue(String examItemId) {
        this.examItemId = examItemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.erbao_fragment_ischarg_tixing, null);
        mContext = getActivity();
        // initView must run first, because both requests below and their callbacks write to the
        // views it looks up.
        initView();
        GetExamItemDetail();// 项目详情信息
        getInstitution();//判断是否有预约功能
        return baseView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ErbaoProjectDetailActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (ErbaoProjectDetailActivity) activity;
    }

    private void initView() {
        // The adapter wraps optionsList itself, so the callbacks refill that same list and call
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new ErbaoProjectDetailAdapter(mContext, optionsList);
        mListView = (ListView) baseView.findViewById(R.id.id_listview);
        mListView.setAdapter(adapter);
        // One slot per list position for the cached item_state height. Positions 0 to 9 start with
        // a slot; later positions get one on their first click.
        for (int i = 0; i < 10; i++) {
            list_index.add(0);
        }
        mListView.setOnItemClickListener(new OnItemClick());
        probar = (LinearLayout) baseView.findViewById(R.id.erbao_progressbar);
        hideView = (LinearLayout) baseView.findViewById(R.id.hideView);
        layout_item = (LinearLayout) baseView.findViewById(R.id.layout_item);
        price_tv = (TextView) baseView.findViewById(R.id.price_tv);
        headr_ischarge1 = (LinearLayout) baseView.findViewById(R.id.headr_ischarge1);
        headr_ischarge2 = (LinearLayout) baseView.findViewById(R.id.headr_ischarge2);
        foot_order = (LinearLayout) baseView.findViewById(R.id.foot_order);
        proVa = (TextView) baseView.findViewById(R.id.proVa);
        reservationBtn = (Button) baseView.findViewById(R.id.project_ischarg_order);
        reservationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply of "false" from getInstitution stops here with a toast naming the
                // subdistrict. Any other value, including no reply yet, continues.
                if (CanReservation.equals("false")) {
                    ToastUtils.show(mContext, Subdistrict + "暂未开通预约功能。");
                } else {
                    // examType is set only by a successful detail response, so the button does
                    // nothing until one has arrived. It is later parsed as an int for the intent.
                    if (examType == null) return;

                    // Child i of the clicked list is paired with optionsList entry i. Each checked
                    // one adds its id plus a comma to optionalItemId and the option object to
                    // itemList.
                    if (parent != null) {
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            CheckBox cx = (CheckBox) parent.getChildAt(i).findViewById(R.id.checkBox);
                            if (cx.isChecked()) {
                                optionalItemId = optionalItemId + optionsList.get(i).getOptionalItemId() + ",";
                                itemList.add(optionsList.get(i));
                            } else if (cx.isChecked()) {
                                optionalItemId = optionalItemId.substring(optionalItemId.indexOf(optionsList.get(i).getOptionalItemId()) + 2, optionalItemId.length());
                            }
                        }
                    }
                    // Passes the exam type, name, base price, item id and selected options to the
                    // booking screen, with itemList sent as a Serializable extra.
                    Intent intent = new Intent(mContext, ErbaoReservationActivity.class);
                    intent.putExtra("ExamType", Integer.parseInt(examType));
                    intent.putExtra("ExamName", examName);
                    intent.putExtra("ExamPrice", priceValTwo);
                    intent.putExtra("ExamItemId", examItemId);
                    intent.putExtra("OptionalItemId", optionalItemId);
                    intent.putExtra("ItemOptions", (Serializable) itemList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CLEAR_TOP brings an existing ErbaoReservationActivity to the top of the task
                    // instead of stacking another. The host activity is then finished.
                    startActivity(intent);
                    ((Activity) mContext).finish();
                }
            }
        });
        // The booking footer starts visible. The detail response hides it again if the reservation
        // state is not the available value.
        foot_order.setVisibility(View.VISIBLE);
        headr_ischarge1.setVisibility(View.VISIBLE);
        headr_ischarge2.setVisibility(View.VISIBLE);
        mPullRefreshScrollView = (PullToRefreshScrollView) baseView.findViewById(R.id.reserve_type_pull_refresh_scrollview);
        // Kept so each successful detail response can reapply these same layout parameters to the
        // scroll view.
        scrollLayoutParams = (LinearLayout.LayoutParams) mPullRefreshScrollView.getLayoutParams();
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull runs the lighter reload and re-queries reservation availability. The
                // lighter reload leaves the options list alone and always signals handler to end
                // the refresh animation.
                GetExamItemDetail_updata();
                getInstitution();
            }
        });
        mScrollView = mPullRefreshScrollView.getRefreshableView();
    }

    /**
     * Reloads the detail from outside the fragment and sets switchValue. After that, detail
     * responses keep the adjusted total instead of resetting it to the server price.
     */
    public void refresh() {
        GetExamItemDetail();
        switchValue = true;
    }

    /**
     * 考试项目详情
     */
    private void GetExamItemDetail() {
        // Without a network it only shows a toast; no request is made and the progress bar is left
        // as it was.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            hideView.setVisibility(View.GONE);
            probar.setVisibility(View.VISIBLE);
            HttpParams params = new HttpParams();
            // The first stored ParentInfo record supplies the default child id, and the request is
            // keyed on that child and the exam item id.
            ParentInfo default_parent = ParentInfo.findFirst(ParentInfo.class);
            String childId = default_parent.getDefault_child_id();
            params.put("ChildId", childId);
            params.put("ExamItemId", examItemId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMITEMDETAIL, params, new ErbaoExamItemParse(), new ICallBack<ErbaoExamItemDetail>() {
                @Override
                public void onError(ApiException e) {
                    hideView.setVisibility(View.VISIBLE);
                    probar.setVisibility(View.GONE);
                    if (isAdded())
                        ToastUtils.show(mContext, getString(R.string.time_out));
                }
                @Override
                public void onSuccess(ErbaoExamItemDetail data) {
                    hideView.setVisibility(View.VISIBLE);
                    probar.setVisibility(View.GONE);
                    if (data != null) {
                        // Clearing and then refilling the adapter's own list replaces the options,
                        // so a reload never appends a second copy.
                        optionsList.clear();
                        optionsList.addAll(data.getDto().getOptions());
                        adapter.notifyDataSetChanged();
                        reservationState = data.getDto().getReservationState();
                        // Only the exact reservation state string 可预约 shows the booking button and
                        // footer; any other state hides both.
                        if (reservationState.equals("可预约")) {
                            reservationBtn.setVisibility(View.VISIBLE);
                            foot_order.setVisibility(View.VISIBLE);
                        } else {
                            reservationBtn.setVisibility(View.GONE);
                            foot_order.setVisibility(View.GONE);
                        }
                        // The options section is hidden when the item has no optional add-ons.
                        if (data.getDto().getOptions().size() > 0) {
                            layout_item.setVisibility(View.VISIBLE);
                        } else {
                            layout_item.setVisibility(View.GONE);
                        }
                        introVal = data.getDto().getExamItem().getIntro();
                        // The server price becomes the running total only while switchValue is
                        // false, that is, until refresh() has been called.
                        if (!switchValue) {
                            priceVal = data.getDto().getExamItem().getPrice();
                            price_tv.setText(priceVal + " 元");
                        }
                        priceValTwo = data.getDto().getExamItem().getPrice();
                        // The intro arrives with two-character backslash-n sequences, which are
                        // turned into real line breaks for display.
                        proVa.setText(introVal.replace("\\n", "\n"));
                        examType = data.getDto().getExamItem().getExamType();
                        examName = data.getDto().getExamItem().getExamName();
                        mPullRefreshScrollView.setLayoutParams(scrollLayoutParams);
                        // The background colour is applied 300 ms after the data is shown, through
                        // a Handler on the current thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                baseView.findViewById(R.id.tixing_background).setBackgroundColor(mContext.getResources().getColor(R.color.background_color));
                            }
                        }, 300);
                    }
                }
            });
        }
    }

    /**
     * 考试项目详情
     */
    private void GetExamItemDetail_updata() {
        // With no network, 0x123 is still posted so the pull-to-refresh spinner stops.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
            handler.sendEmptyMessage(0x123);
        } else {
            // Sends the same request as GetExamItemDetail, but the reply updates only the
            // reservation state, intro, base price, type and name. The option list, the progress
            // bar and the checkboxes are left untouched.
            HttpParams params = new HttpParams();
            ParentInfo default_parent = ParentInfo.findFirst(ParentInfo.class);
            String childId = default_parent.getDefault_child_id();
            params.put("ChildId", childId);
            params.put("ExamItemId", examItemId);
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMITEMDETAIL, params, new ErbaoExamItemParse(), new ICallBack<ErbaoExamItemDetail>() {
                @Override
                public void onError(ApiException e) {
                    if (isAdded())
                        ToastUtils.show(mContext, getString(R.string.time_out));
                    handler.sendEmptyMessage(0x123);
                }

                @Override
                public void onSuccess(ErbaoExamItemDetail data) {
                    if (data != null) {
                        reservationState = data.getDto().getReservationState();
                        if (reservationState.equals("可预约")) {
                            reservationBtn.setVisibility(View.VISIBLE);
                            foot_order.setVisibility(View.VISIBLE);
                        } else {
                            reservationBtn.setVisibility(View.GONE);
                            foot_order.setVisibility(View.GONE);
                        }
                        introVal = data.getDto().getExamItem().getIntro();
                        // priceValTwo follows the server base price. The displayed total below
                        // reuses priceVal, so add-ons already toggled stay counted.
                        priceValTwo = data.getDto().getExamItem().getPrice();
                        proVa.setText(introVal.replace("\\n", "\n"));
                        price_tv.setText(priceVal + " 元");
                        examType = data.getDto().getExamItem().getExamType();
                        examName = data.getDto().getExamItem().getExamName();
                        mPullRefreshScrollView.setLayoutParams(scrollLayoutParams);
                    }
                    // Posted whether or not data was null, so the refresh always completes after a
                    // reply.
                    Message msg = new Message();
                    msg.what = 0x123;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Receives 0x123 from every branch of GetExamItemDetail_updata and ends the pull-to-refresh
     * state. Other message codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x123:
                    mPullRefreshScrollView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("NewApi")
    class OnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parentNum, View view, int position, long id) {
            // Remembers the list view so the reservation button can later walk its rows to find
            // checked boxes.
            parent = parentNum;
            itemState = (TextView) view.findViewById(R.id.item_state);
            itemStateLayoutParams = (LinearLayout.LayoutParams) itemState.getLayoutParams();
            mListView_params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            // The list height is measured only on the first click. After that it is tracked by
            // arithmetic in the toggles.
            if (listview_height == 0) {
                listview_height = mListView.getMeasuredHeight();
            }
            /***获取列表项正常显示高度**/
            int item_height = itemState.getMeasuredHeight();
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
            // Every click flips the row's checkbox, and the branch below then follows the new
            // state.
            cb.setChecked(!cb.isChecked());
            while (list_index.size() <= position) list_index.add(0);
            // A row's height is cached only on a click where it measures non-zero and no height is
            // cached yet, so the collapsed zero height never overwrites it.
            if (item_height != 0 && list_index.get(position) == 0) {
                list_index.set(position, item_height);
            }
            // Unchecking grows item_state from 0 back to its cached height, grows the list by the
            // same amount, and subtracts the option price from the total.
            if (!cb.isChecked()) {
                item_height = list_index.get(position);
                ValueAnimator anim = ValueAnimator.ofInt(0, item_height);
                anim.setDuration(300);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        itemStateLayoutParams.height = (int) animation.getAnimatedValue();
                        itemState.setLayoutParams(itemStateLayoutParams);
                    }
                });
                anim.start();
                // Java evaluates arguments left to right, so the animation starts at the old
                // listview_height while the assignment stores the end value for the next toggle.
                // For example, 600 and a 40 px row animate from 600 to 640.
                anim = ValueAnimator.ofInt(listview_height, listview_height = listview_height + item_height);
                anim.setDuration(300);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mListView_params.height = (int) animation.getAnimatedValue();
                        mListView.setLayoutParams(mListView_params);
                    }
                });
                anim.start();
                optionalItemPrice = optionsList.get(position).getOptionalItemPrice();
                // BigDecimal keeps the decimal strings exact, so a total of "100" minus an option
                // of "20" gives "80". Both strings must be valid decimals or the constructor
                // throws NumberFormatException.
                BigDecimal totalPrice = new BigDecimal(priceVal);
                BigDecimal optionPrice = new BigDecimal(optionalItemPrice);
                totalPrice = totalPrice.subtract(optionPrice);
                priceVal = totalPrice + "";
                price_tv.setText(priceVal + " 元");
            } else {
                // Checking shrinks item_state from its cached height to 0 and the list by the same
                // amount, for example 640 back to 600, then adds the option price.
                item_height = list_index.get(position);
                ValueAnimator anim = ValueAnimator.ofInt(item_height, 0);
                anim.setDuration(300);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        itemStateLayoutParams.height = (int) animation.getAnimatedValue();
                        itemState.setLayoutParams(itemStateLayoutParams);
                    }
                });
                anim.start();
                anim = ValueAnimator.ofInt(listview_height, listview_height = listview_height - item_height);
                anim.setDuration(300);
                anim.setupStartValues();
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mListView_params.height = (int) animation.getAnimatedValue();
                        mListView.setLayoutParams(mListView_params);
                    }
                });
                anim.start();
                optionalItemPrice = optionsList.get(position).getOptionalItemPrice();
                BigDecimal totalPrice = new BigDecimal(priceVal);
                BigDecimal optionPrice = new BigDecimal(optionalItemPrice);
                // Mirrors the subtraction above: "80" plus "20" brings the total back to "100", so
                // toggling a row twice restores the price.
                totalPrice = totalPrice.add(optionPrice);
                priceVal = totalPrice + "";
                price_tv.setText(priceVal + " 元");
            }
        }
    }

    /**
     * 查询机构是否开通预约功能
     */
    private void getInstitution() {
        // Asks whether the default institution has booking enabled. The institution id comes from
        // the first stored ParentInfo record.
        HttpParams params = new HttpParams();
        ParentInfo default_parent = ParentInfo.findFirst(ParentInfo.class);
        String institutionid = default_parent.getDefault_institution_id();
        params.put("AsyncId", institutionid);
        params.put("AsyncObj", "InstitutionList");
        params.put("HashCode", "");
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION, params, new newStringParse(), new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {
                if (isAdded())
                    ToastUtils.show(mContext, getString(R.string.time_out));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Reads rm.rmid and the dto object, and only rmid 0 updates CanReservation and
                    // Subdistrict. Any parsing exception is caught, which leaves both at their
                    // earlier values.
                    JSONObject json = new JSONObject(result);
                    JSONObject rm = json.getJSONObject("rm");
                    JSONObject dto = json.getJSONObject("dto");
                    if (rm.getInt("rmid") == 0 && dto != null) {
                        CanReservation = dto.getString("CanReservation").toString();
                        Subdistrict = dto.getString("Subdistrict").toString();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels with the screen's display metrics, dropping
     * any fraction in the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment's reference to the progress dialog when the fragment is destroyed.
        progressDialog = null;
    }

}
