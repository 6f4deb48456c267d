/*
 * Shows a vaccine consent form as HTML in a WebView. The text comes from a local LitePal cache
 * keyed by vaccine id, or from the server when the cache has nothing. initData looks up
 * umParentInformation rows whose key equals the "vaccineid" extra; a non-empty cached value is
 * loaded directly, and otherwise getAgreement posts the id. A successful response is displayed and
 * then written to the cache, updating an existing row or inserting a new one, so later openings
 * need no network.
 */
package com.selletor.app.activity

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import com.selletor.app.R
import com.selletor.app.db.umParentInformation
import com.selletor.app.entity.Agreement
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.AgreementParse
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams
import org.litepal.crud.DataSupport

class ConsentActivity : BaseActivity() {
    private var mContext: Context? = null
    private var vaccineId = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consent)
        mContext = this
        showTab("知情同意书", 0)
        initView()
        initData()
    }

    private fun initView() {
        find<WebView>(R.id.wb_consent).settings.javaScriptEnabled = true
        find<WebView>(R.id.wb_consent).settings.loadWithOverviewMode = true
        //不使用缓存
        find<WebView>(R.id.wb_consent).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        find<WebView>(R.id.wb_consent).settings.setSupportZoom(true)
        find<WebView>(R.id.wb_consent).settings.builtInZoomControls = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            find<WebView>(R.id.wb_consent).settings.displayZoomControls = true
        }
        // A colour of 0 is fully transparent, so the layout behind the WebView shows through.
        find<WebView>(R.id.wb_consent).setBackgroundColor(0)
    }


    private fun initData() {
        vaccineId = intent.getStringExtra("vaccineid")
        // A query with no match returns an empty list, which also leads to the server request.
        val list = DataSupport.where("Key=?", this.vaccineId).find(umParentInformation::class.java)
        if (list.size > 0) {
            // Only the first matching row is read, and a null or empty value counts as not cached.
            if (null == list[0].value || list[0].value.isEmpty()) {
                getAgreement(vaccineId)
            } else {
                // The HTML string is loaded as utf-8 text/html, with empty base and history URLs.
                find<WebView>(R.id.wb_consent).loadDataWithBaseURL("", list[0].value, "text/html", "utf-8", "")
            }
        } else {
            getAgreement(vaccineId)
        }
    }


    private fun getAgreement(vaccineId: String) {
        // With no network nothing is posted and the WebView stays blank apart from the toast.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
            return
        }
        val params = HttpParams()
        params.put("vaccineid", vaccineId)
        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().GET_AGREEMENT,
                params,
                AgreementParse(),
                object : ICallBack<Agreement> {
                    override fun onSuccess(data: Agreement?) {
                        // Only rmid 0 shows and caches the form; any other response is silently
                        // ignored.
                        if (data != null&&data.rm.rmid==0) {
                            var dto=data.dto
                            find<WebView>(R.id.wb_consent).loadDataWithBaseURL("", dto.vaccineagreement, "text/html", "utf-8", "")

                            try {

                                val information = ContentValues()
                                information.put("value", dto.vaccineagreement)
                                // updateAll returns how many rows it changed, so 0 means no row
                                // has this key yet and a new one is saved.
                                val id = umParentInformation.updateAll(umParentInformation::class.java, information, "key=?", vaccineId)
                                if (id == 0) {
                                    val newInformation = umParentInformation()
                                    newInformation.key = vaccineId
                                    newInformation.value = dto.vaccineagreement
                                    newInformation.save()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                    }

                    override fun onError(e: ApiException) {
                        // An error only shows a toast and leaves the page empty.
                        ToastUtils.show(mContext,"数据获取失败，请重新获取!")
                    }

                })

    }

}
