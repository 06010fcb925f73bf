/*
 * Runs the settings screen: back, logout, and links to switch account, change password and change
 * the bound phone. Logout overwrites the stored user info with an empty LoginData and posts a
 * MainInfo event so listeners refresh. It then clears the saved phone and the push alias and opens
 * MainActivity.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taldetor.dj.MainActivity;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.entity.MainInfo;
import com.taldetor.dj.util.BaseUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();

    }

    @Override
    public int getResId() {
        return R.layout.activity_setting;
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("设置");

    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        // al_exit is the only entry that changes stored state; the other three just open their
        // activities.
        findViewById(R.id.al_exit).setOnClickListener(this);
        findViewById(R.id.al_switch_account).setOnClickListener(this);
        findViewById(R.id.al_password_setting).setOnClickListener(this);
        findViewById(R.id.al_phone_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.al_exit://退出登录
                // A newly built LoginData replaces the saved user, which is how the logged-out
                // state is stored.
                LoginInfo.LoginData loginData = new LoginInfo.LoginData();
                SpConfig.getInstance(mContext).saveUserInfo(loginData);
                //发送刷新事件
                EventBus.getDefault().post(new MainInfo());
                // finish() does not end this method, so the toast, the clearing calls and
                // startActivity below still run.
                finish();
                ShowToast(mContext, "退出登录成功");
                SpConfig.getInstance(mContext).savePhone("");
                // The 1 is the sequence number JPush returns in the callback for this alias
                // operation.
                JPushInterface.setAlias(mContext,1,""); //清除推送别名

                // Opens MainActivity again after logout, since this screen is finishing.
                startActivity(new Intent(mContext, MainActivity.class));

                break;
            case R.id.al_switch_account://切换账号
                Intent intent =  new Intent(mContext,SwitchAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.al_password_setting://修改密码
                Intent intent1 =  new Intent(mContext,PasswordSettingActivity.class);
                startActivity(intent1);
                break;
            case R.id.al_phone_setting://更换绑定手机号码
                Intent intent2 =  new Intent(mContext,SettingPhoneActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
