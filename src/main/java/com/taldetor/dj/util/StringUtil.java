/*
 * Static helpers that check phone numbers and empty text, show toasts, convert between Base64 text
 * and bitmaps, and insert text into a string.
 */
package com.taldetor.dj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class StringUtil {

    public static boolean isMobileNO(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Eleven digits: a three-digit prefix, then exactly eight digits. For example, 13812345678
        // passes through 13[0-9], while 15412345678 fails because 15[^4] excludes 154.
        String mobilePattern = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        return phone.matches(mobilePattern);
    }

    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * A null context shows nothing instead of throwing.
     */
    public static void ToastUtil(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 将base64转换为bitmap
     *
     * @param base64 base64字符串
     * @return 解码得到的Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        //将字符串转换成Bitmap类型
        byte[] bitmapArray;
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the decoded bytes are not an image format that BitmapFactory can read.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        return bitmap;
    }

    /**
     * bitmap转换为base64
     *
     * @param bitmap 要转换的图片
     * @return JPEG格式的base64字符串
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        // The DEFAULT flag wraps the output with line breaks, which Base64.decode with DEFAULT
        // accepts.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 在字符串指定位置的字符之后插入一段字符串，结果去掉首尾空白
     *
     * @param str   原字符串，为null时返回空串
     * @param index 在该下标的字符之后插入
     * @param s     插入的字符串
     * @return 处理后的字符串
     */
    public static String addSpace(String str, int index, String s) {
        if (str == null) {
            return "";
        }
        // For example, addSpace("abcd", 1, " ") gives "ab cd". An index below 0 or past the last
        // character inserts nothing, and the final trim also drops s when it is whitespace added
        // after the last character.
        char[] chars = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            builder.append(chars[i]);
            if (i == index) {
                builder.append(s);
            }
        }
        return builder.toString().trim();
    }

}
