/*
 * Holder for one list item with four string fields. Each getter returns exactly what its setter
 * stored, with no checks, and every field starts null.
 */
package com.taldetor.dj.entity;

/**
 * 爱心苑 / 心愿墙 列表项
 */
public class LoveListBean {

    private String id;
    private String realname;
    private String info;
    /**
     * Kept as a String, so no date parsing or validation happens here.
     */
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
