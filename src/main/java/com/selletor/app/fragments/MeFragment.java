/*
 * Shows the user's profile page: rows that each open another activity, plus the stored phone
 * number, nickname, avatar and account balance. onCreateView inflates the layout, wires the rows
 * in initView, then calls updateFragment, which hands the institution rows and the balance view to
 * the shared Instance helper. onResume rereads the locally stored ParentInfo record to refresh the
 * name, phone and avatar each time the page comes back to the foreground. Clicks from most rows
 * arrive at onClick and are routed by view id, while the account row has its own listener.
 */
package com.selletor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.activity.AccountActivity;
import com.selletor.app.activity.AppShareActivity;
import com.selletor.app.activity.BabyListActivity;
import com.selletor.app.activity.ComplaintActivity;
import com.selletor.app.activity.DeclareActivity;
import com.selletor.app.activity.InsuranceCompensateAvtivity;
import com.selletor.app.activity.InsuranceTypeActivity;
import com.selletor.app.activity.LivelihoodCardActivity;
import com.selletor.app.activity.MePolicyActivity;
import com.selletor.app.activity.OptionalActivity;
import com.selletor.app.activity.PersonInfoActivity;
import com.selletor.app.activity.ReminderSettingActivity;
import com.selletor.app.activity.SettingActivity;
import com.selletor.app.activity.SelletorMainActivity;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.utils.Instance;
import com.selletor.app.widget.CircleImageView;

public class MeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; every findViewById call in initView searches inside it,
	 * so initView must run after inflation.
	 */
	private View baseView;
	private Context mContext;
	/**
	 * Holds only the most recent navigation intent; each click replaces it.
	 */
	private Intent intent;

	/**
	 * Made visible when Instance reports the home-page flag as 1; no code here hides it again, so
	 * once shown it stays shown for this view.
	 */
	private LinearLayout mylayout;
	private TextView mobile, personName, balanceMoney;
	private RelativeLayout committee, optional, livelihood, declare;
	private CircleImageView avatar;
	private LinearLayout compensate, mepolicy, complaint, help;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = inflater.inflate(R.layout.fragment_me, null);
		// mContext is captured before initView so the Instance and Glide calls can use it;
		// updateFragment must follow initView because it passes the optional, livelihood and
		// balance views, which are null until initView assigns them.
		mContext = getActivity();
		initView();
		updateFragment();
		return baseView;
	}

	/**
	 * Public refresh hook: passes the institution rows and the balance view to the Instance
	 * singleton, then rechecks the home-page flag. It needs initView to have run first.
	 */
	public void updateFragment() {
		Instance.getInstance().getInstitution(mContext, null,optional, livelihood);
		Instance.getInstance().getMyAccount(mContext, balanceMoney, "MeFragment");
		if (Instance.getInstance().getIsDisplayHomePage() == 1) { // 显示首页
			mylayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Lighter refresh that only re-requests the balance, with the same "MeFragment" tag that
	 * updateFragment uses.
	 */
	public void updateAccount(){
		Instance.getInstance().getMyAccount(mContext, balanceMoney, "MeFragment");
	}

	private void initView() {
		// The top1 strip is shown only on API level 19 and above; on older devices it keeps
		// whatever visibility the layout gives it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout top1 = (LinearLayout) baseView.findViewById(R.id.top1);
			top1.setVisibility(View.VISIBLE);
		}
		((TextView) baseView.findViewById(R.id.title)).setText("个人中心");

		avatar = (CircleImageView) baseView.findViewById(R.id.avatar);

		RelativeLayout personInfo = (RelativeLayout) baseView.findViewById(R.id.personInfo);
		personInfo.setOnClickListener(this);

		RelativeLayout mybaby = (RelativeLayout) baseView.findViewById(R.id.mybaby);
		mybaby.setOnClickListener(this);

		RelativeLayout setting = (RelativeLayout) baseView.findViewById(R.id.setting);
		setting.setOnClickListener(this);

		RelativeLayout committee = (RelativeLayout) baseView.findViewById(R.id.committee);
		committee.setOnClickListener(this);

		mobile = (TextView) baseView.findViewById(R.id.mobile);
		personName = (TextView) baseView.findViewById(R.id.personName);
		balanceMoney = (TextView) baseView.findViewById(R.id.balanceMoney);

		RelativeLayout share = (RelativeLayout) baseView.findViewById(R.id.share);
		share.setOnClickListener(this);
		
		RelativeLayout reminder = (RelativeLayout) baseView.findViewById(R.id.reminder);
		reminder.setOnClickListener(this);

		optional = (RelativeLayout) baseView.findViewById(R.id.optional);
		optional.setOnClickListener(this);

		declare = (RelativeLayout) baseView.findViewById(R.id.declare);
		declare.setOnClickListener(this);

		livelihood = (RelativeLayout) baseView.findViewById(R.id.livelihood);
		livelihood.setOnClickListener(this);

		compensate = (LinearLayout) baseView.findViewById(R.id.compensate);
		compensate.setOnClickListener(this);

		mepolicy = (LinearLayout) baseView.findViewById(R.id.mepolicy);
		mepolicy.setOnClickListener(this);

		complaint = (LinearLayout) baseView.findViewById(R.id.complaint);
		complaint.setOnClickListener(this);

		help = (LinearLayout) baseView.findViewById(R.id.help);
		help.setOnClickListener(this);

		mylayout = (LinearLayout) baseView.findViewById(R.id.mylayout);
		if (Instance.getInstance().getIsDisplayHomePage() == 1) {
			mylayout.setVisibility(View.VISIBLE);
		}
		
		// The account row uses its own listener instead of the shared onClick switch, so its id
		// needs no case there.
		RelativeLayout account = (RelativeLayout) baseView.findViewById(R.id.account);
		account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(mContext,AccountActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so values saved while another screen was in front show up when the
		// user comes back. The first stored ParentInfo row is used directly.
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String mobileValue = parentInfo.getMobile();
		String nameVamue = parentInfo.getName();
		// Empty or null values fall back: the phone becomes blank and the name shows a placeholder
		// nickname text.
		if (!TextUtils.isEmpty(mobileValue)) {
			mobile.setText(mobileValue);
		} else {
			mobile.setText("");
		}
		if (!TextUtils.isEmpty(nameVamue)) {
			personName.setText(nameVamue);
		} else {
			personName.setText("未设置昵称");
		}
		String avatarUrl = parentInfo.getAvatar();
		// With a URL, Glide loads it with a placeholder and no animation, and the avatar gets a
		// white background; without one, a bundled drawable is loaded instead.
		if (!TextUtils.isEmpty(avatarUrl)) {
			Glide.with(mContext).load(avatarUrl).placeholder(R.drawable.default_small_avatar).dontAnimate().into(avatar);
			avatar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			Glide.with(mContext).load(R.drawable.indi_head_back).into(avatar);
		}
	}

	@Override
	public void onClick(View v) {
		// Each matching id opens one activity with no extras; unknown ids fall through to default
		// and do nothing.
		switch (v.getId()) {
		case R.id.compensate: // 理赔申请
			intent = new Intent(mContext, InsuranceCompensateAvtivity.class);
			startActivity(intent);
			break;
		case R.id.mepolicy: // 保险关系查询
			intent = new Intent(mContext, MePolicyActivity.class);
			startActivity(intent);
			break;
		case R.id.committee:
			intent = new Intent(mContext, InsuranceTypeActivity.class);
			startActivity(intent);
			break;
		case R.id.reminder:// 预约提醒设置
			intent = new Intent(mContext, ReminderSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.optional:
			intent = new Intent(mContext, OptionalActivity.class);
			startActivity(intent);
			break;
		case R.id.declare:// 困难大病互助上报
			intent = new Intent(mContext, DeclareActivity.class);
			startActivity(intent);
			break;
		case R.id.livelihood:// 安居敬老卡
			intent = new Intent(mContext, LivelihoodCardActivity.class);
			startActivity(intent);
			break;

		case R.id.complaint:// 投诉建议
			intent = new Intent(mContext, ComplaintActivity.class);
			startActivity(intent);
			break;
		case R.id.personInfo: // 个人资料
			intent = new Intent(mContext, PersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.share: // app分享
			intent = new Intent(mContext, AppShareActivity.class);
			startActivity(intent);
			break;
		case R.id.setting:// 设置
			intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.help: // 首页
			intent = new Intent(mContext, SelletorMainActivity.class);
			startActivity(intent);
			break;
		case R.id.mybaby:
			intent = new Intent(mContext, BabyListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
