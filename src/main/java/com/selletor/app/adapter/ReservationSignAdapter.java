/*
 * Lists the vaccines to sign for, each row with a consent checkbox and a tappable agreement link.
 * Checkbox state lives outside the adapter, in the static lists VaccineList.positionList and
 * VaccineList.positionCheck. The two lists are kept parallel: index i of both describes one row,
 * as its position string and its checked flag. Each getView first unchecks the box and then
 * re-checks it from those lists, so a recycled row shows the state of its own position. Agreement
 * taps go to the MyClickListener, which reads the row position from the view tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.VaccineData;
import com.selletor.app.entity.VaccineList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationSignAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater inflater;

	private List<VaccineData> list;

	/**
	 * When false, the price type and immunization type labels are hidden on every row.
	 */
	private boolean visible = true;

	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	private MyClickListener mListener;

	public ReservationSignAdapter(Context mContext, List<VaccineData> list,
			boolean visible, MyClickListener mListener) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.visible = visible;
		this.mListener = mListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_vaccine_reservation_sign_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.step = (TextView) convertView.findViewById(R.id.step);
			holder.vaccinestepId_sign = (TextView) convertView
					.findViewById(R.id.vaccinestepId_sign);
			holder.vaccineId_sign_item = (TextView) convertView
					.findViewById(R.id.vaccineId_sign_item);
			holder.sign_ck = (CheckBox) convertView
					.findViewById(R.id.check_sign);
			holder.necessary = (TextView) convertView
					.findViewById(R.id.necessary);
			holder.priceType = (TextView) convertView
					.findViewById(R.id.priceType);
			holder.Agreement = (TextView) convertView
					.findViewById(R.id.Agreement);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		VaccineData vd = list.get(position);
		holder.name.setText(vd.getVaccinename());
		holder.step.setText(vd.getStep());
		holder.priceType.setText("、"+vd.getPricetype());// 设置价格类型
		holder.necessary.setText(vd.getNecessary());// 设置免疫接种类型
		// Reads the name back from the TextView set above, so the link text embeds the vaccine
		// name, which Html.fromHtml renders in blue.
		holder.Agreement.setText(Html
				.fromHtml("请阅读并同意<font color='#3d74cd'>《"
						+ holder.name.getText().toString() + "预防接种同意书》</font>"));

		String vaccineId = vd.getVaccineid();
		holder.vaccineId_sign_item.setText(vaccineId);
		holder.vaccinestepId_sign.setText(vd.getVaccinestepid());

		final ViewHolder checkHolder = holder;
		// Cleared before the state is restored from the shared lists; without this a recycled row
		// would keep the previous position's tick.
		holder.sign_ck.setChecked(false);
		holder.Agreement.setOnClickListener(mListener);
		// MyClickListener.onClick casts this tag to Integer. It must be set on every bind so the
		// tapped row reports its current position.
		holder.Agreement.setTag(position);
		//点击checkBox
		holder.sign_ck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (checkHolder.sign_ck.isChecked()) {
					// The position is stored as a string and paired with "true" at the same index
					// in positionCheck.
					VaccineList.positionList.add("" + position);
					VaccineList.positionCheck.add("true");
				} else {// 减去多选项
					for (int i = 0; i < VaccineList.positionList.size(); i++) {
						if (VaccineList.positionList.get(i).toString()
								.equals(String.valueOf(position))) {
							// Both lists are removed from at the same index to keep them parallel.
							VaccineList.positionList.remove(i);
							VaccineList.positionCheck.remove(i);
						}
					}
				}
			}
		});

		if (VaccineList.positionList.size() > 0) {
			for (int i = 0; i < VaccineList.positionList.size(); i++) {
				if (Integer.toString(position).equals(
						VaccineList.positionList.get(i))) {
					// The Boolean string constructor gives true only for "true", ignoring case,
					// which is the only value ever added above.
					Boolean checked = new Boolean(
							VaccineList.positionCheck.get(i));
					holder.sign_ck.setChecked(checked);
				}
			}
		}

		if (visible) {
			holder.priceType.setVisibility(View.VISIBLE);
			holder.necessary.setVisibility(View.VISIBLE);
		} else {
			holder.priceType.setVisibility(View.GONE);
			holder.necessary.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView step;
		CheckBox sign_ck;
		TextView vaccineId_sign_item;
		TextView vaccinestepId_sign;
		TextView priceType;
		TextView necessary;
		TextView Agreement;

	}

	/**
	 * The position comes from the Integer tag set in getView; a view with any other tag fails the
	 * cast.
	 */
	public static  abstract class MyClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			myOnClick(position, v);
		}

		public abstract void myOnClick(int position, View v);

	}
}
