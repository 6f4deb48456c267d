/*
 * Collects a free-text message and posts it as the single "message" parameter to the FEEDBACK
 * endpoint through HttpClientUtil, parsing the reply with ResParser. Tapping submit runs
 * feedback(), which checks the input and connectivity and then shows a progress dialog that
 * outside touches cannot cancel. The ICallBack dismisses that dialog, and the activity closes only
 * when the reply reports success.
 */
package com.selletor.app.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.selletor.app.R
import com.selletor.app.entity.Res
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.ResParser
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams

class FeedbackActivity : BaseActivity() {

    /**
     * Set in onCreate so that toasts raised inside the network callback have a context.
     */
    private var mContext: Context? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feedback)

        showTab("宝贵意见", 0)

        mContext = this

        initView()

    }

    private fun initView() {
        findViewById<Button>(R.id.submit).setOnClickListener {

            feedback()

        }
    }

    private fun feedback() {

        val message = findViewById<EditText>(R.id.message).text.toString()


        // isEmpty only checks for zero length, so a message of three spaces passes this check and
        // is sent.
        if (TextUtils.isEmpty(message)) {

            ToastUtils.show(this, "请输入您的意见！")

        } else {

            // Checked before the dialog is created, so an offline tap shows a toast and leaves no
            // dialog on screen.
            if (!CommonUtil.hasNetwork(this)) {
                ToastUtils.show(this, this.getString(R.string.network_exception))
                return
            }

            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage("请稍后...")
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.show()

            val params = HttpParams()

            params.put("message", message)

            HttpClientUtil.getInstance().BaseHttpPost(this,RequestUrl.getInstance().FEEDBACK, params, ResParser(), object : ICallBack<Res> {
                // Every ApiException shows the same time-out text, whatever its cause.
                override fun onError(e: ApiException) {

                    progressDialog?.dismiss()

                    ToastUtils.show(mContext, this@FeedbackActivity.getString(R.string.time_out))

                }

                override fun onSuccess(res: Res?) {

                    progressDialog?.dismiss()

                    // A null result, or one whose dto is not successful, only dismisses the
                    // dialog; the screen stays open with the typed text still there.
                    if (res != null && res.dto.isSuccess) {

                        ToastUtils.show(mContext, "提交成功！")

                        finish()

                    }
                }
            })
        }

    }
}
