/*
 * Shows the top-level article list. It posts to WebSite.ARTICLE_INDEX with only the common
 * parameters, then fills an image gallery and a row list from the CoreInfo reply. init runs
 * initView, initData and initListener in order, and initData starts the request after binding the
 * adapter to mData. Tapping a row depends on its is_next value. It either opens Core2Activity for
 * a sub-list, passing the row's id and title, or opens WebActivity with the row's url.
 */
package com.taldetor.dj.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;
import com.taldetor.dj.R;
import com.taldetor.dj.adapter.CoreAdapter;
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

public class CoreActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private DialogUtil loadDialog;
    private MyListView mListView;
    /**
     * Rows shown by the adapter and read by position in the item-click handler; filled only by the
     * success callback.
     */
    private ArrayList<CoreBean> mData;
    private CoreAdapter adapter;

    private TextView tvTitle;
    private MyAdGallery mGallery;
    private AutoLinearLayout linear_ad;
    /**
     * Built from the reply's Lunbo paths, then handed to the gallery in one call.
     */
    private ArrayList<GetUrlList> slider_list;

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
        // The header text is fixed here, unlike Core2Activity, which takes its title from the
        // extras.
        tvTitle.setText("使用须知");
        slider_list = new ArrayList<GetUrlList>();
        mGallery.haveDot(true);
        mData = new ArrayList<>();
        adapter = new CoreAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // The first call creates the loading dialog without calling show(); later calls reuse and
        // show the existing one.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        HashMap<String, String> map = OkGoUtil.getMap();
        // No id is added, so the request carries only the map from OkGoUtil.getMap.
        OkGoUtil.post(mContext, WebSite.ARTICLE_INDEX, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                Gson gson = new Gson();
                CoreInfo info = gson.fromJson(response, CoreInfo.class);
                // A null data field leaves both the gallery and the list untouched.
                if (info.getData() != null) {
                    CoreInfo.CoreData coreData = info.getData();

                    ArrayList<CoreInfo.CoreData.Lunbo> lunbo = coreData.getLunbo();
                    for (int i = 0; i < lunbo.size(); i++) {
                        GetUrlList getUrlList = new GetUrlList();
                        getUrlList.setPicName(lunbo.get(i).getPath());
                        slider_list.add(getUrlList);
                    }

                    // The gallery receives the whole slider_list at once, after every Lunbo item
                    // has been converted.
                    mGallery.start(mContext, slider_list, 3000, linear_ad, R.mipmap.lb2, R.mipmap.lb1, 2);

                    ArrayList<CoreBean> list = coreData.getList();
                    // Added to the same list instance the adapter holds, then the adapter is told
                    // to redraw.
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


    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CoreBean info = mData.get(position);
                // is_next selects the target. A value of 1 opens Core2Activity, 0 opens
                // WebActivity, and any other value does nothing on tap.
                int is_next = info.getIs_next();
                if (is_next == 1) {
                    Intent intent = new Intent(mContext, Core2Activity.class);
                    // These extra keys match the ones Core2Activity.initData reads, and the id
                    // becomes that screen's request parameter.
                    intent.putExtra("id", info.getId());
                    intent.putExtra("title", info.getTitle());
                    startActivity(intent);
                } else if (is_next == 0) {
                    // Leaf rows open their url directly, the same way Core2Activity handles every
                    // row.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", info.getUrl());
                    startActivity(intent);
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
        return R.layout.activity_core;
    }

}
