/*
 * Hosts a MessageFragment in frameLayout below a top bar that has a title and back button.
 */
package com.selletor.app.activity

import android.os.Bundle

import com.selletor.app.R
import com.selletor.app.fragments.MessageFragment

class CaseActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case)
        showTab("接种消息", 0)
        initView()
    }



    private fun initView() {
        // The fragment is not added again when one already exists, as after a recreation restores
        // it, so no duplicate is stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) != null) return
        var fragmentTransaction = supportFragmentManager.beginTransaction()
        var message = MessageFragment()
        fragmentTransaction.add(R.id.frameLayout, message)
        fragmentTransaction.show(message)
        fragmentTransaction.commit()

    }


}
