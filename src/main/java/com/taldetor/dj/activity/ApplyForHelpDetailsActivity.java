/*
 * Shows one help application, picked by the "id" extra. init wires the views, creates the grid
 * adapter over mOtherData and calls getData. getData posts the id to WebSite.CHECKS with a loading
 * dialog that every callback dismisses. A successful reply fills the text fields, loads the two
 * ID-card images and appends the supplementary items to the grid. The back arrow and the tv_go
 * button both just close the screen.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.ApplyDetailsAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.HelpDetailsInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.GlideUtils;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ApplyForHelpDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private DialogUtil loadDialog;
    /**
     * Read from the intent extras; it stays null if there are no extras, and is then sent as null
     * in the request.
     */
    private String id;

    @Override
    public int getResId() {
        return R.layout.activity_apply_for_help_details;
    }

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private ScrollView mScrollView;
    private TextView tvTitle;//标题
    private TextView tvLevel;
    private TextView tvType;//帮扶分类
    private TextView tvType2;//帮扶信息
    private TextView tvName;//姓名
    private TextView tvNation;//民族
    private TextView tvSex;//性别
    private TextView tvYearTime;//出生年月
    private TextView tvMobile;//手机号
    private TextView tvAddress;//工作单位地址
    private TextView tvAddress2;//详细地址
    private TextView tvRudangTime;//入党时间
    private TextView tvWord;//在单位职务
    private TextView tvBasic;//基本情况
    private ImageView ivFront;
    private ImageView ivBack;
    private MyGridView mGridView;
    /**
     * The same list instance is given to the adapter, so replies must add to it rather than
     * replace it, or the grid would not see the data.
     */
    private ArrayList<String> mOtherData;
    private ApplyDetailsAdapter adapter;

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        tvType = (TextView) findViewById(R.id.tv_type1);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNation = (TextView) findViewById(R.id.tv_nation);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvYearTime = (TextView) findViewById(R.id.tv_year_time);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddress2 = (TextView) findViewById(R.id.tv_address2);
        tvRudangTime = (TextView) findViewById(R.id.tv_rudang_time);
        tvWord = (TextView) findViewById(R.id.tv_word);
        tvBasic = (TextView) findViewById(R.id.tv_basic);
        ivFront = (ImageView) findViewById(R.id.iv_pic_front);
        ivBack = (ImageView) findViewById(R.id.iv_pic_back);
        mGridView = (MyGridView) findViewById(R.id.gv);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("我的帮扶");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
        }
        // Created before getData so the reply has a list and adapter to fill.
        mOtherData = new ArrayList<>();
        adapter = new ApplyDetailsAdapter(mContext, mOtherData);
        mGridView.setAdapter(adapter);
        getData();

    }

    private void initListener() {

        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_go).setOnClickListener(this);

    }

    /**
     * The first call only constructs the dialog; later calls call show() on the existing one. The
     * callbacks dismiss it only when isShow() reports it visible.
     */
    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The server selects the record by this id.
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.CHECKS, map, true, new OkGoInterface() {
            @Override
            public void onException(String message) {
                // Every callback dismisses the dialog, so a failed request does not leave it on
                // screen.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Assumes a non-empty JSON body. An empty body would make Gson return null, and
                // info.getData() would then throw.
                HelpDetailsInfo info = new Gson().fromJson(json, HelpDetailsInfo.class);
                if (info.getData() != null) {
                    HelpDetailsInfo.HelpDetailsData data = info.getData();
                    tvType.setText(data.getType());
                    tvLevel.setText(data.getLevel());
                    tvType2.setText(data.getMsg());
                    tvName.setText(data.getName());
                    tvNation.setText(data.getNation());
                    tvSex.setText(data.getSex());
                    tvYearTime.setText(data.getBorn_date());
                    tvMobile.setText(data.getMobile());
                    tvAddress.setText(data.getWork_address());
                    tvAddress2.setText(data.getWork_address_info());
                    tvRudangTime.setText(data.getRudang_date());
                    tvWord.setText(data.getDanwei());
                    tvBasic.setText(data.getMsg_info());
                    // Image values are appended after WebSite.HOST, so they are treated as paths
                    // on that host.
                    GlideUtils.loadImageView(mContext, WebSite.HOST + data.getId_img_up(), ivFront);
                    GlideUtils.loadImageView(mContext, WebSite.HOST + data.getId_img_down(), ivBack);
                    // Appends rather than replaces; getData runs once from initData, so the list
                    // starts empty.
                    mOtherData.addAll(data.getBuchong());
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the top after the grid has grown with the new items.
                    mScrollView.smoothScrollTo(0, 0);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            // Both buttons only close the screen; there is no further step after viewing.
            case R.id.tv_go:
                finish();
                break;
        }
    }
}
