/*
 * Employment tab: a static screen with three tiles. Each opens ObtainEmploymentActivity with a
 * different "from" extra when a non-empty token is stored, and LoginActivity otherwise. No request
 * is made; init only looks up the title, hides the back button and sets the title text.
 */
package com.taldetor.dj.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.ObtainEmploymentActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.util.BaseUtil;

/**
 * 就业创业
 */
public class ObtainEmploymentFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvTitle;
    private Context mContext;

    //代码中通过该方法对ObtainEmploymentFragment进行初始化；系统恢复时使用公开的空构造方法
    public static ObtainEmploymentFragment newInstance() {
        Bundle bundle = new Bundle();
        ObtainEmploymentFragment fragment = new ObtainEmploymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public ObtainEmploymentFragment() {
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
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.main_color);
    }

    /**
     * Only the title is set; this screen loads no remote data.
     */
    private void initData() {
        tvTitle.setText("就业创业");
    }

    private void initListener(View view) {
        // All three tiles share onClick, which tells them apart by view id.
        view.findViewById(R.id.al_renli).setOnClickListener(this);
        view.findViewById(R.id.al_chuangye).setOnClickListener(this);
        view.findViewById(R.id.al_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_renli://人力资源
                // Login test: stored user info with a non-null, non-empty token; the same
                // three-part check repeats for each tile.
                if (SpConfig.getInstance(mContext).getUserInfo() != null
                        && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, ObtainEmploymentActivity.class);
                    // ObtainEmploymentActivity learns which tile was chosen only through this
                    // extra, so each case must pass its own value.
                    intent.putExtra("from", "renli");
                    startActivity(intent);
                } else {
                    // Without a token the login screen opens; nothing reopens the chosen tile
                    // after login.
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.al_chuangye://创业创新
                if (SpConfig.getInstance(mContext).getUserInfo() != null
                        && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, ObtainEmploymentActivity.class);
                    intent.putExtra("from", "chuangye");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.al_other://其他
                if (SpConfig.getInstance(mContext).getUserInfo() != null
                        && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, ObtainEmploymentActivity.class);
                    intent.putExtra("from", "other");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Layout resource reported to the base class; the tile ids used above belong to it.
     */
    @Override
    public int getResId() {
        return R.layout.fragment_obtain;
    }
}
