/*
 * Response whose data object describes one job as strings plus an int isCollection, on top of
 * BaseInfo's code and msg. Fields are plain, with getters and setters and no checks. The class
 * Javadoc says it also serves as an EventBus event, so whatever fields a sender sets are the ones
 * a receiver reads.
 */
package com.taldetor.dj.entity;

/**
 * 工作岗位 (也作 EventBus 事件)
 */
public class JobInfo extends BaseInfo {

    /**
     * Null until set. getData() must be checked before any of its getters are used.
     */
    private JobData data;

    public JobData getData() {
        return data;
    }

    public void setData(JobData data) {
        this.data = data;
    }

    public static class JobData {

        private String title;
        private String create_time;
        /**
         * wages, human_num and age are strings, not numbers. Arithmetic or sorting on them needs
         * explicit parsing, and Integer.parseInt on an empty string throws NumberFormatException.
         */
        private String wages;
        private String human_num;
        private String age;
        /**
         * sex, education and condition are free text with no enum or allowed set enforced here.
         */
        private String sex;
        private String education;
        private String condition;
        private String company;
        /**
         * contacts and phone are stored exactly as given. Nothing in this class formats or
         * validates them.
         */
        private String contacts;
        private String phone;
        private String address;
        /**
         * The only primitive field. It reads 0 when never set rather than null, so a missing value
         * cannot be told apart from an explicit 0.
         */
        private int isCollection;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getWages() {
            return wages;
        }

        public void setWages(String wages) {
            this.wages = wages;
        }

        public String getHuman_num() {
            return human_num;
        }

        public void setHuman_num(String human_num) {
            this.human_num = human_num;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public void setIsCollection(int isCollection) {
            this.isCollection = isCollection;
        }
    }
}
