/*
 * Feeds a RecyclerView with question cards, each showing an image loaded by Glide and a title.
 * onCreateViewHolder inflates the card, and MyViewHolder looks up its three views once.
 * onBindViewHolder then fills them from the question at that position. A tap on the card's layout
 * is passed to the ItemClickListener with the row's position, provided a listener was set before
 * the row was bound.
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
import com.selletor.app.bean.Question;

import java.util.List;

public class FindPageRecycleViewAdapter extends RecyclerView.Adapter<FindPageRecycleViewAdapter.MyViewHolder> {

    private List<Question> question;
    private LayoutInflater inflater;
    private Context contex;
    public ItemClickListener mListener;

    public FindPageRecycleViewAdapter(Context context,List<Question> question){
        contex = context;
        this.question = question;
        inflater = LayoutInflater.from(contex);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the card layout parameters suited to
        // the RecyclerView, which attaches the view itself.
        View view = inflater.inflate(R.layout.findfragment_item,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide
                .with(contex)
                .load(question.get(position).getImageUrl())
                .error(R.drawable.icon_error)
                .into(holder.find_iv_icon);
        holder.find_tv_title.setText(question.get(position).getTitle());
        // The check happens at bind time, so rows bound before setOnItemClickListener have no
        // click handler until they are bound again.
        if (mListener != null) {
            holder.recyclerview_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    mListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return question.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView find_iv_icon;
        TextView find_tv_title;
        LinearLayout recyclerview_layout;

    public MyViewHolder(View view){
        super(view);
        find_iv_icon = (ImageView)view.findViewById(R.id.find_iv_icon);
        find_tv_title = (TextView)view.findViewById(R.id.find_tv_title);
        recyclerview_layout = (LinearLayout) view.findViewById(R.id.recyclerview_layout);
    }
}

    public interface ItemClickListener {
        void onItemClick(int pos);

    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

}
