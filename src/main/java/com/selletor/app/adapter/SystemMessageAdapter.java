package com.selletor.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;
import com.selletor.app.entity.SystemMessage;

import java.util.List;

/**
 * System messages: text and time. The row layout is supplied by the caller and must hold the
 * TextViews tv_msg and time.
 */
public class SystemMessageAdapter extends BaseQuickAdapter<SystemMessage, BaseViewHolder> {

    public SystemMessageAdapter(int layoutResId, List<SystemMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessage item) {
        helper.setText(R.id.tv_msg, item.getMsg());
        helper.setText(R.id.time, item.getCreatetime() == null ? "" : item.getCreatetime().replace("T", " "));
    }
}
