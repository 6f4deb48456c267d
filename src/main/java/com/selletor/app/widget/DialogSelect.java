/*
 * A bottom sheet that shows a list of strings in a vertical RecyclerView through
 * DialogSelectAdapter. Tapping an item closes the sheet and hands that item's string to the
 * selectListener. The cancel text only closes it. The adapter and the lookup in the click handler
 * share the same data list, which keeps positions and strings aligned.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selletor.app.R;
import com.selletor.app.adapter.DialogSelectAdapter;

import java.util.List;

public class DialogSelect extends Dialog {

    private Context mContext;
    private DialogSelectAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tv;
    private List<String> data;
    /**
     * Called only when an item is tapped, never on cancel.
     */
    private selectListener listener;

    public DialogSelect(Context context, List<String> mData,selectListener listener) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.data = mData;
        this.listener = listener;
    }

    public interface selectListener{
        void select(String text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.AnimFade);
        // initView must run after setContentView, because it finds its views inside that layout.
        initView();
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.dl_recyclerview);
        tv = (TextView) findViewById(R.id.dl_cancel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list reference kept in data. Click positions can index
        // data directly only while the two stay in step. Changing the list without notifying the
        // adapter would break that.
        adapter = new DialogSelectAdapter(R.layout.dialog_select_item,data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                // The click position indexes the shared list. With data ["A", "B"], tapping the
                // second row gives position 1, so "B" is passed on after the dialog closes.
                listener.select(data.get(position));
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
