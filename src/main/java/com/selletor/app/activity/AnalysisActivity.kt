/*
 * Shows a randomly chosen skin-care tip that changes every five seconds while the photo path from
 * the intent is Base64-encoded and posted to one of two endpoints, picked by the Type extra. Both
 * uploads hand the response string to sdkinData. It unwraps the Skin result and either opens
 * DiagnosticResultActivity with it and the photo, or shows a DialogSkin with the returned message
 * and then closes the screen. Upload and parse errors show a toast and finish. The two interval
 * subscriptions and the dialog are kept in fields so onDestroy can stop them.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.selletor.app.R
import com.selletor.app.bean.Skin
import com.selletor.app.net.RequestUrl
import com.selletor.app.utils.Base64Utils
import com.selletor.app.utils.ToastUtils
import com.selletor.app.widget.DialogSkin
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_analysis.*
import java.util.Random
import java.util.concurrent.TimeUnit

class AnalysisActivity : BaseActivity() {
    private var dl: DialogSkin? = null
    private var disposables: Disposable? = null
    private var ds: Disposable? = null
    private lateinit var mContext: Context
    private var photo: String = ""
    /**
     * tilte, content and img are read with the same random index, so the three arrays must stay in
     * step and hold six entries each to match nextInt(6).
     */
    private  val tilte = arrayOf("不宜过度深层清洁", "白斑不都是白癜风", "不要忽略皮肤病哦", "银屑病俗称牛皮廯", "痘痘到底挤不挤", "危险三角区域")
    private val content = arrayOf(
            "去角质过勤会导致皮肤变薄，起不到屏障的作用；皮脂腺也会分泌出更多油脂，所以过度清洁可能会适得其反哦。",
            "先天性白斑一般出生或生后不久便有，分布局限颜色较浅，随着皮肤生长扩大，稳定后不会消退也不会向周围明显扩大。贫血痣,白色糠疹，花斑癣，白化病，或者炎症也可表现为色素减退斑。",
            "皮肤是人体最大的器官，因此它是影响人体最大器官的器官功能哦，而且皮肤病不仅仅是皮肤疾病哦！它还是毛发，指甲，趾甲等皮肤附属器官的疾病。",
            "2013全世界范围统计显示发病率在2-4%,因此作为常见疾病预防很重要。精神压力，过度劳累，精神过度紧张，情绪抑郁，不良生活习惯，不良环境是真的会导致银屑病的发病，这是有对照组实验证明的科学结论。",
            "脓包是可以挤的，表面凸起、中间包裹有黄色脓液或呈现乳白色，可以使用粉刺针破出引流，并且做好清洁和消毒等准备工作。其他情况都不要去挤，更不要徒手。 危险三角内的更是禁止挤压。",
            "通俗的说，危险三角就是从鼻根到两口角的区域。颜面部静脉的静脉瓣无法有效防止血液逆行，因此此部位损伤或者感染后，可向眼部及周围组织扩散，甚至传播至颅内引起脑膜炎，脑脓肿与败血症等严重疾病危及生命。")
    private val img = intArrayOf(R.drawable.skin_2,R.drawable.skin_3,R.drawable.skin_4,R.drawable.skin_5,R.drawable.skin_6,R.drawable.skin_7)
    // 1: RabbitMqCallSkin, otherwise: Sdkin
    private var Type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analysis)
        mContext = this
        showTab("结果分析中", 0)
        initView()
        startTime()
    }

    private fun initView() {
        // nextInt(6) yields 0 to 5, one index into all three tip arrays.
        var f = Random().nextInt(6)
        photo = intent.getStringExtra("photo")
        // A missing extra defaults to 2, which takes the Sdkin path.
        Type =  intent.getIntExtra("Type",2)
        tv_skin_title.text = tilte.get(f)
        tv_skin_content.text = content.get(f)
        tv_skin_img.let {
            Glide.with(mContext).load(img.get(f)).into(it)
        }
        // An exception while starting either upload is logged, a toast is shown and the screen
        // closes.
        try {
            if (Type==1){
                RabbitMqCallSkin(photo)
            }else{
                Sdkin(photo)
            }
        }catch (e :Exception){
            e.printStackTrace()
            ToastUtils.show(mContext, "结果分析失败，请重新上传图片！")
            finish()
        }
    }

    private fun startTime() {
        // Emits first after five seconds, then every five, observed on the main thread so onNext
        // can set the views. The subscription is kept in disposables so a failed result or
        // onDestroy can stop the rotation.
        Observable.interval(5,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                disposables = d
            }

            override fun onNext(t: Any) {
                var f = Random().nextInt(6)
                tv_skin_title.text = tilte.get(f)
                tv_skin_content.text = content.get(f)
                tv_skin_img.let {
                    Glide.with(mContext).load(img.get(f)).into(it)
                }
            }

            override fun onError(e: Throwable) {
            }

        })
    }

    /**
     * Uploads the photo as Base64 to the RabbitMqCallSkin endpoint.
     */
    private fun RabbitMqCallSkin(img: String) {
        // Both uploads log the same start, error and success events, whichever endpoint is used.
        MobclickAgent.onEvent(mContext, "Sdkin")
        EasyHttp.post(RequestUrl.getInstance().RabbitMqCallSkin)
                .params("img",Base64Utils.encodeBase64File(img) )
                .execute(object : SimpleCallBack<String>() {
                    override fun onSuccess(it: String) {
                        sdkinData(it)
                    }

                    override fun onError(e: ApiException) {
                        MobclickAgent.onEvent(mContext, "SdkinError")
                        ToastUtils.show(mContext, "结果分析失败，请重新上传图片！")
                        finish()
                    }
                })
    }

    /**
     * Uploads the photo as Base64 to the RabbitMqCall endpoint.
     */
    private fun Sdkin(img: String) {
        MobclickAgent.onEvent(mContext, "Sdkin")
        EasyHttp.post(RequestUrl.getInstance().RabbitMqCall)
                .params("img",Base64Utils.encodeBase64File(img) )
                .execute(object : SimpleCallBack<String>() {
                    override fun onSuccess(it: String) {
                        sdkinData(it)
                    }

                    override fun onError(e: ApiException) {
                        MobclickAgent.onEvent(mContext, "SdkinError")
                        ToastUtils.show(mContext, "结果分析失败，请重新上传图片！")
                        finish()
                    }
                })
    }

    /**
     * The response is a JSON object whose "Value" field is itself a JSON string holding the Skin,
     * and an error of "0" counts as success. Any exception here, such as a missing field or
     * non-JSON text, shows a toast and closes the screen.
     */
    private fun sdkinData(it: String?) =try {
        MobclickAgent.onEvent(mContext, "SdkinSuccess")
        var result = it
        val value = JSON.parseObject(result).getString("Value")
        val skin = JSON.parseObject(value, Skin::class.java)
        if (skin.error == "0") {
            // Reuses the activity's intent property for the outgoing Intent. The activity finishes
            // right after, so its own extras are not read again.
            intent = Intent(mContext, DiagnosticResultActivity::class.java)
            intent.putExtra("skin", skin)
            intent.putExtra("photo", photo)
            startActivity(intent)
            finish()
        } else {

            // Stops the tip rotation so it no longer changes the screen behind the message dialog.
            disposables?.dispose()
            dl = DialogSkin(mContext, skin.msg)
            dl?.show()
            dl?.setOnDismissListener {
                finish()
            }
            // Closes the screen on the first tick three seconds later, unless the user dismisses
            // the dialog first, which also finishes. The handle goes into ds so onDestroy can
            // dispose it.
            Observable.interval(3,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    ds = d
                }

                override fun onNext(t: Any) {
                    finish()
                }

                override fun onError(e: Throwable) {
                }
            })
        }
    }catch (e : Exception){
        e.printStackTrace()
        ToastUtils.show(mContext, "结果分析失败！")
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Page tracking records this screen under the name "SdkinActivity".
        MobclickAgent.onPageStart("SdkinActivity")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("SdkinActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog and disposing both timers here stops their callbacks from touching
        // a destroyed activity.
        dl?.dismiss()
        disposables?.dispose()
        ds?.dispose()
        tv_skin_img.let {
            it.background = null
        }
    }
}
