/*
 * Shows a four-page guide pager with a page indicator, where only the last page reveals a start
 * button that pulses shortly after it is bound. Tapping that button records in the LitePal tables
 * that the guide has been seen: the Splash flag becomes "1" and the LocalData guide becomes "0".
 * It then opens one of three screens, depending on login state and the stored default child id,
 * and finishes this activity. The adapter keeps the context it was given and casts it to Activity
 * to finish, so it must be built with an Activity.
 */
package com.selletor.app.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.selletor.app.R
import com.selletor.app.adapter.RecyclingPagerAdapter
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.db.Splash
import com.selletor.app.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_splash.*
import org.litepal.crud.DataSupport

class SplashActivity : BaseActivity() {
    var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Below API 21 the title bar is removed here; requestWindowFeature has to run before
        // setContentView.
        if (Build.VERSION.SDK_INT < 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.activity_splash)
        initView()
    }

    private fun initView() {
        // mContext is assigned in onCreate before initView runs, so the adapter is built here; the
        // indicator is bound only after the adapter is set.
        val adapter = if (mContext != null) SlideAdapter(mContext!!) else null
        vPager.adapter = adapter
        indicator.setViewPager(vPager)
    }

    override fun onDestroy() {
        super.onDestroy()
        System.gc()
    }

    /**
     * 引导页适配器
     */
    class SlideAdapter(var mContext: Context) : RecyclingPagerAdapter() {
        /**
         * Page order follows this array and getCount uses its size, so adding a drawable adds a
         * page and moves the start button onto the new last entry.
         */
        private val drawables = intArrayOf(R.drawable.splash_01, R.drawable.splash_02, R.drawable.splash_03, R.drawable.splash_04)

        override fun getCount(): Int = drawables.size

        override fun getView(position: Int, convertView: View?, container: ViewGroup?): View {

            var convertView = convertView
            val holder: ViewHolder
            // Recycled pages carry their ViewHolder in the view tag, so the findViewById lookups
            // happen only when a view is first inflated.
            if (convertView == null) {
                holder = ViewHolder()
                convertView = View.inflate(mContext, R.layout.activity_splash_item, null)
                holder.iv = convertView!!.findViewById(R.id.iv) as ImageView?
                holder.start = convertView.findViewById(R.id.start) as ImageView?
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            Glide.with(mContext).load(drawables[position]).into(holder.iv)
            // With four drawables only position 3 matches; its button is shown and wired to a
            // click handler.
            if (drawables.size != 0 && position == drawables.size - 1) {
                holder.start?.visibility = View.VISIBLE
                val li = View.OnClickListener {
                    val splashs: MutableList<Splash>
                    var id: Long
                    var localData: LocalData
                    splashs = DataSupport.findAll(Splash::class.java)
                    // If a Splash row exists, the first row and the first LocalData row are
                    // updated in place; otherwise a new row of each is inserted.
                    if (splashs.size > 0) {
                        id = Splash.findFirst(Splash::class.java).id
                        val splash = Splash()
                        splash.splash_flag = "1"
                        splash.update(id)
                        localData = LocalData.findFirst(LocalData::class.java)
                        localData.guide = "0"
                        localData.update(localData.id)
                    } else {
                        val splash = Splash()
                        splash.splash_flag = "1"
                        splash.save()
                        localData = LocalData()
                        localData.guide = "0"
                        localData.save()
                    }
                    // Logged in with an empty or "-1" default child id opens RelationBabyActivity;
                    // logged in with any other id opens InoculationMainActivity. Not logged in
                    // opens LoginActivity with a message extra. Every branch then finishes the
                    // hosting Activity.
                    if (CommonUtil.isLogin(mContext)) {
                        val defaultChildId = ParentInfo.findFirst(ParentInfo::class.java).default_child_id
                        if (TextUtils.isEmpty(defaultChildId) || defaultChildId == "-1") {
                            val intent1 = Intent(mContext, RelationBabyActivity::class.java)
                            mContext.startActivity(intent1)
                            (mContext as Activity).finish()
                        } else {
                            val intent = Intent(mContext, InoculationMainActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            mContext.startActivity(intent)
                            (mContext as Activity).finish()
                        }
                    } else {
                        val intent1 = Intent(mContext, LoginActivity::class.java)
                        intent1.putExtra("message", "更新所有")
                        intent1.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        mContext.startActivity(intent1)
                        (mContext as Activity).finish()
                    }
                }
                //延迟执行
                val handler = Handler()
                handler.postDelayed({
                    // The button scales from 1.0 to 1.2 about its centre; one REVERSE repeat
                    // brings it back, so it runs 400 ms out and 400 ms back, starting 500 ms after
                    // binding.
                    val am = ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    am.repeatCount = 1
                    am.repeatMode = Animation.REVERSE
                    am.duration = 400
                    am.interpolator = AccelerateInterpolator()
                    holder.start?.startAnimation(am)
                }, 500)
                //观察者模式
                holder.start?.setOnClickListener(li)
            } else {
                // A recycled view may still show the button from the last page, so every other
                // position hides it explicitly.
                holder.start?.visibility = View.GONE
            }
            return convertView
        }

        private class ViewHolder {
            internal var iv: ImageView? = null
            internal var start: ImageView? = null
        }
    }
}
