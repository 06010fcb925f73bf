/*
 * Returns one fixed pic.jpg in the app's internal files directory, the same file on every call.
 */
package com.taldetor.dj.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * 身份证拍照的固定保存文件
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
