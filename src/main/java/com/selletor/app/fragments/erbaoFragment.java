/*
 * Shows the child-health screen for the current child: a header with name, birthday, age and
 * institution, a horizontal gallery of age categories, and a list of exam items for the selected
 * category. Data comes from the GET_EXAMMAIN request or from a record passed in the launching
 * Intent. It is cached in Instance and goes through setHome_data into display_home, which also
 * writes the child and institution back into the first ParentInfo row. The selected category index
 * updateIndexAge is shared by gallery taps, horizontal swipes on the list and display_home. The
 * refresh_erbao broadcast, pull-to-refresh and the changeBaby callback each fetch again or
 * redisplay, and the first creation may also set up push notifications through NotificationTips,
 * guarded by a run flag in Instance.
 */
package com.selletor.app.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.selletor.app.R;
import com.selletor.app.activity.BabyQrcodeActivity;
import com.selletor.app.activity.ErbaoExamineActivity;
import com.selletor.app.activity.ErbaoProjectDetailActivity;
import com.selletor.app.activity.RelationBabyActivity;
import com.selletor.app.adapter.BabyAdapter;
import com.selletor.app.adapter.ErbaoGalleryAdapter;
import com.selletor.app.adapter.ErbaoProjectListAdapter;
import com.selletor.app.db.LocalData;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Children;
import com.selletor.app.entity.ChildrenDetail_New;
import com.selletor.app.entity.ErbaoExamCategoryList;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.entity.ErbaoExamMainDto;
import com.selletor.app.entity.ErbaoExamRvsData;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.IListhorizontal;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailNEW;
import com.selletor.app.parse.ErbaoExamMainParse;
import com.selletor.app.service.NotificationTips;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.Instance;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.ErbaoDialogChangeBaby;
import com.selletor.app.widget.SlipOneGallery;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.com.cctest.view.XListView_Gesture;

/**
 * 儿保模块
 */
public class erbaoFragment extends BaseLoadFragment implements View.OnClickListener ,ErbaoDialogChangeBaby.ErbaoChangeBabyListener{
	/**
	 * Assigned from getActivity() in onActivityCreated; every receiver, Intent, request and toast
	 * in this class uses it, so nothing may run before that point.
	 */
	private Context mContext;
	private Intent intent;
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy; the two calls must stay
	 * paired, or unregisterReceiver fails or the receiver outlives the fragment.
	 */
	private Refresh refresh;


	//用户信息
	private TextView username;//用户姓名
	private TextView birthday;//出生日期
	private TextView age;//年龄
	private TextView  institutionName;//默认社区服务中心
	private TextView count;
	private ImageView changeBaby;//下拉切换接种人
	private ImageView badyCode,checkup_result_image;//宝宝二维码
	/**
	 * Position in dto's category list of the age category being shown; written by gallery taps,
	 * ilist swipes, setHome_data and display_home, and read back when display_home is called with
	 * 0.
	 */
	private int updateIndexAge = 0;
	/**
	 * Set true in display_home just before the 0x123 message is sent; handler clears it again when
	 * that message arrives.
	 */
	private boolean updateAge  = false;

	//年龄段
	private SlipOneGallery mGallery;
	private ErbaoGalleryAdapter galleryAdapter;
	private Handler mHandler_gallery;
	/**
	 * Backs galleryAdapter; it is only cleared and refilled in place, so the list object handed to
	 * the adapter in initView stays the same.
	 */
	public List<ErbaoExamCategoryList> list=new ArrayList<ErbaoExamCategoryList>();

	//检查项目
	private XListView_Gesture mListView;
	/**
	 * Backs epListAdapter and holds the exams of the selected category; refilled in place,
	 * followed by notifyDataSetChanged.
	 */
	public List<ErbaoExamRvsData> examList=new ArrayList<ErbaoExamRvsData>();
	private ErbaoProjectListAdapter epListAdapter;

	private String examCategoryId,examItemId,institutionId;//年龄段ID，项目ID

	private List<ErbaoExamRvsData>  data=new ArrayList<ErbaoExamRvsData>();//滑动列表
	private List<Children> childrenList=new ArrayList<Children>();//切换列表

	/**
	 * Null until the first display_home, which is why the gallery and swipe handlers check it
	 * before indexing its categories.
	 */
	private ErbaoExamMainDto dto;//儿保主数据

	/**
	 * rm id of the last record shown; the value 22 makes onHiddenChanged and onResume blank the
	 * header, and onHiddenChanged also opens RelationBabyActivity.
	 */
	private int resCode=0;

	private NotificationTips tips;

	/**
	 * Replaced by a new adapter each time the child-switch popup opens, so its selection starts
	 * from -1 every time.
	 */
	private BabyAdapter babyAdapter=null;//popWindows选中Adapter
	/**
	 * Push registration ID, kept in a field because the delayed Runnables below assign it.
	 */
	private String appclinetid="";



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up in initView, which runs from onActivityCreated once getView()
		// returns this layout.
		return inflater.inflate(R.layout.fragment_erbao, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext=getActivity();

		// Any broadcast with action refresh_erbao reaches Refresh while the fragment lives.
		refresh= new Refresh();
		//刷新广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_erbao");
		mContext.registerReceiver(refresh, filter);

		// The loading view must exist before getExamMain, which uses loadingView.networkLayout and
		// baseHandler.
		initLoadingView(getView());
		initView();

		// A record passed by the launching activity under getErbaoExamMain is shown directly;
		// without one, a fetch starts with isShow true.
		ErbaoExamMain examMain = (ErbaoExamMain) getActivity().getIntent().getSerializableExtra("getErbaoExamMain");
		if(examMain!=null){
			setHome_data(examMain);
		}else{
			getExamMain(true);
		}
		// When the pager extra normalises to an empty string, a second fetch without isShow also
		// starts, so with neither extra two requests are sent.
		if(CommonUtil.isOnNull(getActivity().getIntent().getStringExtra("pager"), 1).equals("")){
			getExamMain(false);
		}
		// The child's card number is fetched only when none is stored yet; getchildNew saves it on
		// success.
		if(ParentInfo.findFirst(ParentInfo.class).getDefault_InoculationCardNumber()==null){
			getchildNew(ParentInfo.findFirst(ParentInfo.class).getDefault_child_id());
		}

		//初始化推送
		NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		tips = NotificationTips.getInstance();
		// For the stored region value 北京市 the tips view marker is reset, so the branch below can
		// run even if another screen had set it.
		if(CommonUtil.isOnNull(LocalData.findFirst(LocalData.class).getReserve_5(), 1).equals("北京市")){
			tips.setInitView("");
		}
		// Runs only when the marker is not 计免 and run1 is 0; setting run1 to 1 first makes this
		// setup happen once for the Instance state.
		if(!tips.getInitView().equals("计免")&&Instance.getInstance().getRun1()==0){
			Instance.getInstance().setRun1(1);
			tips.setInitView("儿保");
			tips.setNotificationTips(mContext, mNotificationManager);
			// If JPush has no registration ID yet, the delayed retries below read it again after
			// 60 s and then after another 60 s, giving three reads at most.
			appclinetid=CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1);
			if(!appclinetid.equals("")){
				tips.setAppClient(appclinetid);
			}else{
				// 注册ID尚未就绪时，一分钟后重试，最多两次
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Only a non-empty ID is passed to setAppClient; an empty one triggers the
						// next delayed attempt.
						appclinetid=CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1);
						if(!appclinetid.equals("")){
							tips.setAppClient(appclinetid);
						}else{
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									appclinetid=CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1);
									if(!appclinetid.equals("")){
										tips.setAppClient(appclinetid);
									}

								}
							}, 60*1000);
						}

					}
				}, 60*1000);
			}
			// These three tips calls run whether or not a registration ID was found.
			tips.getVersion();//检测软件版本
			tips.getSimplePassword();
			tips.initNotifi();
			// Push messages are requested only for a stored parent id that is neither empty nor
			// "0".
			String pid=CommonUtil.isOnNull(ParentInfo.findFirst(ParentInfo.class).getPid(), 1);
			if(!pid.equals("")&&!pid.equals("0")){
				tips.getPushMessage();
			}
		}

	}

	private void initView() {
		changeBaby=(ImageView) getView().findViewById(R.id.changeBaby);
		changeBaby.setOnClickListener(this);
		badyCode=(ImageView) getView().findViewById(R.id.name);
		badyCode.setOnClickListener(this);

		mGallery=(SlipOneGallery) getView().findViewById(R.id.mGallery);
		galleryAdapter = new ErbaoGalleryAdapter(mContext, list,mGallery);
		mGallery.setAdapter(galleryAdapter);
		// ilist uses this gallery handler to move the gallery with a what=1 message whose obj is
		// the swipe direction.
		mHandler_gallery=mGallery.getmHandler();
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The gallery position indexes dto's category list directly; this holds because
                // display_home fills list from that same category list.
                if (dto != null&&dto.getExamCategoryList().size() != 0) {
                    galleryAdapter.setSelection(arg2);
                    galleryAdapter.notifyDataSetChanged();
                    examList.clear();
                    examList.addAll(dto.getExamCategoryList().get(arg2).getExamList());

                    epListAdapter.notifyDataSetChanged();
                    // Storing the tapped index lets later swipes and a redisplay with index 0 keep
                    // this category.
                    updateIndexAge = arg2;
                }

            }

        });

		//检查项目列表
		mListView = (XListView_Gesture) getView().findViewById(R.id.listview);
		// Pull-to-load is enabled, but onLoadMore below is empty, so only pull-to-refresh changes
		// data.
		mListView.setPullLoadEnable(true);
		// Horizontal swipes on the exam list go to ilist, which moves one age category left or
		// right.
		mListView.set_Ilist(ilist);//是左右滑动切换年龄的接口实现。

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // While the shared slide flag in Instance is true, taps are ignored; this file
                // clears it in initView, on refresh and 500 ms after each swipe.
                if (Instance.getInstance().isSlide_list_erbao() == false) {//滑动时禁止点击

                    ErbaoExamRvsData er = (ErbaoExamRvsData) arg0.getItemAtPosition(arg2);
                    if (er != null) {
                        Intent intent = new Intent(mContext, ErbaoProjectDetailActivity.class);
                        intent.putExtra("examItemId", er.getExamItemId());
                        intent.putExtra("examName", er.getExamName());
                        startActivity(intent);
                    }
                }
            }

        });

		mListView.setXListViewListener(new XListView_Gesture.IXListViewListener_Gesture() {

            @Override
            public void onRefresh() {
                // Refresh goes through getAgeAll, whose callbacks call onLoad to close the refresh
                // header.
                getAgeAll();
                Instance.getInstance().setSlide_list_erbao(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
		epListAdapter=new ErbaoProjectListAdapter(mContext, examList);
		mListView.setAdapter(epListAdapter);

		//宝宝信息
		username=(TextView) getView().findViewById(R.id.username);
		birthday=(TextView) getView().findViewById(R.id.birthday);
		age=(TextView) getView().findViewById(R.id.age);

		RelativeLayout reservation=(RelativeLayout) getView().findViewById(R.id.reservation);//儿保预约
		reservation.setOnClickListener(this);
		// This local badyCode is a RelativeLayout with id badyCode and differs from the ImageView
		// field badyCode (id name); both open the QR screen.
		RelativeLayout badyCode=(RelativeLayout)getView().findViewById(R.id.badyCode);
		badyCode.setOnClickListener(this);
		RelativeLayout insitution=(RelativeLayout) getView().findViewById(R.id.insitution_layout);
		insitution.setOnClickListener(this);
		RelativeLayout self_examination_layout=(RelativeLayout) getView().findViewById(R.id.self_examination_layout);//自助检查
		self_examination_layout.setOnClickListener(this);
		RelativeLayout bcg_layout=(RelativeLayout) getView().findViewById(R.id.bcg_layout);//卡介苗
		bcg_layout.setOnClickListener(this);
		checkup_result_image=(ImageView) getView().findViewById(R.id.checkup_result_image);
		// The int overload of ImageView.setAlpha takes 0 to 255, so 100 makes the image about 39
		// percent opaque.
		checkup_result_image.setAlpha(100);

		institutionName = (TextView)getView().findViewById(R.id.institutionName);

		count = (TextView) getView().findViewById(R.id.dot);

		// Below API 14 the badge is pinned to the right with a 6 dp top margin and the reservation
		// layout is centred.
		if(Build.VERSION.SDK_INT < 14) {
			FrameLayout.LayoutParams countParams = (FrameLayout.LayoutParams) count.getLayoutParams();
			countParams.gravity = Gravity.RIGHT;
			countParams.setMargins(CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 6), CommonUtil.dp2px(mContext, 0), 0);
			count.setLayoutParams(countParams);
			FrameLayout.LayoutParams reservationParams = (FrameLayout.LayoutParams) reservation.getLayoutParams();
			reservationParams.setMargins(0, CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 0), 0);
			reservationParams.gravity = Gravity.CENTER;
			reservation.setLayoutParams(reservationParams);

		}
		// Starts with taps enabled on the exam list.
		Instance.getInstance().setSlide_list_erbao(false);
	}

	private void getchildNew(String childId){
		// Offline, a toast is shown only while the fragment is attached, since getString needs
		// attachment.
		if (!CommonUtil.hasNetwork(mContext)) {
			if(isAdded()) {
				ToastUtils.show(mContext, getString(R.string.network_exception));
			}
		} else {
			// The child id goes as AsyncId with AsyncObj child and an empty HashCode.
			HttpParams params=new HttpParams();
			params.put("AsyncId", childId);
			params.put("AsyncObj", "child");
			params.put("HashCode", "");

			HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_CHILD_NEW, params, new ChildrenDetailNEW() , new ICallBack<ChildrenDetail_New>() {

				@Override
				public void onSuccess(ChildrenDetail_New childNew) {
					if(childNew!=null){
						// A fresh ParentInfo carrying only the card number is applied to the id of
						// the first stored row.
						long id=ParentInfo.findFirst(ParentInfo.class).getId();
						ParentInfo parentInfo=new ParentInfo();
						parentInfo.setDefault_InoculationCardNumber(childNew.getDto().getInoculationCardNumber());
						parentInfo.update(id);
					}
				}

				@Override
				public void onError(ApiException e) {
					// The isAdded check keeps a late callback after detachment from calling
					// getString.
					if (isAdded()) {
						ToastUtils.show(mContext, getString(R.string.time_out));
					}
				}
			});
		}

	}

	/**
	 * With a cached record in Instance the fetch runs without isShow; otherwise isShow is true.
	 */
	public void updateFragment(){
		ErbaoExamMain vac_main=Instance.getInstance().getExamMain();
		if(vac_main!=null){
			getExamMain(false);
		}else{
			getExamMain(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again after a result with rm id 22, the header is
		// blanked and RelationBabyActivity is opened.
		if(!hidden){
			if(resCode==22){
				username.setText("");
				birthday.setText("--");
				age.setText("--");
				institutionName.setText("--");
				Intent intent=new Intent(mContext,RelationBabyActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored institution name is shown only when non-empty; a resCode of 22 then
		// overwrites it with --.
		String institution_name = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_name();
		if (!TextUtils.isEmpty(institution_name)) {
			institutionName.setText(institution_name);
		}
		if(resCode==22){
			username.setText("");
			birthday.setText("--");
			age.setText("--");
			institutionName.setText("--");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(refresh);
		// Push listeners are released only when this screen set the tips marker to 儿保 in
		// onActivityCreated.
		if(tips.getInitView().equals("儿保")){
			tips.setInitView("");
			tips.unRegister();
		}
	}

	/**
	 * 获取儿保信息
	 */
	private void getExamMain(boolean isShow){
		// isShow posts message 2 to baseHandler before the request; refresh-style callers pass
		// false to skip it.
		if(isShow){
			baseHandler.obtainMessage(2).sendToTarget();
		}
		// Offline, message 0 is posted after 200 ms and a tap on the network layout retries with
		// isShow true.
		if(!CommonUtil.hasNetwork(mContext)) {
			baseHandler.sendEmptyMessageDelayed(0, 200);
			loadingView.networkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getExamMain(true);
                }

            });
		} else {
			Log.d("demoapp", "home-getVaccineMain");

			HttpParams params=new HttpParams();
			// Child and institution ids come from the first ParentInfo row, so they follow
			// whatever display_home or changeBaby last wrote.
			String childId=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
			String InstitutionId=ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
			params.put("childid",childId);
			params.put("InstitutionId",InstitutionId);

			HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_EXAMMAIN, params, new ErbaoExamMainParse() , new ICallBack<ErbaoExamMain>() {

				@Override
				public void onSuccess(ErbaoExamMain examMain) {
					// The record is cached before display so updateFragment can tell a fetch has
					// already succeeded.
					Instance.getInstance().setExamMain(examMain);
					setHome_data(examMain);
					baseHandler.obtainMessage(6).sendToTarget();
				}

				@Override
				public void onError(ApiException e) {
					if (isAdded()) {
						// On error, message 1 carries the network_poor text, and the network
						// layout retries on tap like the offline case.
						baseHandler.obtainMessage(1, getString(R.string.network_poor)).sendToTarget();
					}
					loadingView.networkLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getExamMain(true);
                        }

                    });
				}
			});
		}
	}

	/**
	 * Any broadcast carrying refresh_erbao starts a full fetch with isShow true.
	 */
	class  Refresh extends BroadcastReceiver{



		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null && intent.getAction().equals("refresh_erbao")){
				getExamMain(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The reservation, institution and self-exam rows open ErbaoExamineActivity with
			// ExamType 1, 2 and 3, and only when a default child id is stored.
			case R.id.reservation:
				String childIds=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				if(!TextUtils.isEmpty(childIds)){
					intent=new Intent(mContext,ErbaoExamineActivity.class);
					intent.putExtra("ExamType", 1);
					startActivity(intent);
				}
				break;
			case R.id.insitution_layout:
				String childIdd=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				if(!TextUtils.isEmpty(childIdd)){
					intent=new Intent(mContext,ErbaoExamineActivity.class);
					intent.putExtra("ExamType", 2);
					startActivity(intent);
				}
				break;
			case R.id.self_examination_layout:
				String childId=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				if(!TextUtils.isEmpty(childId)){
					intent=new Intent(mContext,ErbaoExamineActivity.class);
					intent.putExtra("ExamType", 3);
					startActivity(intent);
				}
				break;
			// The two QR entry points send the same childId and differ only in the topValue extra.
			case R.id.name://宝宝二维码
				Intent intent = new Intent(mContext, BabyQrcodeActivity.class);
				String cId=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				intent.putExtra("childId", cId);
				intent.putExtra("topValue", "HemoFragment");
				startActivity(intent);
				break;
			case R.id.badyCode://宝宝二维码
				Intent intent1 = new Intent(mContext, BabyQrcodeActivity.class);
				String cId1=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
				intent1.putExtra("childId", cId1);
				intent1.putExtra("topValue", "HomeFragment");
				startActivity(intent1);
				break;

			case R.id.changeBaby:
                // The dialog is built before the size check but used only through the popup's item
                // click below.
                final ErbaoDialogChangeBaby dialog = new ErbaoDialogChangeBaby(mContext,this, childrenList);
                if (childrenList.size() > 0) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.popup_change_baby, null);
                    final PopupWindow window = new PopupWindow(view,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // 设置可触
                    window.setFocusable(true);
                    // The popup is fixed at 120 by 300 dp and dropped below changeBaby, shifted 34
                    // dp left and 5 dp up.
                    window.setWidth(CommonUtil.dp2px(mContext, 120));
                    window.setHeight(CommonUtil.dp2px(mContext, 300));

                    ColorDrawable dw = new ColorDrawable(0xffffff);
                    // 设置弹出窗体的背景
                    window.setBackgroundDrawable(dw);
                    // 显示
                    window.showAsDropDown(changeBaby, CommonUtil.dp2px(mContext, -34),  CommonUtil.dp2px(mContext, -5));
                    ListView popup_List = (ListView) view.findViewById(R.id.listview);
                    babyAdapter = new BabyAdapter(mContext, childrenList);
                    // A selection of -1 means no row is marked until the user taps one.
                    babyAdapter.setSelection(-1);
                    popup_List.setAdapter(babyAdapter);
                    popup_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            babyAdapter.setSelection(position);
                            babyAdapter.notifyDataSetChanged();
                            // The child id is read from the tapped row's childid_changebaby
                            // TextView, not from childrenList by position.
                            TextView txt = (TextView) view.findViewById(R.id.childid_changebaby);
                            String childId = txt.getText().toString().trim();
                            // This fragment was passed to the dialog as its listener; changeBaby
                            // below is the listener method.
                            dialog.getExamMain(childId,babyAdapter);
                            window.dismiss();
                        }
                    });
                }
                break;
		default:
			break;
		}
	}

	/**
	 * Writes the chosen child's name and id onto the first ParentInfo row before redisplaying, so
	 * later fetches use the new child.
	 */
	@Override
	public void changeBaby(Children children, ErbaoExamMain examMain) {
		//更改数据库宝宝信息
		long id=ParentInfo.findFirst(ParentInfo.class).getId();
		ParentInfo parentInfo=new ParentInfo();
		parentInfo.setBaby_name(children.getName());
		parentInfo.setDefault_child_id(children.getChildid());
		parentInfo.update(id);

		setHome_data(examMain);
	}

	/**
	 * Moves the selected age category by one per swipe, clamped to the list: with three categories
	 * at index 2 a 右 swipe gives 3, clamped to 2; at index 0 a 左 swipe gives -1, clamped to 0.
	 */
	private IListhorizontal ilist = new IListhorizontal() {

        @Override
        public void ontouch_list(String touchs, boolean leftOrRight) {
            int p = 0;
            // The left branch clamps both ends, so with one category p becomes 0 either way.
            if (dto != null && list.size() > 0 && touchs.equals("左")) {
                p = updateIndexAge - 1;
                if (p <= 0) {
                    p = 0;
                }
                if (p >= list.size() - 1) {
                    p = list.size() - 1;
                }
                galleryAdapter.setSelection(p);
                galleryAdapter.notifyDataSetChanged();
                examList.clear();
                examList.addAll(dto.getExamCategoryList().get(p).getExamList());
                epListAdapter.notifyDataSetChanged();
                updateIndexAge = p;
            } else if (dto != null && list.size() > 0 && touchs.equals("右")) {
                p = updateIndexAge + 1;
                if (p >= list.size() - 1) {
                    p = list.size() - 1;
                }
                galleryAdapter.setSelection(p);
                galleryAdapter.notifyDataSetChanged();
                examList.clear();
                examList.addAll(dto.getExamCategoryList().get(p).getExamList());
                epListAdapter.notifyDataSetChanged();
                updateIndexAge = p;
            }

            // The gallery message is sent for every swipe, even when dto is null or the list is
            // empty and no index changed.
            Message msg_g = new Message();
            msg_g.what = 1;
            msg_g.obj = touchs;
            mHandler_gallery.sendMessage(msg_g);
            // Taps stay blocked for 500 ms after the swipe so the gesture's release is not taken
            // as an item tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Instance.getInstance().setSlide_list_erbao(false);
                }
            }, 500);
        }
    };

	/**
	 * 更新儿保年龄段
	 **/
	private void getAgeAll(){
		// Uses the same request and parameters as getExamMain but is run from pull-to-refresh and
		// never posts message 2.
		HttpParams params=new HttpParams();
		String childId=ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
		String institutionId=ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
		params.put("childid", childId);
		params.put("InstitutionId", institutionId);
		Log.d("demoapp", "home-getAgeAll");
		HttpClientUtil.getInstance().BaseHttpPost(mContext,RequestUrl.getInstance().GET_EXAMMAIN, params, new ErbaoExamMainParse() , new ICallBack<ErbaoExamMain>() {

			@Override
			public void onSuccess(ErbaoExamMain examMain) {
				onLoad();
				// The && stops at null before getRm is called; any other result, null included,
				// goes to the built-in record, and rm id 22 gets no special handling here.
				if(examMain!=null&&examMain.getRm().getRmid()==0){
					Instance.getInstance().setExamMain(examMain);
					display_home(examMain, 0);
				}else{
					// The built-in record has one sample child, three categories with the third
					// marked iscurr 1, and a birthday set to today's date in yyyy.MM.dd form.
					String jsonstr="{\"dto\":{\"childid\":-1,\"childname\":\"示例宝宝\",\"children\":[{\"childid\":-1,\"name\":\"示例宝宝\"}],\"age\":\"0岁0月\",\"birthday\":\""+ToastUtils.getDate("yyyy.MM.dd")+"\",\"defaultinstitutionid\":-1,\"defaultinstitutionname\":\"***社区服务中心\",\"ExamCategoryList\":[{\"iscurr\":0,\"ExamCategoryId\":1,\"ExamCategoryName\":\"0~3月龄\",\"ExamList\":[{\"ExamItemId\":9,\"ExamName\":\"2月龄宝宝定期体检\",\"OwnExpenses\":0,\"PriceType\":\"免费\",\"ReservationState\":\"不可预约\"},{\"ExamItemId\":11,\"ExamName\":\"0月龄宝宝定期体检\",\"OwnExpenses\":1,\"PriceType\":\"自费\",\"ReservationState\":\"不可预约\"}]},{\"iscurr\":0,\"ExamCategoryId\":2,\"ExamCategoryName\":\"3~6月龄\",\"ExamList\":[{\"ExamItemId\":2,\"ExamName\":\"4月龄早期综合体检\",\"OwnExpenses\":1,\"PriceType\":\"自费\",\"ReservationState\":\"不可预约\"},{\"ExamItemId\":3,\"ExamName\":\"5月龄早期综合体检\",\"OwnExpenses\":0,\"PriceType\":\"免费\",\"ReservationState\":\"不可预约\"},{\"ExamItemId\":12,\"ExamName\":\"3月龄宝宝定期体检\",\"OwnExpenses\":1,\"PriceType\":\"自费\",\"ReservationState\":\"不可预约\"}]},{\"iscurr\":1,\"ExamCategoryId\":3,\"ExamCategoryName\":\"6~9月龄\",\"ExamList\":[{\"ExamItemId\":1,\"ExamName\":\"6月龄宝宝定期体检\",\"OwnExpenses\":0,\"PriceType\":\"免费\",\"ReservationState\":\"不可预约\"}]}]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";
					ErbaoExamMain mm= JSON.parseObject(jsonstr, ErbaoExamMain.class);

					// Index 0 lets display_home keep updateIndexAge if it is still within range.
					display_home(mm, 0);
				}
				baseHandler.obtainMessage(6).sendToTarget();
			}

			@Override
			public void onError(ApiException e) {
				onLoad();
				if (isAdded()) {
					ToastUtils.show(mContext, getString(R.string.network_poor));
				}
			}
		});
	}

	/**
	 * 未登录默认数据
	 * @return List<ErbaoExamCategoryList>
	 */
	private List<ErbaoExamCategoryList> ageOld(){
		List<ErbaoExamCategoryList> cList=new ArrayList<ErbaoExamCategoryList>();
		ErbaoExamCategoryList c=new ErbaoExamCategoryList();
		c.setExamCategoryName("1岁1月龄");
		c.setIscurr(0);
		c.setExamList(new ArrayList<ErbaoExamRvsData>());
		cList.add(c);
		return cList;
	}

	private void display_home(ErbaoExamMain examMain,int IndexSelection){
		// IndexSelection above 0 forces that category; 0 means reuse updateIndexAge when it fits,
		// else the first category.
		dto = examMain.getDto();
		int defaultSelection = IndexSelection;
		// An empty category list is replaced by three unnamed, empty categories built from the
		// same child fields, so the gallery and the get(defaultSelection) below always have
		// entries.
		if(dto.getExamCategoryList().size()==0){
			String childid=dto.getChildid();
			String childname=dto.getChildname();
			String age=dto.getAge();
			String birthday=dto.getBirthday();
			String defaultinstitutionid=dto.getDefaultinstitutionid();
			String defaultinstitutionname=dto.getDefaultinstitutionname();

			// Field values are placed into the JSON text as they are, each inside quotes.
			String jsonstr="{\"dto\":{\"childid\":\""+childid+"\",\"childname\":\""+childname+"\",\"age\":\""+age+"\",\"birthday\":\""+birthday+"\",\"thumb\":\"\",\"defaultinstitutionid\":\""+defaultinstitutionid+"\",\"defaultinstitutionname\":\""+defaultinstitutionname+"\"," +
					"\"ExamCategoryList\":[{\"iscurr\":0,\"ExamCategoryId\":1,\"ExamCategoryName\":\"\",\"ExamList\":[]},{\"iscurr\":0,\"ExamCategoryId\":2,\"ExamCategoryName\":\"\",\"ExamList\":[]},{\"iscurr\":1,\"ExamCategoryId\":3,\"ExamCategoryName\":\"\",\"ExamList\":[]}]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";

			examMain = JSON.parseObject(jsonstr, ErbaoExamMain.class);

			// Only the category list is taken from the built record; the rest of dto stays as
			// received.
			dto.setExamCategoryList(examMain.getDto().getExamCategoryList());
		}

		// After the replacement above examMain is the built record, so resCode reads its rm id 0
		// in that case.
		resCode=examMain.getRm().getRmid();
		username.setText(dto.getChildname());
		institutionName.setText(dto.getDefaultinstitutionname());
		//更改数据库宝宝信息
		long id=ParentInfo.findFirst(ParentInfo.class).getId();
		// A fresh ParentInfo carrying only child and institution fields is applied to the first
		// row's id, so later requests and onResume use them.
		ParentInfo parentInfo=new ParentInfo();
		parentInfo.setBaby_name(dto.getChildname());
		parentInfo.setDefault_child_id(dto.getChildid());
		parentInfo.setDefault_institution_id(dto.getDefaultinstitutionid());
		parentInfo.setDefault_institution_name(dto.getDefaultinstitutionname());
		parentInfo.update(id);

		birthday.setText(dto.getBirthday());
		try{
			// For age 0岁 the age is shown in days: both dates are reduced to yyyyMMdd, the dots
			// are stripped from the birthday, and the difference in milliseconds is divided by
			// 86400000 and rounded, so a 10-day gap of 864000000 ms shows 10天, and a gap that is
			// an hour short across a clock change, 9.96 days, still rounds to 10.
			if(dto.getAge().equals("0岁")){
				SimpleDateFormat formatter   =   new SimpleDateFormat   ("yyyyMMdd");
				Date curDate   =  new Date(System.currentTimeMillis());
				Date today  = formatter.parse(formatter.format(curDate));
				String birthdays=dto.getBirthday().replace(".", "");
				Date b_day=formatter.parse(birthdays);
				// 按日历天数计算出生天数
				long day=Math.round((today.getTime()-b_day.getTime())/86400000.0);
				age.setText(day+"天");
			}else{
				age.setText(dto.getAge());
			}
		}catch(Exception e){
			e.printStackTrace();
			age.setText(dto.getAge());
		}

        //头部滚动
        if (IndexSelection == 0) {
            // Example: with updateIndexAge 2 and three categories the selection becomes 2; with
            // updateIndexAge 5 the loop finds no match and it stays 0.
            for (int i = 0; i < dto.getExamCategoryList().size(); i++) {
                ErbaoExamCategoryList cate = dto.getExamCategoryList().get(i);

                if (updateIndexAge == i) {
                    defaultSelection = i;
                    break;
                }

            }
        } else {
            // Both the stored index and the gallery position follow the explicit selection.
            updateIndexAge = IndexSelection;
            mGallery.setSelection(IndexSelection);
        }

        // From here updateAge is always true, so the 0x123 message below is sent on every display.
        if (updateAge == false) {
            updateAge = true;
        }


        // The gallery list is refilled before its selection is set, so the adapter never marks a
        // position past the end.
        list.clear();
        list.addAll(dto.getExamCategoryList());
        galleryAdapter.setSelection(defaultSelection);
        galleryAdapter.notifyDataSetChanged();

        examList.clear();
        // The size check keeps get(defaultSelection) from running on an empty list.
        if (dto.getExamCategoryList().size() > 0) {
            examList.addAll(dto.getExamCategoryList().get(defaultSelection).getExamList());
        }
        epListAdapter.notifyDataSetChanged();

        // Posting through handler means setOnRefresh(false) runs after this method returns, on a
        // later pass of the main loop.
        if (updateAge == true) {
            Message message = new Message();
            message.what = 0x123;
            handler.sendMessage(message);
        }

        // The switch icon is only ever made visible here, never hidden again; childrenList then
        // mirrors dto's children for the popup.
        if (dto.getChildren().size() > 0) {
            changeBaby.setVisibility(View.VISIBLE);
        }
        childrenList.clear();
        childrenList.addAll(dto.getChildren());

    }

	/**
	 * 刷新儿保条目
	 *
	 */
	private void setHome_data(ErbaoExamMain examMain){
		// Opens on the category marked iscurr 1, and on the first category when none is marked or
		// the list is empty.
		if(examMain!=null&&examMain.getRm().getRmid()==0){
			if(examMain.getDto().getExamCategoryList().size()!=0){
				boolean shown=false;
				for (int i = 0; i < examMain.getDto().getExamCategoryList().size(); i++) {
					ErbaoExamCategoryList cate=examMain.getDto().getExamCategoryList().get(i);
					if (cate.getIscurr() == 1) {
						updateIndexAge = i;
						// updateIndexAge is set before display_home, and the gallery is moved
						// again after it, so both end on the current category.
						display_home(examMain,i);
						mGallery.setSelection(updateIndexAge);
						shown=true;
						break;
					}

				}
				if(!shown){
					display_home(examMain,0);
				}
			}else{
				display_home(examMain,0);
			}
		}else if(examMain!=null&&examMain.getRm().getRmid()==22){
			// For rm id 22 the lists, adapters and stored child and institution fields are emptied
			// and RelationBabyActivity is opened, and header labels are blanked later by onResume.
			childrenList.clear();
			list.clear();
			galleryAdapter.notifyDataSetChanged();
			examList.clear();
			epListAdapter.notifyDataSetChanged();
			resCode=examMain.getRm().getRmid();
			//更改数据库宝宝信息
			long id=ParentInfo.findFirst(ParentInfo.class).getId();
			ParentInfo parentInfo=new ParentInfo();
			parentInfo.setBaby_name("");
			parentInfo.setDefault_child_id("");
			parentInfo.setDefault_institution_id("");
			parentInfo.setDefault_institution_name("");
			parentInfo.update(id);
			Intent intent=new Intent(mContext,RelationBabyActivity.class);
			startActivity(intent);
		}else{
			// A null record or any other rm id falls back to the same built-in record as
			// getAgeAll.
			String jsonstr="{\"dto\":{\"childid\":-1,\"childname\":\"示例宝宝\",\"children\":[{\"childid\":-1,\"name\":\"示例宝宝\"}],\"age\":\"0岁0月\",\"birthday\":\""+ToastUtils.getDate("yyyy.MM.dd")+"\",\"defaultinstitutionid\":-1,\"defaultinstitutionname\":\"***社区服务中心\",\"ExamCategoryList\":[{\"iscurr\":0,\"ExamCategoryId\":1,\"ExamCategoryName\":\"0~3月龄\",\"ExamList\":[{\"ExamItemId\":9,\"ExamName\":\"2月龄宝宝定期体检\",\"OwnExpenses\":0,\"PriceType\":\"免费\",\"ReservationState\":\"不可预约\"},{\"ExamItemId\":11,\"ExamName\":\"0月龄宝宝定期体检\",\"OwnExpenses\":1,\"PriceType\":\"自费\",\"ReservationState\":\"不可预约\"}]},{\"iscurr\":0,\"ExamCategoryId\":2,\"ExamCategoryName\":\"3~6月龄\",\"ExamList\":[{\"ExamItemId\":2,\"ExamName\":\"4月龄早期综合体检\",\"OwnExpenses\":1,\"PriceType\":\"自费\",\"ReservationState\":\"不可预约\"},{\"ExamItemId\":3,\"ExamName\":\"5月龄早期综合体检\",\"OwnExpenses\":0,\"PriceType\":\"免费\",\"ReservationState\":\"不可预约\"},{\"ExamItemId\":12,\"ExamName\":\"3月龄宝宝定期体检\",\"OwnExpenses\":1,\"PriceType\":\"自费\",\"ReservationState\":\"不可预约\"}]},{\"iscurr\":1,\"ExamCategoryId\":3,\"ExamCategoryName\":\"6~9月龄\",\"ExamList\":[{\"ExamItemId\":1,\"ExamName\":\"6月龄宝宝定期体检\",\"OwnExpenses\":0,\"PriceType\":\"免费\",\"ReservationState\":\"不可预约\"}]}]},\"rm\":{\"rmid\":0,\"rmsg\":\"\"},\"error\":null}";
			ErbaoExamMain mm= JSON.parseObject(jsonstr, ErbaoExamMain.class);

			display_home(mm, 0);
		}
	}

	/**
	 * Created on the thread that builds the fragment and reached only through the 0x123 message
	 * from display_home, which clears updateAge and ends the list's refresh state.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0x123){
				updateAge = false;
				Log.d("demoapp", "home-mPullRefreshScrollView.onRefreshComplete()");
				mListView.setOnRefresh(false);
			}
			super.handleMessage(msg);
		};

	};

	private void onLoad(){
		// Called from both getAgeAll callbacks so the pull header closes on success and failure;
		// the refresh time is stamped as MM-dd HH:mm.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(ToastUtils.getDate("MM-dd HH:mm"));

	}

}
