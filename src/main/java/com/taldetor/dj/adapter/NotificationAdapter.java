/*
 * Binds NotificationBean entries to item_article rows with title and create_time, the same layout
 * MainAdapter and PublicityAdapter use. A row view is inflated only when none is recycled, its two
 * TextViews are cached in a ViewHolder tag, and both texts are rewritten on every bind.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.entity.NotificationBean;

import java.util.ArrayList;

/**
 * Message rows: title and time.
 */
public class NotificationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied. It must not be null because getCount reads its size, and
     * changes need notifyDataSetChanged before they show.
     */
    private ArrayList<NotificationBean> mData;

    public NotificationAdapter(Context context, ArrayList<NotificationBean> data) {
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
            view = View.inflate(mContext, R.layout.item_article, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            mViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Both fields are set every time so a reused row never shows the previous message's title
        // or time.
        NotificationBean bean = mData.get(position);
        mViewHolder.tvTitle.setText(bean.getTitle());
        mViewHolder.tvTime.setText(bean.getCreate_time());
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
    }
}
