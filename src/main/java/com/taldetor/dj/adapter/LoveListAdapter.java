/*
 * Turns a list of LoveListBean into rows with three text fields: realname, info and create_time. A
 * row view is inflated from item_love_list only when the list view passes no recycled view. Later
 * calls reuse the holder cached in its tag, so findViewById runs once per row view, not once per
 * bind.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.entity.LoveListBean;

import java.util.ArrayList;

/**
 * Love list / wishing wall rows: name, content and time.
 */
public class LoveListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller and read on every getView. It must not be null, and getCount follows
     * its current size, so the caller has to call notifyDataSetChanged after it changes the list.
     */
    private ArrayList<LoveListBean> mData;

    public LoveListAdapter(Context context, ArrayList<LoveListBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_love_list, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.tvInfo = (TextView) view.findViewById(R.id.tv_info);
            mViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // All three fields are reset on every bind because a recycled view still shows the text of
        // whichever row used it before.
        LoveListBean bean = mData.get(position);
        mViewHolder.tvName.setText(bean.getRealname());
        mViewHolder.tvInfo.setText(bean.getInfo());
        mViewHolder.tvTime.setText(bean.getCreate_time());
        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvInfo;
        TextView tvTime;
    }
}
