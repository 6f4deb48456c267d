/*
 * Shows the vaccination notice screen: a vertical list of four fixed images with a footer view, a
 * video loaded from a remote address, and a read-confirmation toggle with a confirm button.
 * Confirming sends the stored Id and ParentId to the update_istowrite endpoint and closes the
 * screen when the response body is not empty. The video source is set on a background thread in
 * initView. The listener that starts playback once the player is prepared is attached in onResume.
 */
package com.selletor.app.activity

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvara.frameviedoview.FrameVideoView
import com.ixvara.frameviedoview.FrameVideoViewListener
import com.selletor.app.R
import com.selletor.app.utils.SPUtils
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.selletor.app.net.RequestUrl
import net.qiujuer.genius.kit.handler.Run
import net.qiujuer.genius.kit.handler.runable.Action

class AbnormalityActivity : BaseActivity() {

    private lateinit var adapter: AbnormalityAdapter
    private lateinit var frameVideoView: FrameVideoView

    /**
     * Set to this in onCreate before initView runs, and initView and the callbacks read it.
     */
    var mContext: Context? = null
    /**
     * Drawable resource ids, shown in this order with one list row for each.
     */
    private val data = arrayOf(
        R.drawable.img_02,
        R.drawable.img_03,
        R.drawable.img_04,
        R.drawable.img_05
    )

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abnormality)
        showTab("预防接种须知(必读)",0)
        mContext = this
        initView()
    }
    //加载需要的视图
    private fun initView() {
        // Inflated with no parent because it becomes the list footer; its btn_lj only shows a
        // coming-soon toast.
        val view = layoutInflater.inflate(R.layout.activity_abnormality_view,null)
        val btn: Button = view.findViewById(R.id.btn_lj)
        // These views come from the activity's layout, not from the footer view.
        val ll_confirm_read: LinearLayout = findViewById(R.id.ll_confirm_read)
        var tv_confirm_read: TextView = findViewById(R.id.tv_confirm_read)
        val btn_confirm: Button = findViewById(R.id.btn_confirm)
        frameVideoView = findViewById(R.id.frame_video_view)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val view5: RecyclerView = findViewById(R.id.recyclerview_ab)
        view5.layoutManager = manager
        adapter = AbnormalityAdapter(R.layout.activity_abnormality_item,data)
        view5.adapter = adapter
        // Index -1 appends the footer after any existing footers, so it sits below the four image
        // rows.
        adapter.addFooterView(view, -1, LinearLayout.VERTICAL)
        btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                ToastUtils.show(mContext,"此功能即将开放,尽请期待！")
            }
        })
        // With the default "", these reads give an empty string when the value was never stored,
        // and that empty value is what the check below tests.
        val id = SPUtils.get(mContext,"Id","") as String
        val ParentId = SPUtils.get(mContext,"ParentId","") as String
        // If either value is empty, showHide flips the confirmation bar; starting from VISIBLE it
        // becomes INVISIBLE and still takes up its space.
        if(TextUtils.isEmpty(id) || TextUtils.isEmpty(ParentId))showHide(ll_confirm_read)
        tv_confirm_read.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The selected state is the only record of the tick, and the confirm button checks
                // it before sending anything.
                tv_confirm_read.setSelected(!tv_confirm_read.isSelected());
            }

        })
        btn_confirm.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(tv_confirm_read.isSelected()) {
                    // Each timeout is 30 * 1000 = 30000 ms and applies to this request only.
                    EasyHttp.get(RequestUrl.getInstance().update_istowrite)
                        .readTimeOut(30 * 1000)//局部定义读超时
                        .writeTimeOut(30 * 1000)
                        .connectTimeout(30 * 1000)
                        .params("ParentId",ParentId)
                        .params("Id",id)//局部添加参数
                        .timeStamp(true)
                        .execute(object : SimpleCallBack<String>() {
                            override fun onError(e: ApiException?) {
                                // A null exception shows nothing, so the user gets no feedback in
                                // that case.
                                if (e != null) {
                                    ToastUtils.show(mContext, e.message)
                                }
                            }

                            override fun onSuccess(response: String) {
                                // An empty body leaves the screen open with no message.
                                if (!TextUtils.isEmpty(response)) {
                                    finish()
                                }
                            }
                        })
                } else {
                    ToastUtils.show(mContext,"请阅读预防接种须知")
                }
            }
        })
        //在后台设置视频地址
        Run.onBackground(object : Action {
            override fun call() {
                // Runs through Run.onBackground, so setup happens off the main thread while the
                // list is shown.
                frameVideoView.setup(Uri.parse("https://video-cdn.example/Tutorial.mp4"));
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, replacing the previous listener.
        frameVideoView.setFrameVideoViewListener(object :  FrameVideoViewListener {
            override fun mediaPlayerPrepareFailed(p0: MediaPlayer, p1: String?) {
                // The failure text passed by the player is shown as-is.
                ToastUtils.show(mContext,p1)
            }

            override fun mediaPlayerPrepared(mediaPlayer: MediaPlayer) {
                mediaPlayer.start()
            }

        })
    }

    /***
     * 控制View的显示与隐藏
     */
    fun showHide(view: View) {
        val show = view.visibility == View.VISIBLE
        // Any state other than VISIBLE, GONE included, becomes VISIBLE; VISIBLE becomes INVISIBLE.
        view.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }
    /**
     * Nested rather than inner, so the mContext used in convert is the adapter's own context, not
     * the activity's field.
     */
    class AbnormalityAdapter(layoutResId: Int, data: Array<Int>):BaseQuickAdapter<Int,BaseViewHolder>(layoutResId,data.toList()) {
        //图片异步加载
        override fun convert(helper: BaseViewHolder, item: Int) {
            // Each item is passed to Glide as a drawable resource id, so Glide loads the image
            // asynchronously into iv_img1.
            val img = Glide.with(mContext).load(item)
            img.into(helper.getView<View>(R.id.iv_img1) as ImageView)
        }

    }
}
