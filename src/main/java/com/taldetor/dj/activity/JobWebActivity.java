/*
 * Shows one job's web page in a WebView and lets a logged-in user favourite the job or apply for
 * it. The job id and page URL come from the launching intent's extras. On start the favourite
 * state is fetched from the server and the page is loaded. The favourite button and the apply
 * dialog send their own POST requests using the same id. The three requests share one loading
 * dialog, and the shared isCollection flag keeps the favourite icon and label in step with the
 * server.
 */
package com.taldetor.dj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.JobInfo;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class JobWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webview;

    /**
     * Page address from the intent extras; loaded when the screen opens and loaded again after an
     * application succeeds.
     */
    private String url;

    private Context mContext;

    private TextView title_tv;

    private ImageView ivRight;

    private DialogUtil loadDialog;

    private ImageView ivCollection;
    private TextView tvCollection;
    /**
     * Local copy of the server's favourite flag. It is set by getData and flipped by Collection on
     * each successful toggle, so the icon is not read back from the server after a toggle.
     */
    private boolean isCollection;
    /**
     * The apply dialog currently shown. It is kept in a field so that Apply's success callback can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Job id from the extras, sent as "id" in all three requests; stays null when the intent
     * carries no extras.
     */
    private String id;

    @Override
    public int getResId() {
        return R.layout.activity_web_job;
    }

    @Override
    protected void init() {
        mContext = this;
        initview();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    private void initview() {
        // url falls back to an empty string when the key is missing, but id has no default, so it
        // can be null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url", "");
            id = extras.getString("id");
        }
        webview = (WebView) findViewById(R.id.webview);
        title_tv = (TextView) findViewById(R.id.tv_title);
        ivCollection = (ImageView) findViewById(R.id.iv_collection);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        findViewById(R.id.al_collection).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);

        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);

        // Both calls start asynchronous work, so the favourite state and the page load run in
        // parallel and may finish in either order.
        getData();

        webprocess(url);
    }

    private void getData() {
        // The first call only constructs the loading dialog; later calls reuse it and call show().
        // Getdata, Apply and Collection all follow this pattern on the same field, so whichever
        // runs first creates it.
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);

        OkGoUtil.post(mContext, WebSite.WORK_INFO, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) loadDialog.dismiss();
                JobInfo info = new Gson().fromJson(json, JobInfo.class);
                // Only 0 and 1 are handled: for example, 1 selects the highlighted icon and sets
                // isCollection to true. Any other value leaves the default unfavourited look and
                // isCollection false.
                if (info.getData() != null) {
                    int collectionState = info.getData().getIsCollection();
                    if (collectionState == 0) {
                        ivCollection.setImageResource(R.mipmap.shoucang);
                        tvCollection.setText("收藏");
                        isCollection = false;
                    } else if (collectionState == 1) {
                        ivCollection.setImageResource(R.mipmap.shoucang_h);
                        tvCollection.setText("已收藏");
                        isCollection = true;
                    }

                }
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void webprocess(String urldata) {
        // JavaScript and DOM storage are enabled because the page is an H5 page. LOAD_NO_CACHE
        // makes every load, including the reload after applying, fetch from the network.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        jsInterface ji = new jsInterface(mContext);
        // The page sees this object as the global "AndroidFunction".
        webview.addJavascriptInterface(ji, "AndroidFunction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the page may load http resources even when it is served over
            // https.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Gives the WebView focus on each touch so that inputs in the page can receive typing.
        // Returning false lets the WebView still handle the touch itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                webview.requestFocus();
                return false;
            }
        });

        webview.setWebViewClient(new LeonWebViewClient());
        webview.setVisibility(View.VISIBLE);
        webview.clearView();
        webview.loadUrl(urldata);
    }

    /**
     * Only stores the context it is given; it exposes no methods to the page.
     */
    public class jsInterface {
        Context context;

        public jsInterface(Context context) {
            this.context = context;
        }

    }

    private class LeonWebViewClient extends WebViewClient {

        @Override
        //			shouldOverrideUrlLoading  这个是说再webview中打开新的连接 h5
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every link inside this WebView instead of handing
            // it to another app. A null URL is ignored but is still reported as handled.
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * h5加载html结束
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The header text follows the title of whatever page last finished loading, so it
            // changes as the user follows links.
            title_tv.setText(view.getTitle());
        }

        /**
         * h5加载html开始
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 默认处理会取消加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Collect and apply first require a stored user whose token is non-null and non-empty;
        // without one the login screen opens instead.
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.iv_right:
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS
                        };
                        ActivityCompat.requestPermissions(this, mPermissionList, 123);
                    }

                } else
                    startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.al_collection:
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    Collection();
                } else
                    startActivity(new Intent(mContext, LoginActivity.class));
                break;
            case R.id.tv_apply:
                if (SpConfig.getInstance(mContext).getUserInfo() != null && SpConfig.getInstance(mContext).getUserInfo().getToken() != null && !SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    showApplyDialog(mContext);
                } else
                    startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }

    /**
     * A new, non-cancelable dialog is built on each call, so back-press and outside taps do not
     * close it. Only the close icon or a successful Apply dismisses it.
     */
    public void showApplyDialog(Context context) {
        dialog = new Dialog(context, R.style.DialgStyle);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_apply_job, null);
        EditText etName = (EditText) dialogView.findViewById(R.id.et_name);
        EditText etMobile = (EditText) dialogView.findViewById(R.id.et_mobile);
        EditText etJieShao = (EditText) dialogView.findViewById(R.id.et_jieshao);
        dialogView.findViewById(R.id.iv_guanbi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order (name, phone, introduction), and the first empty one
                // shows its toast and stops the submit. Text is trimmed, so input made only of
                // spaces counts as empty.
                if (etName.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请输入姓名");
                    return;
                }
                if (etMobile.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请输入电话");
                    return;
                }
                if (etJieShao.getText().toString().trim().equals("")) {
                    ShowToast(mContext, "请介绍一下你自己");
                    return;
                }
                Apply(etName.getText().toString().trim(), etMobile.getText().toString().trim(), etJieShao.getText().toString().trim());

            }
        });

        // Centred, full width and as tall as its content. The transparent window background lets
        // the inflated layout draw its own shape.
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Sends the job id with the name, phone and introduction. On success it dismisses the loading
     * dialog and the form, shows the server's message, and reloads the page so it can show the new
     * application. On failure only the loading dialog is closed and the form stays open for
     * another try.
     */
    private void Apply(String name, String mobile, String info) {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("info", info);

        OkGoUtil.post(mContext, WebSite.APPLY_WORK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) loadDialog.dismiss();
                dialog.dismiss();
                BaseInfo info = new Gson().fromJson(json, BaseInfo.class);
                DialogUtil.showDialogSuccess(mContext, info.getMsg());
                webview.loadUrl(url);
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Sends the same request whether the job is being favourited or unfavourited; the server
     * decides, and on success the local flag is inverted. For example, if getData saw 0, the first
     * successful tap shows the highlighted icon.
     */
    private void Collection() {
        if (loadDialog == null) {
            loadDialog = new DialogUtil(mContext);
        } else loadDialog.show();

        HashMap<String, String> map = OkGoUtil.getMap();
        map.put("id", id);

        OkGoUtil.post(mContext, WebSite.COLLECTION_WORK, map, true, new OkGoInterface() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (loadDialog.isShow()) loadDialog.dismiss();
                isCollection = !isCollection;
                if (isCollection) {
                    ivCollection.setImageResource(R.mipmap.shoucang_h);
                    tvCollection.setText("已收藏");

                } else {
                    ivCollection.setImageResource(R.mipmap.shoucang);
                    tvCollection.setText("收藏");
                }
                // Posts an empty JobInfo as a signal so that EventBus subscribers can refresh
                // their job data.
                EventBus.getDefault().post(new JobInfo());
                BaseInfo info = new Gson().fromJson(json, BaseInfo.class);
                ShowToast(mContext, info.getMsg());
            }

            @Override
            public void onException(String message) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (loadDialog.isShow()) loadDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the share SDK so that share flows started from this screen receive
        // their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
