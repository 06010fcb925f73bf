/*
 * Shows a web page whose URL comes from the "url" intent extra, titles the header with the page
 * title once loading finishes, and shares the page through ShareHelper. After each page finishes,
 * LeonWebViewClient runs three scripts in order: clear the image list, collect every img src into
 * MJavascriptInterface through loadImg, and attach click handlers that call openImage. openImage
 * opens PhotoBrowserActivity with the full list and the tapped URL. Sharing needs a non-empty
 * stored token, otherwise LoginActivity opens; on API 23 and above, permissions are requested
 * first and the share happens in onRequestPermissionsResult. ShareHelper is released in onDestroy,
 * and activity results are forwarded to UMShareAPI.
 */
package com.taldetor.dj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.taldetor.dj.R;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.DialogUtil;
import com.taldetor.dj.util.ShareHelper;

public class WebActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Initial URL from the intent; links followed inside the page do not change it, so sharing
     * always uses this first URL.
     */
    private String url;
    private WebView webview;
    private TextView title_tv;
    private ImageView ivRight;
    private Context mContext;
    private DialogUtil loadDialog;
    /**
     * Set from the page title in onPageFinished and null until the first page finishes, so a share
     * before that passes a null title.
     */
    private String title;


    @Override
    public int getResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareHelper.release();
    }

    @Override
    protected void init() {
        mContext = this;
        // Created up front; onPageFinished dismisses it only if it is showing.
        loadDialog = new DialogUtil(mContext);
        initview();
        initListener();
    }

    private void initListener() {
        findViewById(R.id.left_back).setOnClickListener(this);
    }

    private void initview() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // url stays null when the intent has no extras at all; the "" default applies only
            // when extras exist without the key.
            url = extras.getString("url", "");
        }

        webview = (WebView) findViewById(R.id.webview);
        title_tv = (TextView) findViewById(R.id.tv_title);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivRight.setImageResource(R.mipmap.share);
        ivRight.setOnClickListener(this);

        BaseUtil.setHeadTop(this,findViewById(R.id.head_top),R.color.main_color);

        webprocess(url);
    }

    @SuppressLint("JavascriptInterface")
    private void webprocess(String init_url) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);//不显示缩放按钮
        webSettings.setDomStorageEnabled(true);//支持Localstorage
        // LOAD_NO_CACHE makes every load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        jsInterface mjsInterface = new jsInterface(mContext);
        // jsInterface declares no methods, so "AndroidFunction" gives page scripts no callable
        // members.
        webview.addJavascriptInterface(mjsInterface, "AndroidFunction");
        // The name "imagelistener" must match window.imagelistener in the scripts injected by
        // addImageClickListener.
        webview.addJavascriptInterface(new MJavascriptInterface(this), "imagelistener");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested on every touch so the WebView can take keyboard input;
                // returning false leaves the event to the WebView's own handling.
                webview.requestFocus();
                return false;
            }
        });

        webview.setWebViewClient(new LeonWebViewClient());
        webview.setVisibility(View.VISIBLE);
        webview.clearView();
        webview.loadUrl(init_url);
    }

    public class jsInterface {
        Context c;

        public jsInterface(Context context) {
            this.c = context;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.iv_right:
                // Any of three cases sends the user to LoginActivity instead of sharing: no stored
                // user info, a null token, or an empty token.
                if (SpConfig.getInstance(mContext).getUserInfo() == null || SpConfig.getInstance(mContext).getUserInfo().getToken() == null || SpConfig.getInstance(mContext).getUserInfo().getToken().equals("")) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE
                                , Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP
                                , Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS
                        };
                        // Request code 123; onRequestPermissionsResult does not check it and
                        // shares whenever it is called.
                        ActivityCompat.requestPermissions(WebActivity.this, mPermissionList, 123);
                    } else {

                        // Below API 23 there is no runtime request, so sharing starts immediately
                        // with the initial url and current title.
                        ShareHelper.getInstance().ShareFriends(mContext, url,title);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish its share flow when a share target returns
        // to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the image URLs reported by the page between script calls. The methods marked with
     * JavascriptInterface are called from page JavaScript, not on the UI thread.
     */
    static class MJavascriptInterface {

        private Context context;
        private String[] imageUrls;

        public MJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            // imageUrls is null until loadImg runs for the current page, and clearImg resets it at
            // the start of every page-finished pass.
            if (imageUrls == null) {
                Toast.makeText(context, "图片获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("imageUrls", imageUrls);
            intent.putExtra("curImageUrl", img);
            intent.setClass(context, PhotoBrowserActivity.class);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void loadImg(String[] imgs) {
            // The array is kept as passed and must be in place before any openImage call from the
            // same page.
            imageUrls = imgs;
            for (int i = 0; i < imgs.length; i++) {
                Log.e("msg", "获取图片地址" + imgs[i]);
            }
        }

        @JavascriptInterface
        public void clearImg() {
            imageUrls = null;
            Log.e("msg", "获取图片地址  清除");
        }


    }

    private class LeonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded into this same WebView, and returning true stops the default
            // handling, so followed links stay in this screen.
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String Url) {
            super.onPageFinished(view, Url);
            if (loadDialog.isShow()) {
                loadDialog.dismiss();
            }
            // The header shows the finished page's title, and the same value is kept for sharing.
            title_tv.setText(view.getTitle());
            title = view.getTitle();
            view.getSettings().setJavaScriptEnabled(true);  //在页面加载完成后添加图片点击事件
            addImageClickListener(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        //在html页面加载完成后，向html页面的图片添加点击事件
        private void addImageClickListener(WebView view) {
            // Clear runs first so a previous page's list is never used, then the list is filled,
            // then click handlers are attached. A tap therefore finds imageUrls already set for
            // the current page.
            view.loadUrl("javascript:(function(){ window.imagelistener.clearImg();   })()");
            view.loadUrl("javascript:(function(){ var objs = document.getElementsByTagName(\"img\"); var array=new Array();  for(var j=0;j<objs.length;j++){ array[j]=objs[j].src; }  window.imagelistener.loadImg(array);   })()");
            view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistener.openImage(this.src);      }  }})()");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shares with the stored url and title after the permission dialog closes, without
        // checking requestCode or grantResults.
        ShareHelper.getInstance().ShareFriends(mContext,url,title);
    }
}
