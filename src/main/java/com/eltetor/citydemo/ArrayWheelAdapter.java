package com.eltetor.citydemo;

import android.content.Context;

import com.selletor.app.utils.CommonUtil;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	private T items[];

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);

		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence result = null;
		// Out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// The cast needs the array to really be a String[]; a non-empty split result replaces
			// the item text.
			String split = CommonUtil.getSplit((String[]) items, index, "");
			if(!split.equals("")){
				item = (T) split;
			}
			if (item instanceof CharSequence) {
				result = (CharSequence) item;
			} else {
				result = item.toString();
			}
		}
		return result;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
