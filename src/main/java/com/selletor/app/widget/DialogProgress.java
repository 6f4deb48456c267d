/*
 * A non-cancelable progress dialog sized from the screen width, with a bar and a text line. The
 * views are looked up only in onCreate. setPb_Index, setUpdateText and SetProgressMax therefore
 * work only after the dialog has been created (for example by show()); before that, progressBar
 * and updateNum are null and these calls throw NullPointerException.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletor.app.R;

public class DialogProgress extends Dialog{
	
	private ProgressBar progressBar;
	private TextView updateNum;
	private Context mContext;
	
	private int pb_Index;
	private String updateText;
	
	public int getPb_Index() {
		return pb_Index;
	}
	/**
	 * The value is stored and pushed to the bar. It is read against whatever maximum
	 * SetProgressMax last set.
	 */
	public void setPb_Index(int pb_Index) {
		this.pb_Index = pb_Index;
		progressBar.setProgress(pb_Index);
	}
	public String getUpdateText() {
		return updateText;
	}
	public void setUpdateText(String updateText) {
		this.updateText = updateText;
		updateNum.setText(updateText);;
	}
	
	public void SetProgressMax(int max){
		progressBar.setMax(max);
	}
	
	public DialogProgress(Context context) {
		super(context, R.style.CustomDialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softupdate_progress);
		int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams window = getWindow().getAttributes();
		// The integer division runs before the multiply. A width of 1080 gives 1080/3 = 360, then
		// 360 * 2.5 = 900. A width of 1000 gives 333 * 2.5 = 832.5, cast down to 832.
		window.width = (int) (width/3 * 2.5);
		getWindow().setAttributes(window);
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		updateNum = (TextView) findViewById(R.id.updateNum);
	}
}
