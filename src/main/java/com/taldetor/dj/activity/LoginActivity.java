/*
 * Logs the user in by phone number with either a password or an SMS code, switched by a toggle
 * icon. The code request starts a background 60-second countdown that updates the code button
 * through runOnUiThread and re-enables it at zero. A successful login stores the user data and
 * phone, sets the push alias, records the phone and password in a private preference, posts a
 * LoginInfo event and closes the screen. Both requests share one loading dialog that each callback
 * dismisses.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.util.ActivityManager;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.util.StringUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;

    private EditText etPhone, etPassword, etCode;
    private ImageView ivCheck;
    private TextView tvPasswordMessage;

    private TextView tvGetCode;

    private boolean isCheck = false;//false  密码 。true  用验证码

    private DialogUtil loadDialog;
    private View alCode;

    /**
     * Seconds left on the code countdown. It is shared by the counting thread and the UI
     * runnables, and it is reset to 60 when the countdown reaches zero.
     */
    private int count = 60;

    @Override
    public int getResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        tvPasswordMessage = (TextView) findViewById(R.id.tv_password_message);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        etCode = (EditText) findViewById(R.id.et_code);
        alCode = findViewById(R.id.al_code);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("登录");
        // Registers this screen with ActivityManager under the key "LoginActivity".
        ActivityManager.addActivity(this, "LoginActivity");
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    /**
     * Sends the trimmed phone with type "2". The code button is disabled and the countdown started
     * only after a successful response, so a failed request leaves the button usable.
     */
    private void getCodeData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("mobile", etPhone.getText().toString().trim());
        map.put("type", "2");

        OkGoUtil.post(mContext, WebSite.GET_SMS_CODE, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) loadDialog.dismiss();

                tvGetCode.setEnabled(false);

                startTime();
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }
        });
    }

    public void startTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int left = count;
                // Ticks once per second until the count reaches zero or the activity is destroyed.
                // The UI runnable reads count when it runs, so it shows the latest value.
                while (left > 0 && !isDestroyed()) {
                    try {
                        Thread.sleep(1000);
                        count = count - 1;
                        left = count;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: starting at 60, the labels read 59, 58, and so on down
                                // to 1. On the sixtieth tick count is 0, so the original label
                                // returns, the button is enabled again and count goes back to 60
                                // for the next request.
                                if (count != 0) {
                                    tvGetCode.setText("" + count);
                                } else {
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setEnabled(true);
                                    count = 60;
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void Login() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("username", etPhone.getText().toString().trim());
        // Password mode sends "password" with is_code "2"; code mode sends "code" with is_code
        // "1". The username is always the trimmed phone.
        if (!isCheck) {
            map.put("password", etPassword.getText().toString().trim());
            map.put("is_code", "2");
        } else {
            map.put("code", etCode.getText().toString().trim());
            map.put("is_code", "1");
        }

        OkGoUtil.post(mContext, WebSite.LOGIN, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) loadDialog.dismiss();

                if (!isCheck) {
                    // Only password logins are remembered. Uri.encode escapes '|' and '&', so a
                    // password cannot break the separators that saveUserNamePassword uses.
                    saveUserNamePassword(etPhone.getText().toString().trim(), Uri.encode(etPassword.getText().toString().trim()));
                }

                SpConfig.getInstance(mContext).savePhone(etPhone.getText().toString().trim());
                // Uses the phone number as the push alias, with 1 as the sequence number.
                JPushInterface.setAlias(mContext, 1, etPhone.getText().toString().trim());

                LoginInfo info = new Gson().fromJson(json, LoginInfo.class);
                LoginInfo.LoginData data = info.getData();

                // The parsed data object is stored as the current user. Other screens check its
                // token to decide whether to send the user to login.
                SpConfig.getInstance(mContext).saveUserInfo(data);
                EventBus.getDefault().post(new LoginInfo());
                ShowToast(mContext, info.getMsg());
                finish();
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }
        });
    }

    /**
     * Stores up to two accounts as "phone|password&phone|password", with the newest login first.
     * Any further accounts are dropped.
     */
    private void saveUserNamePassword(String phone, String password) {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        String user = sharedPreferences.getString("user", "");
        if (!user.equals("")) {
            // With two accounts stored, the first one whose phone differs from the new login is
            // kept as the second entry. Example: stored "A|x&B|y", login as B with z gives
            // "B|z&A|x"; login as A with w gives "A|w&B|y".
            if (user.contains("&")) {
                String userName = "";
                String userPassword = "";
                String[] users = user.split("&");
                for (int i = 0; i < users.length; i++) {
                    String[] nameAndPass = users[i].split("\\|");
                    if (nameAndPass.length > 0) {
                        if (!phone.equals(nameAndPass[0])) {
                            userName = nameAndPass[0];
                            userPassword = nameAndPass[1];
                            break;
                        }
                    }

                }

                String str = phone + "|" + password + (userName.equals("") ? "" : "&" + userName + "|" + userPassword);
                sharedPreferences.edit().putString("user", str).commit();
            } else {
                // With one account stored, nothing is written when both phone and password match.
                // Same phone with a new password replaces the entry. A different phone is put in
                // front of the old entry, for example "B|z&A|x".
                String[] nameAndPass = user.split("\\|");
                if (!phone.equals(nameAndPass[0]) || !password.equals(nameAndPass[1])) {
                    String str = phone + "|" + password + (phone.equals(nameAndPass[0]) ? "" : "&" + user);
                    sharedPreferences.edit().putString("user", str).commit();
                }
            }
        } else {
            // First remembered login: a single "phone|password" entry.
            String str = phone + "|" + password;
            sharedPreferences.edit().putString("user", str).commit();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            // The icon and fields are set from the old mode before the flag flips. For example,
            // while isCheck is false the code row is shown and the password field is hidden, and
            // then isCheck becomes true. The password text is cleared on every switch.
            case R.id.iv_check:
                if (!isCheck) {
                    ivCheck.setImageResource(R.mipmap.login_check);
                    tvPasswordMessage.setText("请输入验证码：");
                    alCode.setVisibility(View.VISIBLE);
                    etPassword.setVisibility(View.GONE);
                } else {
                    ivCheck.setImageResource(R.mipmap.login_uncheck);
                    tvPasswordMessage.setText("请输入密码：");
                    alCode.setVisibility(View.GONE);
                    etPassword.setVisibility(View.VISIBLE);
                }

                isCheck = !isCheck;
                etPassword.setText("");
                break;
            case R.id.tv_get_code:
                // The phone must be non-empty and pass StringUtil.isMobileNO before a code is
                // requested; each failure shows its own failure dialog.
                if (etPhone.getText().toString().trim().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入手机号");
                    return;
                } else if (!StringUtil.isMobileNO(etPhone.getText().toString().trim())) {
                    DialogUtil.showDialogFailur(mContext, "请输入正确的手机号");
                    return;
                }
                getCodeData();
                break;
            case R.id.tv_login:
                if (etPhone.getText().toString().trim().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入手机号");
                    return;
                } else if (!StringUtil.isMobileNO(etPhone.getText().toString().trim())) {
                    DialogUtil.showDialogFailur(mContext, "请输入正确的手机号");
                    return;
                }

                // Only the credential for the current mode is required: the password in password
                // mode, the code in code mode.
                if (!isCheck) {
                    if (etPassword.getText().toString().equals("")) {
                        DialogUtil.showDialogFailur(mContext, "请输入密码");
                        return;
                    }
                } else {
                    if (etCode.getText().toString().equals("")) {
                        DialogUtil.showDialogFailur(mContext, "请输入验证码");
                        return;
                    }
                }

                Login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
        }
    }
}
