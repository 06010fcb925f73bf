/*
 * A list view that measures to the full height of all its rows, so an enclosing scroll view does
 * the scrolling. It also shows a loading footer while more data is fetched. Callers pair
 * startLoading with loadComplete, and mLoading lets them skip a second fetch while one is running.
 */
package com.taldetor.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.taldetor.dj.R;

/**
 * 嵌在 ScrollView 里的 ListView（完整高度），加载更多时显示 xlistview_footer
 */
public class ImbeddedListView extends ListView {

    private View mFooter;
    private boolean mLoading;

    public ImbeddedListView(Context context) {
        super(context);
    }

    public ImbeddedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImbeddedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size inside the 30 bits a MeasureSpec reserves for size,
        // so the AT_MOST mode bits are not overwritten.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void startLoading() {
        mLoading = true;
        if (mFooter == null) {
            // The footer is inflated once and reused, so every later startLoading adds the same
            // view instance.
            mFooter = View.inflate(getContext(), R.layout.xlistview_footer, null);
        }
        // 底部不可点击，列表位置与数据下标一致
        addFooterView(mFooter, null, false);
    }

    public void loadComplete() {
        mLoading = false;
        if (mFooter != null) {
            removeFooterView(mFooter);
        }
    }
}
