/*
 * Handles JPush broadcasts by their action string. Registration, incoming custom messages and
 * incoming notifications are only logged, while an opened notification launches a screen. When
 * MainActivity is on top of the most recent task, NotificationActivity starts directly; otherwise
 * MainActivity starts with the extra from=jpush. The check comes from isActivityTop, which queries
 * ActivityManager.
 */
package com.taldetor.dj.broadcastReceiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.taldetor.dj.MainActivity;
import com.taldetor.dj.activity.NotificationActivity;

/**
 * 自定义接收器
 *
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private Context mContext;
	/**
	 * Written only by the custom-message branch and read by the notification-received log line.
	 */
	private String message ;

	/**
	 * Each action is compared by calling equals on the string literal, so a null action matches no
	 * branch and the broadcast is ignored.
	 */
	@Override
	public void onReceive(Context mContext, Intent intent) {
		this.mContext = mContext;
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle
					.getString("cn.jpush.android.REGISTRATION_ID");
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString("cn.jpush.android.MESSAGE"));
			message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			int notifactionId = bundle
					.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.e("JPush", "message=" + message + ",extra=" + extras
					+ ",notifactionId=" + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			int notifactionId = bundle
					.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + message);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			// 判断主界面是否在栈顶
			if (isActivityTop(MainActivity.class, mContext)) {
				// 主界面在栈顶，直接启动NotificationActivity
				mContext.startActivity(new Intent(mContext,
						NotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				// 否则先启动MainActivity，并标明来自推送
				Intent mMainIntent = new Intent(mContext, MainActivity.class);
				mMainIntent.putExtra("from", "jpush");
				// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
				// Activity; both launch paths set it.
				mMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mMainIntent);
			}

		}
	}

	/**
	 * Inspects only the single most recent task and compares its top activity's class name with
	 * the fully qualified name of activityClass.
	 */
	private boolean isActivityTop(Class activityClass, Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = manager.getRunningTasks(1).get(0);
		return top.topActivity.getClassName().equals(activityClass.getName());
	}
}
