/*
 * Shows a pull-to-refresh, paged list of articles for the dictionary item id and name passed in
 * the intent, and opens a tapped article in WebViewActivity. The presenter loads pages and calls
 * back showNews for an appended page or showLoadMoreNews for a refreshed first page, each with a
 * matching failure callback. pageIndex and isRefresh are shared between these paths: pageIndex
 * decides which page to fetch next, and isRefresh blocks overlapping refreshes.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.selletor.app.R
import com.selletor.app.adapter.ArticleAdapter
import com.selletor.app.bean.Article
import com.selletor.app.bean.Main
import com.selletor.app.presenter.ArticlePresenter
import com.selletor.app.utils.ToastUtils
import com.selletor.app.view.ArticleView
import com.zhouyou.http.exception.ApiException

class ArticleActivity: BaseActivity(), ArticleView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Next page number to request. It starts at 1, advances only after a full page arrives and is
     * set to 2 after a refresh reloads page 1.
     */
    private var pageIndex = 1
    private var mContext: Context? = null
    private var presenter: ArticlePresenter? = null
    private val articles = ArrayList<Article>()
    private lateinit var adapter: ArticleAdapter
    private var isRefresh = false
    private var DictItemId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article)
        mContext=this
        val title=intent.getStringExtra("DictItemName")
        DictItemId=intent.getStringExtra("DictItemId")

        showTab(title,0)

        presenter = ArticlePresenter(mContext, this)
        initView()
        initData()
    }

    private fun initView(){
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeColors(Color.GREEN, Color.BLUE, Color.YELLOW, Color.RED)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setDistanceToTriggerSync(300)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setProgressBackgroundColorSchemeColor(Color.WHITE)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setSize(SwipeRefreshLayout.LARGE)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(layoutManager)
        // The adapter holds the articles list itself, so the callbacks change that list and then
        // notify the adapter.
        adapter = ArticleAdapter(R.layout.find_recycleview_recommend, articles)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            intent=Intent(mContext,WebViewActivity::class.java)
            intent.putExtra("url",articles[position].url)
            intent.putExtra("content",articles[position].description)
            intent.putExtra("title",articles[position].title)
            intent.putExtra("imgUrl",articles[position].imageUrl)
            startActivity(intent)
        }
        // Requests the page held in pageIndex, and the result is appended through showNews.
        adapter.setOnLoadMoreListener {
            presenter?.getNewFindByDictItemId(DictItemId, pageIndex.toString())
        }
    }


    private fun initData() {
        presenter?.attachView(this)
        presenter?.getNewFindByDictItemId(DictItemId, pageIndex.toString())
    }

    override fun showNews(main: String) {
        val mains: Main = JSON.parseObject(main, Main::class.java)
        run {
            var i = 0
            while (i < mains.dto.article.size) {
                articles.add(mains.dto.article[i])
                i++
            }
        }
        // A page of exactly 10 means more may follow. For example, 10 items move pageIndex from 1
        // to 2 and keep load-more going, while 7 items end load-more and leave pageIndex
        // unchanged.
        if (mains.dto.article.size == 10) {
            pageIndex++
            adapter.loadMoreComplete()
        } else {
            adapter.loadMoreEnd()
        }
        adapter.notifyDataSetChanged()
    }

    override fun failedError(e: ApiException) {
        ToastUtils.show(mContext, "数据加载失败,请检查网络！")
        adapter.loadMoreFail()
    }

    override fun showLoadMoreNews(main: String) {
        // Replaces rather than appends: the list is cleared and refilled with page 1, so the next
        // load-more must fetch page 2.
        articles.clear()
        isRefresh = false
        pageIndex=2
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        val mains: Main = JSON.parseObject(main, Main::class.java)
        for (i in 0 until mains.dto.article.size) {
            articles.add(mains.dto.article.get(i))
        }
        adapter.notifyDataSetChanged()
        adapter.loadMoreComplete()
    }


    override fun failedLoadMoreError(e: ApiException) {
        ToastUtils.show(mContext, "数据加载失败,请检查网络！")
        // Resetting the flag lets a later pull start a new refresh.
        isRefresh = false
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onRefresh() {
        // Ignores pulls while a refresh is in flight; the flag is cleared only by showLoadMoreNews
        // or failedLoadMoreError.
        if (!isRefresh) {
            isRefresh = true
            presenter?.getLoadMoreNewFindByDictItemId(DictItemId, 1.toString())
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
