/*
 * Home tab: init finds the views and binds MainAdapter to an empty article list. It then posts one
 * request to WebSite.INDEX, and the success callback fills three areas from that one response: the
 * image gallery from the lunbo entries, the article list, and the scrolling text banner from the
 * horse entries. Article rows and banner items open WebActivity with the item's url, so mData and
 * horse must stay in step with what the adapter and banner show. Four tiles go through onClick;
 * two need a stored non-empty token, and the help tile also asks for location permission first.
 */
package com.taldetor.dj.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.zhy.autolayout.AutoLinearLayout;
import com.taldetor.dj.R;
import com.taldetor.dj.activity.ApplyForHelpActivity;
import com.taldetor.dj.activity.ApplyForVolunteersActivity;
import com.taldetor.dj.activity.CoreActivity;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.activity.LoveListActivity;
import com.taldetor.dj.activity.WebActivity;
import com.taldetor.dj.adapter.MainAdapter;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.GetUrlList;
import com.taldetor.dj.entity.Horse;
import com.taldetor.dj.entity.MainInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.widget.MyAdGallery;
import com.taldetor.dj.widget.MyListView;
import com.taldetor.dj.widget.TextBannerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页
 */

public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Image carousel filled from the lunbo paths; linear_ad is handed to it together with the
     * slides in start.
     */
    private MyAdGallery mGallery;
    private AutoLinearLayout linear_ad;
    private MyListView mListView;
    private MainAdapter adapter;
    /**
     * Backing list shared with MainAdapter by reference. It is cleared and refilled in place so
     * the adapter sees changes after notifyDataSetChanged, and clicked row positions index into
     * it.
     */
    private ArrayList<MainInfo.MainData.Article> mData;
    /**
     * Reused across requests and cleared before it is rebuilt, so repeated loads do not stack
     * duplicate slides.
     */
    private ArrayList<GetUrlList> slider_list;
    private Context mContext;
    private int count = 0;
    private TextView tvTitle;
    private TextBannerView tvBanner;
    private ScrollView mScrollView;
    private ImageView ivTopDefault;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the location prompt from
     * the help tile; requests made through a support fragment may only use the lower 16 bits,
     * which this value fits.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 999;
    private ListView lvPmd;
    /**
     * Kept as a field so the banner click listener reads the list from the latest response; banner
     * position n maps to horse.get(n).
     */
    private ArrayList<Horse> horse;
    /**
     * Created lazily on the first getData call; later calls reuse it and call show.
     */
    private DialogUtil loadDialog;
    private ImageView ivTitleLeft;

    //代码中通过该方法对MainFragment进行初始化；系统恢复时使用公开的空构造方法
    public static MainFragment newInstance() {
        Bundle bundle = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Public and empty so that the system can restore this fragment; code builds it through newInstance.
     */
    @SuppressLint("ValidFragment")
    public MainFragment(){

    }

    @Override
    protected void init(View view) {
        // getActivity returns null when the fragment is not attached, and mContext feeds the
        // intents, the adapter, SpConfig and the request, so the steps below depend on init
        // running while attached.
        mContext = getActivity();

        initView(view);//初始化控件

        // initData binds the adapter to mListView and writes tvTitle, so initView must run first
        // to assign those views.
        initData();//初始化数据

        // Item clicks read mData, which stays empty until the index response arrives.
        initListener(view);//初始化事件
    }

    private void initView(View view) {
        ivTitleLeft = (ImageView) view.findViewById(R.id.iv_title_left);
        mGallery = (MyAdGallery) view.findViewById(R.id.gallery_ad);
        linear_ad = (AutoLinearLayout) view.findViewById(R.id.linear_ad);
        mListView = (MyListView) view.findViewById(R.id.lv);
        view.findViewById(R.id.left_back).setVisibility(View.GONE);
        ivTopDefault = (ImageView) view.findViewById(R.id.img_top_default);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        lvPmd = (ListView) view.findViewById(R.id.lv_pmd);
        tvBanner = (TextBannerView) view.findViewById(R.id.tv_banner);

        BaseUtil.setHeadTop(getActivity(), view.findViewById(R.id.head_top), R.color.main_color);
    }

    private void initData() {
        tvTitle.setText("党员干部关爱帮抚中心");
        ivTitleLeft.setImageResource(R.mipmap.logo);
        mGallery.haveDot(true);//点点是否显示
        slider_list = new ArrayList<>();
        // The adapter keeps this same list instance, so later updates must change mData in place
        // rather than assign a new list.
        mData = new ArrayList<>();
        adapter = new MainAdapter(mContext, mData);
        mListView.setAdapter(adapter);

        getData();
    }

    private void getData() {
        // The first call only creates the dialog; show is called only on an instance that already
        // exists from an earlier call.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else {
            loadDialog.show();
        }

        // Only the default fields from getMap are sent; nothing is added for the index request.
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mContext, WebSite.INDEX, map, false, new OkGoInterface() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Each of the three callbacks dismisses the dialog first, so it closes whether the
                // call succeeds, throws or fails.
                if (loadDialog.isShow()) {
                    loadDialog.dismiss();
                }
                // Articles are cleared on every success, while the slides and the banner are
                // replaced only when data is present.
                mData.clear();
                MainInfo mainInfo = new Gson().fromJson(s, MainInfo.class);
                if (mainInfo.getData() != null) {
                    slider_list.clear();
                    MainInfo.MainData data = mainInfo.getData();
                    ArrayList<MainInfo.MainData.Lunbo> lunbo = data.getLunbo();
                    // Each lunbo entry becomes a GetUrlList holding only its path as the picture
                    // name; three lunbo items give three slides.
                    for (int i = 0; i < lunbo.size(); i++) {
                        GetUrlList getUrlList = new GetUrlList();
                        getUrlList.setPicName(lunbo.get(i).getPath());
                        slider_list.add(getUrlList);
                    }
                    // start is called after slider_list is fully rebuilt, so the gallery receives
                    // the whole set for this response at once.
                    mGallery.start(mContext, slider_list, 3000, linear_ad, R.mipmap.lb2, R.mipmap.lb1, 2);

                    mData.addAll(data.getArticle());
                    adapter.notifyDataSetChanged();

                    // The field is replaced before the listener below is set, so clicks resolve
                    // against the titles just passed to setDatas.
                    horse = data.getHorse();
                    // Titles are copied in list order, so banner position i matches horse index i.
                    ArrayList<String> mLists = new ArrayList<>();
                    for (int i = 0; i < horse.size(); i++) {
                        mLists.add(horse.get(i).getTitle());
                    }
                    tvBanner.setDatas(mLists);
                    tvBanner.setItemOnClickListener(new ITextBannerItemClickListener() {
                        @Override
                        public void onItemClick(String item, int position) {
                            Intent i = new Intent(mContext, WebActivity.class);
                            i.putExtra("url", horse.get(position).getUrl());
                            startActivity(i);
                        }
                    });
                    // Returns the ScrollView to the top once the gallery, list and banner have
                    // been filled.
                    mScrollView.smoothScrollTo(0, 0);
                }
            }

            // A failure only closes the dialog; the previous list, slides and banner stay as they
            // were.
            @Override
            public void onException(String s) {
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

    private void initListener(View view) {
        view.findViewById(R.id.al_sqbf).setOnClickListener(this);//申请帮抚
        view.findViewById(R.id.al_love).setOnClickListener(this);//爱心榜
        view.findViewById(R.id.al_volunteers).setOnClickListener(this);//申请成为志愿者
        view.findViewById(R.id.al_core).setOnClickListener(this);//工作总则

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表项点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent( mContext, WebActivity.class);
                // position indexes mData directly because the adapter was built over that list;
                // tapping the first row opens mData.get(0)'s url.
                i.putExtra("url", mData.get(position).getUrl());
                startActivity(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_sqbf://申请帮抚
                // Logged in means stored user info with a non-null, non-empty token; the volunteer
                // tile uses the same test.
                if (SpConfig.getInstance(mContext).getUserInfo() != null
                        && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    // With location already granted the help screen opens at once; otherwise the
                    // flow continues in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(mContext.getApplicationContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(mContext, ApplyForHelpActivity.class);
                        intent.putExtra("from", "main");
                        startActivity(intent);
                    } else {
                        // Asked through the fragment, so its onRequestPermissionsResult gets the answer.
                        requestPermissions(
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                    }
                } else {
                    // Without a token the login screen opens; nothing reopens the help tile after
                    // login, so the user taps it again.
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.al_love://爱心榜
                // The love list and core tiles open without any login check.
                startActivity(new Intent(mContext, LoveListActivity.class));
                break;
            case R.id.al_volunteers://申请成为志愿者
                if (SpConfig.getInstance(mContext).getUserInfo() != null
                        && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    startActivity(new Intent(mContext, ApplyForVolunteersActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.al_core://工作总则
                startActivity(new Intent(mContext, CoreActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Both branches open ApplyForHelpActivity, so the screen opens even when the grant is
            // refused or cancelled, with "from"="main" as on the direct path.
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(mContext, ApplyForHelpActivity.class);
                    i.putExtra("from", "main");
                    startActivity(i);
                } else {
                    Intent i = new Intent(mContext, ApplyForHelpActivity.class);
                    i.putExtra("from", "main");
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Layout resource this fragment reports to its base class; every id looked up in initView and
     * initListener belongs to it.
     */
    @Override
    public int getResId() {
        return R.layout.fragment_main;
    }
}
