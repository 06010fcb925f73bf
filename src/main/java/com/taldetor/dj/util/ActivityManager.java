/*
 * Keeps one static, process-wide map from caller-chosen string keys to Activity objects, so any
 * code can register an activity, look it up, finish one, or finish them all.
 */
package com.taldetor.dj.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

//按key保存并管理activity的类
public class ActivityManager {

    private static Map<String, Activity> activitys = new HashMap<>();


    public static Map<String, Activity> getActivitys() {
        return activitys;
    }

    public static Activity getActivity(String keyString) {
        return activitys.get(keyString);
    }

    public static void addActivity(Activity activity, String keyString) {
        activitys.put(keyString, activity);
    }

    public static void removeActivity(String keyString) {
        activitys.remove(keyString);
    }

    /**
     * Each registered activity is asked to finish before the map is emptied.
     */
    public static void removeAllActivity() {
        for (Activity activity : activitys.values()) {
            activity.finish();
        }
        activitys.clear();
    }

    /**
     * The activity is finished, but its entry stays in the map until removeActivity is called with
     * the same key.
     */
    public static void FinishOneActivity(String key){
        Activity activity = getActivity(key);
        if (activity!=null){
            activity.finish();
        }
    }
}
