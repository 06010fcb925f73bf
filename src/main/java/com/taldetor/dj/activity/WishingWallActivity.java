/*
 * Shows a paged list of wishes, fetched ten at a time from a POST endpoint, with load-more on
 * scroll and tap-through to details. Page 1 loads on start. Reaching the bottom with more than
 * five rows sets isFinish false, adds a footer and sleeps 1 s on a worker thread; the handler then
 * raises p and calls getData on the main thread. getData replaces the list on page 1 and appends
 * on later pages, and its failure paths step p back. An EventBus event of type LoveListDetailInfo
 * resets to page 1 and reloads; the activity registers in init and unregisters in onDestroy.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.LoveListAdapter;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.LoveListBean;
import com.taldetor.dj.entity.LoveListDetailInfo;
import com.taldetor.dj.entity.LoveListInfo;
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

public class WishingWallActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    private ArrayList<LoveListBean> mData;
    private LoveListAdapter adapter;
    /**
     * True when another page may be loaded; set false while a load is pending or after an empty
     * page, and true again after a non-empty page, a failed later page or a reload event.
     */
    private boolean isFinish = true;
    private View footerView;

    /**
     * Page number sent to the server, starting at 1; it is raised before each load-more and
     * lowered again if that page fails.
     */
    private int p = 1;
    private DialogUtil loadDialog;

    /**
     * Runs on the main thread, so the background sleep thread hands the next page load back here
     * before touching views. A reload event during the wait sets isFinish and loads page 1 itself,
     * so the next page is asked only while the load-more is still pending and the screen alive.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinish && !isDestroyed()) {
                p++;
                getData();
            }
            // Returning false lets the Handler fall through to its own handleMessage as well.
            return false;
        }
    };
    /**
     * Built while the activity is constructed on the main thread, so messages from the sleep
     * thread are handled there.
     */
    Handler handler = new Handler(callback);


    /**
     * 初始化
     */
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
        mListView = (ListView) findViewById(R.id.lv);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("心愿墙");

        // The footer is inflated once, then added before each load-more and removed when the load
        // ends.
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mData = new ArrayList<LoveListBean>();
        adapter = new LoveListAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getData();
    }

    /**
     * Page 1 shows a loading dialog, which is created on the first call and shown on later calls;
     * later pages rely on the list footer instead.
     */
    private void getData() {
        if (p == 1) {
            if (loadDialog == null) {
                loadDialog = new DialogUtil(mContext);
            } else {
                loadDialog.show();
            }
        }
        HashMap map = OkGoUtil.getMap();
        map.put("page", "" + p);
        map.put("limit", "10");
        OkGoUtil.post(mContext, WebSite.SECONDE_LOVE_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                // Checking isShow first covers later pages, where the dialog was not shown.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Clearing only after the response keeps the old rows on screen while page 1
                // reloads.
                if (p == 1) {
                    mData.clear();
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
                LoveListInfo info = new Gson().fromJson(json, LoveListInfo.class);
                // When data is null nothing changes, and isFinish keeps its current value.
                if (info.getData() != null) {
                    ArrayList<LoveListBean> list = info.getData().getList();
                    // An empty page ends paging: isFinish stays false, so onScroll stops asking
                    // until a reload event.
                    if (list.size() > 0) {
                        mData.addAll(list);
                        adapter.notifyDataSetChanged();
                        isFinish = true;
                    } else {
                        isFinish = false;
                    }
                }
            }

            @Override
            public void onException(String msg) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // A failed later page sets p back and isFinish again, so the next scroll asks it
                // again.
                if (p > 1) {
                    p--;
                    isFinish = true;
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                if (p > 1) {
                    p--;
                    isFinish = true;
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
            }
        });


    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mData.size()) {
                    return; // the load-more footer
                }
                // A logged-in user is one with a stored non-empty token; other users are sent to
                // the login screen instead of the details.
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, LoveListDetailsActivity.class);
                    // The id is passed as a String extra.
                    intent.putExtra("id", "" + mData.get(position).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // This fires on every scroll step. The bottom is reached when the first visible row
            // plus the visible count equals the total; for example, rows 4 to 9 of 10 give 4 + 6 =
            // 10. Requiring isFinish stops repeat triggers while a load is pending, and requiring
            // more than five rows keeps a short first page from loading more at once.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚动到底部
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && isFinish && totalItemCount > 5) {
                    //标记正在加载
                    isFinish = false;
                    //加载底布局
                    mListView.addFooterView(footerView);
                    // The 1 s sleep runs off the main thread; the message raises p and triggers
                    // getData() on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The wait runs here so the main thread is not blocked; an
                                // interrupt skips the message and leaves isFinish false.
                                Thread.sleep(1000);
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                }
            }
        });
    }

    /**
     * 收到事件后刷新列表
     */
    @Subscribe
    public void onEvent(LoveListDetailInfo info) {
        // Resetting isFinish lets paging resume after an empty last page, and makes a pending
        // handler message skip its load.
        p = 1;
        isFinish = true;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 布局ID
     */
    @Override
    public int getResId() {
        return R.layout.activity_wishing_wall;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        if (v.getId() == R.id.left_back) {
            finish();
        }
    }
}
