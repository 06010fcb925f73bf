/*
 * A ViewPager that shows one image per URL and advances to the next page on a timer. After the
 * last page it wraps back to the first. start is the single entry point. It takes picture names
 * from the list, builds a fresh adapter and rebuilds the dot row, then schedules mNext on mHandler
 * when there are at least two pages. Page changes, whether timed or swiped, reach updateDots
 * through the page listener, so the focused dot follows the current item. haveDot must be called
 * before start, because dots are only created during start.
 */
package com.taldetor.dj.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldetor.dj.entity.GetUrlList;
import com.taldetor.dj.util.GlideUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

/**
 * 自动轮播的广告图，带指示点
 */
public class MyAdGallery extends ViewPager {

    /**
     * Read only inside start, so changing it later has no effect until start runs again.
     */
    private boolean mHaveDot;
    private ArrayList<String> mUrls = new ArrayList<>();
    private ArrayList<ImageView> mDots = new ArrayList<>();
    private int mDotFocused, mDotNormal, mInterval;
    private Handler mHandler = new Handler();

    /**
     * Example: with 3 pages and current item 2, (2 + 1) % 3 gives 0. The runnable reposts itself,
     * so it runs until removeCallbacks. It is only posted when there are at least two URLs, so the
     * modulo never divides by zero.
     */
    private Runnable mNext = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % mUrls.size());
            mHandler.postDelayed(this, mInterval);
        }
    };

    public MyAdGallery(Context context) {
        this(context, null);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * 是否显示指示点
     */
    public void haveDot(boolean haveDot) {
        mHaveDot = haveDot;
    }

    /**
     * @param switchTime   切换间隔 (ms)
     * @param dotLayout    指示点容器
     * @param focusedId    当前页的点
     * @param normalId     其他页的点
     * @param dotMarginDp  点之间的间距 (dp)
     */
    public void start(Context context, ArrayList<GetUrlList> list, int switchTime, AutoLinearLayout dotLayout,
                      int focusedId, int normalId, int dotMarginDp) {
        // Cancels any pending advance from an earlier start, so a restart never leaves two chains
        // running.
        mHandler.removeCallbacks(mNext);
        mInterval = switchTime;
        mDotFocused = focusedId;
        mDotNormal = normalId;
        // A new list is made instead of clearing the old one, because the previous adapter holds a
        // reference to the old list.
        mUrls = new ArrayList<>();
        for (GetUrlList item : list) {
            mUrls.add(item.getPicName());
        }
        setAdapter(new AdAdapter(context, mUrls));

        mDots.clear();
        // Removes old dots even when dots are off, so a restart without dots leaves none behind.
        dotLayout.removeAllViews();
        if (mHaveDot) {
            // Converts dp to pixels. For example, 4 dp at density 2.0 gives 8 px on each side of a
            // dot.
            int margin = (int) (dotMarginDp * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < mUrls.size(); i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                dotLayout.addView(dot, lp);
                mDots.add(dot);
            }
        }
        // Dots have no image until this call, which marks the first dot focused and the rest
        // normal. With no dots it does nothing.
        updateDots(0);
        if (mUrls.size() > 1) {
            mHandler.postDelayed(mNext, mInterval);
        }
    }

    /**
     * Sets exactly one dot to the focused image and all the others to the normal image. Positions
     * with no dot leave every dot normal.
     */
    private void updateDots(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == position ? mDotFocused : mDotNormal);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window, so the handler no longer posts page
        // changes to a detached view.
        mHandler.removeCallbacks(mNext);
    }

    /**
     * Builds each page on demand as a full-size, center-cropped ImageView. It identifies a page by
     * the view itself, which is why isViewFromObject compares the two directly.
     */
    private static class AdAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<String> mUrls;

        AdAdapter(Context context, ArrayList<String> urls) {
            mContext = context;
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideUtils.loadImageView(mContext, mUrls.get(position), iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
