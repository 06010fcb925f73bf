/*
 * Extends BaseInfo with a LoveListData payload that pairs an int total with an ArrayList of
 * LoveListBean entries.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

public class LoveListInfo extends BaseInfo{

    private LoveListData data;

    public LoveListData getData() {
        return data;
    }

    public void setData(LoveListData data) {
        this.data = data;
    }

    public class LoveListData{

        /**
         * Stored separately from list rather than derived from its size; it stays 0 unless
         * setTotal is called.
         */
        private int total;
        private ArrayList<LoveListBean> list;

        public ArrayList<LoveListBean> getList() {
            return list;
        }

        public void setList(ArrayList<LoveListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
