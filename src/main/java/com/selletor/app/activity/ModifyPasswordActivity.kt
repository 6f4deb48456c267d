/*
 * Lets a user reset a six-digit numeric password using their mobile number and a code sent by SMS.
 * Tapping the code button checks the number, shows a DialogCaptcha, and once it passes, a GET
 * request returns a value that is kept in resVerifyCode and a resend countdown starts on the
 * button. The confirm button then compares the MD5 of the typed code against that kept value,
 * checks the password rules and posts the change. After a successful post, or when Back is
 * pressed, the activity either just closes or opens LoginActivity, depending on the "easypassword"
 * extra. A registered SMSSDK event handler sends its callbacks through a Handler to handleMessage;
 * every path shares one lazily created ProgressDialog.
 */
package com.selletor.app.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DialerKeyListener
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.utils.SMSLog
import com.alibaba.fastjson.JSON
import com.selletor.app.BaseApplication
import com.selletor.app.R
import com.selletor.app.entity.Res
import com.selletor.app.entity.VersionCodeResModel
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.ResParser
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.Md5Utils
import com.selletor.app.utils.TimeCount
import com.selletor.app.utils.ToastUtils
import com.selletor.app.widget.DialogCaptcha
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * @Description: 修改密码
 */
class ModifyPasswordActivity : BaseActivity(), View.OnClickListener, Handler.Callback {
    /**
     * Created on first use and reused by updatePwd, the captcha listener and handleMessage; it is
     * set back to null in onDestroy.
     */
    private var progressDialog: ProgressDialog? = null
    private var mContext: Context? = null
    /**
     * Set only by a successful response in getPhoneVerifyCode, with quote characters removed;
     * updatePwd compares it to Md5Utils.getMd5 of the typed code, so it matches only when it holds
     * that digest form.
     */
    private var resVerifyCode: String? = null  // 验证码
    private var handler: Handler? = null
    private var dialo: DialogCaptcha? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_modify_password)
        showTab("修改密码", 8)

        mContext = this
        initView()
        // The Handler is created here, on the main thread, before the SMSSDK handler is
        // registered; afterEvent uses a safe call on it, so any event arriving earlier would be
        // dropped.
        handler = Handler(this)

        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET")
        SMSSDK.registerEventHandler(eventHandler)

    }

    private fun initView() {
        (findViewById(R.id.confirm) as Button).setOnClickListener(this)
        (findViewById(R.id.getVerifyCode) as Button).setOnClickListener(this)
        (findViewById(R.id.newPassword) as EditText).keyListener = DialerKeyListener.getInstance()
        (findViewById(R.id.newPassword) as EditText).filters = arrayOf(InputFilter.LengthFilter(6))
    }

    /**
     * 修改密码
     */
    private fun updatePwd() {
        val mobileValue = (findViewById(R.id.mobile) as EditText).text.toString()
        val verifycodeValue = (findViewById(R.id.verifycode) as EditText).text.toString()
        val newPasswordValue = (findViewById(R.id.newPassword) as EditText).text.toString()

        // Checks run in a fixed order and stop at the first failure: mobile, code, code match,
        // then empty, length, digits-only, the 123456 ban, repeated digits, and network.
        if (TextUtils.isEmpty(mobileValue)) {
            ToastUtils.show(mContext, "请输入手机号码！")
        } else if (TextUtils.isEmpty(verifycodeValue)) {
            ToastUtils.show(mContext, "请输入验证码！")
        } else {

            var md5Verifycode = Md5Utils.getMd5(verifycodeValue)
            // An empty resVerifyCode, meaning no code has been received yet, always lands in the
            // "wrong code" branch.
            if (!TextUtils.isEmpty(resVerifyCode) && md5Verifycode.equals(resVerifyCode)) {

                if (TextUtils.isEmpty(newPasswordValue)) {
                    ToastUtils.show(mContext, "请输入新密码！")
                } else if (newPasswordValue.length != 6) {
                    ToastUtils.show(mContext, "请输入6位密码！")
                } else {
                    // With matches() the whole text must be digits; for example, "12a456" fails
                    // here even though its length is 6.
                    val p = Pattern.compile("[0-9]*")
                    val m = p.matcher(newPasswordValue)
                    if (!m.matches()) {
                        ToastUtils.show(mContext, "请输入6位数字密码！")
                    } else if (newPasswordValue == "123456") {
                        ToastUtils.show(mContext, "密码不能设置连续数字,请重新输入！")
                    } else {
                        // The negative lookahead rejects a digit followed by five copies of
                        // itself: "111111" fails, while "112233" or "111112" pass.
                        var pattern = Pattern.compile("^(?=.*\\d+)(?!.*?([\\d])\\1{5})[\\d]{6}$")
                        var matcher = pattern.matcher(newPasswordValue)

                        if (!matcher.matches()) {
                            ToastUtils.show(mContext, "密码不能重复一样,请重新输入！")
                        } else {

                            if (!CommonUtil.hasNetwork(mContext)) {
                                ToastUtils.show(mContext, getString(R.string.network_exception))
                            } else {


                                if (progressDialog == null) {
                                    progressDialog = ProgressDialog(mContext)
                                    progressDialog?.setMessage("请稍后...")
                                    progressDialog?.setCanceledOnTouchOutside(false)
                                }
                                progressDialog?.show()

                                // The plain code is sent as vcode along with the new password and
                                // the app version from ToastUtils.getVersion.
                                var params = HttpParams()
                                params.put("mobile", mobileValue)
                                params.put("pwd", newPasswordValue)
                                params.put("vcode", verifycodeValue)
                                params.put("version", ToastUtils.getVersion(mContext))

                                HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().UPDATE_PWD, params, ResParser(), object : ICallBack<Res> {
                                    override fun onSuccess(res: Res?) {
                                        if (progressDialog != null) progressDialog?.dismiss()
                                        if (res == null) return  // refused: ResParser has shown the message
                                        if (res.dto.isSuccess) {
                                            ToastUtils.show(mContext, "密码修改成功！")

                                            // When the easypassword extra resolves to
                                            // "easypassword", the screen just closes; otherwise
                                            // LoginActivity is opened first, the same choice
                                            // onKeyDown makes.
                                            if (CommonUtil.isOnNull(intent.getStringExtra("easypassword"), 1) == "easypassword") {
                                                finish()
                                            } else {
                                                var intent: Intent? = Intent(mContext, LoginActivity::class.java)
                                                startActivity(intent)
                                                finish()
                                            }


                                        } else {
                                            ToastUtils.show(mContext, "密码修改失败！")
                                        }
                                    }

                                    // A ConnectTimeoutException cause shows the time_out string;
                                    // otherwise the exception's message is shown, falling back to
                                    // network_exception when it is null.
                                    override fun onError(e: ApiException?) {
                                        if (progressDialog != null) progressDialog?.dismiss()
                                        if (e?.cause is ConnectTimeoutException) ToastUtils.show(mContext, getString(R.string.time_out))
                                        else ToastUtils.show(mContext, e?.message ?: getString(R.string.network_exception))

                                    }
                                })
                            }
                        }
                    }
                }
            } else {
                ToastUtils.show(mContext, "请输入正确验证码")
            }
        }
    }


    /**
     * Back follows the same close-or-login branching as a successful change and is consumed by
     * returning true; every other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var result = true
        when (keyCode) {
            KeyEvent.KEYCODE_BACK ->
                if (CommonUtil.isOnNull(intent.getStringExtra("easypassword"), 1) == "easypassword") {
                    finish()
                } else {
                    var intent: Intent? = Intent(mContext, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            else -> result = super.onKeyDown(keyCode, event)
        }
        return result
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so SMSSDK stops posting events to this destroyed
        // activity.
        SMSSDK.unregisterEventHandler(eventHandler)
        super.onDestroy()
        progressDialog = null
    }

    override fun onClick(v: View) {
        when (v.id) {
            // This only opens the captcha dialog; no code is requested until the listener's
            // onAccess runs.
            R.id.getVerifyCode -> {
                if (TextUtils.isEmpty((findViewById(R.id.mobile) as EditText).text.toString())) {
                    ToastUtils.show(mContext, "请输入手机号码！")
                } else if (!CommonUtil.isValidMobiNumber((findViewById(R.id.mobile) as EditText).text.toString())) {
                    ToastUtils.show(mContext, "请输入正确的手机号码！")
                } else {
                    if (!CommonUtil.hasNetwork(mContext)) {
                        ToastUtils.show(mContext, getString(R.string.network_exception))
                    } else {
                        dialo = mContext?.let { DialogCaptcha(it, listener) }
                        dialo?.show()

                    }
                }
            }
            R.id.confirm -> {
                updatePwd()
            }
        }
    }

    /**
     * 图形验证通过后获取手机验证码
     */
    var listener: DialogCaptcha.CaptchaListener = object : DialogCaptcha.CaptchaListener {
        // Closes the captcha and shows the progress dialog, which startTimeCount or onError later
        // dismisses, then requests the code for the trimmed mobile number.
        override fun onAccess(it: Long) {

            dialo?.dismiss()
            if (progressDialog == null) {
                progressDialog = ProgressDialog(mContext)
                progressDialog?.setMessage("请稍后...")
                progressDialog?.setCanceledOnTouchOutside(false)
            }
            progressDialog?.show()
            getPhoneVerifyCode((findViewById(R.id.mobile) as EditText).text.toString().trim())
        }
    }

    private fun getPhoneVerifyCode(mobileValue: String) {
        EasyHttp.get(RequestUrl.getInstance().SEND_VERIFY_MOBILE)
                .params("PhoneNumber", mobileValue)
                .headers("Accept", "application/json")
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException?) {
                        if (progressDialog != null) progressDialog?.dismiss()
                        if (null != e) {
                            ToastUtils.show(BaseApplication.instance, e.message)
                        }
                    }

                    override fun onSuccess(s: String) {
                        if (!TextUtils.isEmpty(s)) {
                            // "value" is tested before "Message", so a body containing both counts
                            // as success; an empty or unrecognised body is reported as a failure.
                            if (s.contains("value")) {
                                var successResModel = JSON.parseObject(s, VersionCodeResModel.successResModel::class.java)
                                resVerifyCode = successResModel.value.replace("\"", "")
                                startTimeCount(true)
                            } else if (s.contains("Message")) {
                                var errorResModel = JSON.parseObject(s, VersionCodeResModel.ErrorResModel::class.java)
                                var message = errorResModel.message
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(BaseApplication.instance, message)
                                }
                                startTimeCount(false)
                            } else {
                                startTimeCount(false)
                            }
                        } else {
                            startTimeCount(false)
                        }
                    }
                })

    }

    /**
     * Shows the sent or failed toast and starts the countdown only on success; the progress dialog
     * is dismissed in both cases.
     */
    fun startTimeCount(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtils.show(mContext, "验证码已发送到您的手机！")
            val time = TimeCount(60000, 1000, findViewById(R.id.getVerifyCode) as Button, R.drawable.verificationcode, R.drawable.verificationcode_unable)
            time.start()
        } else {
            ToastUtils.show(mContext, "验证码发送失败！")
        }

        if (progressDialog != null) progressDialog?.dismiss()

    }


    /**
     * 短信设置回调
     */
    var eventHandler: EventHandler = object : EventHandler() {
        // Copies the event, result and data into a Message, so handleMessage runs on the Handler's
        // thread instead of the SDK's callback thread.
        override fun afterEvent(event: Int, result: Int, data: Any) {
            val msg = Message()
            msg.arg1 = event
            msg.arg2 = result
            msg.obj = data
            handler?.sendMessage(msg);
        }
    }


    /**
     * 短信设置回调
     */
    override fun handleMessage(msg: Message?): Boolean {
        // The dialog is shown for every event, but it is dismissed only in the get-code and
        // failure branches.
        progressDialog?.show()
        val event: Int? = msg?.arg1
        val result: Int? = msg?.arg2
        val data: Any? = msg?.obj
        if (result == SMSSDK.RESULT_COMPLETE) {
            //回调完成
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                //提交验证码成功

            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                //获取验证码成功
                if (progressDialog != null) progressDialog?.dismiss()
                ToastUtils.show(mContext, "验证码已下发送到您的手机，请注意查收！")
                val time = TimeCount(60000, 1000, findViewById(R.id.getVerifyCode) as Button, R.drawable.verify_btn, R.drawable.verify_unable_btn)
                time.start()
            } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                //返回支持发送验证码的国家列表
            }
        } else {
            // On failure, data is treated as a Throwable whose message is JSON; a status of 477
            // gives the quota toast. Any cast or parse error is caught and logged through SMSLog.
            try {
                if (progressDialog != null) progressDialog?.dismiss()
                ((data) as Throwable).printStackTrace()
                var throwable = data
                var objt = JSONObject(throwable.message)
                var rs = objt.optInt("status")
                if (rs == 477) {
                    ToastUtils.show(mContext, "当前手机号发送短信的数量超过限额!")
                }
            } catch (e: Exception) {
                SMSLog.getInstance().w(e)
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }


}
