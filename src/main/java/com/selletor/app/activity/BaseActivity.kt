/*
 * Base class for the app's activities. It removes the title bar and, depending on the API level,
 * makes the status bar translucent or transparent. It also gives subclasses helpers for starting
 * activities, finding views with a cast, filling the shared top bar and finishing from a layout
 * click.
 */
package com.selletor.app.activity

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.selletor.app.R

open class BaseActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //android 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // requestWindowFeature has to run before setContentView, which subclasses call after
            // super.onCreate returns.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setTranslucentStatus(true)

        }
        //android 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = this.window
            val decorView = window.decorView
            // These flags let the content extend under the status bar while keeping its insets
            // stable.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //透明状态栏
            window.statusBarColor = Color.TRANSPARENT

        }

    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun setTranslucentStatus(on: Boolean) {
        val win = window
        // The attributes are read, the flag bit is set or cleared, and the result is written back,
        // since changing the flags alone does not update the window.
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    protected fun startActivity(clz: Class<*>) {
        val intent = Intent(this, clz)
        startActivity(intent)
    }


    fun startActivity(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * The cast is unchecked, so asking for the wrong T fails with a ClassCastException where the
     * view is used.
     */
    protected fun <T : View> find(viewId: Int): T {
        return findViewById(viewId) as T
    }

    /**
     * view is a visibility value for the back button (0 is VISIBLE, as every caller passes), and
     * the layout has to contain top1, back and title.
     */
    protected fun showTab(title:String,view:Int){
        // top1 is made visible only from KitKat on, the same levels at which onCreate draws under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            find<LinearLayout>(R.id.top1).visibility=View.VISIBLE
        }
       find<LinearLayout>(R.id.back).visibility=view
       find<TextView>(R.id.title).text=title
    }




    /**
     * 返回
     * @param v
     */
    open fun back(v: View) {
        // It is public and takes a View, so a layout can name it as an onClick handler.
        finish()
    }

}
