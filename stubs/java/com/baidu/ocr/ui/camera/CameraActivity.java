// Stand-in for Baidu OCR's card camera screen: no device camera here. It writes a solid-colour
// placeholder JPEG to KEY_OUTPUT_FILE_PATH and returns RESULT_OK with KEY_CONTENT_TYPE echoed.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap bitmap = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF9CB8D8);
        try (OutputStream out = new FileOutputStream(intent.getStringExtra(KEY_OUTPUT_FILE_PATH))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, intent.getStringExtra(KEY_CONTENT_TYPE)));
        } catch (IOException e) {
            // No result is set when the write fails, so the caller gets Android's default
            // RESULT_CANCELED.
            Log.e("CameraActivity", "cannot write the picture", e);
        }
        finish();
    }
}
