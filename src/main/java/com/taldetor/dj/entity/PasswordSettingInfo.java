/*
 * Wraps BaseInfo with a PasswordSettingData holding one mobile string. Because data is null until
 * setData is called, getData().getMobile() needs a null check first.
 */
package com.taldetor.dj.entity;

/**
 * 密码设置 / 手机号
 */
public class PasswordSettingInfo extends BaseInfo {

    private PasswordSettingData data;

    public PasswordSettingData getData() {
        return data;
    }

    public void setData(PasswordSettingData data) {
        this.data = data;
    }

    public static class PasswordSettingData {

        private String mobile;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
