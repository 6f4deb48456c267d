/*
 * Acts as the first screen. It starts DataService and MainService, starts a city lookup through
 * BaiduLBS, resets the stored appUpdate flag and registers an account for automatic sync. Four
 * seconds later it opens the next screen and finishes. The lifecycle methods keep BaiduLBS in
 * step: onStart calls onstart(), while onStop and onDestroy call stop(); onDestroy also disposes
 * the pending timer and stops DataService.
 */
package com.selletor.app.activity

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Window

import cn.jpush.android.api.InstrumentedActivity

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.umeng.analytics.MobclickAgent
import com.selletor.app.R
import com.selletor.app.db.ParentInfo
import com.selletor.app.db.Splash
import com.selletor.app.service.DataService
import com.selletor.app.service.MainService
import com.selletor.app.utils.BaiduLBS
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.SQLiteDatabaseHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class WelcomeActivity : InstrumentedActivity() {
    private var bdLBS: BaiduLBS? = null
    private var mContext: Context? = null
    private var mDisposable: Disposable? = null
    /**
     * Any result whose locType is not TypeServerError ends the lookup: the city is stored when
     * present, then the location client is stopped. Results with TypeServerError keep it running.
     */
    private val mListener = object : BDLocationListener {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            if (bdLocation != null) {
                if (bdLocation.locType != BDLocation.TypeServerError) {
                    if (bdLocation.city != null) {
                        if (bdLBS != null) {
                            bdLBS?.setLbs_City(bdLocation.city)
                        }
                    }
                    bdLBS?.stop()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so the title bar
        // is removed here, and only below API 21.
        if (Build.VERSION.SDK_INT < 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_welcome)
        mContext = this
        // Started here and stopped in onDestroy, so DataService runs only while this screen
        // exists.
        val intent = Intent(mContext, DataService::class.java)
        this.startService(intent)
        // The shared BaiduLBS instance gets the application context, the launching intent and
        // mListener before start(). start() is posted 100 ms later on the main thread, normally
        // after onStart has already called onstart().
        bdLBS = BaiduLBS.getInstance()
        if (bdLBS != null) {
            bdLBS?.setBaiduLBS(getApplicationContext(), getIntent(), mListener)
        }
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (bdLBS != null) {
                    bdLBS?.start()
                }
            }
        }, 100)

        // Writes appUpdate = "false" to the row with the first stored ParentInfo's id. If anything
        // throws, alterTable adds the appUpdate column to parentinfo and the write is repeated
        // outside the try, so a second failure propagates out of onCreate.
        try {
            var parentID = ParentInfo.findFirst(ParentInfo::class.java).id
            var parentInfo = ParentInfo()
            parentInfo.appUpdate = "false"
            parentInfo.update(parentID.toLong())
        } catch (e: Exception) {
            SQLiteDatabaseHelper.alterTable("parentinfo", "appUpdate")
            var parentID = ParentInfo.findFirst(ParentInfo::class.java).id
            var parentInfo = ParentInfo()
            parentInfo.appUpdate = "false"
            parentInfo.update(parentID.toLong())
            e.printStackTrace()
        }

        // After 4 seconds: with no splash_flag, go to SplashActivity. Logged in with a default
        // child id that is neither empty nor "-1", go to SelletorMainActivity. Logged in otherwise,
        // go to LawyersBeforeActivity. Not logged in, go to LoginActivity. Every branch finishes
        // this activity.
        mDisposable = Observable.just("Welcome")
                .delay(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//这个决定了Observerable.just 是在哪个线程执行
                .observeOn(AndroidSchedulers.mainThread())//这个决定了Consumer 是在哪个线程  中doOnNext
                .subscribe(object : Consumer<String> {
                    // Runs on the main thread because of observeOn, so both database reads happen
                    // there. Each branch's finish() leads to onDestroy, which stops DataService
                    // and the location client.
                    override fun accept(it: String) {
                        val splash_flag = Splash.findFirst(Splash::class.java).splash_flag
                        var parentInfo = ParentInfo.findFirst(ParentInfo::class.java)
                        var defaultiId = parentInfo.default_child_id
                        if (!TextUtils.isEmpty(splash_flag)) {
                            if (CommonUtil.isLogin(mContext)) {
                                if (!TextUtils.isEmpty(defaultiId) && defaultiId != "-1") {
                                    val intent = Intent(mContext, SelletorMainActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                    finish()
                                } else {
                                    val intent = Intent(mContext, LawyersBeforeActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val intent = Intent(mContext, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            val intent = Intent(mContext, SplashActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            finish()
                        }
                    }
                })

        // Started through its own intent factory and, unlike DataService, never stopped by this
        // activity.
        startService(MainService.getIntentStart(this))

        //账户同步
        val account = Account("selletor", "com.selletor.accountsyncdemo.type")

        val accountManager = getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

        // Returns false without changes if the account already exists, so repeated launches keep a
        // single account.
        accountManager.addAccountExplicitly(account, null, null)
        ContentResolver.setIsSyncable(account, "com.selletor.accountsyncdemo.provider", 1)
        ContentResolver.setSyncAutomatically(account, "com.selletor.accountsyncdemo.provider", true)
        // The poll frequency is in seconds, so this requests a sync every 10 seconds with no
        // extras.
        ContentResolver.addPeriodicSync(account, "com.selletor.accountsyncdemo.provider", Bundle.EMPTY, 10)
    }

    override fun onDestroy() {
        // Disposing first means leaving within the 4-second delay cancels the navigation instead
        // of opening another screen.
        mDisposable?.dispose()
        if (bdLBS != null) {
            bdLBS?.stop()
        }
        this.stopService(Intent(this, DataService::class.java))
        super.onDestroy()
    }

    /**
     * The location client stops whenever the screen leaves view; on return, onStart calls
     * onstart() but start() is not posted again.
     */
    override fun onStop() {
        if (bdLBS != null) {
            bdLBS?.stop()
        }
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        if (bdLBS != null) {
            bdLBS?.onstart()
        }
    }
}
