/*
 * Adapts a list of CoreBean to rows that show only the title. getView inflates item_core when no
 * recycled view is passed and otherwise reuses the ViewHolder kept in the view's tag. Core2Adapter
 * extends it with no changes, so both lists look the same.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.entity.CoreBean;

import java.util.ArrayList;

/**
 * 使用须知 index rows: title.
 */
public class CoreAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied. It must be non-null because getCount calls size() on it, and
     * every position given to getView must be within its bounds.
     */
    private ArrayList<CoreBean> mData;

    public CoreAdapter(Context context, ArrayList<CoreBean> data) {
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
            view = View.inflate(mContext, R.layout.item_core, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // The title is set on every bind so a recycled row does not keep an older entry's text. A
        // null title leaves the row blank.
        CoreBean bean = mData.get(position);
        mViewHolder.tvTitle.setText(bean.getTitle());
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}
