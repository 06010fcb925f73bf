package com.taldetor.dj.adapter;

import android.content.Context;

import com.taldetor.dj.entity.CoreBean;

import java.util.ArrayList;

/**
 * 使用须知 sub-list rows: title, as in CoreAdapter.
 */
public class Core2Adapter extends CoreAdapter {

    public Core2Adapter(Context context, ArrayList<CoreBean> data) {
        super(context, data);
    }
}
