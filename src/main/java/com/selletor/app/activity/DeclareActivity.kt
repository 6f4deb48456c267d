/*
 * Shows the parent's vaccination records in a list and decides whether the exception declaration
 * can be opened. onCreate attaches the DeclarePresenter, requests the records by the mobile number
 * stored in ParentInfo, and then asks the server for the hospital list. The presenter hands
 * results back through onSuccess or showFailedError. The hospital response sets AreaCode and flag,
 * and onClick reads both. onResume runs after onCreate, so the records are also requested twice
 * when the screen first starts.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.alibaba.fastjson.JSONObject
import com.selletor.app.R
import com.selletor.app.adapter.DeclareAdapter
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.Hospital
import com.selletor.app.entity.VaccineInfoData
import com.selletor.app.net.RequestUrl
import com.selletor.app.presenter.DeclarePresenter
import com.selletor.app.utils.JsonUtils
import com.selletor.app.utils.ToastUtils
import com.selletor.app.view.IDeclareView
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import java.io.Serializable

class DeclareActivity : BaseActivity(), View.OnClickListener, IDeclareView<List<VaccineInfoData>> {
    private lateinit var declareAdapter: DeclareAdapter
    /**
     * Backing list shared with the adapter; onSuccess refills this same instance, so
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private val data: ArrayList<VaccineInfoData> = ArrayList<VaccineInfoData>()
    private lateinit var presenter: DeclarePresenter
    // True once the baby's default institution is found in the hospital list
    private var flag: Boolean = false
    // Message of the last failed hospital list request, or null when it did not fail
    private var institutionError: String? = null
    /**
     * Stays "0" unless the default institution is found in the hospital list.
     */
    private var AreaCode = "0"
    private lateinit var mContext: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_declare)
        mContext = this
        showTab("疑似接种异常反应补偿保险申报", 0)
        presenter = DeclarePresenter(mContext, this)
        initView()
        getInstitution()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.exceptionDeclare).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mediationDeclare).setOnClickListener(this)
        declareAdapter = DeclareAdapter(mContext, data)
        val mListView = findViewById<ListView>(R.id.mListView)
        mListView.adapter = declareAdapter
        presenter.attachView(this)
        presenter.getDataFromServer(ParentInfo.findFirst(ParentInfo::class.java).getMobile())
        // position indexes data directly, because the adapter shows the same list in the same
        // order.
        findViewById<ListView>(R.id.mListView).setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            intent = Intent(mContext, DeclareApprovalActivity::class.java)
            val vaccineOutboundBean: VaccineInfoData = data[position]
            // The record is passed under the key "date" and has to be Serializable to go through
            // the Intent.
            intent.putExtra("date", vaccineOutboundBean as Serializable)
            startActivity(intent)
        })
    }

    /**
     * A null result leaves the current rows untouched, while an empty list clears them.
     */
    override fun onSuccess(vaccineInfo: List<VaccineInfoData>?) {
        vaccineInfo?.let {
            data.clear()
            data.addAll(vaccineInfo)
            val mListView = findViewById<ListView>(R.id.mListView)
            mListView.visibility = View.VISIBLE
            declareAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only logs the failure; the list keeps whatever it showed before.
     */
    override fun showFailedError(e: ApiException) {
        e.printStackTrace()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Checks the cases in order: a matched institution opens the form, a failed lookup
            // shows its message and retries, and otherwise the institution simply has no match.
            R.id.exceptionDeclare -> if (flag) {
                val intent = Intent(this, DeclareExceptionsActivity::class.java)
                intent.putExtra("AreaCode", AreaCode)
                startActivity(intent)
            } else if (institutionError != null) {
                ToastUtils.show(mContext, institutionError!!)
                getInstitution()
            } else {
                ToastUtils.show(
                    mContext,
                    "宝宝默认接种点并未开通异常反应补偿保险申报"
                )
            }
            R.id.mediationDeclare -> {
            }
        }
    }

    fun getInstitution() {
        EasyHttp.get(RequestUrl.getInstance().Get_Hospital)
            .params("ssqId", "440100")
            .execute(object : SimpleCallBack<String?>() {
                // A failed request leaves flag false; the error is shown and tapping the exception
                // declaration requests the list again.
                override fun onError(e: ApiException) {
                    this@DeclareActivity.institutionError = e.message.toString()
                    ToastUtils.show(mContext, e.message.toString())
                }
                override fun onSuccess(t: String?) {
                    // Clearing the error means a successful response with no match produces the
                    // "not opened" toast instead of a retry.
                    this@DeclareActivity.institutionError = null
                    val hospitals = JSONObject.parseArray(
                        JsonUtils.jsonResolve(t),
                        Hospital::class.java
                    )
                    // The lookup compares against institutionId as a string; if several hospitals
                    // match, the last match sets AreaCode.
                    val default_institution_id =
                        ParentInfo.findFirst(ParentInfo::class.java).getDefault_institution_id()
                    // Take the area code of the default institution and enable the declaration
                    hospitals.forEachIndexed { index, _ ->
                        if (hospitals[index].institutionId.toString() == default_institution_id) {
                            this@DeclareActivity.AreaCode = hospitals[index].areaCode
                            this@DeclareActivity.flag = true
                        }

                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the records so changes made in DeclareApprovalActivity appear on return.
        presenter.getDataFromServer(ParentInfo.findFirst(ParentInfo::class.java).getMobile())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the declaration gate along with detaching the presenter.
        flag = false
        presenter.detachView()
    }
}
