/*
 * A full-width dialog pinned to the bottom of the screen that offers two choices and a cancel.
 * Tapping a choice closes the dialog, then passes a fixed label string to the
 * ChangeMessageListener given at construction. Cancel only closes it. The context must be an
 * Activity, because onCreate casts it to read the screen width.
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

public class DialogMessageShow extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ChangeMessageListener listener;

	public DialogMessageShow(Context context,ChangeMessageListener listener) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message_show);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is the Activity's default display width, so the sheet spans the screen. A
		// non-Activity context throws ClassCastException here.
		lp.width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.AnimFade);
		TextView yes = (TextView) findViewById(R.id.yes);
		yes.setOnClickListener(this);
		TextView no = (TextView) findViewById(R.id.no);
		no.setOnClickListener(this);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no:
			// The dialog is dismissed before the callback runs. The listener gets only the label,
			// not the view id.
			dismiss();
			listener.changeMessage("否");
			break;
		case R.id.yes:
			dismiss();
			listener.changeMessage("是");
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}
	
	public interface ChangeMessageListener{
		
		public void changeMessage(String message);
	}

}
