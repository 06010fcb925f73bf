/*
 * Main screen with four bottom tabs that swap fragments into af_content, starting with the main
 * fragment. init wires the views, loads the first fragment, tags the device for JPush with the
 * stored phone number, and starts an update check after one second. currentTab records the visible
 * tab, so tapping the current tab does nothing. fm is created in initData and used by every tab
 * click. The activity finishes on a MainInfo EventBus event, or on a second back press within
 * three seconds of the first.
 */
package com.taldetor.dj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taldetor.dj.activity.BaseActivity;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.NotificationActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.MainInfo;
import com.taldetor.dj.fragment.MainFragment;
import com.taldetor.dj.fragment.MineFragment;
import com.taldetor.dj.fragment.ObtainEmploymentFragment;
import com.taldetor.dj.fragment.PublicityFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private FragmentManager fm;
    /**
     * True until the first back press; a background thread sets it back to true three seconds
     * later.
     */
    private boolean isFirst = true;
    /**
     * The values 0 to 3 map to the main, publicity, employment and user tabs, in the same order as
     * the cases in onClick.
     */
    private int currentTab = 0;//0代表主页面
    private ImageView ivMain, ivGsgg, ivJycy, ivYhzx;
    private TextView tvMain, tvGsgg, tvJycy, tvYhzx;

    @Override
    public int getResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Order matters: initView registers with EventBus, and initData creates fm, which onClick
        // needs before any tab can be tapped.
        mContext = this;
        initView();
        initData();
        initListener();
        // Sets the stored phone number as this device's JPush alias, using sequence number 1.
        JPushInterface.setAlias(this, 1, SpConfig.getInstance(this).getPhone());
        Log.e("888888888888", "onCreate: " + SpConfig.getInstance(this).getPhone());
        // The Handler is created on the main thread, so the update check and its dialog start
        // there, one second after init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpdateHelper updateHelper = new AppUpdateHelper(MainActivity.this);
                updateHelper.initUpdate();
            }
        }, 1000);
    }

    private void initView() {
        ivMain = (ImageView) findViewById(R.id.iv_main);
        ivGsgg = (ImageView) findViewById(R.id.iv_gsgg);
        ivJycy = (ImageView) findViewById(R.id.iv_jycy);
        ivYhzx = (ImageView) findViewById(R.id.iv_yhzx);

        tvMain = (TextView) findViewById(R.id.tv_main);
        tvGsgg = (TextView) findViewById(R.id.tv_gsgg);
        tvJycy = (TextView) findViewById(R.id.tv_jycy);
        tvYhzx = (TextView) findViewById(R.id.tv_yhzx);


        // Paired with unregister in onDestroy; without that call the bus would keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
    }


    private void initData() {
        // When launched from a push notification with from = "jpush", opens NotificationActivity
        // on top; the main fragment is still loaded underneath.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if ("jpush".equals(extras.getString("from"))) {
                startActivity(new Intent(mContext, NotificationActivity.class));
            }
        }
        fm = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fm.beginTransaction();
        // The initial content is the main fragment, which matches currentTab starting at 0.
        beginTransaction.replace(R.id.af_content, MainFragment.newInstance());
        beginTransaction.commit();
    }

    private void initListener() {
        findViewById(R.id.al_main).setOnClickListener(this);
        findViewById(R.id.al_gsgg).setOnClickListener(this);
        findViewById(R.id.al_jycy).setOnClickListener(this);
        findViewById(R.id.al_yhzx).setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a toast and opens a 3-second window, and a press inside that
        // window finishes. Example: presses at 0 s and 2 s exit; presses at 0 s and 4 s show the
        // toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirst) {
                ShowToast(this, "再次点击退出" + getResources().getString(R.string.app_name));
                isFirst = false;
                //开启一个线程进行3秒钟等待
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            isFirst = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return false;
            }
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A transaction is opened on every click but committed only when the tab changes;
        // otherwise it is left unused.
        FragmentTransaction beginTransaction = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.al_main:
                // Tapping the tab that is already shown does nothing, so its fragment is not
                // recreated.
                if (currentTab == 0) {
                    break;
                }
                beginTransaction.replace(R.id.af_content, MainFragment.newInstance());
                beginTransaction.commit();
                currentTab = 0;
                break;
            case R.id.al_gsgg:
                if (currentTab == 1) {
                    break;
                }
                beginTransaction.replace(R.id.af_content, PublicityFragment.newInstance());
                beginTransaction.commit();
                currentTab = 1;
                break;
            case R.id.al_jycy:
                if (currentTab == 2) {
                    break;
                }
                beginTransaction.replace(R.id.af_content, ObtainEmploymentFragment.newInstance());
                beginTransaction.commit();
                currentTab = 2;
                break;
            case R.id.al_yhzx:
                if (currentTab == 3) {
                    break;
                }
                // Switches to the user tab only when a non-empty token is stored. Otherwise it
                // opens login and leaves currentTab unchanged, so the tab can be tapped again after
                // logging in.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    beginTransaction.replace(R.id.af_content, MineFragment.newInstance());
                    beginTransaction.commit();
                    currentTab = 3;
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Any MainInfo posted on the default bus closes this screen.
     */
    @Subscribe
    public void onEvent(MainInfo mainInfo) {
        finish();
    }

    private void showMain() {
        FragmentTransaction beginTransaction = fm.beginTransaction();
        beginTransaction.replace(R.id.af_content, MainFragment.newInstance());
        beginTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to an activity being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
