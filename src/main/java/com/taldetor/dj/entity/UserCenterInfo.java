/*
 * Wraps BaseInfo with a UserCenterData of role_id, username and mobile, and data stays null until
 * set.
 */
package com.taldetor.dj.entity;

/**
 * 个人中心
 */
public class UserCenterInfo extends BaseInfo {

    private UserCenterData data;

    public UserCenterData getData() {
        return data;
    }

    public void setData(UserCenterData data) {
        this.data = data;
    }

    public static class UserCenterData {

        /**
         * role_id is an int that reads 0 when never set, so an unset role cannot be told apart
         * from a stored 0.
         */
        private int role_id;
        /**
         * username and mobile are plain strings with no format check.
         */
        private String username;
        private String mobile;

        public int getRole_id() {
            return role_id;
        }

        public void setRole_id(int role_id) {
            this.role_id = role_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
