/*
 * Extends BaseInfo with a MyDonationData payload that itself holds a list, so the entries are read
 * as getData().getData().
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

public class MyDonationInfo extends BaseInfo {
    private MyDonationData data;

    public MyDonationData getData() {
        return data;
    }

    public void setData(MyDonationData data) {
        this.data = data;
    }

    public class MyDonationData{
        /**
         * Package-private, so code in this package can reach it without the getter.
         */
        ArrayList<MyDonationBean> data;

        public ArrayList<MyDonationBean> getData() {
            return data;
        }

        public void setData(ArrayList<MyDonationBean> data) {
            this.data = data;
        }
    }
}
