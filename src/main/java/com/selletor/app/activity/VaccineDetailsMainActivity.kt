/*
 * Shows a vaccine's details as three swipeable tabs: description, doses and replacement vaccines.
 * initData reads the vaccine from the intent and builds the fragment list, which initView then
 * hands to TabAdapter and links to the TabLayout. initData must therefore run first.
 */
package com.selletor.app.activity

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

import com.selletor.app.R
import com.selletor.app.adapter.TabAdapter
import com.selletor.app.entity.VaccineData
import com.selletor.app.fragments.VaccineDescriptionFragment
import com.selletor.app.fragments.VaccineDoseFragment
import com.selletor.app.fragments.VaccineReplacementFragment

import kotlinx.android.synthetic.main.activity_vaccine_details.*

class VaccineDetailsMainActivity : BaseActivity() {

    private var mContext: Context? = null

    private val fragments = ArrayList<Fragment>()
    // Titles are matched by position to the fragments added in initData, so both lists must keep
    // the same order.
    private val tabs = arrayListOf("疫苗说明", "剂次", "替代疫苗")
    private var vaccineid = ""
    private lateinit var vaccinelist: VaccineData
    private var monthstr = ""
    private var Pricetype = ""
    private var necessary = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccine_details)

        mContext = this

        showTab("疫苗详情", 0)
        // Must run before initView so the adapter gets the filled fragment list.
        initData()

        initView()

    }

    private fun initView() {

        // With MODE_FIXED, all three tabs share the width instead of scrolling.
        TabLayout_vaccine.tabMode = TabLayout.MODE_FIXED
        Viewpage_vaccine.adapter = TabAdapter(supportFragmentManager, fragments, tabs)
        TabLayout_vaccine.setupWithViewPager(Viewpage_vaccine)


    }

    private fun initData() {
        // The caller must supply the "vaccineid" and "monthstr" strings and a VaccineData as
        // "vaccinelist"; a missing or wrongly typed extra makes this fail at runtime.
        vaccineid = intent.getStringExtra("vaccineid")
        vaccinelist = intent.getSerializableExtra("vaccinelist") as VaccineData
        Pricetype = vaccinelist.pricetype
        necessary = vaccinelist.necessary

        monthstr = intent.getStringExtra("monthstr")

        fragments.add(VaccineDescriptionFragment(vaccineid, Pricetype, necessary))//传疫苗ID
        fragments.add(VaccineDoseFragment(vaccinelist, monthstr))
        fragments.add(VaccineReplacementFragment())

    }
}
