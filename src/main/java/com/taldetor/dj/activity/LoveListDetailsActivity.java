/*
 * Loads one help record by the id passed in the launching intent and fills the detail screen from
 * the LVOE_INFO response. The id read in initData() is kept in a field and reused for every
 * refetch and for the certificate screen. The parsed data object is kept so the claim button can
 * pass its type and id to HelpHelpActivity. The claim button's visibility follows is_take, and the
 * certificate button and its notice follow status together with is_mine. A LoveListDetailInfo
 * event on EventBus reloads the record.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.LoveListBean;
import com.taldetor.dj.entity.LoveListDetailInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 爱心苑详情
 */
public class LoveListDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private TextView tvTitle;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvRuDangDate;
    private TextView tvMobile;
    private TextView tvJob;
    private TextView tvQuDao;
    private TextView tvInfo;
    private TextView tvXyxm;
    private TextView tvRenLing;
    private View alXyxm;
    private TextView tvZhengshu;
    private TextView tvAddress;

    private DialogUtil loadDialog;
    private LoveListBean bean;
    /**
     * Stays null until the first successful response; the tv_renling click handler reads its type
     * and id.
     */
    private LoveListDetailInfo.LoveListDetailData data;
    /**
     * Taken from the intent once and sent unchanged on every reload, including reloads triggered
     * by events.
     */
    private String id;
    private TextView configName;
    private TextView configMobile;
    private TextView configAddress;
    private View alTishi;

    @Override
    protected void init() {
        mContext = this;
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvRuDangDate = (TextView) findViewById(R.id.tv_rudang_date);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvJob = (TextView) findViewById(R.id.tv_job);
        tvQuDao = (TextView) findViewById(R.id.tv_qudao);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvXyxm = (TextView) findViewById(R.id.tv_xyxm);
        alXyxm = findViewById(R.id.al_xyxm);
        tvRenLing = (TextView) findViewById(R.id.tv_renling);
        tvZhengshu = (TextView) findViewById(R.id.tv_zhengshu);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        alTishi = findViewById(R.id.al_tishi);
        configName = (TextView) findViewById(R.id.config_name);
        configMobile = (TextView) findViewById(R.id.config_mobile);
        configAddress = (TextView) findViewById(R.id.config_address);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("爱心苑");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the intent has no extras, id stays null.
            id = extras.getString("id");
        }


        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        tvRenLing.setOnClickListener(this);
        tvZhengshu.setOnClickListener(this);
    }

    /**
     * The dialog is created on the first call and shown again with show() on later calls.
     */
    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The record id is the only parameter this screen adds to the base map from
        // OkGoUtil.getMap().
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.LVOE_INFO, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                LoveListDetailInfo info = new Gson().fromJson(result, LoveListDetailInfo.class);
                // Both the parsed object and its data are null-checked, so an empty response
                // leaves every field as it was.
                if (info != null && info.getData() != null) {
                    data = info.getData();
                    // Only 1 shows the claim button and only 0 hides it; any other value leaves
                    // its visibility as it already was.
                    int is_take = data.getIs_take();
                    if (is_take == 1) {
                        tvRenLing.setVisibility(View.VISIBLE);
                    } else if (is_take == 0) {
                        tvRenLing.setVisibility(View.GONE);
                    }

                    //联系人
                    configName.setText("联系人：" + data.getConfig_name());
                    //电话
                    configMobile.setText("电话：" + data.getConfig_mobile());
                    //地址
                    configAddress.setText("地址：" + data.getConfig_address());

                    int is_mine = data.getIs_mine();
                    // Both conditions must hold: with status 4 but is_mine 0, for example, the
                    // certificate button and the notice stay hidden.
                    if (data.getStatus() == 4 && is_mine == 1) {
                        tvZhengshu.setVisibility(View.VISIBLE);
                        alTishi.setVisibility(View.VISIBLE);
                    } else {
                        tvZhengshu.setVisibility(View.GONE);
                        alTishi.setVisibility(View.GONE);
                    }

                    // Address and address detail are joined directly with no separator.
                    tvAddress.setText(data.getAddress() + data.getAddress_info());
                    tvName.setText(data.getRealname());
                    tvSex.setText(data.getSex());
                    tvRuDangDate.setText("入党时间：" + data.getRudang_date());
                    tvMobile.setText("电话：" + data.getMobile());
                    tvJob.setText("单位：" + data.getDanwei());
                    tvQuDao.setText("帮助渠道：" + data.getChannel());
                    tvInfo.setText(data.getInfo());
                    tvXyxm.setText(data.getWish_info());
                }
            }

            @Override
            public void onException(String s) {
                // Errors only close the dialog; the views keep whatever a previous load put in
                // them.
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
            case R.id.tv_zhengshu: {
                Intent intent = new Intent(mContext, CertificateActivity.class);
                // The certificate screen gets the id from the launching intent, not the id from
                // the loaded data.
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            }
            case R.id.tv_renling: {
                Intent intent = new Intent(mContext, HelpHelpActivity.class);
                // Type and id are turned into Strings by concatenating with "", matching the
                // string extras HelpHelpActivity gets elsewhere.
                intent.putExtra("type", "" + data.getType());
                intent.putExtra("id", "" + data.getId());
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }


    /**
     * This screen subscribes to the same LoveListDetailInfo type as the list screen, so one posted
     * event refreshes both while both are registered.
     */
    @Subscribe
    public void onEvent(LoveListDetailInfo info) {
        getData();
    }


    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in init() and stops further onEvent
        // refetches after the screen is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public int getResId() {
        return R.layout.activity_love_details;
    }
}
