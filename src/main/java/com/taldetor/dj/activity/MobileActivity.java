/*
 * Shows a title bar with a back button and a phone number taken from the starting Intent.
 * BaseActivity's onCreate sets the getResId() layout before calling init(), so every findViewById
 * here finds a view that already exists.
 */
package com.taldetor.dj.activity;

import android.view.View;
import android.widget.TextView;

import com.taldetor.dj.R;
import com.taldetor.dj.util.BaseUtil;

/**
 * 意见反馈：显示传入的电话号码 (extra "mobile")
 */
public class MobileActivity extends BaseActivity {

    @Override
    public int getResId() {
        return R.layout.activity_mobile;
    }

    @Override
    protected void init() {
        BaseUtil.setHeadTop(this, findViewById(R.id.head_top), R.color.main_color);
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        // A missing extra gives null, and the next line shows it as an empty string so the field
        // never reads "null".
        String mobile = getIntent().getStringExtra("mobile");
        ((TextView) findViewById(R.id.tv_mobile)).setText(mobile == null ? "" : mobile);
        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes only this screen and returns to whatever started it.
                finish();
            }
        });
    }
}
