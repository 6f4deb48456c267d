/*
 * Builds the personal-center screen, a fragment that fills its header from the locally stored
 * ParentInfo record and sends taps on its menu rows to the matching activities. onActivityCreated
 * runs once the view exists. It wires every row's listener to this fragment in initView, then asks
 * the shared Instance for the balance and whether to show an extra section. onResume re-reads
 * ParentInfo each time the fragment returns to the foreground, so the mobile, name and avatar
 * follow whatever was last saved. onClick maps the tapped view's id to an activity class and
 * starts it, reusing a single Intent field.
 */
package com.selletor.app.fragments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.selletor.app.R
import com.selletor.app.activity.AccountActivity
import com.selletor.app.activity.AppShareActivity
import com.selletor.app.activity.BabyListActivity
import com.selletor.app.activity.ComplaintActivity
import com.selletor.app.activity.DeclareActivity
import com.selletor.app.activity.InsuranceCompensateAvtivity
import com.selletor.app.activity.LivelihoodCardActivity
import com.selletor.app.activity.MePolicyActivity
import com.selletor.app.activity.OptionalActivity
import com.selletor.app.activity.PersonInfoActivity
import com.selletor.app.activity.ReminderSettingActivity
import com.selletor.app.activity.SettingActivity
import com.selletor.app.db.ParentInfo
import com.selletor.app.utils.Instance
import com.selletor.app.widget.CircleImageView

class SelletorMeFragment : Fragment(), View.OnClickListener
{
    // Set from the host activity in onActivityCreated and null before then, so every use here
    // happens after that callback.
    private var mContext: Context? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_selletor_me, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Captured before updateFragment, which hands it to Instance together with a view taken
        // from the layout inflated in onCreateView.
        mContext = activity
        initView()
        updateFragment()
    }

    private fun updateFragment(){
        // Hands the balanceMoney text view and the tag "MeFragment" to the shared Instance; what
        // ends up in that view is decided there.
        Instance.getInstance().getMyAccount(mContext, view!!.findViewById<TextView>(R.id.balanceMoney), "MeFragment")
        // The my_layout section is made visible only when the flag equals 1; any other value
        // leaves the visibility set in the layout. This check runs once per activity creation, not
        // on resume.
        if(Instance.getInstance().isDisplayHomePage == 1){
            view!!.findViewById<LinearLayout>(R.id.my_layout).visibility = View.VISIBLE

        }
    }

    private fun initView()
    {
        // The top1 strip is shown only on API 19 and above; on older devices it keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT >= 19)
        {
            val top = view?.findViewById(R.id.top1) as LinearLayout
            top.setVisibility(View.VISIBLE)
        }
        val title = view?.findViewById(R.id.title) as TextView
        title!!.text = "个人中心"
        // All rows share this fragment as their listener, and onClick tells them apart by view id.
        view!!.findViewById<RelativeLayout>(R.id.personInfo).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.mybaby).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.setting).setOnClickListener (this)
        view!!.findViewById<RelativeLayout>(R.id.committee).setOnClickListener (this)
        view!!.findViewById<RelativeLayout>(R.id.share).setOnClickListener (this)
        view!!.findViewById<RelativeLayout>(R.id.reminder).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.optional).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.declare).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.livelihood_card).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.compensate).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.complaint).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.mepolicy).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.help).setOnClickListener(this)

        view!!.findViewById<RelativeLayout>(R.id.account).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so that values saved elsewhere appear as soon as the fragment is
        // visible again; the first stored ParentInfo row feeds all three header fields.
        var parentInfo = ParentInfo.findFirst(ParentInfo::class.java)
        var  mobileValue = parentInfo.getMobile()
        var  nameVamue  = parentInfo.getName()
        // An empty or null mobile clears the text instead of leaving the value shown before.
        if(!TextUtils.isEmpty(mobileValue)){
            view!!.findViewById<TextView>(R.id.mobile).text = mobileValue
        }else{
            view!!.findViewById<TextView>(R.id.mobile).text = ""
        }

        // An empty or null name shows a fixed placeholder instead of a blank label.
        if(!TextUtils.isEmpty(nameVamue)){
            view!!.findViewById<TextView>(R.id.personName).text = nameVamue
        }else{
            view!!.findViewById<TextView>(R.id.personName).text = "未设置昵称"

        }

        var avatarUrl = parentInfo.getAvatar()

        // A non-empty avatar URL is loaded with the small default avatar shown meanwhile;
        // dontAnimate removes Glide's transition when the image arrives.
        if(!TextUtils.isEmpty(avatarUrl)){
            Glide.with(mContext).load(avatarUrl)
                    .placeholder(R.drawable.default_small_avatar)
                    .dontAnimate()
                    .into(view!!.findViewById<CircleImageView>(R.id.avatar))

            // The color is null only when mContext is null, and in that case the background is
            // left as it was.
            var color = mContext?.resources?.getColor(R.color.white)
            if (color != null) {
                view!!.findViewById<CircleImageView>(R.id.avatar).setBackgroundColor(color)
            }

        }else{
            // Without a URL, the local indi_head_back drawable is loaded into the same avatar
            // view.
            Glide.with(mContext).load(R.drawable.indi_head_back)
                    .into(view!!.findViewById<CircleImageView>(R.id.avatar))
        }



    }

    // Shared by all branches of onClick and overwritten on each tap, so it only ever holds the
    // last Intent started.
    private var intent: Intent? = null
    override fun onClick(v: View)
    {
        // Each matched id builds an explicit Intent with no extras for one activity and starts it
        // from this fragment.
        when (v!!.id)
        {
            R.id.mybaby -> {//宝宝管理
                intent = Intent(mContext, BabyListActivity::class.java)
                startActivity(intent)
            }

            R.id.livelihood_card ->{
                intent = Intent(mContext, LivelihoodCardActivity::class.java)
                startActivity(intent)
            }

            R.id.reminder->
            {
                intent = Intent(mContext, ReminderSettingActivity::class.java)
                startActivity(intent)
            }

            R.id.personInfo -> {

                intent = Intent(mContext, PersonInfoActivity::class.java)
                startActivity(intent)
            }
            R.id.optional ->//自选疫苗
            {
                intent = Intent(mContext, OptionalActivity::class.java)
                startActivity(intent)
            }
            R.id.account -> {//预存余额
                intent = Intent(mContext, AccountActivity::class.java)
                startActivity(intent)
            }
            R.id.setting-> {//系统设置
                intent = Intent(mContext, SettingActivity::class.java)
                startActivity(intent)
            }

            R.id.compensate ->{
                intent = Intent(mContext, InsuranceCompensateAvtivity::class.java)
                startActivity(intent)
            }
            R.id.complaint ->{
                intent = Intent(mContext, ComplaintActivity::class.java)
                startActivity(intent)
            }

            R.id.share-> {
                intent = Intent(mContext, AppShareActivity::class.java)
                startActivity(intent)
            }
            R.id.mepolicy ->{
                intent = Intent(mContext, MePolicyActivity::class.java)
                startActivity(intent)
            }

            R.id.declare ->{
                intent = Intent(mContext, DeclareActivity::class.java)
                startActivity(intent)

            }
        }
    }
}
