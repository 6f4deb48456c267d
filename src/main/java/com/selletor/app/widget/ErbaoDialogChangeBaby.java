/*
 * A centered dialog that lists children through BabyAdapter so the user can switch the active
 * child. Tapping a row reads that row's child id into childId and marks the row as selected in the
 * adapter. Confirm starts a chain of two POST requests. GET_CHILD_NEW must return a non-empty
 * inoculation card number. Then, only if that child differs from ParentInfo's default child,
 * GET_VACCINE_MAIN must report a schedule flag of "1" before changeBaby receives the adapter's
 * selected child. getExamMain is a separate public path that fetches exam data and reports it the
 * same way.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.adapter.BabyAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.Children;
import com.selletor.app.entity.ChildrenDetail_New;
import com.selletor.app.entity.ErbaoExamMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailNEW;
import com.selletor.app.parse.ErbaoExamMainParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

public class ErbaoDialogChangeBaby extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ErbaoChangeBabyListener listener;
    private ListView mListView;
    private String childId;
    private List<Children> list;
    private BabyAdapter babyAdapter;
    /**
     * Holds the card number from the last GET_CHILD_NEW response. Its emptiness decides whether
     * the switch may go on.
     */
    private String InoculationCardNumber;
    /**
     * Holds the schedule flag from the last GET_VACCINE_MAIN response. "0" blocks the switch and
     * "1" allows it.
     */
    private String Ishasvaccinationschedule;
    private TextView confirm;

    public ErbaoDialogChangeBaby(Context context, ErbaoChangeBabyListener listener, List<Children> list) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_baby);
        setCanceledOnTouchOutside(false);
        // The height is two thirds of the display height, with integer division first. A height of
        // 1920 gives 1920/3 = 640, then 640 * 2 = 1280 px. The width is a fixed 300dp converted to
        // pixels.
        int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = CommonUtil.convertDpToPx(mContext, 300);
        lp.width = width;
        lp.height = height / 3 * 2;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        TextView confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // childId starts as the stored default child. Pressing confirm without tapping a row
        // checks that same child, so the comparison in getchildNew matches and no switch is
        // reported.
        childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        ListView mListView = (ListView) findViewById(R.id.relationmore_list);
        babyAdapter = new BabyAdapter(mContext, list);
        // -1 starts the list with no row marked as selected.
        babyAdapter.setSelection(-1);
        mListView.setAdapter(babyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The id is taken from the tapped row's childid_changebaby text, trimmed, rather
                // than from the list entry.
                TextView txt = (TextView) arg1.findViewById(R.id.childid_changebaby);
                childId = txt.getText().toString().trim();
                babyAdapter.setSelection(arg2);

                babyAdapter.notifyDataSetChanged();
            }
        });
    }

    public interface ErbaoChangeBabyListener {

        public void changeBaby(Children child, ErbaoExamMain examMain);
    }

    @Override
    public void onClick(View v) {
        // Confirm checks the chosen child; cancel closes the dialog without notifying the listener.
        switch (v.getId()) {
            case R.id.confirm:
                // Confirm does not close the dialog here. Closing happens only after the child
                // check returns a card number.
                getchildNew(childId);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    /**
     * 获取体检详细信息
     */
    public void getExamMain(String child_Id, final BabyAdapter ba) {
        // Overwrites both childId and babyAdapter, so later confirm presses use these values.
        this.childId = child_Id;
        this.babyAdapter = ba;
        HttpParams params = new HttpParams();
        // The institution id comes from the first stored ParentInfo record, which is expected to
        // exist.
        String InstitutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
        params.put("childid", childId);
        params.put("InstitutionId",InstitutionId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_EXAMMAIN, params, new ErbaoExamMainParse(), new ICallBack<ErbaoExamMain>() {
            @Override
            public void onSuccess(ErbaoExamMain examMain) {
                // The reported child is the adapter's current selection. An error response does
                // nothing, so the dialog stays open with no message.
                listener.changeBaby(babyAdapter.getSelection(), examMain);
                dismiss();
            }

            @Override
            public void onError(ApiException e) {

            }
        });


    }

    private void getchildNew(String childId) {

        HttpParams params = new HttpParams();
        // The request names the child by AsyncId, with AsyncObj fixed to "child" and an empty
        // HashCode.
        params.put("AsyncId", childId);
        params.put("AsyncObj", "child");
        params.put("HashCode", "");
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_NEW, params, new ChildrenDetailNEW(), new ICallBack<ChildrenDetail_New>() {
            @Override
            public void onSuccess(ChildrenDetail_New childNew) {
                if (childNew != null) {
                    InoculationCardNumber = childNew.getDto().getInoculationCardNumber();
                    // With a card number, the dialog closes. Without one, a toast explains why and
                    // the dialog stays open so another child can be picked.
                    if (InoculationCardNumber != null && !InoculationCardNumber.equals("")) {
                        dismiss();
                        // The schedule check runs only for a child other than the stored default.
                        // Confirming the current default just closes the dialog.
                        if (!ParentInfo.findFirst(ParentInfo.class).getDefault_child_id().equals(childNew.getDto().getChildId())) {
                            judgeIshasvaccinationschedule();
                        }
                    } else {
                        ToastUtils.show(mContext, "宝宝无接种计划,\n不可切换!");
                    }
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    private void judgeIshasvaccinationschedule() {

        HttpParams params = new HttpParams();
        // childId holds the tapped row's id at this point, set by the row-click handler.
        params.put("childid", childId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_MAIN, params, new ErbaoExamMainParse(), new ICallBack<ErbaoExamMain>() {
            @Override
            public void onSuccess(ErbaoExamMain erbaoExamMain) {
                if (erbaoExamMain != null) {
                    // Only rmid 0 is acted on. Any other rmid, like a network error, ends the
                    // chain silently.
                    if (erbaoExamMain.getRm().getRmid() == 0) {
                        Ishasvaccinationschedule = erbaoExamMain.getDto().getIshasvaccinationschedule();
                        // The dialog is already dismissed by now. "0" shows a toast, "1" reports
                        // the switch, and any other value does nothing.
                        if (Ishasvaccinationschedule.equals("0")) {
                            ToastUtils.show(mContext, "宝宝无体检计划,不可切换!");
                        } else if (Ishasvaccinationschedule.equals("1")) {
                            // The vaccine-schedule response is passed as the examMain argument,
                            // along with the adapter's selected child.
                            listener.changeBaby(babyAdapter.getSelection(), erbaoExamMain);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }
}
