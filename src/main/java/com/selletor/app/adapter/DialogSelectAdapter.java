package com.selletor.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;

import java.util.List;

/**
 * One option string per row of DialogSelect. The row layout is supplied by the caller and must hold
 * a TextView with id tv.
 */
public class DialogSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DialogSelectAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
    }
}
