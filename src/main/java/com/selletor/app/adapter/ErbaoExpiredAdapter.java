/*
 * Binds a list of exam reservations to rows showing time, name, institution, chosen optional items
 * and a payment note, and lets the user cancel a reservation from its row. Each inflated row gets
 * one ViewHolder, which is also the row's click listener. getView refreshes the holder's position
 * on every bind so that a click acts on the row currently shown. Cancelling first asks for
 * confirmation, then passes the reservation id to the CancelReservationListener supplied by the
 * caller.
 */
package com.selletor.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoExamineActivity;
import com.selletor.app.activity.ErbaoPurchaseMessageActivity;
import com.selletor.app.activity.ScanQRCodeActivity;
import com.selletor.app.entity.ErbaoExamRvsData;

import java.util.List;

public class ErbaoExpiredAdapter extends BaseAdapter {

	private Context mContext;
	private List<ErbaoExamRvsData> list;
	private LayoutInflater inflater;
	private CancelReservationListener listener;
	/**
	 * Passed on as the ExamType extra when the payment screen is started.
	 */
	private int examType;

	public ErbaoExpiredAdapter(Context mContext, List<ErbaoExamRvsData> list, CancelReservationListener listener, int examType) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.listener = listener;
		this.examType = examType;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is reused when given, so every field below must be set again for the new
		// row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.erbao_activity_examination_expired_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.moneyValue = (TextView) convertView.findViewById(R.id.moneyValue);
			holder.institutionName = (TextView) convertView.findViewById(R.id.institutionName);
			holder.institutionItemName = (TextView) convertView.findViewById(R.id.institutionItemName);
			holder.cancelReservation = (ImageView) convertView.findViewById(R.id.cancelReservation);
			holder.cancelReservation.setOnClickListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ErbaoExamRvsData rd = list.get(position);
		// Joined as date, space, workday, space, then the am/pm marker followed directly by the
		// time, with no space between them.
		holder.time.setText(rd.getRsvDate() + " " + rd.getWorkday() + " " + rd.getAmpm() + rd.getTime());
		holder.name.setText(rd.getName());
		holder.institutionName.setText(rd.getInstitutionName());
		// Options are joined with commas and the trailing comma is cut, e.g. items A and B give
		// "A,B," and then "A,B". With no options the line is hidden, so a recycled row does not
		// show a previous row's items.
		if (rd.getOptions().size() > 0) {
			String itemName = "";
			holder.institutionItemName.setVisibility(View.VISIBLE);
			for (int i = 0; i < rd.getOptions().size(); i++) {
				itemName = itemName + rd.getOptions().get(i).getOptionalItemName() + ",";
			}
			itemName = itemName.substring(0, itemName.length() - 1);
			holder.institutionItemName.setText("可选项：" + itemName);
		} else {
			holder.institutionItemName.setVisibility(View.GONE);
		}
		// Must run on every bind, because the holder belongs to a recycled view and would
		// otherwise keep the position of the row it was built for.
		holder.setPosition(position);
		// Checked in order: needPay "1" shows unpaid whatever the price, and needPay "0" with a
		// non-zero price shows paid with a grey note through Html.fromHtml. A price of "0" shows
		// free, e.g. needPay "0" with price "0" fails the second test and reaches the third.
		if (rd.getNeedPay().equals("1")) {
			holder.moneyValue.setText(Html.fromHtml("金额：" + rd.getPrice() + "元(未付款)"));
		} else if (rd.getNeedPay().equals("0") && !rd.getPrice().equals("0")) {
			holder.moneyValue.setText(Html.fromHtml("金额：" + rd.getPrice() + "元<font color='#777776'>(已付款)</font>"));
		} else if (rd.getPrice().equals("0")) {
			holder.moneyValue.setText("金额：" + rd.getPrice() + " 元(免费)");
		}
		return convertView;
	}

	/**
	 * Caches the row's views and its bound position, and handles clicks on the cancel icon for
	 * whichever row it currently shows.
	 */
	class ViewHolder implements View.OnClickListener {
		TextView time;
		TextView name;
		TextView moneyValue;
		TextView institutionName;
		TextView institutionItemName;
		ImageView cancelReservation;
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ErbaoExamRvsData cd = null;
			Intent inte = null;
			switch (v.getId()) {
			case R.id.cancelReservation:
				// Nothing is cancelled until the user confirms; the negative button only closes
				// the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("您是否想要取消预约？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// position is read when the user confirms, so this uses the row the holder
						// is bound to at that moment.
						ErbaoExamRvsData rd = list.get(position);
						listener.cancelReservation(rd.getExamReservationId());
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
				break;
			case R.id.payment:
				cd = list.get(position);
				inte = new Intent(mContext, ErbaoPurchaseMessageActivity.class);
				inte.putExtra("ExamName", cd.getName());
				inte.putExtra("ExamType", examType);
				inte.putExtra("ExamReservationId", cd.getExamReservationId());
				inte.putExtra("Price", cd.getPrice());
				mContext.startActivity(inte);
				break;
			// Starts the scan screen for a result with request code 1005; mContext must be an
			// ErbaoExamineActivity for the cast to succeed.
			case R.id.scan_ok:
				Intent scan = new Intent(mContext, ScanQRCodeActivity.class);
				scan.putExtra("scanfromActivity", "ErbaoReservedAdapter");
				scan.putExtra("examItemId", list.get(position).getExamItemId());
				((ErbaoExamineActivity) mContext).startActivityForResult(scan, 1005);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Implemented by the list's owner to carry out a cancellation, given the reservation id.
	 */
	public interface CancelReservationListener {
		public void cancelReservation(String examReservationId);
	}
}
