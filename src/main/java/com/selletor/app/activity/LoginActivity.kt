/*
 * Signs a parent in with a phone number and a numeric password, then stores the returned profile
 * locally and routes to the next screen. onCreate may prefill both fields from the "phone" and
 * "password" intent extras. login validates the input and the network, shows a progress dialog,
 * and posts the credentials through EasyHttp together with push ids, a token and the stored pid.
 * onSuccess parses the reply into UserInfo with fastjson. When rmid is 0 it overwrites the stored
 * ParentInfo and LocalData rows and opens either LawyersBeforeActivity or SelletorMainActivity;
 * any other code only shows a toast.
 */
package com.selletor.app.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DialerKeyListener
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSON
import com.selletor.app.R
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.UserInfo
import com.selletor.app.entity.VaccineList
import com.selletor.app.net.RequestUrl
import com.selletor.app.utils.Base64Utils
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.Instance
import com.selletor.app.utils.PushSP
import com.selletor.app.utils.SQLiteDatabaseHelper
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

import java.util.ArrayList

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the activity itself so that toasts, the dialog and intents all use one context.
     */
    private var mContext: Context? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Snapshots of the fields taken at the start of login; the success callback saves these
     * values, not the live field text.
     */
    private var mobileValue: String? = null
    private var passwordValue: String? = null
    /**
     * Prefill values, read from the intent in onCreate through CommonUtil.isOnNull.
     */
    private var userName: String? = ""
    private var passWord: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_login)
        showTab("登录", 8)
        userName = CommonUtil.isOnNull(intent.getStringExtra("phone"), 1)
        passWord = CommonUtil.isOnNull(intent.getStringExtra("password"), 1)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<Button>(R.id.loginBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPassword).setOnClickListener(this)
        // Typing is limited to dialer characters, and the single LengthFilter caps the password at
        // 6 characters; assigning the array replaces any filters set in the layout.
        findViewById<EditText>(R.id.password).keyListener = DialerKeyListener.getInstance()
        val passwordLength = arrayOfNulls<InputFilter>(1)
        passwordLength[0] = InputFilter.LengthFilter(6)
        findViewById<EditText>(R.id.password).filters = passwordLength

        if (userName != null) {
            findViewById<EditText>(R.id.mobile).setText(userName)
            findViewById<EditText>(R.id.password).setText(passWord)
        }
    }

    private fun login() {
        mobileValue = findViewById<EditText>(R.id.mobile).text.toString()
        passwordValue = findViewById<EditText>(R.id.password).text.toString()
        // Checks run in order and stop at the first failure: empty phone, bad format, empty
        // password, no network. A request is sent only when all of them pass.
        if (TextUtils.isEmpty(mobileValue)) {
            ToastUtils.show(mContext, "请输入手机号码！")
        } else if (!CommonUtil.isValidMobiNumber(mobileValue)) {
            ToastUtils.show(mContext, "您输入的手机号码格式不正确！")
        } else if (TextUtils.isEmpty(passwordValue)) {
            ToastUtils.show(mContext, "请输入密码！")
        } else if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
        } else {
            // The dialog is built once and reused on repeated login attempts.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(mContext)
                progressDialog?.setMessage("正在登录...")
                progressDialog?.setCanceledOnTouchOutside(false)
            }
            progressDialog?.show()
            // Sends the pid of the first stored ParentInfo row; a null or empty pid becomes "0",
            // so the parameter is never blank.
            var pid = ParentInfo.findFirst(ParentInfo::class.java).pid
            if (TextUtils.isEmpty(pid)) {
                pid = "0"
            }

            // The headers carry Base64Utils values and the app version. The body carries the
            // account, the password, the JPush registration id, the bdchanel and bduid saved in
            // PushSP (an empty string when absent), the device name, a token and the pid.
            EasyHttp.post(RequestUrl.getInstance().USER_LOGIN)
                    .headers("TKTimes", Base64Utils.getTktimes())
                    .headers("SortIndex", Base64Utils.getSortIndex())
                    .headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext))
                    .headers("devicetype", "android")
                    .params("account", mobileValue).//帐号
            params("pwd", passwordValue).//密码
            params("appclinetid", JPushInterface.getRegistrationID(mContext)).//推送id
            params("bdchanel", PushSP.getString(mContext, PushSP.bdchanel, "")).
            params("bduid", PushSP.getString(mContext, PushSP.bduid, "")).
            params("device", "Android").params("token", Base64Utils.getSecretToken(mContext)).
            params("pid", pid).execute(object : SimpleCallBack<String>() {
                // A failed request only closes the dialog and shows a retry toast; nothing is
                // stored.
                override fun onError(e: ApiException) {
                    if (progressDialog != null) {
                        progressDialog?.dismiss()
                    }
                    ToastUtils.show(mContext, "登录失败，请重新登录！")
                }

                override fun onSuccess(result: String) {
                    if (progressDialog != null) {
                        progressDialog?.dismiss()
                    }
                    // Any exception while parsing or saving falls to the catch below, which shows
                    // the same toast as onError.
                    try {
                        // An empty body only closes the dialog, and the user stays on this screen.
                        if (!TextUtils.isEmpty(result)) {
                            val userInfo = JSON.parseObject(result, UserInfo::class.java)
                            // rmid 0 is the only code handled as a success.
                            if (userInfo != null && userInfo.rm.rmid == 0) {
                                ToastUtils.show(mContext, "登录成功!")
                                val pUser = userInfo.dto
                                val parentPid = pUser.pid
                                val parentToken = pUser.token
                                val newParent = pUser.parent
                                val defaultChildId = newParent.defaultchildid
                                // Id of the existing first ParentInfo row; the freshly filled
                                // object is written with update against this id.
                                val pId = ParentInfo.findFirst(ParentInfo::class.java).id
                                val parentInfo = ParentInfo()
                                parentInfo.pid = parentPid
                                parentInfo.token = parentToken
                                parentInfo.mobile = newParent.mobile
                                parentInfo.address = newParent.currentaddress
                                parentInfo.neednotify = newParent.neednotify
                                parentInfo.default_child_id = newParent.defaultchildid
                                parentInfo.area = newParent.area
                                parentInfo.avatar = newParent.avatar
                                // The reservation day counts are stored as text, so they are
                                // converted with toString.
                                parentInfo.days_after_reservation = newParent.daysafterreservation.toString()
                                parentInfo.days_before_reservation = newParent.daysbeforereservation.toString()
                                parentInfo.default_institution_id = newParent.defaultinstitutionid
                                parentInfo.default_institution_name = newParent.defaultinstitutionname
                                parentInfo.name = newParent.name
                                parentInfo.update(pId)
                                var localData = LocalData.findFirst(LocalData::class.java)
                                // First attempt to save the typed phone and password on the
                                // LocalData row.
                                try {
                                    localData.password = passwordValue
                                    localData.username = mobileValue
                                    localData.update(localData.id)
                                } catch (ex: Exception) {
                                    //表中缺少 Username、Password 列时先补列再保存
                                    SQLiteDatabaseHelper.alterTable("LocalData", "Username")
                                    // After the columns are added, the same writes repeat. A
                                    // second failure reaches the outer catch and shows the failure
                                    // toast, even though ParentInfo was already updated.
                                    SQLiteDatabaseHelper.alterTable("LocalData", "Password")
                                    localData.password = passwordValue
                                    localData.username = mobileValue
                                    localData.update(localData.id)
                                    ex.printStackTrace()
                                }
                                // When the area from the login reply comes back empty from
                                // CommonUtil.isOnNull, 广州市 is used instead, and the result is
                                // saved in reserve_5.
                                var areaName = CommonUtil.isOnNull(pUser.area, 1)
                                if ("" == areaName) {
                                    areaName = "广州市"
                                }

                                if ("" != areaName) {
                                    localData.reserve_5 = areaName
                                    localData.update(localData.id)
                                }

                                // A default child id of "-1" opens LawyersBeforeActivity without
                                // calling finish, so the login screen stays in the back stack; any
                                // other id opens SelletorMainActivity and closes this screen.
                                if (defaultChildId == "-1") {
                                    intent = Intent(mContext, LawyersBeforeActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                } else {
                                    intent = Intent(mContext, SelletorMainActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                // Code 15 gets a fixed re-login message; any other nonzero code
                                // shows the server's rmsg text.
                                if (userInfo.rm.rmid == 15) {
                                    ToastUtils.show(mContext, "请重新登录！")
                                } else {
                                    ToastUtils.show(mContext, userInfo.rm.rmsg)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show(mContext, "登录失败，请重新登录！")
                    }

                }

            })
        }
    }

    override fun onClick(v: View?) {
        // Runs on every click, including the ones that only navigate away: tipsLogin goes back to
        // 0 and VaccineList gets fresh position lists.
        Instance.getInstance().tipsLogin = 0
        VaccineList.positionList = ArrayList()
        VaccineList.positionCheck = ArrayList()
        when (v?.id) {
            R.id.loginBtn -> {
                login()
            }
            R.id.register -> {
                // Register and forgot-password both open with FLAG_ACTIVITY_CLEAR_TOP and close
                // this screen.
                intent = Intent(mContext, RegisterActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
            R.id.forgetPassword -> {
                intent = Intent(mContext, ModifyPasswordActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog = null
    }

}
