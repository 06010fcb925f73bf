/*
 * Wraps OkGo GET, form POST and multipart file POST requests that share one reply format. Each
 * body is parsed as BaseInfo: code 1 passes the raw JSON to OkGoInterface.onSuccess, code -2
 * clears the stored login and opens LoginActivity, and any other code reports the server message.
 * Parameters come from an optional map, plus the token stored in SpConfig when withToken is set.
 * Transport errors go to onError and show a generic failure toast.
 */
package com.taldetor.dj.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.taldetor.dj.R;
import com.taldetor.dj.activity.LoginActivity;
import com.taldetor.dj.appconfig.SpConfig;
import com.taldetor.dj.entity.BaseInfo;
import com.taldetor.dj.entity.LoginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class OkGoUtil {

    /**
     * Each call returns a new map that already holds one entry; the request methods send that
     * entry as a parameter like any other, and callers add their own pairs to the map.
     */
    public static HashMap<String,String> getMap(){
        HashMap<String, String> map = new HashMap<>();
        map.put("","");
        return map;
    }

    /**
     * When withToken is true the stored token is appended; with no saved user info the token call would
     * fail.
     */
    public static void get(final Context mContext, final String url, HashMap<String,String> map, boolean withToken, final OkGoInterface okGoInterface){
        GetRequest getRequest = OkGo.get(url);
        // With a null map, only the token is sent, and only if withToken is set.
        if(map!=null){
            Set<String> set = map.keySet();
            for(String key:set){
                String value = map.get(key);
                getRequest.params(key,value);
            }
        }
        if(withToken){
            getRequest.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        }
        // REQUEST_FAILED_READ_CACHE makes OkGo fall back to a stored reply when the network
        // request fails.
        getRequest.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                Gson gson = new Gson();
                // Only the code and message are read from the envelope; the full JSON is passed
                // on, and the caller parses it into its own type.
                BaseInfo baseInfo = gson.fromJson(json, BaseInfo.class);
                if(baseInfo.getCode()==1){
                    okGoInterface.onSuccess(json, call, response);
                }else if(baseInfo.getCode()==-2){//重新登陆
                    Toast.makeText(mContext, "Login invalid, please login again.", Toast.LENGTH_SHORT).show();
                    // Saving a newly constructed LoginData replaces the stored user, so later
                    // token lookups read that object's token.
                    SpConfig.getInstance(mContext).saveUserInfo(new LoginInfo.LoginData());
                    // The caller is told of the failure before the login screen is started.
                    okGoInterface.onException(baseInfo.getMsg());
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }else{
                    okGoInterface.onException(baseInfo.getMsg());
                    // Codes other than 1 and -2 both notify the caller and toast the server
                    // message; the empty-string prefix turns a null message into the text null.
                    Toast.makeText(mContext, ""+baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The caller is notified first; then the failure is logged with the URL, and the
                // get_message_fail string is shown in a toast.
                okGoInterface.onError(call,response,e);
                LogUtil.e("okUtil","网络加载错误"+url,e);
                Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.get_message_fail), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void post(final Context mContext, final String url, HashMap<String,String> map, boolean withToken, final OkGoInterface okGoInterface){
        PostRequest postRequest = OkGo.post(url);
        if(map!=null){
            Set<String> set = map.keySet();
            for(String key:set){
                String value = map.get(key);
                postRequest.params(key,value);
            }
        }
        // The token is added after all the map's entries.
        if(withToken){
            postRequest.params("token",SpConfig.getInstance(mContext).getUserInfo().getToken());
        }
        // A submission that fails is reported as failed, never answered from an earlier reply.
        postRequest.cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                Gson gson = new Gson();
                BaseInfo baseInfo = gson.fromJson(json, BaseInfo.class);
                if(baseInfo.getCode()==1){
                    okGoInterface.onSuccess(json, call, response);
                }else if(baseInfo.getCode()==-2) {//重新登陆
                    SpConfig.getInstance(mContext).saveUserInfo(new LoginInfo.LoginData());
                    okGoInterface.onException(baseInfo.getMsg());
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }else{
                    okGoInterface.onException(baseInfo.getMsg());
                    Toast.makeText(mContext, ""+baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                okGoInterface.onError(call,response,e);
                LogUtil.e("okUtil","网络加载错误"+url,e);
                Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.get_message_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void postFile(final Context mContext, final String url, HashMap<String,String> map, boolean withToken, List<File> fileList, final OkGoInterface okGoInterface){
        PostRequest postRequest = OkGo.post(url);
        if(map!=null){
            Set<String> set = map.keySet();
            for(String key:set){
                String value = map.get(key);
                postRequest.params(key,value);
            }
        }
        if(withToken){
            postRequest.params("token", SpConfig.getInstance(mContext).getUserInfo().getToken());
        }
        // Every file in fileList is attached under the same multipart key, file, next to the
        // string parameters.
        postRequest.addFileParams("file",fileList);
        // Uploads are never answered from cache, the same as post.
        postRequest.cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                Gson gson = new Gson();
                BaseInfo baseInfo = gson.fromJson(json, BaseInfo.class);
                if(baseInfo.getCode()==1){
                    okGoInterface.onSuccess(json, call, response);
                }else if(baseInfo.getCode()==-2){//重新登陆
                    SpConfig.getInstance(mContext).saveUserInfo(new LoginInfo.LoginData());
                    okGoInterface.onException(baseInfo.getMsg());
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }else{
                    okGoInterface.onException(baseInfo.getMsg());
                    Toast.makeText(mContext, ""+baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Unlike get and post, this error path writes nothing to the log.
                okGoInterface.onError(call,response,e);
                Toast.makeText(mContext, ""+mContext.getResources().getString(R.string.get_message_fail), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
