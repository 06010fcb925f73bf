/*
 * Lists donation records page by page, filtered by a status tab, and opens either a help screen or
 * a detail screen for the tapped row. Selecting a tab resets p to 1 and sets status, then getData
 * posts status, page and a limit of 10 to WebSite.HELP_LIST. Page 1 replaces mData and later pages
 * append to it. Reaching the bottom while isFinish is true adds a footer, waits one second on a
 * worker thread and messages handler, which increments p and runs getData on the main thread
 * unless a tab change came meanwhile. isFinish gates paging: it is false while a page loads and
 * after an empty page.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.MyDonationAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.MyDonationBean;
import com.taldetor.dj.entity.MyDonationInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的捐助
 */
public class MyDonationActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;

    private TextView tvTitle;
    private ListView mListView;
    private TabLayout mTabLayout;

    /**
     * Compared with MOVABLE_COUNT in initTabLayout: 5 <= 5 selects MODE_FIXED, so the five tabs
     * share the width equally.
     */
    private int tabCount = 5;
    public static final int MOVABLE_COUNT = 5;// tab标签数量小于等于该数量则平分父容器宽度
    /**
     * A title's index is the status value sent to the server; for example, 待认领 at position 2 sends
     * status=2.
     */
    private String[] tabs = {"全部","待审核","待认领","已认领","已完成"};

    private MyDonationAdapter adapter;
    private ArrayList<MyDonationBean> mData;
    private DialogUtil loadDialog;

    /**
     * Status filter sent with every request; it starts at 0 to match the first tab, which is
     * selected by default.
     */
    private int status = 0;
    /**
     * One-based page number; the value 1 means a fresh load that shows the dialog and clears
     * mData.
     */
    private int p = 1;
    /**
     * True when another page may be requested. It is set false when a bottom-scroll starts a load
     * or a page comes back empty, and true after a non-empty page, a failed later page or a tab
     * change.
     */
    private boolean isFinish = true;
    private View footerView;
    /**
     * Runs on the looper of the thread that built handler, which is the main thread during
     * activity construction, so getData's UI work does not run on the worker thread. A tab change
     * during the wait sets isFinish and loads page 1 itself, so the next page is asked only while
     * the load-more is still pending and the screen alive. Returning false lets Handler fall
     * through to its own handleMessage.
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

    @Override
    protected void init() {
        mContext = MyDonationActivity.this;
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

        BaseUtil.setHeadTop(MyDonationActivity.this,findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        initTabLayout();
        tvTitle.setText("我的捐助");
        // A single inflated instance is added and removed as the load-more indicator, and keeping
        // it lets removeFooterView find it.
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        mData = new ArrayList<MyDonationBean>();
        adapter = new MyDonationAdapter(mContext,mData);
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
     * 初始化监听事件
     */
    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // is_rl 0 opens HelpHelpActivity with type "2" and the id unconverted; any other
                // value opens LoveListDetailsActivity with the id as a String.
                if (position >= mData.size()) {
                    return; // the load-more footer
                }
                if (mData.get(position).getIs_rl()==0){
                    Intent intent = new Intent(mContext, HelpHelpActivity.class);
                    intent.putExtra("type","2");
                    intent.putExtra("bjid",mData.get(position).getId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, LoveListDetailsActivity.class);
                    intent.putExtra("id",""+mData.get(position).getId());
                    mContext.startActivity(intent);
                }

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Paging is reset before the fetch so the new filter starts at page 1, which
                // clears the old rows.
                p = 1;
                isFinish = true;

                // The chain maps tab position n to status n for all five tabs.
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
                // exist, so a short list never pages. Example: with 10 rows and rows 4 to 9 on
                // screen, 4 + 6 == 10, so page 2 is requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount && isFinish && totalItemCount>5) {
                    //滑到底部，加载下一页
                    isFinish = false;
                    mListView.addFooterView(footerView);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The one-second pause keeps the footer visible before the
                                // request; handler advances p on the main thread.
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
     * 获取数据
     */
    private void getData() {
        // Only page 1 shows the dialog; later pages show the footer instead.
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
        OkGoUtil.post(mContext, WebSite.HELP_LIST, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String response,okhttp3.Call call, Response response1) {
                // A reply for a page or tab that a tab change has since left is dropped.
                if (!map.get("page").equals(""+p) || !map.get("status").equals(""+status)){
                    return;
                }
                if (loadDialog.isShow()){
                    loadDialog.dismiss();
                }
                // Page 1 replaces the list; later pages are appended after the existing rows.
                if (p==1){
                    mData.clear();
                }
                // The footer is removed on every outcome so the next bottom-scroll can add it
                // again without stacking copies.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
                Gson gson = new Gson();
                MyDonationInfo info = gson.fromJson(response,MyDonationInfo.class);
                if (info.getData()!=null){
                    ArrayList<MyDonationBean> rows = info.getData().getData();
                    // An empty page marks the end, and isFinish stays false so scrolling stops
                    // requesting pages until a tab change resets it.
                    if (rows.size() > 0) {
                        mData.addAll(rows);
                        adapter.notifyDataSetChanged();
                        isFinish = true;
                    }else {
                        //没有新数据
                        adapter.notifyDataSetChanged();
                        isFinish = false;
                    }
                }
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_back:
                finish();
                break;

        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_my_donation;
    }
}
