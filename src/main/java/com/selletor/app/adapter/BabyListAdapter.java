/*
 * Binds a list of children to rows showing a round avatar, a name and an age. Each avatar URL is
 * built from a prefix set through setAvatarPrefix plus the child's id and thumbnail name. That
 * setter therefore needs to be called before rows are bound; otherwise Java string concatenation
 * turns the prefix part into the text "null". Rows are recycled through convertView, with a
 * ViewHolder stored as the view tag.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletor.app.R;
import com.selletor.app.entity.Children;
import com.selletor.app.utils.CommonUtil;
import com.selletor.app.widget.CircleImageView;

import java.util.List;

/**
 * 宝贝列表
 */
public class BabyListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Children> list;
    /**
     * Base path for avatar URLs, joined as prefix + childid + "/" + thumb; for example, prefix
     * "p/", id 7 and thumb "a.jpg" give "p/7/a.jpg".
     */
    private String avatarPrefix;

    public BabyListAdapter(Context mContext, List<Children> list) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    public void setAvatarPrefix(String avatarPrefix) {
        this.avatarPrefix = avatarPrefix;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up only once; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.activity_baby_list_item,null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.babyName = (TextView) convertView.findViewById(R.id.babyName);
            holder.babyAge = (TextView) convertView.findViewById(R.id.babyAge);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        Children children = list.get(position);
        // Loading the default avatar first replaces whatever image a recycled row was showing, so
        // a child without a thumbnail never shows another child's picture.
        Glide.with(mContext).load(R.drawable.default_small_avatar).into(holder.avatar);
        // The remote load runs only when CommonUtil.isOnNull returns a non-empty value for the
        // thumbnail. The default image stays as the placeholder while it loads, and dontAnimate
        // turns off Glide's transition animation.
        if (!CommonUtil.isOnNull(children.getThumb(),1).equals("")){
            Glide.with(mContext)
                    .load(avatarPrefix + children.getChildid() + "/" + children.getThumb())
                    .placeholder(R.drawable.default_small_avatar)
                    .dontAnimate()
                    .into(holder.avatar);
        }
        holder.babyName.setText(children.getName());
        holder.babyAge.setText(children.getAge());
        return convertView;
    }

    class ViewHolder{
        CircleImageView avatar;
        TextView babyName;
        TextView babyAge;
    }
}
