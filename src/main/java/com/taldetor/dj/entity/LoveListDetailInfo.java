/*
 * Wraps a detail response: the inherited BaseInfo fields plus one LoveListDetailData record with
 * eighteen fields. Both levels are mutable holders whose setters store values without checks.
 * Because data stays null until setData is called, callers must null-check getData() before
 * reading any field. Unset int flags read as 0 and unset strings read as null.
 */
package com.taldetor.dj.entity;

/**
 * 爱心苑详情 (也作 EventBus 事件)
 */
public class LoveListDetailInfo extends BaseInfo {

    private LoveListDetailData data;

    public LoveListDetailData getData() {
        return data;
    }

    public void setData(LoveListDetailData data) {
        this.data = data;
    }

    /**
     * One record whose three int fields (is_take, is_mine, status) cannot be null, unlike the
     * fifteen string fields. An unset flag therefore reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public static class LoveListDetailData {

        private String id;
        private String type;
        /**
         * This is an int rather than a boolean, so any value, not only 0 and 1, is stored
         * unchanged, and readers decide how to treat other numbers.
         */
        private int is_take;
        private int is_mine;
        private int status;
        /**
         * The config_ trio is stored separately from address and address_info below, and setting
         * one group leaves the other untouched.
         */
        private String config_name;
        private String config_mobile;
        private String config_address;
        private String address;
        private String address_info;
        private String realname;
        /**
         * sex is a free string here, with no set of allowed values enforced.
         */
        private String sex;
        private String rudang_date;
        private String mobile;
        private String danwei;
        private String channel;
        /**
         * info and wish_info are separate fields. Each getter returns whichever value was set for
         * it, and nothing copies one into the other.
         */
        private String info;
        private String wish_info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getIs_take() {
            return is_take;
        }

        public void setIs_take(int is_take) {
            this.is_take = is_take;
        }

        public int getIs_mine() {
            return is_mine;
        }

        public void setIs_mine(int is_mine) {
            this.is_mine = is_mine;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getConfig_name() {
            return config_name;
        }

        public void setConfig_name(String config_name) {
            this.config_name = config_name;
        }

        public String getConfig_mobile() {
            return config_mobile;
        }

        public void setConfig_mobile(String config_mobile) {
            this.config_mobile = config_mobile;
        }

        public String getConfig_address() {
            return config_address;
        }

        public void setConfig_address(String config_address) {
            this.config_address = config_address;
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

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * rudang_date is held as raw text, and no format is checked or parsed.
         */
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

        public String getDanwei() {
            return danwei;
        }

        public void setDanwei(String danwei) {
            this.danwei = danwei;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getWish_info() {
            return wish_info;
        }

        public void setWish_info(String wish_info) {
            this.wish_info = wish_info;
        }
    }
}
