/*
 * Wraps BaseInfo with data as a list of ZhiBuData, each holding one value string. Unlike the other
 * wrappers, data here is a list rather than a single object, and it may be null.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 支部
 */
public class ZhiBuInfo extends BaseInfo {

    private ArrayList<ZhiBuData> data;

    public ArrayList<ZhiBuData> getData() {
        return data;
    }

    public void setData(ArrayList<ZhiBuData> data) {
        this.data = data;
    }

    public static class ZhiBuData {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
