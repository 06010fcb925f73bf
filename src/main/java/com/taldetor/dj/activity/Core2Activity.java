/*
 * Shows a second-level list screen. The id and title arrive as intent extras; the title goes into
 * the header and the id is posted to WebSite.SECOND. init runs initView, initData and initListener
 * in that order, so views exist before the adapter is bound and the request starts. The JSON reply
 * is parsed into CoreInfo. Its Lunbo paths fill the image gallery and its CoreBean list is
 * appended to mData, which the adapter and the click handler share. Tapping a row opens
 * WebActivity with that row's url.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.Core2Adapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.CoreBean;
import com.taldetor.dj.entity.CoreInfo;
import com.taldetor.dj.entity.GetUrlList;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.widget.MyAdGallery;
import com.taldetor.dj.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class Core2Activity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private DialogUtil loadDialog;
    /**
     * Filled from the intent extras in initData; both stay null when the activity is started
     * without extras.
     */
    private String id,title;
    private MyListView mListView;
    /**
     * Backing list shared by the adapter and the item-click handler; it is created empty and grows
     * only when a successful reply arrives.
     */
    private ArrayList<CoreBean> mData;
    private Core2Adapter adapter;

    private TextView tvTitle;
    private MyAdGallery mGallery;
    private AutoLinearLayout linear_ad;
    /**
     * Gallery entries built from the reply's Lunbo items, one GetUrlList per item, each carrying
     * only a picture name.
     */
    private ArrayList<GetUrlList> slider_list;

    /**
     * Order matters: initData uses the views found by initView, and initListener reads mData,
     * which initData creates.
     */
    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mGallery = (MyAdGallery) findViewById(R.id.gallery_ad);
        linear_ad = (AutoLinearLayout) findViewById(R.id.linear_ad);
        mListView = (MyListView) findViewById(R.id.lv);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            title = bundle.getString("title");
        }
        // Runs even when no extras were passed, in which case title is still null.
        tvTitle.setText(title);
        slider_list = new ArrayList<GetUrlList>();
        mGallery.haveDot(true);
        mData = new ArrayList<>();
        // The adapter is bound to the same mData instance that the request later appends to, so
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new Core2Adapter(mContext, mData);
        mListView.setAdapter(adapter);
        getSecondData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly, so this relies on the list rows being exactly
                // the mData entries in the same order.
                CoreBean info = mData.get(position);

                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", info.getUrl());
                startActivity(intent);
            }
        });
    }


    private void getSecondData() {
        // The first call only constructs the DialogUtil; show() is called explicitly only when an
        // instance already exists.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // The id from the extras is the only parameter added to the common map returned by
        // OkGoUtil.getMap.
        map.put("id", id);
        OkGoUtil.post(mContext, WebSite.SECOND, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                // Every callback hides the loading dialog first, so it is dismissed on success,
                // exception and error alike.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                CoreInfo info = gson.fromJson(response, CoreInfo.class);
                // When data is null nothing is updated, and the gallery and list stay empty.
                if (info.getData() != null) {
                    CoreInfo.CoreData coreData = info.getData();

                    ArrayList<CoreInfo.CoreData.Lunbo> lunbo = coreData.getLunbo();
                    // For example, a reply with two Lunbo items adds two GetUrlList entries, in
                    // the same order, before the gallery is started.
                    for (int i = 0; i < lunbo.size(); i++) {
                        GetUrlList getUrlList = new GetUrlList();
                        getUrlList.setPicName(lunbo.get(i).getPath());
                        slider_list.add(getUrlList);
                    }

                    mGallery.start(mContext, slider_list, 3000, linear_ad, R.mipmap.lb2, R.mipmap.lb1, 2);

                    ArrayList<CoreBean> list = coreData.getList();
                    // Appended rather than replaced; getSecondData runs once per activity here, so
                    // the list holds just this reply.
                    mData.addAll(list);
                    adapter.notifyDataSetChanged();
                }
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
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
        }

    }

    @Override
    public int getResId() {
        // Shares its layout with CoreActivity, so both screens look up the same view ids.
        return R.layout.activity_core;
    }

}
