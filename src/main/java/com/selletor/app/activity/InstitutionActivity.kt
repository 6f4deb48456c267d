/*
 * Lists the user's vaccination units and lets the user switch the default one or go add another.
 * onCreate reads the current default unit and child from the first ParentInfo row and builds the
 * list. It then sends one request per id in the Instance singleton's institutionlist, and each
 * successful reply appends one entry. Tapping an entry that is not the current default posts the
 * change under a reused progress dialog and, on success, returns to InoculationMainActivity. The
 * add button opens the search screen only when the first stored Institutions row for the child is
 * older than 180 days.
 */
package com.selletor.app.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View

import com.selletor.app.R
import com.selletor.app.adapter.InstitutionListAdapter
import com.selletor.app.db.Institutions
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.Institution
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.newStringParse
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.CustomToast
import com.selletor.app.utils.Instance
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams
import kotlinx.android.synthetic.main.activity_choose_institution.*

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject
import org.litepal.crud.DataSupport

class InstitutionActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initView, which must run before any request callback or item click uses it.
     */
    private lateinit var adapter: InstitutionListAdapter
    private var mContext: Context? = null
    private var progressDialog: ProgressDialog? = null
    //院所数组
    private val institutionData = ArrayList<Institution>()
    //默认孩子的ID
    private var ChildId = ""
    //当前选中的院所ID
    private var institutionid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_institution)
        mContext = this
        showTab("设置常去接种单位", 0)
        //从用户表里取当前选中的院所
        institutionid = ParentInfo.findFirst(ParentInfo::class.java).default_institution_id
        //默认的孩子id
        ChildId = ParentInfo.findFirst(ParentInfo::class.java).default_child_id
        // initView runs only after both ids are read, because the adapter is built with
        // institutionid.
        initView()
        // Sends one request per stored id, and entries are appended in the order their success
        // callbacks run. A null or empty list sends nothing and leaves the list empty.
        if (Instance.getInstance().institutionlist != null && Instance.getInstance().institutionlist.size > 0) {
            val size = Instance.getInstance().institutionlist.size
            for (i in 0 until size) {
                val institutionid = Instance.getInstance().institutionlist[i].institutionid
                getInstitution(institutionid)
            }
        }
    }


    private fun initView() {
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mListView.layoutManager = layoutManager
        // The adapter holds institutionData itself, so new entries appear by appending to that
        // list and calling notifyDataSetChanged.
        adapter = InstitutionListAdapter(R.layout.activity_institution_list_item, institutionData, institutionid)
        mListView.adapter = adapter
        btn_add.setOnClickListener(this)
        // Clicking the entry whose id equals institutionid does nothing, and any other entry
        // starts the switch. institutionid is not changed here, so it keeps the value read in
        // onCreate.
        adapter.setOnItemClickListener { _, _, position ->
            if (institutionData[position].institutionid != institutionid) {
                //选择其他院所
                if (progressDialog == null) {
                    // Created on first use and reused for later clicks.
                    progressDialog = ProgressDialog(mContext)
                    progressDialog?.setMessage("接种点切换中...")
                    progressDialog?.setCanceledOnTouchOutside(false)
                }
                progressDialog?.show()
                setDefaultInstitution(institutionData[position].institutionid)
            }
        }
    }


    private fun getInstitution(id: String) {
        // Falls back to this activity when mContext is still null.
        if (mContext == null) mContext = this
        val params = HttpParams()
        params.put("AsyncId", id)
        params.put("AsyncObj", "InstitutionList")
        params.put("HashCode", "")
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_INSTITUTION, params, newStringParse(), object : ICallBack<String> {
            override fun onSuccess(result: String?) {
                try {
                    // tv_msg and btn_add are shown for any non-empty reply before the JSON is
                    // checked. They therefore appear even when rmid is not 0 or parsing fails.
                    if (result!=null && result!="") {
                        tv_msg.visibility = View.VISIBLE
                        btn_add.visibility = View.VISIBLE
                    }
                    val json = JSONObject(result)
                    val rm = json.getJSONObject("rm")
                    val dto = json.getJSONObject("dto")
                    // Only rmid 0 adds an entry, marked isdefault = 1, with Description mapped to
                    // servicetime. For example, two ids whose replies carry rmid 0 and rmid 1
                    // leave one row in the list.
                    if (rm.getInt("rmid") == 0) {
                        if (dto != null) {
                            val ins = Institution()
                            ins.address = dto.getString("Address")
                            ins.servicetime = dto.getString("Description")
                            ins.institutionid = dto.getString("InstitutionId")
                            ins.institutionname = dto.getString("InstitutionName")
                            ins.isdefault=1
                            institutionData.add(ins)
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    // A malformed body or a missing key lands here and is only printed, and
                    // nothing is added.
                    e.printStackTrace()
                }
            }

            override fun onError(e: ApiException) {
                // A request failure only shows the time-out toast, and the list keeps the entries
                // that already arrived.
                ToastUtils.show(mContext, getString(R.string.time_out))

            }
        })
    }

    //设置默认接种单位
    private fun setDefaultInstitution(institutionId: String) {
        val params = HttpParams()
        // childid is read again from the first ParentInfo row rather than taken from ChildId.
        params.put("childid", ParentInfo.findFirst(ParentInfo::class.java).default_child_id)
        params.put("institutionid", institutionId)
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().SET_DEFAULT_INSTITUTION, params, newStringParse(), object : ICallBack<String> {
            override fun onSuccess(result: String) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when the reply
                    // cannot be parsed.
                    if (progressDialog != null) progressDialog?.dismiss()
                    val obj = JSONObject(result)
                    val `object` = obj.get("dto") as JSONObject
                    val success = `object`.getBoolean("success")
                    // Only dto.success true navigates. A false value or a parse error leaves this
                    // screen open with the dialog closed and no message shown.
                    if (success) {

                        val intent = Intent(mContext, InoculationMainActivity::class.java)
                        // The city extra here is "city", unlike the single space sent from the
                        // details screen.
                        intent.putExtra("city", "city")
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onError(e: ApiException) {
                // On failure the dialog closes and nothing else happens, not even a toast.
                if (progressDialog != null) progressDialog?.dismiss()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        CustomToast.cancel()
        // The dialog is dismissed and dropped here.
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish()
            return true
        }
        // Only back is consumed; other keys get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add -> {//添加院所
                val day = Date()
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // LitePal query for stored Institutions rows of the default child. Only the first
                // row returned is checked.
                val institutions = DataSupport.where("childId=?", ChildId)
                        .find(Institutions::class.java)
                if (institutions.size > 0) {
                    try {
                        // Opens the search screen only when daysBetween the first row's date and
                        // now (formatted as yyyy-MM-dd HH:mm:ss) exceeds 180. For example, 181
                        // opens it, while 180 or 100 shows the once-per-6-months toast.
                        if (CommonUtil.daysBetween(institutions[0].date, df.format(day)) > 180) {
                            val intent = Intent(mContext, SearchVaccinationActivity::class.java)
                            startActivity(intent)
                        } else CustomToast.makeText(mContext, "默认接种单位每6个月只能修改1次", 1000)
                    } catch (e: Exception) {
                        // A date that daysBetween cannot handle ends up here: it is printed, no
                        // screen opens and no toast is shown.
                        e.printStackTrace()
                    }

                } else {
                    // With no stored row for the child, the search screen opens without any time
                    // check.
                    val intent = Intent(mContext, SearchVaccinationActivity::class.java)
                    startActivity(intent)
                }


            }
        }
    }


}
