/*
 * Binds each donation record in a shared list to a row showing its status and info text, and
 * recycles row views through a ViewHolder kept in the tag. Records of type 2 hide the donated-item
 * block; any other type shows it with the need_type text.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;
import com.taldetor.dj.R;
import com.taldetor.dj.entity.MyDonationBean;

import java.util.ArrayList;

public class MyDonationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, held by reference.
     */
    private ArrayList<MyDonationBean> mData;

    public MyDonationAdapter(Context context, ArrayList<MyDonationBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Lookups return null and 0 regardless of position; data is read from mData directly.
     */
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
        // A new row is inflated and its children cached; a recycled row reuses the cached holder.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_my_donation, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tvType = (TextView) view.findViewById(R.id.tv_type);
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            mViewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            mViewHolder.alBangZhu = (AutoLinearLayout) view.findViewById(R.id.al_juanzhuxiang);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        MyDonationBean bean = mData.get(position);
        // When the block is hidden, the title keeps text from the row's previous item, but it is
        // not visible.
        if (bean.getType() == 2) {
            mViewHolder.alBangZhu.setVisibility(View.GONE);
        } else {
            mViewHolder.alBangZhu.setVisibility(View.VISIBLE);
            mViewHolder.tvTitle.setText(bean.getNeed_type());
        }
        mViewHolder.tvType.setText(bean.getStatus());
        mViewHolder.tvMessage.setText(bean.getInfo());
        return view;
    }

    class ViewHolder {
        TextView tvType;
        TextView tvTitle;
        TextView tvMessage;
        AutoLinearLayout alBangZhu;
    }
}
