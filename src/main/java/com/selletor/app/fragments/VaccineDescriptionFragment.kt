/*
 * Shows one vaccine's description. The price type and category come from the values given at
 * construction, while the detail texts are fetched from the server by vaccine id.
 * onSaveInstanceState writes the three values, and onCreate reads them back under the same keys
 * after re-creation. onActivityCreated first starts an asynchronous EasyHttp post for the detail
 * and then fills the static parts in initView; the response later writes into the same view. A
 * consent row opens ConsentActivity with the same vaccine id.
 */
package com.selletor.app.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.selletor.app.R
import com.selletor.app.activity.ConsentActivity
import com.selletor.app.bean.VaccineDescription
import com.selletor.app.net.RequestUrl
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException

/**
 * vaccineid, Pricetype and necessary come from the constructor and are kept in the saved instance
 * state. Nothing reads fragment arguments.
 */
@SuppressLint("ValidFragment")
class VaccineDescriptionFragment(var vaccineid: String, var Pricetype: String, var necessary: String) : Fragment()
{
    /**
     * Set to the host activity in onActivityCreated and used when building the consent Intent.
     */
    private var mContext: Context? = null

    /**
     * The no-argument form lets the system re-create the fragment; it starts with empty strings,
     * which onCreate then replaces from the saved state.
     */
    constructor() : this("", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on re-creation. Each getString falls back to the current value when its key is
        // missing, so a fresh fragment keeps its constructor values.
        if (savedInstanceState != null) {
            vaccineid = savedInstanceState.getString("vaccineid", vaccineid)
            Pricetype = savedInstanceState.getString("Pricetype", Pricetype)
            necessary = savedInstanceState.getString("necessary", necessary)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate.
        outState.putString("vaccineid", vaccineid)
        outState.putString("Pricetype", Pricetype)
        outState.putString("necessary", necessary)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_vaccine_description, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        // The request is asynchronous, so initView runs before any response arrives and the
        // callback fills the detail views later.
        getNewByIdVaccine(vaccineid)
        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.tv_Pricetype).text = Pricetype
        // tv_necessary is shown only on an exact match with the fixed category string; any other
        // value, including an empty one, hides it.
        if(necessary == "一类")
            view!!.findViewById<TextView>(R.id.tv_necessary).visibility = View.VISIBLE
        else
            view!!.findViewById<TextView>(R.id.tv_necessary).visibility = View.GONE
        // Forwards vaccineid under the same key name it is saved with here.
        view!!.findViewById<LinearLayout>(R.id.consent).setOnClickListener {
            val intent = Intent(mContext, ConsentActivity::class.java)
            intent.putExtra("vaccineid", vaccineid)
            startActivity(intent)
        }
    }

    /**
     * 获取疫苗详情
     */
    private fun getNewByIdVaccine(vaccineid: String)
    {
        // The vaccine id is sent as the form parameter pid.
        EasyHttp.post(RequestUrl.getInstance().GetNewByIdVaccine)
                .params("pid", vaccineid)
                .execute(object : SimpleCallBack<String>() {
                    override fun onError(e: ApiException) {

                    }

                    override fun onSuccess(t: String) {
                        // Any failure here, whether a parse error or a missing view, is caught and
                        // printed, and the detail views keep their layout contents.
                        try {
                            // The response wraps the detail in a Value field that holds a JSON
                            // string. It is therefore parsed twice: once for the envelope and
                            // again into VaccineDescription.
                            val Value = JSON.parseObject(t).getString("Value")
                            var vaccine = JSON.parseObject(Value, VaccineDescription::class.java)
                            view!!.findViewById<TextView>(R.id.tv_Description_VaccineName).setText(vaccine.getVaccineName());
                            view!!.findViewById<TextView>(R.id.tv_Description_Result).setText(vaccine.getResult());
                            view!!.findViewById<TextView>(R.id.tv_Description_Taboo).setText(vaccine.getTaboo());
                            view!!.findViewById<TextView>(R.id.tv_Description_Bad).setText(vaccine.getBad());
                            view!!.findViewById<TextView>(R.id.tv_Description_Notice).setText(vaccine.getNotice());
                            view!!.findViewById<TextView>(R.id.tv_Description_Part).setText(vaccine.getPart());
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }

                })
    }
}
