/*
 * A scroll view that tells its listener on every scroll change whether the bottom of its first
 * child is visible. It sends false as well as true, so listeners see both states.
 */
package com.taldetor.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时报告是否到了底部的 ScrollView
 */
public class PageListScrollView extends ScrollView {

    private OnScrollToBottomListener mListener;

    public PageListScrollView(Context context) {
        super(context);
    }

    public PageListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageListScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        if (mListener != null && child != null) {
            // Example: a child 2000 px tall in an 800 px view reports true once t reaches 1200.
            // Only the first child is measured, and nothing is sent before a listener and a child
            // exist.
            mListener.onScrollBottomListener(t + getHeight() >= child.getMeasuredHeight());
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
