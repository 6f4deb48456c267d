/*
 * Shows the alert text of a JPush notification and lowers the stored badge count by one. Text
 * containing both "[" and "]" is rendered as HTML with the bracketed part colored. The count is
 * kept as a string in LocalData.reserve_4 and written back after ShortcutBadger updates the
 * launcher badge.
 */
package com.selletor.app.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.selletor.app.R
import com.selletor.app.db.LocalData

import me.leolin.shortcutbadger.ShortcutBadger

class MessageActivity : BaseActivity() {

    /**
     * 创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        showTab("消息", 0)
        initView()
    }

    private fun initView() {
        val title = intent.extras.getString("cn.jpush.android.ALERT")
        // Each "[" becomes an opening font tag and each "]" a closing one, so "Due [today]" shows
        // "today" in color #00ba60.
        if (title.indexOf("[") != -1 && title.indexOf("]") != -1) {
            findViewById<TextView>(R.id.content).text =
                    Html.fromHtml(title.replace("[", "<font color='#00ba60'>").replace("]", "</font>"))
        } else {
            findViewById<TextView>(R.id.content).text = title
        }

        val consNum = Integer.parseInt(LocalData.findFirst(LocalData::class.java).reserve_4)
        // A count of zero or less leaves both the badge and the stored value unchanged.
        if (consNum > 0) {
            ShortcutBadger.applyCount(this, consNum - 1)
            val localData = LocalData.findFirst(LocalData::class.java)
            localData.reserve_4 = (consNum - 1).toString()
            localData.update(localData.id)
        }
    }

}
