/*
 * Shows the user's own help applications, filtered by a five-tab status bar and loaded page by
 * page from MY_HELP, ten rows per request. Three fields drive paging: status (set by the selected
 * tab), page number p, and isFinish, which decides whether another page may be requested. Reaching
 * the bottom of a list with more than five items adds a footer, waits one second on a background
 * thread and posts to handler, whose callback increments p and calls getData() on the main thread
 * unless a tab change or reload came meanwhile. A page-1 response replaces mData and later pages
 * append to it. An empty page sets isFinish false, which stops further loading until a tab is
 * selected again.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.MineApplyForHelpAdapter;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.MineApplyForHelpBean;
import com.taldetor.dj.entity.MineApplyForHelpInfo;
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

public class MineApplyForHelpActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvTitle;
    private ListView mListView;

    private TabLayout mTabLayout;
    /**
     * A tab's index is the exact status value sent to the server, from 0 for the first tab to 4
     * for the last.
     */
    private String[] tabs = {"全部", "待帮扶", "帮扶中", "已帮扶","退回"};

    private DialogUtil loadDialog;
    private ArrayList<MineApplyForHelpBean> mData;
    private MineApplyForHelpAdapter adapter;

    private View footerView;

    /**
     * tabCount is 4, which is not greater than MOVABLE_COUNT, so initTabLayout picks MODE_FIXED
     * even though five tabs are added.
     */
    public static final int MOVABLE_COUNT = 4;
    private int tabCount = 4;

    private int status = 0;
    private int p = 1;
    /**
     * Ignores the message contents and triggers the next page load while the load-more is still
     * pending and the screen alive: a tab change or reload during the wait sets isFinish and loads
     * page 1 itself. Returning false lets the Handler go on to its own handleMessage.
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
    /**
     * Built during field initialisation on the thread that creates the activity, so its callback,
     * and with it getData(), runs on that thread's looper rather than on the loader thread.
     */
    Handler handler = new Handler(callback);
    /**
     * True means another page may be requested; it is cleared while a page is loading and after an
     * empty page arrives, and set again after a failed later page.
     */
    private boolean isFinish = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in init(), and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.lv);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("申请帮扶");
        initTabLayout();
        // Inflated once and added and removed repeatedly as the loading indicator at the bottom of
        // the list.
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);

        mData = new ArrayList<>();
        adapter = new MineApplyForHelpAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void initTabLayout() {
        mTabLayout.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_text_color));
        mTabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        for (int i = 0; i < tabs.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs[i]));
        }
    }

    private void getData() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        // Each request carries the current tab status, page p and a fixed limit of 10 rows.
        map.put("status", "" + status);
        map.put("page", "" + p);
        map.put("limit", "10");
        OkGoUtil.post(mContext, WebSite.MY_HELP, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // A reply for a page or tab that a tab change or reload has since left is dropped.
                if (!map.get("page").equals("" + p) || !map.get("status").equals("" + status)) {
                    return;
                }
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Only page 1 clears mData, so a tab change replaces the list while scroll loads
                // add to it.
                if (p == 1) {
                    mData.clear();
                }
                // Any footer present is taken to be the loading footer and removed once the
                // response arrives.
                if (mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footerView);
                }
                MineApplyForHelpInfo info = new Gson().fromJson(result, MineApplyForHelpInfo.class);
                if (info.getData() != null) {
                    ArrayList<MineApplyForHelpBean> list = info.getData().getList();
                    // A non-empty page allows another load, while an empty page sets isFinish
                    // false and ends paging for this tab.
                    if (list.size() > 0) {
                        mData.addAll(list);
                        isFinish = true;
                    } else {
                        isFinish = false;
                    }
                }
                // Notified even when data is null, so the clear on page 1 is still shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(String s) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // A failed later page is asked again by the next bottom-scroll.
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

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab starts paging over from page 1 and allows more pages again
                // before fetching.
                p = 1;
                isFinish = true;
                // Positions 0 to 4 map one to one onto status 0 to 4.
                if (tab.getPosition() == 0) {
                    status = 0;
                } else if (tab.getPosition() == 1) {
                    status = 1;
                } else if (tab.getPosition() == 2) {
                    status = 2;
                } else if (tab.getPosition() == 3) {
                    status = 3;
                } else if (tab.getPosition() == 4) {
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
                // True when the last item is visible; for example, first 3 plus 8 visible equals a
                // total of 11.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // isFinish is cleared at once so the many onScroll calls made while still at
                    // the bottom cannot start more than one loader thread.
                    if (isFinish && totalItemCount > 5) {
                        isFinish = false;
                        mListView.addFooterView(footerView);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The one-second pause keeps the footer visible before the
                                    // next request starts.
                                    Thread.sleep(1000);
                                    // handler increments p on the main thread, so the getData()
                                    // call it makes asks for the next page.
                                    handler.sendEmptyMessage(0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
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
            default:
                break;
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_mine_apply_for_help;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here unregister runs after super.onDestroy(), the reverse of the order used in the two
        // love-list screens.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any MineApplyForHelpInfo posted on the bus reloads page 1 of the current status, so the list
     * is replaced as on a tab change.
     */
    @Subscribe
    public void onEvent(MineApplyForHelpInfo info) {
        p = 1;
        isFinish = true;
        getData();
    }
}
