/*
 * Wraps BaseInfo with one VolunteersData record of twelve string fields, each stored and returned
 * unchanged. It has the same field names as VolunteerData.Volunteer except status and beizhu.
 * Every field here is a String, including political, political_info and zhibu, so those values
 * must be parsed before they can be compared with int ids.
 */
package com.taldetor.dj.entity;

/**
 * 志愿者详情
 */
public class VolunteersInfo extends BaseInfo {

    /**
     * data stays null until setData runs, so getData() must be null-checked before any field is
     * read.
     */
    private VolunteersData data;

    public VolunteersData getData() {
        return data;
    }

    public void setData(VolunteersData data) {
        this.data = data;
    }

    public static class VolunteersData {

        private String name;
        private String education;
        private String sex;
        /**
         * born_date and rudang_date are raw text, and no date format is enforced.
         */
        private String born_date;
        private String mobile;
        /**
         * political, political_info and zhibu are Strings here, so an unset value is null rather
         * than 0, and equality checks need equals.
         */
        private String political;
        private String political_info;
        private String danwei;
        private String zhibu;
        private String rudang_date;
        /**
         * personal and service are free text with no length or content limit here.
         */
        private String personal;
        private String service;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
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

        public String getPolitical() {
            return political;
        }

        public void setPolitical(String political) {
            this.political = political;
        }

        public String getPolitical_info() {
            return political_info;
        }

        public void setPolitical_info(String political_info) {
            this.political_info = political_info;
        }

        public String getZhibu() {
            return zhibu;
        }

        public void setZhibu(String zhibu) {
            this.zhibu = zhibu;
        }

        public String getDanwei() {
            return danwei;
        }

        public void setDanwei(String danwei) {
            this.danwei = danwei;
        }

        public String getRudang_date() {
            return rudang_date;
        }

        public void setRudang_date(String rudang_date) {
            this.rudang_date = rudang_date;
        }

        public String getPersonal() {
            return personal;
        }

        public void setPersonal(String personal) {
            this.personal = personal;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }
    }
}
