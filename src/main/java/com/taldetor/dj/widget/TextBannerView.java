/*
 * A single-line text view that cycles through a copied list of strings every INTERVAL ms. setDatas
 * resets to the first entry and starts the timer when there are at least two entries. A click
 * passes the entry shown and mPosition to the listener. mPosition is shared by the timer and the
 * click handler, so both always refer to the same entry.
 */
package com.taldetor.dj.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.superluo.textbannerlibrary.ITextBannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字轮播：每 3 秒换一条，点击时报告当前条目及其位置
 */
public class TextBannerView extends TextView {

    private static final int INTERVAL = 3000;

    private List<String> mDatas = new ArrayList<>();
    private int mPosition;
    private ITextBannerItemClickListener mListener;
    private Handler mHandler = new Handler();

    private Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 entries and position 2, the next entry is index 0. This only runs
            // for two or more entries, so the modulo never divides by zero.
            mPosition = (mPosition + 1) % mDatas.size();
            setText(mDatas.get(mPosition));
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the callback when the list is empty, because mPosition 0 would not index
                // anything.
                if (mListener != null && mDatas.size() > 0) {
                    mListener.onItemClick(mDatas.get(mPosition), mPosition);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        // Cancels the previous cycle before the list changes, so the runnable never indexes a list
        // of another length.
        mHandler.removeCallbacks(mNext);
        // Copied, so later changes to the caller's list cannot change what is shown or clicked.
        mDatas = new ArrayList<>(datas);
        mPosition = 0;
        setText(mDatas.size() > 0 ? mDatas.get(0) : "");
        if (mDatas.size() > 1) {
            mHandler.postDelayed(mNext, INTERVAL);
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle once the view is detached, so the handler no longer posts text changes.
        mHandler.removeCallbacks(mNext);
    }
}
