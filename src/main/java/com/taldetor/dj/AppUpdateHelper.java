/*
 * Checks the server for a newer app version and, if there is one, shows a dialog that offers to
 * open the download link. initUpdate posts to WebSite.APP_UPGRADE and parses the reply with Gson
 * into UpdateInfo. checkVersion then compares the installed versionName with the server's
 * version_code, and only a strictly newer server version leads to showAppDialog. The dialog is
 * built on the activity given to the constructor. Network exceptions and errors are dropped
 * without any message to the user.
 */
package com.taldetor.dj;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.google.gson.Gson;
import com.taldetor.dj.activity.BaseActivity;
import com.taldetor.dj.appconfig.WebSite;
import com.taldetor.dj.entity.UpdateInfo;
import com.taldetor.dj.util.OkGoInterface;
import com.taldetor.dj.util.OkGoUtil;
import com.taldetor.dj.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AppUpdateHelper {
    /**
     * Supplies the package info for the version check and hosts the dialog; the reply arrives
     * asynchronously, so showAppDialog re-checks it before use.
     */
    BaseActivity mActivity;

    AppUpdateHelper(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns true only when the server version is strictly greater. Example: installed "1.9" and
     * server "1.10" give 1 = 1, then 10 > 9, so the result is true. "2.0" against "2" never
     * differ, so the result is false.
     */
    private boolean checkVersion(String version) {
        // If the package lookup fails, the installed version stays "0", so any server version with
        // a nonzero segment counts as newer.
        String appVersion = "0";
        boolean isUp = false;
        try {
            appVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Versions are compared segment by segment as numbers, so "1.10" is newer than "1.9". A
        // missing segment counts as 0, and what follows a segment's leading digits ("1-beta") is
        // ignored.
        String[] appSegments = appVersion.split("\\.");
        String[] segments = version.split("\\.");
        for (int i = 0; i < Math.max(appSegments.length, segments.length); i++) {
            // Prefixing "0" turns an empty or non-digit segment into 0 instead of a parse failure:
            // "beta" is stripped to "", then parsed from "0".
            int nowVersion = i < appSegments.length ? Integer.parseInt("0" + appSegments[i].replaceAll("\\D.*", "")) : 0;
            int lastVersion = i < segments.length ? Integer.parseInt("0" + segments[i].replaceAll("\\D.*", "")) : 0;

            // The first differing segment decides and later segments are ignored. Installed "2.0"
            // against server "1.9.9" stops at 1 vs 2 with false.
            if (lastVersion != nowVersion) {
                isUp = lastVersion > nowVersion;
                break;
            }
        }

        return isUp;

    }

    /**
     * Sends only the base parameters from OkGoUtil.getMap(); any failure leaves the user with no
     * dialog.
     */
    void initUpdate() {
        HashMap<String, String> map = OkGoUtil.getMap();
        OkGoUtil.post(mActivity.getApplicationContext(), WebSite.APP_UPGRADE, map, false, new OkGoInterface() {

            @Override
            public void onException(String message) {

            }

            @Override
            public void onSuccess(String message, Call call, Response response) {
                LogUtil.e("msg", message);
                // An empty body is skipped before Gson, which would otherwise yield null and break
                // data.getData().
                if (StringUtil.isEmpty(message)) {
                    return;
                }
                UpdateInfo data = new Gson().fromJson(message, UpdateInfo.class);
                UpdateInfo.DataBean dataBean = data.getData();
                // A reply without a data object skips the version check entirely.
                if (dataBean != null) {
                    if (checkVersion(dataBean.getVersion_code())) {
                        showAppDialog(dataBean);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception error) {

            }
        });
    }

    /**
     * Joins each description line with a newline. An empty list, or one made only of empty
     * strings, gives "" and no dialog is shown.
     */
    private void showAppDialog(final UpdateInfo.DataBean dataBean) {
        StringBuilder appDescribe = new StringBuilder();
        List<String> descriptions = dataBean.getDescription();
        for (int i = 0; i < descriptions.size(); i++) {
            appDescribe.append(descriptions.get(i)).append("\n");
        }
        if ("".equals(appDescribe.toString())) {
            return;
        }
        // The reply can arrive after the activity has been destroyed, and a destroyed activity
        // cannot host a dialog.
        if (mActivity == null || mActivity.isDestroyed()) {
            return;
        }
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage(appDescribe.toString())
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Hands the app_down URL to whatever app handles ACTION_VIEW for it, such
                        // as a browser, rather than downloading in-app.
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(dataBean.getApp_down()));
                        mActivity.startActivity(browserIntent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
