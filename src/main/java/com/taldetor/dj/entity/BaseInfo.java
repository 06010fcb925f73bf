/*
 * Carries the status code and message that the other response classes inherit. code reads 0 until
 * set.
 */
package com.taldetor.dj.entity;

/**
 * 接口返回的公共部分: code 1 成功, -2 登录失效
 */
public class BaseInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
