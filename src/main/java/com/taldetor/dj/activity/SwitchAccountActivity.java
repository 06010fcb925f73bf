/*
 * Switches between up to two remembered accounts kept in the SharedPreferences file "user" under
 * key "user", stored as phone|password entries joined by "&" with the current account first.
 * initData splits that string into one or two labels and shows the second row only when two
 * entries exist. Tapping the second row logs in with its stored credentials through WebSite.LOGIN.
 * On success, saveUserNamePassword rewrites the string so the account just logged in comes first,
 * then the phone, push alias and user info are saved and MainActivity is started.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;
import com.taldetor.dj.MainActivity;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.LoginInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private AutoLinearLayout alUser2;
    private DialogUtil loadDialog;
    private TextView tvUser1;
    private TextView tvUser2;
    /**
     * Raw stored account string as read in initData; Login splits it again and never refreshes it,
     * even after saveUserNamePassword rewrites the preference.
     */
    private String old;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    @Override
    public int getResId() {
        return R.layout.activity_switch_account;
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        alUser2 = (AutoLinearLayout) findViewById(R.id.al_user2);

        tvUser1 = (TextView) findViewById(R.id.tv_user1);
        tvUser2 = (TextView) findViewById(R.id.tv_user2);

        BaseUtil.setHeadTop(this,findViewById(R.id.head_top),R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("切换账号");
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        old = sp.getString("user", "");
        // Example: "a|p1&b|p2" shows a in tvUser1 and b in tvUser2. Entries beyond the second are
        // split but ignored.
        if (old.contains("&")){
            alUser2.setVisibility(View.VISIBLE);
            String[] split = old.split("&");
            for (int i = 0; i < split.length;i++){
                String[] split1 = split[i].split("\\|");
                if (i == 0){
                    tvUser1.setText(split1[0]);
                }else if (i == 1){
                    tvUser2.setText(split1[0]);
                }
            }
        }else {
            // With no "&" there is a single entry; an empty preference splits to one empty string,
            // so tvUser1 shows nothing.
            String[] split1 = old.split("\\|");
            tvUser1.setText(split1[0]);
        }
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        alUser2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.al_user2:
                Login();
                break;
            default:
                break;
        }
    }

    private void Login() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        // alUser2 is made visible only when old contains "&", so when this runs from that row's
        // click, users[1] exists. It is the second stored account, the one being switched to.
        String[] users = old.split("&");
        String[] user = users[1].split("\\|");

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("username", user[0]);
        // The stored password part is passed through Uri.decode before being sent, while
        // saveUserNamePassword below receives and stores it exactly as read.
        map.put("password", Uri.decode(user[1]));
        map.put("is_code", "2");
        OkGoUtil.post(mContext, WebSite.LOGIN, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // 保存登录的账号密码
                saveUserNamePassword(user[0], user[1]);
                SpConfig.getInstance(mContext).savePhone(user[0]);

                // 设置极光推送别名
                JPushInterface.setAlias(mContext, 1, user[0]);

                // The response is parsed after the credentials are saved, and its data object
                // replaces the saved user info before MainActivity opens.
                LoginInfo loginInfo = new Gson().fromJson(json, LoginInfo.class);
                ShowToast(mContext, loginInfo.getMsg());
                LoginInfo.LoginData data = loginInfo.getData();
                SpConfig.getInstance(mContext).saveUserInfo(data);
                Intent intent = new Intent(mContext,MainActivity.class);
                startActivity(intent);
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
     * Keeps at most two entries with the given account first. With two stored, it keeps the first
     * other account found: old "a|1&b|2" and login b|2 gives "b|2&a|1". With one stored, it writes
     * nothing when phone and password both match. A new password for the same phone replaces it
     * ("a|1" with a|3 gives "a|3"), and a different phone is put in front ("a|1" with b|2 gives
     * "b|2&a|1").
     */
    private void saveUserNamePassword(String phone, String password) {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
            // This local old shadows the field, so the field keeps the value read in initData.
            String old = sp.getString("user", "");
            if (!old.equals("")) {
                if (old.contains("&")){
                    String user2Phone = "";
                    String user2Password = "";
                    String[] users = old.split("&");
                    for (int i = 0; i < users.length;i++){
                        String[] nameAndPass = users[i].split("\\|");
                        if (!phone.equals(nameAndPass[0])){
                            user2Phone = nameAndPass[0];
                            user2Password = nameAndPass[1];
                            break;
                        }
                    }
                    // If every stored entry has the same phone, user2Phone stays empty and only
                    // the current account is written.
                    sp.edit().putString("user", phone+"|"+password+(user2Phone.equals("") ? "" : "&"+user2Phone+"|"+user2Password)).commit();
                }else {
                    String[] nameAndPass = old.split("\\|");
                    if (!phone.equals(nameAndPass[0])||!password.equals(nameAndPass[1])){
                        sp.edit().putString("user", phone+"|"+password+(phone.equals(nameAndPass[0]) ? "" : "&"+old)).commit();
                    }
                }
            }else {
                // commit() writes the preference synchronously on the calling thread.
                sp.edit().putString("user", phone+"|"+password).commit();
            }
    }
}
