/*
 * Groups option lists and one saved form record. political holds Political nodes with their own
 * PoliticalInfo children, zhibu holds PoliticalInfo items, address holds
 * AddressInfo.AddressData.AddressBean entries, and volunteer holds the record. The record keeps
 * political, political_info and zhibu as ints, the same type as the ids of Political and
 * PoliticalInfo. VolunteersInfo keeps those names as strings, so the two records cannot be copied
 * field for field without conversion.
 */
package com.taldetor.dj.entity;

import java.util.ArrayList;

/**
 * 志愿者申请 / 我帮帮 的选项数据
 */
public class VolunteerData {

    /**
     * All four fields are returned by reference and stay null until set, so an empty list and a
     * null list need separate handling.
     */
    private ArrayList<Political> political;
    private ArrayList<PoliticalInfo> zhibu;
    /**
     * The entry type is the nested AddressBean of AddressInfo, so any change to that nested class
     * also changes what this list holds.
     */
    private ArrayList<AddressInfo.AddressData.AddressBean> address;
    private Volunteer volunteer;

    public ArrayList<Political> getPolitical() {
        return political;
    }

    public void setPolitical(ArrayList<Political> political) {
        this.political = political;
    }

    public ArrayList<PoliticalInfo> getZhibu() {
        return zhibu;
    }

    public void setZhibu(ArrayList<PoliticalInfo> zhibu) {
        this.zhibu = zhibu;
    }

    public ArrayList<AddressInfo.AddressData.AddressBean> getAddress() {
        return address;
    }

    public void setAddress(ArrayList<AddressInfo.AddressData.AddressBean> address) {
        this.address = address;
    }

    public Volunteer getVolunteer() {
        return volunteer;
    }

    public void setVolunteer(Volunteer volunteer) {
        this.volunteer = volunteer;
    }

    /**
     * One saved record with ten string fields and four int fields. Unset ints read as 0, which a
     * caller cannot tell apart from a stored 0.
     */
    public static class Volunteer {

        private String name;
        private String education;
        private String sex;
        private String born_date;
        private String mobile;
        /**
         * Unlike VolunteersInfo.VolunteersData, these three fields are ints, so an unset selection
         * reads 0 rather than null.
         */
        private int political;
        private int political_info;
        private int zhibu;
        private String rudang_date;
        private String danwei;
        private String personal;
        private String service;
        /**
         * status is an int here and has no string counterpart in this class.
         */
        private int status;
        /**
         * beizhu appears only in this record, not in VolunteersData.
         */
        private String beizhu;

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

        public int getPolitical() {
            return political;
        }

        public void setPolitical(int political) {
            this.political = political;
        }

        public int getPolitical_info() {
            return political_info;
        }

        public void setPolitical_info(int political_info) {
            this.political_info = political_info;
        }

        public int getZhibu() {
            return zhibu;
        }

        public void setZhibu(int zhibu) {
            this.zhibu = zhibu;
        }

        public String getRudang_date() {
            return rudang_date;
        }

        public void setRudang_date(String rudang_date) {
            this.rudang_date = rudang_date;
        }

        public String getDanwei() {
            return danwei;
        }

        public void setDanwei(String danwei) {
            this.danwei = danwei;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }
    }
}
