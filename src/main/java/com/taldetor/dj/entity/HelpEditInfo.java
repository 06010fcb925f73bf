/*
 * Response whose data object holds eleven string fields for a request, on top of BaseInfo's code
 * and msg. Each is a plain field with a getter and setter and reads null until set. Nothing here
 * checks, trims or converts values.
 */
package com.taldetor.dj.entity;

/**
 * 求帮帮编辑
 */
public class HelpEditInfo extends BaseInfo {

    /**
     * Null until set. Callers reading any data getter must check the outer object first.
     */
    private HelpEidtData data;

    public HelpEidtData getData() {
        return data;
    }

    public void setData(HelpEidtData data) {
        this.data = data;
    }

    public static class HelpEidtData {

        private String realname;
        private String danwei;
        /**
         * sex and rudang_date are kept as strings with no check, so whatever value is given is
         * stored as it is.
         */
        private String sex;
        private String rudang_date;
        private String mobile;
        /**
         * address and address_info are two separate fields with nothing linking them, so setting
         * one leaves the other unchanged.
         */
        private String address;
        private String address_info;
        /**
         * wish_info and info are both free text, kept as separate fields.
         */
        private String wish_info;
        private String info;
        /**
         * need_type and channel are strings, not enums. Any value is accepted, and comparisons
         * must use equals rather than ==.
         */
        private String need_type;
        private String channel;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getDanwei() {
            return danwei;
        }

        public void setDanwei(String danwei) {
            this.danwei = danwei;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getRudang_date() {
            return rudang_date;
        }

        public void setRudang_date(String rudang_date) {
            this.rudang_date = rudang_date;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }

        public String getWish_info() {
            return wish_info;
        }

        public void setWish_info(String wish_info) {
            this.wish_info = wish_info;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getNeed_type() {
            return need_type;
        }

        public void setNeed_type(String need_type) {
            this.need_type = need_type;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
