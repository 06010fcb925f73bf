/*
 * Binds ObtainBean rows using a layout chosen once per adapter by dataType: 1 inflates
 * item_article, 2 inflates item_obtain_other, and any other value inflates item_obtain_job. Title
 * and create_time are set in every case. Wages with a 元/月 suffix are set only when the inflated
 * layout has a tv_money view.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.entity.ObtainBean;

import java.util.ArrayList;

/**
 * 就业创业 section rows; the layout follows the section: 0 人力资源市场 (job: title, wages, time),
 * 1 青年/妇女创业 (article: title, time), 2 其他信息 (title and time on one line).
 */
public class ObtainEmploymentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Fixed at construction and never changed. So every row view this adapter gets back came from
     * the same layout, and the cached holder always matches it.
     */
    private int mDataType;
    private ArrayList<ObtainBean> mData;

    public ObtainEmploymentAdapter(Context context, int dataType, ArrayList<ObtainBean> data) {
        mContext = context;
        mDataType = dataType;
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
            // Example: a dataType of 0, 3 or -1 falls through to the job layout, the only one that
            // shows wages.
            if (mDataType == 1) {
                view = View.inflate(mContext, R.layout.item_article, null);
            } else if (mDataType == 2) {
                view = View.inflate(mContext, R.layout.item_obtain_other, null);
            } else {
                view = View.inflate(mContext, R.layout.item_obtain_job, null);
            }
            mViewHolder = new ViewHolder();
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            mViewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            // Only the job layout has tv_money.
            mViewHolder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        ObtainBean bean = mData.get(position);
        mViewHolder.tvTitle.setText(bean.getTitle());
        mViewHolder.tvTime.setText(bean.getCreate_time());
        // findViewById returns null for an id the layout lacks, so tvMoney is null in the article
        // and other layouts and this check skips wages there. For a job row, wages "2500" shows as
        // 2500元/月.
        if (mViewHolder.tvMoney != null) {
            mViewHolder.tvMoney.setText(bean.getWages() + "元/月");
        }
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvMoney;
    }
}
