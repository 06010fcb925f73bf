/*
 * Personal-centre tab: init sets the title and posts WebSite.MEMBER_INFO. When the reply carries
 * data, role_id decides whether the al_my_help row is visible and which label prefixes the
 * username. The parsed data is kept in a field because onClick later reads the mobile number from
 * it for MobileActivity. The rows handled in onClick open their activities directly, with no login
 * check in this class.
 */
package com.taldetor.dj.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.activity.MineApplyForHelpActivity;
import com.taldetor.dj.activity.MobileActivity;
import com.taldetor.dj.activity.MyCollectionActivity;
import com.taldetor.dj.activity.MyDonationActivity;
import com.taldetor.dj.activity.MyHelpListActivity;
import com.taldetor.dj.activity.NotificationActivity;
import com.taldetor.dj.activity.SettingActivity;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.UserCenterInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvTitle;
    private Context mContext;
    private TextView tvUserName;
    private DialogUtil loadDialog;
    /**
     * Null until a successful member-info response; onClick checks it before reading the mobile
     * number.
     */
    private UserCenterInfo.UserCenterData data;
    /**
     * Row made visible only for roles 2, 3 and 4 once member info arrives.
     */
    private View alMyHelp;

    //代码中通过该方法对MineFragment进行初始化；系统恢复时使用公开的空构造方法
    public static MineFragment newInstance() {
        Bundle bundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public MineFragment() {
    }

    @Override
    protected void init(View view) {
        mContext = getActivity();

        initView(view);//初始化控件

        initData();//初始化数据

        initListener(view);//初始化事件
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.left_back).setVisibility(View.GONE);
        tvUserName = (TextView) view.findViewById(R.id.tv_username);
        alMyHelp = view.findViewById(R.id.al_my_help);
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("个人中心");

        getData();
    }

    private void initListener(View view) {
        view.findViewById(R.id.al_setting).setOnClickListener(this);//设置
        view.findViewById(R.id.al_notification).setOnClickListener(this);//消息通知
        view.findViewById(R.id.al_collection).setOnClickListener(this);//我的收藏
        view.findViewById(R.id.al_donation).setOnClickListener(this);//我的捐赠
        view.findViewById(R.id.al_mobile).setOnClickListener(this);//意见反馈
        view.findViewById(R.id.al_sqbf).setOnClickListener(this);//申请帮抚
        view.findViewById(R.id.al_wdbf).setOnClickListener(this);//我的帮抚
    }

    private void getData() {
        // Same lazy dialog pattern as the other tabs: created on the first call, shown on later
        // ones.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();

        // Only getMap's default fields are sent; the fourth argument here is true, passed through
        // to OkGoUtil.
        OkGoUtil.post(mContext, WebSite.MEMBER_INFO, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                UserCenterInfo userCenterInfo = new Gson().fromJson(s, UserCenterInfo.class);
                // A reply without data leaves the name text and the row visibility as the layout
                // defines them.
                if (userCenterInfo.getData() != null) {
                    data = userCenterInfo.getData();
                    int role_id = data.getRole_id();
                    // Roles 2, 3 and 4 show the row; role 1 or any other value hides it, so
                    // role_id 1 gives GONE.
                    if (role_id == 3 || role_id == 2 || role_id == 4) {
                        alMyHelp.setVisibility(View.VISIBLE);//显示我的帮扶
                    } else {
                        alMyHelp.setVisibility(View.GONE);//隐藏我的帮扶
                    }
                    //1：普通用户，2：一级管理员，3：志愿者，4：二级管理员
                    switch (role_id) {
                        // A role outside 1 to 4 matches no case, so tvUserName keeps its previous
                        // text.
                        case 1:
                            tvUserName.setText("普通用户： " + data.getUsername());
                            break;
                        case 2:
                            tvUserName.setText("一级管理员： " + data.getUsername());
                            break;
                        case 3:
                            tvUserName.setText("志愿者： " + data.getUsername());
                            break;
                        case 4:
                            tvUserName.setText("二级管理员： " + data.getUsername());
                            break;
                    }
                }
            }

            // Failures only close the dialog; no retry is made and the screen keeps its earlier
            // content.
            @Override
            public void onException(String s) {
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
            case R.id.al_setting://设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.al_notification://消息通知
                startActivity(new Intent(mContext, NotificationActivity.class));
                break;
            case R.id.al_collection://我的收藏
                startActivity(new Intent(mContext, MyCollectionActivity.class));
                break;
            case R.id.al_donation://我的捐赠
                startActivity(new Intent(mContext, MyDonationActivity.class));
                break;
            case R.id.al_mobile://意见反馈
                Intent intent = new Intent(mContext, MobileActivity.class);
                // Passes null as the mobile extra when member info has not loaded yet.
                intent.putExtra("mobile", data != null ? data.getMobile() : null);
                startActivity(intent);
                break;
            case R.id.al_sqbf://申请帮抚
                // This al_sqbf row opens MineApplyForHelpActivity, a different screen from the
                // home tab's tile with the same id, and needs neither token nor permission here.
                startActivity(new Intent(mContext, MineApplyForHelpActivity.class));
                break;
            case R.id.al_wdbf://我的帮扶
                startActivity(new Intent(mContext, MyHelpListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Layout resource reported to the base class; the ids used in initView and initListener come
     * from it.
     */
    @Override
    public int getResId() {
        return R.layout.fragment_mine;
    }
}
