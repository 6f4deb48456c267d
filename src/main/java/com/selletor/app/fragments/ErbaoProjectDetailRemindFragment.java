/*
 * Shows the note text of one exam item inside ErbaoProjectDetailActivity. setValue stores the item
 * id and refresh posts it, together with the default child id, to the exam-item-detail endpoint.
 * The parsed note is written into proVa, and the progress bar swaps back to the content view
 * whether the request succeeds or fails. refresh uses views found in initView, so it needs
 * setValue and onCreateView to have run first. The layout shows only the third header, and its
 * background colour is set 300 ms after creation.
 */
package com.selletor.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoProjectDetailActivity;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.ErbaoExamItemDetail;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ErbaoExamItemParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class ErbaoProjectDetailRemindFragment extends Fragment {

    private LinearLayout headr_ischarge1, headr_ischarge2, headr_ischarge3, foot_order;
    private Context mContext;
    private View baseView;
    private ErbaoProjectDetailActivity activity;
    private LinearLayout probar;
    private TextView proVa;
    /**
     * Sent as ExamItemId; it stays null until setValue is called.
     */
    private String examItemId;
    private LinearLayout hideView, itemLayout;


    /**
     * Only stores the id; no request is sent until refresh is called.
     */
    public void setValue(String examItemId)
    {
        this.examItemId=examItemId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.erbao_fragment_ischarg_tixing, null);


        // mContext is assigned here, so network checks, toasts and requests made before
        // onCreateView would get a null context.
        mContext = getActivity();
        initView();

        return baseView;


    }




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity type.
        this.activity = (ErbaoProjectDetailActivity) activity;
    }

    private void initView() {
        probar = (LinearLayout) baseView.findViewById(R.id.probar);
        hideView = (LinearLayout) baseView.findViewById(R.id.hideView);
        itemLayout = (LinearLayout) baseView.findViewById(R.id.layout_item);
        proVa = (TextView) baseView.findViewById(R.id.proVa);

        headr_ischarge1 = (LinearLayout) baseView.findViewById(R.id.headr_ischarge1);
        headr_ischarge2 = (LinearLayout) baseView.findViewById(R.id.headr_ischarge2);
        headr_ischarge3 = (LinearLayout) baseView.findViewById(R.id.headr_ischarge3);
        foot_order = (LinearLayout) baseView.findViewById(R.id.foot_order);


        // Of the three headers and the footer sharing this layout, this screen keeps only the
        // third header visible.
        headr_ischarge3.setVisibility(View.VISIBLE);
        foot_order.setVisibility(View.GONE);
        headr_ischarge1.setVisibility(View.GONE);
        headr_ischarge2.setVisibility(View.GONE);

        // A Handler made with no arguments is bound to the current thread's looper, so the
        // background colour is applied on that thread 300 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseView.findViewById(R.id.tixing_background).setBackgroundColor(mContext.getResources().getColor(R.color.background_color));
            }
        }, 300);

    }

    /**
     * Relies on hideView, probar and itemLayout from initView; calling it before onCreateView
     * would dereference null views.
     */
    public void refresh() {
       GetExamItemDetail();

    }

    /**
     * 查询体检项目详情
     */
    private void GetExamItemDetail() {
        // When offline, only a toast is shown and the visibility of every view stays as it was.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
        } else {
            hideView.setVisibility(View.GONE);
            probar.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.GONE);
            HttpParams params = new HttpParams();
            // Reads the first stored ParentInfo row and takes its default child id.
            String child_Id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
            params.put("ChildId", child_Id);
            params.put("ExamItemId", examItemId);
            HttpClientUtil.getInstance().BaseHttpPost(
                    mContext, RequestUrl.getInstance().GET_EXAMITEMDETAIL, params,
                    new ErbaoExamItemParse(),
                    new ICallBack<ErbaoExamItemDetail>() {

                        @Override
                        public void onError(ApiException e) {
                            hideView.setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                            // getString needs the fragment to be attached, so the toast is skipped
                            // if the response arrives after detach.
                            if (isAdded()) {
                                ToastUtils.show(mContext, getString(R.string.time_out));
                            }
                        }


                        @Override
                        public void onSuccess(ErbaoExamItemDetail data) {
                            hideView.setVisibility(View.VISIBLE);
                            probar.setVisibility(View.GONE);
                            if (data != null ) {
                                String noteVal = data.getDto().getExamItem().getNote();
                                // Turns the two-character sequence backslash-n into a real
                                // newline; for example, text arriving as "a\nb" with a literal
                                // backslash is shown on two lines.
                                proVa.setText(noteVal.replace("\\n","\n"));
                            }
                        }
                    });
        }
    }




   
}
