/*
 * Holds one application record with two int fields (is_edit and status) and eight string fields
 * including id. All values are stored and returned by plain setters and getters with no checks.
 */
package com.taldetor.dj.entity;

/**
 * 我的申请救助 列表项
 */
public class MineApplyForHelpBean {

    private String id;
    /**
     * is_edit is an int, not a boolean, so any number is kept as given, and it reads 0 when never
     * set.
     */
    private int is_edit;
    /**
     * status (an int) and status_name (a String) are independent fields. Setting one never updates
     * the other, so a caller that fills only one can leave them disagreeing.
     */
    private int status;
    private String status_name;
    private String name;
    private String nation;
    private String type;
    /**
     * pass_msg and pass_time stay null unless set, so readers must expect null for them.
     */
    private String pass_msg;
    private String create_time;
    private String pass_time;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPass_msg() {
        return pass_msg;
    }

    public void setPass_msg(String pass_msg) {
        this.pass_msg = pass_msg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPass_time() {
        return pass_time;
    }

    public void setPass_time(String pass_time) {
        this.pass_time = pass_time;
    }
}
