/*
 * Lists help applications in pages filtered by a status tab, and opens either an editable form or
 * a read-only detail screen for each row. A tab change resets p to 1 and sets status, then getData
 * posts status, page and a limit of 10 to WebSite.MINE_MY_HELP. Page 1 replaces mData and later
 * pages append to it. Scrolling to the bottom adds a footer and, after a one-second wait on a
 * worker thread, messages handler, which increments p and calls getData on the main thread unless
 * a tab change or reload came meanwhile. A MineApplyForHelpInfo event reloads page 1 of the
 * current status.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.MyHelpListAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.MineApplyForHelpInfo;
import com.taldetor.dj.entity.MyHelpListBean;
import com.taldetor.dj.entity.MyHelpListInfo;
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
 * 我的帮扶
 */
public class MyHelpListActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;
    private TabLayout mTabLayout;
    private MyHelpListAdapter adapter;
    private ArrayList<MyHelpListBean> mData;

    /**
     * Created on the first page-1 load and only shown again on later page-1 loads.
     */
    private DialogUtil loadDialog;
    /**
     * Status filter sent with every request; 0 matches the first tab.
     */
    private int status = 0;
    /**
     * One-based page number; page 1 clears mData and shows the dialog, while higher pages append.
     */
    private int p = 1;
    /**
     * Gates load-more: false while a page is loading or after an empty page, and true again after
     * a non-empty page, a failed later page, a tab change or a reload event.
     */
    private boolean isFinish = true;
    private View footerView;
    /**
     * Handler is built on the main thread with the activity, so this callback moves the paged
     * fetch off the sleeping worker thread. A tab change or reload during the wait sets isFinish
     * and loads page 1 itself, so the next page is asked only while the load-more is still pending
     * and the screen alive. Returning false lets Handler run its own handleMessage as well.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinish && !isDestroyed()) {
                p++;
                getData();
            }
            return false;
        }
    };
    Handler handler = new Handler(callback);

    /**
     * 4 <= MOVABLE_COUNT, so initTabLayout picks MODE_FIXED. The tabs actually added come from the
     * tabs array, so all five titles appear whatever this count is.
     */
    private int tabCount = 4;
    public static final int MOVABLE_COUNT = 4;// tab标签数量小于等于该数量则平分父容器宽度
    /**
     * Position n maps to status n in onTabSelected; for example, 退回 at position 4 sends status=4.
     */
    private String[] tabs = {"全部","待帮扶","帮扶中","已帮扶","退回"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        mContext = MyHelpListActivity.this;
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle = (TextView)findViewById(R.id.tv_title);
        mListView = (ListView)findViewById(R.id.lv);
        mTabLayout = (TabLayout)findViewById(R.id.tab_layout);

        BaseUtil.setHeadTop(MyHelpListActivity.this,findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        initTabLayout();
        tvTitle.setText("我的帮扶");
        // One footer instance is reused, so the add and remove calls always refer to the same
        // view.
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mData = new ArrayList<MyHelpListBean>();
        adapter = new MyHelpListAdapter(mContext,mData);
        mListView.setAdapter(adapter);
        getData();
    }

    /**
     * 配置TabLayout
     */
    private void initTabLayout() {
        mTabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_text_color));
        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));

        for (int i = 0; i < tabs.length; i++){
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs[i]));
        }
    }

    /**
     * 获取我的帮扶
     */
    private void getData() {
        // Only page 1 uses the dialog; later pages rely on the footer added in onScroll.
        if (p==1){
            //第一页加载弹窗
            if (loadDialog==null){
                loadDialog = new DialogUtil(mContext);
            }else {
                loadDialog.show();
            }
        }

        HashMap<String,String> map = OkGoUtil.getMap();
        map.put("status",""+status);
        map.put("page",""+p);
        map.put("limit","10");
        OkGoUtil.post(mContext, WebSite.MINE_MY_HELP, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response,okhttp3.Call call, Response response1) {
                // A reply for a page or tab that a tab change or reload has since left is dropped.
                if (!map.get("page").equals(""+p) || !map.get("status").equals(""+status)){
                    return;
                }
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                // A new page 1 discards the old rows, so a tab switch never mixes statuses.
                if (p==1){
                    mData.clear();
                }
                // The footer is removed on every outcome so a later bottom-scroll can add it again
                // once.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
                Gson gson = new Gson();
                MyHelpListInfo info = gson.fromJson(response,MyHelpListInfo.class);
                // A response without a data object leaves isFinish at its previous value.
                if (info.getData()!=null){
                    ArrayList<MyHelpListBean> list = info.getData().getList();
                    // An empty page ends paging until a tab change resets isFinish; a non-empty
                    // one allows the next bottom-scroll to load.
                    if (list.size() > 0) {
                        mData.addAll(list);
                        isFinish = true;
                    }else {
                        //没有新数据
                        isFinish = false;
                    }

                }
                // Notified on every parsed response, so a page-1 reply without data still shows
                // the cleared list.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(String msg) {
                // After a failed later page, p goes back and isFinish is set again, so the next
                // bottom-scroll asks the same page.
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                if (p > 1){
                    p--;
                    isFinish = true;
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                if (p > 1){
                    p--;
                    isFinish = true;
                }
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
            }
        });

    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // is_edit 1 opens ApplyForHelpActivity with from=mine so the record can be edited;
                // any other value opens ApplyForHelpDetailsActivity. Both pass the id unconverted.
                if (position >= mData.size()) {
                    return; // the load-more footer
                }
                if (mData.get(position).getIs_edit()==1){
                    //是否可以修改 0否 1是
                    Intent intent = new Intent(mContext,ApplyForHelpActivity.class);
                    intent.putExtra("from","mine");
                    intent.putExtra("id",mData.get(position).getId());
                    mContext.startActivity(intent);
                }else{
                    //详情
                    Intent intent = new Intent(mContext,ApplyForHelpDetailsActivity.class);
                    intent.putExtra("id",mData.get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Paging state is reset before the fetch so the new status loads from page 1 and
                // the next bottom-scroll is allowed.
                p = 1;
                isFinish = true;

                if (tab.getPosition()==0){
                    status = 0;
                }else if (tab.getPosition()==1){
                    status = 1;
                }else if (tab.getPosition()==2){
                    status = 2;
                }else if (tab.getPosition()==3){
                    status = 3;
                }else if (tab.getPosition()==4){
                    status = 4;
                }
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, no load is running and more than 5 rows
                // exist. Example: 10 rows with rows 5 to 9 visible gives 5 + 5 == 10, so page 2 is
                // requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFinish && totalItemCount>5) {
                    //滑到底部，加载下一页
                    isFinish = false;
                    mListView.addFooterView(footerView);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The one-second wait keeps the footer visible; handler advances
                                // p on the main thread.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back:
                finish();
                break;
        }
    }

    /**
     * 收到事件就刷新
     */
    @Subscribe
    public void onEvent(MineApplyForHelpInfo info){
        // Reloads from page 1 of the current status, so the list is replaced as on a tab change.
        p = 1;
        isFinish = true;
        getData();
    }

    @Override
    public int getResId() {
        return R.layout.activity_my_help_list;
    }
}
