/*
 * Lists the default child's reservations and lets the user cancel them or report a reservation
 * error at most once a day. ReservationRecordPresenter loads the list and calls back
 * showReservationReservenList or FailedError, which refill the shared data list behind the
 * adapter. The report button's state comes from an ErrorrePort row per child holding the last
 * report date as "yyyy/MM/dd". initView reads that row and ReportedData writes it after a
 * successful post. Cancel packs every loaded record into a JSON array for
 * ReservationCancelActivity. The presenter is detached in onDestroy.
 */
package com.selletor.app.activity

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.selletor.app.R
import com.selletor.app.adapter.ReservationRecordAdapter
import com.selletor.app.db.ErrorrePort
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.ReservationToJson
import com.selletor.app.entity.VaccineData
import com.selletor.app.entity.VaccineList
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.newStringParse
import com.selletor.app.presenter.ReservationRecordPresenter
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.ToastUtils
import com.selletor.app.view.ReservationRecordView
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams
import kotlinx.android.synthetic.main.activity_reservation_record.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 预约记录
 * */
class ReservationRecordActivity : BaseActivity(), ReservationRecordView, View.OnClickListener {

    private var mContext: Context? = null
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place, never
     * replaced.
     */
    private val data = ArrayList<VaccineData>()
    private lateinit var adapter: ReservationRecordAdapter
    private lateinit var presenter: ReservationRecordPresenter


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_record)
        mContext = this
        presenter = ReservationRecordPresenter(mContext, this)
        showTab("预约记录", 0)
        initView()

    }

    private fun initView() {

        rightbar.text = "我要上报"
        rightbar.visibility = View.VISIBLE

        //在预约记录里面显示预约失误上报按钮，规则：需要检测一天只能上报一次，需要记录上报时间，
//        将上报时间存入数据库，上报成功后将按钮置灰并且不可点击

        val formatter = SimpleDateFormat("yyyy/MM/dd")
        val curDate = Date(System.currentTimeMillis())//获取当前时间
        // Uses the same pattern that ReportedData stores, so today's string and the saved string
        // have the same form.
        val date1 = formatter.format(curDate)


        // With no default child the report button is hidden, though its listener is still attached
        // below.
        val cid = ParentInfo.findFirst(ParentInfo::class.java).default_child_id
        if (cid != null) {
            // Only the first ErrorrePort row for this child is read.
            val err = ErrorrePort.where("cid=?", cid).find(ErrorrePort::class.java)
            if (err.size > 0) {
                val updateTime = err[0].time

                // The stored date and today go to CommonUtil.TimeCompare. A false result disables
                // and grays the button, and a true one keeps it enabled. With no stored row, the
                // button keeps its layout state.
                if (!CommonUtil.TimeCompare(updateTime, date1)) {
                    rightbar.setEnabled(false)
                    rightbar.setTextColor(resources.getColor(R.color.health_color))
                } else {
                    rightbar.setEnabled(true)

                }

            }
        } else {
            rightbar.visibility = View.GONE
        }
        rightbar.setOnClickListener(this)
        btn_res_cancel.setOnClickListener(this)
        //创建默认的线性LayoutManager
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerview.layoutManager = layoutManager
        adapter = ReservationRecordAdapter(R.layout.activity_reservation_record_item, data)
        recyclerview.adapter = adapter

        // The child id is read again and passed as is, even when null.
        val childId = ParentInfo.findFirst(ParentInfo::class.java).default_child_id
        presenter.getReservationReservenList(childId)

    }

    override fun showReservationReservenList(vaccineList: VaccineList) {
        data.clear()

        // Items are taken only when rm.rmid is 0. Any other code leaves the list empty, which
        // shows tv_tag and hides cancel.
        if (vaccineList.rm.rmid == 0) {
            data.addAll(vaccineList.dto.item)
        }

        adapter.notifyDataSetChanged()
        if (data.size > 0) {
            btn_res_cancel.visibility = View.VISIBLE
            tv_tag.visibility = View.GONE
        } else {
            tv_tag.visibility = View.VISIBLE
            btn_res_cancel.visibility = View.GONE
        }
    }

    /**
     * A failed load only shows a toast, and the list keeps whatever it held.
     */
    override fun FailedError(e: ApiException) {
        ToastUtils.show(mContext, "数据加载失败!")
    }

    override
    fun onClick(v: View) {
        when (v.id) {
            R.id.rightbar -> {//我要上报的按钮
                ReportedData()

            }
            R.id.btn_res_cancel -> {//取消预约
                // baby_Id holds the default institution id and fills institutionid below.
                val baby_Id = ParentInfo.findFirst(ParentInfo::class.java).default_institution_id
                val cid = ParentInfo.findFirst(ParentInfo::class.java).default_child_id
                val mid = ParentInfo.findFirst(ParentInfo::class.java).pid

                //jsonToBean 对应的集合
                val jsonList = ArrayList<ReservationToJson>()
                // One ReservationToJson is built per loaded record, each with the same child,
                // institution and parent ids. For example, three records become a JSON array of
                // three objects.
                for (i in data.indices) {
                    val b = ReservationToJson()
                    b?.childId = cid
                    b?.institutionid = baby_Id
                    b?.parentId = mid

                    b?.rsvdate = data[i].rsvdate
                    b?.vaccineId = data[i].vaccineid
                    b?.stepindex = data[i].stepindex
                    // timerangeid and displaceVaccineId are sent as strings.
                    b?.timerangeid = data[i].timerangeid.toString()
                    b?.displaceVaccineId = data[i].displaceVaccineId.toString()
                    b?.reservationId = data[i].reservationid
                    jsonList.add(b)
                }
                val jsonStr = JSONObject.toJSONString(jsonList)//转成json串


                val intent = Intent(mContext, ReservationCancelActivity::class.java)
                // The cancel screen receives dataNum 1 together with the whole record array.
                intent.putExtra("dataNum", 1)
                intent.putExtra("Reservation", jsonStr)
                startActivity(intent)
                // Finishing means a later visit reloads the list through the presenter.
                finish()

            }
            else -> {
            }
        }
    }

    /**
     * 上报功能
     * */
    fun ReportedData() {
        val params = HttpParams()
        // The only parameter posted is the default child id.
        params.put("Childid", ParentInfo.findFirst(ParentInfo::class.java).default_child_id)
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().REPORTEDDATA, params, newStringParse(), object : ICallBack<String> {
            override fun onSuccess(result: String?) {
                try {
                    val jsonobject = org.json.JSONObject(result)
                    // The response must hold a "dto" object with a boolean "success". Any other
                    // shape throws and lands in the catch below, with no toast.
                    val success = jsonobject.get("dto") as org.json.JSONObject
                    val success1 = success.getBoolean("success")
                    // A false success does nothing: there is no toast, and the button stays
                    // enabled.
                    if (success1) {
                        ToastUtils.show(mContext, "提交成功")
                        rightbar.setEnabled(false)
                        rightbar.setTextColor(resources.getColor(R.color.health_color))

                        val formatter = SimpleDateFormat("yyyy/MM/dd")
                        val curDate = Date(System.currentTimeMillis())//获取当前时间
                        val str = formatter.format(curDate)

                        val values = ContentValues()
                        values.put("time", str)
                        // updateAll returns the number of rows changed. 0 means this child has no
                        // ErrorrePort row yet, so one is saved instead, keeping one date per
                        // child.
                        var isUpdate = ErrorrePort.updateAll(ErrorrePort::class.java, values, "cid=?", ParentInfo.findFirst(ParentInfo::class.java).default_child_id)

                        if (isUpdate == 0) {
                            var value = ErrorrePort()
                            value.cid = ParentInfo.findFirst(ParentInfo::class.java).default_child_id
                            value.time = str
                            value.save()
                        }

                    }

                } catch (e: Exception) {
                    // Parse errors are only printed, so the button stays enabled and no date is
                    // stored.
                    e.printStackTrace()
                }
            }

            override fun onError(e: ApiException?) {
                ToastUtils.show(mContext, "上报失败!")
            }

        })
    }


    override
    fun onDestroy() {
        super.onDestroy()
        // Detaching keeps a late presenter response from calling into this destroyed screen.
        presenter.detachView()
    }


}
