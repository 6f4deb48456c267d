/*
 * Runs as an Android service that, as soon as it is created, fetches a remote flag and stores it
 * on the first locally saved ParentInfo row. The GET response is read as JSON whose "dto" field is
 * parsed again as JSON to get an integer IsCan. getVaccineMains decides whether the vaccine data
 * for the default child must be fetched again, using a Dictionary row keyed by the parent and
 * child ids. getMain posts that child id and lets MainParse handle the reply. The pid and childid
 * fields hold the ids from the last such check.
 */
package com.selletor.app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.selletor.app.db.Dictionary
import com.selletor.app.db.ParentInfo
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.MainParse
import com.selletor.app.utils.CommonUtil
import com.selletor.app.entity.VaccineMain
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams

import org.json.JSONException
import org.json.JSONObject
import org.litepal.crud.DataSupport

class DataService : Service() {

    private var pid: String = ""
    private var childid: String = ""


    override fun onCreate() {
        super.onCreate()
        skdin()
    }

    /**
     * Returns null, so clients cannot bind; the work happens in onCreate when the service is
     * started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun skdin() {
        EasyHttp.get(RequestUrl.getInstance().Sdkin)
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {

                    }

                    override fun onSuccess(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            // getString also returns a nested object's text, so dto may arrive as
                            // an object or a string, and it is parsed again either way.
                            val dto = jsonObject.getString("dto")
                            val jsonObject1 = JSONObject(dto)
                            val isCan = jsonObject1.getInt("IsCan")
                            // If no parent row is saved, the fetched flag is dropped.
                            val parentAccount = ParentInfo.findFirst<ParentInfo>(ParentInfo::class.java) ?: return
                            val pid = parentAccount.id
                            // A new object with isCan set is passed to update(pid), so that value
                            // is written onto the existing row with that id.
                            val parentInfo1 = ParentInfo()
                            parentInfo1.isCan = isCan
                            parentInfo1.update(pid)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    private fun getVaccineMains() {
        val parentInfo1 = ParentInfo.findFirst<ParentInfo>(ParentInfo::class.java)
        pid = parentInfo1.getPid()
        val defaultChildId = ParentInfo.findFirst<ParentInfo>(ParentInfo::class.java).getDefault_child_id()
        childid = defaultChildId
        // For example, pid 7 and child 3 give the key getVaccinemain_7_3.
        val key = "getVaccinemain_$pid" + "_" + childid
        val dictionaryList = DataSupport.where("key=?", key).find<Dictionary>(Dictionary::class.java)
        if (dictionaryList.size > 0) {
            val updateTime = dictionaryList[0].updateTime
            val currentTime = CommonUtil.getDateTime()
            val day = CommonUtil.betweenDateTime(updateTime, currentTime)
            // Fetches again only when betweenDateTime reports more than 15: 16 triggers getMain,
            // 15 does not.
            if (day > 15) {
                getMain(this, childid)
            }
        } else {
            getMain(this, childid)
        }

    }

    fun getMain(mContext: Context, childId: String) {
        val httpParams = HttpParams()
        httpParams.put("childid", childId)
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_MAIN, httpParams, MainParse(childId), object : ICallBack<VaccineMain> {
            override fun onError(e: ApiException) {}

            override fun onSuccess(result: VaccineMain) {

            }
        })

    }
}
