/*
 * Lets the user set a new password with an SMS code. On start, getData fetches the account's
 * mobile number into tvMobile. Tapping the get-code label posts that number to request a code; on
 * success it disables the label and starts a 60-second countdown. Tapping modify checks the three
 * inputs in order and calls Modify, which posts the mobile, the code and both passwords. The
 * resulting success dialog clears the stored user, posts a MainInfo event and reopens
 * MainActivity. All requests share one loading dialog, which is created on first use.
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

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText etCode, etPassword, etPassword2;
    private TextView tvGetCode, tvMobile, tvTitle;
    private DialogUtil loadDialog;
    /**
     * Seconds left on the resend countdown. It starts at 60 and is reset to 60, and both the timer
     * thread and the UI thread write to it.
     */
    private int count = 60;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvMobile = findViewById(R.id.tv_mobile);
        etCode = findViewById(R.id.et_code);
        etPassword = findViewById(R.id.et_password);
        etPassword2 = findViewById(R.id.et_password2);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("密码设置");
        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
    }

    private void getCodeData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The number is read back from tvMobile, so it depends on getData having filled that label
        // earlier.
        map.put("mobile", tvMobile.getText().toString());
        map.put("type", "2");
        OkGoUtil.post(mContext, WebSite.CODE_CHANGE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                BaseInfo info = new Gson().fromJson(result, BaseInfo.class);
                // Any response that reaches onSuccess is shown as a toast and starts the
                // countdown. The label is disabled first, so it cannot be tapped again until the
                // countdown re-enables it at zero.
                ShowToast(mContext, info.getMsg());
                tvGetCode.setEnabled(false);
                startTime();
            }

            @Override
            public void onException(String result) {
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
     * Runs the countdown on a new background thread that sleeps one second per tick. Each label
     * change is posted through runOnUiThread, because views may only be changed on the UI thread.
     */
    public void startTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // count is decremented off the UI thread, while the UI runnable reads and resets it;
                // the loop goes by its own copy, so a reset cannot restart it, and stops once the
                // screen is destroyed. For example, 60 ticks show 59 through 1, then restore the label at 0.
                int left = count;
                while (left > 0 && !isDestroyed()) {
                    try {
                        Thread.sleep(1000);//每次减1秒
                        count--;
                        left = count;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reset to 60 happens on the UI thread; the loop has already
                                // seen 0 in its own copy and exits.
                                if (count != 0) {
                                    tvGetCode.setText(count + "S后重新获取");
                                } else {
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setEnabled(true);
                                    count = 60;//重置
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt is only printed. count is not decremented for that tick and
                        // left keeps its value, so the loop simply sleeps again.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the account's mobile number, which the code request and Modify both send.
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
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                PasswordSettingInfo info = new Gson().fromJson(result, PasswordSettingInfo.class);
                // When data is null, tvMobile keeps whatever text it already showed.
                if (info.getData() != null) {
                    String mobile = info.getData().getMobile();
                    tvMobile.setText(mobile);
                }
            }

            @Override
            public void onException(String result) {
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
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_get_code:
                getCodeData();
                break;
            case R.id.tv_modify:
                // Checks stop at the first failure, in this order: empty code, empty new password,
                // empty confirmation, then mismatch. Values are compared after trim, so "abc " and
                // "abc" count as equal, and Modify sends the same trimmed values.
                if (etCode.getText().toString().trim().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入验证码");
                } else if (etPassword.getText().toString().trim().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请输入新密码");
                } else if (etPassword2.getText().toString().trim().equals("")) {
                    DialogUtil.showDialogFailur(mContext, "请再次输入新密码");
                } else if (!(etPassword.getText().toString().trim()).equals(etPassword2.getText().toString().trim())) {
                    DialogUtil.showDialogFailur(mContext, "两次新密码输入不一致，请重新输入");
                } else {
                    Modify();
                }
                break;
        }
    }

    /**
     * Sends both password fields, not just one, together with the mobile from tvMobile and the
     * trimmed code.
     */
    private void Modify() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("mobile", tvMobile.getText().toString());
        map.put("code", etCode.getText().toString().trim());
        map.put("pass_word", etPassword.getText().toString().trim());
        map.put("pass_word2", etPassword2.getText().toString().trim());
        OkGoUtil.post(mContext, WebSite.CODE_MOBILE, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                BaseInfo info = new Gson().fromJson(result, BaseInfo.class);
                // Any response that reaches onSuccess opens the success dialog with the server's
                // msg; the logout step happens only when that dialog is closed.
                showDialogSuccess(mContext, info.getMsg());
            }

            @Override
            public void onException(String result) {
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
     * Builds a non-cancelable dialog from dialog_success, centred, full width and transparent
     * behind. The close icon is therefore the only way out, and tapping it runs the logout
     * sequence.
     */
    public void showDialogSuccess(Context context, String info) {
        final Dialog dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        TextView message = view.findViewById(R.id.tv_message);
        message.setText(info);
        view.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After a toast asking the user to log in again, an empty LoginData is saved over
                // the stored user, and MainInfo is posted on the default EventBus so that any
                // subscribers learn of the change.
                ShowToast(mContext, "请重新登录");
                LoginInfo.LoginData userInfo = new LoginInfo.LoginData();
                SpConfig.getInstance(mContext).saveUserInfo(userInfo);
                EventBus.getDefault().post(new MainInfo());
                // finish only marks this screen to close, so the startActivity call after it still
                // runs with mContext.
                finish();
                startActivity(new Intent(mContext, MainActivity.class));
            }
        });
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setContentView(view);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public int getResId() {
        return R.layout.activity_password_setting;
    }
}
