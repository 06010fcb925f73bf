/*
 * Holder for one list item with two int fields (is_rl, type) and four strings, stored and returned
 * unchanged by the getters and setters.
 */
package com.taldetor.dj.entity;

/**
 * 我的捐助 列表项
 */
public class MyDonationBean {

    private String id;
    private int is_rl;
    private int type;
    /**
     * type is an int while need_type is a String. status here is also a String rather than an int,
     * so comparisons must use equals, not ==.
     */
    private String need_type;
    private String status;
    private String info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_rl() {
        return is_rl;
    }

    public void setIs_rl(int is_rl) {
        this.is_rl = is_rl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNeed_type() {
        return need_type;
    }

    public void setNeed_type(String need_type) {
        this.need_type = need_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
