/*
 * Binds each help application in a shared list to a row: name, nation, type, status text and
 * review message, with top and bottom divider lines only at the ends. The is_edit flag shows or
 * hides an edit area that opens ApplyForHelpActivity in edit mode. A more link opens
 * ApplyForHelpDetailsActivity, and both pass the item id. The status picks which time fields and
 * labels appear. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.taldetor.dj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;
import com.taldetor.dj.R;
import com.taldetor.dj.activity.ApplyForHelpActivity;
import com.taldetor.dj.activity.ApplyForHelpDetailsActivity;
import com.taldetor.dj.entity.MineApplyForHelpBean;

import java.util.ArrayList;

public class MineApplyForHelpAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held, not copied; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<MineApplyForHelpBean> mData;

    public MineApplyForHelpAdapter(Context context, ArrayList<MineApplyForHelpBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Item and id lookups return null and 0 for every position; the click handlers read mData
        // by position themselves.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        // Views are inflated and their children looked up only for a new row; a recycled row
        // reuses the holder from its tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_mine_apply_for_help, null);
            mViewHolder = new ViewHolder();
            mViewHolder.lineTop = view.findViewById(R.id.line_top);
            mViewHolder.lineBottom = view.findViewById(R.id.line_bottom);
            mViewHolder.tvType = (TextView) view.findViewById(R.id.tv_type);
            mViewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.tvNation = (TextView) view.findViewById(R.id.tv_nation);
            mViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            mViewHolder.tvApplyTime = (TextView) view.findViewById(R.id.tv_apply_time);
            mViewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            mViewHolder.tvHelpTime = (TextView) view.findViewById(R.id.tv_help_time);
            mViewHolder.tvMore = (TextView) view.findViewById(R.id.tv_more);
            mViewHolder.alEdit = (AutoLinearLayout) view.findViewById(R.id.al_edit);
            mViewHolder.alSqsjAndBfcg = (AutoLinearLayout) view.findViewById(R.id.al_sqsj_and_bfcg);
            mViewHolder.tvBfsj = (TextView) view.findViewById(R.id.tv_bfsj);
            mViewHolder.tvBfcg = (TextView) view.findViewById(R.id.tv_bfcg);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        // Top line shows only on the first row and bottom line only on the last; a single row shows
        // both. Recycled rows are reset to hidden first.
        mViewHolder.lineTop.setVisibility(View.GONE);
        mViewHolder.lineBottom.setVisibility(View.GONE);
        if (position == 0) {
            mViewHolder.lineTop.setVisibility(View.VISIBLE);
        }
        if (position == mData.size() - 1) {
            mViewHolder.lineBottom.setVisibility(View.VISIBLE);
        }
        // Values are read fresh on every bind, since a recycled view may have shown another item.
        final MineApplyForHelpBean bean = mData.get(position);
        int isEdit = bean.getIs_edit();
        // Values other than 0 or 1 leave the edit area as the recycled row last had it.
        if (isEdit == 1) {
            mViewHolder.alEdit.setVisibility(View.VISIBLE);
        } else if (isEdit == 0) {
            mViewHolder.alEdit.setVisibility(View.GONE);
        }
        mViewHolder.tvType.setText(bean.getStatus_name());
        mViewHolder.tvName.setText(bean.getName());
        mViewHolder.tvNation.setText(bean.getNation());
        mViewHolder.tvTitle.setText(bean.getType());
        // pass_msg is shown for every status.
        mViewHolder.tvMessage.setText(bean.getPass_msg());
        //点击查看更多
        mViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ApplyForHelpDetailsActivity.class);
                // The list is read at click time, so the id is that of whatever item then sits at
                // this position.
                intent.putExtra("id", mData.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        //点击编辑
        mViewHolder.alEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ApplyForHelpActivity.class);
                intent.putExtra("from", "edit");
                // This uses the bean captured when the row was bound.
                intent.putExtra("id", bean.getId());
                mContext.startActivity(intent);
            }
        });
        // Status 1 and 2 bind alike: the extra time row is hidden and the visible time shows
        // create_time. Status 3 shows the extra row with create_time and puts pass_time in the
        // main time field. Status -1 shows both times as create_time and relabels the result
        // field. Any other value leaves the texts and visibility from the row's previous use.
        int status = bean.getStatus();
        if (status == 1) {
            mViewHolder.alSqsjAndBfcg.setVisibility(View.GONE);
            mViewHolder.tvBfsj.setText("申请时间：");
            mViewHolder.tvBfcg.setText("帮扶成果：");
            mViewHolder.tvHelpTime.setText(bean.getCreate_time());
        } else if (status == 2) {
            mViewHolder.alSqsjAndBfcg.setVisibility(View.GONE);
            mViewHolder.tvBfsj.setText("申请时间：");
            mViewHolder.tvBfcg.setText("帮扶成果：");
            mViewHolder.tvHelpTime.setText(bean.getCreate_time());
        } else if (status == 3) {
            mViewHolder.alSqsjAndBfcg.setVisibility(View.VISIBLE);
            mViewHolder.tvBfsj.setText("帮扶时间：");
            mViewHolder.tvBfcg.setText("帮扶成果：");
            mViewHolder.tvHelpTime.setText(bean.getPass_time());
            mViewHolder.tvApplyTime.setText(bean.getCreate_time());
        } else if (status == -1) {
            mViewHolder.alSqsjAndBfcg.setVisibility(View.VISIBLE);
            mViewHolder.tvBfcg.setText("备注：");
            mViewHolder.tvBfsj.setText("申请时间：");
            mViewHolder.tvHelpTime.setText(bean.getCreate_time());
            mViewHolder.tvApplyTime.setText(bean.getCreate_time());
        }
        return view;
    }

    /**
     * Caches the row's child views so that recycling skips findViewById.
     */
    class ViewHolder {
        View lineTop;
        View lineBottom;
        TextView tvType;
        TextView tvName;
        TextView tvNation;
        TextView tvTitle;
        TextView tvApplyTime;
        TextView tvMessage;
        TextView tvHelpTime;
        TextView tvMore;
        AutoLinearLayout alEdit;
        AutoLinearLayout alSqsjAndBfcg;
        TextView tvBfsj;
        TextView tvBfcg;
    }
}
