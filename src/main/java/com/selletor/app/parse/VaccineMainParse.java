/*
 * Binds a reply to VaccineMain and, when rm.rmid is 0, caches the raw JSON text in a umInterface
 * row. The row is matched by interface code "VaccineMain", the first ParentInfo's pid, and the
 * child id taken from the reply's dto. An update is tried first, and a row is saved only when none
 * matched, so repeat calls refresh a row rather than add one.
 */
package com.selletor.app.parse;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.db.umInterface;
import com.selletor.app.entity.VaccineMain;

import org.json.JSONException;

public class VaccineMainParse extends BaseParser<VaccineMain> {

    @Override
    public VaccineMain parseJson(String json, Context mContext) throws JSONException {
        VaccineMain vaccineMain = null;
        if (!TextUtils.isEmpty(json)) {
            vaccineMain = JSON.parseObject(json, VaccineMain.class);
            // Failures in the status check, the ParentInfo lookup or the database write are
            // printed and swallowed; the parsed object is still returned.
            try {
                if (vaccineMain.rm.rmid == 0) {
                    ParentInfo parentInfo = ParentInfo.findFirst(ParentInfo.class);
                    String pid = parentInfo.getPid();
                    // The child id comes from the reply itself, not from a caller-supplied value.
                    String childId = vaccineMain.getDto().getChildid();
                    ContentValues values = new ContentValues();
                    values.put("ParentId", pid);
                    values.put("ChildId", childId);
                    values.put("interfaceText", json);
                    // LocalHashCode is set to "0" on both the update and the insert path.
                    values.put("LocalHashCode", "0");
                    // Returns the number of matching rows changed. A result of 0 leads to the
                    // insert below.
                    int isUpdate = umInterface.updateAll(umInterface.class, values, "interfaceCode=? and ParentId=? and ChildId=?", "VaccineMain", pid, childId);
                    if (isUpdate == 0) {
                        umInterface ui = new umInterface();
                        ui.setParentId(pid);
                        ui.setChildId(childId);
                        ui.setInterfaceCode("VaccineMain");
                        ui.setInterfaceText(json);
                        ui.setLocalHashCode("0");
                        ui.save();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vaccineMain;
    }
}
