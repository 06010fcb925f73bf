/*
 * Shows a splash screen that waits three seconds, then opens MainActivity and finishes itself. On
 * Android 6.0 (API 23) and later it first asks for external-storage write permission through
 * RxPermissions and starts the wait once the answer arrives, whether granted or not. On older
 * versions it starts the wait at once.
 */
package com.taldetor.dj.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.taldetor.dj.MainActivity;
import com.taldetor.dj.R;
import com.taldetor.dj.util.BaseUtil;

import rx.functions.Action1;

public class WelcomeActivity extends BaseActivity {

    private Context mContext;
    private ImageView iv;
    /**
     * 初始化
     */
    @Override
    protected void init() {
        mContext = this;
        iv = (ImageView) findViewById(R.id.iv);
        getData();
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }



    private void getData() {
        initview();
    }

    private void initview() {
        //获取机器Id
        Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Runtime permission requests exist only from API 23; earlier versions grant manifest
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求权限
            getPermission();
        } else {
            //延迟3s，进主页面
            sleep();
        }
    }

    /**
     * 请求权限
     */
    private void getPermission() {
        RxPermissions.getInstance(mContext).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean granted) {
                        // Both answers lead to the same wait, so a denial does not block entry to
                        // the main screen.
                        if (granted) {
                            // 已经获取权限
                            //延迟3s，进主页面
                            sleep();
                        } else {
                            // 未获取权限
                            //延迟3s，进主页面
                            sleep();
                        }
                    }
                });
    }

    /**
     * 延迟3s，进主页面
     */
    private void sleep() {
        // The Handler is created on the main thread, so the runnable runs there and may start
        // activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return; // left with back during the delay
                Intent intent = new Intent(mContext,MainActivity.class);
                startActivity(intent);
                // Finishing the splash keeps Back on the main screen from returning to it.
                finish();
            }
        }, 3000);
    }

    /**
     * 布局ID
     */
    @Override
    public int getResId() {
        return R.layout.activity_welcome;
    }
}
