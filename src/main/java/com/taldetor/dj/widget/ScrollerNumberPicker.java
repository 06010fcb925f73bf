/*
 * A single-choice list whose height is forced to mItemNumber rows of 48 dp. setData installs the
 * items and checks index 0, and getSelectedText maps the checked position back to mData.
 */
package com.taldetor.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 选择器：单选列表，显示 itemNumber 行，默认选中第 0 项或 setDefault 的项
 */
public class ScrollerNumberPicker extends ListView {

    /**
     * Holds the same list the adapter shows, so the indexes from getCheckedItemPosition line up
     * with it.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private int mItemNumber = 5;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setItemNumber(int itemNumber) {
        mItemNumber = itemNumber;
        // Needed so the forced height in onMeasure is recomputed for the new row count.
        requestLayout();
    }

    public void setData(ArrayList<String> data) {
        mData = data;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, data));
        if (data.size() > 0) {
            setDefault(0);
        }
    }

    public void setDefault(final int index) {
        // The check takes effect at once, so getSelectedText is right before the posted scroll
        // runs.
        setItemChecked(index, true);
        // 布局完成后再滚到该项
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(index);
            }
        });
    }

    public String getSelectedText() {
        int position = getCheckedItemPosition();
        // Returns an empty string when nothing is checked, which reports -1, or when the index is
        // past the data.
        if (position < 0 || position >= mData.size()) {
            return "";
        }
        return mData.get(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: density 2.0 gives 96 px rows, so 5 rows make the view exactly 480 px tall
        // whatever its parent allows.
        int rowHeight = (int) (48 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * mItemNumber, MeasureSpec.EXACTLY));
    }
}
