/*
 * Shows one child's profile, fetched by the "childId" extra, and lets the user change the
 * relationship, replace the avatar or delete the child. onCreate reads the id and calls
 * getChildDetail, which fills the views from the server response. Clicks route through onClick to
 * the avatar picker, the QR-code screen, the relationship chooser or a delete confirmation.
 * Relationship picks pass from select() to updateInfo, avatar images return through
 * onActivityResult (optionally via cropping) into updateChildAvatar, and name, phone and address
 * edits made on other screens only refresh text here. Every network method checks connectivity
 * first and reuses the shared progressDialog field.
 */
package com.selletor.app.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selletor.app.R
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.ChildrenDetail
import com.selletor.app.entity.Res
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.interfaces.IConstant
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.ChildrenDetailParse
import com.selletor.app.parse.ResParser
import com.selletor.app.utils.Base64Utils
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.DialogUtil
import com.selletor.app.utils.ToastUtils
import com.selletor.app.widget.CircleImageView
import com.selletor.app.widget.DialogBindWechat
import com.selletor.app.widget.DialogSelect
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.util.Calendar

/**
 * Acts as the click listener for every view wired in initView and as the listener that receives
 * the relationship picked in DialogSelect.
 */
class BabyInfoActivity : BaseActivity(), View.OnClickListener, DialogSelect.selectListener {

    private lateinit var mContext: Context//上下文
    private lateinit var calendar: Calendar
    /**
     * mYear, mMonth and mDay start as today's date and are replaced by the birthday once the
     * detail loads; mMonth is zero-based like Calendar.MONTH.
     */
    private var mDay: Int = 0
    private var mMonth: Int = 0
    private var mYear: Int = 0
    private var progressDialog: ProgressDialog? = null
    private var dialog: DialogBindWechat? = null

    /**
     * Directory under the external storage root where both avatar file names, photoPath and
     * photoPath1, are built.
     */
    private var path = Environment.getExternalStorageDirectory().toString() + "/Selletor/upload/"
    /**
     * Id taken from the launching intent and sent as "childid" in the detail, delete, update and
     * avatar requests.
     */
    private var childId = ""
    private var photoPath = ""
    private var photoPath1 = ""
    /**
     * Id returned by the server in the detail response; it is only passed on to the QR-code
     * screen.
     */
    private var childIdNew = ""

    /**
     * Relationship labels shown by DialogSelect; the chosen one comes back through select().
     */
    private val data = arrayOf("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他")

    /**
     * Given to the delete confirmation dialog; when the dialog calls Bind it closes itself and the
     * server delete starts.
     */
    private val delete = object : DialogBindWechat.BindListener {
        override fun Bind() {
            dialog?.dismiss()
            deleteChild()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_info)
        showTab("宝宝信息", 0)
        // Read before any request is made, because getChildDetail at the end of onCreate sends it
        // straight away.
        childId = intent.getStringExtra("childId")
        mContext = this
        calendar = Calendar.getInstance()
        // 获得当前的日期
        mYear = calendar.get(Calendar.YEAR)
        mMonth = calendar.get(Calendar.MONTH) //从0开始的！
        mDay = calendar.get(Calendar.DAY_OF_MONTH)
        // Listeners are attached before the request starts, so the rows are clickable while the
        // detail is still loading.
        initView()
        getChildDetail()
    }

    private fun initView() {
        (findViewById(R.id.rightbar) as TextView).text = "删除"
        (findViewById(R.id.rightbar) as TextView).visibility = View.VISIBLE
        (findViewById(R.id.rightbar) as TextView).setOnClickListener(this)
        (findViewById(R.id.backLayout) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.barcodeLayout) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.relationLayout) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.avatarLayout) as View).setOnClickListener(this)
    }

    private fun getChildDetail() {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
        } else {
            // Touching outside does not close this dialog; only the success or error callback
            // dismisses it.
            progressDialog = ProgressDialog(mContext)
            progressDialog?.setMessage("请稍后...")
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.show()
            val params = HttpParams()
            params.put("childid", childId)
            // ChildrenDetailParse turns the response into a ChildrenDetail; a null result closes
            // the dialog and leaves every view as it was.
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_DETAIL, params, ChildrenDetailParse(), object : ICallBack<ChildrenDetail> {
                override fun onSuccess(data: ChildrenDetail?) {
                    progressDialog?.dismiss()
                    if (data != null) {
                        (findViewById(R.id.babyName) as TextView).text = data.name
                        childIdNew = data!!.childid
                        // Gender may arrive as a code or as text: "1" or "男" shows 男, "2" or "女"
                        // shows 女, and any other value clears the field.
                        if (data!!.gender == "1" || data!!.gender == "男") {
                            (findViewById(R.id.babyGender) as TextView).text = "男"
                        } else if (data!!.gender == "2" || data!!.gender == "女") {
                            (findViewById(R.id.babyGender) as TextView).text = "女"
                        } else {
                            (findViewById(R.id.babyGender) as TextView).text = ""
                        }
                        val birthDate = data.birthdatestr
                        (findViewById(R.id.babyBirthday) as TextView).text = data.birthdatestr

                        if (!TextUtils.isEmpty(birthDate)) {
                            // A value such as "2015-03-08" splits into ["2015","03","08"], giving
                            // mYear 2015, mMonth 2 and mDay 8; parts are read by position, so the
                            // string must hold three numeric parts.
                            val birth =
                                    birthDate!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            mYear = Integer.parseInt(birth[0])
                            mMonth = Integer.parseInt(birth[1]) - 1
                            mDay = Integer.parseInt(birth[2])
                        }

                        (findViewById(R.id.parents) as TextView).text = data.relationships
                        // With no thumb URL, the avatar keeps whatever image the layout gives it;
                        // otherwise the placeholder shows while loading.
                        if (!TextUtils.isEmpty(data.thumb)) {
                            Glide.with(mContext).load(data.thumb).placeholder(R.drawable.default_large_avatar).dontAnimate().into(findViewById(R.id.avatar) as CircleImageView)
                        }
                        (findViewById(R.id.fatherName) as TextView).text = data.fathername
                        (findViewById(R.id.motherName) as TextView).text = data.mothername
                        (findViewById(R.id.fatherMobile) as TextView).text = data.fatherphone
                        (findViewById(R.id.motherMobile) as TextView).text = data.motherphone
                        (findViewById(R.id.homeAddress) as TextView).text = data.homeaddress
                    }
                }

                // Every failure shows the same time-out message, whatever the exception holds.
                override fun onError(e: ApiException?) {
                    ToastUtils.show(mContext, getString(R.string.time_out))
                    progressDialog?.dismiss()
                }

            })
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.avatarLayout -> {
                calendar = Calendar.getInstance()
                // Name built from unpadded date and time fields with no separators except "_": at
                // second 59 the name ends "…59.jpg". This is where the camera or album image is
                // expected.
                photoPath = path + "avatar_" + calendar.get(Calendar.YEAR) + "" +
                        (calendar.get(Calendar.MONTH) + 1) + "" +
                        calendar.get(Calendar.DAY_OF_MONTH) + '_' + "" +
                        calendar.get(Calendar.HOUR_OF_DAY) + "" +
                        calendar.get(Calendar.MINUTE) + "" +
                        calendar.get(Calendar.SECOND) + ".jpg"

                // Same name with the second plus one, so at second 59 it ends "…60.jpg"; it is the
                // output file for cropping and never equals photoPath.
                photoPath1 = path + "avatar_" + calendar.get(Calendar.YEAR) + "" +
                        (calendar.get(Calendar.MONTH) + 1) + "" +
                        calendar.get(Calendar.DAY_OF_MONTH) + '_' + "" +
                        calendar.get(Calendar.HOUR_OF_DAY) + "" +
                        calendar.get(Calendar.MINUTE) + "" +
                        (calendar.get(Calendar.SECOND) + 1) + ".jpg"

                // Starts the image pick; its result arrives in onActivityResult as TAKE_PHOTO or
                // ALBUM.
                DialogUtil.uploadHead(mContext, photoPath)
            }

            R.id.barcodeLayout -> {
                // setIntent replaces this activity's own intent, so the following intent reference
                // is the new QR-code intent that gets the extra and is started.
                setIntent(Intent(mContext, BabyQrcodeActivity::class.java))
                intent.putExtra("childId", childIdNew)
                startActivity(intent)
            }

            R.id.relationLayout -> {
                // This local dialog hides the dialog field; only the delete confirmation is stored
                // in the field.
                val dialog = DialogSelect(mContext, data.toList(), this)
                dialog.show()
            }

            R.id.backLayout -> {
                // DELETE_BABY is the result code returned on every exit: back button, back key and
                // successful delete.
                setResult(IConstant.DELETE_BABY)
                finish()
            }

            R.id.rightbar -> {
                // The delete confirmation is kept in the field so the delete listener can dismiss
                // it.
                dialog = DialogBindWechat(mContext, delete, "提示", "删除宝宝?", "取消", "确定")
                dialog?.show()
            }

        }

    }

    /**
     * Deletes the child on the server. On success the screen finishes with DELETE_BABY so the caller can
     * refresh.
     */
    private fun deleteChild() {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
        } else {
            progressDialog = ProgressDialog(mContext)
            progressDialog?.setMessage("请稍后...")
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.show()
            val params = HttpParams()
            params.put("childid", childId)
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().DELETE_CHILD, params, ResParser(), object : ICallBack<Res> {
                override fun onSuccess(res: Res?) {
                    progressDialog?.dismiss()
                    // Only a result whose dto reports success closes the screen; any other answer
                    // just hides the progress dialog and stays here.
                    if (res != null && res.dto.isSuccess) {
                        ToastUtils.show(mContext, "删除成功！")
                        setResult(IConstant.DELETE_BABY)
                        finish()
                    }
                }

                override fun onError(e: ApiException?) {
                    ToastUtils.show(mContext, getString(R.string.time_out))
                    progressDialog?.dismiss()
                }

            })
        }
    }

    override fun select(name: String) {
        // The parents text currently on screen is sent as the old value, so the server receives
        // both the previous and the new relationship.
        updateInfo("relationships", name, (findViewById(R.id.parents) as TextView).text.toString())
    }


    /**
     * Sends one field change as field, newvalue, oldvalue and childid. After success, only
     * birthdate, gender and relationships update a view; other field names just show the success
     * toast.
     */
    private fun updateInfo(field: String, newValue: String, oldValue: String) {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
        } else {
            progressDialog = ProgressDialog(mContext)
            progressDialog?.setMessage("请稍后...")
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.show()
            val params = HttpParams()
            params.put("field", field)
            params.put("newvalue", newValue)
            params.put("oldvalue", oldValue)
            params.put("childid", childId)
            HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().UPDATE_CHILD_INFO, params, ResParser(), object : ICallBack<Res> {
                override fun onSuccess(res: Res?) {
                    progressDialog?.dismiss()
                    if (res != null && res.dto.isSuccess) {
                        ToastUtils.show(mContext, "修改成功！")
                        // The view is changed only after the server confirms, so a failed update
                        // leaves the old text in place.
                        if (field == "birthdate") {
                            (findViewById(R.id.babyBirthday) as TextView).text = newValue
                        } else if (field == "gender") {
                            (findViewById(R.id.babyGender) as TextView).text = newValue
                        } else if (field == "relationships") {
                            (findViewById(R.id.parents) as TextView).text = newValue
                        }
                    }
                }

                override fun onError(e: ApiException?) {
                    ToastUtils.show(mContext, getString(R.string.time_out))
                    progressDialog?.dismiss()
                }

            })
        }
    }


    /**
     * Uploads the avatar with a direct multipart post rather than BaseHttpPost, adding the token,
     * pid and version headers itself, then reads the reply JSON by hand.
     */
    private fun updateChildAvatar(path: String) {
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception))
        } else {
            progressDialog = ProgressDialog(mContext)
            progressDialog?.setMessage("请稍后...")
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.show()
            val params = HttpParams()
            // ParentInfo.findFirst is assumed to return a row here; an empty pid is sent as "0".
            params.put("token", Base64Utils.getSecretToken(mContext))
            val parentInfo = ParentInfo.findFirst(ParentInfo::class.java)
            var pid = parentInfo.getPid()
            if (TextUtils.isEmpty(pid)) pid = "0"
            params.put("pid", pid)
            params.put("childid", childId)
            val file = File(path)
            // When the file is missing, the request still goes out without a photo part.
            if (file.exists()) {
                try {
                    params.put("photo", file, null)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Besides the params, each request carries TKTimes, SortIndex, the app version and
            // devicetype "android" as headers.
            EasyHttp.post(RequestUrl.getInstance().UPDATE_CHILD_AVATAR).headers("TKTimes", Base64Utils.getTktimes()).headers("SortIndex", Base64Utils.getSortIndex()).headers("VersionChecked", CommonUtil.getAppCurrentVersion(mContext)).headers("devicetype", "android").params(params).execute(object : SimpleCallBack<String>() {
                override fun onSuccess(result: String?) {
                    progressDialog?.dismiss()
                    try {
                        val json = JSONObject(result)
                        val rm = json.getJSONObject("rm")
                        // rmid 0 means success: dto.url is loaded into the avatar view if
                        // non-empty. Any other rmid shows the server's rmsg.
                        if (rm.getInt("rmid") == 0) {
                            val url = json.getJSONObject("dto").getString("url")
                            if (!TextUtils.isEmpty(url)) {
                                Glide.with(mContext).load(url).placeholder(R.drawable.default_large_avatar).dontAnimate().into(findViewById(R.id.avatar) as CircleImageView)
                            }
                        } else {
                            val rmsg = rm.getString("rmsg")
                            ToastUtils.show(mContext, rmsg)
                        }
                    } catch (e: Exception) {
                        // A malformed reply is only printed; the dialog is already dismissed, and
                        // the avatar stays unchanged.
                        e.printStackTrace()
                    }

                }

                override fun onError(e: ApiException?) {
                    ToastUtils.show(mContext, getString(R.string.time_out))
                    progressDialog?.dismiss()
                }
            })
        }
    }

    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // TAKE_PHOTO sends a non-empty file at photoPath to cropping, with output written to photoPath1.
        // ALBUM uploads photoPath as it is. PHOTO_CUT uploads the cropped photoPath1.
        if (requestCode == IConstant.TAKE_PHOTO) {
            val f2 = File(photoPath)
            if (f2.exists() && f2.length() > 0) {
                DialogUtil.photoCut(mContext, Uri.fromFile(File(photoPath)), photoPath1)
            }
        } else if (requestCode == IConstant.ALBUM) {
            val f2 = File(photoPath)
            if (f2.exists() && f2.length() > 0) {
                updateChildAvatar(photoPath)
            }
        } else if (requestCode == IConstant.PHOTO_CUT) {
            val f2 = File(photoPath1)
            if (f2.exists() && f2.length() > 0) {
                try {
                    // The uncropped image at photoPath is deleted before the cropped file uploads,
                    // and a failed delete does not stop the upload.
                    val originalFile = File(photoPath)
                    originalFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                updateChildAvatar(photoPath1)
            }
        } else if (requestCode == IConstant.UPDATE_BABY_NAME && resultCode == IConstant.UPDATE_BABY_NAME) {
            var newValue: String? = null
            if (data != null) newValue = data.getStringExtra("newValue")
            (findViewById(R.id.babyName) as TextView).text = newValue
        } else if (requestCode == IConstant.UPDATE_FATHER_MOBILE && resultCode == IConstant.UPDATE_FATHER_MOBILE) {
            var newValue: String? = null
            if (data != null) newValue = data.getStringExtra("newValue")
            (findViewById(R.id.fatherMobile) as TextView).text = newValue
        } else if (requestCode == IConstant.UPDATE_MOTHER_MOBILE && resultCode == IConstant.UPDATE_MOTHER_MOBILE) {
            var newValue: String? = null
            if (data != null) newValue = data.getStringExtra("newValue")
            (findViewById(R.id.motherMobile) as TextView).text = newValue
        } else if (requestCode == IConstant.UPDATE_MOTHER_NAME && resultCode == IConstant.UPDATE_MOTHER_NAME) {
            var newValue: String? = null
            if (data != null) newValue = data.getStringExtra("newValue")
            (findViewById(R.id.motherName) as TextView).text = newValue
        } else if (requestCode == IConstant.UPDATE_FATHER_NAME && resultCode == IConstant.UPDATE_FATHER_NAME) {
            var newValue: String? = null
            if (data != null) newValue = data.getStringExtra("newValue")
            (findViewById(R.id.fatherName) as TextView).text = newValue
        } else if (requestCode == IConstant.UPDATE_HOME_ADDRESS && resultCode == IConstant.UPDATE_HOME_ADDRESS) {
            var newValue: String? = null
            if (data != null) newValue = data.getStringExtra("newValue")
            (findViewById(R.id.homeAddress) as TextView).text = newValue
        }
        // The superclass call runs after this activity's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is closed and the reference is dropped so that late callbacks calling dismiss() through ?. do nothing.
        progressDialog?.dismiss()
        progressDialog = null

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(IConstant.DELETE_BABY)
            finish()
            return true
        }
        // Only back is handled here, by finishing with DELETE_BABY. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
