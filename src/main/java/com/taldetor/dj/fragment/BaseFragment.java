/*
 * Subclasses supply a layout id and an init hook, and onCreateView inflates that layout and runs
 * init on the new view before returning it.
 */
package com.taldetor.dj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：加载 getResId() 的布局，然后调用 init(view)
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment framework attach the returned view to container itself,
        // which avoids attaching it a second time.
        View view = inflater.inflate(getResId(), container, false);
        init(view);
        return view;
    }

    public abstract int getResId();

    protected abstract void init(View view);
}
