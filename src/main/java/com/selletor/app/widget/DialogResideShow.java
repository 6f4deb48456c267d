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
import com.selletor.app.R.ViewId;

/**
 * Bottom sheet with two residence choices and cancel; each choice sends one fixed label to the
 * listener, and cancel sends nothing.
 */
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
		// Needs an Activity context, or this cast throws; the width equals the display width.
		lp.width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.AnimFade);
		TextView baba = (TextView) findViewById(ViewId.census);
		baba.setOnClickListener(this);
		TextView mama = (TextView) findViewById(ViewId.noCensus);
		mama.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(ViewId.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismiss comes first, then the listener receives the label, so the callback sees the
		// dialog already closed.
		case ViewId.census:
			dismiss();
			listener.changeReside("户籍");
			break;
		case ViewId.noCensus:
			dismiss();
			listener.changeReside("非户籍");
			break;
		case ViewId.cancel:
			dismiss();
			break;
		}
	}
	
	public interface ChangeResideListener{
		
		public void changeReside(String reside);
	}

}
