/*
 * Runs the sign-up screen. onClick checks the phone, both password fields, the SMS code and the
 * agreement box, then Register posts the form. The success dialog can only be closed with its
 * close button, and that button calls Login with the same phone and password. On login success,
 * Login saves the account to the "user" preferences, stores the user info, posts a refresh event
 * and finishes both this screen and LoginActivity. Requesting a code starts a background countdown
 * that shares the count field with the UI thread. The three requests share one loading dialog.
 */
package com.taldetor.dj.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.util.ActivityManager;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etPassword2;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvTitle;
    private ImageView ivCheck;

    /**
     * Seconds left before the code button works again. The worker thread counts it down, and the
     * UI thread resets it to 60 when it reaches 0, so the next countdown also starts from 60.
     */
    private int count = 60;
    /**
     * Agreement checkbox state, toggled by iv_check; while it is false, Register is never reached.
     */
    private boolean isCheck = false;
    /**
     * Created on the first request without calling show(); later requests reuse it and call
     * show(). Every callback dismisses it only if it is showing.
     */
    private DialogUtil loadDialog;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();

    }

    @Override
    public int getResId() {
        return R.layout.activity_register;
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        etPassword2 = findViewById(R.id.et_password2);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        ivCheck = findViewById(R.id.iv_check);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("注册");
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tvXy).setOnClickListener(this);
        ivCheck.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getCodeData() {
        // 加载中
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        // Starts from OkGoUtil's base parameter map, then adds the trimmed phone and the request
        // type.
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("mobile", etPhone.getText().toString().trim());
        map.put("type", "1");

        OkGoUtil.post(mContext, WebSite.GET_SMS_CODE, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // 取消动画
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                // The button is disabled only after the server answers with success, so a failed
                // request leaves it tappable.
                tvGetCode.setEnabled(false);
                startTime();
            }

            @Override
            public void onException(String e) {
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

    public void startTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps one second and decrements count. Starting at 60, the loop ends
                // after 60 passes or earlier if the activity is destroyed.
                int left = count;
                while (left > 0 && !isDestroyed()) {
                    try {
                        Thread.sleep(1000); // 秒
                        count--;
                        // left is copied right after the decrement and before the UI runnable can
                        // reset count to 60. On the pass that reaches 0, left is 0, so the loop
                        // exits instead of restarting.
                        left = count;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (count != 0) { // 倒计时一次与复原时间间隔短，count有可能为0，没实际意义
                                    // The runnable reads count when it runs, not when it was
                                    // posted, so the label shows the current value.
                                    tvGetCode.setText(count + "");
                                } else {
                                    // At 0 the label and enabled state are restored, and count is
                                    // reset, which rearms the next startTime.
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setEnabled(true);
                                    count = 60;
                                }

                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupted sleep skips that pass's decrement, and the loop simply
                        // tries again.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 注册
     */
    private void Register() {
        // 加载中
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        // Only the first password is sent; the confirmation field is used just for the match check
        // in onClick.
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("mobile", etPhone.getText().toString().trim());
        map.put("password", etPassword.getText().toString().trim());
        map.put("code", etCode.getText().toString().trim());

        OkGoUtil.post(mContext, WebSite.REGISTER, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // 取消动画
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // The response is parsed only for its message, which the success dialog shows.
                BaseInfo baseInfo = new Gson().fromJson(s, BaseInfo.class);
                showDialogSuccess(mContext, baseInfo.getMsg());
            }

            @Override
            public void onException(String e) {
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

    //提示框
    public void showDialogSuccess(Context mContext, String message) {
        final Dialog dialog = new Dialog(mContext, R.style.DialgStyle);
        // Because the dialog cannot be cancelled, iv_guanbi is the only way out, and it is what
        // triggers the automatic login.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_success, null);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        view.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭对话框
                dialog.dismiss();
                //注册成功后直接登录
                Login();
            }
        });
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        // Full width and content height; the transparent background lets the inflated layout
        // supply its own shape.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    //储存登录信息
    private void saveUserNamePassword(String phone, String password) {
        // Keeps at most two accounts as "phone|password" entries joined by "&", with the newest
        // first. For example, with "A|x&B|y" stored, saving C|w writes "C|w&A|x" and drops B.
        // Saving A|z writes "A|z&B|y".
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        String user = sp.getString("user", "");
        // An empty default means nothing is stored yet, so the new pair is written alone.
        if (!user.equals("")) {
            if (user.contains("&")) {
                String user2Phone = "";
                String user2Password = "";
                String[] users = user.split("&");
                for (int i = 0; i < users.length; i++) {
                    String[] nameAndPass = users[i].split("\\|");
                    // Entries for the same phone are skipped, so the kept second entry is always a
                    // different phone.
                    if (nameAndPass.length > 0 && !phone.equals(nameAndPass[0])) {
                        user2Phone = nameAndPass[0];
                        user2Password = nameAndPass[1];
                        break;
                    }
                }
                sp.edit().putString("user", phone + "|" + password + (user2Phone.equals("") ? "" : "&"+user2Phone+"|"+user2Password)).commit();
            } else {
                String[] nameAndPass = user.split("\\|");

                // An identical pair leaves the preferences untouched. The same phone with a new
                // password writes "A|new". A different phone writes "B|y&A|x".
                if (!phone.equals(nameAndPass[0]) || !password.equals(nameAndPass[1])) {
                    sp.edit().putString("user", phone + "|" + password + (phone.equals(nameAndPass[0]) ? "" : "&" + user)).commit();
                }
            }
        } else {
            sp.edit().putString("user", phone + "|" + password).commit();

        }
    }

    /**
     * 登录
     */
    private void Login() {
        // 加载中
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("username", etPhone.getText().toString().trim());
        map.put("password", etPassword.getText().toString().trim());
        // The same phone and password from the register form are reused, so the user is not asked
        // again.
        map.put("is_code", "2");

        OkGoUtil.post(mContext, WebSite.LOGIN, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // 取消动画
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                // Uri.encode percent-escapes "|" and "&" in the password, so it cannot break the
                // separators that saveUserNamePassword splits on.
                saveUserNamePassword(etPhone.getText().toString().trim(), Uri.encode(etPassword.getText().toString().trim()));


                LoginInfo loginInfo = new Gson().fromJson(s, LoginInfo.class);
                LoginInfo.LoginData loginData = loginInfo.getData();
                // 存储用户信息
                SpConfig.getInstance(mContext).saveUserInfo(loginData);
                //发送刷新事件
                EventBus.getDefault().post(new LoginInfo());

                ShowToast(mContext, loginInfo.getMsg());
                // Asks ActivityManager to finish the activity named "LoginActivity" as well, so
                // leaving this screen does not land back on the login form.
                ActivityManager.FinishOneActivity("LoginActivity");
                finish();
            }

            @Override
            public void onException(String e) {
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


    @Override
    public void onClick(View v) {
        // Each validation failure shows a message and returns, so checks run in order and only the
        // first problem is reported.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tvXy:
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("url","http://www.agreement-site.example/index/index/xy");
                startActivity(intent);
                break;
            case R.id.tv_get_code:  // 获取验证码
                // The check is on untrimmed text, while the request sends trimmed text.
                if (etPhone.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入手机号码");
                    return;
                }
                getCodeData();
                break;
            case R.id.tv_register:  // 注册
                if (etPhone.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入手机号码");
                    return;
                }
                if (etPassword.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入密码");
                    return;
                }
                if (etPassword2.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入确认密码");
                    return;
                }
                // The two passwords are compared untrimmed, but Register sends the first one
                // trimmed.
                if (!etPassword.getText().toString().equals(etPassword2.getText().toString())) {
                    DialogUtil.showDialogFailur(mContext, "两次密码不相同，请重新输入");
                    return;
                }
                if (etCode.getText().toString().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入手机验证码");
                    return;
                }
                if (!isCheck) {
                    DialogUtil.showDialogFailur(mContext, "请阅读并同意《服务协议》");
                    return;
                }
                Register();
                break;
            case R.id.iv_check:
                if (isCheck) {
                    // The icon is chosen from the old state before isCheck flips: weidu when it
                    // was checked, yidu when it was not.
                    ivCheck.setImageResource(R.mipmap.register_weidu);
                } else {
                    ivCheck.setImageResource(R.mipmap.register_yidu);
                }
                isCheck = !isCheck;
                break;
        }
    }
}
