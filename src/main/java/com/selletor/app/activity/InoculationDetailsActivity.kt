/*
 * Appointment detail screen that shows the baby name, date and vaccination unit passed in as
 * extras, and offers two ways out. The title-bar rightbar becomes a cancel action that forwards
 * the raw reservation JSON to ReservationCancelActivity. The confirm button and the back key both
 * return to InoculationMainActivity with CLEAR_TOP and close this screen.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.selletor.app.R
import kotlinx.android.synthetic.main.activity_inoculation_details.*

class InoculationDetailsActivity : BaseActivity(), View.OnClickListener {
    // Raw reservation JSON from the caller, passed unchanged to the cancel screen.
    private var jsonString: String? = null
    private var mContext: Context? = null
    private var institutionName: String = ""
    private var babyName: String = ""
    private var workDate: String = ""

    /**
     * 预约详情
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inoculation_details)
        mContext = this
        showTab("预约详情", 8)
        initView()
    }


    private fun initView() {
        val rightbar = findViewById<TextView>(R.id.rightbar)
        rightbar.text = "取消预约"
        rightbar.visibility = View.VISIBLE
        rightbar.setOnClickListener(this)

        institutionName = intent.getStringExtra("institutionName")//接种单位名称
        babyName = intent.getStringExtra("babyName")
        workDate = intent.getStringExtra("workDate")
        jsonString = intent.getStringExtra("jsonString")
        btn_qd.setOnClickListener(this)
        tv_success_name.text = babyName//姓名
        tv_success_date.text = workDate//日期
        tv_success_institution.text = institutionName//接种单位
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.rightbar -> {//取消预约
                // Assigning intent replaces this activity's own intent. The cancel screen receives
                // dataNum 1 and the reservation JSON.
                intent = Intent(mContext, ReservationCancelActivity::class.java)
                intent.putExtra("dataNum", 1)
                intent.putExtra("Reservation", jsonString)
                startActivity(intent)
                finish()
            }
            R.id.btn_qd -> {//确定
                intent = Intent(mContext, InoculationMainActivity::class.java)
                // Uses the same extras and flag as the back-key path, so both exits return the
                // same way. CLEAR_TOP removes any activities above an existing
                // InoculationMainActivity in the task.
                intent.putExtra("city", " ")
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
        }
    }


    // Every key, back included, is reported as unhandled by returning false. Only back triggers
    // the navigation.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //返回键时回到接种主页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = Intent(mContext, InoculationMainActivity::class.java)
            intent.putExtra("city", " ")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
        return false
    }
}
