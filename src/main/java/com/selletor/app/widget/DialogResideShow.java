/*
 * A bottom-anchored, full-width dialog with two choices and a cancel. Each choice closes the
 * dialog and passes its fixed label string to the ChangeResideListener. Cancel only closes it. The
 * Activity cast in onCreate means the context must be an Activity.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selletor.app.R;

public class DialogResideShow extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ChangeResideListener listener;

	public DialogResideShow(Context context,ChangeResideListener listener) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_reside_show);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.AnimFade);
		// The census and noCensus views are the two choices. onClick maps each id to its own label
		// string.
		TextView baba = (TextView) findViewById(R.id.census);
		baba.setOnClickListener(this);
		TextView mama = (TextView) findViewById(R.id.noCensus);
		mama.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.census:
			// The dialog is dismissed first. The listener receives only the label, never the view.
			dismiss();
			listener.changeReside("户籍");
			break;
		case R.id.noCensus:
			dismiss();
			listener.changeReside("非户籍");
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}
	
	public interface ChangeResideListener{
		
		public void changeReside(String reside);
	}

}
