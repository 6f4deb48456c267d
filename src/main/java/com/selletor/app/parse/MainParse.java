/*
 * Binds a reply to VaccineMain and, when rm.rmid is 0, caches the re-serialised object in a
 * Dictionary row. The row's key is built from the first ParentInfo's pid and the constructor's
 * child id. The write updates a row by key and inserts one only when no row matched.
 */
package com.selletor.app.parse;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.db.Dictionary;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.utils.CommonUtil;

import org.json.JSONException;

public class MainParse extends BaseParser<VaccineMain> {

	/**
	 * Last segment of the cache key; it is set once in the constructor.
	 */
	private String childId;

	public MainParse(String childId) {
		this.childId = childId;
	}

	@Override
	public VaccineMain parseJson(String json, Context mContext) throws JSONException {
		VaccineMain vaccineMain = null;
		// The ParentInfo lookup runs before the empty-input check, so it happens on every call.
		ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
		String pid = parentInfo.getPid();
		// Example: pid "7" and childId "12" give the key "getVaccinemain_7_12".
		String key = "getVaccinemain" + "_" + pid + "_" + childId;
		if (!TextUtils.isEmpty(json)) {
			vaccineMain = JSON.parseObject(json, VaccineMain.class);
			// Failures in the status check or the database write are printed and swallowed, so the
			// parsed object is still returned.
			try {
				if (vaccineMain.getRm().getRmid() == 0) {
					ContentValues values = new ContentValues();
					values.put("jsonValue", JSON.toJSONString(vaccineMain));
					values.put("updateTime", CommonUtil.getDateTime());
					// updateAll returns the number of rows changed. A result of 0 means no cached
					// row exists yet for this key.
					int isUpdate = Dictionary.updateAll(Dictionary.class, values, "key=?", String.valueOf(key));
					if (isUpdate == 0) {
						Dictionary dictionary = new Dictionary();
						dictionary.setKey(key);
						dictionary.setJsonValue(JSON.toJSONString(vaccineMain));
						dictionary.setUpdateTime(CommonUtil.getDateTime());
						dictionary.save();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vaccineMain;
	}
}
