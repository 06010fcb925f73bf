/*
 * Holder for one list item with six string fields. Each getter returns exactly what its setter
 * stored, and every field starts null.
 */
package com.taldetor.dj.entity;

/**
 * 就业创业 / 我的收藏 列表项
 */
public class ObtainBean {

    private String id;
    private String url;
    /**
     * id and work_id are separate strings and nothing here links them, so each caller must choose
     * which one to use as a key.
     */
    private String work_id;
    private String title;
    /**
     * wages is text, not a number, so no arithmetic or range check applies.
     */
    private String wages;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
