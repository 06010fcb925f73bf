/*
 * Feeds a list or grid with one row per picture path. Each row loads its picture from WebSite.HOST
 * followed by the path and shows its 1-based ordinal. Rows reuse recycled views through a
 * ViewHolder kept as the view's tag, so child lookups run once per row view.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.util.GlideUtils;

import java.util.ArrayList;

/**
 * Grid of the material pictures of a help application (relative paths), labelled "第n张".
 */
public class ApplyDetailsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Relative paths, held by reference and not copied. The list must not be null because getCount
     * calls size() on it. Changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<String> mData;

    public ApplyDetailsAdapter(Context context, ArrayList<String> data) {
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
        // A null view means there is no recycled row. The adapter then inflates item_up_other once
        // and caches its children in the tag. Otherwise it reads the cached holder back.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_up_other, null);
            mViewHolder = new ViewHolder();
            mViewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            mViewHolder.tvPostion = (TextView) view.findViewById(R.id.tv_position);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Example: the path "a/b.jpg" at position 2 is requested as HOST followed by "a/b.jpg" and
        // labelled 第3张. Both values are set on every call because a recycled view still shows the
        // previous row.
        GlideUtils.loadImageView(mContext, WebSite.HOST + mData.get(position), mViewHolder.ivPic);
        mViewHolder.tvPostion.setText("第" + (position + 1) + "张");
        return view;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvPostion;
    }
}
