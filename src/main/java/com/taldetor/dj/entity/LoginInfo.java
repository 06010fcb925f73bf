/*
 * Wraps a login result: the inherited BaseInfo fields plus a LoginData holding one token string,
 * and data stays null until setData is called.
 */
package com.taldetor.dj.entity;

/**
 * 登录 (也作 EventBus 事件)
 */
public class LoginInfo extends BaseInfo {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }

    public static class LoginData {

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
