/*
 * Holder for one list item with one int field, is_edit, and five strings, each stored and returned
 * unchanged by its setter and getter.
 */
package com.taldetor.dj.entity;

/**
 * 我的帮扶 列表项
 */
public class MyHelpListBean {

    private String id;
    /**
     * is_edit reads 0 when never set. There is no numeric status field here: only status_name
     * carries status, as text that must be compared with equals.
     */
    private int is_edit;
    private String status_name;
    private String name;
    private String type;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(int is_edit) {
        this.is_edit = is_edit;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
