/*
 * Shows a full-width dialog at the bottom of the screen that lists family relations and passes the
 * chosen label to a ChangeParentListener. The listener is given at construction. onCreate wires
 * every option and the cancel entry to onClick, which dismisses the dialog and then reports the
 * fixed Chinese label for the tapped option.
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

public class DialogShowParentName extends Dialog implements android.view.View.OnClickListener{
	private Context mContext;
	private ChangeParentListener listener;

	/**
	 * The context must be an Activity, because onCreate casts it to read the display width.
	 */
	public DialogShowParentName(Context context, ChangeParentListener listener) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_show_parent_name);
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the dialog to the full display width, so with bottom gravity it spans the lower
		// edge of the screen.
		lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.AnimFade); 
		
		TextView baba = (TextView) findViewById(R.id.baba);
		baba.setOnClickListener(this);
		
		TextView mama = (TextView) findViewById(R.id.mama);
		mama.setOnClickListener(this);
		
		TextView yeye = (TextView) findViewById(R.id.yeye);
		yeye.setOnClickListener(this);
		
		TextView nainai = (TextView) findViewById(R.id.nainai);
		nainai.setOnClickListener(this);
		
		TextView waigong = (TextView) findViewById(R.id.waigong);
		waigong.setOnClickListener(this);
		
		TextView waipo = (TextView) findViewById(R.id.waipo);
		waipo.setOnClickListener(this);
		
		TextView qita = (TextView) findViewById(R.id.qita);
		qita.setOnClickListener(this);
		
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// In each option case the dialog is dismissed before the listener runs; cancel only
		// dismisses, and an unknown id does nothing, so neither reports a label.
		switch (v.getId()) {
		case R.id.baba:
			dismiss();
			listener.changeParent("爸爸");
			break;
		case R.id.mama:
			dismiss();
			listener.changeParent("妈妈");
			break;
		case R.id.yeye:
			dismiss();
			listener.changeParent("爷爷");
			break;
		case R.id.nainai:
			dismiss();
			listener.changeParent("奶奶");
			break;
		case R.id.waigong:
			dismiss();
			listener.changeParent("外公");
			break;
		case R.id.waipo:
			dismiss();
			listener.changeParent("外婆");
			break;
		case R.id.qita:
			dismiss();
			listener.changeParent("其他");
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives one of the seven fixed labels, never anything for cancel.
	 */
	public interface ChangeParentListener{
		void changeParent(String parentName);
	}
}
