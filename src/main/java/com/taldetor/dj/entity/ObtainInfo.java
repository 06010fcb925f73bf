/*
 * Extends BaseInfo with an ObtainData payload that carries an ArrayList of ObtainBean entries
 * alongside one img string.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

public class ObtainInfo extends BaseInfo {
    private ObtainData data;

    public ObtainData getData() {
        return data;
    }

    public void setData(ObtainData data) {
        this.data = data;
    }

    public class ObtainData{
        private ArrayList<ObtainBean> list;
        /**
         * A single string kept beside the list rather than one per entry; it is null until setImg
         * is called.
         */
        private String img;

        public ArrayList<ObtainBean> getList() {
            return list;
        }

        public void setList(ArrayList<ObtainBean> list) {
            this.list = list;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
