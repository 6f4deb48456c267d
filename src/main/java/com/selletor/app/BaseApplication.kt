/*
 * Sets up process-wide services when the app process starts. It records itself as the shared
 * instance, makes sure three LitePal tables each hold a row, then starts the push, location,
 * logging, HTTP client and X5 web-core services. The companion's init block runs once, when the
 * companion is first loaded, and registers one refresh header factory for every
 * SmartRefreshLayout. attachBaseContext installs MultiDex, and the framework calls it before
 * onCreate, so classes in secondary dex files can be loaded by the time onCreate runs.
 */
package com.selletor.app

import android.content.Context
import android.os.Vibrator
import android.support.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.baidu.location.service.LocationService
import com.baidu.location.service.WriteLog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.smtt.sdk.QbSdk
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.db.Splash
import com.selletor.app.net.RequestUrl
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.cache.converter.SerializableDiskConverter
import com.zhouyou.http.cache.model.CacheMode
import org.litepal.LitePalApplication
import org.litepal.crud.DataSupport

class BaseApplication : LitePalApplication(){
    /*百度定位服务*/
    lateinit var locationService: LocationService
    /*震动*/
    private var mVibrator: Vibrator? = null

    companion object {
        /**
         * 项目中Application的上下文
         */
        private var appContext: BaseApplication? = null

        /**
         * Stays null until onCreate has run, so callers reached before that point get null back.
         */
        val instance: BaseApplication?
            get() = appContext

        //设置全局的Header构建器
        init {
            // The factory runs each time a layout needs a header, so each new header gets the two
            // colour resources as its layout's primary colours.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
                override fun createRefreshHeader(context: Context, layout: RefreshLayout): ClassicsHeader {
                    layout.setPrimaryColorsId(R.color.background_two_color, R.color.refres);//全局设置主题颜色
                    return ClassicsHeader(context);//指定为经典Header
                }
            })
        }
    }
    /*腾讯X5初始化*/
    fun X5Init() {
        val cb = object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(arg0: Boolean) {
            }

            override fun onCoreInitFinished() {
            }
        }
        // The callback's methods are empty, so whether the X5 core or view initialised is never
        // acted on.
        QbSdk.initX5Environment(applicationContext, cb)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so code reached from the later init calls can already
        // read instance.
        appContext = this
        JPushInterface.init(this)
        // Each of the three blocks saves one row with default field values when findAll returns an
        // empty list, so every table has at least one row once onCreate passes this point, and
        // later launches add nothing.
        val parentinfo = DataSupport.findAll(ParentInfo::class.java)
        if(parentinfo.size == 0) {
            val userInfo = ParentInfo()
            userInfo.save()
        }
        val splash = DataSupport.findAll(Splash::class.java)
        if(splash.size == 0) {
            val splashData = Splash()
            splashData.save()
        }
        val data = DataSupport.findAll(LocalData::class.java)
        if(data.size == 0) {
            val localData = LocalData()
            localData.save()
        }

        /*定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动*/
        locationService = LocationService(applicationContext)
        mVibrator = applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        WriteLog.getInstance().init()

        // init must come before getInstance(), because the chained settings below configure the
        // instance that init prepared.
        EasyHttp.init(this)//默认初始化
        //可以全局统一设置全局参数
        EasyHttp.getInstance()
            .debug("EasyHttp", true)
            .setBaseUrl(RequestUrl.getInstance().BASE_URL)//设置全局URL  url只能是域名 或者域名+端口号
            .setRetryCount(0)//网络不好时不自动重试
            .setRetryDelay(500)//每次延时500ms重试
            .setRetryIncreaseDelay(500)//每次延时叠加500ms

            .setCacheMode(CacheMode.NO_CACHE)//默认缓存使用CacheMode.NO_CACHE忽略服务端响应头的影响
            .setCacheTime(-1)//缓存时间设置-1，代表永久有效．单位秒
            .setCacheDiskConverter(SerializableDiskConverter())//默认缓存使用序列化转化
            .setCacheMaxSize(100 * 1024 * 1024)//设置缓存大小为100M
            .setCacheVersion(1)//缓存版本为1
        // X5Init and closeAndroidPDialog run after the HTTP client is configured, as the last
        // steps of startup.
        X5Init()
        closeAndroidPDialog()
    }

    /***
     * 解决 Multidex 方案:MultiDex.install(this);
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /***
     * 关闭 Android P 上的隐藏 API 警告弹窗
     */
    private fun closeAndroidPDialog() {
        // The two reflective blocks are independent: each catches its own exception and prints it,
        // so a failure in one neither skips the other nor stops onCreate.
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // this process's ActivityThread object.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // The field is set on that object, so the platform treats the hidden-API warning as
            // already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
