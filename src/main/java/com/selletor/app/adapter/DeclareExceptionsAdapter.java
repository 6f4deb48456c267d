package com.selletor.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selletor.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Previews of the photos picked for a declaration (local file paths). The row layout is supplied by
 * the caller and must hold an ImageView iv_img for the picture and a view close whose click is
 * reported as an item-child click (the caller removes the photo).
 */
public class DeclareExceptionsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DeclareExceptionsAdapter(int layoutResId, ArrayList<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(new File(item)).centerCrop().into(iv);
        helper.addOnClickListener(R.id.close);
    }
}
