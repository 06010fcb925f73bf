/*
 * Response that adds a data object to BaseInfo's code and msg. The data object holds two lists:
 * lunbo entries that carry only a path, and CoreBean entries in the same ArrayList type that
 * CoreAdapter and Core2Adapter take.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 使用须知
 */
public class CoreInfo extends BaseInfo {

    private CoreData data;

    public CoreData getData() {
        return data;
    }

    public void setData(CoreData data) {
        this.data = data;
    }

    public static class CoreData {

        /**
         * Both lists are null until set and are returned by reference, not copied.
         */
        private ArrayList<Lunbo> lunbo;
        private ArrayList<CoreBean> list;

        public ArrayList<Lunbo> getLunbo() {
            return lunbo;
        }

        public void setLunbo(ArrayList<Lunbo> lunbo) {
            this.lunbo = lunbo;
        }

        public ArrayList<CoreBean> getList() {
            return list;
        }

        public void setList(ArrayList<CoreBean> list) {
            this.list = list;
        }

        public static class Lunbo {

            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
