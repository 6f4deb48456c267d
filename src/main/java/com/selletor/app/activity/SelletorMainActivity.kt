/*
 * Runs the app's main screen: four bottom tabs, each backed by a fragment that is created on first
 * selection and afterwards only shown or hidden. onCreate sets the launcher badge from the stored
 * count, and initView wires the tabs, selects the home tab, and hands the push registration ID to
 * NotificationTips, retrying twice on a timer when it is not yet available. Every tab switch goes
 * through setTabSelection, which calls clearStatus and hideFragment before showing one fragment in
 * a single transaction. A second back press within two seconds closes every tracked activity, and
 * onDestroy cancels pending retries before unregistering tips.
 */
package com.selletor.app.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.umeng.analytics.MobclickAgent
import com.selletor.app.ActivityManagers
import com.selletor.app.R
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.fragments.FindFragment
import com.selletor.app.fragments.HomePageFragment
import com.selletor.app.fragments.ServiceFragment
import com.selletor.app.fragments.SelletorMeFragment
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.service.NotificationTips
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.SPUtils
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_selletor_main.*

import me.leolin.shortcutbadger.ShortcutBadger

/**
 * Registers itself as the click listener for the four tab layouts, so onClick is the only route
 * from a tap to setTabSelection.
 */
class SelletorMainActivity : BaseActivity(), View.OnClickListener {

    private var mContext: Context? = null

    private var fragmentManager: FragmentManager? = null
    private lateinit var transaction: FragmentTransaction
    private var homePageFragment: HomePageFragment? = null
    private var serviceFragment: ServiceFragment? = null
    private var findFragment: FindFragment? = null
    private var meFragment: SelletorMeFragment? = null

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * show the hint.
     */
    private var exitTime: Long = 0

    private lateinit var tips: NotificationTips//通知中心工具
    /**
     * True only between onResume and onPause.
     */
    var isForeground = false
    /**
     * Stays empty until a push registration ID has been obtained; the retry runnables overwrite
     * it.
     */
    var appclinetid = ""
    private val retryHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selletor_main)

        mContext = this
        ActivityManagers.getActivityManager().addActivity(this)

        initView()

        val localData = LocalData.findFirst(LocalData::class.java)
        // A missing count is set to "0" on the loaded object and no badge is applied; otherwise
        // the stored text must be a decimal integer for parseInt.
        if (localData.reserve_4 == null) {
            localData.reserve_4 = "0"
        } else {
            val bpcount = Integer.parseInt(LocalData.findFirst(LocalData::class.java).reserve_4)
            ShortcutBadger.applyCount(this, bpcount)
        }
    }


    private fun initView() {
        fragmentManager = supportFragmentManager
        // Fragments the manager restored after recreation are captured here, so hideFragment can
        // hide them and setTabSelection shows them instead of adding duplicates.
        for (f in fragmentManager!!.fragments) {
            when (f) {
                is HomePageFragment -> homePageFragment = f
                is ServiceFragment -> serviceFragment = f
                is FindFragment -> findFragment = f
                is SelletorMeFragment -> meFragment = f
            }
        }
        selletor_home_layout.setOnClickListener(this)
        selletor_find_layout.setOnClickListener(this)
        selletor_me_layout.setOnClickListener(this)
        selletor_service_layout.setOnClickListener(this)

        val parentinfo = ParentInfo.findFirst(ParentInfo::class.java)
        // isCan must be non-null; 0 hides the service tab, and any other value shows it.
        if (parentinfo.isCan!! == 0) {
            selletor_service_layout.visibility = View.GONE

        } else {
            selletor_service_layout.visibility = View.VISIBLE

        }
        // Must come after the listeners are set: the click goes through onClick to
        // setTabSelection(0), so the home tab is selected at start.
        selletor_home_layout.performClick()


        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //通知中心
        tips = NotificationTips.getInstance()
        // tips is assigned just above, so these non-null assertions cannot fail here.
        tips!!.setNotificationTips(mContext, mNotificationManager)

        //极光推送相关的信息
        appclinetid = CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1)

        Log.e("appclinetid", appclinetid + "....")

        //手机型号，系统版本，App版本.上传后台显示
        val errmessage =
                "Android版本" + Build.VERSION.RELEASE + "," + "手机型号:" + Build.MODEL + "," + "当前App版本" + CommonUtil.getAppCurrentVersion(mContext) + "," + "日期:" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        Date()
                ) + ""
        // The report is built before the check but is only sent when no registration ID is
        // available.
        val errlog = "极光错误报告:$errmessage"

        // When the ID is empty, an error report is sent and two attempts follow: after 10 s the
        // saved "regId" preference is read, and if that is still empty the push SDK is asked again
        // 20 s later (30 s after start). No further attempts are made.
        if (appclinetid != "") {
            tips!!.setAppClient(appclinetid)//将极光推送id给到后台


        } else {

            insert_errlog(errlog)
            // The handler binds to the main looper, so the retries run on the UI thread.
            retryHandler.postDelayed(object : Runnable {
                override fun run() {
                    // This attempt reads the ID from saved preferences rather than from the push
                    // SDK.
                    appclinetid = CommonUtil.isOnNull(SPUtils.get(mContext, "regId", "")!!.toString(), 1)
                    if (appclinetid != "") {
                        tips!!.setAppClient(appclinetid)//将极光推送id给到后台


                    } else {
                        // Second and last attempt; if it also finds nothing, the ID is never sent
                        // from this screen.
                        retryHandler.postDelayed(object : Runnable {
                            override fun run() {
                                appclinetid = CommonUtil.isOnNull(JPushInterface.getRegistrationID(mContext), 1)
                                if (appclinetid != "") {
                                    tips!!.setAppClient(appclinetid)//将极光推送id给到后台


                                }
                            }
                        }, (20 * 1000).toLong())
                    }
                }
            }, (10 * 1000).toLong())  //延迟十秒执行

        }


        // Runs whether or not a registration ID was found.
        tips!!.getVersion() //检测版本升级
        tips!!.initNotifi() //初始化推送消息

        // Pending push messages are fetched only when the normalized pid is neither empty nor "0".
        val pid = CommonUtil.isOnNull(ParentInfo.findFirst(ParentInfo::class.java).pid, 1)
        if (pid != "" && pid != "0") {
            tips!!.getPushMessage()
        }


    }


    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     * 每个tab页对应的下标。0表示首页，1表示服务，2表示发现，3表示我的。
     */
    fun setTabSelection(index: Int) {
        // 每次选中之前先清楚掉上次的选中状态
        clearStatus()
        // 开启一个Fragment事务
        transaction = fragmentManager!!.beginTransaction()
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragment(transaction)
        // An index outside 0..3 matches no branch, so the commit leaves every fragment hidden and
        // every tab shown as unselected.
        when (index) {
            0 -> {
                // 当点击了首页tab时，改变控件的图片和文字颜色
                selletor_iv_home.setImageResource(R.drawable.selletor_home_on)
                selletor_tv_home.setTextColor(
                        resources
                                .getColor(R.color.main_bottom_text_color_select)
                )

                // A fragment is created and added on first selection only; later switches only
                // hide and show it, so it keeps its state between tabs.
                if (homePageFragment == null) {
                    // 如果HomePageFragment为空，则创建一个并添加到界面上
                    homePageFragment = HomePageFragment()
                    transaction.add(R.id.frameLayout, homePageFragment!!)
                } else {
                    // 如果HomePageFragment不为空，则直接将它显示出来
                    transaction.show(homePageFragment!!)
                }
            }
            1 -> // 当点击了服务tab时，改变控件的图片和文字颜色
            {
                selletor_iv_service.setImageResource(R.drawable.selletor_service_on)
                selletor_tv_service.setTextColor(
                        resources
                                .getColor(R.color.main_bottom_text_color_select)
                )
                if (serviceFragment == null) {
                    // 如果ServiceFragment为空，则创建一个并添加到界面上
                    serviceFragment = ServiceFragment()
                    transaction.add(R.id.frameLayout, serviceFragment!!)
                } else {
                    // 如果ServiceFragment不为空，则直接将它显示出来
                    transaction.show(serviceFragment!!)
                }
            }
            2 -> // 当点击了发现tab时，改变控件的图片和文字颜色
            {
                selletor_iv_find.setImageResource(R.drawable.selletor_find_on)
                selletor_tv_find.setTextColor(
                        resources
                                .getColor(R.color.main_bottom_text_color_select)
                )
                if (findFragment == null) {
                    // 如果FindFragment为空，则创建一个并添加到界面上
                    findFragment = FindFragment()
                    transaction.add(R.id.frameLayout, findFragment!!)
                } else {
                    // 如果FindFragment不为空，则直接将它显示出来
                    transaction.show(findFragment!!)
                }
            }
            3 -> // 当点击了我的tab时，改变控件的图片和文字颜色
            {
                selletor_iv_me.setImageResource(R.drawable.selletor_me_on)
                selletor_tv_me.setTextColor(
                        resources
                                .getColor(R.color.main_bottom_text_color_select)
                )
                if (meFragment == null) {
                    // 如果UmiaoMeFragment为空，则创建一个并添加到界面上
                    meFragment = SelletorMeFragment()
                    transaction.add(R.id.frameLayout, meFragment!!)
                } else {
                    // 如果UmiaoMeFragment不为空，则直接将它显示出来
                    transaction.show(meFragment!!)
                }
            }
        }
        // Hides, adds and shows are applied together, so two fragments are never visible at once.
        transaction.commit()
    }

    /**
     * 清除掉所有的选中状态。
     */
    private fun clearStatus() {
        // Resets all four icons and labels to the unselected look; setTabSelection then highlights
        // just the chosen one.
        selletor_iv_home.setImageResource(R.drawable.selletor_home_off)
        selletor_tv_home.setTextColor(resources.getColor(R.color.text_examination))
        selletor_iv_service.setImageResource(R.drawable.selletor_service_off)
        selletor_tv_service.setTextColor(resources.getColor(R.color.text_examination))
        selletor_iv_find.setImageResource(R.drawable.selletor_find_off)
        selletor_tv_find.setTextColor(resources.getColor(R.color.text_examination))
        selletor_iv_me.setImageResource(R.drawable.selletor_me_off)
        selletor_tv_me.setTextColor(resources.getColor(R.color.text_examination))
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     * 用于对Fragment执行操作的事务
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Only fragments that have been created or restored are hidden; null ones are skipped.
        if (homePageFragment != null) {
            transaction.hide(homePageFragment as HomePageFragment)
        }
        if (serviceFragment != null) {
            transaction.hide(serviceFragment as ServiceFragment)
        }
        if (findFragment != null) {
            transaction.hide(findFragment as FindFragment)
        }
        if (meFragment != null) {
            transaction.hide(meFragment as SelletorMeFragment)
        }
    }

    override fun onClick(v: View) {
        // Layout IDs map to the same indices that setTabSelection documents.
        when (v.id) {
            R.id.selletor_home_layout -> setTabSelection(0)
            R.id.selletor_service_layout -> setTabSelection(1)
            R.id.selletor_find_layout -> setTabSelection(2)
            R.id.selletor_me_layout -> setTabSelection(3)
        }
    }


    // 连续按两次返回键就退出
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a first press at t=10000 ms with exitTime 0 gives a difference above 2000,
            // so the hint shows and exitTime becomes 10000. A press at 11500 gives 1500, so the
            // app exits; a press at 12500 or later would show the hint again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.show(mContext, "再按一次返回键退出应用")
                exitTime = System.currentTimeMillis()
            } else {

                fragmentManager = null
                // Closes every activity registered with ActivityManagers, including this one,
                // which onCreate added.
                ActivityManagers.getActivityManager().finishAllActivity()
                finish()

            }
        }

        // Back is consumed here; every other key goes to the default Activity handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        isForeground = true
        super.onResume()
        // Analytics session and page tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart("SelletorMainActivity")

    }

    override fun onPause() {
        isForeground = false
        super.onPause()
        MobclickAgent.onPause(this)
        MobclickAgent.onPageEnd("SelletorMainActivity");


    }

    override fun onDestroy() {

        fragmentManager = null
        // Drops pending retry runnables so they do not run after the activity is destroyed.
        retryHandler.removeCallbacksAndMessages(null)
        super.onDestroy()

        // tips is always initialized by initView during onCreate, so it is set here.
        tips.unRegister();
    }

    /**
     * Posts a fixed error record with ChildId "0" and ExceptionType "2", plus the given text and
     * the app version. Both callbacks are empty, so a failed upload goes unreported.
     */
    private fun insert_errlog(errlog: String) {
        val params = HttpParams()
        params.put("ChildId", "0")

        params.put("ExceptionType", "2")
        params.put("ExceptionDes", errlog)
        params.put("VersionChecked", CommonUtil.getAppCurrentVersion(mContext))
        HttpClientUtil.getInstance().BaseHttpPost(
                mContext,
                RequestUrl.getInstance().INSERT_ERRLOG, params,
                null, object : ICallBack<String> {
            override fun onSuccess(s: String) {
            }
            override fun onError(e: ApiException) {

            }
        }
        )
    }

}
