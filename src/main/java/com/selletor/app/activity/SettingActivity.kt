/*
 * Settings screen that opens the feedback, about-us and lawyers screens and performs logout.
 * Logout overwrites the stored ParentInfo row with blank fields, then blanks the LocalData
 * credentials and cached data and hash fields. It then opens LoginActivity with CLEAR_TOP and a
 * "logout" extra, clears the exam and vaccine main references held by Instance, and finishes
 * activities through ActivityManagers and this screen. The hardware back key only closes this
 * screen.
 */
package com.selletor.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.selletor.app.ActivityManagers
import com.selletor.app.R
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.utils.Instance
import com.selletor.app.utils.SQLiteDatabaseHelper
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        showTab("关于", 0)
        initView()
    }

    private fun initView() {
        logout.setOnClickListener(this)
        feedback.setOnClickListener(this)
        aboutus.setOnClickListener(this)
        lawyers.setOnClickListener(this)
    }

    override
    fun onClick(v: View) {
        when (v.id) {
            R.id.feedback -> {
                intent = Intent(this, FeedbackActivity::class.java)
                startActivity(intent)
            }
            R.id.aboutus -> {
                intent = Intent(this, AboutUsActivity::class.java)
                startActivity(intent)
            }
            R.id.lawyers -> {
                intent = Intent(this, LawyersActivity::class.java)
                startActivity(intent)
            }
            R.id.logout -> {
                // The id of the first ParentInfo row is kept, so the blank object below overwrites
                // that row rather than adding a new one.
                val id = ParentInfo.findFirst(ParentInfo::class.java).getId()
                val info = ParentInfo()
                info.setAddress("")
                info.setArea( "")
                info.setAvatar("")
                info.setBaby_name("")
                info.setDays_after_reservation("")
                info.setDays_before_reservation("")
                info.setDefault_child_id("")
                info.setMobile("")
                info.setNeednotify("")
                info.setPid("")
                info.setSplash( "")
                info.setToken("")
                info.setDefault_institution_id("")
                info.setDefault_institution_name("")
                info.setName("")
                info.update(id)
                var local = LocalData.findFirst(LocalData::class.java)
                // If clearing the credentials throws, alterTable is called for the Username and
                // Password columns of LocalData and the same clear is retried. A failure in the
                // retry is not caught.
                try {
                    local.setPassword("")
                    local.setUsername("")
                    local.update(local.id)
                } catch (e: Exception) {
                    SQLiteDatabaseHelper.alterTable("LocalData", "Username")
                    SQLiteDatabaseHelper.alterTable("LocalData", "Password")

                    local.setPassword("")
                    local.setUsername("")
                    local.update(local.id)
                    e.printStackTrace()
                }

                // The row is loaded again after the first update before the wider clear.
                local = LocalData.findFirst(LocalData::class.java)
                // Reserve_4 is set to "0", while every other field listed here is set to "".
                local.setReserve_4("0")
                local.setUsername("")
                local.setExpired_data("")
                local.setExpired_hashcode("")
                local.setFirst_data("")
                local.setFirst_hashcode("")
                local.setFound_data("")
                local.setFound_hashcode("")
                local.setHome_data("")
                local.setHome_hashcode("")
                local.setPassword("")
                local.setReserve_1("")
                local.setReserve_2("")
                local.setReserve_3("")
                local.setReserve_5("")
                local.setReservation_data("")
                local.setReservation_hashcode("")
                local.setSecond_data("")
                local.setSecond_hashcode("")
                local.update(local.id)

                intent = Intent(this, LoginActivity::class.java)
                // CLEAR_TOP together with the "logout" extra tells LoginActivity it was reached by
                // logging out.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("logout", "logout")
                startActivity(intent)
                // The Instance references are cleared only after LoginActivity has been started.
                Instance.getInstance().setExamMain(null)
                Instance.getInstance().setVaccineMain(null)
                ActivityManagers.getActivityManager().finishActivity()
                finish()
            }
        }
    }

    override
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back only closes this screen and is consumed; all other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish() else return super.onKeyDown(keyCode, event)
        // Reached only for the back key, after finish, so the key is reported as consumed.
        return true
    }

}
