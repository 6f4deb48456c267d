/*
 * Shows a paged list of account entries from GET_ACCOUNTDETAIL. Page 1 loads on create, and later
 * pages load through the XListView refresh and load-more callbacks. Each request posts the current
 * pageIndex. On success the rows go into lists, which the adapter shares, and isClearList decides
 * whether they replace or extend the rows already there. isShowProgress is true only for the first
 * load, so later requests keep the list visible instead of showing the progress bar.
 */
package com.selletor.app.activity

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.selletor.app.R
import com.selletor.app.adapter.AccountDetailsAdapter
import com.selletor.app.entity.AccountDetails
import com.selletor.app.entity.AccountDetailsDtoList
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.AccountDetailsparse
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams
import kotlinx.android.synthetic.main.activity_accountdetails.*
import org.com.cctest.view.XListView

class AccountDetailsActivity : BaseActivity() {

    private var pageIndex = 1

    private lateinit var mContext: Context
    private var lists = ArrayList<AccountDetailsDtoList>()
    private lateinit var adapter: AccountDetailsAdapter
    private var isShowProgress: Boolean = true
    /**
     * False means the next successful response replaces all rows. The first success sets it true
     * so load-more pages append, and refresh resets it to false.
     */
    private var isClearList: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accountdetails)
        mContext = this
        showTab("账户明细", 0)
        initView()
        getAccountDetails()
    }

    private fun initView() {
        adapter = AccountDetailsAdapter(mContext, lists)
        mListView.setPullLoadEnable(true)
        mListView.setAdapter(adapter)
        mListView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                isClearList = false
                isShowProgress = false
                pageIndex = 1
                getAccountDetails()
            }

            override fun onLoadMore() {
                pageIndex++
                isShowProgress = false
                getAccountDetails()
            }
        })
        onLoad()
    }

    private fun getAccountDetails() {
        if (isShowProgress) {
            probar.visibility = View.VISIBLE
            mListView.visibility = View.GONE
        }
        var params = HttpParams()
        params.put("pageindex", pageIndex.toString())
        // Captured so a failed request can tell whether pageIndex has moved on since it was sent.
        val requestedPage = pageIndex
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_ACCOUNTDETAIL, params, AccountDetailsparse(), object : ICallBack<AccountDetails> {
            override fun onError(e: ApiException) {
                // Rolls back a failed load-more so the next one asks for the same page again: if
                // page 3 fails, pageIndex drops to 2 and the next load-more requests 3. Page 1 is
                // never decremented, and a refresh that reset pageIndex in the meantime is left
                // alone.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--
                }
                probar.visibility = View.GONE
                mListView.visibility = View.VISIBLE
                onLoad()
            }

            override fun onSuccess(value: AccountDetails) {
                probar.visibility = View.GONE
                mListView.visibility = View.VISIBLE
                if (!isClearList) {
                    lists.clear()
                    isClearList = true
                }
                lists.addAll(value.dto)
                adapter.notifyDataSetChanged()
                onLoad()
                // An empty page switches the footer to the no-data hint, and any non-empty page
                // restores the normal hint.
                if (value.dto.size != 0) {
                    mListView.setMHintText(R.string.xlistview_footer_hint_normal)
                } else {
                    mListView.setMHintText(R.string.xlistview_footer_hint_normal_nodata)
                }

            }
        })
    }

    /**
     * Ends whichever pull animation is running and stamps the header with the current time. It
     * runs after every response, success or error, and once during setup.
     */
    private fun onLoad() {
        mListView.stopRefresh()
        mListView.stopLoadMore()
        mListView.setRefreshTime(ToastUtils.getDate("MM-dd HH:mm"))
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
