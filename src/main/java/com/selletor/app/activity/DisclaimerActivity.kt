/*
 * Displays disclaimer text read from the raw resource hk. Pressing btn_mz sets isDis to 1 on the
 * first ParentInfo record, then opens PhotographActivity and closes this screen.
 */
package com.selletor.app.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.selletor.app.R
import com.selletor.app.db.ParentInfo
import com.selletor.app.utils.CommonUtil

class DisclaimerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_disclaimer)

        showTab("免责声明", 0)

        val inputStream = resources.openRawResource(R.raw.hk)

        findViewById<TextView>(R.id.tv_hk).text = CommonUtil.getUTFString(inputStream)

        // Read once and forwarded unchanged to PhotographActivity; 2 is used when the launching
        // intent has no Type extra.
        val type = intent.getIntExtra("Type", 2)

        findViewById<Button>(R.id.btn_mz).setOnClickListener {

            // Mark the disclaimer as accepted on the stored parent record
            val parentInfo = ParentInfo.findFirst(ParentInfo::class.java)
            val mParentInfo = ParentInfo()
            mParentInfo.isDis = 1
            mParentInfo.update(parentInfo.id)
            val it = Intent(this@DisclaimerActivity, PhotographActivity::class.java)
            it.putExtra("Type",type)

            startActivity(it)
            // Finishing removes this screen from the back stack, so Back from PhotographActivity
            // does not come back to it.
            finish()
        }

    }

}
