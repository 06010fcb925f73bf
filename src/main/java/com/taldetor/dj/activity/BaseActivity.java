package com.taldetor.dj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有界面的基类：onCreate 里设置 getResId() 的布局，然后调用 init()。
 * 继承 FragmentActivity（配合 AppCompat 主题）：support 25 的 AppCompatActivity 把
 * findViewById 声明为返回 View，子类里不强转的 findViewById 就编译不过。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResId());
        init();
    }

    public abstract int getResId();

    protected abstract void init();

    public void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
