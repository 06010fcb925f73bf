/*
 * Holds a response that adds a data object to BaseInfo's code and msg. The data object carries two
 * lists: address entries, each a value with a nested list of city values, and zhibu entries, each
 * an id and a value. Every class is a plain holder with getters and setters. Getters return the
 * stored lists themselves, so a caller that modifies a returned list changes this object.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 街道 / 社区 / 单位
 */
public class AddressInfo extends BaseInfo {

    /**
     * Null until set. Callers must check it before reading either list.
     */
    private AddressData data;

    public AddressData getData() {
        return data;
    }

    public void setData(AddressData data) {
        this.data = data;
    }

    public static class AddressData {

        /**
         * Each list is null, not empty, when never set, so code that loops over it needs a null
         * check first.
         */
        private ArrayList<AddressBean> address;
        private ArrayList<ZhiBuBean> zhibu;

        public ArrayList<AddressBean> getAddress() {
            return address;
        }

        public void setAddress(ArrayList<AddressBean> address) {
            this.address = address;
        }

        public ArrayList<ZhiBuBean> getZhibu() {
            return zhibu;
        }

        public void setZhibu(ArrayList<ZhiBuBean> zhibu) {
            this.zhibu = zhibu;
        }

        /**
         * One address entry: its own value and the city entries nested under it, which makes a
         * two-level tree.
         */
        public static class AddressBean {

            private String value;
            /**
             * Null when the entry has no nested list set, so callers must check it before
             * iterating.
             */
            private ArrayList<CityBean> city;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public ArrayList<CityBean> getCity() {
                return city;
            }

            public void setCity(ArrayList<CityBean> city) {
                this.city = city;
            }

            /**
             * The innermost level holds only a value string.
             */
            public static class CityBean {

                private String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * Unlike the address entries, each entry here has an id as well as a display value, so a
         * selection can be sent back by id.
         */
        public static class ZhiBuBean {

            private String id;
            private String value;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
