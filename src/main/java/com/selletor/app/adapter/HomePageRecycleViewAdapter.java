/*
 * Binds a list of Article objects to home-page rows for a RecyclerView. Each row shows the
 * article's description and title, and Glide loads its image, falling back to an error drawable. A
 * click on a row is passed to an optional ItemClickListener as the row position. That listener
 * must be set before rows are bound to take effect.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.bean.Article;

import java.util.List;

/**
 * 首页recyclerview适配器
 */
public class HomePageRecycleViewAdapter extends RecyclerView.Adapter<HomePageRecycleViewAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show up once the adapter is notified. Its
     * size is the item count.
     */
    private List<Article> article;
    private LayoutInflater inflater;
    private Context contex;

    public HomePageRecycleViewAdapter(Context context,List<Article> article) {
        this.contex=context;
        this.article=article;
        inflater = LayoutInflater.from(contex);
    }

    @Override
    public int getItemCount() {
        return article.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.homepage_recycleview_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_recycleview_icon;
        TextView recyclerview_tv_title, recyclerview_tv_column, recyclerview_tv_date;
        LinearLayout recyclerview_layout;

        public MyViewHolder(View view) {
            super(view);
            iv_recycleview_icon = (ImageView) view.findViewById(R.id.iv_recycleview_icon);
            recyclerview_tv_title = (TextView) view.findViewById(R.id.recyclerview_tv_title);
            recyclerview_tv_column = (TextView) view.findViewById(R.id.recyclerview_tv_column);
            recyclerview_tv_date = (TextView) view.findViewById(R.id.recyclerview_tv_date);
            recyclerview_layout = (LinearLayout) view.findViewById(R.id.recyclerview_layout);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.recyclerview_tv_column.setText(article.get(position).getDescription());
        holder.recyclerview_tv_title.setText(article.get(position).getTitle());
        // dontAnimate skips Glide's crossfade. When loading fails, the icon_error drawable is
        // shown instead.
        Glide.with(contex).load(article.get(position).getImageUrl()).dontAnimate().error(R.drawable.icon_error).into(holder.iv_recycleview_icon);

        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are rebound. The reported position is the one captured at this
        // bind.
        if (mListener != null) {
            holder.recyclerview_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position);
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public ItemClickListener mListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
