/*
 * Lets the user change the mobile number bound to the account. On start, getData fetches the
 * current number from WebSite.PASSWORD_INDEX and shows it in both panels, and tapping the first
 * panel swaps it for the edit panel. The get-code button validates the new number, posts it to
 * WebSite.CODE_CHANGE and, on success, starts a countdown thread that rewrites the button text
 * through runOnUiThread. The modify button validates the number and code and posts them to
 * WebSite.CHANGE_MOBILE. On success it saves the phone locally and as the push alias, then shows a
 * dialog whose close icon clears the saved user info and returns to MainActivity. The count field
 * is shared between the countdown thread and its UI runnables, and loadDialog is shared by all
 * three requests.
 */
package com.taldetor.dj.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.taldetor.dj.MainActivity;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.entity.MainInfo;
import com.taldetor.dj.entity.PasswordSettingInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.util.StringUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SettingPhoneActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Loading dialog shared by all three requests: the first request only constructs it, later
     * requests call show() on the existing instance, and every callback dismisses it only when
     * isShow() is true.
     */
    private DialogUtil loadDialog;
    private View alChangeMobile;
    private View alChangeMobile2;
    private TextView tvMobile;
    private TextView tvTitle;
    private TextView tvMobile2;
    private TextView tvGetCode;
    /**
     * Seconds left in the code countdown; the background thread in startTime decrements it, and
     * the UI runnable resets it to 60 once it reaches 0 so the next countdown starts full.
     */
    private int count = 60;
    private EditText etMobile;
    private EditText etCode;

    @Override
    protected void init() {
        // Views must be looked up before initData runs, because initData writes tvTitle and the
        // getData callback writes tvMobile and tvMobile2.
        mContext = this;
        initView();
        initData();
        initListener();
    }

    @Override
    public int getResId() {
        return R.layout.activity_setting_phone;
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);

        alChangeMobile = findViewById(R.id.al_change_mobile);
        alChangeMobile2 = findViewById(R.id.al_change_mobile2);

        tvMobile2 = (TextView) findViewById(R.id.tv_mobile2);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_code);

        BaseUtil.setHeadTop(this,findViewById(R.id.head_top),R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("设置");

        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        alChangeMobile.setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    /**
     * Loads the current bound number; if the response has no data object, both labels keep
     * whatever text the layout gave them.
     */
    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.PASSWORD_INDEX, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                PasswordSettingInfo info = new Gson().fromJson(json, PasswordSettingInfo.class);
                // A response whose data is null leaves the labels untouched instead of failing on
                // getMobile.
                if (info.getData() != null) {
                    String mobile = info.getData().getMobile();
                    tvMobile.setText(mobile);
                    tvMobile2.setText(mobile);
                }
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void getCodeData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The number is trimmed here, so leading or trailing spaces typed by the user are not
        // sent.
        map.put("mobile", etMobile.getText().toString().trim());
        map.put("type", "1");
        OkGoUtil.post(mContext, WebSite.CODE_CHANGE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                BaseInfo baseInfo = new Gson().fromJson(json, BaseInfo.class);
                ShowToast(mContext, baseInfo.getMsg());
                // The button is disabled before the countdown starts and is re-enabled only when
                // count reaches 0, so a second code request cannot be sent while the countdown
                // runs.
                tvGetCode.setEnabled(false);
                startTime();
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    //倒计时
    public void startTime() {
        // The one-second sleeps run on a plain background thread, and each label change is posted
        // back with runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop re-reads count into left after each decrement. It stops when count hits
                // 0 or the activity is destroyed, so a closed screen ends the thread within a
                // second.
                int left = count;
                while (left > 0 && !isDestroyed()) {
                    try {
                        Thread.sleep(1000);
                        // Example: starting at 60, after one second count is 59 and the label
                        // reads 59S后重新获取. After the sixtieth tick count is 0, so the runnable
                        // restores the label, enables the button and sets count back to 60, while
                        // left, already 0, ends the loop.
                        count--;
                        left = count;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (count != 0) {
                                    tvGetCode.setText(count + "S后重新获取");
                                } else {
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setEnabled(true);
                                    count = 60;
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the loop goes on without
                        // decrementing, so that tick is repeated.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //提交验证码
    private void Commit() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // Both values are read and trimmed at submit time, after onClick has already checked that
        // neither is empty and that the number passes isMobileNO.
        map.put("mobile", etMobile.getText().toString().trim());
        map.put("code", etCode.getText().toString().trim());
        OkGoUtil.post(mContext, WebSite.CHANGE_MOBILE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                // The new number is stored before the success dialog appears, and it is also
                // registered as the push alias with sequence 1, so pushes follow the new number.
                SpConfig.getInstance(mContext).savePhone(etMobile.getText().toString().trim());
                JPushInterface.setAlias(mContext, 1, etMobile.getText().toString().trim());

                BaseInfo baseInfo = new Gson().fromJson(json, BaseInfo.class);
                showDialogSuccess(mContext, baseInfo.getMsg());
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }
    /**
     * Builds a non-cancelable dialog, so back presses and outside taps do nothing and the close
     * icon is the only way out.
     */
    public void showDialogSuccess(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
        tv_message.setText(message);
        inflate.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ShowToast(mContext,"请重新登录");
                // A freshly constructed LoginData replaces the saved user info, discarding the
                // previous login data before MainActivity is reopened.
                LoginInfo.LoginData data = new LoginInfo.LoginData();
                SpConfig.getInstance(mContext).saveUserInfo(data);
                // Posts a MainInfo event on the default EventBus, then finishes this screen before
                // starting MainActivity.
                EventBus.getDefault().post(new MainInfo());
                finish();
                startActivity(new Intent(mContext, MainActivity.class));
            }
        });
        // The window is centred, full width and only as tall as its content, and the transparent
        // background leaves the inflated layout's own look visible.
        window.setGravity(Gravity.CENTER);
        window.setContentView(inflate);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.al_change_mobile:
                alChangeMobile.setVisibility(View.GONE);
                alChangeMobile2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_get_code:
                // The empty check uses the untrimmed text, so input made only of spaces passes
                // here and then goes to the trimmed isMobileNO check.
                if (etMobile.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入更换后的手机号");
                    return;
                }
                if (!StringUtil.isMobileNO(etMobile.getText().toString().trim())) {
                    DialogUtil.showDialogFailur(mContext, "请输入正确的手机号");
                    return;
                }
                getCodeData();
                break;
            case R.id.tv_modify:
                // Modify repeats the get-code checks and also requires a non-empty code; the
                // code's length and format are left to the server.
                if (etMobile.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入更换后的手机号");
                    return;
                }
                if (!StringUtil.isMobileNO(etMobile.getText().toString().trim())) {
                    DialogUtil.showDialogFailur(mContext, "请输入正确的手机号");
                    return;
                }
                if (etCode.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入验证码");
                    return;
                }
                Commit();
                break;
            default:
                break;

        }

    }
}
