/*
 * A bottom sheet with four process options and a cancel. Each option closes the sheet and sends a
 * hard-coded label string to the ChangeVaccineListener. The mapping from view id to label lives
 * entirely in onClick, so adding an option means a new view id, a listener registration in
 * onCreate and a new case there.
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

public class DialogShowVaccineList extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ChangeVaccineListener listener;

	public DialogShowVaccineList(Context context,ChangeVaccineListener listener) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_vaccine_show);
		// A touch outside does not close the sheet. Closing goes through an option or cancel.
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.AnimFade);
		TextView onedeathprocess = (TextView) findViewById(R.id.one_death_process);
		TextView twodeathprocess = (TextView) findViewById(R.id.two_death_process);
		TextView onereactiondeathprocess = (TextView) findViewById(R.id.one_reaction_death_process);
		TextView tworeactiondeathprocess = (TextView) findViewById(R.id.two_reaction_death_process);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		// All four options and cancel use this dialog as their click handler. onClick tells them
		// apart by id.
		onedeathprocess.setOnClickListener(this);
		twodeathprocess.setOnClickListener(this);
		onereactiondeathprocess.setOnClickListener(this);
		tworeactiondeathprocess.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The switch is on the clicked view id. Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.one_death_process:
			dismiss();
			listener.changeVaccine("一类疫苗异常反应非死亡流程");
			break;
		case R.id.two_death_process:
			dismiss();
			listener.changeVaccine("二类疫苗异常反应非死亡流程");
			break;
		case R.id.one_reaction_death_process:
			dismiss();
			listener.changeVaccine("一类疫苗异常反应死亡流程");
			break;
		case R.id.two_reaction_death_process:
			dismiss();
			listener.changeVaccine("二类疫苗异常反应死亡流程");
		case R.id.cancel:
			dismiss();
			break;
		}
	}
	
	public interface ChangeVaccineListener{
		
		public void changeVaccine(String vaccine);
	}

}
