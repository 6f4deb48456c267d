/*
 * Shows the parent's children in a list loaded from the server, opens a child's detail screen or
 * the add screen, and reloads the list when those screens return. onCreate builds the list with
 * the progress bar showing, then getChildrenList posts the request. Its callback swaps the
 * progress bar for the list and either refills the list the adapter was given or empties it and
 * resets the stored ParentInfo defaults. When the reload follows a deletion, the first remaining
 * child becomes the stored default, and getChildDetail then fetches that child's institution.
 */
package com.selletor.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import com.selletor.app.R
import com.selletor.app.adapter.BabyListAdapter
import com.selletor.app.db.LocalData
import com.selletor.app.db.ParentInfo
import com.selletor.app.entity.Children
import com.selletor.app.entity.ChildrenDetail
import com.selletor.app.entity.ChildrenList
import com.selletor.app.interfaces.ICallBack
import com.selletor.app.interfaces.IConstant
import com.selletor.app.net.HttpClientUtil
import com.selletor.app.net.RequestUrl
import com.selletor.app.parse.ChildrenDetailParse
import com.selletor.app.parse.ChildrenListParse
import com.selletor.app.utils.CommonUtil
import com.selletor.app.utils.ToastUtils
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.model.HttpParams

class BabyListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext: Context
    private lateinit var adapter: BabyListAdapter
    /**
     * Handed to the adapter when it is created and only changed in place afterwards (clear and
     * addAll), each change followed by notifyDataSetChanged.
     */
    private var list = ArrayList<Children>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_list)
        mContext = this
        showTab("宝宝列表", 0)
        initView()
        // The type argument only changes behaviour when it is "delete"; the empty string here just
        // loads the list.
        getChildrenList("")
    }

    private fun initView() {
        find<ImageView>(R.id.add).visibility=View.VISIBLE
        find<ImageView>(R.id.add).setOnClickListener(this)
        adapter = BabyListAdapter(mContext, list)
        find<ListView>(R.id.mListView).adapter = adapter
        // The progress bar stays up and the list hidden until getChildrenList reaches one of its
        // three exits (no network, error, success), each of which swaps them back.
        find<LinearLayout>(R.id.probar).visibility = View.VISIBLE
        find<ListView>(R.id.mListView).visibility = View.GONE
        find<ListView>(R.id.mListView).onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The clicked row's Children item; its childid goes to BabyInfoActivity as
                        // the "childId" extra.
                        val children = adapterView!!.getItemAtPosition(position) as Children
                        val intent = Intent(mContext, BabyInfoActivity::class.java)
                        intent.putExtra("childId", children.childid)
                        // Request code BABY_DETAIL reloads with "delete" only when the result code is
                        // DELETE_BABY.
                        startActivityForResult(intent, IConstant.BABY_DETAIL)
                    }
                }
    }

    private fun getChildrenList(type: String) {
        // With no network, no request is sent; a toast is shown and the list replaces the progress bar.
        if (!CommonUtil.hasNetwork(mContext)) {
            find<LinearLayout>(R.id.probar).visibility = View.GONE
            find<ListView>(R.id.mListView).visibility = View.VISIBLE
            ToastUtils.show(mContext, getString(R.string.network_exception))
            return
        }
        // The list request carries no parameters.
        val params = HttpParams()
        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().GET_CHILDREN_LIST,
                params,
                ChildrenListParse(),
                object : ICallBack<ChildrenList> {
                    override fun onError(e: ApiException?) {
                        find<LinearLayout>(R.id.probar).visibility = View.GONE
                        find<ListView>(R.id.mListView).visibility = View.VISIBLE
                        ToastUtils.show(mContext,getString(R.string.time_out))
                    }

                    override fun onSuccess(data: ChildrenList?) {
                        find<LinearLayout>(R.id.probar).visibility = View.GONE
                        find<ListView>(R.id.mListView).visibility = View.VISIBLE
                        // rmid 0 is the success case; any other rmid, or a null body, is handled
                        // like an empty result.
                        if (null != data && data.rm.rmid == 0) {
                            list.clear()
                            list.addAll(data.dto.children)
                            // The childpath from the response becomes the adapter's avatar prefix,
                            // so it is set before the adapter is notified.
                            adapter.setAvatarPrefix(data.dto.childpath)
                            adapter.notifyDataSetChanged()
                            find<View>(R.id.listline).visibility = View.VISIBLE
                        } else {
                            // The divider under the list is shown only when a successful response
                            // filled it.
                            find<View>(R.id.listline).visibility = View.GONE
                            list.clear()
                            adapter.notifyDataSetChanged()

                            // With no children, the first ParentInfo row is overwritten with
                            // placeholder defaults whose ids are "-1"; if that throws, the catch
                            // writes an empty name and child id instead and leaves the institution
                            // fields unchanged.
                            try {
                                val id = ParentInfo.findFirst(ParentInfo::class.java).id
                                val information = ParentInfo()
                                information.baby_name = "宝宝"
                                information.default_child_id = "-1"
                                information.default_institution_id = "-1"
                                information.default_institution_name = "***社区服务中心"
                                information.update(id)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                val id = ParentInfo.findFirst(ParentInfo::class.java).id
                                val information = ParentInfo()
                                information.baby_name = ""
                                information.default_child_id = ""
                                information.update(id)
                            }
                        }
                        // Runs only for a successful response with at least one child.
                        if ("delete" == type && null != data && data.rm.rmid == 0 && data.dto.children.isNotEmpty()) {
                            // For example, a response with children [A, B] after a deletion stores
                            // A's name and id as the default, then asks for A's details.
                            val id = ParentInfo.findFirst(ParentInfo::class.java).id
                            val information = ParentInfo()
                            information.baby_name = data!!.dto.children[0].name
                            information.default_child_id = data.dto.children[0].childid
                            information.update(id)
                            getChildDetail(data.dto.children[0].childid)
                        }
                    }
                })
    }

    /**
     * Posts the child id and, for a non-null detail, copies the child's name, id and default
     * institution into the first ParentInfo row. Errors are ignored, which leaves the row as
     * getChildrenList wrote it.
     */
    private fun getChildDetail(childId: String) {
        val params = HttpParams()
        params.put("childid", childId)
        HttpClientUtil.getInstance().BaseHttpPost(mContext,
                RequestUrl.getInstance().GET_CHILD_DETAIL,
                params,
                ChildrenDetailParse(),
                object : ICallBack<ChildrenDetail> {
                    override fun onSuccess(data: ChildrenDetail?) {
                        if (data != null) {
                            val cm = LocalData.findFirst(LocalData::class.java)
                            // The city is read from reserve_5 of the first LocalData row.
                            val city = CommonUtil.isOnNull(cm.reserve_5, 1)
                            // When the city equals the hard-coded name, nothing is written, so the
                            // institution stays as it was before this call.
                            if (city != "北京市") {
                                val id = ParentInfo.findFirst(ParentInfo::class.java).id
                                val information = ParentInfo()
                                information.baby_name = data.name
                                information.default_child_id = data.childid
                                information.default_institution_id = data.defaultinstitutionid
                                information.default_institution_name = data.defaultinstitutionname
                                information.update(id)
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                    }
                })
    }

    override fun onClick(v: View) {
        when (v.id) {

            com.selletor.app.R.id.add -> {
                // setIntent replaces this activity's own intent, so the intent used on the next
                // two lines is the new RelationBabyActivity one.
                setIntent(Intent(mContext, RelationBabyActivity::class.java))
                intent.putExtra("from", "from")
                // Request code ADD_BABY reloads with "add" whatever the result code.
                startActivityForResult(intent, IConstant.ADD_BABY)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request and result pairs cause no reload and go straight to the superclass.
        if (requestCode == IConstant.BABY_DETAIL && resultCode == IConstant.DELETE_BABY) {
            getChildrenList("delete")
        }else if (requestCode == IConstant.ADD_BABY) {
            getChildrenList("add")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only back is handled here; other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish()
            //true: 不执行系统自带返回操作
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
