/*
 * Shows a list of messages fetched once from the server and opens a detail screen when a row is
 * tapped. init runs initView, initData and initListener in that order, so the views exist before
 * the adapter is attached and the list exists before the click listener reads it. getData posts to
 * the message-list endpoint. On success it appends the parsed entries to mData, the same list
 * object the adapter was built with, and then notifies the adapter. Every callback path closes the
 * loading dialog if it is showing.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.NotificationAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.NotificationBean;
import com.taldetor.dj.entity.NotificationInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity itself; it is set first in init because the adapter, the dialog and the
     * intents all use it.
     */
    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    /**
     * Shared by reference with the adapter, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    private ArrayList<NotificationBean> mData;
    private NotificationAdapter adapter;
    private DialogUtil loadDialog;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mListView = findViewById(R.id.lv);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("消息");
        mData = new ArrayList<>();
        adapter = new NotificationAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The dialog is created on the first request; any later request reuses the same instance
        // and only calls show().
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.MSG_LIST, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                NotificationInfo info = new Gson().fromJson(result, NotificationInfo.class);
                // When data is null, nothing is added and the list keeps its current rows.
                if (info.getData() != null) {
                    ArrayList<NotificationBean> list = info.getData().getList();
                    // Entries are appended rather than replacing the list, so a second getData
                    // call would show every message twice unless mData were cleared first.
                    mData.addAll(list);
                    adapter.notifyDataSetChanged();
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

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry's type picks the target screen. Type 1 puts getApply_id() as returned,
                // while types 2 and 3 put its String form, made by concatenating with an empty
                // string. Any other type does nothing.
                switch (mData.get(position).getType()) {
                    case 1:
                        Intent intent = new Intent(mContext, ApplyForHelpDetailsActivity.class);
                        intent.putExtra("id", mData.get(position).getApply_id());
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mContext, LoveListDetailsActivity.class);
                        intent2.putExtra("id", "" + mData.get(position).getApply_id());
                        mContext.startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(mContext, ApplyForVolunteersActivity.class);
                        intent3.putExtra("id", "" + mData.get(position).getApply_id());
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener, so any other id is ignored.
        if (id == R.id.left_back) {
            finish();
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_notification;
    }
}
