/*
 * Lets the user share the app to Sina Weibo, WeChat Moments or a WeChat chat by tapping one of
 * three text views. Each tap fills the one shared ShareParams object and hands it to the chosen
 * ShareSDK platform, with this activity as the listener. The platform's complete, cancel and error
 * callbacks are packed into a Message whose arg1 encodes the outcome. That Message goes through
 * UIHandler back to this same activity's handleMessage, which shows a toast. ShareSDK is
 * initialised in onCreate before any share can run.
 */
package com.selletor.app.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.sharesdk.wechat.utils.WechatClientNotExistException

import com.mob.tools.utils.UIHandler
import com.selletor.app.R
import com.selletor.app.utils.ToastUtils

import java.util.HashMap

class AppShareActivity : BaseActivity(), PlatformActionListener, Handler.Callback, View.OnClickListener {

    private val MSG_ACTION_CCALLBACK = 2
    private var mContext: Context? = null
    /**
     * Created once in initView and reused by every share, so fields set by one share stay set
     * later. For example, title, url or shareType set by a WeChat share are still set when Weibo
     * shares afterwards.
     */
    private lateinit var sp: Platform.ShareParams
    private val imgUri = "http://api.new.sharedemo.example/images/share.jpg"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareSDK.initSDK(this)
        setContentView(R.layout.activity_app_share)
        mContext=this
        showTab("分享应用",0)
        initView()
    }
    private fun initView(){
        sp = Platform.ShareParams()
        findViewById<TextView>(R.id.sina).setOnClickListener(this)
        findViewById<TextView>(R.id.moments).setOnClickListener(this)
        findViewById<TextView>(R.id.wechat).setOnClickListener(this)
    }

    fun sina() {
        sp.text = "关注宝宝健康，从接种开始。\n预防接种服务APP下载链接：http://app.sharedemo.example。\n同时已登录百度、91等各大市场。"
        sp.setImageUrl(imgUri)
        val weibo = ShareSDK.getPlatform(SinaWeibo.NAME)
        weibo.setPlatformActionListener(this)
        // Clears the stored Weibo account and asks ShareSDK to remove cookies when authorising,
        // before the share is sent.
        weibo.removeAccount()
        ShareSDK.removeCookieOnAuthorize(true)
        weibo.share(sp)
    }

    fun moments() {
        val weixin = ShareSDK.getPlatform(WechatMoments.NAME)
        sp.shareType = 4//微信APP分享
        sp.text = "预防接种服务APP下载链接：http://app.sharedemo.example"
        sp.title="分享预防接种服务APP"
        sp.url="http://app.sharedemo.example"
        sp.setImageUrl(imgUri)
        weixin.platformActionListener = this
        weixin.share(sp)
    }

    fun wechat() {
        sp.shareType = 4//微信APP分享
        sp.text = "关注宝宝健康，从接种开始。\n预防接种服务APP下载链接：http://app.sharedemo.example。\n同时已登录百度、91等各大市场。"
        sp.title="分享预防接种服务APP"
        sp.url="http://app.sharedemo.example"
        sp.setImageUrl(imgUri)
        val wechat = ShareSDK.getPlatform(mContext, Wechat.NAME)
        wechat.platformActionListener = this
        wechat.share(sp)
    }

    override fun onComplete(platform: Platform?,
                            action: Int, arg2: HashMap<String, Any>?) {
        // arg1 of 1 marks success, arg2 carries the platform action and obj the platform. The cast
        // of mContext works because it holds this activity, which implements Handler.Callback, so
        // handleMessage receives the result.
        val msg = Message()
        msg.what = MSG_ACTION_CCALLBACK
        msg.arg1 = 1
        msg.arg2 = action
        msg.obj = platform
        UIHandler.sendMessage(msg, mContext as Handler.Callback)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        val msg = Message()
        msg.what = MSG_ACTION_CCALLBACK
        msg.arg1 = 3
        msg.arg2 = action
        msg.obj = platform
        UIHandler.sendMessage(msg, mContext as Handler.Callback)
    }

    override fun onError(platform: Platform?, action: Int,
                         t: Throwable?) {
        if(t!=null){
            t.printStackTrace()
        }

        val msg = Message()
        msg.what = MSG_ACTION_CCALLBACK
        msg.arg1 = 2
        msg.arg2 = action
        // obj carries the error rather than the platform, so handleMessage can pick the
        // missing-WeChat-client message when the error is a WechatClientNotExistException.
        msg.obj = t
        UIHandler.sendMessage(msg, mContext as Handler.Callback)

    }

    override fun handleMessage(msg: Message?): Boolean {
        // Only arg1 is read: 1 is success, 2 is error and 3 is cancel, and any other value shows
        // nothing. Returning false reports the message as not handled.
        when(msg?.arg1){
            1->{ToastUtils.show(mContext, "分享成功")}
            2->{if(msg?.obj is WechatClientNotExistException){
                    ToastUtils.show(mContext, "分享失败,请安装微信客户端！")
                }else{
                    ToastUtils.show(mContext, "分享失败")
                }
                }
            3->{ToastUtils.show(mContext, "分享取消")}
        }

        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sina->{sina()}
            R.id.moments->{moments()}
            R.id.wechat->{wechat()}
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
