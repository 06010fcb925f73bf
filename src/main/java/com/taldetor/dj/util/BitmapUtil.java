/*
 * getBitmapFormUri reads an image from a content Uri, downsamples it and passes it to
 * compressImage, which lowers the JPEG quality step by step to shrink it. saveBitmap separately
 * writes a Bitmap as a JPEG file in the cache directory and returns the file's path.
 */
package com.taldetor.dj.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 把图片存成 JPEG 文件，返回文件路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Uses a fixed quality of 90, whatever quality compressImage chose earlier, and the
            // finally block closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 质量压缩，直到不超过 100KB
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The loop stops once size/1024 is at most 100, so anything under 101*1024 bytes passes,
        // or once quality reaches 10. Quality steps 100, 90, and so on down to 10, which is at
        // most nine retries, so a large image can still end above the limit.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * 按 Uri 读取图片，按 800x480 采样缩小后再压缩
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int sample = 1;
        // Landscape images are scaled by width against 480 and all others by height against 800.
        // For example, 2000x1000 gives 2000/480 = 4, and 1200x1600 gives 1600/800 = 2.
        if (w > h && w > 480) {
            sample = w / 480;
        } else if (h >= w && h > 800) {
            sample = h / 800;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // A fresh stream is opened because the bounds pass already read and closed the first one.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap == null ? null : compressImage(bitmap);
    }
}
