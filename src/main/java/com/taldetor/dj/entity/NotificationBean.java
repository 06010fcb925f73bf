/*
 * Holds one message entry: an int type plus apply_id, title and create_time strings, all stored
 * with no checks.
 */
package com.taldetor.dj.entity;

/**
 * 消息 列表项
 */
public class NotificationBean {

    /**
     * type reads 0 if never set, and apply_id stays null, so readers should check it before use.
     */
    private int type;
    private String apply_id;
    private String title;
    private String create_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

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
}
