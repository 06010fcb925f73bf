/*
 * Shows a paged list of entries of one of three kinds, chosen by the "from" extra, and loads ten
 * more each time the scroll view reaches the bottom. initData maps "from" to a title, to DataType
 * and to the request's type parameter, then fetches page 1. The bottom-scroll listener increments
 * p and calls getData, which appends results to mData and ends the list's loading state; a failure
 * rolls p back. The header image and the blocking dialog belong to page 1 only.
 */
package com.taldetor.dj.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.ObtainEmploymentAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.ObtainBean;
import com.taldetor.dj.entity.ObtainInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.GlideUtils;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.widget.ImbeddedListView;
import com.taldetor.dj.widget.PageListScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class ObtainEmploymentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivTopBg;
    private Context mContext;
    private TextView tvTitle;
    private ImbeddedListView mListView;
    private ArrayList<ObtainBean> mData;
    private ObtainEmploymentAdapter adapter;
    private DialogUtil loadDialog;
    private PageListScrollView mScrollView;
    private String from;
    /**
     * Takes the value 0, 1 or 2. It is passed to the adapter and selects which web screen a tap
     * opens. It stays 0 if "from" matches none of the three keys.
     */
    private int DataType = 0;
    private boolean judgeCanLoadMore = true;
    /**
     * The 1-based page number sent as "page"; only page 1 shows the dialog and loads the header
     * image.
     */
    private int p = 1;
    /**
     * The category sent to the server. It always equals DataType plus one when "from" is
     * recognised, and it stays 0 otherwise.
     */
    private int type;
    /**
     * Gates both the bottom-scroll loader and initLoadMoreTagOp; it starts as true.
     */
    private boolean isFinish = true;

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mListView = findViewById(R.id.lv);
        ivTopBg = findViewById(R.id.iv_top_bg);
        mScrollView = findViewById(R.id.scrollView);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
        }

        // For example, "chuangye" gives DataType 1 and type 2, so every request carries type=2.
        if (from.equals("renli")) {
            tvTitle.setText("人力资源市场");
            DataType = 0;
            type = 1;
        } else if (from.equals("chuangye")) {
            tvTitle.setText("青年/妇女创业");
            DataType = 1;
            type = 2;
        } else if (from.equals("other")) {
            tvTitle.setText("其他信息");
            DataType = 2;
            type = 3;
        }

        mListView.setFocusable(false);
        mData = new ArrayList<>();
        adapter = new ObtainEmploymentAdapter(mContext, DataType, mData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Types 0 and 2 open JobWebActivity with the URL and the id as a String. Type 1
                // opens WebActivity with the URL only.
                if (DataType == 0) {
                    Intent intent = new Intent(mContext, JobWebActivity.class);
                    intent.putExtra("url", mData.get(position).getUrl());
                    intent.putExtra("id", "" + mData.get(position).getId());
                    startActivity(intent);
                } else if (DataType == 1) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", mData.get(position).getUrl());
                    startActivity(intent);
                } else if (DataType == 2) {
                    Intent intent = new Intent(mContext, JobWebActivity.class);
                    intent.putExtra("url", mData.get(position).getUrl());
                    intent.putExtra("id", "" + mData.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        mScrollView.setOnScrollToBottomListener(new PageListScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // A page is requested only while isFinish is true, the view reports the bottom and
                // the list is not already loading. startLoading marks the list busy, so repeated
                // bottom events don't start parallel requests until loadComplete clears it.
                if (isFinish) {
                    if (isBottom) {
                        if (!mListView.isLoading()) {
                            mListView.startLoading();
                            // A zero delay still defers the increment and the request to a later
                            // message on the main thread, instead of running them inside the
                            // scroll callback.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // p is incremented before the request; a failure sets it back,
                                    // so the next scroll asks the failed page again.
                                    p++;
                                    getData();
                                }
                            }, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * When isFinish is false, turns off judgeCanLoadMore and ends the list's loading state. When
     * isFinish is true, it does nothing.
     */
    private void initLoadMoreTagOp() {
        if (!isFinish) {
            judgeCanLoadMore = false;
            mListView.loadComplete();
            return;
        }
    }

    private void getData() {
        // Later pages show no dialog and rely on the list's own loading indicator instead.
        if (p == 1) {
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // For example, the third bottom scroll on "renli" sends page=4, limit=10 and type=1, since
        // page 1 was the initial load.
        map.put("page", "" + p);
        map.put("limit", "10");
        map.put("type", "" + type);
        OkGoUtil.post(mContext, WebSite.WORK_INDEX, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                ObtainInfo info = new Gson().fromJson(result, ObtainInfo.class);
                if (info.getData() != null) {
                    ArrayList<ObtainBean> list = info.getData().getList();
                    // A null or empty page appends nothing. p stays advanced all the same, so the
                    // next scroll asks for the page after it.
                    if (list != null && list.size() > 0) {
                        mData.addAll(list);
                        adapter.notifyDataSetChanged();
                        String img = info.getData().getImg();
                        // The header image is taken from the first page's response, and only when
                        // that page had entries.
                        if (p == 1) {
                            GlideUtils.loadImageView(mContext, img, ivTopBg);
                        }
                    }
                }
                // Runs on every success, including empty pages, so the list is not left in its
                // loading state.
                mListView.loadComplete();
                if (p == 1) {
                    if (loadDialog.isShow()) {
                        loadDialog.dismiss();
                    }
                }
            }

            @Override
            public void onException(String result) {
                if (p == 1) {
                    if (loadDialog.isShow()) {
                        loadDialog.dismiss();
                    }
                }
                // loadComplete ends the loading state and p goes back, so the next bottom scroll
                // asks the failed page again.
                mListView.loadComplete();
                // The guard keeps p from dropping below 1 when page 1 itself fails.
                if (p > 1) {
                    p--;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Unlike onException, this dismisses the dialog for any page if it is showing; it
                // then ends loading and rolls p back in the same way.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                mListView.loadComplete();
                if (p > 1) {
                    p--;
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_back) {
            finish();
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_obtain_employment;
    }
}
