/*
 * Extends BaseInfo with a MyHelpListData payload holding an ArrayList of MyHelpListBean entries;
 * the list is null until setList is called.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

public class MyHelpListInfo extends BaseInfo {

    private MyHelpListData data;

    public MyHelpListData getData() {
        return data;
    }

    public void setData(MyHelpListData data) {
        this.data = data;
    }

    public class MyHelpListData{
        private ArrayList<MyHelpListBean> list;

        public ArrayList<MyHelpListBean> getList() {
            return list;
        }

        public void setList(ArrayList<MyHelpListBean> list) {
            this.list = list;
        }
    }
}
