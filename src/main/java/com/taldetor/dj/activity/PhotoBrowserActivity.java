/*
 * Shows one image by URL, its 1-based position in the URL array passed in the Intent, and a back
 * button. init() runs after BaseActivity has set the layout, reads both extras, works out the
 * position label, then starts the image load.
 */
package com.taldetor.dj.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.util.BaseUtil;
import com.taldetor.dj.util.GlideUtils;

/**
 * 图片浏览：显示点击的图片 (extra "curImageUrl") 及其在 "imageUrls" 中的位置
 */
public class PhotoBrowserActivity extends BaseActivity {

    @Override
    public int getResId() {
        return R.layout.activity_photo_browser;
    }

    @Override
    protected void init() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
        ((TextView) findViewById(R.id.tv_title)).setText("图片");
        String[] imageUrls = getIntent().getStringArrayExtra("imageUrls");
        String curImageUrl = getIntent().getStringExtra("curImageUrl");
        // A null array counts as zero entries, so the loop below never runs and the label is left
        // blank.
        int total = imageUrls == null ? 0 : imageUrls.length;
        int index = 0;
        // Linear scan that stops at the first entry equal to curImageUrl and skips null entries.
        // Example: with [a, b, c] and b, index becomes 1 and the label reads 2/3. With duplicates
        // the first match wins. With no match, index stays 0 and the label reads 1/3.
        for (int i = 0; i < total; i++) {
            if (imageUrls[i] != null && imageUrls[i].equals(curImageUrl)) {
                index = i;
                break;
            }
        }
        ((TextView) findViewById(R.id.tv_position)).setText(total == 0 ? "" : (index + 1) + "/" + total);
        // The image loaded is always curImageUrl itself, even when it is not found in the array.
        GlideUtils.loadImageView(this, curImageUrl, (ImageView) findViewById(R.id.iv_photo));
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
