/*
 * Lets the user pick a city from a fixed grid of names, or by tapping a label that the location
 * callbacks fill in. A grid position is an index into the city array, which both the adapter and
 * the click handler read. A pick returns the name to the caller as the "city" extra with result
 * code 1 and closes the screen. The 香港 entry instead opens HKReservatiomsMainActivity and closes
 * without a result.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView

import com.selletor.app.R
import com.selletor.app.interfaces.LbsCallBack
import com.selletor.app.model.impl.LbsMode

class LbsCityActivity : BaseActivity(), LbsCallBack, View.OnClickListener {

    /**
     * Null until initView runs; the safe call in onDestroy skips release if it was never created.
     */
    private var mode: LbsMode? = null

    /**
     * Array order decides which grid position maps to which name, for both the rows and the
     * clicks.
     */
    private var city = arrayOf("广州", "深圳", "惠州", "东莞", "香港", "梅州", "揭阳", "潮州")

    /**
     * 创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lbs_city)
        showTab("选择城市", 0)
        initView()
    }

    private fun initView() {
        mode = LbsMode(this, this)
        findViewById<GridView>(R.id.gv_lbscity_name).adapter = LbsCityAdapter(this)
        findViewById<TextView>(R.id.lbs_text).setOnClickListener(this)
        findViewById<GridView>(R.id.gv_lbscity_name)
                .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Matched by exact text, so renaming this entry in the array turns off the
                // redirect.
                if (city[position] == "香港") {
                    startActivity(HKReservatiomsMainActivity::class.java)
                    finish()
                } else {
                    setResult(city[position])
                }
            }
        }
    }

    /**
     * 定位成功
     */
    override fun lbsOnSuccess(result: String) {
        findViewById<TextView>(R.id.lbs_text).text = result
    }

    override fun lbsOnError() {
        findViewById<TextView>(R.id.lbs_text).text = "定位失败,请手动选择城市"
        // Once location fails, the label no longer sends its text back as a city.
        findViewById<TextView>(R.id.lbs_text).isClickable = false
    }

    /**
     * 点击
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Returns whatever the label shows at that moment, which is the layout's initial text
            // if no location callback has arrived yet.
            R.id.lbs_text -> setResult(findViewById<TextView>(R.id.lbs_text).text.toString())
        }
    }

    /**
     * Shared by grid and label clicks; the result is set before finish so the caller receives it.
     */
    private fun setResult(city: String) {
        val intent = Intent()
        intent.putExtra("city", city)
        setResult(1, intent)
        finish()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        mode?.onDestroy()
    }

    inner class LbsCityAdapter(var mContext: Context) : BaseAdapter() {

        override fun getCount(): Int {
            return city.size
        }

        override fun getItem(position: Int): Any {
            return city[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = View.inflate(mContext, R.layout.lbscity_item_city, null)
            val cityname = view.findViewById<View>(R.id.city) as TextView
            cityname.text = city[position]
            return view
        }
    }

}
