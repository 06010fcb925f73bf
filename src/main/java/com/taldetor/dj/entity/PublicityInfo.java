/*
 * Extends BaseInfo with a PublicityData payload that pairs an int total with an ArrayList of
 * PublicityBean entries.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

public class PublicityInfo extends BaseInfo {
    private PublicityData data;

    public PublicityData getData() {
        return data;
    }

    public void setData(PublicityData data) {
        this.data = data;
    }

    public class PublicityData{

        private int total;

        /**
         * Has no access modifier, unlike total, so same-package code can read or replace it
         * directly.
         */
        ArrayList<PublicityBean> list;

        public ArrayList<PublicityBean> getList() {
            return list;
        }

        public void setList(ArrayList<PublicityBean> list) {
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
