/*
 * Dialog-styled picker for an ethnic group, built on a ListView. initView turns the fixed name
 * array into one map per row under the key "mName" and hands the rows to NationAdapter. A row
 * click and the adapter's checkbox callback both highlight that position and store the name from
 * the same index of str, so the list order must match the array order. OK returns the stored name
 * with result code 2, and back closes without a result.
 */
package com.selletor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.NationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择民族
 * 
 */
public class DialogNationShowActivity extends Activity implements AdapterView.OnItemClickListener {

	private Context mContext;
	/**
	 * This is what OK returns if no row was clicked or ticked.
	 */
	private String value = "汉族";

	/** 初始化数据源 **/
	private List<Map<String, String>> list;
	/**
	 * Row order in the list follows this array, and positions from the list are used directly as
	 * indexes into it.
	 */
	private String[] str = { "汉族", "壮族", "满族", "回族", "苗族", "维吾尔族", "土家族", "彝族", "蒙古族", "藏族", "布依族",
			"侗族", "瑶族", "朝鲜族", "白族", "哈尼族", "哈萨克族", "黎族", "傣族", "傈僳族", "仡佬族", "东乡族", "高山族", "拉祜族",
			"水族", "佤族", "纳西族", "羌族", "土族", "畲族", "仫佬族", "锡伯族", "柯尔克孜族", "达斡尔族", "景颇族", "毛南族",
			"撒拉族", "布朗族", "塔吉克族", "阿昌族", "普米族", "鄂温克族", "怒族", "京族", "基诺族", "德昂族", "保安族", "俄罗斯族",
			"裕固族", "乌孜别克族", "门巴族", "鄂伦春族", "独龙族", "塔塔尔族", "赫哲族", "珞巴族" };

	private Button ok, back;
	private ListView mList;
	private NationAdapter nationAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nation_show_activity);
		mContext = this;
		initView();
	}

	private void initView() {
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("民族选择");
		mList = (ListView) findViewById(R.id.mList);
		ok = (Button) findViewById(R.id.ok);
		back = (Button) findViewById(R.id.back);

		// Each row is a map with a single "mName" entry, in the same order as str.
		list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < str.length; i++) {
			Map<String, String> listItem = new HashMap<String, String>();
			listItem.put("mName", str[i]);
			list.add(listItem);
		}

		// Both the adapter and this activity receive the list, which sets the row order the click
		// positions refer to.
		nationAdapter = new NationAdapter(this, list);
		mList.setAdapter(nationAdapter);
		mList.setOnItemClickListener(this);
		nationAdapter.setOncheckChanged(new NationAdapter.OnMyCheckChangedListener() {
			@Override
			public void setSelectID(int mposition) {
				// The checkbox callback moves the highlight and stores the ticked name, as
				// onItemClick does.
				nationAdapter.setSelectID(mposition);
				value = str[mposition];
				nationAdapter.notifyDataSetChanged();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name goes under the "DialogNationShowActivity" key with result code 2.
				Intent intent = new Intent(mContext, AddBabyOneActivity.class);
				intent.putExtra("DialogNationShowActivity", value);
				setResult(2, intent);
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The highlight is moved to the clicked row and the view redrawn; the name is taken from
		// str at the same position.
		nationAdapter.setSelectID(position);
		value = str[position];
		nationAdapter.notifyDataSetChanged();
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Consuming the event stops an outside tap from reaching Activity.onTouchEvent, which
			// can close a dialog-themed activity.
			if (isOutOfBounds(this, event)) {

				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Touches up to one scaled window slop past any edge of the decor view still count as
		// inside the window.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
