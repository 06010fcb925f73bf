/*
 * Shows a list of help records fetched from the LOVE_LIST endpoint and sends the user on from
 * there. Tapping a row opens LoveListDetailsActivity with that row's id. The two help buttons open
 * HelpHelpActivity for a result with type "1" or "2". init() binds the views, ties an empty mData
 * list to LoveListAdapter and starts the first fetch, and getData() later refills that same list
 * in place. Row taps and the help buttons need a logged-in user (stored user info with a non-empty
 * token) and otherwise open LoginActivity. While registered, any LoveListDetailInfo posted on
 * EventBus triggers a refetch.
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

/**
 * 爱心苑
 */
public class LoveListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when either help button opens
     * HelpHelpActivity.
     */
    public static final int REQUEST_CODE = 111;
    private Context mContext;

    private TextView tvTitle;
    private ListView mListView;

    /**
     * Shared with the adapter by reference, so it is cleared and refilled rather than reassigned;
     * a new list object would leave the adapter showing the old one.
     */
    private ArrayList<LoveListBean> mData;
    private LoveListAdapter adapter;
    private DialogUtil loadDialog;

    @Override
    protected void init() {
        mContext = this;
        // Registration comes before the first load so onEvent can refetch, and it is matched by
        // unregister in onDestroy.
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
        tvTitle.setText("爱心苑");
        mData = new ArrayList<>();
        adapter = new LoveListAdapter(mContext, mData);
        mListView.setAdapter(adapter);

        getData();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_my_help).setOnClickListener(this);
        findViewById(R.id.tv_need_help).setOnClickListener(this);
        findViewById(R.id.al_xyq).setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logged in means user info exists and its token is neither null nor empty; the
                // same three-part check guards both help buttons.
                if (SpConfig.getInstance(mContext).getUserInfo() != null &&
                        SpConfig.getInstance(mContext).getUserInfo().getToken() != null &&
                        !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, LoveListDetailsActivity.class);
                    // The id is turned into a String by concatenating with "" because
                    // LoveListDetailsActivity reads it back with getString, which would not find a
                    // numeric extra.
                    intent.putExtra("id", "" + mData.get(position).getId());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void getData() {
        // On the first call the dialog is only constructed here; later calls reuse the same
        // instance and call show().
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.LOVE_LIST, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Old rows are cleared only once a response succeeds, so a successful reply
                // replaces the whole list instead of appending to it.
                mData.clear();
                LoveListInfo info = new Gson().fromJson(result, LoveListInfo.class);
                if (info.getData() != null) {
                    ArrayList<LoveListBean> list = info.getData().getList();
                    mData.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(String s) {
                // Failure paths only close the dialog, so rows from the previous successful load
                // stay on screen.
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
            // The "need help" button opens HelpHelpActivity with type "2", and the "my help"
            // button below passes type "1"; both use REQUEST_CODE.
            case R.id.tv_need_help:
                if (SpConfig.getInstance(mContext).getUserInfo() != null &&
                        SpConfig.getInstance(mContext).getUserInfo().getToken() != null &&
                        !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, HelpHelpActivity.class);
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tv_my_help:
                if (SpConfig.getInstance(mContext).getUserInfo() != null &&
                        SpConfig.getInstance(mContext).getUserInfo().getToken() != null &&
                        !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Intent intent = new Intent(mContext, HelpHelpActivity.class);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            // Unlike the other actions, the wishing-wall screen opens without the login check.
            case R.id.al_xyq:
                startActivity(new Intent(mContext, WishingWallActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * HelpHelpActivity sets RESULT_OK after a successful submit: reload the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any LoveListDetailInfo posted on the bus, whatever its content, reloads the whole list.
     */
    @Subscribe
    public void onEvent(LoveListDetailInfo info) {
        getData();
    }

    @Override
    public int getResId() {
        return R.layout.activity_love_list;
    }
}
