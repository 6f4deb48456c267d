package com.selletor.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;

import java.util.List;

/**
 * Thumbnails of a declaration's downloaded images, given as the decoded file bytes. The row layout
 * is supplied by the caller and must hold an ImageView with id iv_img.
 */
public class DeclareApprovalImgAdapter extends BaseQuickAdapter<byte[], BaseViewHolder> {

    public DeclareApprovalImgAdapter(int layoutResId, List<byte[]> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, byte[] item) {
        ImageView iv = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(item).centerCrop().into(iv);
    }
}
