/*
 * Runs phone-number sign-up: the user asks for an SMS code, registers with a six-digit numeric
 * password, and is then either logged in or sent to pick a child. Tapping the code button checks
 * the number and opens DialogCaptcha. When the captcha passes, its listener fetches the code and
 * starts a 60-second countdown on the button. The value the server sends back is kept in
 * resVerifyCode. register checks every field locally before posting, including that the Md5Utils
 * digest of the typed code equals resVerifyCode, so a code must be fetched first. Both requests
 * share one progressDialog, and both success paths write into the first stored ParentInfo record
 * before switching activities.
 */
package com.selletor.app.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DialerKeyListener
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK

import com.alibaba.fastjson.JSON
import com.selletor.app.BaseApplication
import com.selletor.app.R
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.RegisterResult
import com.selletor.app.entity.UserInfo
import com.selletor.app.entity.VersionCodeResModel
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.RegisterResultParse
import com.selletor.app.parse.UserParse
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.Md5Utils
import com.selletor.app.utils.PushSP
import com.selletor.app.utils.TimeCount
import com.selletor.app.utils.ToastUtils
import com.selletor.app.widget.DialogCaptcha
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams

import java.io.Serializable
import java.util.regex.Pattern

/**
 * 注册
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to this in onCreate and used as the Context for toasts, dialogs, intents and HTTP calls.
     */
    private var mContext: Context? = null
    /**
     * Shared by the code request and the register request and created lazily by whichever runs
     * first, so its message keeps that flow's text from then on; it is cleared in onDestroy.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Bound to the main looper, so messages posted from SMSSDK callbacks are queued on the UI
     * thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the send-code response value with its double quotes removed. It stays null until a
     * send succeeds, and until then every register attempt stops at the code check.
     */
    private var resVerifyCode: String? = null
    /**
     * A new captcha dialog is created on each tap of the code button, and the listener dismisses
     * it on success.
     */
    private var dialo: DialogCaptcha? = null
    /**
     * Packs each SMSSDK event, result code and payload into arg1, arg2 and obj of a Message and
     * posts it to handler.
     */
    internal var eventHandler: EventHandler = object : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            val msg = Message()
            msg.arg1 = event
            msg.arg2 = result
            msg.obj = data
            handler.sendMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        mContext = this
        val title = getString(R.string.user_register)
        showTab(title, 8)
        initView()
        // The SDK is initialised before the handler is registered, and onDestroy unregisters the
        // same handler.
        SMSSDK.initSDK(mContext, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET")
        SMSSDK.registerEventHandler(eventHandler)
    }

    private fun initView() {
        findViewById<Button>(R.id.getVerifyCode).setOnClickListener(this)
        findViewById<Button>(R.id.registerBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.rlaw).setOnClickListener(this)
        // DialerKeyListener limits typing to dial-pad characters and LengthFilter caps input at
        // six. Symbols such as * and # still get through, so register repeats the length and digit
        // checks.
        findViewById<EditText>(R.id.password).keyListener = DialerKeyListener.getInstance()
        findViewById<EditText>(R.id.password).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
    }

    /**
     * Back always opens LoginActivity and finishes this screen, returning true so the key counts
     * as handled; any other key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var flag = true
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(mContext, LoginActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            flag = super.onKeyDown(keyCode, event)
        }
        return flag
    }

    override fun onDestroy() {
        // Removes the handler registered in onCreate and dismisses the shared dialog so it is not
        // left on a finished window.
        SMSSDK.unregisterEventHandler(eventHandler)
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with a toast: mobile,
     * password length, digits, banned patterns, code, agreement, network. Only when all of them
     * pass is the dialog shown and USER_REGISTER posted.
     */
    private fun register() {
        val mobileValue = findViewById<EditText>(R.id.mobile).text.toString()
        val passwordValue = findViewById<EditText>(R.id.password).text.toString()
        val verifyCodeValue = findViewById<EditText>(R.id.verifyCode).text.toString()
        if (TextUtils.isEmpty(mobileValue)) {
            ToastUtils.show(mContext, "请输入手机号码！")
            return
        }
        if (!CommonUtil.isValidMobiNumber(mobileValue)) {
            ToastUtils.show(mContext, "您输入的手机号码格式不正确！")
            return
        }
        if (TextUtils.isEmpty(passwordValue)) {
            ToastUtils.show(mContext, "请输入密码！")
            return
        }
        // Length is checked before content, so "12345" stops here while "12a456" goes on to the
        // digit check.
        if (passwordValue.length != 6) {
            ToastUtils.show(mContext, "请输入6位密码！")
            return
        }
        //匹配数字
        val p = Pattern.compile("[0-9]*")
        // matches() needs the whole string to fit "[0-9]*", so "12a456" fails and any all-digit
        // string passes.
        val m = p.matcher(passwordValue)
        if (!m.matches()) {
            ToastUtils.show(mContext, "请输入6位数字密码！")
            return
        }
        // Only this exact sequence is rejected; other runs such as "234567" pass.
        if (passwordValue == "123456") {
            ToastUtils.show(mContext, "密码不能设置连续数字,请重新输入！")
            return
        }
        // The negative lookahead rejects a digit followed by five copies of itself, that is six
        // identical digits: "111111" fails and "112233" passes. The [\d]{6} part repeats the
        // length and digit rules.
        val pattern = "^(?=.*\\d+)(?!.*?([\\d])\\1{5})[\\d]{6}$"
        val r = Pattern.compile(pattern)
        val matcher = r.matcher(passwordValue)
        if (!matcher.matches()) {
            ToastUtils.show(mContext, "密码不能重复一样,请重新输入！")
            return
        }

        if (TextUtils.isEmpty(verifyCodeValue)) {
            ToastUtils.show(mContext, "请输入验证码！")
            return
        }
        // The entered code is never compared in plain text; its digest must equal the stored
        // response value. An empty resVerifyCode means no code has been fetched on this screen
        // yet.
        val md5Verifycode = Md5Utils.getMd5(verifyCodeValue)
        if (TextUtils.isEmpty(resVerifyCode) || md5Verifycode != resVerifyCode) {
            ToastUtils.show(mContext, "请输入正确验证码")
            return
        }
        // Registration is refused until the agreement checkbox, whose text opens
        // RegisterLawyersActivity, is ticked.
        if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
            ToastUtils.show(mContext, "您需要接受协议！")
            return
        }
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
            return
        }
        // Reused if the captcha flow already made it, in which case it keeps that flow's message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(mContext)
            progressDialog?.setMessage("正在注册...")
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        progressDialog?.show()
        val params = HttpParams()
        params.put("mobile", mobileValue)
        params.put("vcode", verifyCodeValue)
        params.put("pwd", passwordValue)
        // RegisterCode and referee go out empty; the push identifiers come from PushSP and default
        // to "" when none are stored.
        params.put("RegisterCode", "")
        params.put("appclientid", PushSP.getString(mContext, PushSP.uuid, ""))
        params.put("bdchanel", PushSP.getString(mContext, PushSP.bdchanel, ""))
        params.put("bduid", PushSP.getString(mContext, PushSP.bduid, ""))
        params.put("referee", "")
        params.put("version", ToastUtils.getVersion(mContext))


        // The response is turned into a RegisterResult by RegisterResultParse before onSuccess
        // runs.
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().USER_REGISTER, params, RegisterResultParse(), object : ICallBack<RegisterResult> {
            override fun onSuccess(result: RegisterResult?) {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                // rmid 0 means success; any other rmid shows the server's rmsg, and a null result
                // shows nothing beyond dismissing the dialog.
                if (result != null && result.rm.rmid == 0) {
                    ToastUtils.show(
                        mContext,
                        "注册成功！"
                    )
                    val dto = result.dto
                    // The response's pid and token and the typed mobile are applied with update,
                    // keyed on the id of the first ParentInfo found, so such a record must already
                    // exist.
                    val id = ParentInfo.findFirst(
                        ParentInfo::class.java
                    ).id
                    val parentInfo = ParentInfo()
                    parentInfo.pid = dto.pid
                    parentInfo.token = dto.token
                    parentInfo.mobile = mobileValue
                    parentInfo.update(id)
                    val children = dto.children
                    // If there are children, the list goes to LookForBabyActivity as the
                    // Serializable extra "data", with CLEAR_TOP set. If there are none, the same
                    // mobile and password are used to log in at once.
                    if (children.size > 0) {
                        val intent = Intent(mContext, LookForBabyActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("data", children as Serializable)
                        startActivity(intent)
                        finish()
                    } else {
                        userLogin()
                    }
                } else {
                    if (result != null) {
                        ToastUtils.show(mContext, result.rm.rmsg)
                    }
                }

            }

            // Any ApiException shows the timeout text. progressDialog is never null here because
            // register set it before posting.
            override fun onError(e: ApiException) {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                    ToastUtils.show(mContext, getString(R.string.time_out))
                }
            }
        })
    }


    /**
     * 用户登录
     */
    private fun userLogin() {
        // Reads the mobile and password again from the fields. These still hold the values
        // register has just checked, and they are posted to USER_LOGIN.
        val mobileValue = findViewById<EditText>(R.id.mobile).text.toString()
        val passwordValue = findViewById<EditText>(R.id.password).text.toString()
        val params = HttpParams()
        params.put("account", mobileValue)
        params.put("pwd", passwordValue)
        // The push id here comes from JPushInterface.getRegistrationID, whereas register read
        // PushSP.uuid.
        params.put("appclinetid", JPushInterface.getRegistrationID(mContext))
        params.put("bdchanel", PushSP.getString(mContext, PushSP.bdchanel, ""))
        params.put("bduid", PushSP.getString(mContext, PushSP.bduid, ""))
        params.put("device", "Android")
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().USER_LOGIN, params, UserParse(), object : ICallBack<UserInfo> {
            override fun onSuccess(userInfo: UserInfo?) {
                // This callback never touches progressDialog; register's success path has already
                // dismissed it.
                if (userInfo != null && userInfo.rm.rmid == 0) {
                    val user = userInfo.dto
                    val pid = user.pid
                    val token = user.token
                    val parent = user.parent
                    val default_child_id = parent.defaultchildid
                    // The login profile is copied field by field onto a new ParentInfo and applied
                    // with update, keyed on the first stored record's id, like the register path.
                    val id = ParentInfo.findFirst(
                        ParentInfo::class.java
                    ).id
                    val parentInfo1 = ParentInfo()
                    parentInfo1.pid = pid
                    parentInfo1.token = token
                    parentInfo1.mobile = parent.mobile
                    parentInfo1.address = parent.currentaddress
                    parentInfo1.neednotify = parent.neednotify
                    parentInfo1.default_child_id = parent.defaultchildid
                    parentInfo1.area = parent.area
                    parentInfo1.avatar = parent.avatar
                    // The reservation day counts are stored as strings.
                    parentInfo1.days_after_reservation = parent.daysafterreservation.toString()
                    parentInfo1.days_before_reservation = parent.daysbeforereservation.toString()
                    parentInfo1.default_institution_id = parent.defaultinstitutionid
                    parentInfo1.default_institution_name = parent.defaultinstitutionname
                    parentInfo1.name = parent.name
                    parentInfo1.update(id)
                    // reserve_5 of the first LocalData record is set to user.area only when
                    // CommonUtil.isOnNull returns something other than "".
                    val areas=CommonUtil.isOnNull(user.area,1);
                    if (areas != "") {
                        val localData = LocalData.findFirst(
                            LocalData::class.java
                        )
                        localData.reserve_5 = user.area
                        localData.update(localData.id)
                    }
                    // The string "-1" as default child leads to LbsActivity; any other value leads
                    // to SelletorMainActivity. Both branches finish this screen.
                    if (default_child_id == "-1") {
                        val intent = Intent(
                            mContext,
                            LbsActivity::class.java
                        )
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(
                            mContext,
                            SelletorMainActivity::class.java
                        )
                        startActivity(intent)
                        finish()
                    }

                } else if (userInfo != null) {
                    ToastUtils.show(mContext, userInfo.rm.rmsg)
                }

            }

            override fun onError(e: ApiException) {
                // Every failure shows the same timeout text, and the user stays on this screen.
                ToastUtils.show(mContext, getString(R.string.time_out))
            }
        })
    }

    /**
     * Sends a GET to SEND_VERIFY_MOBILE with PhoneNumber and an Accept JSON header, then sorts the
     * raw body by the keys it contains.
     */
    private fun getPhoneVerifyCode(mobile: String) {
        EasyHttp.get(RequestUrl.getInstance().SEND_VERIFY_MOBILE).params(
            "PhoneNumber", mobile
        ).headers("Accept", "application/json").execute(object : SimpleCallBack<String>() {
            override fun onSuccess(s: String) {
                if (!TextUtils.isEmpty(s)) {
                    // "value" is tested first, so a body holding both keys counts as success and
                    // one holding neither counts as failure. An empty body takes no branch, so
                    // startTimeCount is not called.
                    if (s.contains("value")) {
                        val successResModel = JSON.parseObject(
                            s,
                            VersionCodeResModel.successResModel::class.java
                        )
                        // Double quotes are stripped before the value is stored for register's
                        // comparison.
                        resVerifyCode = successResModel.value.replace("\"","")
                        startTimeCount(true)
                    }else if(s.contains("Message")){
                        val errorResModel = JSON.parseObject(
                            s,
                            VersionCodeResModel.ErrorResModel::class.java
                        )
                        val message = errorResModel.message
                        if(!TextUtils.isEmpty(message)){
                            // BaseApplication.instance is used as the toast Context here, and the
                            // message is shown only when it is non-empty.
                            ToastUtils.show(BaseApplication.instance,message)
                        }
                        startTimeCount(false)
                    }else{
                        startTimeCount(false)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                // This path dismisses the dialog itself and does not call startTimeCount, so no
                // countdown starts.
                progressDialog?.dismiss()
                if(e != null){
                    ToastUtils.show(BaseApplication.instance,e.message)
                }
            }
        })
    }

    /**
     * Given to each DialogCaptcha. onAccess ignores its time argument and moves from the captcha
     * to the real code request.
     */
    internal var listener: DialogCaptcha.CaptchaListener = object : DialogCaptcha.CaptchaListener{
        override fun onAccess(time: Long) {
            if (dialo != null) {
                dialo?.dismiss()
            }
            if (progressDialog == null) {
                progressDialog = ProgressDialog(mContext)
                progressDialog?.setMessage("请稍后...")
                progressDialog?.setCanceledOnTouchOutside(false)
            }
            progressDialog?.show()
            // The number is trimmed here but was checked untrimmed in onClick.
            getPhoneVerifyCode(findViewById<EditText>(R.id.mobile).getText().toString().trim())
        }
    }

    /**
     * 启动倒计时
     */

    fun startTimeCount(isSuccess:Boolean) {
        // On success it toasts and starts a TimeCount of 60000 ms with 1000 ms ticks on the code
        // button, passing the enabled and disabled drawables; on failure it only toasts. In both
        // cases the shared dialog is dismissed.
        if(isSuccess){
            ToastUtils.show(mContext, "验证码已发送到您的手机！")
            val timeCount = TimeCount(
                60000,
                1000,
                findViewById<Button>(R.id.getVerifyCode),
                R.drawable.verificationcode,
                R.drawable.verificationcode_unable
            )
            timeCount.start()
        }else{
            ToastUtils.show(mContext, "验证码发送失败！")
        }
        if (progressDialog != null) {
            progressDialog?.dismiss()
        }
    }

    override fun onClick(v: View) {
        // The code button sends no request directly: it checks the mobile and the network, then
        // waits for the captcha listener.
        when (v.id) {
            /** 发送验证码  */
            R.id.getVerifyCode -> {
                val mobileValue = findViewById<EditText>(R.id.mobile).text.toString()
                if (TextUtils.isEmpty(mobileValue)) {
                    ToastUtils.show(mContext, "请输入手机号码！")
                    return
                }
                if (!CommonUtil.isValidMobiNumber(mobileValue)) {
                    ToastUtils.show(mContext, "请输入正确的手机号码！")
                    return
                }
                if (!CommonUtil.hasNetwork(mContext)) {
                    ToastUtils.show(mContext, getString(R.string.network_exception))
                    return
                }
                // mContext is non-null once onCreate has run. The new dialog is stored in dialo so
                // onAccess can dismiss it.
                dialo = mContext?.let { DialogCaptcha(it, listener) }
                dialo?.show()

            }
            /** 注册  */
            R.id.registerBtn -> register()
            /** 服务协议  */
            R.id.rlaw -> {
                val intent = Intent(mContext, RegisterLawyersActivity::class.java)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

}
