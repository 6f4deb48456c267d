/*
 * Drives the home tab: a banner pager, a grid of service entries, a vertical article list and a
 * horizontal question list, all filled from one payload that the presenter delivers to showMain.
 * onActivityCreated creates the presenter before initView attaches it. initView must run before
 * initListeners and initData because both use the views it looks up. The three item lists are
 * created once, handed to their adapters, and refilled in place on each load, and the click
 * handlers index into those same lists. Scrolling fades the title bar in over the banner's height,
 * and pull-to-refresh requests the payload again.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.selletor.app.BaseApplication;
import com.selletor.app.R;
import com.selletor.app.activity.AbnormalityActivity;
import com.selletor.app.activity.ArticleActivity;
import com.selletor.app.activity.HKReservatiomsMainActivity;
import com.selletor.app.activity.InoculationMainActivity;
import com.selletor.app.activity.LbsCityActivity;
import com.selletor.app.activity.SelletorScanActivity;
import com.selletor.app.activity.WebViewActivity;
import com.selletor.app.adapter.FindPageRecycleViewAdapter;
import com.selletor.app.adapter.GridViewAdapter;
import com.selletor.app.adapter.HomePageRecycleViewAdapter;
import com.selletor.app.adapter.RollViewpagerAdapter;
import com.selletor.app.bean.Article;
import com.selletor.app.bean.Banner;
import com.selletor.app.bean.Main;
import com.selletor.app.bean.Question;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.GetTypeResModel;
import com.selletor.app.interfaces.LbsCallBack;
import com.selletor.app.model.impl.LbsMode;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.presenter.MainPresenter;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.SPUtils;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.view.MainView;
import com.selletor.app.widget.MyGridView;
import com.selletor.app.widget.MyScrollView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends Fragment implements MyScrollView.ScrollViewListener, View.OnClickListener, LbsCallBack,MainView,OnRefreshListener {
	private RollPagerView rollviewpager;
	private MyScrollView myScrollView;
	private MyGridView gridview;
	private RecyclerView rcRecyclerView,Find_recyclerView;
	private GridViewAdapter adapter;
	private RollViewpagerAdapter rollViewpagerAdapter;
	private HomePageRecycleViewAdapter RecycleViewAdapter;
	private FindPageRecycleViewAdapter findPageRecycleViewAdapter;
	/**
	 * banner, article and question are the same list instances that initData gives to their
	 * adapters and click handlers; showMain clears and refills them rather than replacing them.
	 */
	private List<Banner> banner = new ArrayList<>();
	private int status;
	private Intent intent;
	/**
	 * Banner pager height in pixels, recorded once after its first layout; it is 0 until then.
	 */
	private int imageHeight;
	private Context mContext;
	private RelativeLayout rl_title;
	private TextView tv_scan,find_tv_more,tv_City;
	private PopupWindow window;
	private ImageView iv_home_city,iv_mian_add;
	private LinearLayout top1;
	private LbsMode lbsMode;
	private List<Article> article = new ArrayList<>();
	private List<Question> question = new ArrayList<>();
	private RefreshLayout refreshLayout;
	private MainPresenter presenter;
	/**
	 * True while a pull-to-refresh request is pending; showMain or FailedError clears it, so
	 * onRefresh does not start a second request meanwhile.
	 */
	private boolean isRefresh = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_homepage,container,false);
		return view;
	}
	public static HomePageFragment newInstance(){
		HomePageFragment f=new HomePageFragment();
		return f;
	}
	 @Override
	 public void onActivityCreated(@Nullable Bundle savedInstanceState){
		 super.onActivityCreated(savedInstanceState);
		 // mContext is the host activity and is set first because initView and initData both use
		 // it.
		 mContext=getActivity();
		 // The presenter must exist before initView, which calls attachView on it.
		 presenter=new MainPresenter(this);
		 initView();
		 initListeners();
		 initData();
	 }
	private void initView(){
		// top1 is looked up and shown only on API 19 and above; below that it stays null, which is
		// why every later use sits behind the same version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			top1 = getView().findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		myScrollView=getView().findViewById(R.id.myScrollView);
		rollviewpager=getView().findViewById(R.id.RollPagerView);
		gridview=getView().findViewById(R.id.gridview);
		rcRecyclerView=getView().findViewById(R.id.RecyclerView);
		rl_title=getView().findViewById(R.id.rl_title);
		iv_home_city=getView().findViewById(R.id.iv_home_city);
		iv_mian_add=getView().findViewById(R.id.iv_mian_add);
		Find_recyclerView=getView().findViewById(R.id.find_recyclerView);
		find_tv_more=getView().findViewById(R.id.find_tv_more);
		tv_City=getView().findViewById(R.id.tv_City);
		// LbsMode receives this fragment as its LbsCallBack, and lbsOnSuccess or lbsOnError then
		// fill tv_City.
		lbsMode=new LbsMode(mContext,this);
		// Auto-advance every 6000 ms with a 500 ms slide animation; the hint dots use the two
		// parsed colours.
		rollviewpager.setPlayDelay(6000);
		rollviewpager.setAnimationDurtion(500);
		rollviewpager.setHintView(new ColorPointHintView(mContext, Color.parseColor("#39D176"), Color.parseColor("#C6C6C6")));
		iv_home_city.setOnClickListener(this);
		iv_mian_add.setOnClickListener(this);
		find_tv_more.setOnClickListener(this);
		tv_City.setOnClickListener(this);
		presenter.attachView(this);
		refreshLayout= getView().findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
	}
	private void initData(){
		adapter=new GridViewAdapter(mContext);
		gridview.setAdapter(adapter);
		rollViewpagerAdapter=new RollViewpagerAdapter(mContext,banner);
		rollviewpager.setAdapter(rollViewpagerAdapter);
		RecycleViewAdapter=new HomePageRecycleViewAdapter(mContext,article);
		LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
		rcRecyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rcRecyclerView.setAdapter(RecycleViewAdapter);
		rcRecyclerView.setItemAnimator(new DefaultItemAnimator());
		findPageRecycleViewAdapter=new FindPageRecycleViewAdapter(mContext,question);
		LinearLayoutManager manager=new LinearLayoutManager(mContext);
		Find_recyclerView.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		Find_recyclerView.setAdapter(findPageRecycleViewAdapter);
		/*最热文章*/
		RecycleViewAdapter.setOnItemClickListener(new HomePageRecycleViewAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				intent=new Intent(mContext,WebViewActivity.class);
				intent.putExtra("url",article.get(position).getUrl());
				intent.putExtra("content",article.get(position).getDescription());
				intent.putExtra("title",article.get(position).getTitle());
				intent.putExtra("imgUrl",article.get(position).getImageUrl());
				startActivity(intent);
			}
		});
		/*焦点图*/
		rollviewpager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				intent=new Intent(mContext,WebViewActivity.class);
				intent.putExtra("url",banner.get(position).getUrl());
				intent.putExtra("content",banner.get(position).getDescription());
				intent.putExtra("title",banner.get(position).getTitle());
				intent.putExtra("imgUrl",banner.get(position).getImageUrl());
				startActivity(intent);
			}
		});
		/*问题精选*/
		findPageRecycleViewAdapter.setOnItemClickListener(new FindPageRecycleViewAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				intent=new Intent(mContext,WebViewActivity.class);
				intent.putExtra("url",question.get(position).getUrl());
				intent.putExtra("content",question.get(position).getDescription());
				intent.putExtra("title",question.get(position).getTitle());
				intent.putExtra("imgUrl",question.get(position).getImageUrl());
				startActivity(intent);
			}
		});
		// The first load uses CACHEANDREMOTEDISTINCT, while pull-to-refresh uses FIRSTREMOTE;
		// results arrive in showMain or FailedError.
		presenter.getNewMain(CacheMode.CACHEANDREMOTEDISTINCT);


		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Only grid positions 0, 1 and 4 open a screen, and a tap on
									// any other cell does nothing. Position 0 passes the current
									// tv_City text, which is whatever the view holds if location
									// has not answered yet.
									switch (position) {
										case 0:
											intent = new Intent(mContext, InoculationMainActivity.class);
											intent.putExtra("city",tv_City.getText().toString());
											startActivity(intent);
											break;
										case 1:
											intent = new Intent(mContext, AbnormalityActivity.class);
											startActivity(intent);
											break;
										case 4:
											intent = new Intent(mContext, HKReservatiomsMainActivity.class);
											startActivity(intent);

											break;
									}
								}
							});

		// Uses the pid of the first stored ParentInfo row as the ParentId query value.
		String parentId = ParentInfo.findFirst(ParentInfo.class).getPid();
		// Independent request with 30 s read, write and connect timeouts, plus timeStamp(true) on
		// the EasyHttp builder.
		EasyHttp.get(RequestUrl.getInstance().get_istowrite)
				.readTimeOut(30 * 1000)//局部定义读超时
				.writeTimeOut(30 * 1000)
				.connectTimeout(30 * 1000)
				.params("ParentId", parentId)
				.params("Type", "Tutorial")
				.timeStamp(true)
				.execute(new SimpleCallBack<String>() {
					// Errors are ignored, so any Id and ParentId saved earlier stay as they are.
					@Override
					public void onError(ApiException e) {

					}

					@Override
					public void onSuccess(String response) {
						// Two-stage parse: the response becomes a GetTypeResModel whose value
						// field is itself a JSON string, which is parsed again into a ValueBean.
						// Each stage stops on an empty or null result, so only a complete payload
						// overwrites the saved Id and ParentId.
						if (!TextUtils.isEmpty(response)) {
							GetTypeResModel infoBean = JSON.parseObject(response, GetTypeResModel.class);
							if (infoBean != null) {
								String value = infoBean.getValue();
								if (!TextUtils.isEmpty(value)) {
									GetTypeResModel.ValueBean valueBean = JSON.parseObject(value, GetTypeResModel.ValueBean.class);
									if (valueBean != null) {
										SPUtils.put(BaseApplication.getContext(), "Id", valueBean.getId());
										SPUtils.put(BaseApplication.getContext(), "ParentId", valueBean.getParentId());
									}
								}

							}
						}

					}
				});
	}
	private void initListeners(){
		ViewTreeObserver vto=rollviewpager.getViewTreeObserver();
		// The pager's height is 0 before layout, so this waits for the first global layout and
		// removes itself so it runs once. It then records the height and only afterwards registers
		// the scroll listener, so the fade never uses an unmeasured height.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rollviewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageHeight=rollviewpager.getHeight();
				myScrollView.setScrollViewListener(HomePageFragment.this);
			}
		});
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Maps the scroll offset to the title bar's alpha, using the same green for rl_title and
		// top1: fully clear at or above the top, linear across the banner, opaque past it.
		// Example: imageHeight 400 and y 100 give scale 0.25 and alpha 63.75, which is cast to 63.
		if(y<=0){
			rl_title.setBackgroundColor(Color.argb(0,0,186,96));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				top1.setBackgroundColor(Color.argb(0,0,186,96));
			}
		}else if(y>0&&y<=imageHeight){
			float scale=(float)y/imageHeight;
			float alpha=(255*scale);
			rl_title.setBackgroundColor(Color.argb((int)alpha,0,186,96));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				top1.setBackgroundColor(Color.argb((int)alpha,0,186,96));
			}
		}else {
			rl_title.setBackgroundColor(Color.argb(255,0,186,96));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				top1.setBackgroundColor(Color.argb(255,0,186,96));
			}
		}
	}
	/**
	 * A new popup is inflated on every tap of iv_mian_add and stored in window, which the scan
	 * click later dismisses.
	 */
	private void showPop(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        View view = inflater.inflate(R.layout.dialog_pop_home, null);
        window = new PopupWindow(view, 
			    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        
        // 0xffffff has no alpha byte, so the colour is ARGB 0x00FFFFFF, a fully transparent
        // background.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        window.setBackgroundDrawable(dw);
        // Anchored below iv_mian_add and offset 34 dp left and 5 dp down; CommonUtil.dp2px
        // converts the offsets to pixels.
        window.showAsDropDown(iv_mian_add, CommonUtil.dp2px(mContext, -34), CommonUtil.dp2px(mContext, 5));
        // tv_scan exists only inside the popup view, so its listener is set here; window therefore
        // already holds this popup whenever the tv_scan case in onClick runs.
        tv_scan=view.findViewById(R.id.tv_scan);
        tv_scan.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_scan://点击扫一扫
			intent=new Intent(mContext,SelletorScanActivity.class);
			startActivity(intent);
			window.dismiss();
			break;
			// Both the city icon and the city text open the city picker with request code 1, and
			// the answer comes back in onActivityResult.
			case R.id.iv_home_city://定位
				intent=new Intent(mContext,LbsCityActivity.class);
				startActivityForResult(intent,1);
			break;
			case R.id.iv_mian_add://添加
				showPop();
			break;
			case R.id.find_tv_more://查看更多
				intent = new Intent(mContext, ArticleActivity.class);
				// Opens ArticleActivity for a fixed category, passing item id 43 and its display
				// name.
				intent.putExtra("DictItemId", "43");
				intent.putExtra("DictItemName", "问题精选");
				startActivity(intent);
			break;
			case R.id.tv_City://城市界面
				intent=new Intent(mContext,LbsCityActivity.class);
				startActivityForResult(intent,1);
		}
	}

	@Override
	public void lbsOnSuccess(String result) {
		tv_City.setText(result);
	}

	@Override
	public void lbsOnError() {
		// When location fails, tv_City falls back to a fixed default city name.
		tv_City.setText("广州市");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the LbsMode created in initView.
		lbsMode.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code: a result of 1 replaces tv_City's text with
		// the returned city extra.
		if(resultCode==1){
			String city=data.getStringExtra("city");
			tv_City.setText(city);
		}
	}
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Pairs with the attachView call in initView.
		presenter.detachView();
	}
	@Override
	public void showMain(String main) {
		// Clears all three lists and ends the refresh animation as a success before parsing. Each
		// list is then refilled in place from mains.getDto() and its adapter notified, so the
		// adapters and click handlers keep seeing the same objects.
		article.clear();
		banner.clear();
		question.clear();
		isRefresh=false;
		refreshLayout.finishRefresh(true);
		Main mains= JSON.parseObject(main,Main.class);
		for(int i=0;i<mains.getDto().getArticle().size();i++){
			article.add(mains.getDto().getArticle().get(i));
		}
		for(int i=0;i<mains.getDto().getBanner().size();i++){
			banner.add(mains.getDto().getBanner().get(i));
		}
		for(int i=0;i<mains.getDto().getQuestion().size();i++){
			question.add(mains.getDto().getQuestion().get(i));
		}
		RecycleViewAdapter.notifyDataSetChanged();
		rollViewpagerAdapter.notifyDataSetChanged();
		findPageRecycleViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void FailedError(ApiException e) {
		// On failure the lists keep their previous contents; a toast is shown, the refresh guard
		// is released and the refresh ends as failed.
		ToastUtils.show(mContext,R.string.Exception);
		isRefresh=false;
		refreshLayout.finishRefresh(false);
	}
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// Ignores a pull while a refresh is already pending; FIRSTREMOTE is passed so the refresh
		// goes to the server first.
		if(!isRefresh) {
			isRefresh=true;
			presenter.getNewMain(CacheMode.FIRSTREMOTE);
		}
	}
}
