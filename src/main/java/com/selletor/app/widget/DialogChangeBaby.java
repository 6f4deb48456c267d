/*
 * Lets the user pick one child from the given list and make it the stored default after two server
 * checks. Tapping a row records that row's child id and highlights it. Confirm posts the id to
 * GET_CHILD_NEW, and a child moves on to GET_VACCINE_MAIN only if its inoculation card number is
 * non-empty and its id differs from the stored default. When that reply has rmid 0 and schedule
 * flag "1", the first ParentInfo row gets the card number, name and child id, and
 * ChangeBabyListener.changeBaby receives the adapter's selection and the reply.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.selletor.app.entity.VaccineMain;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.ChildrenDetailNEW;
import com.selletor.app.parse.VaccineMainParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

/**
 * 切换宝宝
 */
public class DialogChangeBaby extends Dialog  implements View.OnClickListener{

    // 上下文
    private Context mContext;
    private BabyAdapter babyAdapter;
    private List<Children> list;
    /**
     * childId starts as the stored default child id and is replaced on each row tap;
     * judgeIshasvaccinationschedule reads it.
     */
    private String InoculationCardNumber,Ishasvaccinationschedule,childId;
    private TextView confirm;
    private ListView mListView;
    private ChangeBabyListener listener;
    public DialogChangeBaby(Context context, ChangeBabyListener listener,List<Children> list) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_baby);
        setCanceledOnTouchOutside(false);
        int height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is a fixed 300 dp, and the height is two thirds of the display with integer
        // math: 1920 px gives 1920/3 = 640, then × 2 = 1280 px.
        lp.width = CommonUtil.convertDpToPx(mContext, 300);
        lp.height = height / 3 * 2;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
/*这里对确定和取消两个按钮添加点击事件*/
        TextView confirm = (TextView) findViewById(R.id.confirm);
        // onClick handles both confirm and cancel.
        confirm.setOnClickListener(this);
        TextView cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        // A ParentInfo row must exist; if the user confirms without tapping a row, this stored
        // default is checked.
        childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        ListView mListView  = (ListView) findViewById(R.id.listView);
        babyAdapter = new BabyAdapter(mContext,list);
        // A selection of -1 means no row is highlighted at first.
        babyAdapter.setSelection(-1);
        mListView.setAdapter(babyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the tapped row's childid_changebaby text, trimmed, not from
                // the list itself.
                final TextView txt = (TextView)view.findViewById(R.id.childid_changebaby);
                childId = txt.getText().toString().trim();
                babyAdapter.setSelection(position);
                babyAdapter.notifyDataSetChanged();
            }
        });
    }
    /*点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                   case R.id.confirm:
                getchildNew(childId, babyAdapter);
                break;
                   case R.id.cancel:
                dismiss();//这里是默认取消了
                break;
        }
    }
    /**
     * 获取宝宝的档案完整数据
     */
    public void getchildNew(final String childId, final BabyAdapter babyAdapter){
        // Storing the arguments in fields lets the vaccine request and the final callback use the
        // same id and adapter.
        this.childId = childId;
        this.babyAdapter = babyAdapter;
        HttpParams params = new HttpParams();
        params.put("AsyncId", childId);
        params.put("AsyncObj","child");
        params.put("HashCode","");
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_CHILD_NEW, params, new ChildrenDetailNEW(), new ICallBack<ChildrenDetail_New>() {
            @Override
            public void onError(ApiException e) {}
            @Override
            public void onSuccess(ChildrenDetail_New childNew) {
                if (childNew != null) {
                    InoculationCardNumber = childNew.getDto().getInoculationCardNumber();
                    if (InoculationCardNumber != null && !InoculationCardNumber.equals("")) {
                        // The dialog closes as soon as the card number is present, before the
                        // second request finishes.
                        dismiss();
                        // 查询默认设置的信息是否相同
                        String default_child_id = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
                        // If the chosen child is already the default, the flow ends here and only
                        // the dismissal takes effect.
                        if (!default_child_id.equals(childNew.getDto().getChildId())) {
                            // 判断是否为打小苗的小孩，是的话才能切换
                            judgeIshasvaccinationschedule(childNew);
                        }
                    } else {
                        // 接种卡号为空
                        ToastUtils.show(mContext, "宝宝无接种计划,\n不可切换!");
                    }
                }
            }
        });
    }

    /**
     * 判断是否为打小苗的小孩，是的话才能切换
     */
    public void judgeIshasvaccinationschedule(final ChildrenDetail_New childNew){
        // This progress dialog is closed in both the error and success callbacks below.
        final ProgressDialog prg = new ProgressDialog(mContext);
        prg.setMessage("正在切换宝宝..");
        prg.setCanceledOnTouchOutside(false);
        prg.show();
        HttpParams params = new HttpParams();
        // The field childId is used here, so getchildNew must have set it first.
        params.put("childid", childId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GET_VACCINE_MAIN, params, new VaccineMainParse(), new ICallBack<VaccineMain>() {
            @Override
            public void onError(ApiException e) {
                prg.dismiss();
                ToastUtils.show(mContext, e.getMessage());
            }

            @Override
            public void onSuccess(VaccineMain vaccineMain) {
                prg.dismiss();
                if(vaccineMain != null) {
                    // Only rmid 0 continues; any other value ends the flow silently.
                    if (vaccineMain.getRm().getRmid() == 0) {
                        Ishasvaccinationschedule = vaccineMain.getDto().getIshasvaccinationschedule();
                        // "0" refuses the switch, "1" saves it, and any other flag value does
                        // nothing.
                        if (Ishasvaccinationschedule.equals("0")) {
                            ToastUtils.show(mContext, "宝宝无接种计划,不可切换!");
                        } else if (Ishasvaccinationschedule.equals("1")) {
                            // 存储接种卡号和宝宝信息
                            long id = ParentInfo.findFirst(ParentInfo.class).getId();
                            // This new ParentInfo carries only the three values to write, and
                            // update(id) applies them to the existing row.
                            ParentInfo parentInfo = new ParentInfo();
                            parentInfo.setDefault_InoculationCardNumber(childNew.getDto().getInoculationCardNumber());
                            parentInfo.setBaby_name(childNew.getDto().getName());
                            parentInfo.setDefault_child_id(childNew.getDto().getChildId());
                            parentInfo.update(id);
                            //切换宝宝提示
                            listener.changeBaby(babyAdapter.getSelection(),vaccineMain);
                        }

                    }
                }
            }
        });
    }
    /**
     * 接口回调
     */
    public interface ChangeBabyListener {
        void changeBaby(Children children,VaccineMain vaccineMain);
    }
}
