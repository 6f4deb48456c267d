/*
 * Shows a centred dialog in the CustomDialog style whose text view displays the string passed to
 * the constructor.
 */
package com.selletor.app.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.selletor.app.R

class DialogSkin(context: Context, data: String) : Dialog(context, R.style.CustomDialog) {
    private val mContext: Context = context
    private val data:String = data
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_skin)
        val lp = window!!.attributes
        // The context must be an Activity, or this cast throws; the dialog is as wide as the whole
        // display.
        lp.width = (mContext as Activity).windowManager.defaultDisplay.width
        lp.gravity = Gravity.CENTER
        val window = getWindow()
        window?.setAttributes(lp)

        val tv_data = findViewById(R.id.tv_dialog_skin) as TextView
        tv_data.text = data

    }
}
