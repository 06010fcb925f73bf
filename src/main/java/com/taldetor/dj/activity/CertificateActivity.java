/*
 * Shows a certificate for the "id" extra. init wires the views, underlines the name, and calls
 * getData, which posts the id to WebSite.LOOK_CERTIFICATE behind a loading dialog. A successful
 * reply shows help_name and splits create_time into year, month and day fields. The back arrow
 * closes the screen.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.CertificateInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CertificateActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    /**
     * Taken from the intent extras, and null if there are none.
     */
    private String id;
    private DialogUtil loadDialog;

    @Override
    public int getResId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private TextView tvTitle, tvName, tvYear, tvMonth, tvDay;

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvDay = (TextView) findViewById(R.id.tv_day);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("查看证书");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }
        // setFlags replaces every paint flag with underline only, so anti-aliasing has to be
        // switched back on afterwards.
        tvName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvName.getPaint().setAntiAlias(true);//抗锯齿

        getData();
    }

    private void getData() {
        // The first call only constructs the dialog; later calls call show() on it, and each
        // callback dismisses it when shown.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.LOOK_CERTIFICATE, map, true, new OkGoInterface() {
            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                CertificateInfo info = new Gson().fromJson(json, CertificateInfo.class);
                // A null parse or missing data object leaves the fields empty.
                if (info != null && info.getData() != null) {
                    CertificateInfo.CertificateData data = info.getData();
                    tvName.setText(data.getHelp_name());
                    // Expects a value shaped like "YYYY-MM-DD hh:mm:ss": the text before the first
                    // space is split on "-" into year, month and day. A date part with fewer than
                    // three pieces would throw on the index reads below.
                    String[] split = data.getCreate_time().split(" ");
                    String[] split1 = split[0].split("-");
                    // Pieces are shown as text, so leading zeros such as "05" are kept.
                    tvYear.setText(split1[0]);
                    tvMonth.setText(split1[1]);
                    tvDay.setText(split1[2]);

                }
            }

            @Override
            public void onError(Call call, Response response, Exception error) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void initListener() {

        // The back arrow is the only listener on this screen.
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
        }
    }
}
