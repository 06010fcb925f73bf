/*
 * Builds rows for MyHelpListBean entries from item_my_help_list, showing status name, name, type
 * and create time. The usual ViewHolder pattern applies: child views are looked up only when a row
 * view is first inflated and are read back from its tag after that. Every bind rewrites all four
 * texts.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.entity.MyHelpListBean;

import java.util.ArrayList;

/**
 * 我的帮扶 rows: status, name, help type and apply time.
 */
public class MyHelpListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Not copied and must be non-null, because getCount calls size() on it.
     */
    private ArrayList<MyHelpListBean> mData;

    public MyHelpListAdapter(Context context, ArrayList<MyHelpListBean> data) {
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
            view = View.inflate(mContext, R.layout.item_my_help_list, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvType = (TextView) view.findViewById(R.id.tv_type);
            mViewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            mViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        MyHelpListBean bean = mData.get(position);
        // The holder names do not match what they show: tvType gets status_name and tvTitle gets
        // type. Check the layout ids before changing either one.
        mViewHolder.tvType.setText(bean.getStatus_name());
        mViewHolder.tvName.setText(bean.getName());
        mViewHolder.tvTitle.setText(bean.getType());
        mViewHolder.tvTime.setText(bean.getCreate_time());
        return view;
    }

    class ViewHolder {
        TextView tvType;
        TextView tvName;
        TextView tvTitle;
        TextView tvTime;
    }
}
