/*
 * Shows a home screen for one child's vaccination schedule: a horizontal gallery of age cycles, a
 * list of the vaccines in the selected cycle, a header with name, birthday, age and default
 * institution, and a count of reservations. Schedule data comes from the GET_VACCINE_MAIN request
 * (getVaccineMain, getAgeAll), from a VaccineMain passed in by the activity, or from a built-in
 * JSON schedule. It then flows through setHome_data into display_home, which refills the shared
 * lists list, vaccineList and childrenList in place and notifies their adapters. The field
 * updateIndexAge holds the selected cycle and is shared by gallery taps, list swipes, refreshes
 * and redisplays. The stored city value changes behavior: for "北京市" a fixed schedule is shown and
 * most action buttons do nothing. onActivityCreated must run initView before any request callback
 * arrives, because every callback writes to views and adapters created there.
 */
package com.selletor.app.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.selletor.app.R;
import com.selletor.app.activity.BabyQrcodeActivity;
import com.selletor.app.activity.FileCaseActivity;
import com.selletor.app.activity.InstitutionActivity;
import com.selletor.app.activity.InsuranceTypeActivity;
import com.selletor.app.activity.RelationBabyActivity;
import com.selletor.app.activity.ScanQRCodeActivity;
import com.selletor.app.activity.VaccinationReservationActivity;
import com.selletor.app.activity.VaccineDetailActivity;
import com.selletor.app.adapter.BabyAdapter;
import com.selletor.app.adapter.GalleryAdapter;
import com.selletor.app.adapter.VaccineListAdapter;
import com.selletor.app.db.Dictionary;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Children;
import com.selletor.app.entity.ChildrenDetail_New;
import com.selletor.app.entity.VaccineCycle;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.entity.VaccineMainDto;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IListhorizontal;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailNEW;
import com.selletor.app.parse.VaccineListParse;
import com.selletor.app.parse.VaccineMainParse;
import com.selletor.app.service.NotificationTips;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.SPUtils;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.DialogChangeBaby;
import com.selletor.app.widget.SlipOneGallery;
import com.selletor.explosionfield.ExplosionField;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.com.cctest.view.XListView_Gesture;

/**
 * Handles clicks on the header and action buttons, and is the listener that DialogChangeBaby calls
 * back when another child is chosen. Loading and error states are signalled by sending messages 0,
 * 1, 2 and 6 to the inherited baseHandler, and the retry target is the inherited
 * loadingView.networkLayout.
 */
public class HomeFragment extends BaseLoadFragment implements View.OnClickListener, DialogChangeBaby.ChangeBabyListener {
    private ImageView changeBaby, scanBut, nameBut;
    private SlipOneGallery mGallery;
    private GalleryAdapter galleryAdapter;
    private XListView_Gesture mListView;
    private VaccineListAdapter vaccineListAdapter;
    private TextView username, birthday, age;
    private TextView institutionName, count, remind;
    private ImageView reservation, insitution, fileCase;
    /**
     * Index into dto's month list of the selected cycle. setHome_data sets it to the cycle flagged
     * iscurr, gallery taps and swipes move it, and display_home reuses it when called with 0, so a
     * refresh keeps the user's selection.
     */
    private int updateIndexAge = 0;  //锁定的月龄
    /**
     * Set true by pull-to-refresh. While it is true, display_home posts message 291 to handler,
     * which clears the flag and reloads the reservation count and institutions. getAgeAll also
     * clears it on error.
     */
    private boolean updateAge = false;
    /**
     * Schedule that is currently displayed. It stays null until the first display, and the gallery
     * tap and swipe handlers ignore input while it is null.
     */
    private VaccineMainDto dto;
    /**
     * Handler owned by the gallery. ontouch_list sends it what=1 with the direction string, so the
     * gallery moves along with a swipe on the list.
     */
    private Handler mHandler_gallery;
    private Refresh refresh;
    private Context mContext;
    /**
     * rmid of the last handled schedule response. 22 means no child is linked; onResume and
     * onHiddenChanged then blank the header, and onHiddenChanged opens RelationBabyActivity.
     */
    private int resCode = 0;
    /**
     * Cycles backing galleryAdapter. This list and vaccineList are handed to their adapters once,
     * so they must be cleared and refilled in place and never reassigned.
     */
    private List<VaccineCycle> list = new ArrayList<VaccineCycle>();
    /**
     * Vaccines of the selected cycle, backing vaccineListAdapter.
     */
    private List<VaccineData> vaccineList = new ArrayList<VaccineData>();
    /**
     * Reservation items from GET_RESERVATION_LIST. Only the size is shown, in the count view.
     */
    private List<VaccineData> data = new ArrayList<VaccineData>();
    /**
     * Other children of the account, filled by display_home and given to DialogChangeBaby and the
     * popup adapter.
     */
    private List<Children> childrenList = new ArrayList<>();
    private BabyAdapter babyAdapter = null;
    /**
     * Shared by several click branches. Each branch overwrites it before use.
     */
    private Intent intent;
    private ImageButton btn_baoxian;
    private boolean isState = false;//标识是否点击了机构列表
    /**
     * Both values are filled by getchildNew from the inoculation card number with spaces removed.
     * Both must be non-empty before either info card button opens BabyQrcodeActivity.
     * updateFragment clears them before reloading.
     */
    private String qrcode_string, barcode_string;

    /**
     * NotificationTips singleton. Its initView string decides whether this fragment sets up push
     * handling and whether onDestroy undoes it.
     */
    private NotificationTips tips;
    private String appclinetid;  //极光注册后返回的id。

    /**
     * Only inflates the layout. All view wiring waits for onActivityCreated, which relies on
     * getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity serves as context for every request, dialog and receiver below.
        mContext = getActivity();
        refresh = new Refresh();
        //广播消息,主页面刷新
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_home");
        // The receiver is registered on the activity context, and onDestroy unregisters it through
        // the same mContext. Both calls must stay paired.
        mContext.registerReceiver(refresh, filter);
        // The loading view is set up before initView and before any request, since
        // getVaccineMain's no-network and error paths touch loadingView.networkLayout.
        initLoadingView(getView());
        // initView has to come before the city branch, which changes the alpha and visibility of
        // views it looks up.
        initView();
        // City stored in the first LocalData row's reserve_5. It is compared below with literal
        // city names to pick the data source.
        String city = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);
        // A schedule the launching activity may have passed under "getvaccineMain". When present
        // it is displayed directly and no schedule request is made.
        VaccineMain vaccineMain = (VaccineMain) getActivity().getIntent().getSerializableExtra("getvaccineMain");
        // For "北京市" the schedule is built in and no schedule, reservation or institution request
        // is made. ImageView.setAlpha(int) takes 0 to 255, so 100 dims the buttons and count badge
        // to about 39% opacity, and remind is shown.
        if (city.equals("北京市")) {
            // Sample schedule: its birthday is today's date, its childid is -1, and its age is
            // "0岁0月" rather than "0岁", so display_home shows that text rather than a day count.
            // rmid is 0 and the first cycle has iscurr 1, so setHome_data selects index 0.
            final String data = "{\"dto\":{\"childid\":-1,\"childname\":\"优苗宝宝\",\"age\":\"0岁0月\",\"birthday\":\"" + ToastUtils.getDate("yyyy.MM.dd") + "\",\"thumb\":\"\",\"defaultinstitutionid\":-1,\"defaultinstitutionname\":\"***社区服务中心\",\"ishasvaccinationschedule\":1,\"monthlist\":[{\"months\":0.00,\"monthstr\":\"出生时\",\"iscurr\":1,\"vaccinelist\":[{\"vaccinename\":\"卡介苗\",\"vaccineid\":19,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝疫苗(CHO)\",\"vaccineid\":25,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":1.00,\"monthstr\":\"1月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙肝疫苗(CHO)\",\"vaccineid\":19,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":2.00,\"monthstr\":\"2月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰糖丸(二倍体)\",\"vaccineid\":33,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":3.00,\"monthstr\":\"3月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破疫苗\",\"vaccineid\":35,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰糖丸(二倍体)\",\"vaccineid\":33,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":4.00,\"monthstr\":\"4月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰糖丸(二倍体)\",\"vaccineid\":35,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"百白破疫苗\",\"vaccineid\":33,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":5.00,\"monthstr\":\"5月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破疫苗\",\"vaccineid\":35,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":6.00,\"monthstr\":\"6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"A群流脑疫苗\",\"vaccineid\":51,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝疫苗(CHO)\",\"vaccineid\":51,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":8.00,\"monthstr\":\"8月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"麻风疫苗\",\"vaccineid\":49,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"乙脑减毒活疫苗\",\"vaccineid\":49,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":9.00,\"monthstr\":\"9月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"A群流脑疫苗\",\"vaccineid\":51,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":18.00,\"monthstr\":\"1岁6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"麻腮风疫苗\",\"vaccineid\":36,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"甲肝减毒活疫苗\",\"vaccineid\":47,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"百白破疫苗\",\"vaccineid\":36,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":24.00,\"monthstr\":\"2岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙脑减毒活疫苗\",\"vaccineid\":56,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":36.00,\"monthstr\":\"3岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"A+C群流脑疫苗\",\"vaccineid\":53,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":48.00,\"monthstr\":\"4岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰糖丸(二倍体)\",\"vaccineid\":33,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]},{\"months\":72.00,\"monthstr\":\"6岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"白破疫苗\",\"vaccineid\":38,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0},{\"vaccinename\":\"A+C群流脑疫苗\",\"vaccineid\":53,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"\",\"IsPreflight\":0}]}],\"children\":[]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";
            // Replaces any intent-supplied schedule, so in this city only the built-in one is
            // displayed.
            vaccineMain = JSON.parseObject(data, VaccineMain.class);
            reservation.setAlpha(100);
            insitution.setAlpha(100);
            fileCase.setAlpha(100);
            count.getBackground().setAlpha(100);
            remind.setVisibility(View.VISIBLE);
        } else {
            // Other cities load the reservation count and institutions, and restore full opacity
            // (255).
            getDataFromServer();
            Instance.getInstance().getInstitution(mContext, scanBut, null, null);
            count.getBackground().setAlpha(255);
            reservation.setAlpha(255);
            insitution.setAlpha(255);
            fileCase.setAlpha(255);
            remind.setVisibility(View.GONE);
        }
        // Without a schedule from the intent, the server is asked with the loading indicator
        // shown.
        if (vaccineMain != null) {
            setHome_data(vaccineMain);
        } else {
            getVaccineMain(true);
        }

        String pager = CommonUtil.isOnNull(getActivity().getIntent().getStringExtra("pager"), 1);
        // With no "pager" extra in "广州市", an extra silent schedule request is made in addition to
        // any made just above.
        if (pager.equals("") && city.equals("广州市")) {
            getVaccineMain(false);
        }
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        tips = NotificationTips.getInstance();
        // Clearing initView for "广州市" lets the push setup block below run, provided getRun1() is
        // 0.
        if (city.equals("广州市")) {
            tips.setInitView("");
        }

        // Push setup runs when no other screen has claimed it as "儿保" and run1 is 0. Setting "计免"
        // marks this fragment as the owner, which onDestroy checks before unregistering.
        if (!tips.getInitView().equals("儿保") && Instance.getInstance().getRun1() == 0) {
            tips.setInitView("计免");
            tips.setNotificationTips(mContext, mNotificationManager);
            // Push registration id from JPush. The device, version and time text built below is
            // only reported when this id is empty.
            appclinetid = CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1);
            Log.e("appclinetid", appclinetid + "....");
            String app = "Android版本" + Build.VERSION.RELEASE;
            String app_xh = "手机型号:" + Build.MODEL;
            String app_bh = "当前App版本" + CommonUtil.getAppCurrentVersion(mContext);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            String datetime = "日期:" + str;
            String err = "极光错误报告:" + app + "," + app_xh + "," + app_bh + "," + datetime;
            // A non-empty id is handed straight to NotificationTips.
            if (!appclinetid.equals("")) {
                tips.setAppClient(appclinetid);
            } else {
                // Reports the missing id, then retries twice: after 10 s from the "regId"
                // preference, then 20 s later from JPush again. If both are empty, setAppClient is
                // never called and nothing further retries.
                insert_errlog(err);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appclinetid = CommonUtil.isOnNull(SPUtils.get(mContext, "regId", "").toString(), 1);
                        if (!appclinetid.equals("")) {
                            tips.setAppClient(appclinetid);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    appclinetid = CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1);
                                    if (!appclinetid.equals("")) {
                                        tips.setAppClient(appclinetid);
                                    }

                                }
                            }, 20000);
                        }
                    }
                }, 10000);
            }

            // Version check and notification init run whether or not a registration id was found.
            tips.getVersion();
            tips.initNotifi();
            // Push messages are fetched only when a parent id is stored and it is neither "" nor
            // "0".
            String parentId = CommonUtil.isOnNull(ParentInfo.findFirst(ParentInfo.class).getPid(), 1);
            if (!parentId.equals("") && !parentId.equals("0")) {
                tips.getPushMessage();
            }
        }
        // ExplosionField is attached only on API 11 and above, and only then does every leaf view
        // under bottomTip get an explode-on-click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mExplosionField = ExplosionField.attach2Window(getActivity());
            addListener(getView().findViewById(R.id.bottomTip));
        }
        // Loads the child's card number so the info card buttons become usable.
        String child_id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        getchildNew(child_id);//儿保二维码，用来判断id

    }

    /**
     * Null below API 11. It is only used by listeners that are added in the same API check.
     */
    private ExplosionField mExplosionField;

    /**
     * Looks up all views and binds the gallery and list adapters to the shared lists. It also sets
     * the tap, swipe and refresh handlers that move updateIndexAge.
     */
    private void initView() {
        remind = (TextView) getView().findViewById(R.id.remind);
        changeBaby = (ImageView) getView().findViewById(R.id.changeBaby);
        changeBaby.setOnClickListener(this);
        scanBut = (ImageView) getView().findViewById(R.id.scanBut);
        scanBut.setOnClickListener(this);
        nameBut = (ImageView) getView().findViewById(R.id.name);
        nameBut.setOnClickListener(this);
        mGallery = (SlipOneGallery) getView().findViewById(R.id.mGallery);
        galleryAdapter = new GalleryAdapter(mContext, list, mGallery);
        mGallery.setAdapter(galleryAdapter);
        mHandler_gallery = mGallery.getmHandler();
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a schedule is shown. display_home fills list (the
                // gallery's data) from dto's month list, so a gallery position indexes dto's month
                // list directly.
                if (dto != null && dto.getMonthlist().size() != 0) {
                    galleryAdapter.setSelection(position);
                    galleryAdapter.notifyDataSetChanged();
                    vaccineList.clear();
                    vaccineList.addAll(dto.getMonthlist().get(position).getVaccinelist());
                    vaccineListAdapter.notifyDataSetChanged();
                    // Stored so later swipes step from the tapped cycle and a refresh keeps it
                    // selected.
                    updateIndexAge = position;
                }
            }
        });

        mListView = (XListView_Gesture) getView().findViewById(R.id.listView);
        mListView.setPullLoadEnable(true);
        // Horizontal swipes on the list are reported to ilist, which steps the selected cycle left
        // or right.
        mListView.set_Ilist(ilist);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);
                if (!city.equals("北京市")) {
                    // Opens vaccine details only outside "北京市", where the built-in schedule has no
                    // server-side detail to show.
                    if (!Instance.getInstance().isSlide_list_home()) { //是否左右滑动Listview，如果是左右滑动Listview，点击无效
                        // The item comes from the list view itself, and null rows are ignored.
                        VaccineData vd = (VaccineData) parent.getItemAtPosition(position);
                        if (vd != null) {
                            Intent intent = new Intent(mContext, VaccineDetailActivity.class);
                            intent.putExtra("vaccineId", vd.getVaccineid());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Outside "北京市", a pull reloads the schedule through getAgeAll with updateAge set, so
        // display_home later posts 291 and the refresh ends when the reservation count returns. In
        // "北京市" the indicator is simply stopped.
        mListView.setXListViewListener(new XListView_Gesture.IXListViewListener_Gesture() {
            @Override
            public void onRefresh() {
                //下拉刷新
                String city = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);
                if (!city.equals("北京市")) {
                    if (!updateAge) {
                        updateAge = true;
                    }
                    getAgeAll();
                } else {
                    onLoad();
                }
                // Clears the swipe flag so a tap right after a pull is not swallowed.
                Instance.getInstance().setSlide_list_home(false);
            }

            @Override
            public void onLoadMore() {

            }
        });


        vaccineListAdapter = new VaccineListAdapter(mContext, vaccineList);
        mListView.setAdapter(vaccineListAdapter);
        username = (TextView) getView().findViewById(R.id.username);
        birthday = (TextView) getView().findViewById(R.id.birthday);
        age = (TextView) getView().findViewById(R.id.age);
        reservation = (ImageView) getView().findViewById(R.id.reservation);
        reservation.setOnClickListener(this);
        RelativeLayout badyCode = (RelativeLayout) getView().findViewById(R.id.badyCode);
        badyCode.setOnClickListener(this);
        insitution = (ImageView) getView().findViewById(R.id.insitution_layout);
        insitution.setOnClickListener(this);
        fileCase = (ImageView) getView().findViewById(R.id.file_case);
        fileCase.setOnClickListener(this);
        institutionName = (TextView) getView().findViewById(R.id.institutionName);
        count = (TextView) getView().findViewById(R.id.dot);
        // Starts with the swipe flag cleared so the first item tap works.
        Instance.getInstance().setSlide_list_home(false);
        btn_baoxian = (ImageButton) getView().findViewById(R.id.btn_baoxian);
        btn_baoxian.setOnClickListener(this);
    }

    /**
     * Fetches the default child's schedule. isShow sends message 2 first. Without a network it
     * sends message 0 after 200 ms and makes the retry area call this method again with the
     * indicator shown. Success caches, shares and displays the result and sends message 6.
     */
    public void getVaccineMain(final boolean isShow) {
        if (isShow) {
            baseHandler.obtainMessage(2).sendToTarget();
        }
        if (!CommonUtil.hasNetwork(mContext)) {
            baseHandler.sendEmptyMessageDelayed(0, 200);
            loadingView.networkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getVaccineMain(true);
                }
            });
            return;
        }
        HttpParams params = new HttpParams();
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        params.put("childid", childId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_MAIN, params, new VaccineMainParse(), new ICallBack<VaccineMain>() {
            @Override
            public void onError(ApiException e) {
                // getString needs an attached fragment, so a response arriving after detach is
                // dropped. Message 1 carries the network_poor text, and tapping the network area
                // retries.
                if (isAdded()) {
                    baseHandler.obtainMessage(1, getString(R.string.network_poor)).sendToTarget();
                    loadingView.networkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getVaccineMain(true);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(VaccineMain vaccineMain) {
                String childid = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                String pid = ParentInfo.findFirst(ParentInfo.class).getPid();
                // Cache key per parent and child; for example, pid 7 and child 12 give
                // "getvaccinemain_7_12".
                String key = "getvaccinemain_" + pid + "_" + childid;
                ContentValues values = new ContentValues();
                values.put("jsonValue", JSON.toJSONString(vaccineMain));
                values.put("updateTime", CommonUtil.getDateTime());
                // Updates an existing row first and inserts a new one only when no row matched, so
                // each key keeps a single cached JSON value.
                int isUpdate = Dictionary.updateAll(Dictionary.class, values, "key=?", String.valueOf(key));
                if (isUpdate == 0) {
                    Dictionary v = new Dictionary();
                    v.setKey(key);
                    v.setJsonValue(JSON.toJSONString(vaccineMain));
                    v.setUpdateTime(CommonUtil.getDateTime());
                    v.save();
                }
                // Shared copy; updateFragment checks it to decide whether to show the loading
                // indicator.
                Instance.getInstance().setVaccineMain(vaccineMain);
                dto = vaccineMain.getDto();
                setHome_data(vaccineMain);
                // Sent after display so the base class can leave its loading state.
                baseHandler.obtainMessage(6).sendToTarget();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeBaby:
                // A new dialog is built on each tap around childrenList and this listener. It
                // receives the child id chosen in the popup below.
                final DialogChangeBaby dialog = new DialogChangeBaby(mContext, this, childrenList);
                // With no other children the button does nothing.
                if (childrenList.size() > 0) {
                    LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = layoutInflater.inflate(R.layout.popup_change_baby, null);
                    final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);   //创建一个PoppuWindow对象
                    window.setFocusable(true);  // 设置PopupWindow可获得焦点
                    // The popup has a fixed size of 120 by 300 dp. A transparent background
                    // drawable is set because older platform versions only dismiss a PopupWindow
                    // on outside touch or back when it has a background.
                    window.setWidth(CommonUtil.dp2px(mContext, 120));
                    window.setHeight(CommonUtil.dp2px(mContext, 300));
                    ColorDrawable dw = new ColorDrawable(0x00ffffff);
                    window.setBackgroundDrawable(dw);
                    // Anchored under changeBaby, shifted 34 dp left and 5 dp up.
                    window.showAsDropDown(changeBaby, CommonUtil.dp2px(mContext, -34), CommonUtil.dp2px(mContext, -5));
                    ListView popup_List = (ListView) view.findViewById(R.id.listView);
                    babyAdapter = new BabyAdapter(mContext, childrenList);
                    // -1 starts the popup with no row highlighted.
                    babyAdapter.setSelection(-1);
                    popup_List.setAdapter(babyAdapter);
                    popup_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            babyAdapter.setSelection(position);
                            babyAdapter.notifyDataSetChanged();
                            // The child id is read from a text view inside the tapped row and
                            // trimmed, then passed to the dialog together with the adapter. The
                            // popup closes right after.
                            TextView txt = (TextView) view.findViewById(R.id.childid_changebaby);
                            String childId = txt.getText().toString().trim();
                            dialog.getchildNew(childId, babyAdapter);
                            window.dismiss();
                        }
                    });
                }

                break;
            case R.id.reservation:
                String city1 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);
                // Reservations open only outside "北京市" and when a default child id is stored.
                if (!city1.equals("北京市")) {
                    String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                    if (!TextUtils.isEmpty(childId)) {
                        intent = new Intent(mContext, VaccinationReservationActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.badyCode:
                String city2 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);//宝宝信息卡
                if (!city2.equals("北京市")) {
                    // Both card strings must be non-empty, which happens only after getchildNew
                    // has found a card number. The child id is sent under "childId".
                    if (!CommonUtil.isOnNull(qrcode_string, 1).equals("") && !CommonUtil.isOnNull(barcode_string, 1).equals("")) {
                        Intent intent = new Intent(mContext, BabyQrcodeActivity.class);
                        String parentId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                        intent.putExtra("childId", parentId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.scanBut:
                String city3 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);//开启扫描二维码
                if (!city3.equals("北京市")) {
                    // The extra tells the scanner which screen opened it.
                    Intent intent = new Intent(mContext, ScanQRCodeActivity.class);
                    intent.putExtra("scanfromActivity", "HomeFragment");
                    startActivity(intent);
                }
                break;
            case R.id.name:
                String city4 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);//宝宝信息卡
                if (!city4.equals("北京市")) {
                    // Same rule as the badyCode branch: a second view that opens the same info
                    // card.
                    if (!CommonUtil.isOnNull(qrcode_string, 1).equals("") && !CommonUtil.isOnNull(barcode_string, 1).equals("")) {
                        Intent intent = new Intent(mContext, BabyQrcodeActivity.class);
                        String parentId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                        intent.putExtra("childId", parentId);
                        startActivity(intent);

                    }
                }

                break;
            case R.id.insitution_layout:
                //预约机构列表
                String city5 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);//机构列表
                if (!city5.equals("北京市")) {
                    String child_id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                    if (!TextUtils.isEmpty(child_id)) {
                        intent = new Intent(mContext, InstitutionActivity.class);
                        // Marks that the institution list was opened.
                        isState = true;
                        startActivity(intent);
                    }
                }
                break;
            case R.id.file_case:
                String city6 = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);//档案卡
                if (!city6.equals("北京市")) {
                    String child_id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                    if (!TextUtils.isEmpty(child_id)) {
                        intent = new Intent(mContext, FileCaseActivity.class);
                        // The "home" extra tells FileCaseActivity that it was opened from this
                        // screen.
                        intent.putExtra("home", "home");
                        startActivity(intent);
                    }
                }

                break;
            case R.id.btn_baoxian:
                // Insurance opens without any city or child check.
                intent = new Intent(mContext, InsuranceTypeActivity.class);
                startActivity(intent);

                break;


        }
    }

    @Override
    public void changeBaby(Children children, VaccineMain vaccineMain) {
        long id = ParentInfo.findFirst(ParentInfo.class).getId();
        // A fresh object carries just the new values into update(id) for the existing first row.
        ParentInfo parentInfo = new ParentInfo();
        parentInfo.setBaby_name(children.getName() + "");
        parentInfo.setDefault_child_id(children.getChildid());
        parentInfo.setDefault_institution_id(vaccineMain.getDto().getDefaultinstitutionid());
        parentInfo.setDefault_institution_name(vaccineMain.getDto().getDefaultinstitutionname());
        parentInfo.update(id);
        Instance.getInstance().setVaccineMain(vaccineMain);
        setHome_data(vaccineMain);
        Instance.getInstance().getInstitution(mContext, scanBut, null, null);
        getDataFromServer();
    }

    /**
     * Pull-to-refresh version of getVaccineMain: no loading screen and no cache write. A response
     * with rmid 0 is shared and displayed with index 0, which keeps updateIndexAge. Anything else
     * shows the built-in schedule. On success the refresh indicator is stopped later via message
     * 291 and getDataFromServer's onLoad.
     */
    private void getAgeAll() {
        HttpParams params = new HttpParams();
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        params.put("childid", childId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_MAIN, params, new VaccineMainParse(), new ICallBack<VaccineMain>() {
            @Override
            public void onError(ApiException e) {
                // On error the flag is cleared here, because display_home never runs and no 291
                // message will be posted.
                updateAge = false;
                onLoad();
            }

            @Override
            public void onSuccess(VaccineMain vaccineMain) {
                if (vaccineMain != null && vaccineMain.getRm().getRmid() == 0) {
                    Instance.getInstance().setVaccineMain(vaccineMain);
                    display_home(vaccineMain, 0);
                } else {
                    // Built-in schedule with no cycle flagged current. display_home keeps
                    // updateIndexAge only if it is inside this list; for example, 20 with these 15
                    // cycles falls back to 0.
                    final String data = "{\"dto\":{\"childid\":-1,\"childname\":\"优苗宝宝\",\"age\":\"0岁0月\",\"birthday\":\"" + ToastUtils.getDate("yyyy.MM.dd") + "\",\"thumb\":\"\",\"defaultinstitutionid\":-1,\"defaultinstitutionname\":\"***社区服务中心\",\"ishasvaccinationschedule\":1,\"monthlist\":[{\"months\":1.00,\"monthstr\":\"1月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"卡介苗\",\"vaccineid\":19,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":2.00,\"monthstr\":\"2月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":3.00,\"monthstr\":\"3月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":4.00,\"monthstr\":\"4月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":5.00,\"monthstr\":\"5月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":6.00,\"monthstr\":\"6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A\",\"vaccineid\":51,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":7.00,\"monthstr\":\"7月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":8.00,\"monthstr\":\"8月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"麻风\",\"vaccineid\":49,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":9.00,\"monthstr\":\"9月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A\",\"vaccineid\":51,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙脑(减毒)\",\"vaccineid\":56,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":18.00,\"monthstr\":\"1岁6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破(无细胞)\",\"vaccineid\":36,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"麻腮风\",\"vaccineid\":47,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":19.00,\"monthstr\":\"1岁7月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"甲肝(减毒)\",\"vaccineid\":58,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":24.00,\"monthstr\":\"2岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙脑(减毒)\",\"vaccineid\":56,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":36.00,\"monthstr\":\"3岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A+C\",\"vaccineid\":53,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":48.00,\"monthstr\":\"4岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":72.00,\"monthstr\":\"6岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"白破\",\"vaccineid\":38,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"流脑A+C\",\"vaccineid\":53,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]}],\"children\":[]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";
                    VaccineMain vaccineMain1 = JSON.parseObject(data, VaccineMain.class);
                    display_home(vaccineMain1, 0);
                }
                baseHandler.obtainMessage(6).sendToTarget();
            }
        });
    }


    /**
     * Asks GET_CHILD_NEW for the child record by id with AsyncObj "child" and an empty HashCode.
     * Without a network it only shows a toast. On success the stored default child name, id and
     * card number are updated, and the card strings are set when a number exists.
     */
    private void getchildNew(String child_id) {
        if (!CommonUtil.hasNetwork(mContext)) {
            // isAdded guards getString, which needs an attached fragment.
            if (isAdded())
                ToastUtils.show(mContext, getString(R.string.network_exception));
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("AsyncId", child_id);
        httpParams.put("AsyncObj", "child");
        httpParams.put("HashCode", "");
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_NEW, httpParams, new ChildrenDetailNEW(), new ICallBack<ChildrenDetail_New>() {
            @Override
            public void onError(ApiException e) {

                if (isAdded())
                    ToastUtils.show(mContext, getString(R.string.time_out));
            }

            @Override
            public void onSuccess(ChildrenDetail_New childrenDetail) {
                if (childrenDetail != null) {
                    long id = ParentInfo.findFirst(ParentInfo.class).getId();
                    ParentInfo parentInfo = new ParentInfo();
                    parentInfo.setDefault_InoculationCardNumber(childrenDetail.getDto().getInoculationCardNumber());
                    parentInfo.setBaby_name(childrenDetail.getDto().getName());
                    parentInfo.setDefault_child_id(childrenDetail.getDto().getChildId());
                    parentInfo.setDefault_InoculationCardNumber(childrenDetail.getDto().getInoculationCardNumber());
                    parentInfo.update(id);
                    // For example, "1234 5678" becomes "12345678" in both strings. An empty card
                    // number leaves them as they were, so the info card buttons stay inactive
                    // after updateFragment has cleared them.
                    if (!TextUtils.isEmpty(childrenDetail.getDto().getInoculationCardNumber())) {
                        qrcode_string = childrenDetail.getDto().getInoculationCardNumber().replace(" ", "");
                        barcode_string = childrenDetail.getDto().getInoculationCardNumber().replace(" ", "");
                    }
                }


            }
        });

    }

    /**
     * Full reload, triggered by the "refresh_home" broadcast. The loading indicator is shown only
     * when no schedule has been shared yet. Card strings are cleared so the info card stays
     * disabled until getchildNew answers for the current child.
     */
    public void updateFragment() {
        if (Instance.getInstance().getVaccineMain() != null) {
            getVaccineMain(false);
        } else {
            getVaccineMain(true);
        }
        getDataFromServer();
        Instance.getInstance().getInstitution(mContext, scanBut, null, null);
        qrcode_string = "";
        barcode_string = "";
        String child_id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();

        getchildNew(child_id);//儿保二维码，用来判断id
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view with no linked child (rmid 22) blanks the header and sends the
        // user to link a child again.
        if (!hidden && resCode == 22) {
            username.setText("");
            birthday.setText("--");
            age.setText("--");
            institutionName.setText("--");
            //推荐关联宝宝
            Intent intent = new Intent(mContext, RelationBabyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("homeFragment");
        // The stored default institution, possibly changed on another screen, replaces the header
        // text outside "北京市" when it is non-empty.
        String institution_name = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name();
        String city = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);
        if (!city.equals("北京市")) {
            if (!TextUtils.isEmpty(institution_name))
                institutionName.setText(institution_name);
        }
        // With no linked child the header stays blank even after the institution update above.
        if (resCode == 22) {
            username.setText("");
            birthday.setText("--");
            age.setText("--");
            institutionName.setText("--");
        }
        // Static selection state on VaccineList shared with other screens; it is reset every time
        // this page resumes.
        VaccineList.positionList.clear();
        VaccineList.positionCheck.clear();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("homeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onActivityCreated on the same context.
        mContext.unregisterReceiver(refresh);
        // Push handling is torn down only if this fragment claimed it as "计免", and initView is
        // reset so another screen can claim it.
        if (tips.getInitView().equals("计免")) {
            tips.setInitView("");
            tips.unRegister();
        }

    }

    /**
     * Loads the default child's reservations and shows their number in count; for example, 3 items
     * show "3", and a non-zero rmid shows "0". Both success and error end in onLoad, which is what
     * stops a running pull-to-refresh.
     */
    private void getDataFromServer() {
        Log.d("selletor", "home-getDataFromServer");
        HttpParams params = new HttpParams();
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        params.put("childid", childId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_RESERVATION_LIST, params, new VaccineListParse(), new ICallBack<VaccineList>() {
            @Override
            public void onError(ApiException e) {
                if (isAdded()) {
                    ToastUtils.show(mContext, getString(R.string.time_out));
                }
                onLoad();
            }

            @Override
            public void onSuccess(VaccineList vaccineList) {
                if (vaccineList != null && vaccineList.getRm().getRmid() == 0) {
                    data.clear();
                    data.addAll(vaccineList.getDto().getItem());
                    int countValue = data.size();
                    count.setText(countValue + "");
                } else {
                    count.setText("0");
                }
                onLoad();

            }
        });

    }

    /**
     * Fills the header, gallery and vaccine list from a schedule and refreshes childrenList. An
     * IndexSelection of 0 keeps updateIndexAge as the selection; any other value becomes the new
     * selection and the gallery is scrolled to it.
     */
    private void display_home(VaccineMain vaccineMain, int IndexSelection) {
        dto = vaccineMain.getDto();
        // An empty month list keeps the server's child fields, spliced into the JSON as strings,
        // but takes the built-in month list.
        if (dto.getMonthlist().size() == 0) {
            final String data = "{\"dto\":{\"childid\":\"" + dto.getChildid() + "\",\"childname\":\"" + dto.getChildname() + "\",\"age\":\"" + dto.getAge() + "\",\"birthday\":\"" + dto.getBirthday() + "\",\"thumb\":\"\",\"defaultinstitutionid\":\"" + dto.getDefaultinstitutionid() + "\",\"defaultinstitutionname\":\"" + dto.getDefaultinstitutionname() + "\",\"ishasvaccinationschedule\":1,\"monthlist\":[{\"months\":1.00,\"monthstr\":\"1月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"卡介苗\",\"vaccineid\":19,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":2.00,\"monthstr\":\"2月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":3.00,\"monthstr\":\"3月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":4.00,\"monthstr\":\"4月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":5.00,\"monthstr\":\"5月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":6.00,\"monthstr\":\"6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A\",\"vaccineid\":51,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":7.00,\"monthstr\":\"7月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":8.00,\"monthstr\":\"8月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"麻风\",\"vaccineid\":49,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":9.00,\"monthstr\":\"9月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A\",\"vaccineid\":51,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙脑(减毒)\",\"vaccineid\":56,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":18.00,\"monthstr\":\"1岁6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破(无细胞)\",\"vaccineid\":36,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"麻腮风\",\"vaccineid\":47,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":19.00,\"monthstr\":\"1岁7月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"甲肝(减毒)\",\"vaccineid\":58,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":24.00,\"monthstr\":\"2岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙脑(减毒)\",\"vaccineid\":56,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":36.00,\"monthstr\":\"3岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A+C\",\"vaccineid\":53,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":48.00,\"monthstr\":\"4岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":72.00,\"monthstr\":\"6岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"白破\",\"vaccineid\":38,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"流脑A+C\",\"vaccineid\":53,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]}],\"children\":[]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";
            vaccineMain = JSON.parseObject(data, VaccineMain.class);
            dto.setMonthlist(vaccineMain.getDto().getMonthlist());
        }

        // After that substitution vaccineMain is the built-in object, so resCode becomes 0 in that
        // case.
        resCode = vaccineMain.getRm().getRmid();
        username.setText(dto.getChildname());
        institutionName.setText(dto.getDefaultinstitutionname());
        birthday.setText(dto.getBirthday());
        // Both dates are formatted to yyyyMMdd and parsed back, so both sit at midnight. Dividing
        // by 86,400,000 ms and rounding gives whole days and absorbs a one-hour daylight saving
        // shift; for example, a birthday 45 days ago shows "45天".
        try {     //如果年龄小于1岁了，显示按天算。
            // Only the exact text "0岁" switches to days, so "0岁0月" from the built-in schedules is
            // shown as it is.
            if (dto.getAge().equals("0岁")) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date curDate = formatter.parse(formatter.format(new Date(System.currentTimeMillis())));//获取当前日期
                // The birthday arrives as yyyy.MM.dd, and removing the dots makes it match the
                // yyyyMMdd parser.
                String birth_str = dto.getBirthday().replace(".", "");
                Date birtday = formatter.parse(birth_str);
                long ar = Math.round((curDate.getTime() - birtday.getTime()) / 86400000.0);
                age.setText(ar + "天");
            } else {
                age.setText(dto.getAge());
            }
        } catch (Exception e) {
            e.printStackTrace();
            age.setText(dto.getAge());
        }


        int defaultSelection = IndexSelection;
        // The loop selects updateIndexAge when it is a valid index and otherwise leaves 0; for
        // example, 5 in a 15-cycle list selects 5, and 20 selects 0.
        if (IndexSelection == 0) {
            for (int i = 0; i < dto.getMonthlist().size(); i++) {
                VaccineCycle vc = dto.getMonthlist().get(i);
                if (updateIndexAge == i) {
                    defaultSelection = i;
                    break;
                }
            }

        } else {
            updateIndexAge = IndexSelection;
            mGallery.setSelection(updateIndexAge);
        }
        // Refilled in place because the gallery adapter holds this same list instance.
        list.clear();
        list.addAll(dto.getMonthlist());
        galleryAdapter.setSelection(defaultSelection);
        galleryAdapter.notifyDataSetChanged();
        vaccineList.clear();
        // Guards get(defaultSelection) against an empty month list.
        if (dto.getMonthlist().size() > 0) {
            vaccineList.addAll(dto.getMonthlist().get(defaultSelection).getVaccinelist());
        }
        vaccineListAdapter.notifyDataSetChanged();
        //还原锁定日龄
        if (updateAge) {
            Message message = new Message();
            message.what = 291;
            // Only set during pull-to-refresh. handler then finishes the refresh by reloading
            // count and institutions.
            handler.sendMessage(message);
        }

        //切换宝宝的数据
        if (dto.getChildren().size() > 0) {
            // The switch button is only ever made visible here, never hidden again.
            changeBaby.setVisibility(View.VISIBLE);
        }
        childrenList.clear();
        childrenList.addAll(dto.getChildren());

    }

    /**
     * Chooses how to show a schedule response. rmid 0 stores the default institution, shares the
     * institution list and selects the first cycle flagged iscurr. rmid 22 clears everything and
     * sends the user to link a child. Any other rmid shows the built-in schedule.
     */
    private void setHome_data(VaccineMain vaccineMain) {
        //刷新机构
        if (vaccineMain != null && vaccineMain.getRm().getRmid() == 0) {
            long id = ParentInfo.findFirst(ParentInfo.class).getId();
            ParentInfo parentInfo = new ParentInfo();
            parentInfo.setDefault_institution_name(vaccineMain.dto.getDefaultinstitutionname());
            parentInfo.setDefault_institution_id(vaccineMain.dto.getDefaultinstitutionid());
            // Writes the response's default institution into the first ParentInfo row so onResume
            // and the other screens read the same value.
            parentInfo.update(id);
            Instance.getInstance().setInstitutionlist(vaccineMain.getDto().getInstitutionlist());
            if (vaccineMain.getDto().getMonthlist().size() != 0) {
                Instance.getInstance().setiList(vaccineMain.getDto().getInstitutionlist());
                // For example, iscurr on index 4 sets updateIndexAge to 4, displays with 4 and
                // scrolls the gallery there; return skips the fallback call. With iscurr on index
                // 0 the call passes 0, which display_home reads as keep updateIndexAge, already
                // set to 0.
                for (int i = 0; i < vaccineMain.getDto().getMonthlist().size(); i++) {
                    if (vaccineMain.getDto().getMonthlist().get(i).getIscurr() == 1) {
                        updateIndexAge = i;
                        display_home(vaccineMain, i);
                        mGallery.setSelection(updateIndexAge);
                        return;
                    }
                }
                // With no current cycle, display keeps the previous updateIndexAge.
                display_home(vaccineMain, 0);
            } else {
                display_home(vaccineMain, 0);
            }
        } else if (vaccineMain.getRm().getRmid() == 22) {//登录的用户没有宝宝 请选择宝宝  跳转到关联宝宝页面
            // Lists are cleared and adapters notified so no previous child's data stays visible.
            childrenList.clear();
            list.clear();
            galleryAdapter.notifyDataSetChanged();
            vaccineList.clear();
            vaccineListAdapter.notifyDataSetChanged();
            // Stored so onResume and onHiddenChanged keep the header blank and keep prompting to
            // link a child.
            resCode = vaccineMain.getRm().getRmid();
            long id = ParentInfo.findFirst(ParentInfo.class).getId();
            ParentInfo parentInfo = new ParentInfo();
            parentInfo.setBaby_name("");
            parentInfo.setDefault_child_id("");
            parentInfo.setDefault_institution_id("");
            parentInfo.setDefault_institution_name("");
            // The stored default child and institution are emptied, which also makes the
            // reservation, institution and file buttons do nothing until a child is linked.
            parentInfo.update(id);

            Intent intent = new Intent(mContext, RelationBabyActivity.class);
            startActivity(intent);

        } else {
            // Unexpected rmid: the built-in schedule is shown through display_home with 0, so its
            // iscurr flag is not consulted and the selection stays updateIndexAge.
            final String data = "{\"dto\":{\"childid\":-1,\"childname\":\"优苗宝宝\",\"age\":\"0岁0月\",\"birthday\":\"" + ToastUtils.getDate("yyyy.MM.dd") + "\",\"thumb\":\"\",\"defaultinstitutionid\":-1,\"defaultinstitutionname\":\"***社区服务中心\",\"ishasvaccinationschedule\":1,\"monthlist\":[{\"months\":1.00,\"monthstr\":\"1月龄\",\"iscurr\":1,\"vaccinelist\":[{\"vaccinename\":\"卡介苗\",\"vaccineid\":19,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":2.00,\"monthstr\":\"2月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":3.00,\"monthstr\":\"3月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":4.00,\"monthstr\":\"4月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":5.00,\"monthstr\":\"5月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破\",\"vaccineid\":35,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":6.00,\"monthstr\":\"6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A\",\"vaccineid\":51,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":7.00,\"monthstr\":\"7月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙肝(酵母)\",\"vaccineid\":25,\"vaccinestepid\":3,\"vaccinecode\":null,\"step\":\"第3剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":8.00,\"monthstr\":\"8月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"麻风\",\"vaccineid\":49,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":9.00,\"monthstr\":\"9月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A\",\"vaccineid\":51,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"乙脑(减毒)\",\"vaccineid\":56,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":18.00,\"monthstr\":\"1岁6月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"百白破(无细胞)\",\"vaccineid\":36,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"麻腮风\",\"vaccineid\":47,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":19.00,\"monthstr\":\"1岁7月龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"甲肝(减毒)\",\"vaccineid\":58,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":24.00,\"monthstr\":\"2岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"乙脑(减毒)\",\"vaccineid\":56,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":36.00,\"monthstr\":\"3岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"流脑A+C\",\"vaccineid\":53,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":48.00,\"monthstr\":\"4岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"脊灰(减毒猴肾)\",\"vaccineid\":33,\"vaccinestepid\":4,\"vaccinecode\":null,\"step\":\"第4剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]},{\"months\":72.00,\"monthstr\":\"6岁龄\",\"iscurr\":0,\"vaccinelist\":[{\"vaccinename\":\"白破\",\"vaccineid\":38,\"vaccinestepid\":1,\"vaccinecode\":null,\"step\":\"第1剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0},{\"vaccinename\":\"流脑A+C\",\"vaccineid\":53,\"vaccinestepid\":2,\"vaccinecode\":null,\"step\":\"第2剂\",\"necessary\":\"一类\",\"pricetype\":\"免费\",\"rsvdate\":\"\",\"isinoculation\":\"未接种\",\"IsPreflight\":0}]}],\"children\":[]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";
            VaccineMain vaccineMain1 = JSON.parseObject(data, VaccineMain.class);
            display_home(vaccineMain1, 0);
        }
    }

    /**
     * Ends any running pull-to-refresh or load-more and stamps the refresh time as MM-dd HH:mm.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(ToastUtils.getDate("MM-dd HH:mm"));
        mListView.setOnRefresh(false);
    }

    /**
     * Walks the view tree depth-first. Only leaf views get the explode listener and are made
     * clickable; ViewGroups themselves get none.
     */
    private void addListener(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                addListener(parent.getChildAt(i));
            }
        } else {
            root.setClickable(true);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExplosionField.explode(v);
                }
            });
        }
    }

    /**
     * Called by the list when a horizontal swipe is recognised, with "左" or "右". The selection
     * steps by one and is clamped to the list ends; the gallery is told to follow, and the swipe
     * flag is cleared 500 ms later.
     */
    private IListhorizontal ilist = new IListhorizontal() {
        @Override
        public void ontouch_list(String touch, boolean list_slide_home) {
            // Does nothing until a month list is filled. list and dto's month list are filled from the same
            // source in display_home, so an index valid for one is valid for the other.
            int index;
            if (dto == null || list.isEmpty()) {
                Instance.getInstance().setSlide_list_home(false);
                return;
            }
            if (touch.equals("左")) {
                // For example, updateIndexAge 3 gives 2, while 1 or 0 gives 0. The next line caps
                // it at the last index.
                index = updateIndexAge - 1 > 0 ? updateIndexAge - 1 : 0;
                index = index >= list.size() - 1 ? list.size() - 1 : index;
                galleryAdapter.setSelection(index);
                galleryAdapter.notifyDataSetChanged();
                vaccineList.clear();
                vaccineList.addAll(dto.getMonthlist().get(index).getVaccinelist());
                vaccineListAdapter.notifyDataSetChanged();
                updateIndexAge = index;
            } else if (touch.equals("右")) {
                // For example, with 15 cycles, 12 gives 13, 13 gives 14, and 14 stays 14.
                index = updateIndexAge + 1 >= list.size() - 1 ? list.size() - 1 : updateIndexAge + 1;
                galleryAdapter.setSelection(index);
                galleryAdapter.notifyDataSetChanged();
                vaccineList.clear();
                vaccineList.addAll(dto.getMonthlist().get(index).getVaccinelist());
                vaccineListAdapter.notifyDataSetChanged();
                updateIndexAge = index;
            }
            // Sent for any direction, even one that matched neither branch, so the gallery gets
            // the same swipe message.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = touch;
            mHandler_gallery.sendMessage(msg);
            // The list item click handler ignores taps while the swipe flag is set. Clearing it
            // 500 ms after the swipe stops the swipe's release from opening details while letting
            // later taps through.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Instance.getInstance().setSlide_list_home(false);
                }
            }, 500);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 is posted only by display_home during pull-to-refresh. Outside "北京市" the count
            // and institutions reload, and getDataFromServer's onLoad then stops the refresh
            // indicator.
            if (msg.what == 291) {//自定义的标记
                updateAge = false;
                Log.d("selletor", "home-mPullRefreshScrollView.onRefreshComplete()");
                String city = CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1);
                if (!city.equals("北京市")) {
                    getDataFromServer();
                    Instance.getInstance().getInstitution(mContext, scanBut, null, null);
                }
                mListView.setOnRefresh(false);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the "refresh_home" broadcast from other screens and reloads everything through
     * updateFragment.
     */
    class Refresh extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only lets this action through.
            if (intent != null && intent.getAction().equals("refresh_home")) {
                updateFragment();
            }
        }
    }

    /**
     * Reports the missing push registration id with ChildId "0", ExceptionType "2" and the app
     * version. No parser is passed and both callbacks are empty, so the outcome is ignored.
     */
    private void insert_errlog(String err) {
        HttpParams params = new HttpParams();
        params.put("ChildId", "0");
        params.put("ExceptionType", "2");
        params.put("ExceptionDes", err);
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext));
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().INSERT_ERRLOG, params, null, new ICallBack<String>() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(String o) {

            }
        });


    }
}
