/*
 * Offers the ways to link a baby: creating a card in AddBabyOneActivity, binding by barcode, or
 * jumping to SelletorMainActivity when opened with from "wj". The "from" extra, read once in
 * initView, steers both the main-screen shortcut and both back paths. With from "" or "wj", back
 * opens LoginActivity with CLEAR_TOP and the stored username and password. Any other value just
 * closes the screen. An ADD_BABY result from the card flow is passed up to this screen's caller.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.selletor.app.R
import com.selletor.app.db.LocalData
import com.selletor.app.interfaces.IConstant
import com.selletor.app.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_relation_baby.*

class RelationBabyActivity : BaseActivity(), View.OnClickListener {

    // Set in onCreate before initView runs, so every listener and back handler can use it to build
    // intents.
    private lateinit var mContext: Context
    // Compared against "" and "wj" in onKeyDown and back, so both back paths follow the same
    // routing.
    private var from = ""

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relation_baby)
        mContext = this
        showTab("关联宝宝", 0)
        initView()
    }

    private fun initView() {
        // Callers that give no "from" extra (Splash, LookForBaby, HomeFragment) leave it "".
        from = intent.getStringExtra("from") ?: ""
        // The shortcut to the main screen is shown only for "wj"; every other value hides it.
        if (from == "wj") {
            showMain.visibility = View.VISIBLE
        } else {
            showMain.visibility = View.GONE
        }
        showMain.setOnClickListener(this)
        relation_bar_code.setOnClickListener(this)
        create_card.setOnClickListener(this)

    }

    override
    fun onClick(v: View) {
        when (v.id) {
            R.id.create_card -> {
                // Request code ADD_BABY matters less than the result: onActivityResult checks
                // resultCode ADD_BABY, not the request code.
                intent = Intent(mContext, AddBabyOneActivity::class.java)
                // Passes the same origin on, so the next screen can route its own back navigation
                // the same way.
                intent.putExtra("from", from)
                startActivityForResult(intent, IConstant.ADD_BABY)
            }
            R.id.relation_bar_code -> startActivity(BindBabyByBarcodeActivity::class.java)
            R.id.showMain -> {
                startActivity(SelletorMainActivity::class.java)
                // Finishing keeps this screen off the back stack once the main screen is open.
                finish()
            }
        }
    }

    override
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An empty or "wj" origin goes back to login instead of the previous screen; any other
            // origin just closes.
            if (from == "" || from == "wj") {
                intent = Intent(mContext, LoginActivity::class.java)
                // Username and password come from the first LocalData row, each passed through
                // CommonUtil.isOnNull with 1 before becoming extras.
                intent.putExtra("phone", CommonUtil.isOnNull(LocalData.findFirst(LocalData::class.java).username, 1))
                intent.putExtra("password", CommonUtil.isOnNull(LocalData.findFirst(LocalData::class.java).password, 1))
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
        // super.onKeyDown is never called, so the default back handling does not run; false
        // reports the key as not consumed.
        return false
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A child result of ADD_BABY is passed on to this screen's own caller and closes this screen
        // as well.
        if (resultCode == IConstant.ADD_BABY) {
            setResult(IConstant.ADD_BABY)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override
    fun back(v: View) {
        // Runs BaseActivity's own back step first, then routes like onKeyDown, so the toolbar back
        // and the hardware back end on the same screen.
        super.back(v)
        if (from == "" || from == "wj") {
            intent = Intent(mContext, LoginActivity::class.java)
            intent.putExtra("phone", CommonUtil.isOnNull(LocalData.findFirst(LocalData::class.java).username, 1))
            intent.putExtra("password", CommonUtil.isOnNull(LocalData.findFirst(LocalData::class.java).password, 1))
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }


}
