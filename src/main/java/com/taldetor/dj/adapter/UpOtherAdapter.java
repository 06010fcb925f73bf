/*
 * Lists uploaded pictures plus one trailing add tile, loading each image through GlideUtils from
 * WebSite.HOST joined with the stored path. Each picture row also shows its one-based ordinal.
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

import java.util.Map;

public class UpOtherAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Keys are looked up by row position, so rows match pictures only when the keys run from 0 to
     * size minus 1.
     */
    private Map<Integer, String> mOhterData;

    public UpOtherAdapter(Context context, Map<Integer, String> otherData) {
        mContext = context;
        mOhterData = otherData;
    }

    @Override
    public int getCount() {
        // One row more than the number of pictures, for the add tile; for example, two pictures
        // give three rows.
        return mOhterData.size() + 1;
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
            view = View.inflate(mContext, R.layout.item_up_other, null);
            mViewHolder = new ViewHolder();
            mViewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            mViewHolder.tvPostion = (TextView) view.findViewById(R.id.tv_position);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Rows below the picture count show a picture and a label; for example, position 1 reads
        // 第2张. The last row shows the add image and clears any label a recycled view may carry.
        if (position < mOhterData.size()) {
            GlideUtils.loadImageView(mContext, WebSite.HOST + mOhterData.get(position), mViewHolder.ivPic);
            mViewHolder.tvPostion.setText("第" + (position + 1) + "张");
        } else {
            GlideUtils.loadImageView(mContext, WebSite.HOST + "uploads/images/add.png", mViewHolder.ivPic);
            mViewHolder.tvPostion.setText("");
        }
        return view;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvPostion;
    }
}
