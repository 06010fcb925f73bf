/*
 * Holds one static helper that sets a view's background to a color resource looked up through the
 * activity.
 */
package com.taldetor.dj.util;

import android.app.Activity;
import android.view.View;

public class BaseUtil {

    /**
     * 给状态栏占位 View (head_top) 着色
     */
    public static void setHeadTop(Activity activity, View headTop, int colorRes) {
        headTop.setBackgroundColor(activity.getResources().getColor(colorRes));
    }
}
