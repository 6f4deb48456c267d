/*
 * Shows the QR code dialog for the child given by the "childId" extra and sets the screen
 * brightness, and the activity finishes when the dialog is dismissed. Because of this, the screen
 * lasts only as long as the dialog.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import com.selletor.app.R
import com.selletor.app.utils.BrightnessTools
import com.selletor.app.widget.DialogQrCode

class BabyQrcodeActivity : BaseActivity() {

    private lateinit var mContext: Context
    private var childId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_qrcode)
        showTab("宝宝专属码", 0)
        mContext = this
        initView()
    }

    private fun initView() {

        childId = intent.getStringExtra("childId")
        val dialogQrCode = DialogQrCode(mContext, childId)
        dialogQrCode.show()

        // The dialog can be dismissed by any route (back, touch outside, its own close), and each
        // one ends the activity.
        dialogQrCode.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                finish()
            }
        })

        // The brightness is applied to this activity's window after the dialog is shown.
        BrightnessTools.setBrightness(this, 155)

    }
}
