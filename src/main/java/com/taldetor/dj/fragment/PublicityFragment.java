/*
 * Notice-list tab: it binds PublicityAdapter to an ArrayList and posts WebSite.ARTICLE_LIST once
 * from initData. On success it appends the returned entries and refreshes the adapter; tapping a
 * row opens WebActivity with that entry's url. mData is the one list shared by the adapter and the
 * click handler, so row positions and list indices match.
 */
package com.taldetor.dj.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.activity.WebActivity;
import com.taldetor.dj.adapter.PublicityAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.PublicityBean;
import com.taldetor.dj.entity.PublicityInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公示公告
 */
public class PublicityFragment extends BaseFragment {

    private TextView tvTitle;
    private ListView mListView;
    private PublicityAdapter adapter;
    private Context mContext;
    private DialogUtil loadDialog;
    /**
     * Same list instance the adapter holds; it is only appended to and never replaced.
     */
    private ArrayList<PublicityBean> mData;

    //代码中通过该方法对PublicityFragment进行初始化；系统恢复时使用公开的空构造方法
    public static PublicityFragment newInstance() {
        Bundle bundle = new Bundle();
        PublicityFragment fragment = new PublicityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public PublicityFragment() {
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
        mListView = (ListView) view.findViewById(R.id.lv);
        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("公示公告");

        // Created before the adapter and before getData, so the callback always has a list to
        // fill.
        mData = new ArrayList<>();
        adapter = new PublicityAdapter(mContext, mData);
        mListView.setAdapter(adapter);

        getData();
    }

    private void getData() {
        // Lazy dialog: created on the first call, shown on later calls.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();

        // Only getMap's default fields are sent, with false as the fourth argument to OkGoUtil.
        OkGoUtil.post(mContext, WebSite.ARTICLE_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }

                PublicityInfo publicityInfo = new Gson().fromJson(s, PublicityInfo.class);
                if (publicityInfo.getData() != null) {
                    // Entries are appended in response order; when data is absent the list stays
                    // as it was.
                    mData.addAll(publicityInfo.getData().getList());
                    adapter.notifyDataSetChanged();
                }
            }

            // Failures only close the dialog; the list keeps whatever it showed.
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

    private void initListener(View view) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表项点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, WebActivity.class);
                // position indexes mData directly because the adapter was built on it; tapping the
                // third row opens mData.get(2)'s url.
                i.putExtra("url", mData.get(position).getUrl());
                startActivity(i);
            }
        });
    }

    /**
     * Layout resource reported to the base class; it must contain the lv and tv_title ids.
     */
    @Override
    public int getResId() {
        return R.layout.fragment_publicity;
    }
}
