/*
 * Shows the service screen, with three image tiles whose taps open either a school check list or
 * one of two photo-based services. initView runs once the view exists; it loads the tile images
 * through GlideUtils and registers this fragment as their click listener. onClick reads the stored
 * ParentInfo on every tap. For the two photo tiles, its isDis flag chooses between the photograph
 * screen and a disclaimer screen, and a Type extra tells the tiles apart. onResume and onPause
 * bracket the screen as a page for Umeng's MobclickAgent.
 */
package com.selletor.app.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.selletor.app.R
import com.selletor.app.activity.DisclaimerActivity
import com.selletor.app.activity.PhotographActivity
import com.selletor.app.activity.SchoolCheckChildListActivity
import com.selletor.app.db.ParentInfo
import com.selletor.app.utils.CustomToast
import com.selletor.app.utils.GlideUtils

class ServiceFragment : Fragment(), View.OnClickListener
{

    private var mContext: Context? = null
    // Copied from ParentInfo at the start of each onClick; only the value 1 sends the photo tiles
    // straight to PhotographActivity.
    private var isDis: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated against container without attaching it, because the fragment manager adds the
        // returned view itself.
        return inflater!!.inflate(R.layout.fragment_service, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        initView()
    }

    private fun initView() {
        // The top1 strip is made visible only on API 19 or newer.
        if (Build.VERSION.SDK_INT >= 19) {
            view!!.findViewById<LinearLayout>(R.id.top1).visibility = View.VISIBLE
        }
        val title = view?.findViewById<TextView>(R.id.title)
        title!!.text = "服务"
        GlideUtils.displayImageDrawable(mContext, R.drawable.service_child, view!!.findViewById<ImageView>(R.id.ibtn_service_children))
        GlideUtils.displayImageDrawable(mContext, R.drawable.service_skin, view!!.findViewById<ImageView>(R.id.ibtn_service_disease))
        GlideUtils.displayImageDrawable(mContext, R.mipmap.check_bg, view!!.findViewById<ImageView>(R.id.ibtn_service_park))
        // All three tiles share this fragment as their listener, and onClick tells them apart by
        // view id.
        view!!.findViewById<ImageView>(R.id.ibtn_service_disease).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ibtn_service_children).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ibtn_service_park).setOnClickListener(this)
    }

    private var intent: Intent? = null

    override fun onClick(v: View) {
        // Read at tap time rather than at start-up, so a flag stored after the screen appeared
        // still takes effect.
        val parentInfo = ParentInfo.findFirst(ParentInfo::class.java)
        isDis = parentInfo.isDis

       when(v.id)
       {
           R.id.ibtn_service_park ->
           {
               // The park tile ignores isDis and opens the school check child list through that
               // activity's static show helper.
               SchoolCheckChildListActivity.show(activity!!)
           }
           R.id.ibtn_service_children ->
            {
                // Type 2 marks the children tile. With isDis 1 the photograph screen opens; any
                // other value opens the disclaimer screen, and both receive the same Type.
                if (isDis == 1) {
                    run {
                        intent = Intent(mContext, PhotographActivity::class.java)
                        intent!!.putExtra("Type", 2)
                        startActivity(intent)
                    }
                } else {
                    run {
                        intent = Intent(mContext, DisclaimerActivity::class.java)
                        intent!!.putExtra("Type", 2)
                        startActivity(intent)
                    }
                }
            }
           R.id.ibtn_service_disease ->
            {
                // The disease tile makes the same choice with Type 1; for example, isDis 0 opens
                // DisclaimerActivity with Type 1.
                if (isDis == 1) {
                    run {
                        intent = Intent(mContext, PhotographActivity::class.java)
                        intent!!.putExtra("Type", 1)
                        startActivity(intent)
                    }
                } else {
                    run {
                        intent = Intent(mContext, DisclaimerActivity::class.java)
                        intent!!.putExtra("Type", 1)
                        startActivity(intent)
                    }
                }
            }

       }

    }


    override fun onPause() {
        super.onPause()
        // Uses the same page name as onPageStart in onResume, so the two calls pair up around each
        // visible period.
        MobclickAgent.onPageEnd("ServiceFragment")
    }
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("ServiceFragment")
    }

    private fun service():Boolean{
        CustomToast.makeText(mContext, "此功能暂未开通，正在研发中，请期待！", 800)
        return true
    }

    override fun onDestroy() {

        super.onDestroy()
    }
}
