/*
 * Lists the optional self-paid vaccines fetched from the server for the default child and
 * institution, lets the user filter them by name and pick at most two, and passes the picks to the
 * payment screen. The full download is kept in listVague, while lists holds the rows on screen and
 * backs the adapter; both lists hold the same item objects. select_index holds the two picks as
 * 1-based positions into lists, so every filter, tap or label deletion has to keep it in step with
 * lists. Each pick is mirrored by a deletable label in a bottom strip, which show and hide grow
 * and collapse with an animation.
 */
package com.selletor.app.fragments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selletor.app.R;
import com.selletor.app.activity.OptionalPay;
import com.selletor.app.adapter.OptionalAdapter;
import com.selletor.app.db.ParentInfo;
import com.selletor.app.entity.DisplaceVaccineItem;
import com.selletor.app.entity.OptionPurchase;
import com.selletor.app.interfaces.ICallBack;
import com.selletor.app.interfaces.ITextView;
import com.selletor.app.net.HttpClientUtil;
import com.selletor.app.net.RequestUrl;
import com.selletor.app.parse.OptionalPurchaseParse;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.utils.ToastUtils;
import com.selletor.app.widget.TextView_Delete;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选自费疫苗
 */

public class OptionalFragment extends Fragment {
    private ListView mListView;                                   //疫苗列表
    /**
     * These are the rows on screen and the list the adapter reads. Rebuilding it moves the
     * positions that select_index points at, which is why onTextChanged remaps them afterwards.
     */
    private List<DisplaceVaccineItem> lists = new ArrayList<>();                      //自费疫苗
    private Context mContext;
    private OptionalAdapter optionAdapter;                              //疫苗适配器
    private LinearLayout textLayout;                              //输入框布局（+显示选中疫苗）
    private TextView_Delete text1;                                   //选中1
    private TextView_Delete text2;                                   //选中2
    private EditText editText;                                    //输入框（搜索）
    private RelativeLayout.LayoutParams layoutParams;             //布局LayoutParams
    /**
     * Kept so that show can cancel a collapse that is still running.
     */
    private ValueAnimator hideAnim;                               //收起动画
    /**
     * Holds the last successful download unfiltered. Filtering only reads from it.
     */
    private List<DisplaceVaccineItem> listVague = new ArrayList<>();                  //初始化所有疫苗
    private LinearLayout probar;                              //可选疫苗进度条
    private Button buybtn;                                    //购买按钮
    /**
     * Two slots are added in init. A 0 marks an empty slot, and n marks the row at lists index
     * n-1, so 3 means the third row.
     */
    private List<Integer> select_index = new ArrayList<>();                           //标记选中条目
    private View baseView;
    /**
     * The slot the first pick goes into when no slot is filled. It is reset to 0 once it passes 1
     * or both slots are empty.
     */
    private int index = 0;                                          //选中条目


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before the request, because the request callbacks and the adapter use the
        // views it looks up.
        baseView = inflater.inflate(R.layout.fragment_optional, null);
        mContext = getActivity();
        init();
        getDataFromServer();
        return baseView;
    }

    /**
     * 初始化数据
     */
    private void init() {
        select_index.add(0);
        select_index.add(0);
        buybtn = (Button) baseView.findViewById(R.id.buybtn);
        probar = (LinearLayout) baseView.findViewById(R.id.probar);
        textLayout = (LinearLayout) baseView.findViewById(R.id.textLayout);
        mListView = (ListView) baseView.findViewById(R.id.optional_listview);
        text1 = (TextView_Delete) baseView.findViewById(R.id.text1);
        text2 = (TextView_Delete) baseView.findViewById(R.id.text2);
        editText = (EditText) baseView.findViewById(R.id.editText);
        // show and hide change the height on this one params object and reapply it, so the strip
        // keeps whatever height the last frame set.
        layoutParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();

        // Deleting either label calls back into delete_textId with that label's id.
        text1.setIText(itext);
        text2.setIText(itext);
        // ValueAnimator needs API 11. Below that, the labels stay hidden and show and hide set the
        // height directly without animating.
        if (Build.VERSION.SDK_INT < 11) {
            text1.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
        }
        // The adapter is bound to lists itself, so filtering and reloads reach the screen by
        // changing lists and notifying the adapter.
        optionAdapter = new OptionalAdapter(mContext, lists);
        mListView.setAdapter(optionAdapter);

        //搜索
        editText.addTextChangedListener(textWatcher);
        //listview
        mListView.setOnItemClickListener(new setOnItemClick());
        //立即购买
        buybtn.setOnClickListener(ck);
    }

    /**
     * 从服务器获取可选疫苗信息
     **/
    private void getDataFromServer() {
        // Without a network, a toast is shown and the current rows and spinner are left as they
        // are.
        if (!CommonUtil.hasNetwork(mContext)) {
            ToastUtils.show(mContext, getString(R.string.network_exception));
            return;
        }
        // The spinner takes the list's place until one of the two callbacks swaps them back.
        probar.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        HttpParams params = new HttpParams();
        // Both ids come from the first stored ParentInfo record.
        String childId = ParentInfo.findFirst(ParentInfo.class).getDefault_child_id();
        String institutionId = ParentInfo.findFirst(ParentInfo.class).getDefault_institution_id();
        params.put("childid", childId);
        params.put("institutionId", institutionId);
        HttpClientUtil.getInstance().BaseHttpPost(mContext, RequestUrl.getInstance().GETCANBUYDISPLACEVACCINE, params, new OptionalPurchaseParse(), new ICallBack<OptionPurchase>() {
            @Override
            public void onError(ApiException ex) {
                probar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(OptionPurchase optional) {
                probar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // Only a response whose rm id is 0 replaces the data. Any other response leaves
                // the previous rows on screen.
                if (optional != null && optional.getRm().getRmid() == 0) {
                    lists.clear();
                    lists.addAll(optional.getDto());
                    listVague.clear();
                    //添加到只读集合
                    listVague.addAll(lists);
                    optionAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 刷新数据
     */
    public void refresh() {
        // Clearing the search goes through the text watcher, which restores every row. After that,
        // both slots are cleared and the list is reloaded.
        editText.setText("");
        delete_textId(text1.getId());
        delete_textId(text2.getId());
        getDataFromServer();
    }

    /**
     * 隐藏底部选中labels
     */
    @SuppressLint("NewApi")
    private void hide() {
        // Does nothing unless the strip is visible, so repeated calls do not restart the collapse.
        if (textLayout.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= 11) {
                // Collapses the strip from its full height (28 dp converted to pixels) down to 0
                // over 500 ms. The animator is stored in hideAnim so that show can cancel it.
                ValueAnimator valueAnim = hideAnim = ValueAnimator.ofInt(CommonUtil.dp2px(mContext, textLayoutHeight), 0);
                valueAnim.setDuration(500);
                valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // An ofInt animator yields Integer values, which are read back here as the
                        // pixel height.
                        int value = Integer.parseInt(animation.getAnimatedValue().toString());
                        layoutParams.height = value;
                        textLayout.setLayoutParams(layoutParams);
                        // The strip is marked invisible only on the last frame, so it stays
                        // visible while it shrinks.
                        if (value <= 0) {
                            textLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                valueAnim.start();
            } else {
                // Without ValueAnimator, the strip drops to zero height and is hidden at once.
                layoutParams.height = 0;
                textLayout.setLayoutParams(layoutParams);
                if (layoutParams.height <= 0) {
                    textLayout.setVisibility(View.INVISIBLE);
                }
                if (Build.VERSION.SDK_INT < 11) {
                    textLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 显示底部选中labels
     */
    @SuppressLint("NewApi")
    private void show() {
        // A strip that is already visible is left alone unless it is collapsing, which is
        // stopped first. Otherwise it is made visible before growing, so the animation can be seen.
        if (hideAnim != null && hideAnim.isRunning()) {
            hideAnim.cancel();
            textLayout.setVisibility(View.INVISIBLE);
        }
        if (textLayout.getVisibility() == View.INVISIBLE || textLayout.getVisibility() == View.GONE) {
            textLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 11) {
                // Grows the strip from 0 to full height over 300 ms. This animator is not stored,
                // so hide cannot cancel it.
                ValueAnimator valueAnim = ValueAnimator.ofInt(0, CommonUtil.dp2px(mContext, textLayoutHeight));
                valueAnim.setDuration(300);
                valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = Integer.parseInt(animation.getAnimatedValue().toString());
                        layoutParams.height = value;
                        textLayout.setLayoutParams(layoutParams);
                    }
                });
                valueAnim.start();
            } else {
                // Below API 11 the strip jumps straight to full height.
                layoutParams.height = CommonUtil.dp2px(mContext, textLayoutHeight);
                textLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 删除text.....
     *
     * @param Id
     */
    private void delete_textId(int Id) {
        // Any exception thrown by the steps below is printed and swallowed, leaving the selection
        // as far as it got.
        try {
            //获取第列表第一个可见位置
            mListView.getFirstVisiblePosition();
            // The id tells which label was deleted. An id that matches neither label changes no
            // slot but still runs the strip update below.
            if (Id == text1.getId()) {
                if ((select_index.get(0) - 1 < 0)) {
                }
                //2.清除text1
                text1.setVisibility(View.GONE);
                //3.清除选中效果
                select_index.set(0, 0);
                optionAdapter.setSelect_index(select_index);
                optionAdapter.notifyDataSetInvalidated();
            } else if (Id == text2.getId()) {
                if ((select_index.get(1) - 1 < 0)) {
                }
                text2.setVisibility(View.GONE);
                select_index.set(1, 0);
                optionAdapter.setSelect_index(select_index);
                optionAdapter.notifyDataSetInvalidated();
            }
            // Once both slots are empty, the next tap has to fill slot 0 again, so index is reset.
            if (index > 1 || (select_index.get(0) == 0 && select_index.get(1) == 0)) {
                index = 0;
            }
            // The strip follows the labels: it collapses when both are gone and opens otherwise.
            if (text1.getVisibility() == View.GONE && text2.getVisibility() == View.GONE) {
                hide();
            } else if (text1.getVisibility() == View.VISIBLE || text2.getVisibility() == View.VISIBLE) {
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //TextView删除监听
    private ITextView itext = new ITextView() {
        @Override
        public void onTextDelete(int Id) {
            delete_textId(Id);
        }
    };
    //输入框监听
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The picked items are captured as objects before lists is rebuilt, because their
            // positions are about to change.
            DisplaceVaccineItem sel1 = select_index.get(0) != 0 ? lists.get(select_index.get(0) - 1) : null;
            DisplaceVaccineItem sel2 = select_index.get(1) != 0 ? lists.get(select_index.get(1) - 1) : null;
            //清除集合
            lists.clear();
            //判断文本是否为空
            if (s.toString().trim().equals("")) {
                //添加到可读集合
                lists.addAll(listVague);
            } else {
                // A blank or whitespace-only query restores every row. Otherwise a row matches
                // when its name contains the text as typed, untrimmed and case-sensitive, and
                // matches keep their order from listVague. Selected rows always stay listed.
                for (int i = 0, length = listVague.size(); i < length; i++) {
                    if (listVague.get(i).getVaccineName().contains(s) || listVague.get(i) == sel1 || listVague.get(i) == sel2) {
                        //集合添加
                        DisplaceVaccineItem data = listVague.get(i);
                        lists.add(data);
                    }
                }
            }
            // Each pick is mapped to its new position. For example, with rows A B C D and C picked
            // (slot value 3), typing text that only B's name contains leaves B C, and the slot
            // becomes 2. A pick that is no longer listed is cleared through delete_textId.
            if (sel1 != null) {
                int p = lists.indexOf(sel1);
                if (p < 0) delete_textId(text1.getId()); else select_index.set(0, p + 1);
            }
            if (sel2 != null) {
                int p = lists.indexOf(sel2);
                if (p < 0) delete_textId(text2.getId()); else select_index.set(1, p + 1);
            }
            // The adapter receives the remapped slots before redrawing, so the highlights follow
            // the picked items.
            optionAdapter.setSelect_index(select_index);
            optionAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Handles a tap on a row in four cases: no picks yet, a tap on a picked row, one free slot, or
     * both slots already full.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no picks, the tap fills slot index using the first label. index is 0 here,
            // because it is reset whenever both slots end up empty.
            if (select_index.get(0) == 0 && select_index.get(1) == 0) {     //选中为0
                optionAdapter.setSelect_index(select_index);
                optionAdapter.notifyDataSetInvalidated();
                select_index.set(index++, position + 1);
                text1.setText(lists.get(position).getVaccineName());
                text1.setVisibility(View.VISIBLE);        //设置text1显示
                if (Build.VERSION.SDK_INT < 11) {
                    text1.setVisibility(View.GONE);
                }
            } else if (position == select_index.get(0) - 1 || position == select_index.get(1) - 1) {     //点击选中条目
                optionAdapter.setSelect_index(select_index);
                optionAdapter.notifyDataSetInvalidated();
                if (position == select_index.get(0) - 1) {
                    select_index.set(0, 0);
                    text1.setText("");
                    text1.setVisibility(View.GONE);
                } else if (position == select_index.get(1) - 1) {
                    select_index.set(1, 0);
                    text2.setText("");
                    text2.setVisibility(View.GONE);
                }
            } else if (!(select_index.get(0) != 0 && select_index.get(1) != 0)) {         //选中少于2条
                optionAdapter.setSelect_index(select_index);
                optionAdapter.notifyDataSetInvalidated();
                if (select_index.get(0) == 0) {
                    select_index.set(0, position + 1);
                    text1.setText(lists.get(position).getVaccineName());
                    text1.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < 11) {
                        text1.setVisibility(View.GONE);
                    }
                } else if (select_index.get(1) == 0) {
                    select_index.set(1, position + 1);
                    text2.setText(lists.get(position).getVaccineName());
                    text2.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT < 11) {
                        text2.setVisibility(View.GONE);
                    }
                }
            } else {    //已选中两条时点击非选中条目
                ToastUtils.show(mContext, "您一次最多选中两支疫苗。");
            }
            // Below API 11 both labels stay GONE, so on those versions the strip is always
            // collapsed.
            if (text1.getVisibility() == View.GONE && text2.getVisibility() == View.GONE) {
                hide();
            } else if (text1.getVisibility() == View.VISIBLE || text2.getVisibility() == View.VISIBLE) {
                show();
            }
            // The same reset as in delete_textId, applied after the tap has changed the slots.
            if (index > 1 || (select_index.get(0) == 0 && select_index.get(1) == 0)) {
                index = 0;
            }
        }
    }

    ;
    /**
     * Height of the label strip in dp. show and hide convert it to pixels with dp2px.
     */
    private int textLayoutHeight = 28;
    //自费疫苗点击购买操作
    private View.OnClickListener ck = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isSelect = false;
            //1.正常点击购买
            Intent intent = new Intent(mContext, OptionalPay.class);
            String vaccineName = "";
            String vaccineMoneytxt = "";
            String displaceVaccineIds = "";
            // Prices are summed into a double. The text extras join the two picks with a line
            // break, and the ids are joined with a comma. For example, prices 120 and 80 with ids
            // 7 and 9 give a total of 200 and the ids "7,9".
            double vaccineMoney = 0.00;
            //第一支疫苗
            if (select_index.get(0) != 0) {
                vaccineMoney = lists.get(select_index.get(0) - 1).getPrice();
                vaccineMoneytxt = lists.get(select_index.get(0) - 1).getPrice() + "";
                vaccineName = lists.get(select_index.get(0) - 1).getVaccineName();
                displaceVaccineIds = lists.get(select_index.get(0) - 1).getDisplaceVaccineId() + "";
                isSelect = true;
            }
            //第二支疫苗
            if (select_index.get(1) != 0) {
                vaccineMoney = vaccineMoney + lists.get(select_index.get(1) - 1).getPrice();
                vaccineMoneytxt = vaccineMoneytxt + "\n" + lists.get(select_index.get(1) - 1).getPrice();
                vaccineName = vaccineName + "\n" + lists.get(select_index.get(1) - 1).getVaccineName();
                displaceVaccineIds = displaceVaccineIds + "," + lists.get(select_index.get(1) - 1).getDisplaceVaccineId();
                isSelect = true;
            }
            // With neither slot filled, only a toast is shown and no screen opens.
            if (!isSelect) {
                ToastUtils.show(mContext, "请先选择疫苗");
            } else {
                intent.putExtra("vaccineName", vaccineName);
                intent.putExtra("vaccineMoneytxt", vaccineMoneytxt);
                intent.putExtra("vaccineMoney", vaccineMoney);
                intent.putExtra("displaceVaccineIds", displaceVaccineIds);
                startActivity(intent);
            }
        }
    };

}
