/*
 * Shows the list returned by WebSite.MY_COLLECTION and opens the tapped entry in JobWebActivity.
 * init builds the views, binds MyCollectionAdapter to mData, fetches once, then wires the clicks.
 * The adapter holds the same mData instance, so each fetch clears and refills that list in place
 * and then notifies the adapter. The activity registers on the default EventBus in onCreate and
 * unregisters in onDestroy, and every JobInfo posted in between reloads the list.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.MyCollectionAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.JobInfo;
import com.taldetor.dj.entity.ObtainBean;
import com.taldetor.dj.entity.ObtainInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    /**
     * Backing list shared with the adapter; it is only mutated, never reassigned, because the
     * adapter keeps this instance.
     */
    private ArrayList<ObtainBean> mData;
    private MyCollectionAdapter adapter;
    /**
     * Created on the first getData call and reused, so later refreshes only call show on it again.
     */
    private DialogUtil loadDialog;

    @Override
    protected void init() {
        // Set before initView and initData because the adapter, the dialog and the intents all
        // take it as their Context.
        mContext = this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle = (TextView)findViewById(R.id.tv_title);
        mListView = (ListView)findViewById(R.id.lv);

        BaseUtil.setHeadTop(MyCollectionActivity.this,findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("我的收藏");
        mData = new ArrayList<ObtainBean>();
        adapter = new MyCollectionAdapter(mContext,mData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开收藏网页详情
                Intent intent = new Intent(mContext, JobWebActivity.class);
                // The click position indexes mData directly; this activity adds no header rows, so
                // the position equals the data index.
                intent.putExtra("url",mData.get(position).getUrl());
                // The id goes out as a String built by concatenation, so the receiver has to read
                // it with getStringExtra.
                intent.putExtra("id",""+mData.get(position).getWork_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取我的收藏
     */
    private void getData() {
        if (loadDialog==null){
            loadDialog = new DialogUtil(mContext);
        }else {
            loadDialog.show();
        }
        HashMap<String,String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.MY_COLLECTION, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response,okhttp3.Call call, Response response1) {
                // Each callback checks isShow before dismissing, so every outcome closes the
                // dialog without dismissing one that is not showing.
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                // Clearing before parsing makes a refresh replace the rows rather than append to
                // them.
                mData.clear();

                Gson gson = new Gson();
                // The whole body is parsed as ObtainInfo; the rows sit in its data.list.
                ObtainInfo info = gson.fromJson(response,ObtainInfo.class);
                if (info.getData()!=null){
                    ArrayList<ObtainBean> list = info.getData().getList();
                    mData.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(JobInfo info){
        // Reloads the whole list and ignores the event's contents.
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so there is no other case.
        switch (v.getId()){
            case R.id.left_back:
                finish();
                break;
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_my_collection;
    }
}
