/*
 * Saves a Bitmap as a PNG named by the current time, in a folder on external storage. The write
 * runs on a background thread, and the result is reported through SaveResultCallback. The media
 * scanner is then asked to index the file. getSDPath gates the save: when storage is not mounted,
 * a toast is shown and no thread is started.
 */
package com.taldetor.dj.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FileUtils
 * 文件 工具
 */
public class FileUtils {

    /**
     * 保存 图片
     */
    public static void savePhoto(final Context context, final Bitmap bmp, final SaveResultCallback saveResultCallback) {

        //判断是否可以对SDcard进行操作
        final File sdDir = getSDPath();
        if (sdDir == null) {
            Toast.makeText(context, "设备自带的存储不可用", Toast.LENGTH_LONG).show();
            return;
        }

        // Compressing and writing run off the calling thread, so the callbacks and the scan
        // broadcast also run on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = "xf_photo";
                //将图片保存的文件夹封装成file
                File appDir = new File(sdDir, filePath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                //将当前图片以年月日时分秒的方式保存
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                // Names have one-second resolution, so two saves within the same second target the
                // same file name.
                String fileName = format.format(new Date()) + ".png";
                //创建这个图片文件
                File saveFile = new File(appDir, fileName);

                // The stream is closed in finally, also when compress, flush or close throws.
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(saveFile);
                    // Quality 100 is passed, but PNG is lossless and ignores the quality value.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    saveResultCallback.onSavedSuccess();

                } catch (FileNotFoundException e) {
                    saveResultCallback.onSavedFailed();
                    e.printStackTrace();
                } catch (IOException e) {
                    saveResultCallback.onSavedFailed();
                    e.printStackTrace();
                } finally {
                    IoUtils.closeSilently(fos);
                }
                //通知系统相册更新
                Uri uri = Uri.fromFile(saveFile);
                // The scan broadcast is sent after the try block whether the save succeeded or
                // failed.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }).start();

    }

    /**
     * 获取存储卡的目录
     */
    public static File getSDPath() {
        // Returns null unless the state is exactly MEDIA_MOUNTED; a read-only mount reports a
        // different state and also gives null.
        File sdDir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir;
    }


    /**
     * savePhoto calls one of these from its worker thread once writing ends; success is reported
     * only after flush and close both return.
     */
    public interface SaveResultCallback {
        void onSavedSuccess();

        void onSavedFailed();
    }

}
