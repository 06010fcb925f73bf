/*
 * Response whose data object holds one application's details as strings, plus buchong, which is a
 * list of strings. Besides this data field it adds nothing to BaseInfo. Every member is a plain
 * field with a getter and setter, with no parsing, checks or defaults, so any field that was not
 * set reads null.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 帮扶申请详情
 */
public class HelpDetailsInfo extends BaseInfo {

    /**
     * Null until set. Callers must check it before using any of the detail getters.
     */
    private HelpDetailsData data;

    public HelpDetailsData getData() {
        return data;
    }

    public void setData(HelpDetailsData data) {
        this.data = data;
    }

    public static class HelpDetailsData {

        /**
         * level and type are free strings, not enums, so compare them with equals rather than ==.
         */
        private String level;
        private String type;
        private String name;
        private String nation;
        private String sex;
        /**
         * born_date and rudang_date are kept as raw strings. No format is checked or converted
         * here, so code that compares or sorts them must parse them first.
         */
        private String born_date;
        private String mobile;
        private String danwei;
        private String zhibu;
        private String work_address;
        private String work_address_info;
        private String rudang_date;
        /**
         * This msg is separate from BaseInfo's msg: data.getMsg() and the outer getMsg() read
         * different fields.
         */
        private String msg;
        private String msg_info;
        /**
         * id_img_up and id_img_down each hold a single string, stored exactly as given with
         * nothing added to it.
         */
        private String id_img_up;
        private String id_img_down;
        /**
         * The only collection field. getBuchong returns the stored list itself, so adding to or
         * clearing the returned list changes this object. The field is null, not empty, when never
         * set.
         */
        private ArrayList<String> buchong;
        /**
         * id_code and cardname are stored as given and are not validated in this class.
         */
        private String id_code;
        private String cardname;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBorn_date() {
            return born_date;
        }

        public void setBorn_date(String born_date) {
            this.born_date = born_date;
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

        public String getZhibu() {
            return zhibu;
        }

        public void setZhibu(String zhibu) {
            this.zhibu = zhibu;
        }

        public String getWork_address() {
            return work_address;
        }

        public void setWork_address(String work_address) {
            this.work_address = work_address;
        }

        public String getWork_address_info() {
            return work_address_info;
        }

        public void setWork_address_info(String work_address_info) {
            this.work_address_info = work_address_info;
        }

        public String getRudang_date() {
            return rudang_date;
        }

        public void setRudang_date(String rudang_date) {
            this.rudang_date = rudang_date;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg_info() {
            return msg_info;
        }

        public void setMsg_info(String msg_info) {
            this.msg_info = msg_info;
        }

        public String getId_img_up() {
            return id_img_up;
        }

        public void setId_img_up(String id_img_up) {
            this.id_img_up = id_img_up;
        }

        public String getId_img_down() {
            return id_img_down;
        }

        public void setId_img_down(String id_img_down) {
            this.id_img_down = id_img_down;
        }

        public ArrayList<String> getBuchong() {
            return buchong;
        }

        public void setBuchong(ArrayList<String> buchong) {
            this.buchong = buchong;
        }

        public String getId_code() {
            return id_code;
        }

        public void setId_code(String id_code) {
            this.id_code = id_code;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }
    }
}
