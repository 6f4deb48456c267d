/*
 * Shows an article in a WebView built at runtime from the intent's url, and lets the user share
 * the page to the Wechat and WechatMoments platforms through ShareSDK. initView loads the page and
 * inflates the share popup. share() wires the popup's two buttons to build web-page share params
 * from the stored fields. ShareSDK reports each outcome to onComplete, onError or onCancel. Each
 * of these posts a message back to handleMessage, which shows a toast.
 */
package com.selletor.app.activity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.mob.tools.utils.UIHandler
import com.umeng.analytics.MobclickAgent
import com.selletor.app.R
import com.selletor.app.utils.EasyDialog
import com.selletor.app.utils.ToastUtils

class WebViewActivity : BaseActivity(), PlatformActionListener, Handler.Callback {
    private val MSG_TOAST = 1
    /**
     * The what value of every share-result message; handleMessage does not check it and branches
     * on arg1 alone.
     */
    private val MSG_ACTION_CCALLBACK = 2
    private val MSG_CANCEL_NOTIFY = 3
    /**
     * Set to this activity in onCreate; the share callbacks cast it to both Activity and
     * Handler.Callback, so it must be assigned before any share can run.
     */
    private var mContext: Context? = null
    private var dialogView: View? = null
    private lateinit var webView: WebView
    /**
     * These four fields are filled from intent extras in initView and read at tap time when share
     * params are built; a missing extra leaves the field null.
     */
    private var url: String? = null
    private var content: String? = null
    private var imgUrl: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        mContext = this
        ShareSDK.initSDK(this)
        showTab("正文", 0)
        initView()
    }

    private fun initView() {
        url = intent.getStringExtra("url")
        content = intent.getStringExtra("content")
        title = intent.getStringExtra("title")
        imgUrl = intent.getStringExtra("imgUrl")
        val relativeLayout = find(R.id.relativeLayout) as RelativeLayout
        webView = WebView(this)
        webView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        relativeLayout.addView(webView)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.blockNetworkImage = false
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.settings.loadWithOverviewMode = true
        webView.loadUrl(url)
        MobclickAgent.onEvent(mContext, "article")
        dialogView = (mContext as Activity).layoutInflater.inflate(R.layout.layout_tip_image_text, null)
        // The menu button is made visible and given a click handler only on API 11 and above; on
        // older devices no popup can be opened.
        if (Build.VERSION.SDK_INT >= 11) {
            val foundMenu = findViewById<View>(R.id.foundmenu) as ImageView
            foundMenu.visibility = View.VISIBLE
            foundMenu.setOnClickListener(View.OnClickListener {
                // Each tap inflates a fresh popup view, so share() must run on it before
                // EasyDialog shows it, otherwise its two buttons would have no handlers.
                dialogView = (mContext as Activity).layoutInflater.inflate(R.layout.layout_tip_image_text, null)
                share()
                EasyDialog(this@WebViewActivity)
                        .setLayout(dialogView)
                        .setGravity(1)
                        .setBackgroundColor(resources.getColor(R.color.background_color_black))
                        .setLocationByAttachedView(foundMenu)
                        .setAnimationTranslationShow(0, 350, 400f, 0f)
                        .setAnimationTranslationDismiss(0, 350, 0f, 400f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 3)
                        .setOutsideColor(resources.getColor(R.color.outside_color_trans))
                        .show()
            })

        }
        share()
    }

    /**
     * Dereferences dialogView with !!, so a popup view must be inflated before each call. Both
     * handlers build SHARE_WEBPAGE params from content, title, imgUrl and url. Each registers this
     * activity as the platform's action listener before calling share, so the result comes back to
     * onComplete, onError or onCancel.
     */
    fun share() {
        val wechat = dialogView!!.findViewById<LinearLayout>(R.id.found_wechat)
        wechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val wechat = Platform.ShareParams()
                wechat.shareType = Platform.SHARE_WEBPAGE
                wechat.text = content
                wechat.title = title
                wechat.imageUrl = imgUrl
                wechat.url = url
                val weixin = ShareSDK.getPlatform(mContext, Wechat.NAME)
                weixin.platformActionListener = this@WebViewActivity
                // 执行图文分享
                weixin.share(wechat)
            }
        })
        val moments = dialogView!!.findViewById<View>(R.id.found_friends) as LinearLayout
        moments.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val weixin = ShareSDK.getPlatform(WechatMoments.NAME)
                val oks = Platform.ShareParams()
                oks.shareType = Platform.SHARE_WEBPAGE
                oks.text = content
                oks.title = title
                oks.imageUrl = imgUrl
                oks.url = url
                weixin.platformActionListener = this@WebViewActivity
                weixin.share(oks)
            }
        })
    }

    /**
     * All three callbacks encode the outcome in arg1 (1 complete, 2 error, 3 cancel) and put the
     * action code in arg2. They hand the message to UIHandler with this activity as the callback,
     * so the toast is shown from handleMessage.
     */
    override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
        val msg = Message()
        msg.what = MSG_ACTION_CCALLBACK
        msg.arg1 = 1
        msg.arg2 = i
        msg.obj = platform
        UIHandler.sendMessage(msg, mContext as Handler.Callback)

    }

    override fun onCancel(platform: Platform?, i: Int) {
        val msg = Message()
        msg.what = MSG_ACTION_CCALLBACK
        msg.arg1 = 3
        msg.arg2 = i
        msg.obj = platform
        UIHandler.sendMessage(msg, mContext as Handler.Callback)
    }

    override fun onError(platform: Platform?, i: Int, t: Throwable) {
        t.printStackTrace()
        val msg = Message()
        msg.what = MSG_ACTION_CCALLBACK
        msg.arg1 = 2
        msg.arg2 = i
        msg.obj = t
        UIHandler.sendMessage(msg, mContext as Handler.Callback)
    }

    /**
     * Picks the toast from arg1 only: onError sends arg1 = 2, which shows the failure text, and
     * any other value shows nothing. Returning false reports the message as not consumed.
     */
    override fun handleMessage(message: Message): Boolean {
        when (message.arg1) {
            1 -> {
                // 成功
                ToastUtils.show(mContext, "分享成功")
            }
            2 -> {
                // 失败
                ToastUtils.show(mContext, "分享失败")
            }
            3 -> {
                // 取消
                ToastUtils.show(mContext, "分享取消")
            }
        }
        return false
    }

    /**
     * Each resume logs the article event and opens a page session named WebViewActivity, which
     * onPause closes under the same name.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(mContext, "article")
        MobclickAgent.onPageStart("WebViewActivity")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("WebViewActivity")
    }

    /**
     * The WebView added in initView has its children removed and is destroyed after
     * super.onDestroy, then a garbage collection is requested.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView.clearAnimation()
        webView.removeAllViews()
        webView.destroy()
        System.gc()
    }
}
