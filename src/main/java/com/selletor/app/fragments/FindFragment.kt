/*
 * Builds the discovery screen: a rotating banner pager and a news list share two in-memory lists
 * with their adapters, filled from the JSON string the presenter hands to showMain.
 * onActivityCreated creates the presenter and then runs initView, which wires views, adapters and
 * click handlers before asking for the first load. Pull-to-refresh asks again in remote-first
 * mode, and the isRefresh flag keeps one such request going until showMain or FailedError clears
 * it. Banner taps, news taps and four category entries each start another activity with extras
 * from the tapped item or fixed values.
 */
package com.selletor.app.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jude.rollviewpager.OnItemClickListener
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.hintview.ColorPointHintView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.selletor.app.R
import com.selletor.app.activity.ArticleActivity
import com.selletor.app.activity.WebViewActivity
import com.selletor.app.adapter.FindRecommendRecycleViewAdapter
import com.selletor.app.adapter.RollViewpagerAdapter
import com.selletor.app.bean.Banner
import com.selletor.app.bean.Main
import com.selletor.app.bean.News
import com.selletor.app.presenter.FindPresenter
import com.selletor.app.utils.ToastUtils
import com.selletor.app.view.FindView
import com.selletor.app.widget.DividerItemDecoration
import com.zhouyou.http.cache.model.CacheMode
import com.zhouyou.http.exception.ApiException

import java.util.ArrayList

class FindFragment : Fragment(), View.OnClickListener, FindView, OnRefreshListener {


    private lateinit var findRecommendRecycleViewAdapter: FindRecommendRecycleViewAdapter
    private var mContext: Context? = null

    private lateinit var rollViewpagerAdapter: RollViewpagerAdapter
    /**
     * The same list object is handed to the banner adapter and refilled in place by showMain,
     * never replaced.
     */
    private val banner = ArrayList<Banner>()

    /**
     * Passed to the news adapter and also read by the item click handler, so a click position maps
     * to the entry it shows.
     */
    private val news = ArrayList<News>()
    private var presenter: FindPresenter? = null
    /**
     * Set only by onRefresh and cleared by both showMain and FailedError, so a request that ends
     * either way lets the next pull through.
     */
    private var isRefresh: Boolean = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find, container, false)

    }


    /**
     * The presenter must exist before initView runs, because initView starts the first request
     * through it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        presenter = FindPresenter(this)
        initView();
    }

    /**
     * The view from onCreateView is already present here, which the repeated view!! calls depend
     * on.
     */
    private fun initView() {
        // The top1 layout is made visible only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (view!!.findViewById(R.id.top1) as LinearLayout).setVisibility(View.VISIBLE)
        }
        (view!!.findViewById(R.id.title) as TextView).setText("发现")
        (view!!.findViewById(R.id.ly_find_vaccine) as LinearLayout).setOnClickListener(this)
        (view!!.findViewById(R.id.ly_find_newest) as LinearLayout).setOnClickListener(this)
        (view!!.findViewById(R.id.ly_find_parenting) as LinearLayout).setOnClickListener(this)
        (view!!.findViewById(R.id.ly_find_policy) as LinearLayout).setOnClickListener(this)


        (view!!.findViewById(R.id.Find_RollPagerView) as RollPagerView).setPlayDelay(6000)
        (view!!.findViewById(R.id.Find_RollPagerView) as RollPagerView).setAnimationDurtion(500)
        (view!!.findViewById(R.id.Find_RollPagerView) as RollPagerView).setHintView(ColorPointHintView(mContext, Color.parseColor("#39D176"), Color.parseColor("#C6C6C6")))

        // The banner list is still empty at this point; pages appear only after showMain fills it
        // and notifies the adapter.
        rollViewpagerAdapter = RollViewpagerAdapter(mContext, banner)
        (view!!.findViewById(R.id.Find_RollPagerView) as RollPagerView).setAdapter(rollViewpagerAdapter)
        // 设置下拉刷新监听器
        (view!!.findViewById(R.id.refreshLayout) as SmartRefreshLayout).setOnRefreshListener(this)
        findRecommendRecycleViewAdapter = FindRecommendRecycleViewAdapter(R.layout.find_recycleview_recommend, news, mContext)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        (view!!.findViewById(R.id.find_recyclerView_recommend) as RecyclerView).layoutManager = manager
        (view!!.findViewById(R.id.find_recyclerView_recommend) as RecyclerView).addItemDecoration(DividerItemDecoration(mContext, 1, 10, R.color.background_two_color))
        (view!!.findViewById(R.id.find_recyclerView_recommend) as RecyclerView).adapter = findRecommendRecycleViewAdapter
        presenter?.attachView(this)

        // The first load uses CACHEANDREMOTEDISTINCT, while a pull-to-refresh uses FIRSTREMOTE.
        presenter?.GetNewFind(CacheMode.CACHEANDREMOTEDISTINCT)

        //热门广告点击事件
        (view!!.findViewById(R.id.Find_RollPagerView) as RollPagerView).setOnItemClickListener(object : OnItemClickListener{
            // Sends the tapped banner's url, description, title and image URL to WebViewActivity
            // under the keys url, content, title and imgUrl.
            override fun onItemClick(position: Int) {
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("url",banner[position].url)
                intent.putExtra("content", banner[position].description)
                intent.putExtra("title", banner[position].title)
                intent.putExtra("imgUrl", banner[position].imageUrl)
                startActivity(intent)
            }
        })
        //为子项设置监听器
        findRecommendRecycleViewAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // Same extras as a banner tap, taken from the news entry at the tapped position.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val intent = Intent(mContext, WebViewActivity::class.java)

                intent.putExtra("url",news[position].url)
                intent.putExtra("content", news[position].description)
                intent.putExtra("title", news[position].title)
                intent.putExtra("imgUrl", news[position].imageUrl)
                startActivity(intent)

            }
        })


    }

    /**
     * Ends the refresh as successful, then parses the JSON into Main and copies dto.news and
     * dto.banner into the shared lists. Clearing first makes a new response replace the old rows
     * instead of adding to them: 5 shown items followed by a response with 2 leave 2 rows. Both
     * adapters are then notified so the list and the pager redraw from the refilled lists.
     */
    override fun showMain(main: String) {
        isRefresh = false
        (view?.findViewById(R.id.refreshLayout) as SmartRefreshLayout?)?.finishRefresh(true)
        news.clear()
        banner.clear()

        val mains =  JSON.parseObject(main, Main::class.java)

        for (i in 0 until mains.dto.news.size){
            news.add(mains.dto.news[i])
        }
        for (i in 0 until mains.dto.banner.size){
            banner.add(mains.dto.banner[i])
        }
        rollViewpagerAdapter.notifyDataSetChanged()
        findRecommendRecycleViewAdapter.notifyDataSetChanged()


    }

    /**
     * Shows a network-failure toast and ends the refresh as failed; the lists are left untouched,
     * so whatever was shown before stays on screen.
     */
    override fun FailedError(e: ApiException) {
        ToastUtils.show(mContext, "网络请求失败,请检查网络!")
        isRefresh = false
        (view?.findViewById(R.id.refreshLayout) as SmartRefreshLayout?)?.finishRefresh(false)
    }
    /**
     * A pull that arrives while a request is already running is ignored, so requests never
     * overlap.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        if (!isRefresh) {
            isRefresh = true
            presenter?.GetNewFind(CacheMode.FIRSTREMOTE)
        }
    }

    /**
     * Each of the four category entries opens ArticleActivity with a fixed DictItemId and the name
     * to display; for example, ly_find_parenting sends "20" with 育儿知识. Any other id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ly_find_newest -> {

                val intent = Intent(mContext, ArticleActivity::class.java)
                intent.putExtra("DictItemId", "43")
                intent.putExtra("DictItemName", "常见问题")
                startActivity(intent)
            }
            R.id.ly_find_parenting -> {

                val intent = Intent(mContext, ArticleActivity::class.java)
                intent.putExtra("DictItemId", "20")
                intent.putExtra("DictItemName", "育儿知识")
                startActivity(intent)
            }
            R.id.ly_find_policy -> {

                val intent = Intent(mContext, ArticleActivity::class.java)
                intent.putExtra("DictItemId", "19")
                intent.putExtra("DictItemName", "计免政策")
                startActivity(intent)
            }
            R.id.ly_find_vaccine -> {

                val intent = Intent(mContext, ArticleActivity::class.java)
                intent.putExtra("DictItemId", "18")
                intent.putExtra("DictItemName", "疫苗前沿")
                startActivity(intent)
            }
        }
    }
}
